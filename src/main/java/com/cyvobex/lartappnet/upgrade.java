/*
 * Keeps the app up to date from a remote server. On initialize it posts the stored user and
 * password from _ler._configmap to a version endpoint, compares the reply with the installed
 * version name, and publishes the outcome through public flags and _updatestatus, which
 * _visual._updateupgradestate redraws. A download fetches the APK with an httpjob, saves it to the
 * fileprovider shared folder, checks its first bytes and its package name, and hands a content URI
 * to the system installer. On Android 8 and later without the install permission, the file name
 * waits in _pendinginstallfile until _resumependinginstall retries. Long steps are resumable subs:
 * state machines that stop at each WaitFor and are resumed with the awaited result.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class upgrade
    extends B4AClass.ImplB4AClass
        implements BA.SubDelegator
{
    /**
     * Static, so it is shared by every instance: the first innerInitialize fills it through
     * loadHtSubs and later instances pass it to their BA.
     */
    private static HashMap<String, Method> htSubs = null;

    public anywheresoftware.b4a.keywords.Common __c = null;
    /**
     * Stays empty until _initialize sets it, so the label, icon and archive package check all
     * depend on _initialize having run.
     */
    public String _packagename = "";
    public anywheresoftware.b4a.phone.PackageManagerWrapper _pm = null;
    public anywheresoftware.b4a.phone.Phone _phone = null;
    /**
     * Set together with _waitinginstallpermission when InstallApk stops for a missing permission;
     * ResumePendingInstall clears both before it retries.
     */
    public String _pendinginstallfile = "";
    public String _availableversion = "";
    public String _currentversion = "";
    public boolean _consulting = false;
    /**
     * Guards DownloadAndInstallApk against re-entry: a call made while it is true returns False at
     * once and touches no other state.
     */
    public boolean _downloading = false;
    public boolean _ready = false;
    /**
     * True means the server version is not higher than the installed one. It also starts true in
     * _initialize, before any answer has arrived.
     */
    public boolean _rightversion = false;
    public boolean _error = false;
    public String _lasterror = "";
    /**
     * Text the screen shows; changes are usually followed by _visual._updateupgradestate so the
     * screen picks them up.
     */
    public String _updatestatus = "";
    public boolean _waitinginstallpermission = false;
    public b4a.example.dateutils _dateutils = null;
    public com.cyvobex.lartappnet.main _main = null;
    public com.cyvobex.lartappnet.smsreceiver _smsreceiver = null;
    public com.cyvobex.lartappnet.starter _starter = null;
    public com.cyvobex.lartappnet.permissions _permissions = null;
    public com.cyvobex.lartappnet.activity_device _activity_device = null;
    public com.cyvobex.lartappnet.activity_upgrade _activity_upgrade = null;
    public com.cyvobex.lartappnet.notificationmanager _notificationmanager = null;
    public com.cyvobex.lartappnet.linker _linker = null;
    public com.cyvobex.lartappnet.activity_action_config _activity_action_config = null;
    public com.cyvobex.lartappnet.activity_cloud_config _activity_cloud_config = null;
    public com.cyvobex.lartappnet.activity_cloud_friends _activity_cloud_friends = null;
    public com.cyvobex.lartappnet.activity_cloud_login _activity_cloud_login = null;
    public com.cyvobex.lartappnet.activity_cloud_requests _activity_cloud_requests = null;
    public com.cyvobex.lartappnet.activity_device_assistant _activity_device_assistant = null;
    public com.cyvobex.lartappnet.activity_device_chat _activity_device_chat = null;
    public com.cyvobex.lartappnet.activity_device_config _activity_device_config = null;
    public com.cyvobex.lartappnet.activity_devices_list _activity_devices_list = null;
    public com.cyvobex.lartappnet.activity_event _activity_event = null;
    public com.cyvobex.lartappnet.activity_impnot _activity_impnot = null;
    public com.cyvobex.lartappnet.activity_list _activity_list = null;
    public com.cyvobex.lartappnet.activity_parameter_config _activity_parameter_config = null;
    public com.cyvobex.lartappnet.activity_qualifier_config _activity_qualifier_config = null;
    public com.cyvobex.lartappnet.activity_state _activity_state = null;
    public com.cyvobex.lartappnet.firebasemessaging _firebasemessaging = null;
    public com.cyvobex.lartappnet.ler _ler = null;
    public com.cyvobex.lartappnet.smsdeliveredreceiver _smsdeliveredreceiver = null;
    public com.cyvobex.lartappnet.smssentreceiver _smssentreceiver = null;
    public com.cyvobex.lartappnet.smsservice _smsservice = null;
    public com.cyvobex.lartappnet.soundmanager _soundmanager = null;
    public com.cyvobex.lartappnet.visual _visual = null;
    public com.cyvobex.lartappnet.httputils2service _httputils2service = null;

    /**
     * Creates the BA only on the first call for this instance, then runs _class_globals. In shell
     * mode it calls it by reflection; otherwise it raises the class_globals event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.upgrade");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", upgrade.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
    /**
     * Builds an ACTION_VIEW intent for the APK MIME type. The same URI is also put in ClipData,
     * next to FLAG_GRANT_READ_URI_PERMISSION, so that the installer can read the content URI.
     * FLAG_ACTIVITY_NEW_TASK lets _startnativeactivity start it from a plain context.
     */
    public Object _buildinstallintent(Object _apkuri) throws Exception{
		anywheresoftware.b4j.object.JavaObject intent = new anywheresoftware.b4j.object.JavaObject();
		intent.InitializeNewInstance("android.content.Intent",new Object[]{(Object)(android.content.Intent.ACTION_VIEW)});

		intent.RunMethod("setDataAndType",new Object[]{_apkuri,(Object)("application/vnd.android.package-archive")});

		anywheresoftware.b4j.object.JavaObject clip = new anywheresoftware.b4j.object.JavaObject();
		clip.InitializeStatic("android.content.ClipData");
		intent.RunMethod("setClipData",new Object[]{clip.RunMethod("newRawUri",new Object[]{(Object)("LartApp APK"),_apkuri})});

		intent.RunMethod("addFlags",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.Bit.Or(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION,android.content.Intent.FLAG_ACTIVITY_NEW_TASK))});

		intent.RunMethod("putExtra",new Object[]{(Object)(android.content.Intent.EXTRA_NOT_UNKNOWN_SOURCE),(Object)(true)});

		return intent.getObject();
	}
    /**
     * Returns true below SDK 26. Otherwise it returns PackageManager.canRequestPackageInstalls,
     * reached by reflection through JavaObject, and false if that call throws.
     */
    public boolean _caninstallpackages() throws Exception{
		// Before Android 8 there is no per-app install permission
		if (anywheresoftware.b4a.phone.Phone.getSdkVersion() < 26) {
			return true;
		}

		try {
			anywheresoftware.b4j.object.JavaObject ctx = new anywheresoftware.b4j.object.JavaObject();
			ctx.InitializeContext(ba);

			anywheresoftware.b4j.object.JavaObject pm =
			    (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(
			        new anywheresoftware.b4j.object.JavaObject(),
			        ctx.RunMethod("getPackageManager",(Object[]) anywheresoftware.b4a.keywords.Common.Null)
                );

			return anywheresoftware.b4a.BA.ObjectToBoolean(pm.RunMethod("canRequestPackageInstalls",
			(Object[]) anywheresoftware.b4a.keywords.Common.Null));

		} catch (Exception e) {
			// Storing the exception is what makes LastException return it for the log line that
			// follows.
			ba.setLastException(e);
			anywheresoftware.b4a.keywords.Common.LogImpl("15046280", anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).toString(), 0);
			return false;
		}
	}
    /**
     * Resets every field to its blank default. _initialize overwrites most of them right after
     * innerInitialize has called this.
     */
    public String  _class_globals() throws Exception{
_packagename = "";
_pm = new anywheresoftware.b4a.phone.PackageManagerWrapper();
_phone = new anywheresoftware.b4a.phone.Phone();
_pendinginstallfile = "";
_availableversion = "";
_currentversion = "";
_consulting = false;
_downloading = false;
_ready = false;
_rightversion = false;
_error = false;
_lasterror = "";
_updatestatus = "";
_waitinginstallpermission = false;
return "";
}
/**
 * The first resume runs synchronously up to the first WaitFor or return. The returned wrapper lets
 * a caller wait for "complete" and receive the Boolean result.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _downloadandinstallapk() throws Exception{
ResumableSub_DownloadAndInstallApk rsub = new ResumableSub_DownloadAndInstallApk(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
// Downloads the APK, checks it and opens the installer; returns whether the installer was started
public static class ResumableSub_DownloadAndInstallApk extends BA.ResumableSub {
public ResumableSub_DownloadAndInstallApk(com.cyvobex.lartappnet.upgrade parent) {
this.parent = parent;
}
com.cyvobex.lartappnet.upgrade parent;
/**
 * Holds the download job; after the wait it is replaced by the job delivered in result[0].
 */
httpjob _j = null;
boolean _installerstarted = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
            switch (state) {
                case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//if
this.state = 6;
if (parent._downloading) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 6:
this.state = 7;
// Flags are set before the job starts, so a second call during the download hits the _downloading
// guard.
parent._downloading = anywheresoftware.b4a.keywords.Common.True;
parent._error = anywheresoftware.b4a.keywords.Common.False;
parent._lasterror = "";
parent._updatestatus = "Preparando descarga...";
parent._visual._updateupgradestate(parent.getActivityBA());
_j = new httpjob();
// The job is initialized with this class as its target, and the WaitFor below listens for that
// job's jobdone.
_j._initialize(ba,"",parent);
_j._download("https://files.example/downloads/app.apk");
anywheresoftware.b4a.keywords.Common.LogImpl("14587532","upgrade.descargando desde files.example/downloads/app.apk",0);
parent._updatestatus = "Descargando APK...";
parent._visual._updateupgradestate(parent.getActivityBA());
// Suspends here. The next resume enters state 30 with the finished job in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _j);
this.state = 30;
return;
case 30:
this.state = 7;
_j = (httpjob) result[0];
if (true) break;

case 7:
//if
this.state = 29;
// A failed HTTP job goes to state 28; a successful one goes on to save and check the file.
if (_j._success) { 
this.state = 9;
}else {
this.state = 28;
}if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("14587538","exito!",0);
 if (true) break;

case 10:
this.state = 26;
// From here until state 26, any exception moves the machine to state 25 instead of leaving resume.
this.catchState = 25;
this.state = 12;
 if (true) break;

case 12:
this.state = 13;
this.catchState = 25;
parent._updatestatus = "Guardando APK...";
parent._visual._updateupgradestate(parent.getActivityBA());
if (true) break;

case 13:
//if
this.state = 16;
// On failure, _saveapk has already put the reason in _lasterror, so this branch only releases the
// job, clears _downloading, sets _error and returns False.
if (parent._saveapk("app.apk",_j._getinputstream())== anywheresoftware.b4a.keywords.Common.False) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
_j._release();
parent._downloading = anywheresoftware.b4a.keywords.Common.False;
parent._error = true;
parent._visual._updateupgradestate(parent.getActivityBA());
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 16:
this.state = 17;
parent._updatestatus = "Verificando APK...";
parent._visual._updateupgradestate(parent.getActivityBA());
if (true) break;

case 17:
//if
this.state = 20;
// The checks run in order: save, then the leading bytes and size, then the package manager parse.
// Each failure releases the job and returns False before the next check runs.
if (parent._islikelyapk("app.apk")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
_j._release();
parent._downloading = anywheresoftware.b4a.keywords.Common.False;
parent._error = true;
// Set here because _islikelyapk itself leaves _lasterror unchanged.
parent._lasterror = "El servidor no devolvi\u00f3 un APK v\u00e1lido.";
parent._visual._updateupgradestate(parent.getActivityBA());
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 20:
//if
this.state = 23;
// _validatepackagearchive sets its own _lasterror and _updatestatus, so this branch adds none.
if (parent._validatepackagearchive("app.apk")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 22;
}if (true) break;

case 22:
this.state = 23;
_j._release();
parent._downloading = anywheresoftware.b4a.keywords.Common.False;
parent._error = true;
parent._visual._updateupgradestate(parent.getActivityBA());
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 23:
this.state = 26;
// The job is released and _downloading cleared before the installer step, so a new download may
// start while InstallApk waits on the permission.
_j._release();
parent._downloading = anywheresoftware.b4a.keywords.Common.False;
parent._updatestatus = "APK descargado. Abriendo instalador...";
parent._visual._updateupgradestate(parent.getActivityBA());
// The result is InstallApk's Boolean, which only says whether the installer screen was opened, not
// whether the install finished.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._installapk("app.apk"));
this.state = 31;
return;
case 31:
this.state = 26;
_installerstarted = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_installerstarted);
return;

// Reached from an exception between states 12 and 23. It records the message and flows through 26
// into 29, which ends the sub with False.
case 25:
this.state = 26;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("14587573",anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).toString(),0);
parent._error = true;
parent._lasterror = anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).getMessage();
if (true) break;

case 26:
this.state = 29;
this.catchState = 0;
if (true) break;

// The HTTP failure path takes the job's error message. State 29 then releases the job, clears
// _downloading and refreshes the screen.
case 28:
this.state = 29;
anywheresoftware.b4a.keywords.Common.LogImpl("14587578","upgrade.fracaso!",0);
parent._error = true;
parent._lasterror = _j._errormessage;
parent._updatestatus = "Error al descargar APK.";
if (true) break;

// Common exit for the failure paths and the caught exception. It always completes the wrapper with
// False.
case 29:
this.state = -1;
_j._release();
parent._downloading = anywheresoftware.b4a.keywords.Common.False;
parent._visual._updateupgradestate(parent.getActivityBA());
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

default:
if (true) break;
}
}
} catch (Exception e) {
// With catchState 0 no handler is active and the exception escapes resume. Otherwise the machine
// jumps to the handler state and loops again.
if (catchState == 0)
    throw e;

    this.state = catchState;
    ba.setLastException(e);
}
}
}
}
/**
 * Reads from the PackageManager using _packagename, so it must be called after _initialize.
 */
public Object  _getapplicationicon() throws Exception{
return _pm.GetApplicationIcon(_packagename);
}
public String  _getapplicationlabel() throws Exception{
return _pm.GetApplicationLabel(_packagename);
}
/**
 * Must be called before any other method. Besides setting defaults, it reads the installed version
 * name and starts the version query without waiting for it; _ready turns true when that query
 * ends.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.keywords.Common.LogImpl("14325377","upgrade.initialize",0);
_packagename = "com.cyvobex.lartappnet";
_currentversion = _pm.GetVersionName(_packagename);
_availableversion = "Desconocida";
_ready = anywheresoftware.b4a.keywords.Common.False;
_rightversion = anywheresoftware.b4a.keywords.Common.True;
_consulting = anywheresoftware.b4a.keywords.Common.False;
_downloading = anywheresoftware.b4a.keywords.Common.False;
_error = anywheresoftware.b4a.keywords.Common.False;
_lasterror = "";
_updatestatus = "";
_waitinginstallpermission = anywheresoftware.b4a.keywords.Common.False;
_pendinginstallfile = "";
_requestaravailableversion();
return "";
}
/**
 * Same pattern as _downloadandinstallapk: the wrapper completes with whether the installer or
 * settings flow opened the installer.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _installapk(String _filename) throws Exception{
ResumableSub_InstallApk rsub = new ResumableSub_InstallApk(this,_filename);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
// Opens the system installer for the given file, asking for the install permission first if needed
public static class ResumableSub_InstallApk extends BA.ResumableSub {
public ResumableSub_InstallApk(com.cyvobex.lartappnet.upgrade parent,String _filename) {
this.parent = parent;
this._filename = _filename;
}
com.cyvobex.lartappnet.upgrade parent;
String _filename;
/**
 * A fresh fileprovider gives the shared folder, which has to be the same folder _saveapk wrote to.
 */
com.cyvobex.lartappnet.fileprovider _provider = null;
boolean _opened = false;
Object _apkuri = null;
Object _i = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
            switch (state) {
                case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("14849665","upgrade.installApk",0);
if (true) break;

case 1:
this.state = 20;
// Exceptions anywhere in states 3 to 16 go to state 19, which logs and sets the error texts.
this.catchState = 19;
this.state = 3;
 if (true) break;

case 3:
this.state = 4;
this.catchState = 19;
_provider = new com.cyvobex.lartappnet.fileprovider();
_provider._initialize(ba);
anywheresoftware.b4a.keywords.Common.LogImpl("14849669","upgrade.existe?",0);
if (true) break;

case 4:
//if
this.state = 17;
// If the file is not in the shared folder, the flow skips to state 20 and returns False without
// changing the status.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_provider._sharedfolder,_filename)) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.LogImpl("14849672","upgrade.existe",0);
if (true) break;

case 7:
//if
this.state = 16;
// Without the permission, the file name is kept for ResumePendingInstall and the settings screen
// is opened. This path returns False whatever the request returns; _opened only chooses the
// message.
if (parent._caninstallpackages()== anywheresoftware.b4a.keywords.Common.False) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
parent._updatestatus = "Falta permiso para instalar apps. Si el interruptor aparece bloqueado, desactive el Bloqueador autom\u00e1tico de Samsung.";
parent._visual._updateupgradestate(parent.getActivityBA());
parent._pendinginstallfile = _filename;
parent._waitinginstallpermission = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._requestinstallpackagespermission());
this.state = 21;
return;
case 21:
this.state = 10;
_opened = (Boolean) result[0];
if (true) break;

case 10:
//if
this.state = 15;
// True means a settings screen was opened and the user still has to grant the permission; false
// means neither screen could be started.
if (_opened) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
parent._lasterror = "Active el permiso de instalaci\u00f3n para LartApp y vuelva a la app. En Samsung, si no permite activarlo, vaya a Ajustes > Seguridad y privacidad > Bloqueador autom\u00e1tico y desact\u00edvelo temporalmente.";
if (true) break;

case 14:
this.state = 15;
parent._lasterror = "No se pudo abrir la configuraci\u00f3n de permiso de instalaci\u00f3n.";
if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 16:
this.state = 17;
// Builds the content URI from the provider, then the intent. True is returned once the activity is
// started, before the user confirms anything.
_apkuri = _provider._getfileuri(_filename);
anywheresoftware.b4a.keywords.Common.LogImpl("14849688",BA.ObjectToString(_apkuri),0);
_i = parent._buildinstallintent(_apkuri);
parent._updatestatus = "Instalador abierto. Confirme la instalaci\u00f3n en Android.";
parent._visual._updateupgradestate(parent.getActivityBA());
parent._startnativeactivity(_i);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 17:
this.state = 20;
if (true) break;

// Reports the failure in _lasterror and _updatestatus without calling _updateupgradestate, then
// ends with False through state 20.
case 19:
this.state = 20;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("14849696",anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).toString(),0);
parent._lasterror = anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).getMessage();
parent._updatestatus = "Error al abrir instalador.";
if (true) break;

case 20:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

default:
if (true) break;
}
}
} catch (Exception e) {
if (catchState == 0)
    throw e;

    this.state = catchState;
    ba.setLastException(e);
}
}
}
}
/**
 * Cheap check run before the package manager parse. It fails for a missing file, a file under 1024
 * bytes, or any read error. For example, a 300-byte error page saved as app.apk fails the size
 * test before any byte is read.
 */
public boolean  _islikelyapk(String _filename) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
byte[] _b = null;
com.cyvobex.lartappnet.fileprovider _p = null;
try {
_p = new com.cyvobex.lartappnet.fileprovider();
_p._initialize(ba);
if (anywheresoftware.b4a.keywords.Common.File.Exists(_p._sharedfolder,_filename)==anywheresoftware.b4a.keywords.Common.False) { 
return anywheresoftware.b4a.keywords.Common.False;};
if (anywheresoftware.b4a.keywords.Common.File.Size(_p._sharedfolder,_filename)<1024) { 
return anywheresoftware.b4a.keywords.Common.False;};
_in = anywheresoftware.b4a.keywords.Common.File.OpenInput(_p._sharedfolder,_filename);
_b = new byte[2];
_in.ReadBytes(_b,0,2);
_in.Close();
// An APK is a ZIP archive, which starts with the bytes "PK"
return (_b[0]==80 && _b[1]==75);
 } 
catch (Exception e14) {
			ba.setLastException(e14);
anywheresoftware.b4a.keywords.Common.LogImpl("14718605",anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).toString(),0);
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Empty body. "complete" is the event name the resumable subs in this class wait for.
 */
public void  _complete(boolean _result) throws Exception{
}
/**
 * Empty body. "jobdone" is the event name used by the WaitFor calls on the httpjob objects.
 */
public void  _jobdone(httpjob _j) throws Exception{
}
/**
 * Fire-and-forget: no wrapper is returned, so callers cannot wait for it and must watch
 * _consulting and _ready instead.
 */
public void  _requestaravailableversion() throws Exception{
new ResumableSub_requestarAvailableVersion(this).resume(ba, null);
}
// Asks the server for the available version and compares it with the installed one
public static class ResumableSub_requestarAvailableVersion extends BA.ResumableSub {
public ResumableSub_requestarAvailableVersion(com.cyvobex.lartappnet.upgrade parent) {
this.parent = parent;
}
com.cyvobex.lartappnet.upgrade parent;
String _poststring = "";
httpjob _j = null;
String _s = "";
anywheresoftware.b4a.objects.collections.JSONParser _json = null;
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
int _availableversionint = 0;
int _currentversionint = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
            switch (state) {
                case -1:
// Ends without ReturnFromResumableSub because this sub has no wrapper to complete.
return;

case 0:
this.state = 1;
// _error is cleared first, since state 13 later reads it to tell whether this query failed.
parent._consulting = anywheresoftware.b4a.keywords.Common.True;
parent._error = anywheresoftware.b4a.keywords.Common.False;
parent._lasterror = "";
parent._updatestatus = "Consultando versi\u00f3n disponible...";
parent._availableversion = "Consultando...";
parent._visual._updateupgradestate(parent.getActivityBA());
anywheresoftware.b4a.keywords.Common.LogImpl("14521993","requestarAvailableVersion",0);
// Builds the JSON body by hand. Backslashes are doubled before quotes are escaped; in the reverse
// order, the backslash added for a quote would be doubled as well. For example, a\b"c becomes
// a\\b\"c. Missing keys give empty strings.
_poststring = "{\n"+"\t\"id\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",parent._ler._configmap.GetDefault((Object)("user"),(Object)(""))).replace("\\","\\\\").replace("\"","\\\"")+"\",\n"+"\t\"key\": \""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",parent._ler._configmap.GetDefault((Object)("password"),(Object)(""))).replace("\\","\\\\").replace("\"","\\\"")+"\",\n"+"\t\"product\": \"lartapp4\"\n"+"\t}";
_j = new httpjob();
_j._initialize(ba,"",parent);
// Posts to the version list endpoint; the answer arrives through jobdone in state 25.
_j._poststring("https://versions.example/list",_poststring);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _j);
this.state = 25;
return;
case 25:
this.state = 1;
_j = (httpjob) result[0];
if (true) break;

case 1:
//if
this.state = 12;
if (_j._success) { 
this.state = 3;
}else {
this.state = 11;
}if (true) break;

case 3:
this.state = 4;
_s = "";
_s = _j._getstring();
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
if (true) break;

case 4:
this.state = 9;
// Parsing errors, such as a reply that is not an array or an empty array where Get(0) throws, go
// to state 8 instead of leaving resume.
this.catchState = 8;
this.state = 6;
 if (true) break;

case 6:
this.state = 9;
this.catchState = 8;
_json.Initialize(_s);
_l = new anywheresoftware.b4a.objects.collections.List();
_l = _json.NextArray();
_m = new anywheresoftware.b4a.objects.collections.Map();
// The reply must be a JSON array whose first element is an object. Without a "version" key the
// value becomes "no disponible", which the comparison below counts as 0.
_m = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_l.Get(0)));
parent._availableversion = BA.ObjectToString(_m.GetDefault((Object)("version"),(Object)("no disponible")));
if (true) break;

case 8:
this.state = 9;
this.catchState = 0;
parent._error = anywheresoftware.b4a.keywords.Common.True;
parent._lasterror = anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).getMessage();
anywheresoftware.b4a.keywords.Common.LogImpl("14522018",anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).toString(),0);
if (true) break;

case 9:
this.state = 12;
this.catchState = 0;
if (true) break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.LogImpl("14522021","fracaso!",0);
parent._error = anywheresoftware.b4a.keywords.Common.True;
parent._lasterror = _j._errormessage;
if (true) break;

case 12:
this.state = 13;
// Reached on both paths, so the job is released whether or not the request succeeded.
_j._release();
if (true) break;

case 13:
//if
this.state = 18;
// Any failure, HTTP or parsing, forces the available version to "0". That counts as not newer, so
// _rightversion ends true.
if (parent._error== anywheresoftware.b4a.keywords.Common.True) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 18;
parent._availableversion = "0";
if (true) break;

case 18:
this.state = 19;
// _ready turns true even after a failure; _error tells the two outcomes apart.
parent._ready = anywheresoftware.b4a.keywords.Common.True;
_availableversionint = (int)(0);
_currentversionint = (int)(0);
// Versions are compared part by part as numbers, up to the first part that differs. A missing
// part, or one of the available version that is not a number ("no disponible"), counts as 0.
String[] _availableparts = parent._availableversion.split("\\.");
String[] _currentparts = parent._currentversion.split("\\.");
// The loop stops at the first part that differs. Example: available 1.10.2 and current 1.9 compare
// 1 with 1, then 10 with 9, and stop, so 10 > 9 marks a new version. Available 2.0 and current 2
// compare 2 with 2, then 0 with the missing part 0, and end equal.
for (int _k = 0; _k < Math.max(_availableparts.length,_currentparts.length) && _availableversionint==_currentversionint; _k++) {
_availableversionint = (_k < _availableparts.length && anywheresoftware.b4a.keywords.Common.IsNumber(_availableparts[_k])) ? (int)(Double.parseDouble(_availableparts[_k])) : 0;
_currentversionint = _k < _currentparts.length ? (int)(Double.parseDouble(_currentparts[_k])) : 0;
}
if (true) break;

case 19:
//if
this.state = 24;
if (_availableversionint<=_currentversionint) { 
this.state = 21;
}else {
this.state = 23;
}if (true) break;

case 21:
this.state = 24;
parent._rightversion = anywheresoftware.b4a.keywords.Common.True;
parent._updatestatus = "La app est\u00e1 actualizada.";
if (true) break;

case 23:
this.state = 24;
parent._rightversion = anywheresoftware.b4a.keywords.Common.False;
parent._updatestatus = "Hay una nueva versi\u00f3n disponible.";
if (true) break;

case 24:
this.state = -1;
// The query ends here on every path, so _consulting is cleared and the screen refreshed once.
parent._consulting = anywheresoftware.b4a.keywords.Common.False;
parent._visual._updateupgradestate(parent.getActivityBA());
if (true) break;

default:
if (true) break;
}
}
} catch (Exception e) {
if (catchState == 0)
    throw e;

    this.state = catchState;
    ba.setLastException(e);
}
}
}
}
/**
 * The wrapper completes with whether a settings screen was opened, or with True when the
 * permission is already granted.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _requestinstallpackagespermission() throws Exception{
ResumableSub_RequestInstallPackagesPermission rsub = new ResumableSub_RequestInstallPackagesPermission(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
// Opens the "install unknown apps" settings, falling back to the app details screen; returns whether a screen was opened
public static class ResumableSub_RequestInstallPackagesPermission extends BA.ResumableSub {
public ResumableSub_RequestInstallPackagesPermission(com.cyvobex.lartappnet.upgrade parent) {
this.parent = parent;
}
com.cyvobex.lartappnet.upgrade parent;
anywheresoftware.b4a.objects.IntentWrapper _i = null;
anywheresoftware.b4a.objects.IntentWrapper _fallback = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        while (true) {
            switch (state) {
                case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//if
this.state = 6;
// Already allowed: returns True without opening any screen.
if (parent._caninstallpackages()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 6:
this.state = 7;
if (true) break;

case 7:
//if
this.state = 12;
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()<26) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 12:
this.state = 13;
if (true) break;

case 13:
this.state = 18;
this.catchState = 17;
this.state = 15;
 if (true) break;

// Tries the per-app unknown sources screen first. If StartActivity throws, state 17 logs it and
// falls through to the app details screen.
case 15:
this.state = 18;
this.catchState = 17;
_i = new anywheresoftware.b4a.objects.IntentWrapper();
_i.Initialize("android.settings.MANAGE_UNKNOWN_APP_SOURCES","package:"+anywheresoftware.b4a.keywords.Common.Application.getPackageName());
anywheresoftware.b4a.keywords.Common.StartActivity(ba, _i.getObject());
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 17:
this.state = 18;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("15111818",anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).toString(),0);
if (true) break;

case 18:
this.state = 23;
this.catchState = 22;
this.state = 20;
 if (true) break;

// Fallback to the app details screen. If this also throws, state 22 sets _lasterror and state 23
// returns False.
case 20:
this.state = 23;
this.catchState = 22;
_fallback = new anywheresoftware.b4a.objects.IntentWrapper();
_fallback.Initialize("android.settings.APPLICATION_DETAILS_SETTINGS","package:"+anywheresoftware.b4a.keywords.Common.Application.getPackageName());
anywheresoftware.b4a.keywords.Common.StartActivity(ba, _fallback.getObject());
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 22:
this.state = 23;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("15111827",anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).toString(),0);
parent._lasterror = anywheresoftware.b4a.keywords.Common.LastException(parent.getActivityBA()).getMessage();
if (true) break;

case 23:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

default:
if (true) break;
}
}
} catch (Exception e) {
if (catchState == 0)
    throw e;

    this.state = catchState;
    ba.setLastException(e);
}
}
}
}
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _resumependinginstall() throws Exception{
ResumableSub_ResumePendingInstall rsub = new ResumableSub_ResumePendingInstall(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
// Continues an installation that was waiting for the install permission
public static class ResumableSub_ResumePendingInstall extends BA.ResumableSub {
public ResumableSub_ResumePendingInstall(com.cyvobex.lartappnet.upgrade parent) {
this.parent = parent;
}
com.cyvobex.lartappnet.upgrade parent;
String _filename = "";
boolean _started = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        // Unlike the other subs, there is no try block or catchState here, so any exception leaves
        // resume.
        while (true) {
            switch (state) {
                case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//if
this.state = 6;
// Returns False when no install is waiting, so calling this at any time is harmless.
if (parent._waitinginstallpermission== anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 6:
this.state = 7;
if (true) break;

case 7:
//if
this.state = 12;
if (parent._pendinginstallfile.length()==0) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 12:
this.state = 13;
if (true) break;

case 13:
//if
this.state = 16;
// Still no permission: the pending file and the flag are kept, so a later call can try again.
if (parent._caninstallpackages()== anywheresoftware.b4a.keywords.Common.False) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
parent._updatestatus = "Permiso pendiente. Active 'Instalar apps desconocidas' para LartApp. En Samsung puede requerir desactivar el Bloqueador autom\u00e1tico.";
parent._visual._updateupgradestate(parent.getActivityBA());
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 16:
this.state = -1;
// The flag and file name are cleared before waiting. A second call made during the wait then
// returns False at the first check instead of starting another install.
_filename = parent._pendinginstallfile;
parent._waitinginstallpermission = anywheresoftware.b4a.keywords.Common.False;
parent._pendinginstallfile = "";
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._installapk(_filename));
this.state = 17;
return;
case 17:
this.state = -1;
_started = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_started);
return;

default:
if (true) break;
            }
        }
    }
}
/**
 * Writes the stream to the shared folder under _filename and returns true on a full copy. On any
 * exception it puts the message in _lasterror and returns false.
 */
public boolean  _saveapk(String _filename,anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
com.cyvobex.lartappnet.fileprovider _p = null;
anywheresoftware.b4a.keywords.Common.LogImpl("14653057","upgrade.saveApk",0);
try {
_p = new com.cyvobex.lartappnet.fileprovider();
_p._initialize(ba);
// Append is false, so an earlier app.apk is replaced, not extended.
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_p._sharedfolder,_filename,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_in.getObject(),_out.getObject());
_out.Close();
// The job's input stream is consumed here, and closed only after a full copy.
_in.Close();
return anywheresoftware.b4a.keywords.Common.True;
 } 
catch (Exception e15) {
			ba.setLastException(e15);
anywheresoftware.b4a.keywords.Common.LogImpl("14653068",anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).toString(),0);
_lasterror = anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage();
// a copy that fails midway still closes the output file
if (_out != null) { 
_out.Close();};
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Starts the intent from this class's context. It relies on the intent carrying
 * FLAG_ACTIVITY_NEW_TASK, as _buildinstallintent sets it.
 */
public String  _startnativeactivity(Object _intent) throws Exception{
anywheresoftware.b4j.object.JavaObject act = new anywheresoftware.b4j.object.JavaObject();
act.InitializeContext(ba);
act.RunMethod("startActivity",new Object[]{_intent});
return "";
}
/**
 * Lets the platform parse the saved file with getPackageArchiveInfo and flags 0. It is accepted
 * only when the parse succeeds and its packageName equals _packagename. Every failure sets both
 * _lasterror and _updatestatus.
 */
public boolean  _validatepackagearchive(String _filename) throws Exception{
com.cyvobex.lartappnet.fileprovider _p = null;
String _apkpath = "";
long _filesize = 0L;
anywheresoftware.b4j.object.JavaObject _ctx = null;
anywheresoftware.b4j.object.JavaObject _packagemanager = null;
Object _info = null;
anywheresoftware.b4j.object.JavaObject _pkg = null;
String _realpackage = "";
try {
_p = new com.cyvobex.lartappnet.fileprovider();
_p._initialize(ba);
_apkpath = anywheresoftware.b4a.keywords.Common.File.Combine(_p._sharedfolder,_filename);
_filesize = anywheresoftware.b4a.keywords.Common.File.Size(_p._sharedfolder,_filename);
_ctx = new anywheresoftware.b4j.object.JavaObject();
_ctx.InitializeContext(ba);
_packagemanager = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(),_ctx.RunMethod("getPackageManager",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_info = _packagemanager.RunMethod("getPackageArchiveInfo",new Object[]{(Object)(_apkpath),(Object)(0)});
// A null result means the platform could not read the archive; the file size goes into the message
// to help tell a truncated or wrong download.
if (_info== null) { 
_lasterror = "Android no puede leer el APK descargado. Tama\u00f1o: "+BA.NumberToString(_filesize)+" bytes.";
_updatestatus = "APK inv\u00e1lido.";
return anywheresoftware.b4a.keywords.Common.False;
 };
_pkg = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(),_info);
_realpackage = BA.ObjectToString(_pkg.GetField("packageName"));
// Set before the package check; on a mismatch it is overwritten by the "other application" text.
_updatestatus = "APK v\u00e1lido: "+BA.ObjectToString(_pkg.GetField("versionName"));
if ((_realpackage).equals(_packagename) == false) { 
_lasterror = "El APK descargado pertenece a '"+_realpackage+"', pero esta app espera '"+_packagename+"'.";
_updatestatus = "APK de otra aplicaci\u00f3n.";
return anywheresoftware.b4a.keywords.Common.False;
 };
return anywheresoftware.b4a.keywords.Common.True;
 } 
catch (Exception e31) {
			ba.setLastException(e31);
anywheresoftware.b4a.keywords.Common.LogImpl("14784158",anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).toString(),0);
_lasterror = "No se pudo validar el APK: "+anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage();
_updatestatus = "Error validando APK.";
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Records the sender and returns SubNotFound for every sub name.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

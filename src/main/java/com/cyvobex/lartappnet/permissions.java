/*
 * Checks and requests the Android permissions the app needs: the SMS runtime permissions,
 * notifications, write-settings, overlay and battery-optimization exemption. _checkpermissions
 * chains every check into the shared static _permissionsok, and after the first failure it skips
 * the checks that remain. The static _pm is created only in _process_globals, so that must run
 * before _checkpermissions. The request methods only open the matching system settings screen for
 * this package and return at once, so callers must check again afterwards to learn what the user
 * chose.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import igolub.permissionmanager.b4a.PermissionsManager;

public class permissions {
	private static permissions mostCurrent = new permissions();

	/**
	 * Always throws, because a code module offers no object to hand out.
	 */
	public static Object getObject()
	{
		throw new RuntimeException("Code module does not support this method.");
	}
	 /**
	  * Gets the PowerManager through getSystemService("power") and asks it whether this app's own
	  * package is exempt from battery optimizations; true means it is exempt.
	  */
	 public static boolean  _checkignorebatteryoptimizationpermission(final anywheresoftware.b4a.BA ba) throws Exception{
 JavaObject _jo = new JavaObject();
 // Uses the process-level BA when one exists, so the context comes from the process rather than
 // from a single activity or service.
 _jo.InitializeContext(ba.processBA!=null?ba.processBA:ba);
 JavaObject _pmanager = new JavaObject();
 _pmanager = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _jo.RunMethod("getSystemService", new Object[]{(Object)("power")}));
 return BA.ObjectToBoolean(_pmanager.RunMethod("isIgnoringBatteryOptimizations", new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.Application.getPackageName())}));
}
 /**
  * Returns Settings.canDrawOverlays for the app context, which is true when the app may draw over
  * other apps.
  */
 public static boolean  _checkoverlaypermission(final anywheresoftware.b4a.BA ba) throws Exception{
 JavaObject _jo = new JavaObject();
 _jo.InitializeContext(ba.processBA!=null?ba.processBA:ba);
 JavaObject _settings = new JavaObject();
 _settings.InitializeStatic("android.provider.Settings");
 return BA.ObjectToBoolean(_settings.RunMethod("canDrawOverlays", new Object[]{_jo.getObject()}));
}
/**
 * Stays null until _process_globals runs; _checkpermissions calls it on its first check, so
 * calling that method earlier throws a NullPointerException.
 */
public static PermissionsManager _pm = null;
/**
 * Holds the result of the last _checkpermissions call, and _process_globals resets it to false.
 */
public static boolean _permissionsok = false;
 public static boolean  _checkpermissions(final anywheresoftware.b4a.BA ba) throws Exception{
_permissionsok = anywheresoftware.b4a.keywords.Common.True;
if (_permissionsok && _pm.CheckPermission("android.permission.SEND_SMS")) { 
_permissionsok = anywheresoftware.b4a.keywords.Common.True;}
else {
_permissionsok = anywheresoftware.b4a.keywords.Common.False;};
if (_permissionsok && _pm.CheckPermission("android.permission.RECEIVE_SMS")) { 
_permissionsok = anywheresoftware.b4a.keywords.Common.True;}
else {
_permissionsok = anywheresoftware.b4a.keywords.Common.False;};
 // The notification permission only exists from Android 13 (API 33) on
if (Phone.getSdkVersion()>=33) { 
if (_permissionsok && _pm.CheckPermission("android.permission.POST_NOTIFICATIONS")) { 
_permissionsok = anywheresoftware.b4a.keywords.Common.True;}
else {
_permissionsok = anywheresoftware.b4a.keywords.Common.False;};
 };
// The special-access checks run after the runtime ones and need ba to build a context.
if (_permissionsok && _checkwritesettingspermission(ba)) { 
_permissionsok = anywheresoftware.b4a.keywords.Common.True;}
else {
_permissionsok = anywheresoftware.b4a.keywords.Common.False;};
if (_permissionsok && _checkoverlaypermission(ba)) { 
_permissionsok = anywheresoftware.b4a.keywords.Common.True;}
else {
_permissionsok = anywheresoftware.b4a.keywords.Common.False;};
if (_permissionsok && _checkignorebatteryoptimizationpermission(ba)) { 
_permissionsok = anywheresoftware.b4a.keywords.Common.True;}
else {
_permissionsok = anywheresoftware.b4a.keywords.Common.False;};
return _permissionsok;
}
 /**
  * Returns Settings.System.canWrite for the app context, which is true when the app may change
  * system settings.
  */
 public static boolean  _checkwritesettingspermission(final anywheresoftware.b4a.BA ba) throws Exception{
 JavaObject _jo = new JavaObject();
 _jo.InitializeContext(ba.processBA!=null?ba.processBA:ba);
 JavaObject _settings = new JavaObject();
 _settings.InitializeStatic("android.provider.Settings$System");
 return BA.ObjectToBoolean(_settings.RunMethod("canWrite", new Object[]{_jo.getObject()}));
}
public Common __c = null;
public dateutils _dateutils = null;
public main _main = null;
public smsreceiver _smsreceiver = null;
public starter _starter = null;
public activity_device _activity_device = null;
public activity_upgrade _activity_upgrade = null;
public notificationmanager _notificationmanager = null;
public linker _linker = null;
public activity_action_config _activity_action_config = null;
public activity_cloud_config _activity_cloud_config = null;
public activity_cloud_friends _activity_cloud_friends = null;
public activity_cloud_login _activity_cloud_login = null;
public activity_cloud_requests _activity_cloud_requests = null;
public activity_device_assistant _activity_device_assistant = null;
public activity_device_chat _activity_device_chat = null;
public activity_device_config _activity_device_config = null;
public activity_devices_list _activity_devices_list = null;
public activity_event _activity_event = null;
public activity_impnot _activity_impnot = null;
public activity_list _activity_list = null;
public activity_parameter_config _activity_parameter_config = null;
public activity_qualifier_config _activity_qualifier_config = null;
public activity_state _activity_state = null;
public firebasemessaging _firebasemessaging = null;
public ler _ler = null;
public smsdeliveredreceiver _smsdeliveredreceiver = null;
public smssentreceiver _smssentreceiver = null;
public smsservice _smsservice = null;
public soundmanager _soundmanager = null;
public visual _visual = null;
public httputils2service _httputils2service = null;
/**
 * Creates the shared PermissionsManager and clears the cached result.
 */
public static String  _process_globals() throws Exception{
_pm = new PermissionsManager();
_permissionsok = false;
return "";
}
 /**
  * Opens the system prompt to exempt this package from battery optimizations and returns ""
  * without waiting for the user's answer.
  */
 public static String  _requestignorebatteryoptimizationpermission(final anywheresoftware.b4a.BA ba) throws Exception{
 IntentWrapper _in = new IntentWrapper();
_in.Initialize("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS","package:"+anywheresoftware.b4a.keywords.Common.Application.getPackageName());
// Uses the process BA when present so the activity can be started from a context other than an
// activity.
anywheresoftware.b4a.keywords.Common.StartActivity(ba.processBA!=null?ba.processBA:ba,(Object)(_in.getObject()));
return "";
}
 /**
  * Opens the overlay-permission settings screen for this package; the grant shows up only on a
  * later _checkoverlaypermission call.
  */
 public static String  _requestoverlaypermission(final anywheresoftware.b4a.BA ba) throws Exception{
 IntentWrapper _in = new IntentWrapper();
_in.Initialize("android.settings.action.MANAGE_OVERLAY_PERMISSION","package:"+anywheresoftware.b4a.keywords.Common.Application.getPackageName());
anywheresoftware.b4a.keywords.Common.StartActivity(ba.processBA!=null?ba.processBA:ba,(Object)(_in.getObject()));
return "";
}
 /**
  * Opens the write-settings screen for this package; _checkwritesettingspermission reports the
  * outcome afterwards.
  */
 public static String  _requestwritesettingspermission(final anywheresoftware.b4a.BA ba) throws Exception{
 IntentWrapper _in = new IntentWrapper();
_in.Initialize("android.settings.action.MANAGE_WRITE_SETTINGS","package:"+anywheresoftware.b4a.keywords.Common.Application.getPackageName());
anywheresoftware.b4a.keywords.Common.StartActivity(ba.processBA!=null?ba.processBA:ba,(Object)(_in.getObject()));
return "";
}
}

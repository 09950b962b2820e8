/*
 * Posts, replaces and cancels Android status-bar notifications, reaching the platform
 * Notification, NotificationChannel, PendingIntent and NotificationManager APIs by reflection
 * through JavaObject. Static state is shared by every method: a running id counter for one-off
 * notifications, three fixed ids (session, wake, badge) so those notifications can be replaced or
 * cancelled, a flag for whether the session notification is shown, and a one-shot init flag. Push
 * paths first try a natively built notification and fall back to an nb6 builder posted through the
 * library NotificationWrapper. _process_globals must run first so the wrapper and fixed ids are
 * set, then _init creates the channels once. Most methods catch failures, store them as the last
 * exception and log them through _lognotificationerror instead of throwing.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class notificationmanager
{

    /**
     * Instance used only to reach activity module references such as _activity_impnot, whose
     * getObject result becomes the target a notification opens.
     */
    private static notificationmanager mostCurrent = new notificationmanager();

	/**
	 * Holds the notification most recently built by an nb6 fallback path; each fallback overwrites
	 * it before posting.
	 */
	public static anywheresoftware.b4a.objects.NotificationWrapper _noti = null;
	/**
	 * Running id for notifications without a fixed id. It is incremented before each post, so the
	 * first one gets id 1, and it is shared by _notify, _notifynative, _pushnativenotification and
	 * the full-screen path.
	 */
	public static int _noticounter = 0;
	/**
	 * Fixed ids set in _process_globals (9001, 9101, 9201). Posting again with the same id
	 * replaces the earlier notification, and cancel removes it by that id.
	 */
	public static int _sessionnotificationid = 0;
	public static int _wakenotificationid = 0;
	public static int _badgenotificationid = 0;
	/**
	 * True only after the session notification was posted; _showsessionnotification returns early
	 * while it is set, and _clearsessionnotification resets it even when the cancel fails.
	 */
	public static boolean _sessionnotificationvisible = false;
	/**
	 * Guards _init so the channels are created once per process; _process_globals resets it to
	 * false.
	 */
	public static boolean _initialized = false;
	/**
	 * References to the app's other modules; none of them is assigned in this file.
	 */
	public anywheresoftware.b4a.keywords.Common __c = null;
	public b4a.example.dateutils _dateutils = null;
	public main _main = null;
	public smsreceiver _smsreceiver = null;
	public starter _starter = null;
	public permissions _permissions = null;
	public activity_device _activity_device = null;
	public activity_upgrade _activity_upgrade = null;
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
 * Throws on every call because a code module has no instance object to hand out.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
/**
 * Resolves the component class of _target, builds an explicit Intent to it that carries _tag, and
 * wraps it in an activity PendingIntent. On any failure it logs and returns Null, which
 * _buildnativenotification checks before building.
 */
public static Object _createactivitypendingintent(anywheresoftware.b4a.BA _ba, anywheresoftware.b4j.object.JavaObject _context,Object _target,String _tag) throws Exception{
anywheresoftware.b4j.object.JavaObject _common = null;
Object _componentclass = null;
anywheresoftware.b4j.object.JavaObject _native_intent = null;
int _flag = 0;
anywheresoftware.b4j.object.JavaObject _pendingintent = null;
try {
_common = new anywheresoftware.b4j.object.JavaObject();
_common.InitializeStatic("anywheresoftware.b4a.keywords.Common");
// Common.getComponentClass turns the module reference passed in as _target into the class the
// Intent needs; it is called with a null BA and false.
_componentclass = _common.RunMethod("getComponentClass",new Object[]{anywheresoftware.b4a.keywords.Common.Null,_target,false});
_native_intent = new anywheresoftware.b4j.object.JavaObject();
_native_intent.InitializeNewInstance("android.content.Intent",new Object[]{_context.getObject(),_componentclass});
// NEW_TASK | REORDER_TO_FRONT | GRANT_READ_URI_PERMISSION
_native_intent.RunMethod("setFlags",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Bit.Or((int)(0x10000000),(int)(0x00020000)),(int)(0x00000001)))});
// The opened activity can read this extra to learn which notification launched it; every caller
// passes a short tag such as "session" or "wake".
_native_intent.RunMethod("putExtra",new Object[]{(Object)(("Notification_Tag")),(Object)((_tag))});
// FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from API 23
_flag = (int) (0x08000000);
// The immutable flag is added only on SDK 23 and up; older SDKs receive the update-current flag
// alone.
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()>=23) { 
_flag = anywheresoftware.b4a.keywords.Common.Bit.Or(_flag,(int) (67108864));
 };
_pendingintent = new anywheresoftware.b4j.object.JavaObject();
_pendingintent.InitializeStatic("android.app.PendingIntent");
// The request code is a random value from 0 up to the int maximum, so each call normally gets its
// own PendingIntent rather than updating the extras of an earlier one that has an equal Intent.
return _pendingintent.RunMethod("getActivity",new Object[]{_context.getObject(),(Object)(anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (2147483647))),_native_intent.getObject(),(Object)(_flag)});
 } 
       catch (Exception e13) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e13);
_lognotificationerror(_ba,"CreateActivityPendingIntent");
return anywheresoftware.b4a.keywords.Common.Null;
 }
}
/**
 * Builds, without posting, a platform Notification on _channelid that opens _target with _tag. It
 * returns Null when the PendingIntent cannot be made or any builder step throws, and callers must
 * check for that before posting.
 */
public static Object  _buildnativenotification(anywheresoftware.b4a.BA _ba, String _channelid,String _channelname,int _importance,String _title,String _body,String _tag,Object _target,boolean _ongoing,boolean _onlyalertonce,int _priority,boolean _alert) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
Object _pending = null;
anywheresoftware.b4j.object.JavaObject _builder = null;
int _iconid = 0;
Object _b = null;
try {
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
_pending = _createactivitypendingintent(_ba,_context,_target,_tag);
if (_pending== null) { 
return anywheresoftware.b4a.keywords.Common.Null;};
_builder = new anywheresoftware.b4j.object.JavaObject();
// From SDK 26 the channel must exist before use, so it is created or refreshed here (vibration
// follows _alert, badge off) and its id is passed to the builder.
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()>=26) { 
_ensurenotificationchannel(_ba,_context,_channelid,_channelname,_importance,_alert,anywheresoftware.b4a.keywords.Common.False);
_builder.InitializeNewInstance("android.app.Notification$Builder",new Object[]{_context.getObject(),(Object)(_channelid)});
 }else {
_builder.InitializeNewInstance("android.app.Notification$Builder",new Object[]{_context.getObject()});
// Below SDK 26 there are no channels, so priority is set on the builder itself, here to the fixed
// value 0.
_builder.RunMethodJO("setPriority",new Object[]{(Object)(0)});
 };
// Icon lookup order: a drawable named "icon" in the package, then the application icon. If both
// yield 0, no small icon is set at all.
_iconid = _getdrawableid(_ba,_context,"icon");
if (_iconid==0) { 
_iconid = _getapplicationicon(_ba,_context);};
if (_iconid!=0) { 
_builder.RunMethodJO("setSmallIcon",new Object[]{(Object)(_iconid)});};
_builder.RunMethodJO("setContentTitle",new Object[]{(Object)(_title)});
_builder.RunMethodJO("setContentText",new Object[]{(Object)(_body)});
_builder.RunMethodJO("setTicker",new Object[]{(Object)(_body)});
// public visibility on the lock screen
_builder.RunMethodJO("setVisibility",new Object[]{(Object)(1)});
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()>=26) { 
// setBadgeIconType exists only from SDK 26, hence the separate check.
_builder.RunMethodJO("setBadgeIconType",new Object[]{(Object)(0)});};
_builder.RunMethodJO("setAutoCancel",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.True)});
_builder.RunMethodJO("setOngoing",new Object[]{(Object)(_ongoing)});
_builder.RunMethodJO("setOnlyAlertOnce",new Object[]{(Object)(_onlyalertonce)});
// Only alerting notifications get the default alert set; the session and wake notifications pass
// false and post silently.
if (_alert) { 
_builder.RunMethodJO("setDefaults",new Object[]{(Object)(-1)});};
_builder.RunMethodJO("setContentIntent",new Object[]{_pending});
// build takes no arguments, so a null argument array is passed.
_b = _builder.RunMethod("build",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
return _b;
 } 
       catch (Exception e32) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e32);
_lognotificationerror(_ba,"BuildNativeNotification");
 };
// Reached only after the catch block has logged a failure.
return anywheresoftware.b4a.keywords.Common.Null;
}
/**
 * Sums the unread-notification counts of every device in ler._devicelist and logs the total, then
 * cancels the notification posted under the badge id. Example: two devices with 2 and 3 unread log
 * 5. It returns "" in every case.
 */
public static String  _calculatebadgenumber(anywheresoftware.b4a.BA _ba) throws Exception{
int _unreadcount = 0;
int _i = 0;
device _device = null;
anywheresoftware.b4a.keywords.Common.LogImpl("16815746","noti.calculateBadgeNumber",0);
_unreadcount = (int) (0);
try {
{
final int step6 = 1;
// With an empty device list the limit is -1, so the loop body never runs and the logged count is
// 0.
final int limit6 = (int) (ler._devicelist.getSize()-1);
for (_i = (int) (0) ; (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6)) ) {
_device = (device)(ler._devicelist.Get(_i));
_unreadcount = (int) (_unreadcount+_device._getnotificationsunread().getSize());
 }
};
 } 
       catch (Exception e10) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e10);
// If reading any device throws, the method logs and returns here, skipping both the count log and
// the cancel.
_lognotificationerror(_ba,"calculateBadgeNumber count");
return "";
 };
anywheresoftware.b4a.keywords.Common.LogImpl("16815756",BA.NumberToString(_unreadcount),0);
try {
// Cancelling is wrapped separately so that a failure there is logged under its own operation name.
_cancelnativenotification(_ba,_badgenotificationid);
 } 
       catch (Exception e18) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e18);
_lognotificationerror(_ba,"calculateBadgeNumber cancel");
 };
return "";
}
/**
 * Has no error handling of its own, so exceptions reach the caller. Every caller in this module
 * wraps the call in try/catch.
 */
public static String  _cancelnativenotification(anywheresoftware.b4a.BA _ba,int _id) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _manager = null;
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
// The NotificationManager is looked up through getSystemService each time rather than cached.
_manager = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getSystemService",new Object[]{(Object)("notification")}));
_manager.RunMethod("cancel",new Object[]{(Object)(_id)});
return "";
}
/**
 * Cancels the notification with the session id, then clears the visible flag even if the cancel
 * threw, so the next _showsessionnotification posts again.
 */
public static String  _clearsessionnotification(anywheresoftware.b4a.BA _ba) throws Exception{
try {
_cancelnativenotification(_ba,_sessionnotificationid);
 } 
       catch (Exception e4) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e4);
// Logs the raw last exception directly instead of going through _lognotificationerror, so this
// line carries no operation prefix.
anywheresoftware.b4a.keywords.Common.LogImpl("15636100",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
_sessionnotificationvisible = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Cancels the notification posted under the wake id by _showwakenotification; failures are only
 * logged.
 */
public static String  _clearwakenotification(anywheresoftware.b4a.BA _ba) throws Exception{
try {
_cancelnativenotification(_ba,_wakenotificationid);
 } 
       catch (Exception e4) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e4);
_lognotificationerror(_ba,"clearWakeNotification");
 };
return "";
}
/**
 * Creates the channel used for full-screen alerts, with the same id, name and importance as in
 * _ensurenativechannels plus a description and vibration turned on. It has no SDK check of its
 * own; its only caller runs it on SDK 26 and up.
 */
public static String  _ensurefullscreenchannel(anywheresoftware.b4a.BA _ba,anywheresoftware.b4j.object.JavaObject _context) throws Exception{
anywheresoftware.b4j.object.JavaObject _channel = null;
anywheresoftware.b4j.object.JavaObject _manager = null;
try {
_channel = new anywheresoftware.b4j.object.JavaObject();
_channel.InitializeNewInstance("android.app.NotificationChannel",new Object[]{(Object)("important_fullscreen_nobadge"),(Object)("Alertas importantes"),(Object)(4)});
_channel.RunMethod("setDescription",new Object[]{(Object)("Alertas importantes de LartApp")});
_channel.RunMethod("setLockscreenVisibility",new Object[]{(Object)(1)});
_channel.RunMethod("enableVibration",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.True)});
_channel.RunMethod("setShowBadge",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.False)});
_manager = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getSystemService",new Object[]{(Object)("notification")}));
_manager.RunMethod("createNotificationChannel",new Object[]{_channel.getObject()});
 } 
       catch (Exception e11) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e11);
_lognotificationerror(_ba,"EnsureFullScreenChannel");
 };
return "";
}
/**
 * Creates all six channels the push paths use, once per _init; the caller's context serves as the
 * source of the notification service.
 */
public static String  _ensurenativechannels(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
try {
// Channels do not exist below SDK 26, so nothing is done there.
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()<26) { 
return "";};
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
_ensurenotificationchannel(_ba,_context,"high_importance_channel","Alertas Críticas",4,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
_ensurenotificationchannel(_ba,_context,"important_fullscreen_nobadge","Alertas importantes",4,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
_ensurenotificationchannel(_ba,_context,"default_native_nobadge","Normal",3,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
// badge_native is the only channel created with its badge shown; every other channel passes false
// for the badge.
_ensurenotificationchannel(_ba,_context,"badge_native","Eventos sin leer",2,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True);
_ensurenotificationchannel(_ba,_context,"session_native_nobadge","Estado de sesión",2,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
_ensurenotificationchannel(_ba,_context,"wake_native_nobadge","Recepción de eventos",3,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
 } 
       catch (Exception e10) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e10);
_lognotificationerror(_ba,"EnsureNativeChannels");
 };
return "";
}
/**
 * Shared channel helper: public lock-screen visibility, with vibration and badge taken from the
 * arguments. It is called again on every native build, so the channel is always present before the
 * builder references its id.
 */
public static String  _ensurenotificationchannel(anywheresoftware.b4a.BA _ba,anywheresoftware.b4j.object.JavaObject _context,String _channelid,String _channelname,int _importance,boolean _vibrate,boolean _showbadge) throws Exception{
anywheresoftware.b4j.object.JavaObject _channel = null;
anywheresoftware.b4j.object.JavaObject _manager = null;
try {
_channel = new anywheresoftware.b4j.object.JavaObject();
_channel.InitializeNewInstance("android.app.NotificationChannel",new Object[]{(Object)(_channelid),(Object)(_channelname),(Object)(_importance)});
_channel.RunMethod("setLockscreenVisibility",new Object[]{(Object)(1)});
_channel.RunMethod("enableVibration",new Object[]{(Object)(_vibrate)});
_channel.RunMethod("setShowBadge",new Object[]{(Object)(_showbadge)});
_manager = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getSystemService",new Object[]{(Object)("notification")}));
_manager.RunMethod("createNotificationChannel",new Object[]{_channel.getObject()});
 } 
       catch (Exception e10) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e10);
_lognotificationerror(_ba,"EnsureNotificationChannel");
 };
return "";
}
/**
 * Reads the icon resource id from the app's ApplicationInfo; returns 0 after logging if the lookup
 * throws.
 */
public static int  _getapplicationicon(anywheresoftware.b4a.BA _ba,anywheresoftware.b4j.object.JavaObject _context) throws Exception{
anywheresoftware.b4j.object.JavaObject _ainfo = null;
try {
_ainfo = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getApplicationInfo",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
return (int)(BA.ObjectToNumber(_ainfo.GetField("icon")));
 } 
       catch (Exception e5) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e5);
_lognotificationerror(_ba,"GetApplicationIcon");
 };
return (int) (0);
}
/**
 * Looks up a drawable by name in the app's own package. getIdentifier yields 0 when no drawable of
 * that name exists, the same value returned here on failure, so callers treat 0 as "not found".
 */
public static int  _getdrawableid(anywheresoftware.b4a.BA _ba,anywheresoftware.b4j.object.JavaObject _context,String _name) throws Exception{
anywheresoftware.b4j.object.JavaObject _resources = null;
try {
_resources = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getResources",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
return (int)(BA.ObjectToNumber(_resources.RunMethod("getIdentifier",new Object[]{(Object)(_name),(Object)("drawable"),(Object)(BA.ObjectToString(_context.RunMethod("getPackageName",(Object[])(anywheresoftware.b4a.keywords.Common.Null))))})));
 } 
       catch (Exception e5) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e5);
_lognotificationerror(_ba,"GetDrawableId");
 };
return (int) (0);
}
/**
 * The flag is set before the channels are created, so a failed channel creation (which
 * _ensurenativechannels only logs) is not retried by later calls.
 */
public static String  _init(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("15308417","noti.init",0);
if (anywheresoftware.b4a.keywords.Common.Not(_initialized)) { 
_initialized = anywheresoftware.b4a.keywords.Common.True;
_ensurenativechannels(_ba);
 };
return "";
}
/**
 * Prefixes the operation name to the last exception's text. If reading or formatting that
 * exception itself throws, a fixed fallback line with the same prefix is logged instead.
 */
public static String  _lognotificationerror(anywheresoftware.b4a.BA _ba,String _op) throws Exception{
try {
anywheresoftware.b4a.keywords.Common.LogImpl("16881282","notificationManager."+_op+": "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 } 
       catch (Exception e2) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e2);
anywheresoftware.b4a.keywords.Common.LogImpl("16881284","notificationManager."+_op+": error no disponible",0);
 };
return "";
}
/**
 * Posts a library NotificationWrapper under the next counter id. The parameter shadows the static
 * _noti field, and the counter is already advanced if Notify then throws.
 */
public static String  _notify(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.NotificationWrapper _noti) throws Exception{
try {
_noticounter = (int) (_noticounter+1);
_noti.Notify(_noticounter);
 } 
       catch (Exception e3) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e3);
_lognotificationerror(_ba,"notify");
 };
return "";
}
/**
 * Posts an already built platform notification under the next counter id. There is no catch here,
 * so failures reach the caller.
 */
public static String  _notifynative(anywheresoftware.b4a.BA _ba,Object _noti) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _manager = null;
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
_manager = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getSystemService",new Object[]{(Object)("notification")}));
_noticounter = (int) (_noticounter+1);
_manager.RunMethod("notify",new Object[]{(Object)(_noticounter),_noti});
return "";
}
/**
 * Posts under the caller's id, so calling again with the same id replaces the shown notification.
 * Like _notifynative, it has no catch of its own.
 */
public static String  _notifynativewithid(anywheresoftware.b4a.BA _ba,Object _noti,int _id) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _manager = null;
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
_manager = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getSystemService",new Object[]{(Object)("notification")}));
_manager.RunMethod("notify",new Object[]{(Object)(_id),_noti});
return "";
}
/**
 * Resets every static value; the three fixed ids are spaced apart so each kind of notification
 * keeps its own slot.
 */
public static String  _process_globals() throws Exception{
_noti = new anywheresoftware.b4a.objects.NotificationWrapper();
_noticounter = (int) (0);
_sessionnotificationid = (int) (9001);
_wakenotificationid = (int) (9101);
_badgenotificationid = (int) (9201);
_sessionnotificationvisible = anywheresoftware.b4a.keywords.Common.False;
_initialized = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Builds and posts, under the next counter id, a full-screen alert that opens activity_impnot. The
 * PendingIntent construction is inlined here with the same flags as _createactivitypendingintent.
 * Returns true once posted and false after logging any failure; the important-notification state
 * machine uses that result to decide whether to fall back.
 */
public static boolean  _pushfullscreenimportantnotification(anywheresoftware.b4a.BA _ba,String _title,String _body,String _tag) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _common = null;
Object _componentclass = null;
anywheresoftware.b4j.object.JavaObject _intent = null;
int _flag = 0;
anywheresoftware.b4j.object.JavaObject _pendingintent = null;
Object _pending = null;
anywheresoftware.b4j.object.JavaObject _builder = null;
int _iconid = 0;
Object _b = null;
anywheresoftware.b4j.object.JavaObject _manager = null;
try {
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
_common = new anywheresoftware.b4j.object.JavaObject();
_common.InitializeStatic("anywheresoftware.b4a.keywords.Common");
// The target is fixed to activity_impnot; callers cannot choose it.
_componentclass = _common.RunMethod("getComponentClass",new Object[]{anywheresoftware.b4a.keywords.Common.Null,(Object)(mostCurrent._activity_impnot.getObject()),false});
_intent = new anywheresoftware.b4j.object.JavaObject();
_intent.InitializeNewInstance("android.content.Intent",new Object[]{_context.getObject(),_componentclass});
_intent.RunMethod("setFlags",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Bit.Or((int)(0x10000000),(int)(0x00020000)),(int)(0x00000001)))});
_intent.RunMethod("putExtra",new Object[]{(Object)(("Notification_Tag")),(Object)((_tag))});
_flag = (int) (0x08000000);
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()>=23) { 
_flag = anywheresoftware.b4a.keywords.Common.Bit.Or(_flag,(int) (67108864));};
_pendingintent = new anywheresoftware.b4j.object.JavaObject();
_pendingintent.InitializeStatic("android.app.PendingIntent");
_pending = _pendingintent.RunMethod("getActivity",new Object[]{_context.getObject(),(Object)(anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (2147483647))),_intent.getObject(),(Object)(_flag)});
_builder = new anywheresoftware.b4j.object.JavaObject();
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()>=26) { 
// On SDK 26 and up the full-screen channel is created or refreshed before the builder is bound to
// its id.
_ensurefullscreenchannel(_ba,_context);
_builder.InitializeNewInstance("android.app.Notification$Builder",new Object[]{_context.getObject(),(Object)("important_fullscreen_nobadge")});
 }else {
_builder.InitializeNewInstance("android.app.Notification$Builder",new Object[]{_context.getObject()});
// Below SDK 26 priority is set on the builder, here to 2, instead of the 0 used by
// _buildnativenotification.
_builder.RunMethodJO("setPriority",new Object[]{(Object)(2)});
 };
_iconid = _getdrawableid(_ba,_context,"icon");
if (_iconid==0) { 
_iconid = _getapplicationicon(_ba,_context);};
if (_iconid!=0) { 
_builder.RunMethodJO("setSmallIcon",new Object[]{(Object)(_iconid)});};
_builder.RunMethodJO("setContentTitle",new Object[]{(Object)(_title)});
_builder.RunMethodJO("setContentText",new Object[]{(Object)(_body)});
_builder.RunMethodJO("setTicker",new Object[]{(Object)(_body)});
// The "alarm" category is set together with the full-screen intent below.
_builder.RunMethodJO("setCategory",new Object[]{(Object)("alarm")});
_builder.RunMethodJO("setVisibility",new Object[]{(Object)(1)});
if (anywheresoftware.b4a.phone.Phone.getSdkVersion()>=26) { 
_builder.RunMethodJO("setBadgeIconType",new Object[]{(Object)(0)});};
_builder.RunMethodJO("setAutoCancel",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.True)});
// Unlike the regular paths, this notification is always ongoing and always uses the default
// alerts.
_builder.RunMethodJO("setOngoing",new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.True)});
_builder.RunMethodJO("setDefaults",new Object[]{(Object)(-1)});
_builder.RunMethodJO("setContentIntent",new Object[]{_pending});
// The same PendingIntent serves as both the tap action and the full-screen intent; true is passed
// as the second argument.
_builder.RunMethodJO("setFullScreenIntent",new Object[]{_pending,(Object)(anywheresoftware.b4a.keywords.Common.True)});
_b = _builder.RunMethod("build",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_manager = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getSystemService",new Object[]{(Object)("notification")}));
_noticounter = (int) (_noticounter+1);
_manager.RunMethod("notify",new Object[]{(Object)(_noticounter),_b});
return anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e51) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e51);
_lognotificationerror(_ba,"PushFullScreenImportantNotification");
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Starts the important-notification state machine and returns as soon as it first suspends or
 * ends. Work after its one-second Sleep runs later, when the framework resumes it. No parent
 * instance is passed.
 */
public static void  _pushimportantnotification(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _largeicon,String _title,String _body,String _tag) throws Exception{
ResumableSub_pushImportantNotification rsub = new ResumableSub_pushImportantNotification(null,_ba,_largeicon,_title,_body,_tag);
rsub.resume(_ba.processBA == null ? _ba : _ba.processBA, null);
}
/**
 * State machine for the important-notification flow. state names the next step, and catchState the
 * step to jump to if that step throws, with 0 meaning rethrow. Nested try regions: volume (catch
 * 8), icons (catch 19), and the whole body (catch 22, ending at 23).
 */
public static class ResumableSub_pushImportantNotification extends BA.ResumableSub {
public ResumableSub_pushImportantNotification(notificationmanager parent,anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _largeicon,String _title,String _body,String _tag) {
this.parent = parent;
this._ba = _ba;
this._largeicon = _largeicon;
this._title = _title;
this._body = _body;
this._tag = _tag;
}
notificationmanager parent;
anywheresoftware.b4a.BA _ba;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _largeicon;
String _title;
String _body;
String _tag;
/**
 * These fields keep the Phone helper, the nb6 builder and the loaded icon alive across the Sleep,
 * because locals would not survive the return from resume.
 */
anywheresoftware.b4a.phone.Phone _p = null;
nb6 _n = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _smallicon = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    // Steps run in a loop until one returns: state -1 ends the flow, step 11 ends it after a
    // full-screen success, and step 20 suspends it for the Sleep.
    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("15832705","noti.pushImportantNotification",0);
break;

case 1:
this.state = 23;
// From here on, any uncaught failure goes to step 22, which logs it and ends the flow.
this.catchState = 22;
this.state = 3;
break;
case 3:
this.state = 4;
this.catchState = 22;
break;

case 4:
this.state = 9;
// The volume step has its own catch target (8), so a failure there is logged and the flow still
// continues at step 9.
this.catchState = 8;
this.state = 6;
break;
case 6:
this.state = 9;
this.catchState = 8;
_p = new anywheresoftware.b4a.phone.Phone();
// Sets ringer mode 2 and raises stream 5 to the maximum GetMaxVolume reports for it, with the
// volume UI hidden (false).
_p.SetRingerMode((int) (2));
_p.SetVolume((int) (5),_p.GetMaxVolume((int) (5)),anywheresoftware.b4a.keywords.Common.False);
break;

case 8:
this.state = 9;
this.catchState = 22;
_lognotificationerror(_ba,"pushImportantNotification volume");
break;

case 9:
this.state = 14;
this.catchState = 22;
// If the full-screen notification was posted, step 11 ends the flow. Otherwise step 14 builds an
// nb6 fallback.
if (_pushfullscreenimportantnotification(_ba,_title,_body,_tag)) { 
this.state = 11;
}
break;

case 11:
this.state = 14;
return;

case 14:
this.state = 15;
_n = new nb6();
// The fallback builder mirrors the full-screen settings: public, no badge icon, ongoing,
// auto-cancel, and alerting on every post rather than once.
_n._initialize(_ba.processBA == null ? _ba : _ba.processBA,"high","Insistente","HIGH");
_n._visibility("PUBLIC");
_n._badgeicontype("NONE");
_n._setdefaults(anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_n._autocancel(anywheresoftware.b4a.keywords.Common.True);
_n._onlyalertonce(anywheresoftware.b4a.keywords.Common.False);
_n._ongoing(anywheresoftware.b4a.keywords.Common.True);
break;

case 15:
this.state = 20;
this.catchState = 19;
this.state = 17;
break;
case 17:
this.state = 20;
this.catchState = 19;
// Loads icon_red.png from assets at 24 dip. If loading throws, step 19 logs it and the fallback is
// still posted, without a custom small or large icon.
_smallicon = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_smallicon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon_red.png",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.False);
_n._smallicon(_smallicon);
_n._largeicon(_largeicon);
break;

case 19:
this.state = 20;
this.catchState = 22;
_lognotificationerror(_ba,"pushImportantNotification icons");
break;

case 20:
this.state = 23;
this.catchState = 22;
// Waits one second before building the fallback. Sleep schedules a later resume, so state 24 is
// stored and resume returns now.
anywheresoftware.b4a.keywords.Common.Sleep(_ba,this,(int) (1000));
this.state = 24;
return;
case 24:
this.state = 23;
// Posts the fallback through _notify under the next counter id, opening activity_impnot, and
// stores it in the static _noti.
_noti = _n._build(_title,_body,_tag,activity_impnot.getObject());
_notify(_ba,_noti);
break;

// Outer catch target: logs the failure and moves to the end state.
case 22:
this.state = 23;
this.catchState = 0;
_lognotificationerror(_ba,"pushImportantNotification");
break;

case 23:
this.state = -1;
this.catchState = 0;
break;
        }
        }
        catch (Exception e0) {
            // When no catch region is active the exception escapes resume. Otherwise control jumps
            // to the region's catch step, and the exception is stored where _lognotificationerror
            // reads it.
            if (catchState == 0)
                throw e0;
            state = catchState;
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e0);
        }
    }
}
}
/**
 * Builds a native notification and posts it under the next counter id. Returns false when the
 * build returned Null or posting threw, which tells the push methods to use their nb6 fallback.
 */
public static boolean  _pushnativenotification(anywheresoftware.b4a.BA _ba,String _channelid,String _channelname,int _importance,String _title,String _body,String _tag,Object _target,boolean _ongoing,boolean _onlyalertonce,int _priority,boolean _alert) throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _manager = null;
Object _notification = null;
try {
_notification = _buildnativenotification(_ba,_channelid,_channelname,_importance,_title,_body,_tag,_target,_ongoing,_onlyalertonce,_priority,_alert);
if (_notification== null) { 
return anywheresoftware.b4a.keywords.Common.False;};
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);
_manager = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _context.RunMethod("getSystemService",new Object[]{(Object)("notification")}));
_noticounter = (int) (_noticounter+1);
_manager.RunMethod("notify",new Object[]{(Object)(_noticounter),_notification});
return anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e13) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e13);
_lognotificationerror(_ba,"PushNativeNotification");
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Same as _pushnativenotification, but posts under the given id so an earlier notification with
 * that id is replaced. Exceptions from _notifynativewithid are caught here.
 */
public static boolean  _pushnativenotificationwithid(anywheresoftware.b4a.BA _ba,String _channelid,String _channelname,int _importance,String _title,String _body,String _tag,Object _target,boolean _ongoing,boolean _onlyalertonce,int _priority,boolean _alert,int _id) throws Exception{
Object _notification = null;
try {
_notification = _buildnativenotification(_ba,_channelid,_channelname,_importance,_title,_body,_tag,_target,_ongoing,_onlyalertonce,_priority,_alert);
if (_notification== null) { 
return anywheresoftware.b4a.keywords.Common.False;};
_notifynativewithid(_ba,_notification,_id);
return anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e6) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e6);
_lognotificationerror(_ba,"PushNativeNotificationWithId");
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Posts a normal notification on the default_native_nobadge channel that alerts only once per id
 * and opens _target. If the native path returns false, an nb6 notification with the same settings
 * and the app icon is posted instead.
 */
public static String  _pushnotification(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _largeicon,String _title,String _body,String _tag,Object _target) throws Exception{
nb6 _n = null;
anywheresoftware.b4a.keywords.Common.LogImpl("16225921","noti.pushNotification",0);
try {
if (_pushnativenotification(_ba,"default_native_nobadge","Normal",3,_title,_body,_tag,_target,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,(int) (1),anywheresoftware.b4a.keywords.Common.True)) { 
return "";
 };
// fallback when the native notification could not be posted
_n = new nb6();
_n._initialize(_ba.processBA == null ? _ba : _ba.processBA,"default","Normal","DEFAULT");
_n._visibility("PUBLIC");
_n._badgeicontype("NONE");
_n._setdefaults(anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_n._autocancel(anywheresoftware.b4a.keywords.Common.True);
_n._onlyalertonce(anywheresoftware.b4a.keywords.Common.True);
_n._ongoing(anywheresoftware.b4a.keywords.Common.False);
try {
// An icon load failure is caught on its own so the fallback notification is still built and posted
// without custom icons.
_n._smallicon(anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon_app.png",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.False));
_n._largeicon(_largeicon);
 } 
       catch (Exception e15) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e15);
_lognotificationerror(_ba,"pushNotification icons");
 };
// The fallback honours _target, like the native attempt.
_noti = _n._build(_title,_body,_tag,_target);
_notify(_ba,_noti);
 } 
       catch (Exception e18) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e18);
_lognotificationerror(_ba,"pushNotification");
 };
return "";
}
/**
 * Same as _pushnotification, but onlyAlertOnce is false on both paths, so every post alerts again.
 */
public static String  _pushsimplenotification(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _largeicon,String _title,String _body,String _tag,Object _target) throws Exception{
nb6 _n = null;
anywheresoftware.b4a.keywords.Common.LogImpl("16160385","noti.pushSimpleNotification",0);
try {
if (_pushnativenotification(_ba,"default_native_nobadge","Normal",3,_title,_body,_tag,_target,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,(int) (1),anywheresoftware.b4a.keywords.Common.True)) { 
return "";
 };
_n = new nb6();
_n._initialize(_ba.processBA == null ? _ba : _ba.processBA,"default","Normal","DEFAULT");
_n._visibility("PUBLIC");
_n._badgeicontype("NONE");
_n._setdefaults(anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_n._autocancel(anywheresoftware.b4a.keywords.Common.True);
_n._onlyalertonce(anywheresoftware.b4a.keywords.Common.False);
_n._ongoing(anywheresoftware.b4a.keywords.Common.False);
try {
_n._smallicon(anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon_app.png",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.False));
_n._largeicon(_largeicon);
 } 
       catch (Exception e15) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e15);
_lognotificationerror(_ba,"pushSimpleNotification icons");
 };
// Unlike the native attempt, which uses _target, this fallback always opens activity_device.
_noti = _n._build(_title,_body,_tag,(Object)(mostCurrent._activity_device.getObject()));
_notify(_ba,_noti);
 } 
       catch (Exception e18) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e18);
_lognotificationerror(_ba,"pushSimpleNotification");
 };
return "";
}
/**
 * Shows the silent, ongoing sign-in notification that opens activity_cloud_login, under the fixed
 * session id. The flag makes repeated calls no-ops until _clearsessionnotification runs, and it is
 * set only when posting succeeded, so a failed attempt is retried on the next call.
 */
public static String  _showsessionnotification(anywheresoftware.b4a.BA _ba) throws Exception{
try {
if (_sessionnotificationvisible) { 
return "";};
if (_pushnativenotificationwithid(_ba,"session_native_nobadge","Estado de sesión",2,"LartApp sin sesión","Toque para iniciar sesión.","session",(Object)(mostCurrent._activity_cloud_login.getObject()),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,(int) (1),anywheresoftware.b4a.keywords.Common.False,_sessionnotificationid)) { 
_sessionnotificationvisible = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e5) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e5);
_lognotificationerror(_ba,"showSessionNotification");
 };
return "";
}
/**
 * Posts the silent "receiving event" notification under the fixed wake id, opening main. There is
 * no visibility flag, so each call reposts and replaces it. It is removed by
 * _clearwakenotification.
 */
public static String  _showwakenotification(anywheresoftware.b4a.BA _ba) throws Exception{
try {
_pushnativenotificationwithid(_ba,"wake_native_nobadge","Recepción de eventos",3,"LartApp","Recibiendo evento...","wake",(Object)(mostCurrent._main.getObject()),anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.True,(int) (1),anywheresoftware.b4a.keywords.Common.False,_wakenotificationid);
 } 
       catch (Exception e5) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e5);
_lognotificationerror(_ba,"showWakeNotification");
 };
return "";
}
/**
 * Only clears the session notification. _clearsessionnotification catches its own cancel failure,
 * so this catch sees only what escapes that handler.
 */
public static String  _updatesessionstate(anywheresoftware.b4a.BA _ba) throws Exception{
try {
_clearsessionnotification(_ba);
 } 
       catch (Exception e3) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e3);
anywheresoftware.b4a.keywords.Common.LogImpl("15505037",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
}

/*
 * Receives Firebase Cloud Messaging pushes in an Android service and passes their payload to the
 * app's linker service, writing each step to a debug log file. The nested receiver wraps each
 * incoming intent and starts the service. onCreate builds the shared process BA once per process
 * and raises service_create, which initializes ler, the notification and sound managers, and the
 * fm message wrapper. A start raises service_start, which subscribes to topics, hands the intent
 * to fm, then stops automatic foreground mode. Incoming messages reach _fm_messagearrived, which
 * shows a wake notification, starts the linker and forwards any message body to it.
 */
package com.cyvobex.lartappnet;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.FirebaseNotificationsService;
import anywheresoftware.b4a.objects.ServiceHelper;

public class firebasemessaging extends android.app.Service {
    /**
     * Keeps the original broadcast as the "b4a_internal_intent" extra on a new intent aimed at
     * this service, so the service can recover it when handling the start.
     */
    public static class firebasemessaging_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (firebasemessaging) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, firebasemessaging.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            // The false argument and BA.class are passed through unchanged; the helper decides how
            // the service is actually started from a receiver context.
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
        }

    }
    /**
     * Points to the live service instance between onCreate and onDestroy, and is null otherwise;
     * static subs reach the module fields through it.
     */
    static firebasemessaging mostCurrent;
	/**
	 * Shared by every instance in the process and created only once, so it keeps its state across
	 * service restarts.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return firebasemessaging.class;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process takes this branch, so process globals and sub
        // loading run once even if the service is destroyed and created again.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.firebasemessaging");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Looks up the package's main class by reflection and runs its process-global
                // initialization; any failure becomes a RuntimeException and aborts service
                // creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills processBA.htSubs, which handleStart reads to find service_start and its
            // parameter count.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.firebasemessaging", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // The create event is raised here only when the starter helper allows it; otherwise the
        // deferred runnable in onStartCommand raises it.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (firebasemessaging) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Routes the legacy start callback through onStartCommand, using zero for both flags and
		// startId.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper accepts the runnable, handleStart runs through it; on the deferred path,
    	// service_create is raised first so the create event still comes before the start event.
    	if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			public void run() {
                handleStart(intent);
            }})) {
			// The starter service is not ready yet; create and start once it is.
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (firebasemessaging) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Tells Android not to recreate the service on its own after killing it; a later broadcast
		// starts it again.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (firebasemessaging) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// Chooses the event form by parameter count: a sub with parameters gets the start
    		// intent wrapped by the helper, and one without gets no arguments.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (firebasemessaging) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        // Clears both instance references after the destroy event has run, so code reading
        // mostCurrent sees null from now on while processBA itself is kept.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Created in _process_globals and initialized with the "fm" event prefix in _service_create, so
 * its events arrive at subs named fm_...
 */
public static FirebaseNotificationsService.FirebaseMessageWrapper _fm = null;
/**
 * Empty until _process_globals assigns the log file name in the internal directory.
 */
public static String _debuglogfile = "";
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
public com.cyvobex.lartappnet.ler _ler = null;
public com.cyvobex.lartappnet.activity_parameter_config _activity_parameter_config = null;
public com.cyvobex.lartappnet.activity_qualifier_config _activity_qualifier_config = null;
public com.cyvobex.lartappnet.activity_state _activity_state = null;
public com.cyvobex.lartappnet.smsdeliveredreceiver _smsdeliveredreceiver = null;
public com.cyvobex.lartappnet.smssentreceiver _smssentreceiver = null;
public com.cyvobex.lartappnet.smsservice _smsservice = null;
public com.cyvobex.lartappnet.soundmanager _soundmanager = null;
public com.cyvobex.lartappnet.visual _visual = null;
public com.cyvobex.lartappnet.httputils2service _httputils2service = null;

/**
 * Runs Service_Start as a resumable state machine, so it can pause at Sleep and continue when
 * resumed.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(com.cyvobex.lartappnet.firebasemessaging parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
com.cyvobex.lartappnet.firebasemessaging parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;
@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

        // Each state is one step of Service_Start; on an exception execution jumps to catchState.
        while (true) {
        try {
            // Path: 0 sets outer catch 15, 3 subscribes, 4 goes to 6 only for an initialized
            // intent, 9 calls HandleIntent under catch 11, then 12, 13 and 16 sleep; 23 leads
            // through 17 to 19 under catch 21, and 22 ends.
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
this.state = 16;
this.catchState = 15;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 15;
_logdebug("Service_Start intent initialized=" +BA.ObjectToString(_startingintent.IsInitialized()));
parent._subscribetotopics();
 break;

case 4:
this.state = 13;
if (_startingintent.IsInitialized()) { 
this.state = 6;
}break;

case 6:
this.state = 7;
this.state = 9;
this.catchState = 11;
break;

// A failure here goes to state 11, which logs it and continues at 12, so the rest of the sub still
// runs.
case 9:
this.state = 12;
this.catchState = 11;
parent._fm.HandleIntent(_startingintent.getObject());
 break;

case 11:
this.state = 12;
this.catchState = 15;
anywheresoftware.b4a.keywords.Common.LogImpl("143319304",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
parent._logdebug("Service_Start HandleIntent exception=" +anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 break;

case 12:
this.state = 13;
this.catchState = 15;
 break;

case 13:
this.state = 16;
 break;

// Reached from any failure while catchState is 15 (subscribing or the initialized check); it logs,
// then jumps to the sleep at 16, skipping intent handling.
case 15:
this.state = 16;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("143319309",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
parent._logdebug("Service_Start exception=" +anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 break;

case 16:
this.state = 17;
this.catchState = 0;
// Sleep(0) returns control and later resumes this object at state 23, so StopAutomaticForeground
// runs in a later pass after the start work above.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 23;
return;
case 23:
this.state = 17;
break;

case 17:
this.state = 22;
this.catchState = 21;
this.state = 19;
break;

case 19:
this.state = 22;
this.catchState = 21;
parent.mostCurrent._service.StopAutomaticForeground();
 break;

// An error while leaving foreground is only logged; the sub still ends at 22.
case 21:
this.state = 22;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("143319316",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
parent._logdebug("Service_Start StopAutomaticForeground exception=" +anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 break;

case 22:
this.state = -1;
this.catchState = 0;
break;
            }
        }
        catch (Exception e) {
            // catchState 0 means no handler is active, so the exception leaves resume; otherwise
            // execution continues at the handler state with the exception stored as LastException.
            if (catchState == 0)
                throw e;
            this.state = catchState;
            processBA.setLastException(e);
        }
        }
    }
}
public static void  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// parent is null, but the state machine reaches only static members through it, which Java
// resolves without dereferencing it.
new ResumableSub_Service_Start(null,_startingintent).resume(processBA, null);
}
/**
 * Every failure is logged and swallowed, and the sub always returns "". Example: data {body=" hi
 * "} gives _body " hi ", whose trimmed length 2 is above 0, so " hi " is forwarded untrimmed.
 */
public static String  _fm_messagearrived(FirebaseNotificationsService.RemoteMessageWrapper _msg) throws Exception{
anywheresoftware.b4a.objects.collections.Map _data = null;
String _body = "";
try {
_data = new anywheresoftware.b4a.objects.collections.Map();
_data = _msg.GetData();
_body = "";
// A missing or uninitialized data map, or one without a "body" key, leaves _body as "".
if (_data.IsInitialized() && _data.ContainsKey((Object)("body"))) { 
_body = BA.ObjectToString(_data.Get((Object)("body")));};
anywheresoftware.b4a.keywords.Common.LogImpl("143581451","fbm.messageArrived: "+_body,0);
_logdebug("MessageArrived data="+_maptologstring(_data));
// The same managers are set up as in _service_create, so a message can be handled with them ready.
mostCurrent._ler._initialize(processBA);
mostCurrent._notificationmanager._init(processBA);
mostCurrent._soundmanager._init(processBA);
mostCurrent._notificationmanager._showwakenotification(processBA);
_logdebug("MessageArrived wake notification shown");
_logdebug("MessageArrived initialized app state. user="+BA.ObjectToString(mostCurrent._ler._configmap.GetDefault((Object)("user"),(Object)(""))));
// Starting the linker before the delayed calls means the queued CheckConnection and newData calls
// have a running target to reach.
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._linker.getObject()));
// CheckConnection is requested for every message, including ones with an empty body.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._linker.getObject()),"CheckConnection");
_logdebug("MessageArrived requested linker CheckConnection");
if (_body.trim().length()>0) { 
_logdebug("MessageArrived forwarding body to linker.newData");
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._linker.getObject()),"newData",(Object)(_body));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("143581469",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_logdebug("MessageArrived exception="+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Puts _sep only between elements: items a, b, c with ", " give "a, b, c"; an empty list makes
 * limit -1, skips the loop and returns "".
 */
public static String  _joinlist(anywheresoftware.b4a.objects.collections.List _items,String _sep) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
{
final int limit = (int) (_items.getSize()-1);
for (_i = 0 ; _i <= limit; _i++) {
if (_i>0) { 
_sb.Append(_sep);};
_sb.Append(BA.ObjectToString(_items.Get(_i)));
 }
};
return _sb.ToString();
}
/**
 * Writes one line per call as date, space, time, space, message; errors only go to the system log,
 * so logging never throws to callers.
 */
public static String  _logdebug(String _msg) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _w = null;
try {
// Both patterns are set on every call so each line uses them whatever format other code set
// earlier.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
_w = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
// Append to the debug log in the internal directory.
_w.Initialize((java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_debuglogfile,anywheresoftware.b4a.keywords.Common.True).getObject()));
// Now is read twice, so the date and time come from two separate clock reads.
_w.WriteLine(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+_msg);
_w.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("143778057","fbm.logDebug error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
return "";
}
/**
 * Formats a map as key=value pairs in index order: {a=1, b=2} becomes "[a=1, b=2]", and an empty
 * map becomes "[]".
 */
public static String  _maptologstring(anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
anywheresoftware.b4a.objects.collections.List _parts = null;
int _i = 0;
Object _k = null;
try {
if (_m.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
return "<uninitialized>";};
_parts = new anywheresoftware.b4a.objects.collections.List();
_parts.Initialize();
{
final int limit = (int) (_m.getSize()-1);
for (_i = 0 ; _i <= limit; _i++) {
_k = _m.GetKeyAt(_i);
_parts.Add((Object)(BA.ObjectToString(_k)+"="+BA.ObjectToString(_m.GetValueAt(_i))));
 }
};
return "["+_joinlist(_parts,", ")+"]";
 } 
       catch (Exception e) {
			// Any failure while formatting yields a "<map error: ...>" string instead of throwing,
			// so the log call using it still runs.
			processBA.setLastException(e);
return "<map error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA))+">";
 }
}
/**
 * Sets the message wrapper and log file name; _fm still needs Initialize in _service_create before
 * use.
 */
public static String  _process_globals() throws Exception{
_fm = new FirebaseNotificationsService.FirebaseMessageWrapper();
_debuglogfile = "fcm-debug.log";
return "";
}
/**
 * Runs each time the service is created; fm is initialized with event prefix "fm", which names the
 * _fm_messagearrived handler.
 */
public static String  _service_create() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("143253761","fbm.create",0);
mostCurrent._ler._initialize(processBA);
mostCurrent._notificationmanager._init(processBA);
mostCurrent._soundmanager._init(processBA);
_fm.Initialize(processBA,"fm");
_logdebug("Service_Create");
return "";
}
public static String  _service_destroy() throws Exception{
_logdebug("Service_Destroy");
return "";
}
/**
 * Subscribes to "general", then to a topic equal to the device's android_id, then to the user
 * topic; a failure in an earlier step skips the later ones because they share one try block.
 */
public static String  _subscribetotopics() throws Exception{
anywheresoftware.b4a.phone.Phone _p = null;
try {
_p = new anywheresoftware.b4a.phone.Phone();
_logdebug("SubscribeToTopics general");
_fm.SubscribeToTopic("general");
_logdebug("SubscribeToTopics android_id="+_p.GetSettings("android_id"));
_fm.SubscribeToTopic(_p.GetSettings("android_id"));
_subscribetouser();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("143384841",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_logdebug("SubscribeToTopics exception="+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
public static String  _subscribetouser() throws Exception{
String _raw = "";
String _u = "";
String _t = "";
try {
// A missing "user" key yields "" and takes the skip path below.
_raw = BA.ObjectToString(mostCurrent._ler._configmap.GetDefault((Object)("user"),(Object)("")));
_u = _raw.toLowerCase().trim();
// An empty or all-space user leaves the user topic unchanged and only logs the skip.
if (_u.length()==0) { 
_logdebug("SubscribeToUser skipped: empty user");
return "";
 };
// Topic names cannot contain '@'.
_t = _u.replace("@","AT");
anywheresoftware.b4a.keywords.Common.LogImpl("143450381","fbm.subscribe("+_t+")",0);
_logdebug("SubscribeToUser raw="+_raw+" topic="+_t);
_fm.SubscribeToTopic(_t);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("143450385",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_logdebug("SubscribeToUser exception="+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
/**
 * Builds the topic with the same lowercase, trim and '@' to "AT" steps as _subscribetouser, so it
 * leaves the topic that subscription made for the current "user" value in the config map.
 */
public static String  _unsubscribetouser() throws Exception{
String _u = "";
String _t = "";
try {
_u = BA.ObjectToString(mostCurrent._ler._configmap.GetDefault((Object)("user"),(Object)("")));
_u = _u.toLowerCase().trim();
// An empty user leaves subscriptions unchanged and only logs the skip.
if (_u.length()==0) { 
_logdebug("UnsubscribeToUser skipped: empty user");
return "";
 };
_t = _u.replace("@","AT");
_logdebug("UnsubscribeToUser topic="+_t);
_fm.UnsubscribeFromTopic(_t);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("143515917",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
_logdebug("UnsubscribeToUser exception="+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
 };
return "";
}
}

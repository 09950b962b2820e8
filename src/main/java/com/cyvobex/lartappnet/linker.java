/*
 * Runs an Android background service that keeps one TCP session with a remote server, logs in with
 * the stored user and password, and turns the server's JSON replies into events for whichever
 * module is registered as callback receiver. Android callbacks (onCreate, onStartCommand,
 * onDestroy) reach service_create, service_start and service_destroy through processBA's event
 * dispatch. service_create must run first because it initialises the tcp client, the duplicate-uid
 * collections and the login timer. All connection and login state sits in static flags shared by
 * the tcp callbacks, the timer tick and the request methods. Every outgoing request passes through
 * send and every incoming frame through newData, and the service reschedules itself with
 * StartServiceAt.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ServiceHelper;

import b4a.example.dateutils;

public class linker extends android.app.Service {
	/**
	 * Forwards any broadcast it receives to the linker service, packing the original intent under
	 * the b4a_internal_intent extra so the start handling can get it back.
	 */
	public static class linker_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (linker) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, linker.class);
			// A null broadcast intent still starts the service, just without the extra.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * The running service instance, set in onCreate and cleared in onDestroy; the static methods
     * reach module references such as _ler, _notificationmanager and _firebasemessaging through
     * it, so they need a live instance.
     */
    static linker mostCurrent;
	/**
	 * Shared by the whole process; onDestroy never clears it, so a re-created service reuses it
	 * together with the static tcp client and flags.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return linker.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
		// Only the first creation in the process builds processBA, runs main's
		// initializeProcessGlobals and loads the event table; later creations skip all three.
		if (processBA == null) {
			processBA = new BA(this, null, null, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.linker");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
                // A reflection failure is rethrown as RuntimeException, so service creation aborts
                // instead of running with uninitialised globals.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Builds htSubs, the name-to-method table that raiseEvent and handleStart look up, for
            // example service_start.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // A fresh ServiceHelper is made on every creation, and processBA.service points at this
        // instance until onDestroy clears it.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.linker", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; the deferred Runnable in
        // onStartCommand raises it just before the first start handling.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (linker) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When StarterHelper.onStartCommand returns true it keeps the Runnable and runs
    	// handleStart itself; the empty statement means nothing else happens here in that case.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			// Otherwise create and start are queued together: service_create is raised, then
			// handleStart, and the Runnable removes its own wait entry when done.
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (linker) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android will not re-create the service by itself after killing it; restarts come from
		// the StartServiceAt calls in service_create and service_destroy.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start only if the sub exists in htSubs; when the sub declares a parameter the
     * intent is first wrapped by handleStartIntent, otherwise it is raised with no arguments.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (linker) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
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
        // service_destroy is raised before mostCurrent and processBA.service are cleared, because
        // it reads mostCurrent._firebasemessaging.
        super.onDestroy();
        BA.LogInfo("** Service (linker) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Binding is refused; the service is used only through start requests.
        return null;
    }
	public anywheresoftware.b4a.keywords.Common __c = null;
	/**
	 * Mirrors the last value reported by tcp_Connected.
	 */
	public static boolean _isconnected = false;
	public static boolean _iswaitingtoconnect = false;
	/**
	 * Set true only when newData sees a login reply of "ok"; cleared by logout, register, restore
	 * and a failed login.
	 */
	public static boolean _islogged = false;
	/**
	 * True between sending the login request and getting its reply; while set, newData treats the
	 * next frame as the login answer.
	 */
	public static boolean _isloggin = false;
	/**
	 * Guard that makes a second login call return at once while one is already running.
	 */
	public static boolean _logininprogress = false;
	/**
	 * Set by send, cleared by newData and tcp_TimeOut.
	 */
	public static boolean _issending = false;
	/**
	 * Empty on success, "connection" when the socket was not usable or timed out, "credentials"
	 * when the server rejected the login.
	 */
	public static String _lastloginerror = "";
	public static boolean _autologinpending = false;
	public static tcpclient _tcp = null;
	/**
	 * Callback receiver: events are raised on _mmodule under the name _meventname + "_" + event,
	 * for example linker_Logged.
	 */
	public static Object _mmodule = null;
	public static String _meventname = "";
	/**
	 * True until the first frame arrives after service_create; while true, send attaches the
	 * device description map.
	 */
	public static boolean _firstdata = false;
	/**
	 * Set by waitConnectStop and checked on every 100 ms turn of the waitConnect loop.
	 */
	public static boolean _cancelwaitconnect = false;
	/**
	 * Set of already delivered msgget uids (uid to time seen); _processedmsggetuidorder keeps the
	 * same uids oldest first so the set can be trimmed to 100.
	 */
	public static anywheresoftware.b4a.objects.collections.Map _processedmsggetuids = null;
	public static anywheresoftware.b4a.objects.collections.List _processedmsggetuidorder = null;
	/**
	 * Fires timerCheckLogin_Tick, which retries login while not logged in.
	 */
	public static anywheresoftware.b4a.objects.Timer _timerchecklogin = null;
	/**
	 * Of these module references, the code here uses _ler (config map, device list, saveconfig),
	 * _notificationmanager, _visual and _firebasemessaging, always through mostCurrent.
	 */
	public dateutils _dateutils = null;
	public com.cyvobex.lartappnet.main _main = null;
	public com.cyvobex.lartappnet.smsreceiver _smsreceiver = null;
	public com.cyvobex.lartappnet.starter _starter = null;
	public com.cyvobex.lartappnet.permissions _permissions = null;
	public com.cyvobex.lartappnet.activity_device _activity_device = null;
	public com.cyvobex.lartappnet.activity_upgrade _activity_upgrade = null;
	public com.cyvobex.lartappnet.notificationmanager _notificationmanager = null;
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
 * State machine for Service_Start: case 3 does the start work inside a try region, case 7 runs
 * after a zero-length sleep, case 5 is the catch handler and case 6 the end.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(com.cyvobex.lartappnet.linker parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
com.cyvobex.lartappnet.linker parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks back into this loop; returning from resume suspends
    // until Sleep or WaitFor calls resume again.
    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// catchState 5 covers states 3 and 7, so an exception thrown there jumps to the logging case
// instead of leaving resume.
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
Common.LogImpl("17208962","linker.start",0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.Service_Start");
mostCurrent._ler._initialize(processBA);
// Starts the HTTP request and the TCP connect; both carry on asynchronously after this sub moves
// on.
_requestarservicio();
_tcp._connect();
// Sleep of 0 hands control back to the message loop and resumes at state 7, so
// StopAutomaticForeground runs after the work queued above.
Common.Sleep(processBA,this,0);
this.state = 7;
return;
case 7:
this.state = 6;
mostCurrent._service.StopAutomaticForeground();
if (true) break;

case 5:
this.state = 6;
// catchState is reset before logging, so an exception inside the handler itself propagates out of
// resume.
this.catchState = 0;
Common.LogImpl("17208970",BA.ObjectToString(Common.LastException(processBA)),0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.Service_Start exception=" + Common.LastException(processBA).getMessage());
if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
if (true) break;

            }
        }
        catch (Exception e0) {
            // With no active catch region the exception escapes; otherwise the loop continues at
            // the handler state with the exception saved for LastException.
            if (this.catchState == 0)
                throw e0;
            this.state = this.catchState;
            processBA.setLastException(e0);
        }
    }
}
}
public static void  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// The parent is null; the state machine reaches everything through static fields and mostCurrent.
new ResumableSub_Service_Start(null,_startingintent).resume(processBA, null);
}
/**
 * Resets every connection and login flag, binds the tcp client's events to this module under the
 * prefix "tcp" (so tcp_Connected, tcp_NewData and tcp_TimeOut below receive them) and makes this
 * module its own callback receiver under "linker". Re-initialising the two uid collections empties
 * them, so duplicate detection starts over on each creation.
 */
public static String  _service_create() throws Exception{
Common.LogImpl("17012353","linker.create",0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.Service_Create");
mostCurrent._ler._initialize(processBA);
_iswaitingtoconnect = false;
_isconnected = false;
_isloggin = false;
_logininprogress = false;
_islogged = false;
_issending = false;
_lastloginerror = "";
_autologinpending = false;
_tcp._initialize(processBA,linker.getObject(),"tcp");
_mmodule = ((Object)(linker.getObject()));
_meventname = "linker";
_firstdata = true;
_processedmsggetuids.Initialize();
_processedmsggetuidorder.Initialize();
// The first tick comes after 1000 ms; each tick then raises the interval to 62000 ms.
_timerchecklogin.Initialize(processBA,"timerCheckLogin",(long) (1000));
_timerchecklogin.setEnabled(Common.True);
// Schedules another start 3,600,000 ms (one hour) from now, with the device woken if it sleeps.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"linker", DateTime.getNow()+3600000,Common.True);
return "";
}
/**
 * The restart two minutes ahead (120,000 ms) is scheduled before disconnecting, so an exception in
 * _disconnect does not stop it; any exception is logged and not rethrown.
 */
public static String  _service_destroy() throws Exception{
try {
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.Service_Destroy scheduling restart");
Common.StartServiceAt(processBA,"linker", DateTime.getNow()+120000,Common.True);
_tcp._disconnect();
Common.LogImpl("17274501","linker.destroy",0);
} 
       catch (Exception e14) {
			processBA.setLastException(e14); Common.LogImpl("17274503",BA.ObjectToString(Common.LastException(processBA)),0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.Service_Destroy exception=" + Common.LastException(processBA).getMessage());
}
return "";
}
/**
 * Empty handler; the job finished by requestarServicio is received by its WaitFor on jobdone
 * instead.
 */
public static void  _jobdone(com.cyvobex.lartappnet.httpjob _j) throws Exception{
}
public static void  _requestarservicio() throws Exception{
new ResumableSub_requestarServicio(null).resume(processBA, null);
}
/**
 * Starts one HTTP download, suspends until the jobdone event whose sender is this job arrives,
 * then releases the job without reading its result.
 */
public static class ResumableSub_requestarServicio extends BA.ResumableSub {
public ResumableSub_requestarServicio(com.cyvobex.lartappnet.linker parent) {
this.parent = parent;
}
com.cyvobex.lartappnet.linker parent;
com.cyvobex.lartappnet.httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
Common.LogImpl("17143425","requestarServicio",0);
_j = new httpjob();
_j._initialize(processBA,"",linker.getObject());
_j._download("relay.example");
Common.WaitFor("jobdone", processBA, this, (Object)(_j));
return;
case 1:
this.state = -1;
// result[0] is the job passed with the jobdone event.
_j = (com.cyvobex.lartappnet.httpjob) result[0];
_j._release();
if (true) break;

            }
        }
    } 
}
/**
 * Replaces the single callback receiver: after setCallbackReceiver(m, "x") events go to m as
 * x_Logged, x_MsgGet and so on; the previous receiver gets nothing more.
 */
public static String  _setcallbackreceiver(Object _m,String _e) throws Exception{
_mmodule = _m;
_meventname = _e;
return "";
}
/**
 * Records the new socket state; a drop clears the login-progress flags so the next login is not
 * refused by its re-entry guard. On connect, a login is started whenever a user name is stored.
 * The validated value is only logged, defaulting to True when absent.
 */
public static String  _tcp_connected(boolean _isconnectednow) throws Exception{
Common.LogImpl("18912897","linker.connected " + BA.ObjectToString(_isconnectednow),0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.tcp_Connected=" + BA.ObjectToString(_isconnectednow) + " validated=" + BA.ObjectToString(mostCurrent._ler._configmap.GetDefault((Object)("validated"),(Object)(Common.True))));
_isconnected = _isconnectednow;
if (_isconnectednow==Common.False) {
_logininprogress = false;
_isloggin = false;
};
Common.LogImpl("18912905","linker.validated: " + BA.ObjectToString(mostCurrent._ler._configmap.GetDefault((Object)("validated"),(Object)(Common.True))),0);
if (_isconnected) {
if ((mostCurrent._ler._configmap.GetDefault((Object)("user"),(Object)(""))).equals("") == false) {
_login();
};
};
_connectedstateupdate();
return "";
}
/**
 * If a login was waiting it fails with "connection" and Logged(False); the TimeOut event is then
 * passed on to the receiver and the sending flag cleared.
 */
public static String  _tcp_timeout() throws Exception{
Common.LogImpl("19043969","linker.TimeOut",0);
if (_logininprogress || _isloggin) {
_logininprogress = false;
_isloggin = false;
_lastloginerror = "connection";
_autologinpending = false;
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.login timeout");
_dispatchevent("Logged",(Object)(Common.False));
};
if (Common.SubExists(processBA,_mmodule,_meventname + "_TimeOut")) {
Common.CallSubNew(processBA,_mmodule,_meventname + "_TimeOut");};
_issending = false;
return "";
}
/**
 * Raises the receiver's sub with one argument, for example Logged with receiver name "linker"
 * calls linker_Logged; if that sub does not exist the event is dropped.
 */
public static String  _dispatchevent(String _eventname,Object _value) throws Exception{
if (Common.SubExists(processBA,_mmodule,_meventname + "_" + _eventname)) {
Common.CallSubNew2(processBA,_mmodule,_meventname + "_" + _eventname,_value);};
return "";
}
/**
 * While not logged in and a user name is stored, each tick starts a login; the re-entry guard in
 * login stops overlapping attempts. After the first tick at 1 s, ticks come every 62 s.
 */
public static String  _timerchecklogin_tick() throws Exception{
Common.LogImpl("17077889","linker.timerCheckLogin",0);
if (_islogged) {

}else {
if ((mostCurrent._ler._configmap.GetDefault((Object)("user"),(Object)(""))).equals("") == false) {
_login();
};
};
_timerchecklogin.setInterval((long) (60000+2000));
return "";
}
/**
 * Frames of two characters or fewer, such as "{}" or a bare line break, are ignored.
 */
public static String  _tcp_newdata(String _data) throws Exception{
Common.LogImpl("18978433","linker.tcp_NewData",0);
if (_data.length()>2) {
_newdata(_data);};
return "";
}
/**
 * The call returns to its caller when the loop first sleeps, so code after _waitconnect runs while
 * the wait goes on; when already connected it completes before returning.
 */
public static void  _waitconnect() throws Exception{
new ResumableSub_waitConnect(null).resume(processBA, null);
}
// Checks the TCP connection up to 101 times, 100 ms apart, until connected or cancelled.
public static class ResumableSub_waitConnect extends BA.ResumableSub {
public ResumableSub_waitConnect(com.cyvobex.lartappnet.linker parent) {
this.parent = parent;
}
com.cyvobex.lartappnet.linker parent;
int _i = 0;
int step5;
int limit5;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_i = (int) (0);
Common.LogImpl("17602177","linker.waitConnect.start",0);
_iswaitingtoconnect = Common.True;
_cancelwaitconnect = Common.False;
if (true) break;

case 1:
this.state = 6;
// Initialises the tcp client if needed, with the same "tcp" event prefix as service_create.
if (_tcp.IsInitialized()==Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
_tcp._initialize(processBA,linker.getObject(),"tcp");
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 30;
// Already connected: jumps straight to state 30, which only clears the waiting flag.
if (_tcp._isconnected==Common.False) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 13;
// Starts a reconnect only when no connect is under way, with a reconnect delay of 1, so an ongoing
// attempt is not restarted.
if (_tcp._isconnecting==Common.False) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_tcp._timetoreconnect = (int) (1);
_tcp._reconnect();
if (true) break;

case 13:
this.state = 14;
_i = (int) (0);
if (true) break;

case 14:
this.state = 29;
this.step5 = 1;
// With i running 0 to 100 and a 100 ms sleep per turn, the wait lasts at most about 10.1 s.
this.limit5 = (int) (100);
_i = (int) (0) ;
this.state = 31;
if (true) break;

case 16:
this.state = 17;
if (true) break;

case 17:
this.state = 22;
// Both a successful connection and a cancel request leave the loop through state 29.
if (_tcp._isconnected) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 22;
this.state = 29;
if (true) break;

case 22:
this.state = 23;
if (true) break;

case 23:
this.state = 28;
if (_cancelwaitconnect) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 28;
this.state = 29;
if (true) break;

case 28:
this.state = 32;
Common.Sleep(processBA,this,100);
this.state = 33;
return;
case 33:
this.state = 32;
if (true) break;

case 29:
this.state = 30;
if (true) break;

case 30:
this.state = -1;
// Every exit path, including an immediate one when already connected, passes here and clears the
// waiting flag.
_iswaitingtoconnect = Common.False;
Common.LogImpl("17602194","linker.waitConnect.stop",0);
if (true) break;

case 31:
this.state = 29;
// Loop test for the counted loop: with step 1 it keeps going while i is at most 100.
if ((step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5)) this.state = 16;
if (true) break;

case 32:
this.state = 31;
_i = _i + step5 ;
if (true) break;
            }
        }
    } 
}
public static String  _waitconnectstop() throws Exception{
_cancelwaitconnect = Common.True;
return "";
}
/**
 * Wraps a request in the envelope the server expects: id is the stored user in lower case, key the
 * stored password and ts the current time in whole seconds, for example 12,345,678 ms gives 12345.
 * The caller's entries are copied afterwards, so a caller key named id, key, ts or phone replaces
 * the envelope value. Always returns True once the text is handed to the tcp client.
 */
public static boolean  _send(anywheresoftware.b4a.objects.collections.Map _datatosend) throws Exception{
double _timestamp = 0;
String _user = "";
String _key = "";
anywheresoftware.b4a.objects.collections.Map _send = null;
anywheresoftware.b4a.phone.Phone _p = null;
anywheresoftware.b4a.phone.PackageManagerWrapper _pm = null;
anywheresoftware.b4a.objects.collections.Map _phone = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _g = null;
_timestamp = DateTime.getNow();
_timestamp = _timestamp/(double)1000;
_user = BA.ObjectToString(mostCurrent._ler._configmap.Get((Object)("user")));
_user = _user.toLowerCase();
_key = BA.ObjectToString(mostCurrent._ler._configmap.Get((Object)("password")));
_send = new anywheresoftware.b4a.objects.collections.Map();
_send.Initialize();
_send.Put((Object)("id"),(Object)(_user));
_send.Put((Object)("key"),(Object)(_key));
_send.Put((Object)("ts"),(Object)((int) (_timestamp)));
// Only until the first frame is received, the request also carries a phone map describing the
// device and app.
if (_firstdata==Common.True) { 
_p = new anywheresoftware.b4a.phone.Phone();
_pm = new anywheresoftware.b4a.phone.PackageManagerWrapper();
_phone = new anywheresoftware.b4a.objects.collections.Map();
_phone.Initialize();
_phone.Put((Object)("android_id"),(Object)(_p.GetSettings("android_id")));
_phone.Put((Object)("sdkVersion"),(Object)(_p.getSdkVersion()));
_phone.Put((Object)("packageName"),(Object)("com.cyvobex.lartappnet"));
_phone.Put((Object)("app"),(Object)("LartApp Net"));
_phone.Put((Object)("version"),(Object)(_pm.GetVersionName("com.cyvobex.lartappnet")));
_send.Put((Object)("phone"),(Object)(_phone.getObject()));
 };
{
final int step29 = 1;
// An empty caller map gives a limit of -1, so nothing is copied.
final int limit29 = (int) (_datatosend.getSize()-1);
for (_i = (int) (0) ; (step29 > 0 && _i <= limit29) || (step29 < 0 && _i >= limit29); _i = ((int)(0 + _i + step29)) ) {
_send.Put(_datatosend.GetKeyAt(_i),_datatosend.GetValueAt(_i));
 }
};
_g = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_g.Initialize(_send);
// The payload carries the user's key, so it is not written to the log.
Common.LogImpl("17405613","linker.send",0);
// The whole envelope goes out as one JSON text.
_tcp._senddata(_g.ToString());
_issending = Common.True;
_connectedstateupdate();
return Common.True;
}
/**
 * Handles one server frame: invalid JSON leaves _mapdata empty, so no branch below matches but the
 * sending and first-data flags are still cleared and the state display refreshed. Keys are checked
 * independently, so one frame can carry several answers.
 */
public static String  _newdata(String _msg) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.objects.collections.Map _mapdata = null;
anywheresoftware.b4a.objects.collections.Map _ask = null;
anywheresoftware.b4a.objects.collections.JSONParser _js = null;
anywheresoftware.b4a.objects.collections.Map _mapx = null;
String _text = "";
String _from = "";
String _uid = "";
boolean _found = false;
int _i = 0;
com.cyvobex.lartappnet.device _x = null;
anywheresoftware.b4a.objects.collections.List _list = null;
String _strlog = "";
_jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_mapdata = new anywheresoftware.b4a.objects.collections.Map();
_ask = new anywheresoftware.b4a.objects.collections.Map();
Common.LogImpl("17471111","linker.newdata",0);
_issending = Common.False;
_firstdata = Common.False;
_mapdata.Initialize();
try {
_js = new anywheresoftware.b4a.objects.collections.JSONParser();
_mapx = new anywheresoftware.b4a.objects.collections.Map();
_js.Initialize(_msg);
_mapx = _js.NextObject();
// NextObject can yield null, in which case the empty map stays.
if (_mapx!= null) { 
_mapdata = _mapx;
 };
 } 
       catch (Exception e19) {
			processBA.setLastException(e19); 
Common.LogImpl("17471129","JSON inválido: " + _msg,0);
 };
try {
Common.LogImpl("17471133","linker.newData: " + _msg,0);
mostCurrent._notificationmanager._clearwakenotification(processBA);
// While a login is awaited, this frame is taken as its answer whatever else it holds; a missing
// login key counts as failure via the "bad" default.
if (_isloggin==Common.True) { 
_isloggin = Common.False;
_logininprogress = Common.False;
Common.LogImpl("17471139","linker.toi logueando",0);
if ((_mapdata.GetDefault((Object)("login"),(Object)("bad"))).equals("ok")) { 
_islogged = Common.True;
_lastloginerror = "";
 }else {
_islogged = Common.False;
_lastloginerror = "credentials";
 };
if (_islogged) { 
// validated is set only on success, but the config is saved in both cases.
mostCurrent._ler._configmap.Put((Object)("validated"),(Object)(Common.True));
 };
mostCurrent._ler._saveconfig(processBA);
_dispatchevent("Logged",(Object)(_islogged));
// SubscribeToUser is queued after every login answer, successful or not.
Common.CallSubDelayed(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"SubscribeToUser");
 };
// A server logout ends the session: the socket is closed and validated stored as False.
if (_mapdata.ContainsKey((Object)("logout"))) { 
_islogged = Common.False;
_tcp._disconnect();
mostCurrent._ler._configmap.Put((Object)("validated"),(Object)(Common.False));
mostCurrent._ler._saveconfig(processBA);
_dispatchevent("Logout",(Object)(Common.True));
 };
if (_mapdata.ContainsKey((Object)("register"))) { 
_islogged = Common.False;
mostCurrent._ler._configmap.Put((Object)("validated"),(Object)(Common.False));
mostCurrent._ler._saveconfig(processBA);
// Register result codes: 1 for "ok", 2 for "entitie allready exist", 3 for anything else; register
// itself also reports 3 when not connected.
_dispatchevent("Register",(Object)((_mapdata.Get((Object)("register"))).equals("ok") ? 1 : (_mapdata.Get((Object)("register"))).equals("entitie allready exist") ? 2 : 3));
 };
if (_mapdata.ContainsKey((Object)("restore"))) { 
Common.LogImpl("17471174","linker.es un restore",0);
_islogged = Common.False;
mostCurrent._ler._configmap.Put((Object)("validated"),(Object)(Common.False));
mostCurrent._ler._saveconfig(processBA);
_dispatchevent("Restore",(Object)((_mapdata.Get((Object)("restore"))).equals("ok")));
 };
// The keys below are acted on only while logged in, which can include a login accepted earlier in
// this same frame.
if (_islogged) { 
if (_mapdata.ContainsKey((Object)("setkey"))) { 
_dispatchevent("SetKey",(Object)((_mapdata.Get((Object)("setkey"))).equals("ok")));
 };
if (_mapdata.ContainsKey((Object)("msgget"))) { 
_mapx = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mapdata.Get((Object)("msgget"))));
_from = BA.ObjectToString(_mapx.Get((Object)("from")));
_text = BA.ObjectToString(_mapx.Get((Object)("content")));
_uid = BA.ObjectToString(_mapx.Get((Object)("uid")));
// A uid already delivered is confirmed again but not handed to any device or receiver a second
// time.
if (_hasprocessedmsgget(_uid)==Common.True) { 
Common.LogImpl("17471205","linker.msgget duplicado: " + _uid,0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.msgget duplicate uid=" + _uid);
_msgconfirm(_uid);
 }else {
_found = Common.False;
{
final int step73 = 1;
final int limit73 = (int) (mostCurrent._ler._devicelist.getSize()-1);
// Every device whose checkid accepts the sender gets the text, so more than one device can receive
// the same message.
for (_i = (int) (0); (step73 > 0 && _i <= limit73) || (step73 < 0 && _i >= limit73); _i = ((int)(0 + _i + step73))) {
_x = (com.cyvobex.lartappnet.device)(mostCurrent._ler._devicelist.Get(_i));
if (_x._checkid(_from)==Common.True) { 
_x._receive(_text);
_found = Common.True;
 };
 }
};
// Messages from "admin" never raise a notification; the text "info" is answered with the stored
// user name.
if ((_from).equals("admin")) { 
if ((_text).equals("info")) { 
_msgpush("admin","user: " + BA.ObjectToString(mostCurrent._ler._configmap.Get((Object)("user"))));
 };
_found = Common.True;
 };
// A sender matching no device raises a notification; text containing "friend request" opens the
// requests screen, anything else the friends screen.
if (_found==Common.False) { 
Common.LogImpl("17471224","No se quien es",0);
if (_text.indexOf("friend request")>-1) { 
Common.LogImpl("17471226","request",0);
mostCurrent._notificationmanager._pushnotification(processBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(Common.LoadBitmap(Common.File.getDirAssets(),"icon_app.png")),"Solicitud pendiente: " + _from,"El equipo " + _from + " intenta comunicarse con su teléfono.",_from,(Object)(activity_cloud_requests.getObject()));
 }else {
Common.LogImpl("17471229","friend",0);
mostCurrent._notificationmanager._pushnotification(processBA,(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(Common.LoadBitmap(Common.File.getDirAssets(),"icon_app.png")),"Solicitud pendiente: " + _from,"El equipo " + _from + " intenta comunicarse con su teléfono.",_from,(Object)(activity_cloud_friends.getObject()));
 };
 };
// The uid is remembered before confirming, so a resend of this message is caught by the duplicate
// check above.
_rememberprocessedmsgget(_uid);
_msgconfirm(_uid);
if (Common.SubExists(processBA,_mmodule,_meventname + "_MsgGet")) {
Common.CallSubNew3(processBA,_mmodule,_meventname + "_MsgGet",(Object)(Common.True),(Object)(_text));};
 };
 };
// Server acknowledgement of a sent message: MsgSend is raised with True and the uid.
if (_mapdata.ContainsKey((Object)("msgsend"))) { 
_mapx = new anywheresoftware.b4a.objects.collections.Map();
_mapx = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mapdata.Get((Object)("msgsend"))));
_uid = BA.ObjectToString(_mapx.Get((Object)("uid")));
if (Common.SubExists(processBA,_mmodule,_meventname + "_MsgSend")) {
Common.CallSubNew3(processBA,_mmodule,_meventname + "_MsgSend",(Object)(Common.True),(Object)(_uid));};
 };
// msgconfirm replies need no handling
if (_mapdata.ContainsKey((Object)("friends"))) { 
_mapx = new anywheresoftware.b4a.objects.collections.Map();
_mapx = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mapdata.Get((Object)("friends"))));
// A list in the friends answer goes to GetFriends; add and remove answers raise FriendAdded and
// FriendRemoved.
if (_mapx.ContainsKey((Object)("list"))) { 
_list = new anywheresoftware.b4a.objects.collections.List();
_list.Initialize();
_list = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapx.Get((Object)("list"))));
if (Common.SubExists(processBA,_mmodule,_meventname + "_GetFriends")) {
Common.CallSubNew3(processBA,_mmodule,_meventname + "_GetFriends",(Object)(Common.True),(Object)(_list));};
 };
if (_mapx.ContainsKey((Object)("add"))) { 
_dispatchevent("FriendAdded",(Object)(Common.True));
 };
if (_mapx.ContainsKey((Object)("remove"))) { 
_dispatchevent("FriendRemoved",(Object)(Common.True));
 };
 };
if (_mapdata.ContainsKey((Object)("requests"))) { 
_mapx = new anywheresoftware.b4a.objects.collections.Map();
_mapx = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mapdata.Get((Object)("requests"))));
if (_mapx.ContainsKey((Object)("list"))) { 
_list = new anywheresoftware.b4a.objects.collections.List();
_list.Initialize();
_list = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapx.Get((Object)("list"))));
if (Common.SubExists(processBA,_mmodule,_meventname + "_GetRequests")) {
Common.CallSubNew3(processBA,_mmodule,_meventname + "_GetRequests",(Object)(Common.True),(Object)(_list));};
 };
if (_mapx.ContainsKey((Object)("cancel"))) { 
_dispatchevent("RequestCanceled",(Object)(Common.True));
 };
if (_mapx.ContainsKey((Object)("accept"))) { 
_dispatchevent("RequestAccepted",(Object)(Common.True));
 };
// A notification key in the requests answer only sets a flag in the visual module.
if (_mapx.ContainsKey((Object)("notification"))) { 
mostCurrent._visual._requestnotificationvisibility = Common.True;
 };
 };
 };
 } 
       catch (Exception e234) {
			processBA.setLastException(e234); 
Common.LogImpl("17471292","linker.newData Exception",0);
_strlog = BA.ObjectToString(Common.LastException(processBA));
Common.LogImpl("17471293",_strlog,0);
 };
_connectedstateupdate();
return "";
}
/**
 * Stops the login timer and clears all login state, so no automatic login happens until the timer
 * is enabled again; the socket is reconnected rather than left closed.
 */
public static String  _logout() throws Exception{
Common.LogImpl("17536641","linker.logout",0);
_timerchecklogin.setInterval((long) (60000));
_timerchecklogin.setEnabled(Common.False);
_logininprogress = Common.False;
_isloggin = Common.False;
_islogged = Common.False;
_issending = Common.False;
mostCurrent._ler._configmap.Put((Object)("validated"),(Object)(Common.False));
mostCurrent._ler._saveconfig(processBA);
_dispatchevent("Logout",(Object)(Common.True));
_tcp._reconnect();
_connectedstateupdate();
return "";
}
/**
 * Refreshes the session notification and the cloud icon; called after almost every change of
 * connection or login state.
 */
public static String  _connectedstateupdate() throws Exception{
Common.LogImpl("18847361","linker.connectedStateUpdate",0);
mostCurrent._notificationmanager._updatesessionstate(processBA);
mostCurrent._visual._updatecloudicon(processBA);
return "";
}
/**
 * Starts one login attempt: the guard refuses a second attempt while one runs. If the socket is
 * not connected at the check the attempt fails with "connection" and Logged(False); otherwise
 * {"login": true} is sent through send, which adds the credentials, and the answer is handled in
 * newData or, on timeout, in tcp_TimeOut.
 */
public static String  _login() throws Exception{
anywheresoftware.b4a.objects.collections.Map _datatosend = null;
Common.LogImpl("17798785","linker.login",0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.login start tcpConnected=" + BA.ObjectToString(_tcp._isconnected) + " tcpConnecting=" + BA.ObjectToString(_tcp._isconnecting));
if (_logininprogress==Common.True) { 
Common.LogImpl("17798788","linker.login ignored: already in progress",0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.login ignored: already in progress");
return "";
 };
_logininprogress = Common.True;
_lastloginerror = "";
_waitconnect();
if (_tcp._isconnected==Common.False) { 
_logininprogress = Common.False;
_isloggin = Common.False;
_autologinpending = Common.False;
_lastloginerror = "connection";
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.login failed: tcp not connected");
_dispatchevent("Logged",(Object)(Common.False));
 }else {
_autologinpending = Common.False;
_isloggin = Common.True;
_islogged = Common.False;
_issending = Common.False;
_datatosend = new anywheresoftware.b4a.objects.collections.Map();
_datatosend.Initialize();
_datatosend.Put((Object)("login"),(Object)(Common.True));
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.login sending login");
_send(_datatosend);
 };
_connectedstateupdate();
return "";
}
/**
 * Sends {"register": {"type": "user"}} after storing validated as False; the interval change does
 * not enable the timer. The answer is turned into a Register code in newData.
 */
public static String  _register() throws Exception{
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.Map _type = null;
Common.LogImpl("17929857","linker.register",0);
_timerchecklogin.setInterval((long) (60000));
_waitconnect();
if (_tcp._isconnected==Common.False) { 
_dispatchevent("Register",(Object)(3));
 }else {
mostCurrent._ler._configmap.Put((Object)("validated"),(Object)(Common.False));
mostCurrent._ler._saveconfig(processBA);
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_type = new anywheresoftware.b4a.objects.collections.Map();
_type.Initialize();
_type.Put((Object)("type"),(Object)("user"));
_data.Put((Object)("register"),(Object)(_type.getObject()));
_send(_data);
 };
return "";
}
/**
 * Same shape as register but under the restore key; not being connected reports Restore(False).
 */
public static String  _restore() throws Exception{
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.Map _type = null;
Common.LogImpl("17995393","linker.restore",0);
_timerchecklogin.setInterval((long) (60000));
_waitconnect();
if (_tcp._isconnected==Common.False) { 
_dispatchevent("Restore",(Object)(Common.False));
 }else {
mostCurrent._ler._configmap.Put((Object)("validated"),(Object)(Common.False));
mostCurrent._ler._saveconfig(processBA);
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_type = new anywheresoftware.b4a.objects.collections.Map();
_type.Initialize();
_type.Put((Object)("type"),(Object)("user"));
_data.Put((Object)("restore"),(Object)(_type.getObject()));
_send(_data);
 };
return "";
}
/**
 * Sends the new value under setkey; its answer raises SetKey only while logged in.
 */
public static String  _setkey(String _key) throws Exception{
anywheresoftware.b4a.objects.collections.Map _send1 = null;
Common.LogImpl("18060929","linker.setkey",0);
_waitconnect();
if (_tcp._isconnected==Common.False) { 
_dispatchevent("SetKey",(Object)(Common.False));
 }else {
_send1 = new anywheresoftware.b4a.objects.collections.Map();
_send1.Initialize();
_send1.Put((Object)("setkey"),(Object)(_key));
_send(_send1);
 };
return "";
}
/**
 * Sends a message to another user: when not logged in or not connected, MsgSend(False, Null) is
 * raised at once; otherwise the recipient is lower-cased and lifeTime is 120.
 */
public static String  _msgpush(String _to,String _msg) throws Exception{
anywheresoftware.b4a.objects.collections.Map _data = null;
if (_islogged==Common.False) { 
if (Common.SubExists(processBA,_mmodule,_meventname + "_MsgSend")) {
Common.CallSubNew3(processBA,_mmodule,_meventname + "_MsgSend",(Object)(Common.False),Common.Null);};
 }else {
_waitconnect();
if (_tcp._isconnected==Common.False) { 
if (Common.SubExists(processBA,_mmodule,_meventname + "_MsgSend")) {
Common.CallSubNew3(processBA,_mmodule,_meventname + "_MsgSend",(Object)(Common.False),Common.Null);};
 }else {
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put((Object)("to"),(Object)(_to.toLowerCase()));
_data.Put((Object)("msg"),(Object)(_msg));
_data.Put((Object)("lifeTime"),(Object)(120));
_msgsend(_data);
 };
 };
return "";
}
/**
 * Sent whether or not the connection came up; the answer raises FriendRemoved.
 */
public static String  _friendremove(String _user) throws Exception{
anywheresoftware.b4a.objects.collections.Map _send2 = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
Common.LogImpl("18585217","linker.friendRemove",0);
_waitconnect();
_send2 = new anywheresoftware.b4a.objects.collections.Map();
_send2.Initialize();
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put((Object)("remove"),(Object)(_user));
_send2.Put((Object)("friends"),(Object)(_data.getObject()));
_send(_send2);
return "";
}
/**
 * Wraps an already built message map under msgsend and sends it.
 */
public static String  _msgsend(anywheresoftware.b4a.objects.collections.Map _data) throws Exception{
anywheresoftware.b4a.objects.collections.Map _send3 = null;
_send3 = new anywheresoftware.b4a.objects.collections.Map();
_send3.Initialize();
_send3.Put((Object)("msgsend"),(Object)(_data.getObject()));
_send(_send3);
return "";
}
/**
 * Acknowledges a received message by uid; newData calls it for both new and duplicate uids.
 */
public static String  _msgconfirm(String _uid) throws Exception{
anywheresoftware.b4a.objects.collections.Map _send4 = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
Common.LogImpl("18257537","linker.msgconfirm",0);
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put((Object)("uid"),(Object)(_uid));
_send4 = new anywheresoftware.b4a.objects.collections.Map();
_send4.Initialize();
_send4.Put((Object)("msgconfirm"),(Object)(_data.getObject()));
_send(_send4);
Common.LogImpl("18257545","linker.msgconfirm yeah",0);
return "";
}
/**
 * Asks for pending messages, with an empty string as the value.
 */
public static String  _msgget() throws Exception{
anywheresoftware.b4a.objects.collections.Map _send9 = null;
_send9 = new anywheresoftware.b4a.objects.collections.Map();
_send9.Initialize();
_send9.Put((Object)("msgget"),(Object)(""));
_send(_send9);
return "";
}
/**
 * Requests the friend list, sent as the text "[]" under list; not connected gives
 * GetFriends(False, Null).
 */
public static String  _getfriends() throws Exception{
anywheresoftware.b4a.objects.collections.Map _send5 = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
Common.LogImpl("18519681","linker.getFriends",0);
_waitconnect();
if (_tcp._isconnected==Common.False) { 
if (Common.SubExists(processBA,_mmodule,_meventname + "_GetFriends")) {
Common.CallSubNew3(processBA,_mmodule,_meventname + "_GetFriends",(Object)(Common.False),Common.Null);};
 }else {
_send5 = new anywheresoftware.b4a.objects.collections.Map();
_send5.Initialize();
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put((Object)("list"),(Object)("[]"));
_send5.Put((Object)("friends"),(Object)(_data.getObject()));
_send(_send5);
 };
return "";
}
/**
 * Same as getFriends for pending requests, answered through GetRequests.
 */
public static String  _getrequests() throws Exception{
anywheresoftware.b4a.objects.collections.Map _send6 = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
Common.LogImpl("18650753","linker.getRequests",0);
_waitconnect();
if (_tcp._isconnected==Common.False) { 
if (Common.SubExists(processBA,_mmodule,_meventname + "_GetRequests")) {
Common.CallSubNew3(processBA,_mmodule,_meventname + "_GetRequests",(Object)(Common.False),Common.Null);};
 }else {
_send6 = new anywheresoftware.b4a.objects.collections.Map();
_send6.Initialize();
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put((Object)("list"),(Object)("[]"));
_send6.Put((Object)("requests"),(Object)(_data.getObject()));
_send(_send6);
 };
return "";
}
/**
 * Accepts a request from the given user; sent without checking the connection, answered by
 * RequestAccepted.
 */
public static String  _requestsaccept(String _user) throws Exception{
anywheresoftware.b4a.objects.collections.Map _send7 = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
Common.LogImpl("18716289","linker.requestsAccept: " + _user,0);
_waitconnect();
_send7 = new anywheresoftware.b4a.objects.collections.Map();
_send7.Initialize();
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put((Object)("accept"),(Object)(_user));
_send7.Put((Object)("requests"),(Object)(_data.getObject()));
_send(_send7);
return "";
}
/**
 * Cancels a request from the given user; sent without checking the connection, answered by
 * RequestCanceled.
 */
public static String  _requestscancel(String _user) throws Exception{
anywheresoftware.b4a.objects.collections.Map _send8 = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
Common.LogImpl("18781825","linker.requestsCancel",0);
_waitconnect();
_send8 = new anywheresoftware.b4a.objects.collections.Map();
_send8.Initialize();
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put((Object)("cancel"),(Object)(_user));
_send8.Put((Object)("requests"),(Object)(_data.getObject()));
_send(_send8);
return "";
}
/**
 * Adds a trimmed uid to the duplicate set; null, blank and already known uids change nothing. When
 * the 101st uid is added, the oldest is dropped from both collections, so the set stays at 100.
 */
public static String  _rememberprocessedmsgget(String _uid) throws Exception{
String _oldestuid = "";
if (_uid== null) { 
return "";};
try {
_uid = _uid.trim();
if (_uid.length()==0) { 
return "";};
// Initialising lazily keeps this working if it is called before service_create has set the
// collections up.
if (_processedmsggetuids.IsInitialized()==Common.False) { 
_processedmsggetuids.Initialize();
 };
if (_processedmsggetuidorder.IsInitialized()==Common.False) { 
_processedmsggetuidorder.Initialize();
 };
if (_processedmsggetuids.ContainsKey((Object)(_uid))) { 
return "";};
_processedmsggetuids.Put((Object)(_uid),(Object)(DateTime.getNow()));
_processedmsggetuidorder.Add((Object)(_uid));
// keep only the 100 most recent uids
while (_processedmsggetuidorder.getSize()>100) {
_oldestuid = BA.ObjectToString(_processedmsggetuidorder.Get((int) (0)));
_processedmsggetuidorder.RemoveAt((int) (0));
_processedmsggetuids.Remove((Object)(_oldestuid));
 }
 } 
       catch (Exception e591) {
			processBA.setLastException(e591); 
Common.LogImpl("18454163","linker.RememberProcessedMsgGet: " + BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
/**
 * Applies the same trimming, so " a1 " and "a1" count as the same uid; null, blank or any error
 * answers False.
 */
public static boolean  _hasprocessedmsgget(String _uid) throws Exception{
if (_uid== null) { 
return Common.False;};
try {
_uid = _uid.trim();
if (_uid.length()==0) { 
return Common.False;};
if (_processedmsggetuids.IsInitialized()==Common.False) { 
_processedmsggetuids.Initialize();
 };
return _processedmsggetuids.ContainsKey((Object)(_uid));
 } 
       catch (Exception e597) {
			processBA.setLastException(e597); 
Common.LogImpl("18388616","linker.HasProcessedMsgGet: " + BA.ObjectToString(Common.LastException(processBA)),0);
return Common.False;
 }
}
/**
 * Does nothing without a stored user, when already logged in, or while a login runs; otherwise
 * marks an automatic login as pending, starts a connect if the socket is idle and then calls
 * login.
 */
public static String  _checkconnection() throws Exception{
Common.LogImpl("17864321","linker.CheckConnection",0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.CheckConnection user=" + BA.ObjectToString(mostCurrent._ler._configmap.GetDefault((Object)("user"),(Object)(""))) + " isLogged=" + BA.ObjectToString(_islogged) + " tcpConnected=" + BA.ObjectToString(_tcp._isconnected));
if ((mostCurrent._ler._configmap.GetDefault((Object)("user"),(Object)(""))).equals("")) { 
return "";};
if (_islogged==Common.False) { 
if (_logininprogress==Common.True) { 
Common.LogImpl("17864326","linker.CheckConnection ignored: login in progress",0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug","linker.CheckConnection ignored: login in progress");
return "";
 };
Common.LogImpl("17864330","isLogged = False",0);
_autologinpending = Common.True;
_connectedstateupdate();
if (_tcp._isconnected==Common.False && _tcp._isconnecting==Common.False) { 
_tcp._connect();
 };
_login();
 };
return "";
}
/**
 * Creates the static objects empty; service_create initialises the tcp client, collections and
 * timer before they are used.
 */
public static String  _process_globals() throws Exception{
_isconnected = false;
_iswaitingtoconnect = false;
_islogged = false;
_isloggin = false;
_logininprogress = false;
_issending = false;
_lastloginerror = "";
_autologinpending = false;
_tcp = new tcpclient();
_mmodule = new Object();
_meventname = "";
_firstdata = false;
_cancelwaitconnect = false;
_processedmsggetuids = new anywheresoftware.b4a.objects.collections.Map();
_processedmsggetuidorder = new anywheresoftware.b4a.objects.collections.List();
_timerchecklogin = new anywheresoftware.b4a.objects.Timer();
return "";
}
}

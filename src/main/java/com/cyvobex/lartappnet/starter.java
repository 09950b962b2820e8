/*
 * Runs the app's starter Android service, which sets up the process-wide BA and hands Android
 * lifecycle calls to the Service_* subs below. onCreate builds the BA once per process, raises
 * service_create, and onStartCommand then raises service_start through handleStart, either at once
 * or after the layout wait. Service_Create initialises shared modules and analytics; each
 * Service_Start ensures the messaging and linker services are running, refreshes notification
 * state and schedules itself again. Most steps send a log line to firebasemessaging through
 * delayed sub calls.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ServiceHelper;

import b4a.example.dateutils;

public class starter extends  android.app.Service{
	/**
	 * Lets broadcasts start this service: each received intent is wrapped and handed to the
	 * starter helper.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, starter.class);
            if (intent != null) {
                // The original broadcast travels as an extra so the start handling can unwrap it;
                // a null intent just starts the service with no extra.
                in.putExtra("b4a_internal_intent", intent);
            }
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
                (context, in, true, BA.class);
        }
    }
    static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return starter.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds processBA, runs main's process globals and
        // loads the sub table; later creations reuse them.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
		    try {
                // Any failure in main's global setup is rethrown unchecked, so the service does
                // not start half-initialised.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
		        throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        // A false result means this creation was not driven by a start request, so the service
        // stops itself straight away.
        if (!ServiceHelper.StarterHelper.runWaitForLayouts()) {
			BA.LogInfo("stopping spontaneous created service");
			stopSelf();
		}
        
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy start callback goes through the same path with zero flags and id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // If the helper cannot run the start now, the queued runnable raises service_create again
        // before service_start, then clears the wait flag.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
        	ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android will not recreate the service after the process is killed; the restart scheduled
		// in Service_Start brings it back instead.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
    	// The sub is found by name in the table loaded in onCreate; with no such sub the start
    	// does nothing.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// _service_start takes one parameter, so here the incoming intent is wrapped and
    		// passed to it.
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
        // Only logs; processBA and the shared state stay in place for the next creation.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
public dateutils _dateutils = null;
public main _main = null;
public smsreceiver _smsreceiver = null;
public permissions _permissions = null;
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
 * Logs the error and stack trace and returns false to the framework for any uncaught exception.
 */
public static boolean  _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
Common.LogImpl("1720897","Starter.Application_Error",0);
Common.LogImpl("1720898",BA.ObjectToString(_error),0);
Common.LogImpl("1720899",_stacktrace,0);
return false;
}
public static com.cyvobex.lartappnet.upgrade _upgrader = null;
/**
 * True after Service_Create, cleared by the first Service_Start that follows it.
 */
public static boolean _firstrun = false;
public static anywheresoftware.b4a.objects.FirebaseAnalyticsWrapper _analytics = null;
public static String  _process_globals() throws Exception{
_upgrader = new com.cyvobex.lartappnet.upgrade();
_firstrun = false;
_analytics = new anywheresoftware.b4a.objects.FirebaseAnalyticsWrapper();
return "";
}
public static String  _service_create() throws Exception{
// Setting _firstrun here means the first Service_Start calls ler._initialize again, which returns
// at once because the next line already initialised ler.
_firstrun = anywheresoftware.b4a.keywords.Common.True;
// Runs before any Service_Start work, so ler, notificationmanager and soundmanager are ready when
// the start logic uses them.
mostCurrent._ler._initialize(processBA);
mostCurrent._notificationmanager._init(processBA);
mostCurrent._soundmanager._init(processBA);
_upgrader._initialize(processBA);
_analytics.Initialize();
// Delayed call, so the log line is queued and reaches firebasemessaging only after the current
// event finishes.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug",(Object)("Starter.Service_Create"));
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1786433","Starter.Service_Destroy",0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug",(Object)("Starter.Service_Destroy"));
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
try {
Common.LogImpl("1589826","Starter.Service_Start",0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug",(Object)("Starter.Service_Start firstRun="+BA.ObjectToString(_firstrun)));
// Only the first start after a create takes this branch; later periodic starts skip it.
if (_firstrun) {
_firstrun = Common.False;
mostCurrent._ler._initialize(processBA);
}
// Starting already running services is repeated on every start so they are brought back after
// being stopped.
Common.StartService(processBA,firebasemessaging.getObject());
Common.CallSubDelayed(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"SubscribeToTopics");
Common.StartService(processBA,linker.getObject());
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug",(Object)("Starter.Service_Start ensured FirebaseMessaging and linker"));
// Badge count is worked out before the session state is updated on every start.
mostCurrent._notificationmanager._calculatebadgenumber(processBA);
mostCurrent._notificationmanager._updatesessionstate(processBA);
// Ends any automatic foreground mode the helper applied when the service was started.
mostCurrent._service.StopAutomaticForeground();
// Also delayed, so the connection check runs after the linker service started above has been
// created.
Common.CallSubDelayed(processBA,(Object)(mostCurrent._linker.getObject()),"CheckConnection");
// Schedule this service to start again in 15 minutes
Common.StartServiceAt(processBA,starter.getObject(),DateTime.getNow()+15 * DateTime.TicksPerMinute,Common.True);
} catch (Exception e) {
// The restart is scheduled at now plus 15 × 60000 ms = 900000 ms only at the end of the try, so an
// exception in any earlier step skips it and only logs the error locally and to firebasemessaging.
processBA.setLastException(e);
Common.LogImpl("1589845",BA.ObjectToString(Common.LastException(processBA)),0);
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug",(Object)("Starter.Service_Start exception="+Common.LastException(processBA).getMessage()));
}
return "";
}
public static String  _service_taskremoved() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1655361","Starte.Service_TaskRemoved",0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._firebasemessaging.getObject()),"LogDebug",(Object)("Starter.Service_TaskRemoved"));
return "";
}
}

/*
 * A background service that routes SMS traffic between the phone and the app's device list.
 * Incoming texts arrive from smsreceiver as HandleIncomingSms, which pulls an optional device code
 * out of a bracketed tag and hands the text to every device in ler's list that matches the sender
 * or the code. Outgoing texts go through msgPush, whose sent and delivered reports are broadcast
 * to smssentreceiver and smsdeliveredreceiver. OnSmsSent and OnSmsDelivered then call
 * eventname_MsgSend or eventname_MsgSend2 on the module registered by SetCallbackReceiver. The
 * lifecycle overrides share one BA per process and raise service_create, service_start and
 * service_destroy to the matching static methods.
 */
package com.cyvobex.lartappnet;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;

public class smsservice extends Service{
	/**
	 * Does not handle the broadcast itself: it restarts the service and attaches the received
	 * intent as the "b4a_internal_intent" extra.
	 */
	public static class smsservice_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (smsservice) OnReceive **");
			Intent in = new Intent(context, smsservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Points at the running instance; onDestroy sets it back to null.
     */
    static smsservice mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return smsservice.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Once per process; ServiceHelper.init is called only on this path.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.smsservice");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
		        throw new RuntimeException(e);
            }
			processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // Lets processBA reach the live service until onDestroy clears it.
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.smsservice", processBA, _service, Common.Density);
		}
        // service_create is raised here only when the helper allows it; otherwise the deferred
        // path in onStartCommand raises it before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
				processBA.setActivityPaused(false);
		        BA.LogInfo("*** Service (smsservice) Create ***");
		        processBA.raiseEvent(null, "service_create");
		    }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// handleStart is handed to the helper as a Runnable; a false result sends control to the
    	// deferred branch below.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() { handleStart(intent); }})) {
			
            // the starter service is not ready yet, so create and start once it is
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
					public void run() {
							processBA.setActivityPaused(false);
						        BA.LogInfo("** Service (smsservice) Create **");
						        processBA.raiseEvent(null, "service_create");
						        handleStart(intent);
                                // Removed only after create and start have both run for this
                                // deferred request.
                                ServiceHelper.StarterHelper.removeWaitForLayout();
							}
                        });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// With START_NOT_STICKY the system does not recreate the service after killing it unless
		// new start requests are pending.
		return Service.START_NOT_STICKY;
    }
        @Override
		public void onTaskRemoved(Intent intent) {
			super.onTaskRemoved(intent);
		}
        private void handleStart(Intent intent) {
    		BA.LogInfo("** Service (smsservice) Start **");
    		Method startEvent = processBA.htSubs.get("service_start");
    	    if (startEvent != null) {
    	    	// The intent is wrapped only if the handler declares a parameter; _service_start
    	    	// takes one, so the first branch is the one taken.
    	    	if (startEvent.getParameterTypes().length > 0) {
    	    		IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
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
		BA.LogInfo("** Service (smsservice) Destroy **");
		// Raised before mostCurrent and processBA.service are cleared, so the handler can still
		// reach them.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}
@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
public Common __c = null;
public dateutils _dateutils = null;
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
public com.cyvobex.lartappnet.soundmanager _soundmanager = null;
public com.cyvobex.lartappnet.visual _visual = null;
public com.cyvobex.lartappnet.httputils2service _httputils2service = null;
/**
 * Callback target and event prefix used by OnSmsSent and OnSmsDelivered; service_create sets
 * defaults and SetCallbackReceiver replaces them.
 */
public static Object _mmodule = null;
public static String _meventname = "";
/**
 * Finds the device code from a tag, then hands the text to matching devices. Tracing "[lcs::42]
 * on": indexOf("::")+2 is 6 and indexOf("]") is 8, so the code is "42" and the text becomes "on".
 * Tracing "[lcs.event::7/x]": the first cut gives "[lcs.event::7/x", then the text between "::"
 * and "/" is "7". The event form leaves the message text unchanged.
 */
public static String  _handleincomingsms(String _sender,String _message) throws Exception{
String _code = "";
com.cyvobex.lartappnet.device _device = null;
try { 
// The fixed default used when no tag is present; without a tag a device is reached through its
// phone check, or through its id check if that accepts this value.
_code = "naranja";
// an "[lcs.event::code/...]" tag carries the device code
if (_message.contains("[lcs.event::")) { 
// If "[", "]" or "/" is missing or out of order, substring throws, the catch below reports it, and
// no device receives the text.
_code = _message.substring((int) (_message.indexOf("[")),(int) (_message.indexOf("]")));
_code = _code.substring((int) (_code.indexOf("::")+2),(int) (_code.indexOf("/")));
Common.LogImpl("149086472","sms.lcs.event ("+_code+","+_message,0);
 };
// an "[lcs::code]" prefix carries the device code and is stripped from the text
if (_message.contains("[lcs::")) { 
// Indexes are taken over the whole text, so when both tag forms are present this code overwrites
// the event code.
_code = _message.substring((int) (_message.indexOf("::")+2),(int) (_message.indexOf("]")));
_message = _message.substring((int) (_message.indexOf("]")+1)).trim();
Common.LogImpl("149086478","sms.lcs ("+_code+","+_message,0);
 };
{
final anywheresoftware.b4a.BA.IterableList group15 = mostCurrent._ler._devicelist;
final int groupLen15 = group15.getSize()
;int index15 = 0;
;
// Every matching device receives the text, so one SMS can reach several devices; with no match it
// is dropped without a log.
for (; index15 < groupLen15;index15++){
_device = (com.cyvobex.lartappnet.device)(group15.Get(index15));
if (_device._checkphone(_sender) || _device._checkid(_code)) { 
Common.LogImpl("149086483","sms.body: "+_message,0);
_device._receive(_message);
 };
 }
};
 } 
       catch (Exception e29) {
			processBA.setLastException(e29);
Common.LogImpl("149086489",BA.ObjectToString(Common.LastException(processBA)),0);
// Besides logging, the failure is passed to visual._showcrash with this sub's name.
mostCurrent._visual._showcrash(processBA,"HandleIncomingSms",Common.LastException(processBA).getObject());
 };
return "";
}
/**
 * Sends one text through the default SmsManager by reflection. The second argument to
 * sendTextMessage is null, which makes Android use the default service center. The call returns as
 * soon as the text is queued; the outcome comes later through the two broadcasts.
 */
public static String  _msgpush(String _phone,String _message) throws Exception{
JavaObject _context = null;
JavaObject _smsmanager = null;
JavaObject _pendingintent = null;
JavaObject _sentintent = null;
JavaObject _deliveredintent = null;
try { 
Common.LogImpl("149152003","sms.sms.push: "+_phone+", "+_message,0);
_context = new JavaObject();
_context.InitializeContext(processBA);
_smsmanager = new JavaObject();
_smsmanager = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _smsmanager.InitializeStatic("android.telephony.SmsManager").RunMethod("getDefault",(Object[])(Common.Null)));
// the sent and delivery reports go to smssentreceiver and smsdeliveredreceiver. FLAG_MUTABLE
// (33554432) lets the system add its error code to the sent report.
_pendingintent = new JavaObject();
_pendingintent.InitializeStatic("android.app.PendingIntent");
_sentintent = new JavaObject();
_sentintent.InitializeNewInstance("android.content.Intent",new Object[]{_context.getObject(),(Object)(smssentreceiver.class)});
_deliveredintent = new JavaObject();
_deliveredintent.InitializeNewInstance("android.content.Intent",new Object[]{_context.getObject(),(Object)(smsdeliveredreceiver.class)});
// Both PendingIntents use request code 0, but they target different receiver classes, so the
// system keeps them apart.
_smsmanager.RunMethod("sendTextMessage",new Object[]{(Object)(_phone),Common.Null,(Object)(_message),_pendingintent.RunMethod("getBroadcast",new Object[]{_context.getObject(),(Object)(0),_sentintent.getObject(),(Object)(33554432)}),_pendingintent.RunMethod("getBroadcast",new Object[]{_context.getObject(),(Object)(0),_deliveredintent.getObject(),(Object)(33554432)})});
 } 
       catch (Exception e9) {
			processBA.setLastException(e9);
Common.LogImpl("149152016",BA.ObjectToString(Common.LastException(processBA)),0);
mostCurrent._visual._showcrash(processBA,"msgPush",Common.LastException(processBA).getObject());
 };
return "";
}
public static String  _onsmsdelivered() throws Exception{
Common.LogImpl("149283073","sms.pe_SmsDelivered",0);
// With the defaults from service_create, this looks for linker_MsgSend2 on this service itself.
if (Common.SubExists(processBA,_mmodule,_meventname+"_MsgSend2")) { 
Common.CallSubNew(processBA,_mmodule,_meventname+"_MsgSend2");
 };
return "";
}
/**
 * The sent flag is only logged; the callback takes no argument, so it runs the same way after a
 * failed send.
 */
public static String  _onsmssent(boolean _sent) throws Exception{
Common.LogImpl("149217537","sms.pe_SmsSentStatus: success="+BA.ObjectToString(_sent),0);
if (Common.SubExists(processBA,_mmodule,_meventname+"_MsgSend")) { 
Common.CallSubNew(processBA,_mmodule,_meventname+"_MsgSend");
 };
return "";
}
public static String  _process_globals() throws Exception{
// A placeholder object until service_create assigns the real default module.
_mmodule = new Object();
_meventname = "";
return "";
}
public static String  _service_create() throws Exception{
// default callback target until SetCallbackReceiver is called
_mmodule = smsservice.getObject();
// Event prefix for the callbacks; for example, the sent callback looks up "linker_MsgSend".
_meventname = "linker";
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * A start without an intent returns early. Otherwise ler._initialize runs on every start command,
 * not just the first.
 */
public static String  _service_start(IntentWrapper _intent) throws Exception{
try { 
if (_intent.IsInitialized()==Common.False) { 
if (true) return "";};
Common.LogImpl("148889859",_intent.getAction(),0);
mostCurrent._ler._initialize(processBA);
 } 
       catch (Exception e9) {
			processBA.setLastException(e9);
Common.LogImpl("148889862","smsService ERROR: "+BA.ObjectToString(Common.LastException(processBA)),0);
mostCurrent._visual._showcrash(processBA,"Service_Start",Common.LastException(processBA).getObject());
 };
return "";
}
/**
 * One registration is shared by the whole process; each call replaces the target of every later
 * sent or delivered callback.
 */
public static String  _setcallbackreceiver(Object _module,String _eventname) throws Exception{
Common.LogImpl("149020930","sms.setCallbackReceiver",0);
_mmodule = _module;
_meventname = _eventname;
return "";
}
/**
 * Holds one address and body pair; Initialize sets both to empty strings and marks the value
 * initialized.
 */
public static class _message{
public boolean IsInitialized;
public String Address;
public String Body;
public void Initialize() {
IsInitialized = true;
Address = "";
Body = "";
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
}

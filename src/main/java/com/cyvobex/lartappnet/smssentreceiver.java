/*
 * Receives the sent-status broadcast for texts sent by smsservice.msgPush and passes a success
 * flag to smsservice.OnSmsSent. onReceive uses the same lazy process setup as smsreceiver: a
 * static BA built on the first broadcast, global initialization once, then a receiver_receive
 * event dispatched by name to _receiver_receive.
 */
package com.cyvobex.lartappnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ReceiverHelper;

import b4a.example.dateutils;

public class smssentreceiver extends BroadcastReceiver {
    /**
     * Updated on every broadcast so the static handler can reach the module fields.
     */
    static smssentreceiver mostCurrent;
    public static BA processBA;
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public smsreceiver _smsreceiver = null;
	public starter _starter = null;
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
	public smsservice _smsservice = null;
	public soundmanager _soundmanager = null;
	public visual _visual = null;
	public httputils2service _httputils2service = null;
    /**
     * Static, so only the first broadcast in the process is reported as the first time.
     */
    private static boolean firstTime=true;
    private ReceiverHelper _receiver;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        mostCurrent = this;
		// Runs once per process; the handler table loaded here is what raiseEvent uses to find
		// _receiver_receive.
		if (processBA == null) {
			processBA = new BA(context, null, null, BA.SharedProcessBA.ModuleType.RECEIVER, "com.cyvobex.lartappnet.smssentreceiver");
            if (BA.isShellModeRuntimeCheck(processBA)) 
                processBA.raiseEvent2(null, true, "SHELL", false);
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(getClass());
        }
        _receiver = new ReceiverHelper(this);
        if (BA.isShellModeRuntimeCheck(processBA)) 
            processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.smssentreceiver", processBA, _receiver, Common.Density);
		processBA.setActivityPaused(false);
        BA.LogInfo("*** Receiver (smssentreceiver) Receive " + (firstTime ? "(first time)" : "") + " ***");
        IntentWrapper w = new IntentWrapper();
        w.setObject(intent);
        processBA.raiseEvent(null, "receiver_receive" , firstTime, w);
        // Cleared after dispatch so the handler sees true on the first call.
        firstTime = false;
    }
public static Class<?> getObject() {
    return smssentreceiver.class;
}

public static String _process_globals() throws Exception{
return "";
}
/**
 * The result comes only from whether the report intent carries an "errorCode" extra. The
 * broadcast's result code is not read. For example, a report with errorCode present gives
 * success=false, and one without it gives true.
 */
public static String _receiver_receive(boolean _firsttime,IntentWrapper _intent) throws Exception{
boolean _success = false;
// the send is treated as successful when no error code came back
_success = Common.Not(_intent.HasExtra("errorCode"));
Common.LogImpl("148693256","sms.pe_SmsSentStatus success="+BA.ObjectToString(_success),0);
// Nothing is queued if smsservice has no OnSmsSent sub. getObject is static, so the unassigned
// _smsservice field is never dereferenced.
if (Common.SubExists(processBA,mostCurrent._smsservice.getObject(),"OnSmsSent")) { 
// Queued, not run inline, so the status reaches smsservice after this receiver returns.
Common.CallSubDelayed2(processBA,mostCurrent._smsservice.getObject(),"OnSmsSent",(Object)(_success));
 };
return "";
}
}

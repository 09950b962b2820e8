/*
 * Turns an incoming SMS broadcast into one smsservice call per message part. onReceive builds a
 * single process-wide BA the first time any instance runs and runs main's initializeProcessGlobals
 * once. It then raises receiver_receive, which BA dispatches by name to _receiver_receive with the
 * firstTime flag and the wrapped intent. That handler checks the intent, rebuilds each PDU into an
 * android.telephony.SmsMessage by reflection, and queues HandleIncomingSms on smsservice with the
 * sender and body. Any exception in the handler is logged and not rethrown.
 */
package com.cyvobex.lartappnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ReceiverHelper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

public class smsreceiver extends BroadcastReceiver {
    /**
     * Set to the latest instance on every receive; the static handler reads module fields through
     * it.
     */
    static smsreceiver mostCurrent;
    public static BA processBA;
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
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
	public smssentreceiver _smssentreceiver = null;
	public smsservice _smsservice = null;
	public soundmanager _soundmanager = null;
	public visual _visual = null;
	public httputils2service _httputils2service = null;
    /**
     * Static, so only the first broadcast in the process reports firstTime as true, whichever
     * instance handles it.
     */
    private static boolean firstTime=true;
    private ReceiverHelper _receiver;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        mostCurrent = this;
		// processBA is static, so this setup runs once per process; later broadcasts reuse the
		// same BA and its loaded handler table.
		if (processBA == null) {
			processBA = new BA(context, null, null, BA.SharedProcessBA.ModuleType.RECEIVER, "com.cyvobex.lartappnet.smsreceiver");
            if (BA.isShellModeRuntimeCheck(processBA)) 
                processBA.raiseEvent2(null, true, "SHELL", false);
            try {
                // Any failure in the global initializer is rethrown unchecked, which aborts this
                // onReceive.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Must run before raiseEvent, because receiver_receive is found by name among the
            // methods loaded here.
            processBA.loadHtSubs(getClass());
        }
        _receiver = new ReceiverHelper(this);
        if (BA.isShellModeRuntimeCheck(processBA)) 
            processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.smsreceiver", processBA, _receiver, Common.Density);
		processBA.setActivityPaused(false);
        BA.LogInfo("*** Receiver (smsreceiver) Receive " + (firstTime ? "(first time)" : "") + " ***");
        IntentWrapper w = new IntentWrapper();
        w.setObject(intent);
        processBA.raiseEvent(null, "receiver_receive" , firstTime, w);
        // Cleared only after the event has run, so the handler still sees true on the first
        // broadcast.
        firstTime = false;
    }
public static Class<?> getObject() {
    return smsreceiver.class;
}

public static String _process_globals() throws Exception{
return "";
}
public static String _receiver_receive(boolean _firsttime,IntentWrapper _intent) throws Exception{
JavaObject _sms = null;
JavaObject _smsmessage = null;
Object[] _pdusobj = null;
Object _pdu = null;
String _sender = "";
String _message = "";
String _format = "";
try { 
// Each guard ends the handler quietly: an uninitialized wrapper, any other action, or a missing
// "pdus" extra.
if (_intent.IsInitialized()==Common.False) { 
if (true) return "";};
if ((_intent.getAction()).equals("android.provider.Telephony.SMS_RECEIVED") == false) { 
if (true) return "";};
if (_intent.HasExtra("pdus")==Common.False) { 
if (true) return "";};
Common.LogImpl("1393224","smsReceiver → SMS recibido",0);
// One SMS can arrive split into several PDUs; each part is decoded and forwarded on its own, so a
// long text reaches smsservice as several calls.
_pdusobj = (Object[])(_intent.GetExtra("pdus"));
_format = "";
// The loop tests HasExtra("format") rather than this string, because with no extra it holds
// whatever ObjectToString returns for a missing value.
_format = BA.ObjectToString(_intent.GetExtra("format"));
_smsmessage = new JavaObject();
// A static wrapper, so createFromPdu can be called on the class without an instance.
_smsmessage.InitializeStatic("android.telephony.SmsMessage");
{
final Object[] group16 = _pdusobj;
final int groupLen16 = group16.length
;int index16 = 0;
;
for (; index16 < groupLen16;index16++){
_pdu = group16[index16];
_sms = new JavaObject();
// build an SmsMessage from the PDU, passing the format when the intent has one
if (_intent.HasExtra("format")) { 
_sms = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _smsmessage.RunMethod("createFromPdu",new Object[]{_pdu,(Object)(_format)}));
 } else {
_sms = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _smsmessage.RunMethod("createFromPdu",new Object[]{_pdu}));
 };
_sender = "";
_sender = BA.ObjectToString(_sms.RunMethod("getOriginatingAddress",(Object[])(Common.Null)));
_message = "";
_message = BA.ObjectToString(_sms.RunMethod("getMessageBody",(Object[])(Common.Null)));
Common.LogImpl("1393246","SMS de: "+_sender,0);
Common.LogImpl("1393247","Texto: "+_message,0);
// Queued rather than run inline. getObject is static, so the call works even though the
// _smsservice field is never assigned here.
Common.CallSubDelayed3(processBA,mostCurrent._smsservice.getObject(),"HandleIncomingSms",(Object)(_sender),(Object)(_message));
 }
};
 } 
       catch (Exception e71) {
			// An exception stops the loop; parts already queued for smsservice stay queued.
			processBA.setLastException(e71);
Common.LogImpl("1393254","smsReceiver ERROR: "+BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
}

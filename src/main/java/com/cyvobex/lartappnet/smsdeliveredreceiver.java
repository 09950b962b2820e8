/*
 * Handles SMS-delivered broadcasts and forwards each one to smsservice as a delayed OnSmsDelivered
 * call. On the first broadcast, onReceive sets up a process BA that later broadcasts share. It
 * then raises receiver_receive through that BA, which logs and queues the call only if smsservice
 * defines that sub. The static firstTime flag tells that sub whether this is the first broadcast
 * handled since the class was loaded.
 */
package com.cyvobex.lartappnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ReceiverHelper;

public class smsdeliveredreceiver  extends BroadcastReceiver{
    /**
     * Set to the receiver handling the current broadcast, so the static sub can reach the module
     * fields through it.
     */
    static smsdeliveredreceiver mostCurrent;
    /**
     * Shared by every broadcast in the process and created lazily in onReceive.
     */
    public static BA processBA;

    private ReceiverHelper _receiver;
    public static Class<?> getObject() {
        return smsdeliveredreceiver.class;
    }

	public anywheresoftware.b4a.keywords.Common __c = null;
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
public com.cyvobex.lartappnet.smssentreceiver _smssentreceiver = null;
public com.cyvobex.lartappnet.smsservice _smsservice = null;
public com.cyvobex.lartappnet.soundmanager _soundmanager = null;
public com.cyvobex.lartappnet.visual _visual = null;
public com.cyvobex.lartappnet.httputils2service _httputils2service = null;
public static String _process_globals() throws Exception{
return "";
}
public static String  _receiver_receive(boolean _firsttime,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("148562178","sms.pe_SmsDelivered",0);
// Nothing is queued when smsservice lacks OnSmsDelivered. CallSubDelayed runs the sub later rather
// than inside this broadcast.
if (anywheresoftware.b4a.keywords.Common.SubExists(processBA,mostCurrent._smsservice.getObject(),"OnSmsDelivered")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._smsservice.getObject()),"OnSmsDelivered");
 };
return "";
}
@Override
    public void onReceive(Context context, Intent intent) {
        mostCurrent = this;
        // The first broadcast in the process builds processBA, runs main's
        // initializeProcessGlobals by reflection and loads the sub table. A failure there is
        // rethrown as a RuntimeException and ends the broadcast.
        if (processBA == null) {
            processBA = new BA(context, null, null, BA.SharedProcessBA.ModuleType.RECEIVER, "com.cyvobex.lartappnet.smsdeliveredreceiver");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
        }
        // A new helper is made for each broadcast; in shell mode it is handed over with the CREATE
        // event.
        _receiver = new ReceiverHelper(this);
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.smsdeliveredreceiver", processBA, _receiver, Common.Density);
        }
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Receiver (smsdeliveredreceiver) Receive " + (firstTime ? "(first time)" : "") + " ***");
        IntentWrapper iw = new IntentWrapper();
        iw.setObject(intent);
        // Raises receiver_receive with the current firstTime value and then clears it, so only the
        // first broadcast since the class was loaded passes true.
        processBA.raiseEvent(null, "receiver_receive", firstTime, iw);
        firstTime = false;
    }
    /**
     * Static, so it persists across receiver instances for as long as the class stays loaded.
     */
    private static boolean firstTime = true;
}

package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * B4A class that wraps a socket and an AsyncStreams pair, with a keep-alive ping, a reply timeout
 * and a reconnect timer whose delay grows. Events go to the module given to Initialize as
 * eventname & "_Connected", "_NewData" and "_TimeOut". Each is raised only if that sub exists
 * there.
 */
public class tcpclient extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the first instance fills it and every later instance reuses the same method
     * table.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA object is built only once, so a second Initialize on the same instance keeps it.
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "com.cyvobex.lartappnet.tcpclient");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run class_globals, which replaces every field with a fresh object, so any
        // state set earlier is discarded.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.cyvobex.lartappnet.tcpclient.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public Object _mmodule = null;
public String _meventname = "";
public boolean _serviceup = false;
public boolean _isconnected = false;
public boolean _isconnecting = false;
public anywheresoftware.b4a.objects.SocketWrapper _socket = null;
public anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
public anywheresoftware.b4a.objects.Timer _timerkeepalive = null;
public anywheresoftware.b4a.objects.Timer _timertimeout = null;
public anywheresoftware.b4a.objects.Timer _timerreconnect = null;
public int _timetoreconnect = 0;
public String _url = "";
public int _port = 0;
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
 * Any stream error takes the reconnect path, which closes the stream and socket and arms the retry
 * timer.
 */
public String  _astream_error() throws Exception{
 //BA.debugLineNum = 112;BA.debugLine="Private Sub AStream_Error";
 //BA.debugLineNum = 113;BA.debugLine="Log(\"tcp.astream_Error\")";
anywheresoftware.b4a.keywords.Common.LogImpl("150397185","tcp.astream_Error",0);
 //BA.debugLineNum = 114;BA.debugLine="reconnect";
_reconnect();
 //BA.debugLineNum = 115;BA.debugLine="End Sub";
return "";
}
/**
 * Each call carries whatever chunk arrived, decoded as ASCII at one character per byte, and no
 * message framing is applied here. The handler is queued with CallSubDelayed2, so it runs after
 * this sub returns. Any inbound data counts as a reply: it restarts the keep-alive countdown and
 * cancels the pending timeout.
 */
public String  _astream_newdata(byte[] _buffer) throws Exception{
String _res = "";
 //BA.debugLineNum = 94;BA.debugLine="Sub AStream_NewData (Buffer() As Byte)";
 //BA.debugLineNum = 97;BA.debugLine="Dim res As String";
_res = "";
 //BA.debugLineNum = 98;BA.debugLine="res = BytesToString(Buffer, 0, Buffer.Length, \"AS";
_res = anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"ASCII");
 //BA.debugLineNum = 99;BA.debugLine="Log(\"tcp.newdata: \"&res)";
anywheresoftware.b4a.keywords.Common.LogImpl("149807363","tcp.newdata: "+_res,0);
 //BA.debugLineNum = 100;BA.debugLine="If SubExists(mModule, meventname & \"_NewData\") Th";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mmodule,_meventname+"_NewData")) { 
 //BA.debugLineNum = 101;BA.debugLine="CallSubDelayed2(mModule, meventname & \"_NewData\",";
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_mmodule,_meventname+"_NewData",(Object)(_res));
 };
 //BA.debugLineNum = 103;BA.debugLine="resetKeepAlive";
_resetkeepalive();
 //BA.debugLineNum = 104;BA.debugLine="timerTimeOut.Enabled = False";
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 105;BA.debugLine="End Sub";
return "";
}
/**
 * The remote end closed the stream, so recovery is the same as for an error.
 */
public String  _astream_terminated() throws Exception{
 //BA.debugLineNum = 107;BA.debugLine="Private Sub AStream_Terminated";
 //BA.debugLineNum = 108;BA.debugLine="Log(\"tcp.astream_Terminated\")";
anywheresoftware.b4a.keywords.Common.LogImpl("150462721","tcp.astream_Terminated",0);
 //BA.debugLineNum = 109;BA.debugLine="reconnect";
_reconnect();
 //BA.debugLineNum = 110;BA.debugLine="End Sub";
return "";
}
public String  _class_globals() throws Exception{
 //BA.debugLineNum = 1;BA.debugLine="Sub Class_Globals";
 //BA.debugLineNum = 2;BA.debugLine="Private mModule As Object";
_mmodule = new Object();
 //BA.debugLineNum = 3;BA.debugLine="Private meventname As String";
_meventname = "";
 //BA.debugLineNum = 4;BA.debugLine="Public serviceUp As Boolean";
_serviceup = false;
 //BA.debugLineNum = 5;BA.debugLine="Private isConnected As Boolean";
_isconnected = false;
 //BA.debugLineNum = 6;BA.debugLine="Private isConnecting As Boolean";
_isconnecting = false;
 //BA.debugLineNum = 7;BA.debugLine="Private socket As Socket";
_socket = new anywheresoftware.b4a.objects.SocketWrapper();
 //BA.debugLineNum = 8;BA.debugLine="Private AStream As AsyncStreams";
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
 //BA.debugLineNum = 9;BA.debugLine="Private timerKeepAlive As Timer";
_timerkeepalive = new anywheresoftware.b4a.objects.Timer();
 //BA.debugLineNum = 10;BA.debugLine="Private timerTimeOut As Timer";
_timertimeout = new anywheresoftware.b4a.objects.Timer();
 //BA.debugLineNum = 11;BA.debugLine="Private timerReconnect As Timer";
_timerreconnect = new anywheresoftware.b4a.objects.Timer();
 //BA.debugLineNum = 12;BA.debugLine="Private timeToReconnect As Int";
_timetoreconnect = 0;
 //BA.debugLineNum = 13;BA.debugLine="Private url As String";
_url = "";
 //BA.debugLineNum = 14;BA.debugLine="Private port As Int";
_port = 0;
 //BA.debugLineNum = 15;BA.debugLine="End Sub";
return "";
}
/**
 * Starts an asynchronous connect with a 9000 ms timeout. The result arrives in Socket_Connected,
 * not here. If the socket already reports connected, this only cancels the pending retry.
 */
public String  _connect() throws Exception{
 //BA.debugLineNum = 53;BA.debugLine="Sub connect";
 //BA.debugLineNum = 54;BA.debugLine="Log(\"tcp.connect()\")";
anywheresoftware.b4a.keywords.Common.LogImpl("149938433","tcp.connect()",0);
 //BA.debugLineNum = 55;BA.debugLine="Try";
try { //BA.debugLineNum = 56;BA.debugLine="timerReconnect.Enabled = False";
// The retry timer is stopped first so a tick cannot start a second connect while this one is
// pending.
_timerreconnect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 57;BA.debugLine="If socket.IsInitialized = False Then socket.Initi";
if (_socket.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
// The "socket" prefix routes the connect result to Socket_Connected.
_socket.Initialize("socket");};
 //BA.debugLineNum = 58;BA.debugLine="If socket.Connected = False Then";
if (_socket.getConnected()==anywheresoftware.b4a.keywords.Common.False) { 
 //BA.debugLineNum = 59;BA.debugLine="Log(\"tcp.connecting...\")";
anywheresoftware.b4a.keywords.Common.LogImpl("149938438","tcp.connecting...",0);
 //BA.debugLineNum = 60;BA.debugLine="isConnecting = True";
_isconnecting = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLineNum = 61;BA.debugLine="socket.Connect(ba, url, port, 9000)";
_socket.Connect(ba,_url,_port,(int) (9000));
 };
 } 
       catch (Exception e5) {
			// isConnecting must be cleared before reconnect, because reconnect returns at once
			// while it is set and no retry would ever be scheduled.
			ba.setLastException(e5);//BA.debugLineNum = 63;BA.debugLine="Log(\"tcp.connect exception\")";
anywheresoftware.b4a.keywords.Common.LogImpl("149938443","tcp.connect exception",0);
 //BA.debugLineNum = 64;BA.debugLine="Log(LastException)";
anywheresoftware.b4a.keywords.Common.LogImpl("149938444",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())),0);
 //BA.debugLineNum = 65;BA.debugLine="isConnecting = False";
_isconnecting = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 66;BA.debugLine="reconnect";
_reconnect();
 };
 //BA.debugLineNum = 68;BA.debugLine="End Sub";
return "";
}
/**
 * The stream is closed before the socket. The reconnect timer is left alone on purpose, so a retry
 * that reconnect arms just before calling this stays armed.
 */
public String  _disconnect() throws Exception{
 //BA.debugLineNum = 41;BA.debugLine="Sub disconnect";
 //BA.debugLineNum = 42;BA.debugLine="Log(\"tcp.disconnect()\")";
anywheresoftware.b4a.keywords.Common.LogImpl("150003969","tcp.disconnect()",0);
 //BA.debugLineNum = 43;BA.debugLine="If AStream.IsInitialized Then AStream.Close";
if (_astream.IsInitialized()) { 
_astream.Close();};
 //BA.debugLineNum = 44;BA.debugLine="If socket.IsInitialized Then socket.Close";
if (_socket.IsInitialized()) { 
_socket.Close();};
 //BA.debugLineNum = 45;BA.debugLine="isConnected = False";
_isconnected = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 46;BA.debugLine="isConnecting = False";
_isconnecting = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 47;BA.debugLine="If timerTimeOut.IsInitialized Then timerTimeOut.Ena";
if (_timertimeout.IsInitialized()) { 
// Both timers are stopped so no ping or timeout fires against a closed link. The IsInitialized
// guards let this run even before Initialize.
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);};
 //BA.debugLineNum = 48;BA.debugLine="If timerKeepAlive.IsInitialized Then timerKeepAliv";
if (_timerkeepalive.IsInitialized()) { 
_timerkeepalive.setEnabled(anywheresoftware.b4a.keywords.Common.False);};
 //BA.debugLineNum = 49;BA.debugLine="End Sub";
return "";
}
/**
 * Stores the event target and sets fixed timer periods. Keep-alive is 30000 ms. The timeout is
 * 1*1500*5 = 7500 ms. Reconnect starts at 1000 ms but reconnect overwrites it every time. All
 * three timers start disabled and nothing connects until connect is called.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _module,String _eventname) throws Exception{
// This must come first, since class_globals resets every field and would overwrite anything
// assigned before it.
innerInitialize(_ba);
 //BA.debugLineNum = 21;BA.debugLine="Public Sub Initialize (module As Object, eventname";
 //BA.debugLineNum = 22;BA.debugLine="Log(\"tcp.Initialize\")";
anywheresoftware.b4a.keywords.Common.LogImpl("149676289","tcp.Initialize",0);
 //BA.debugLineNum = 23;BA.debugLine="mModule = module";
_mmodule = _module;
 //BA.debugLineNum = 24;BA.debugLine="meventname = eventname";
_meventname = _eventname;
 //BA.debugLineNum = 26;BA.debugLine="serviceUp = False";
_serviceup = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 27;BA.debugLine="isConnected = False";
_isconnected = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 28;BA.debugLine="isConnecting = False";
_isconnecting = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 30;BA.debugLine="timerKeepAlive.Initialize(ba, \"timerKeepAlive\", 3*";
_timerkeepalive.Initialize(ba,"timerKeepAlive",(long) (30000));
 //BA.debugLineNum = 31;BA.debugLine="timerTimeOut.Initialize(ba, \"timerTimeOut\", 1*1500";
_timertimeout.Initialize(ba,"timerTimeOut",(long) (1*1500*5));
 //BA.debugLineNum = 32;BA.debugLine="timerReconnect.Initialize(ba, \"timerReconnect\", 1*";
_timerreconnect.Initialize(ba,"timerReconnect",(long) (1*1000*1));
 //BA.debugLineNum = 34;BA.debugLine="timerKeepAlive.Enabled = False";
_timerkeepalive.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 35;BA.debugLine="timerTimeOut.Enabled = False";
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 36;BA.debugLine="timerReconnect.Enabled = False";
_timerreconnect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 37;BA.debugLine="Socket.Initialize(\"Socket\")";
_socket.Initialize("socket");
 //BA.debugLineNum = 38;BA.debugLine="url = ...";
_url = "connect.tcpserver.example";
 //BA.debugLineNum = 39;BA.debugLine="port = 1342";
_port = (int) (1342);
 //BA.debugLineNum = 40;BA.debugLine="End Sub";
return "";
}
/**
 * Schedules a retry after a growing delay, then tears the link down. Each call adds 1 to
 * timeToReconnect, up to 10, and the delay is that value times 500 ms. After a success the value
 * is 1, so the next failures wait 1000, 1500 … 5000 ms. From then on it stays at 10 (5000 ms) and
 * serviceUp is cleared on every further call. The timer is enabled before disconnect, which does
 * not touch it.
 */
public String  _reconnect() throws Exception{
 //BA.debugLineNum = 76;BA.debugLine="Sub reconnect()";
 //BA.debugLineNum = 77;BA.debugLine="Log(\"tcp.reconnect()\")";
anywheresoftware.b4a.keywords.Common.LogImpl("150069505","tcp.reconnect()",0);
 //BA.debugLineNum = 78;BA.debugLine="If isConnecting Then Return";
if (_isconnecting) { 
// While a connect is pending, its Socket_Connected will either succeed or call reconnect itself,
// so no second retry is scheduled.
if (true) return "";};
 //BA.debugLineNum = 79;BA.debugLine="If timeToReconnect < 0 Then";
if (_timetoreconnect<0) { 
 //BA.debugLineNum = 80;BA.debugLine="timeToReconnect = 0";
_timetoreconnect = (int) (0);
 }else if(_timetoreconnect<10) { 
 //BA.debugLineNum = 82;BA.debugLine="timeToReconnect = timeToReconnect + 1";
_timetoreconnect = (int) (_timetoreconnect+1);
 }else {
 //BA.debugLineNum = 84;BA.debugLine="serviceUp = False";
_serviceup = anywheresoftware.b4a.keywords.Common.False;
 };
 //BA.debugLineNum = 87;BA.debugLine="timerReconnect.Interval = timeToReconnect * 500";
_timerreconnect.setInterval((long) (_timetoreconnect*500));
 //BA.debugLineNum = 88;BA.debugLine="timerReconnect.Enabled = True";
_timerreconnect.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 89;BA.debugLine="disconnect";
_disconnect();
 //BA.debugLineNum = 90;BA.debugLine="End Sub";
return "";
}
/**
 * Switching the timer off and on restarts the 30 s countdown, so a ping goes out only after 30 s
 * without traffic in either direction.
 */
public String  _resetkeepalive() throws Exception{
 //BA.debugLineNum = 70;BA.debugLine="Sub resetKeepAlive";
 //BA.debugLineNum = 71;BA.debugLine="Log(\"tcp.resetKeepAlive\")";
anywheresoftware.b4a.keywords.Common.LogImpl("150331649","tcp.resetKeepAlive",0);
 //BA.debugLineNum = 72;BA.debugLine="timerKeepAlive.Enabled = False";
_timerkeepalive.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 73;BA.debugLine="timerKeepAlive.Enabled = True";
_timerkeepalive.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 74;BA.debugLine="End Sub";
return "";
}
/**
 * Sends the text as UTF8 bytes. If the stream is not initialized, nothing is written but both
 * timers are still armed. About 7.5 s later TimeOut is raised and reconnect runs.
 */
public String  _senddata(String _value) throws Exception{
byte[] _buffer = null;
 //BA.debugLineNum = 122;BA.debugLine="Sub sendData(value As String)";
 //BA.debugLineNum = 124;BA.debugLine="Log(\"tcp.SendData: \"&value)";
anywheresoftware.b4a.keywords.Common.LogImpl("149872897","tcp.SendData: "+_value,0);
 //BA.debugLineNum = 126;BA.debugLine="Buffer = value.GetBytes(\"UTF8\")";
_buffer = _value.getBytes("UTF8");
 //BA.debugLineNum = 127;BA.debugLine="If AStream.IsInitialized Then AStream.Write(Buffer)";
if (_astream.IsInitialized()) { 
_astream.Write(_buffer);};
 //BA.debugLineNum = 128;BA.debugLine="resetKeepAlive";
_resetkeepalive();
 //BA.debugLineNum = 129;BA.debugLine="timerTimeOut.Enabled = True";
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 138;BA.debugLine="End Sub";
return "";
}
/**
 * Result of the asynchronous connect. Keep-alive runs only on success. On success the delay
 * counter is reset to 1. isConnected is assigned after any reconnect, because reconnect's
 * disconnect clears it. The Connected callback is called directly with CallSubNew2, unlike
 * NewData, which is queued.
 */
public String  _socket_connected(boolean _connected) throws Exception{
 //BA.debugLineNum = 140;BA.debugLine="Sub Socket_Connected (Connected As Boolean)";
 //BA.debugLineNum = 141;BA.debugLine="Log(\"tcp.socket_Connected: \"& Connected)";
anywheresoftware.b4a.keywords.Common.LogImpl("149741825","tcp.socket_Connected: "+BA.ObjectToString(_connected),0);
 //BA.debugLineNum = 142;BA.debugLine="timerKeepAlive.Enabled = Connected";
_timerkeepalive.setEnabled(_connected);
 //BA.debugLineNum = 143;BA.debugLine="isConnecting = False";
_isconnecting = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 145;BA.debugLine="If Connected Then";
if (_connected) { 
 //BA.debugLineNum = 146;BA.debugLine="Log(\"tcp.connected = true\")";
anywheresoftware.b4a.keywords.Common.LogImpl("149741831","tcp.connected = true",0);
 //BA.debugLineNum = 147;BA.debugLine="timeToReconnect = 1";
_timetoreconnect = (int) (1);
 //BA.debugLineNum = 148;BA.debugLine="Try";
try { //BA.debugLineNum = 149;BA.debugLine="If AStream.IsInitialized Then AStream.Close";
// The previous stream is closed before being rebound to the new socket's streams. The "astream"
// prefix routes events to AStream_NewData, AStream_Error and AStream_Terminated.
if (_astream.IsInitialized()) { 
_astream.Close();};
 //BA.debugLineNum = 150;BA.debugLine="AStream.Initialize(ba, socket.InputStream, socke";
_astream.Initialize(ba,(java.io.InputStream)(_socket.getInputStream()),(java.io.OutputStream)(_socket.getOutputStream()),"astream");
 //BA.debugLineNum = 151;BA.debugLine="serviceUp = True";
_serviceup = anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e14) {
			// If the stream cannot be set up, the attempt counts as failed. The code below then
			// reconnects and the callback receives False.
			ba.setLastException(e14);//BA.debugLineNum = 153;BA.debugLine="Log(\"tcp.no pudo astream.initialize\")";
anywheresoftware.b4a.keywords.Common.LogImpl("149741839","tcp.no pudo astream.initialize",0);
 //BA.debugLineNum = 154;BA.debugLine="Log(LastException)";
anywheresoftware.b4a.keywords.Common.LogImpl("149741840",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())),0);
 //BA.debugLineNum = 155;BA.debugLine="Connected = False";
_connected = anywheresoftware.b4a.keywords.Common.False;
 };
 };
 //BA.debugLineNum = 158;BA.debugLine="If Connected = False Then";
if (_connected==anywheresoftware.b4a.keywords.Common.False) { 
 //BA.debugLineNum = 159;BA.debugLine="Log(\"tcp.reconectare\")";
anywheresoftware.b4a.keywords.Common.LogImpl("149741845","tcp.reconectare",0);
 //BA.debugLineNum = 160;BA.debugLine="isConnecting = False";
_isconnecting = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 161;BA.debugLine="reconnect";
_reconnect();
 };
 //BA.debugLineNum = 163;BA.debugLine="isConnected = Connected";
_isconnected = _connected;
 //BA.debugLineNum = 165;BA.debugLine="If SubExists(mModule, meventname & \"_Connected\") T";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mmodule,_meventname+"_Connected")) { 
 //BA.debugLineNum = 166;BA.debugLine="CallSubNew2(mModule, meventname & \"_Connected\", Co";
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mmodule,_meventname+"_Connected",(Object)(_connected));
 };
 //BA.debugLineNum = 168;BA.debugLine="End Sub";
return "";
}
/**
 * Writes "{}" as a ping and arms the 7.5 s timeout. Any inbound data cancels that timeout in
 * AStream_NewData.
 */
public String  _timerkeepalive_tick() throws Exception{
String _ping = "";
 //BA.debugLineNum = 170;BA.debugLine="Sub timerKeepAlive_Tick";
 //BA.debugLineNum = 171;BA.debugLine="Log(\"tcp.timerKeepAlive\")";
anywheresoftware.b4a.keywords.Common.LogImpl("150200577","tcp.timerKeepAlive",0);
 //BA.debugLineNum = 172;BA.debugLine="Try";
try { //BA.debugLineNum = 173;BA.debugLine="If AStream.IsInitialized Then";
// Without a stream there is no usable link, so this goes straight to reconnect instead of pinging.
if (_astream.IsInitialized()) { 
 //BA.debugLineNum = 174;BA.debugLine="Dim ping As String = \"{}\"";
_ping = "{}";
 //BA.debugLineNum = 175;BA.debugLine="AStream.Write(ping.GetBytes(\"UTF8\"))";
_astream.Write(_ping.getBytes("UTF8"));
 //BA.debugLineNum = 176;BA.debugLine="timerTimeOut.Enabled = True";
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLineNum = 177;BA.debugLine="timerKeepAlive.Enabled = True";
_timerkeepalive.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
 //BA.debugLineNum = 179;BA.debugLine="reconnect";
_reconnect();
 };
 } 
       catch (Exception e8) {
			// A failed write does not reconnect at once. The armed timeout does it 7.5 s later in
			// timerTimeOut_tick.
			ba.setLastException(e8);//BA.debugLineNum = 182;BA.debugLine="Log(LastException)";
anywheresoftware.b4a.keywords.Common.LogImpl("150200587",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())),0);
 //BA.debugLineNum = 183;BA.debugLine="timerTimeOut.Enabled = True";
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 //BA.debugLineNum = 186;BA.debugLine="End Sub";
return "";
}
/**
 * The timer is disabled first, which makes each scheduled retry fire only once.
 */
public String  _timerreconnect_tick() throws Exception{
 //BA.debugLineNum = 201;BA.debugLine="Sub timerReconnect_Tick";
 //BA.debugLineNum = 202;BA.debugLine="Log(\"tcp.timerReconnect\")";
anywheresoftware.b4a.keywords.Common.LogImpl("150266113","tcp.timerReconnect",0);
 //BA.debugLineNum = 203;BA.debugLine="timerReconnect.Enabled = False";
_timerreconnect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 204;BA.debugLine="connect";
_connect();
 //BA.debugLineNum = 205;BA.debugLine="End Sub";
return "";
}
/**
 * Fires when 7.5 s pass after a ping or send with no inbound data. The timer disables itself,
 * notifies the module, then reconnects even if the socket still reports connected.
 */
public String  _timertimeout_tick() throws Exception{
 //BA.debugLineNum = 194;BA.debugLine="Sub timerTimeOut_tick";
 //BA.debugLineNum = 195;BA.debugLine="Log(\"tcp.timerTimeOut()\")";
anywheresoftware.b4a.keywords.Common.LogImpl("150135041","tcp.timerTimeOut()",0);
 //BA.debugLineNum = 196;BA.debugLine="timerTimeOut.Enabled = False";
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 //BA.debugLineNum = 197;BA.debugLine="If SubExists(mModule, meventname & \"_TimeOut\") The";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mmodule,_meventname+"_TimeOut")) { 
 //BA.debugLineNum = 198;BA.debugLine="CallSubNew(mModule, meventname & \"_TimeOut\")";
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_mmodule,_meventname+"_TimeOut");
 };
 //BA.debugLineNum = 199;BA.debugLine="reconnect";
_reconnect();
 //BA.debugLineNum = 200;BA.debugLine="End Sub";
return "";
}

/**
 * Records the sender for the called sub. Returning SubNotFound leaves dispatch to the framework's
 * own method lookup.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

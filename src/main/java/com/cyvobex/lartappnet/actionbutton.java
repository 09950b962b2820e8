/*
 * Keeps the panel a layout designer supplies, together with an event name and a callback object
 * set by the caller. A caller must call _initialize first: it sets up the BA runtime context
 * through innerInitialize, which also runs _class_globals to reset the fields, and only then
 * stores the event name and callback. The htSubs method table is static, so every instance shares
 * it and it is loaded at most once. _designercreateview later swaps in the real base panel, and
 * _getbase hands it back.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class actionbutton extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the reflection lookup of this class's methods is shared by all instances and
     * filled only on first use.
     */
    private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public String _meventname = "";
	public Object _mcallback = null;
	public PanelWrapper _mbase = null;
	public int _defaultcolorconstant = 0;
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
	public smssentreceiver _smssentreceiver = null;
	public smsservice _smsservice = null;
	public soundmanager _soundmanager = null;
	public visual _visual = null;
	public httputils2service _httputils2service = null;
private void innerInitialize(BA _ba) throws Exception {
    // Builds the BA context only once per instance, so a repeated _initialize call reuses the
    // existing one.
    if (ba == null) {
        ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.actionbutton");
        if (htSubs == null) {
            ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        }
        
    }
    // In shell mode the globals are initialized through reflection
    if (BA.isShellModeRuntimeCheck(ba)) 
            this.getClass().getMethod("_class_globals", actionbutton.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
}

/**
 * Resets the fields to their starting values; it runs from innerInitialize, so anything assigned
 * before that call is overwritten.
 */
public String  _class_globals() throws Exception{
_meventname = "";
_mcallback = new Object();
_mbase = new PanelWrapper();
_defaultcolorconstant = (int) (0xfff0f8ff);
return "";
}
/**
 * Only the base panel is kept; the label and property map arguments go unused here.
 */
public String  _designercreateview(anywheresoftware.b4a.objects.PanelWrapper _base,anywheresoftware.b4a.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
_mbase = _base;
return "";
}
public anywheresoftware.b4a.objects.PanelWrapper  _getbase() throws Exception{
return _mbase;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
// Runs first because it resets the globals; storing the event name and callback before it would
// have them set back to "" and a fresh Object.
innerInitialize(_ba);
_meventname = _eventname;
_mcallback = _callback;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender for the framework, then returns the not-found marker for every sub name, so
// this class resolves no call by name itself.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

/*
 * Wraps one action taken from a map of actions keyed by action key. _initialize must be called
 * first: it builds the BA, resets the fields through class_globals, and then chooses the stored
 * entry for the key or a fresh map whose "cmd" is the key. _getcmd, _setcmd and _getimage then
 * read or write the held action map under the keys "cmd" and "image".
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class processedaction extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    /**
     * Creates the BA only on the first call for this instance. The sub table htSubs is loaded once
     * per class and shared by every instance, and class_globals runs on every call.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.processedaction");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.cyvobex.lartappnet.processedaction.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    /**
     * Does nothing, so all fields stay null until _initialize runs.
     */
    public processedaction() {
    }
public Common __c = null;
/**
 * Key that identifies this action inside _actions.
 */
public String _actionkey = "";
/**
 * Maps each action key to that action's map.
 */
public Map _actions = null;
/**
 * The map of the current action, read under "cmd" and "image".
 */
public Map _action = null;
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
public String  _class_globals() throws Exception{
_actionkey = "";
_actions = new Map();
_action = new Map();
return "";
}
public String  _getcmd() throws Exception{
// Returns "" when the action has no "cmd" entry.
return BA.ObjectToString(_action.GetDefault((Object)("cmd"),(Object)("")));
}
/**
 * Loads the action's image from the assets. If "image" names a file that does not exist there,
 * "action_default.png" is loaded instead.
 */
public CanvasWrapper.BitmapWrapper  _getimage() throws Exception{
CanvasWrapper.BitmapWrapper _bmp = null;
String _filename = "";
_filename = "";
 // Falls back to the default picture when the action's image is not among the assets
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.ObjectToString(_action.Get((Object)("image")))) == true) { 
_filename = BA.ObjectToString(_action.Get((Object)("image")));}
else {
_filename = "action_default.png";};
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_filename);
return _bmp;
}
public String  _initialize(final anywheresoftware.b4a.BA _ba,Map _actions_map,String _actionkey_text) throws Exception{
// Must come before the assignments below, because class_globals replaces _actions and _action with
// new maps and would overwrite them.
innerInitialize(_ba);
_actions = _actions_map;
_actionkey = _actionkey_text;
// Re-initializes the map created by class_globals so it can serve as the fallback holding only cmd
// = key.
_action.Initialize();
_action.Put((Object)("cmd"),(Object)(_actionkey));
 // Uses the stored action for the key, or a new one holding only the key as its command
_action = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _actions.GetDefault((Object)(_actionkey),(Object)(_action.getObject())));
return "";
}
public String  _setcmd(String _command) throws Exception{
// Changes only the map held in _action; the value set here is what _getcmd then returns.
_action.Put((Object)("cmd"),(Object)(_command));
return "";
}
@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
	}
}

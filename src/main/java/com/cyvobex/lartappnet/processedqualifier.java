/*
 * Wraps one qualifier entry, found by key in a map of qualifiers supplied by the caller, and
 * exposes its settings through getter and setter subs. _initialize must run first. It calls
 * innerInitialize, which runs _class_globals to create the working maps. It then points _qualifier
 * at the entry stored under the key, or at a fresh map whose only content is an alias equal to the
 * key. The getters read _qualifier with fixed defaults for absent keys, the setters Put into it,
 * and _getimage resolves the configured image name against the assets folder.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class processedqualifier extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub table shared by every instance of this class; the first instance fills it by reflection
     * and later instances hand it to their own BA.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // ba stays set after the first call, so a second _initialize keeps the same BA but still
        // reaches the class_globals step below, which resets the fields.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.processedqualifier");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // In shell mode _class_globals is invoked by reflection; otherwise it is raised as the
        // class_globals event. Either way the maps exist before _initialize calls Initialize and
        // Put on _qualifier.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", com.cyvobex.lartappnet.processedqualifier.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
	public anywheresoftware.b4a.keywords.Common __c = null;
public String _qualifierkey = "";
public anywheresoftware.b4a.objects.collections.Map _qualifiers = null;
public anywheresoftware.b4a.objects.collections.Map _qualifier = null;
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
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and reports SubNotFound for every name, so this class resolves no sub by
// itself here.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public String  _class_globals() throws Exception{
_qualifierkey = "";
_qualifiers = new anywheresoftware.b4a.objects.collections.Map();
_qualifier = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
/**
 * An entry without an addToEvents key reads as true.
 */
public boolean  _getaddtoevents() throws Exception{
return BA.ObjectToBoolean(_qualifier.GetDefault((Object)("addToEvents"),(Object)(anywheresoftware.b4a.keywords.Common.True)));
}
/**
 * Without an alias key the qualifier key itself is returned, e.g. key "door" gives "door".
 */
public String  _getalias() throws Exception{
return BA.ObjectToString(_qualifier.GetDefault((Object)("alias"),(Object)(_qualifierkey)));
}
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getimage() throws Exception{
String _image = "";
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
// When the stored name is missing or is not a file in the assets folder, the check below swaps in
// icon_qualifier.png, so Initialize gets either the configured asset or the default icon.
_image = BA.ObjectToString(_qualifier.Get((Object)("image")));
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// fall back to the default icon when the configured image is not among the assets
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_image)==anywheresoftware.b4a.keywords.Common.False) { 
_image = "icon_qualifier.png";
 };
_bmp.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_image);
return _bmp;
}
/**
 * An absent insistent key reads as false, while notify below defaults to true.
 */
public boolean  _getinsistent() throws Exception{
return BA.ObjectToBoolean(_qualifier.GetDefault((Object)("insistent"),(Object)(anywheresoftware.b4a.keywords.Common.False)));
}
public boolean  _getnotify() throws Exception{
return BA.ObjectToBoolean(_qualifier.GetDefault((Object)("notify"),(Object)(anywheresoftware.b4a.keywords.Common.True)));
}
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _qualifiers1,String _qualifierkey1) throws Exception{
innerInitialize(_ba);
_qualifiers = _qualifiers1;
_qualifierkey = _qualifierkey1;
// The map created by class_globals is initialized and given alias = key so that it can serve as
// the default in the lookup on the next line.
_qualifier.Initialize();
_qualifier.Put((Object)("alias"),(Object)(_qualifierkey));
// If _qualifiers holds the key, _qualifier wraps the map stored there. Otherwise it keeps the
// default map with alias = key, which this code does not add to _qualifiers.
_qualifier = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_qualifiers.GetDefault((Object)(_qualifierkey),(Object)(_qualifier.getObject()))));
return "";
}
/**
 * Each setter Puts one key into _qualifier, overriding the matching getter default, and returns an
 * empty string like the other subs.
 */
public String  _setaddtoevents(boolean _add) throws Exception{
_qualifier.Put((Object)("addToEvents"),(Object)(_add));
return "";
}
public String  _setalias(String _value) throws Exception{
_qualifier.Put((Object)("alias"),(Object)(_value));
return "";
}
public String  _setinsistent(boolean _insistent) throws Exception{
_qualifier.Put((Object)("insistent"),(Object)(_insistent));
return "";
}
public String  _setnotify(boolean _notify) throws Exception{
_qualifier.Put((Object)("notify"),(Object)(_notify));
return "";
}
}

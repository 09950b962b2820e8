/*
 * Builds display data for one parameter entry of a parameters map: its qualifier, a formatted
 * value, two text lines and an icon. _initialize must be called first. It runs innerInitialize so
 * that _class_globals creates the maps and the bitmap, then reads the parameter and resolves its
 * qualifier from the parameter's own qualifiers map. It goes on to format the raw value by type,
 * compose _text0, _text1 and _text2, and load _image from the assets folder. Every result is left
 * in a public field for callers to read.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class processedstate extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub table cached per class once the first instance has loaded it by reflection.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.processedstate");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // class_globals runs on every innerInitialize call, recreating _image and the maps that
        // _initialize then fills.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", com.cyvobex.lartappnet.processedstate.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
	public anywheresoftware.b4a.keywords.Common __c = null;
public String _parameterkey = "";
public String _qualifierkey = "";
public anywheresoftware.b4a.objects.collections.Map _parameter = null;
public anywheresoftware.b4a.objects.collections.Map _parameters = null;
public anywheresoftware.b4a.objects.collections.Map _qualifiers = null;
public anywheresoftware.b4a.objects.collections.Map _qualifier = null;
public String _val = "";
public String _tipo = "";
public String _timestamp = "";
public String _alias = "";
public String _qualifieralias = "";
public boolean _show = false;
public String _value = "";
public String _text0 = "";
public String _text1 = "";
public String _text2 = "";
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _image = null;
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
// Records the sender and returns SubNotFound for any name.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public String  _class_globals() throws Exception{
_parameterkey = "";
_qualifierkey = "";
_parameter = new anywheresoftware.b4a.objects.collections.Map();
_parameters = new anywheresoftware.b4a.objects.collections.Map();
_qualifiers = new anywheresoftware.b4a.objects.collections.Map();
_qualifier = new anywheresoftware.b4a.objects.collections.Map();
_val = "";
_tipo = "";
_timestamp = "";
_alias = "";
_qualifieralias = "";
_show = false;
_value = "";
_text0 = "";
_text1 = "";
_text2 = "";
_image = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _parameters1,String _parameterkey1) throws Exception{
innerInitialize(_ba);
String _image1 = "";
_parameters = _parameters1;
_parameterkey = _parameterkey1;
_parameter = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_parameters.Get((Object)(_parameterkey))));
// A parameter without a qualifier key uses "x" as its qualifier key.
_qualifierkey = BA.ObjectToString(_parameter.GetDefault((Object)("qualifier"),(Object)("x")));
// The empty map is initialized first so that its object can act as the default when the parameter
// has no qualifiers map.
_qualifiers.Initialize();
_qualifiers = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_parameter.GetDefault((Object)("qualifiers"),(Object)(_qualifiers.getObject()))));
_qualifier.Initialize();
// Default qualifier when the key is absent from the qualifiers map: a new map whose alias is the
// key, so _qualifieralias then falls back to the key.
_qualifier.Put((Object)("alias"),(Object)(_qualifierkey));
_qualifier = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_qualifiers.GetDefault((Object)(_qualifierkey),(Object)(_qualifier.getObject()))));
_tipo = BA.ObjectToString(_parameter.GetDefault((Object)("type"),(Object)("generic")));
_val = BA.ObjectToString(_parameter.GetDefault((Object)("value"),(Object)("?")));
// A missing timestamp becomes the string form of 0, and a missing alias falls back to the
// parameter key.
_timestamp = BA.ObjectToString(_parameter.GetDefault((Object)("timestamp"),(Object)(0)));
_alias = BA.ObjectToString(_parameter.GetDefault((Object)("alias"),(Object)(_parameterkey)));
_qualifieralias = BA.ObjectToString(_qualifier.Get((Object)("alias")));
_show = BA.ObjectToBoolean(_parameter.GetDefault((Object)("show"),(Object)(anywheresoftware.b4a.keywords.Common.False)));
// format the raw value according to the parameter type
if ((_tipo).equals("tmp") || (_tipo).equals("temperature")) { 
// Numeric readings are treated as tenths: the value is divided by 10 and formatted with at most
// one decimal, e.g. "235" gives "23.5 °C" and "230" gives "23 °C". Non-numeric values pass through
// unchanged.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) ((double)((float) Double.parseDouble(_val))/(double)10.0),(int) (1),(int) (1))+" °C";
 }else {
_value = _val;
 };
 }else if ((_tipo).equals("hume") || (_tipo).equals("humedity")) { 
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) ((double)((float) Double.parseDouble(_val))/(double)10.0),(int) (1),(int) (1))+" %";
 }else {
_value = _val;
 };
 }else if ((_tipo).equals("bat") || (_tipo).equals("battery")) { 
// Battery and voltage readings both divide by 10 and add " V", e.g. "37" gives "3.7 V".
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) ((double)((float) Double.parseDouble(_val))/(double)10.0),(int) (1),(int) (1))+" V";
 }else {
_value = _val;
 };
 }else if ((_tipo).equals("ang") || (_tipo).equals("analog")) { 
// Analog readings are divided by 1, so only the formatting applies, e.g. "12.34" gives "12.3".
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) ((double)(Double.parseDouble(_val))/(double)1.0),(int) (1),(int) (1));
 }else {
_value = _val;
 };
 }else if ((_tipo).equals("voltage")) { 
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) ((double)((float) Double.parseDouble(_val))/(double)10.0),(int) (1),(int) (1))+" V";
 }else {
_value = _val;
 };
 }else if ((_tipo).equals("lilo output")) { 
// This type ignores the raw value and always shows "0".
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) (0),(int) (1),(int) (1));
 }else {
// Any other type, including the "generic" default, shows the raw value as it is.
_value = _val;
 };
// Only the temperature, humidity and analog types append the formatted value to the qualifier
// alias; battery, voltage and the remaining types show the alias alone.
_text0 = _qualifieralias;
if ((_tipo).equals("tmp") || (_tipo).equals("temperature")) { 
_text0 = _text0+"  ("+_value+")";
 };
if ((_tipo).equals("hume") || (_tipo).equals("humedity")) { 
_text0 = _text0+"  ("+_value+")";
 };
if ((_tipo).equals("ang") || (_tipo).equals("analog")) { 
_text0 = _text0+"  ("+_value+")";
 };
// E.g. alias "Kitchen", qualifier alias "Hot", type "tmp" and value "235" give "Kitchen: Hot
// (23.5 °C)".
_text1 = _alias+": "+_text0;
// The timestamp string, "0" when missing, is converted by ler._timestamp_tostring using the
// activity BA.
_text2 = com.cyvobex.lartappnet.ler._timestamp_tostring(getActivityBA(),_timestamp);
// Image precedence: the qualifier's image if it is an asset file, then the parameter's image if it
// is one, otherwise icon_qualifier.png.
_image1 = "icon_qualifier.png";
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.ObjectToString(_qualifier.Get((Object)("image"))))) { 
_image1 = BA.ObjectToString(_qualifier.Get((Object)("image")));
 }else if(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.ObjectToString(_parameter.Get((Object)("image"))))) { 
_image1 = BA.ObjectToString(_parameter.Get((Object)("image")));
 };
// _image was created by class_globals, so it can be initialized here; it is loaded again on every
// _initialize call.
_image.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_image1);
return "";
}
}

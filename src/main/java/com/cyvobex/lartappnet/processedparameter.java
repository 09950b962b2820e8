/*
 * Wraps one parameter definition taken from the shared parameters map and offers getters and
 * setters over its keys alias, image, qualifier, qualifiers, show and type. _initialize must be
 * called first; it takes _parameter from _parameters by key, or else uses a map holding only the
 * key as alias. Getters return defaults for absent keys, while the setters and _gettipo write into
 * _parameter.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class processedparameter
    extends B4AClass.ImplB4AClass
    implements BA.SubDelegator {
  /**
   * Static so all instances share one sub table, filled by reflection on first use.
   */
  private static HashMap<String, Method> htSubs;
  public Common __c = null;
  public String _parameterkey = "";
  public Map _parameters = null;
  public Map _parameter = null;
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
    if (ba == null) {
      ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.processedparameter");
      if (htSubs == null) {
        ba.loadHtSubs(this.getClass());
        htSubs = ba.htSubs;
      }
      
    }
    // In shell mode the globals sub runs by reflection, otherwise as a raised event; either way
    // the fields are reset on each call.
    if (BA.isShellModeRuntimeCheck(ba)) 
      this.getClass().getMethod("_class_globals", com.cyvobex.lartappnet.processedparameter.class).invoke(this, new Object[] {null});
    else
      ba.raiseEvent2(null, true, "class_globals", false);
  }

/**
 * Gives each instance fresh empty maps; _initialize needs _parameter to be non-null before calling
 * Initialize on it.
 */
public String  _class_globals() throws Exception{
_parameterkey = "";
_parameters = new Map();
_parameter = new Map();
return "";
}
public String  _getalias() throws Exception{
// Falls back to the key itself; for example, key 'p1' with no alias gives 'p1'.
return BA.ObjectToString(_parameter.GetDefault((Object)("alias"),(Object)(_parameterkey)));
}
public String  _geticoncode() throws Exception{
// Returns the raw asset name, or an empty string when none is set; unlike _getimage, it does not
// check that the file exists.
return BA.ObjectToString(_parameter.GetDefault((Object)("image"),(Object)("")));
}
/**
 * Chooses the icon like the event class but without a qualifier step: sms and status get fixed
 * icons, then the parameter's 'image' asset if it exists, otherwise the generic parameter icon,
 * loaded without scaling.
 */
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getimage() throws Exception{
String _icon = "";
if ((_parameterkey).equals("sms")) { 
_icon = "icon_sms.png";}
else if((_parameterkey).equals("status")) { 
_icon = "icon_status.png";}
else if(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.ObjectToString(_parameter.Get((Object)("image"))))) { 
_icon = BA.ObjectToString(_parameter.Get((Object)("image")));}
else {
_icon = "icon_parameter.png";};
CanvasWrapper.BitmapWrapper _base = new CanvasWrapper.BitmapWrapper();
_base.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_icon);
return _base;
}
public String  _getqualifier() throws Exception{
// Returns '?' when no 'qualifier' key is set.
return BA.ObjectToString(_parameter.GetDefault((Object)("qualifier"),(Object)("?")));
}
public anywheresoftware.b4a.objects.collections.Map  _getqualifiers() throws Exception{
anywheresoftware.b4a.objects.collections.Map _qualifiers = null;
_qualifiers = new anywheresoftware.b4a.objects.collections.Map();
_qualifiers.Initialize();
// The empty map is only a default for an absent 'qualifiers' key and is not stored back into
// _parameter.
return (anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_parameter.GetDefault((Object)("qualifiers"),(Object)(_qualifiers.getObject())))));
}
public boolean  _getshow() throws Exception{
// An absent 'show' key reads as false.
return BA.ObjectToBoolean(_parameter.GetDefault((Object)("show"),(Object)(anywheresoftware.b4a.keywords.Common.False)));
}
/**
 * Reading the type can change the map: 'battery' becomes 'bat' and 'arm/disarm' becomes 'arm',
 * both returned and written back so later reads see the short name; other types, including the
 * 'generic' default, are returned without any write.
 */
public String  _gettipo() throws Exception{
String _tipo = "";
_tipo = BA.ObjectToString(_parameter.GetDefault((Object)("type"),(Object)("generic")));
// Normalize legacy type names and store them back
if ((_tipo).equals("battery")) { 
_tipo = "bat";
_parameter.Put((Object)("type"),(Object)("bat"));};
if ((_tipo).equals("arm/disarm")) { 
_tipo = "arm";
_parameter.Put((Object)("type"),(Object)("arm"));};
return _tipo;
}
/**
 * _pparameters maps parameter keys to definition maps; this must be called before any getter or
 * setter.
 */
public String  _initialize(BA _ba,anywheresoftware.b4a.objects.collections.Map _pparameters,String _pparameterkey) throws Exception{
// Must run first because it resets the fields and creates the _parameter map used next.
innerInitialize(_ba);
_parameters = _pparameters;
_parameterkey = _pparameterkey;
// Default parameter carrying only its key as alias
_parameter.Initialize();
_parameter.Put((Object)("alias"),(Object)(_parameterkey));
// Uses the stored definition when present, otherwise the fallback built above.
_parameter = (anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_parameters.GetDefault((Object)(_parameterkey),(Object)(_parameter.getObject())))));
return "";
}
public String  _setalias(String _parameteralias) throws Exception{
// The setters write into _parameter only; nothing in this class puts _parameter back into
// _parameters.
_parameter.Put((Object)("alias"),(Object)(_parameteralias));
return "";
}
public String  _setqualifier(String _qualifierkey) throws Exception{
// The key is "qualifier", and the value is the qualifier's key that _getqualifier returns.
_parameter.Put((Object)("qualifier"),(Object)(_qualifierkey));
return "";
}
public String  _setshow(boolean _pshow) throws Exception{
// Stored as a boolean, which _getshow reads back.
_parameter.Put((Object)("show"),(Object)(_pshow));
return "";
}
public String  _settipo(String _ptipo) throws Exception{
// Written as given, without the renaming that _gettipo applies.
_parameter.Put((Object)("type"),(Object)(_ptipo));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender, then reports every sub name as not found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

/*
 * Turns one raw event map and the shared parameters map into fields ready for display. It looks up
 * the event's parameter and qualifier definitions, formats the value according to its type, builds
 * three text lines and draws a 45 dip icon. All of this happens in _initialize, which must be
 * called once after construction. It first runs innerInitialize so that class_globals provides
 * fresh maps. It then fills fields in a fixed order because later steps read earlier ones: _tipo
 * drives _value, _value feeds _text0, and _text0 feeds _text1. Callers read the public fields
 * afterwards, and callSub resolves no sub by name.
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

public class processedevent
    extends B4AClass.ImplB4AClass
    implements BA.SubDelegator {
  /**
   * Table of sub names to methods, static so all instances share it; the first instance fills it
   * by reflection and later ones reuse it.
   */
  private static HashMap<String, Method> htSubs;
  public Common __c = null;
  public String _qualifierkey = "";
  public String _parameterkey = "";
  public String _qualifieralias = "";
  public String _parameteralias = "";
  public Map _parameters = null;
  public Map _parameter = null;
  public Map _qualifiers = null;
  public Map _qualifier = null;
  public String _val = "";
  public String _status = "";
  public String _text = "";
  public String _tipo = "";
  public String _timestamp = "";
  public String _receivedtimestamp = "";
  public String _readtimestamp = "";
  public String _alias = "";
  public boolean _show = false;
  public String _value = "";
  public String _text0 = "";
  public String _text1 = "";
  public String _text2 = "";
  public CanvasWrapper.BitmapWrapper _image = null;
  public CanvasWrapper.BitmapWrapper _imagebase = null;
  public boolean _insistent = false;
  public boolean _notify = false;
  public boolean _addtoevents = false;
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
      // The BA is created only on the first call for this instance, and it receives the shared
      // table, which is still null for the very first instance.
      ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.processedevent");
      // Filled once per process, so only the first instance pays for scanning this class's
      // methods.
      if (htSubs == null) {
        ba.loadHtSubs(this.getClass());
        htSubs = ba.htSubs;
      }
      
    }
    // In shell mode the globals sub is called directly by reflection; otherwise it is raised as an
    // event. Either way, each innerInitialize call resets every field.
    if (BA.isShellModeRuntimeCheck(ba)) 
      this.getClass().getMethod("_class_globals", com.cyvobex.lartappnet.processedevent.class).invoke(this, new Object[] {null});
    else
      ba.raiseEvent2(null, true, "class_globals", false);
  }

/**
 * Sets strings to empty, flags to false, and the maps and bitmaps to new uninitialized objects;
 * _initialize relies on these being non-null before it calls Initialize on them.
 */
public String  _class_globals() throws Exception{
_qualifierkey = "";
_parameterkey = "";
_qualifieralias = "";
_parameteralias = "";
_parameters = new Map();
_parameter = new Map();
_qualifiers = new Map();
_qualifier = new Map();
_val = "";
_status = "";
_text = "";
_tipo = "";
_timestamp = "";
_receivedtimestamp = "";
_readtimestamp = "";
_alias = "";
_show = false;
_value = "";
_text0 = "";
_text1 = "";
_text2 = "";
_image = new CanvasWrapper.BitmapWrapper();
_imagebase = new CanvasWrapper.BitmapWrapper();
_insistent = false;
_notify = false;
_addtoevents = false;
return "";
}
/**
 * _pparameters maps parameter keys to definition maps, and _ev is one event; each event key read
 * below has a default for when it is absent.
 */
public String  _initialize(BA _ba,anywheresoftware.b4a.objects.collections.Map _pparameters,anywheresoftware.b4a.objects.collections.Map _ev) throws Exception{
// Must come first because it resets the fields and creates the maps used below; calling it later
// would wipe the values set here.
innerInitialize(_ba);
_parameters = _pparameters;
_parameterkey = BA.ObjectToString(_ev.GetDefault((Object)("parameter"),(Object)("")));
_qualifierkey = BA.ObjectToString(_ev.GetDefault((Object)("qualifier"),(Object)("")));
// Default parameter carrying only its key as alias
_parameter.Initialize();
_parameter.Put((Object)("alias"),(Object)(_parameterkey));
// Uses the definition stored under _parameterkey when one exists, otherwise the fallback just
// built; for example, a key 't1' missing from _parameters leaves _parameter as {alias: 't1'}, so
// the shown alias is the raw key.
_parameter = (anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_parameters.GetDefault((Object)(_parameterkey),(Object)(_parameter.getObject())))));
// An absent type becomes 'generic', which reaches the final else branch below and shows the raw
// value.
_tipo = BA.ObjectToString(_parameter.GetDefault((Object)("type"),(Object)("generic")));
_qualifiers.Initialize();
// Qualifier definitions sit inside the parameter under 'qualifiers'; without them an empty map is
// used, so the next lookup always falls back to the default qualifier.
_qualifiers = (anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_parameter.GetDefault((Object)("qualifiers"),(Object)(_qualifiers.getObject())))));
// Default qualifier carrying only its key as alias
_qualifier.Initialize();
_qualifier.Put((Object)("alias"),(Object)(_qualifierkey));
_qualifier = (anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_qualifiers.GetDefault((Object)(_qualifierkey),(Object)(_qualifier.getObject())))));
_qualifieralias = BA.ObjectToString(_qualifier.Get((Object)("alias")));
_parameteralias = BA.ObjectToString(_parameter.Get((Object)("alias")));
_val = BA.ObjectToString(_ev.GetDefault((Object)("value"),(Object)("")));
// Timestamps default to 0 and are kept as strings; only _timestamp is formatted later, for _text2.
_timestamp = BA.ObjectToString(_ev.GetDefault((Object)("timestamp"),(Object)(0)));
_receivedtimestamp = BA.ObjectToString(_ev.GetDefault((Object)("receivedtimestamp"),(Object)(0)));
_readtimestamp = BA.ObjectToString(_ev.GetDefault((Object)("readtimestamp"),(Object)(0)));
_status = BA.ObjectToString(_ev.GetDefault((Object)("status"),(Object)("")));
_text = BA.ObjectToString(_ev.GetDefault((Object)("text"),(Object)("")));
// Insistent defaults to false while notify and addToEvents default to true, so a qualifier with no
// settings still notifies and is listed; the 'addToEvents' key is matched with that exact casing.
_insistent = BA.ObjectToBoolean(_qualifier.GetDefault((Object)("insistent"),(Object)(anywheresoftware.b4a.keywords.Common.False)));
_notify = BA.ObjectToBoolean(_qualifier.GetDefault((Object)("notify"),(Object)(anywheresoftware.b4a.keywords.Common.True)));
_addtoevents = BA.ObjectToBoolean(_qualifier.GetDefault((Object)("addToEvents"),(Object)(anywheresoftware.b4a.keywords.Common.True)));
// Raw temperature, battery and voltage readings come in tenths
if ((_tipo).equals("tmp") || (_tipo).equals("temperature")) { 
// In every branch a non-numeric reading passes through unchanged. Example: val '235' gives 235/10
// = 23.5, formatted with at least one integer digit and at most one decimal as '23.5 °C'.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) ((float) (Double.parseDouble(_val)+0)/(double)10),(int) (1),(int) (1))+" °C";}
else {
_value = _val;};}
else if((_tipo).equals("bat") || (_tipo).equals("battery")) { 
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
// Same tenths scaling as temperature but labelled in volts: '37' gives '3.7 V'.
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) ((float) (Double.parseDouble(_val)+0)/(double)10),(int) (1),(int) (1))+" V";}
else {
_value = _val;};}
else if((_tipo).equals("ang") || (_tipo).equals("analog")) { 
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
// Analog readings are not divided by 10: '3.27' is shown with one decimal as '3.3 V'.
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) (Double.parseDouble(_val)+0),(int) (1),(int) (1))+" V";}
else {
_value = _val;};}
else if((_tipo).equals("voltage")) { 
if (anywheresoftware.b4a.keywords.Common.IsNumber(_val)) { 
_value = anywheresoftware.b4a.keywords.Common.NumberFormat((float) ((float) (Double.parseDouble(_val)+0)/(double)10),(int) (1),(int) (1))+" V";}
else {
_value = _val;};}
else if((_tipo).equals("lilo output")) { 
_value = anywheresoftware.b4a.keywords.Common.NumberFormat(0,(int) (1),(int) (1))+" V";
 }else {
_value = _val;
 };
// The event's own text takes priority; without it, the qualifier alias labels the event.
if (_text.length()>0) { 
_text0 = _text;}
else {
_text0 = _qualifieralias;};
if ((_tipo).equals("tmp") || (_tipo).equals("temperature")) { 
// Only temperature appends its value; for example, alias 'Kitchen' with value '23.5 °C' gives
// 'Kitchen  (23.5 °C)'.
_text0 = _text0+"  ("+_value+")";};
if ((_parameterkey).equals("sms")) { 
// SMS bodies are flattened to one line by turning each CRLF into a comma, and they use _text, not
// _text0.
_text1 = _text.replace(anywheresoftware.b4a.keywords.Common.CRLF,",");}
else if((_parameterkey).equals("status")) { 
_text1 = "Estado";}
else {
// Other parameters read 'alias: text0', for example 'Temp: Kitchen  (23.5 °C)'.
_text1 = _parameteralias+": "+_text0;};
// The raw timestamp string is formatted by ler's helper within the activity context.
_text2 = ler._timestamp_tostring(getActivityBA(),_timestamp);
if ((_status).equals("unread")) { 
_text2 = "[NO LEÍDO]       "+_text2;};
String _icon = "";
// Icon priority: fixed icons for the sms and status parameters, then the qualifier's 'image' if
// that asset exists, then the parameter's, then a generic qualifier icon.
if ((_parameterkey).equals("sms")) { 
_icon = "icon_sms.png";}
else if((_parameterkey).equals("status")) { 
_icon = "icon_status.png";}
else if(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.ObjectToString(_qualifier.Get((Object)("image"))))) { 
_icon = BA.ObjectToString(_qualifier.Get((Object)("image")));}
else if(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.ObjectToString(_parameter.Get((Object)("image"))))) { 
_icon = BA.ObjectToString(_parameter.Get((Object)("image")));}
else {
_icon = "icon_qualifier.png";};
CanvasWrapper.BitmapWrapper _base = new CanvasWrapper.BitmapWrapper();
// The chosen name is loaded from assets; the fixed names are loaded without an existence check.
_base.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_icon);
CanvasWrapper.BitmapWrapper _imagen = new CanvasWrapper.BitmapWrapper();
CanvasWrapper _canvas = new CanvasWrapper();
CanvasWrapper.RectWrapper _rect = new CanvasWrapper.RectWrapper();
// The destination covers the whole 45x45 dip square; because the source rectangle is null, the
// entire icon is scaled into it whatever its pixel size.
_rect.Initialize(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)));
_imagen.InitializeMutable(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)));
// The canvas draws straight into this mutable bitmap, so each later draw call changes it.
_canvas.Initialize2((android.graphics.Bitmap)(_imagen.getObject()));
_canvas.DrawBitmap((android.graphics.Bitmap)(_base.getObject()),(android.graphics.Rect)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Rect)(_rect.getObject()));
// _imagebase is initialized from the canvas bitmap at this point, before the unread overlay step.
_imagebase.Initialize3((android.graphics.Bitmap)(_canvas.getBitmap().getObject()));
// Unread events: fade the icon and draw an exclamation badge
if ((_status).equals("unread")) { 
// Half-transparent white (alpha 128) over the whole square lightens the icon beneath.
_canvas.DrawColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (128),(int) (255),(int) (255),(int) (255)));
// Badge centre sits at (34, 11) dip. The outer gray ring has radius 11, so it spans x 23–45 and y
// 0–22, touching the top and right edges of the 45 dip square.
_canvas.DrawCircle((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (34))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (11))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (210),(int) (221),(int) (78),(int) (54)),anywheresoftware.b4a.keywords.Common.True,(float) (0));
// A white 2 dip outline on the same radius as the red fill frames the badge.
_canvas.DrawCircle((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (34))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (11))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.False,(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))));
_canvas.DrawCircle((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (34))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (11))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (11))),anywheresoftware.b4a.keywords.Common.Colors.Gray,anywheresoftware.b4a.keywords.Common.False,(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1))));
// The exclamation stroke runs from y 3 to 15 dip, then after a 2 dip gap a dot runs from 17 to 19,
// both centred on x 34.
_canvas.DrawLine((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (34))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (34))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15))),anywheresoftware.b4a.keywords.Common.Colors.White,(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))));
_canvas.DrawLine((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (34))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (17))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (34))),(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (19))),anywheresoftware.b4a.keywords.Common.Colors.White,(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))));
 };
// _image is taken after all drawing, so unread events get the faded, badged icon and the others
// get the plain one.
_image.Initialize3((android.graphics.Bitmap)(_canvas.getBitmap().getObject()));
return "";
}
/**
 * Every sub name is reported as not found after the sender is stored, so no sub of this class is
 * reachable through this delegation path.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

package com.cyvobex.lartappnet;
// SKELETON (to be replaced): compile-level stand-in for the NB6 notification builder class.
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
public class nb6 extends B4AClass.ImplB4AClass {
public String _initialize(BA _ba, String _channelid, String _channelname, String _importance) throws Exception { ba = _ba; return ""; }
public String _visibility(String _v) throws Exception { return ""; }
public String _badgeicontype(String _t) throws Exception { return ""; }
public String _setdefaults(boolean _sound, boolean _light, boolean _vibrate) throws Exception { return ""; }
public String _autocancel(boolean _b) throws Exception { return ""; }
public String _onlyalertonce(boolean _b) throws Exception { return ""; }
public String _ongoing(boolean _b) throws Exception { return ""; }
public String _smallicon(CanvasWrapper.BitmapWrapper _icon) throws Exception { return ""; }
public String _largeicon(CanvasWrapper.BitmapWrapper _icon) throws Exception { return ""; }
public NotificationWrapper _build(String _title, String _content, String _tag, Object _activity) throws Exception { return new NotificationWrapper(); }
}

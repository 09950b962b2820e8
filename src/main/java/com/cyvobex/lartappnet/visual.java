/*
 * Keeps the top-bar cloud glyph in step with the flags on linker, and forwards UpdateCloudIcon and
 * UpdateUpgradeState to the screen held in _currentactivity. _updatecloudicon first picks the
 * glyph, then asks the screen to redraw, so the screen reads _cloudicontext after it is set.
 * _process_globals resets the shared state and starts with the same glyph as the no-connection
 * branch.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/**
 * Code module for what the screens show about the whole app: the cloud glyph of the top bar, the
 * screen in front (_currentactivity) and calls into it.
 */
public class visual {
private static visual mostCurrent = new visual();
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
public static Object _currentactivity = null;
public static String _cloudicontext = "";
public static boolean _requestnotificationvisibility = false;
public static String  _callsuboncurrentactivity(anywheresoftware.b4a.BA _ba,String _subname) throws Exception{
// Only a screen that is in front and has the sub gets the call.
if (Common.SubExists(_ba,_currentactivity,_subname)) {
Common.CallSubNew(_ba,_currentactivity,_subname);
}
return "";
}
public static String  _process_globals() throws Exception{
_currentactivity = new Object();
_cloudicontext = BA.ObjectToString(Common.Chr(0xf127));
_requestnotificationvisibility = false;
return "";
}
public static String  _showcrash(anywheresoftware.b4a.BA _ba,String _subname,Object _error) throws Exception{
// Only logs the sub name and the error's text; nothing is shown on screen and nothing is rethrown.
Common.LogImpl("1000001","Error in " + _subname + ": " + BA.ObjectToString(_error),0);
return "";
}
public static String  _updatecloudicon(anywheresoftware.b4a.BA _ba) throws Exception{
// FontAwesome glyphs: cloud-upload while sending, cloud when logged in, refresh while connecting
// or logging in, link when connected only, chain-broken without a connection.
if (linker._issending) {
_cloudicontext = BA.ObjectToString(Common.Chr(0xf0ee));
}else if (linker._islogged) {
_cloudicontext = BA.ObjectToString(Common.Chr(0xf0c2));
}else if (linker._isloggin || linker._logininprogress || linker._iswaitingtoconnect) {
_cloudicontext = BA.ObjectToString(Common.Chr(0xf021));
}else if (linker._isconnected) {
_cloudicontext = BA.ObjectToString(Common.Chr(0xf0c1));
}else {
_cloudicontext = BA.ObjectToString(Common.Chr(0xf127));
}
// Runs after the assignment above, so the screen's UpdateCloudIcon always sees the new glyph.
_callsuboncurrentactivity(_ba,"UpdateCloudIcon");
return "";
}
public static String  _updateupgradestate(anywheresoftware.b4a.BA _ba) throws Exception{
_callsuboncurrentactivity(_ba,"UpdateUpgradeState");
return "";
}
}

package com.cyvobex.lartappnet;
// SKELETON (to be replaced): compile-level stand-in for the FileProvider class.
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
public class fileprovider extends B4AClass.ImplB4AClass {
public String _sharedfolder = "";
public String _initialize(BA _ba) throws Exception { ba = _ba; return ""; }
public Object _getfileuri(String _filename) throws Exception { return null; }
}

package com.cyvobex.lartappnet;
// SKELETON (to be replaced): compile-level stand-in for the FileHandler class.
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;
public class filehandler extends B4AClass.ImplB4AClass {
public static class _loadresult {
public boolean IsInitialized;
public boolean Success;
public String Dir;
public String FileName;
public void Initialize() { IsInitialized = true; Success = false; Dir = ""; FileName = ""; }
}
public String _initialize(BA _ba) throws Exception { ba = _ba; return ""; }
public String _sharefilewithtype(String _filename, String _text, String _mime) throws Exception { return ""; }
public Common.ResumableSubWrapper _saveas(File.InputStreamWrapper _in, String _mime, String _title) throws Exception { return null; }
public Common.ResumableSubWrapper _load(String _mime) throws Exception { return null; }
public String _readtextfromintent(IntentWrapper _intent) throws Exception { return ""; }
}

package com.cyvobex.lartappnet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.IOnActivityResult;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Stand-in for the FileHandler class (B4A library source, not served by any registry): shares a
 * text as a file through the system's share chooser, saves a stream to a document the user creates,
 * loads a document the user picks and reads the text behind a VIEW intent.
 */
public class filehandler extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.filehandler");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
}
public static class _loadresult{
public boolean IsInitialized;
public boolean Success;
public String Dir;
public String FileName;
public void Initialize() {
IsInitialized = true;
Success = false;
Dir = "";
FileName = "";
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
private interface Picked {
Object run(Uri data) throws Exception;
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
public String  _sharefilewithtype(String _filename,String _text,String _mime) throws Exception{
fileprovider _provider = new fileprovider();
_provider._initialize(ba);
File.WriteString(_provider._sharedfolder,_filename,_text);
Intent _send = new Intent(Intent.ACTION_SEND).setType(_mime).putExtra(Intent.EXTRA_STREAM,(Uri) _provider._getfileuri(_filename)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
Common.StartActivity(ba,Intent.createChooser(_send,"Compartir"));
return "";
}
/** Completes with True once the stream is written to the document the user created, else False. */
public Common.ResumableSubWrapper  _saveas(final File.InputStreamWrapper _in,String _mime,String _title) throws Exception{
Intent _i = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(_mime).putExtra(Intent.EXTRA_TITLE,_title);
return pick(_i,false,data -> {
try (OutputStream out = BA.applicationContext.getContentResolver().openOutputStream(data)) {
File.Copy2(_in.getObject(),out);
}
return true;
});
}
/** Completes with a _loadresult: the picked document copied into the cache dir, or Success False. */
public Common.ResumableSubWrapper  _load(String _mime) throws Exception{
Intent _i = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(_mime);
final _loadresult _failed = new _loadresult();
_failed.Initialize();
return pick(_i,_failed,data -> {
_loadresult _r = new _loadresult();
_r.Initialize();
_r.Dir = BA.applicationContext.getCacheDir().getAbsolutePath();
_r.FileName = "filehandler_load";
try (InputStream in = BA.applicationContext.getContentResolver().openInputStream(data); OutputStream out = File.OpenOutput(_r.Dir,_r.FileName,false).getObject()) {
File.Copy2(in,out);
}
_r.Success = true;
return _r;
});
}
private Common.ResumableSubWrapper pick(Intent _intent,final Object _failed,final Picked _job) {
// The resume body does nothing and the result comes back only through ReturnFromResumableSub in
// the activity-result callback, whereas in a compiled B4A resumable sub, such as the library's
// SaveAs and Load, the sub's own code runs inside resume.
final BA.ResumableSub _rs = new BA.ResumableSub() {
public void resume(BA b,Object[] r) {
}
};
ba.startActivityForResult(new IOnActivityResult() {
public void ResultArrived(int code,Intent data) {
Object _v = _failed;
if (code == Activity.RESULT_OK && data != null && data.getData() != null) {
try {
_v = _job.run(data.getData());
} catch (Exception e) {
BA.LogInfo("filehandler: " + e);
}
}
Common.ReturnFromResumableSub(_rs,_v);
}
},_intent);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),_rs);
}
/** The whole text behind the intent's data URI, "" when it cannot be read. */
public String  _readtextfromintent(IntentWrapper _intent) throws Exception{
try (InputStream in = BA.applicationContext.getContentResolver().openInputStream(_intent.getObject().getData())) {
return new String(in.readAllBytes(),StandardCharsets.UTF_8);
} catch (Exception e) {
return "";
}
}
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

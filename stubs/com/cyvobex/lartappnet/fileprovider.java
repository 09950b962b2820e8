package com.cyvobex.lartappnet;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Stand-in for the FileProvider class (B4A library source, not served by any registry): a shared
 * folder inside the app's files and content URIs for its files, which other apps (share targets,
 * the package installer) read through the provider declared in the manifest (fileprovider$Provider).
 */
public class fileprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.fileprovider");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
}
public String _sharedfolder = "";
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
File.MakeDir(File.getDirInternal(),"shared");
_sharedfolder = File.Combine(File.getDirInternal(),"shared");
return "";
}
public Object  _getfileuri(String _filename) throws Exception{
// Builds the content URI by hand from the package name and the encoded file name, where the
// library gets it from androidx FileProvider.getUriForFile with the same authority.
return Uri.parse("content://" + Common.Application.getPackageName() + ".provider/" + Uri.encode(_filename));
}
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/** Serves the files of the shared folder, read only. */
public static class Provider extends ContentProvider {
public boolean onCreate() {
return true;
}
private java.io.File file(Uri uri) {
return new java.io.File(new java.io.File(getContext().getFilesDir(), "shared"), uri.getLastPathSegment());
}
public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
// Always opens read only and ignores mode, unlike androidx FileProvider, which opens in the mode
// asked.
return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
}
public String getType(Uri uri) {
String n = uri.getLastPathSegment();
return n.endsWith(".apk") ? "application/vnd.android.package-archive" : n.endsWith(".json") ? "application/json" : "application/octet-stream";
}
public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
c.addRow(new Object[] {uri.getLastPathSegment(), file(uri).length()});
return c;
}
public Uri insert(Uri uri, ContentValues values) {
throw new UnsupportedOperationException();
}
public int update(Uri uri, ContentValues values, String selection, String[] args) {
throw new UnsupportedOperationException();
}
/**
 * Refused here, whereas androidx FileProvider deletes the file.
 */
public int delete(Uri uri, String selection, String[] args) {
throw new UnsupportedOperationException();
}
}
}

package com.cyvobex.lartappnet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import anywheresoftware.b4a.BA;

/**
 * Stand-in for the HttpUtils2 library's service (B4A library source, not served by any registry):
 * runs each httpjob's request with Java's HTTP client on a background thread and hands the result
 * back to the job on the main thread.
 */
public class httputils2service {
public static String  _process_globals() throws Exception{
return "";
}
public static void  _submitjob(final httpjob _job,final String _method,final String _link,final byte[] _data) {
// Each request gets its own thread and HttpURLConnection, where the library's service passes it to
// its OkHttp-based client and writes the body to a temp file.
new Thread(new Runnable() {
public void run() {
boolean ok = false;
byte[] body = null;
String error = "";
try {
HttpURLConnection c = (HttpURLConnection) new URL(_link).openConnection();
c.setConnectTimeout(30000);
c.setReadTimeout(30000);
c.setRequestMethod(_method);
if (_data != null) {
c.setDoOutput(true);
c.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
OutputStream out = c.getOutputStream();
out.write(_data);
out.close();
}
int code = c.getResponseCode();
InputStream in = code < 300 ? c.getInputStream() : c.getErrorStream();
ByteArrayOutputStream buf = new ByteArrayOutputStream();
if (in != null) {
byte[] b = new byte[8192];
for (int n; (n = in.read(b)) > 0;)
buf.write(b,0,n);
in.close();
}
body = buf.toByteArray();
ok = code < 300;
if (!ok)
error = "HTTP " + code + " " + c.getResponseMessage() + (body.length > 0 ? ": " + new String(body,"UTF8") : "");
c.disconnect();
} catch (Exception e) {
error = e.toString();
}
final boolean fok = ok;
final byte[] fbody = body;
final String ferror = error;
BA.handler.post(new Runnable() {
public void run() {
_job.complete(fok,fbody,ferror);
}
});
}
}).start();
}
}

package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Stand-in for the HttpJob class of the HttpUtils2 library (B4A library source, not served by any
 * registry). One HTTP request: Download (GET) or PostString (POST). When it ends, successful or
 * not, JobDone(job) is raised on the target, always after the call that started it has returned.
 */
public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.httpjob");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
}
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
/**
 * The response is kept in memory, whereas HttpJob streams it to a file in the service's temp
 * folder, which GetString and GetInputStream read and Release deletes.
 */
private byte[] _body = null;
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
innerInitialize(_ba);
_jobname = _name;
this._target = _target;
return "";
}
public String  _download(String _link) throws Exception{
httputils2service._submitjob(this,"GET",_link,null);
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
httputils2service._submitjob(this,"POST",_link,_text.getBytes("UTF8"));
return "";
}
/** Called on the main thread by httputils2service when the request has ended. */
void complete(boolean _ok,byte[] _data,String _error) {
_success = _ok;
_body = _data;
_errormessage = _error;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_target,"JobDone",this);
}
public String  _getstring() throws Exception{
return new String(_body,"UTF8");
}
public File.InputStreamWrapper  _getinputstream() throws Exception{
File.InputStreamWrapper _in = new File.InputStreamWrapper();
_in.InitializeFromBytesArray(_body,0,_body.length);
return _in;
}
public String  _release() throws Exception{
_body = null;
return "";
}
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

/*
 * Models one remote device whose settings, parameter table and event list live in a single map
 * saved as data.json, with a second map holding the chat history saved as chat.json, both in a
 * numbered or named folder under the internal directory's client folder. An instance is set up
 * with _initialize and then filled by _createfromfile, _createfrommap or _fromstring. Outgoing
 * commands go through _send, which routes them by the "access" key to the linker or the sms
 * service. Incoming text goes through _receive, which tries a chain of message formats and turns
 * each match into _updateparameter and _addevent calls. After a message is handled, _marktosave
 * writes both files and the device screens are notified.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/**
 * Implements SubDelegator so another module can invoke a sub of this object by name through
 * callSub; only SEND is dispatched that way.
 */
public class device extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance of the class: the first instance to initialize fills it from its
     * own methods, and later instances reuse that table when building their BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates this instance's BA only when none exists yet, so calling _initialize again keeps the
     * same BA, but _class_globals runs on every call and resets all fields.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.device");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals sub is invoked reflectively, otherwise it is raised as an
        // event; either way _mapa and _chat end up as fresh wrappers that _initialize must still
        // call Initialize on.
        if (BA.isShellModeRuntimeCheck(ba))
			   this.getClass().getMethod("_class_globals", device.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Folder name of this device under client; set by _createfromfile and returned by _getid, and part
 * of every file path used by the load, save and remove methods.
 */
public String _reg = "";
/**
 * Holds all persisted device state, such as alias, phone, id, type, password, image, access,
 * extra, parameters, actions, middleMessages, eventList and the last-event markers; _tostring
 * serializes it whole.
 */
public anywheresoftware.b4a.objects.collections.Map _mapa = null;
/**
 * Chat store written as chat.json; its "list" key holds maps with left, text and ts.
 */
public anywheresoftware.b4a.objects.collections.Map _chat = null;
/**
 * Within this class it is only ever cleared: by _class_globals, by _initialize and when an answer
 * reaches _receive.
 */
public boolean _waitinganswerfromdevice = false;
/**
 * Raw text of the most recent message given to _receive, before trimming.
 */
public String _lastanswer = "";
/**
 * Checked and cleared by _save; _marktosave sets it just before calling _save, so every call
 * through _marktosave writes both files.
 */
public boolean _mustsave = false;
public b4a.example.dateutils _dateutils = null;
public com.cyvobex.lartappnet.main _main = null;
public com.cyvobex.lartappnet.smsreceiver _smsreceiver = null;
public com.cyvobex.lartappnet.starter _starter = null;
public com.cyvobex.lartappnet.permissions _permissions = null;
public com.cyvobex.lartappnet.activity_device _activity_device = null;
public com.cyvobex.lartappnet.activity_upgrade _activity_upgrade = null;
public com.cyvobex.lartappnet.notificationmanager _notificationmanager = null;
public com.cyvobex.lartappnet.linker _linker = null;
public com.cyvobex.lartappnet.activity_action_config _activity_action_config = null;
public com.cyvobex.lartappnet.activity_cloud_config _activity_cloud_config = null;
public com.cyvobex.lartappnet.activity_cloud_friends _activity_cloud_friends = null;
public com.cyvobex.lartappnet.activity_cloud_login _activity_cloud_login = null;
public com.cyvobex.lartappnet.activity_cloud_requests _activity_cloud_requests = null;
public com.cyvobex.lartappnet.activity_device_assistant _activity_device_assistant = null;
public com.cyvobex.lartappnet.activity_device_chat _activity_device_chat = null;
public com.cyvobex.lartappnet.activity_device_config _activity_device_config = null;
public com.cyvobex.lartappnet.activity_devices_list _activity_devices_list = null;
public com.cyvobex.lartappnet.activity_event _activity_event = null;
public com.cyvobex.lartappnet.activity_impnot _activity_impnot = null;
public com.cyvobex.lartappnet.activity_list _activity_list = null;
public com.cyvobex.lartappnet.activity_parameter_config _activity_parameter_config = null;
public com.cyvobex.lartappnet.activity_qualifier_config _activity_qualifier_config = null;
public com.cyvobex.lartappnet.activity_state _activity_state = null;
public com.cyvobex.lartappnet.firebasemessaging _firebasemessaging = null;
public com.cyvobex.lartappnet.ler _ler = null;
public com.cyvobex.lartappnet.smsdeliveredreceiver _smsdeliveredreceiver = null;
public com.cyvobex.lartappnet.smssentreceiver _smssentreceiver = null;
public com.cyvobex.lartappnet.smsservice _smsservice = null;
public com.cyvobex.lartappnet.soundmanager _soundmanager = null;
public com.cyvobex.lartappnet.visual _visual = null;
public com.cyvobex.lartappnet.httputils2service _httputils2service = null;

/**
 * Builds an event map from the arguments, lets processedevent decide whether to keep it, show a
 * notification or show an insistent one, and records the timestamp and parameter used to drop
 * repeats; always returns an empty string.
 */
public String  _addevent(String _parameter,String _qualifier,String _value,String _text,String _timestamp) throws Exception{
String _lastts = "";
String _lastparameter = "";
com.cyvobex.lartappnet.processedevent _process = null;
anywheresoftware.b4a.objects.collections.Map _evento = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icono = null;
Common.LogImpl("141746433","dev.addEvent",0);
_evento = new anywheresoftware.b4a.objects.collections.Map();
// With these defaults the first event of a device is never dropped, because a timestamp of "0" is
// below the limit below and is replaced by the current time before the comparison.
_lastts = BA.ObjectToString(_mapa.GetDefault((Object)("lastEventTimestamp"),(Object)("0")));
_lastparameter = BA.ObjectToString(_mapa.GetDefault((Object)("lastEventParameter"),(Object)("null")));
// Anything that is not a number is replaced by the current time in seconds, produced as a decimal
// string from getNow()/1000.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_timestamp)) { 
// timestamps older than this limit are replaced by the current time
if ((long) Double.parseDouble(_timestamp) < 1441076400L) { 
_timestamp = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
 };
 }else {
_timestamp = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
 };
// the same parameter at the same timestamp is only recorded once
if (_lastts.equals(_timestamp) && _lastparameter.equals(_parameter)) { 
// Leaving here also skips the marker writes at the end, so the stored pair stays the same.
return "";
 };
Common.LogImpl("141746458","dev.addEvent",0);
_evento.Initialize();
// The event names its source by the device alias rather than the folder name, and starts as unread
// so _getnotificationsunread returns it.
_evento.Put((Object)("device"),(Object)(_getalias()));
_evento.Put((Object)("parameter"),(Object)(_parameter));
_evento.Put((Object)("qualifier"),(Object)(_qualifier));
_evento.Put((Object)("value"),(Object)(_value));
_evento.Put((Object)("text"),(Object)(_text));
_evento.Put((Object)("timestamp"),(Object)(_timestamp));
_evento.Put((Object)("status"),(Object)("unread"));
// receivedtimestamp is always the local arrival time, even when timestamp came from the message.
_evento.Put((Object)("receivedtimestamp"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000));
_process = new com.cyvobex.lartappnet.processedevent();
// processedevent gets the live parameter table and the event, and its flags addtoevents, notify
// and insistent, together with text1, drive the steps below.
_process._initialize(ba,_getparameters(),_evento);
if (_process._addtoevents) { 
Common.LogImpl("141746475","dev.addToEvents true",0);
// _getevents may trim the stored list before this append; at exactly 120 entries it does not trim,
// so the list can hold 121 until the next read cuts it back to 100.
_getevents().Add((Object)(_evento.getObject()));
 };
if (_process._notify) { 
Common.LogImpl("141746479","dev.notify true",0);
// The device image is scaled to a 256 dip square for the notification icon; the True argument
// keeps its aspect ratio.
_icono = _getimage().Resize(anywheresoftware.b4a.keywords.Common.DipToCurrent(256),anywheresoftware.b4a.keywords.Common.DipToCurrent(256),anywheresoftware.b4a.keywords.Common.True);
if (_process._insistent) { 
Common.LogImpl("141746483","dev.notify insistent",0);
// These static fields hand the device and the event to the important-notification activity, so
// they have to be set before _startimportantactivity starts it.
activity_impnot._dev = this;
activity_impnot._evt = _evento;
activity_impnot._flagevent = anywheresoftware.b4a.keywords.Common.True;
notificationmanager._pushimportantnotification(getActivityBA(),_icono,_getalias(),_process._text1,_getalias());
_startimportantactivity();
 }else {
// The non-insistent path uses the simple notification and passes activity_device along with it.
notificationmanager._pushsimplenotification(getActivityBA(),_icono,_getalias(),_process._text1,_getalias(),(Object)(activity_device.getObject()));
 };
 };
// Written only after processing, so the duplicate check always compares against the last event
// that got past it; the markers reach disk with the next save.
_mapa.Put((Object)("lastEventTimestamp"),(Object)(_timestamp));
_mapa.Put((Object)("lastEventParameter"),(Object)(_parameter));
return "";
}
/**
 * Appends one chat entry; left is True for text received in _receive and False for commands sent
 * by _send. Nothing is written to disk here.
 */
public String  _addtochat(String _text,boolean _left) throws Exception{
anywheresoftware.b4a.objects.collections.Map _item = null;
Common.LogImpl("140370177","dev.addToChat",0);
_item = new anywheresoftware.b4a.objects.collections.Map();
_item.Initialize();
_item.Put((Object)("left"),(Object)(_left));
_item.Put((Object)("text"),(Object)(_text));
_item.Put((Object)("ts"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000));
// _getchatlist creates the list on first use and may trim it first, so right after this append the
// chat can hold up to 51 entries.
_getchatlist().Add((Object)(_item.getObject()));
return "";
}
/**
 * Matches an identifier against the stored id; ids shorter than four characters on either side
 * never match, so an empty stored id never matches.
 */
public boolean  _checkid(String _authid) throws Exception{
String _opid = "";
_opid = BA.ObjectToString(_mapa.Get((Object)("id")));
if (_opid.length()<4) { 
return anywheresoftware.b4a.keywords.Common.False;};
if (_authid.length()<4) { 
return anywheresoftware.b4a.keywords.Common.False;};
// The comparison is exact and case sensitive.
if ((_opid).equals(_authid)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Compares two phone numbers by their last six characters, so "+5491112345678" and "01112345678"
 * both end in "345678" and match.
 */
public boolean  _checkphone(String _authphone) throws Exception{
String _p1 = "";
String _p2 = "";
_p1 = BA.ObjectToString(_mapa.Get((Object)("phone")));
// Both numbers need at least seven characters; shorter ones never match, which also rejects an
// empty stored phone.
if (_p1.length()<7) { 
return anywheresoftware.b4a.keywords.Common.False;};
if (_authphone.length()<7) { 
return anywheresoftware.b4a.keywords.Common.False;};
// only the last six digits are compared
_p1 = _p1.substring((int) (_p1.length()-6),_p1.length());
_p2 = _authphone.substring((int) (_authphone.length()-6),_authphone.length());
if ((_p1).equals(_p2)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Resets every field to its default; the two maps are new but uninitialized wrappers until
 * _initialize calls Initialize on them.
 */
public String  _class_globals() throws Exception{
_reg = "";
_mapa = new anywheresoftware.b4a.objects.collections.Map();
_chat = new anywheresoftware.b4a.objects.collections.Map();
_waitinganswerfromdevice = false;
_lastanswer = "";
_mustsave = false;
return "";
}
/**
 * Binds this instance to the folder client/<name> under the internal directory and loads its data
 * and chat. Passing "new" picks the first free numbered folder and seeds a default device map; any
 * other name is used as given.
 */
public String  _createfromfile(String _name) throws Exception{
anywheresoftware.b4a.objects.collections.Map _extra = null;
anywheresoftware.b4a.objects.collections.Map _parameters = null;
anywheresoftware.b4a.objects.collections.Map _actions = null;
anywheresoftware.b4a.objects.collections.Map _middlemessages = null;
Common.LogImpl("139976961","dev.Open: "+_name,0);
_reg = _name;
if (_name.equals("new")) { 
// With folders 0 and 1 already present, for example, the new device gets folder "2".
_reg = _getfreename();
// The folder named by _getfreename did not exist when it was probed, so this branch normally runs
// for "new".
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/",_reg);
Common.LogImpl("139976969","dev./client/"+_reg+" created",0);
_mapa.Put((Object)("alias"),(Object)("Device Name"));
_mapa.Put((Object)("phone"),(Object)(""));
_mapa.Put((Object)("id"),(Object)(""));
_mapa.Put((Object)("type"),(Object)(""));
_mapa.Put((Object)("password"),(Object)(""));
_mapa.Put((Object)("image"),(Object)(""));
_extra = new anywheresoftware.b4a.objects.collections.Map();
_extra.Initialize();
_mapa.Put((Object)("extra"),(Object)(_extra.getObject()));
_parameters = new anywheresoftware.b4a.objects.collections.Map();
_parameters.Initialize();
_mapa.Put((Object)("parameters"),(Object)(_parameters.getObject()));
_actions = new anywheresoftware.b4a.objects.collections.Map();
_actions.Initialize();
_mapa.Put((Object)("actions"),(Object)(_actions.getObject()));
_middlemessages = new anywheresoftware.b4a.objects.collections.Map();
_middlemessages.Initialize();
_mapa.Put((Object)("middleMessages"),(Object)(_middlemessages.getObject()));
// _save writes only when _mustsave is set, and nothing in this method sets it, so the seeded map
// first reaches disk through the _savedata call below, since data.json does not exist yet.
_save();
 };
 };
// When data.json is missing or cannot be parsed, the current _mapa is written out in its place; on
// success _mapa has been replaced by the file's content.
if (anywheresoftware.b4a.keywords.Common.Not(_loaddata())) { 
_savedata();
 };
// The chat follows the same rule: a missing or unreadable chat.json is replaced by the current
// _chat.
if (anywheresoftware.b4a.keywords.Common.Not(_loadchat())) { 
_savechat();
 };
return "";
}
/**
 * Adopts the caller's Map wrapper itself, so later changes through either reference affect the
 * same device data; _reg is not changed.
 */
public String  _createfrommap(anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
_mapa = _m;
return "";
}
/**
 * Replaces _mapa with the top-level JSON object of the string; malformed JSON throws, which
 * _loaddata catches.
 */
public String  _fromstring(String _json) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_json);
_mapa = _parser.NextObject();
return "";
}
/**
 * Returns a wrapper around the stored actions map, creating and saving an empty one when the key
 * is missing, so changes made by callers land directly in _mapa.
 */
public anywheresoftware.b4a.objects.collections.Map  _getactions() throws Exception{
anywheresoftware.b4a.objects.collections.Map _p = null;
if (_mapa.Get((Object)("actions"))== null) { 
_p = new anywheresoftware.b4a.objects.collections.Map();
_p.Initialize();
_mapa.Put((Object)("actions"),(Object)(_p.getObject()));
_marktosave();
 };
// The wrapper is set to the stored map object, so callers edit it in place.
return (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mapa.Get((Object)("actions"))));
}
public String  _getalias() throws Exception{
return BA.ObjectToString(_mapa.Get((Object)("alias")));
}
/**
 * Calls this object's getBA through reflection; _startactivityforresult uses the result to start
 * an activity and get its result back.
 */
public Object  _getba() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this);
return _jo.RunMethod("getBA",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
}
/**
 * Returns the live chat list, creating it when absent. Trimming happens only on read: a list of 51
 * entries is cut to its newest 30 by removing from the front.
 */
public anywheresoftware.b4a.objects.collections.List  _getchatlist() throws Exception{
anywheresoftware.b4a.objects.collections.List _xres = null;
_xres = new anywheresoftware.b4a.objects.collections.List();
_xres.Initialize();
if (_chat.ContainsKey((Object)("list"))==anywheresoftware.b4a.keywords.Common.False) { 
Common.LogImpl("141549828","dev.no exist chatlist",0);
_chat.Put((Object)("list"),(Object)(_xres.getObject()));
 }else {
// The wrapper points at the stored list, so the removals below and any Add by callers change _chat
// directly.
_xres.setObject((java.util.List)(_chat.Get((Object)("list"))));
// once the chat grows past 50 messages it is trimmed to the newest 30
if (_xres.getSize()>50) { 
while (_xres.getSize()>30) {
_xres.RemoveAt((int) (0));
 }
;
 };
 };
return _xres;
}
/**
 * Returns the live eventList from _mapa, creating an empty one when absent; a newly created list
 * is not saved here.
 */
public anywheresoftware.b4a.objects.collections.List  _getevents() throws Exception{
anywheresoftware.b4a.objects.collections.List _xres = null;
_xres = new anywheresoftware.b4a.objects.collections.List();
_xres.Initialize();
if (_mapa.ContainsKey((Object)("eventList"))==anywheresoftware.b4a.keywords.Common.False) { 
Common.LogImpl("141484292","dev.no exist eventlist",0);
_mapa.Put((Object)("eventList"),(Object)(_xres.getObject()));
 }else {
_xres.setObject((java.util.List)(_mapa.Get((Object)("eventList"))));
// once the list grows past 120 events it is trimmed to the newest 100
if (_xres.getSize()>120) { 
while (_xres.getSize()>100) {
_xres.RemoveAt((int) (0));
 }
;
 };
 };
return _xres;
}
/**
 * A value under extra that is not a map, such as a string, is removed first, so the null check
 * below then creates a fresh empty map and saves.
 */
public anywheresoftware.b4a.objects.collections.Map  _getextra() throws Exception{
anywheresoftware.b4a.objects.collections.Map _p = null;
if ((_mapa.Get((Object)("extra"))instanceof java.util.Map)==anywheresoftware.b4a.keywords.Common.False) { 
_mapa.Remove((Object)("extra"));
 };
if (_mapa.Get((Object)("extra"))== null) { 
_p = new anywheresoftware.b4a.objects.collections.Map();
_p.Initialize();
_mapa.Put((Object)("extra"),(Object)(_p.getObject()));
_marktosave();
 };
return (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mapa.Get((Object)("extra"))));
}
/**
 * Probes client/0, client/1 and so on, and returns the first number with no folder as a string;
 * with no folders it returns "0".
 */
public String  _getfreename() throws Exception{
int _i = 0;
while (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+BA.NumberToString(_i),"")==anywheresoftware.b4a.keywords.Common.True) {
_i = (int) (_i+1);
 }
;
Common.LogImpl("140042502","dev.getFreeName: "+BA.NumberToString(_i),0);
return BA.NumberToString(_i);
}
/**
 * Returns the folder name in _reg, not the device's "id" key.
 */
public String  _getid() throws Exception{
return _reg;
}
/**
 * Loads the asset named by the image key when such an asset exists, otherwise device_generic.png
 * from the assets.
 */
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getimage() throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _b = null;
String _fname = "";
_b = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_fname = "device_generic.png";
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.ObjectToString(_mapa.Get((Object)("image")))) == anywheresoftware.b4a.keywords.Common.True) { 
_fname = BA.ObjectToString(_mapa.Get((Object)("image")));
 };
_b.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_fname);
return _b;
}
/**
 * Keys are complete message texts and each value is a map with parameter, qualifier and value, as
 * _receive reads them; an empty map is created and saved when the key is absent.
 */
public anywheresoftware.b4a.objects.collections.Map  _getmiddlemessages() throws Exception{
anywheresoftware.b4a.objects.collections.Map _p = null;
if (_mapa.Get((Object)("middleMessages"))== null) { 
_p = new anywheresoftware.b4a.objects.collections.Map();
_p.Initialize();
_mapa.Put((Object)("middleMessages"),(Object)(_p.getObject()));
_marktosave();
 };
return (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mapa.Get((Object)("middleMessages"))));
}
/**
 * Collects the events whose status equals "unread"; an event without a status counts as read. A
 * failure, such as a list item that is not a map, is logged and the entries gathered so far are
 * returned.
 */
public anywheresoftware.b4a.objects.collections.List  _getnotificationsunread() throws Exception{
anywheresoftware.b4a.objects.collections.List _xres = null;
anywheresoftware.b4a.objects.collections.Map _evento = null;
anywheresoftware.b4a.objects.collections.List _xevt = null;
int _i = 0;
_xres = new anywheresoftware.b4a.objects.collections.List();
_xres.Initialize();
try {
// One wrapper is reused for every event; _xres receives the underlying maps, not the wrapper.
_evento = new anywheresoftware.b4a.objects.collections.Map();
_xevt = _getevents();
{
final int step = 1;
final int limit = (int) (_xevt.getSize()-1);
_i = (int) (0) ;
// Walks indexes 0 to size-1; an empty list gives a limit of -1 and no pass.
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
_evento.setObject((java.util.Map)(_xevt.Get(_i)));
if ((_evento.GetDefault((Object)("status"),(Object)("read"))).equals((Object)("unread"))) { 
_xres.Add((Object)(_evento.getObject()));
 };
 }
};
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("141615368",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
return _xres;
}
/**
 * Returns the live parameters map, replacing any value that is not a map with an empty map and
 * saving. Each entry maps a parameter name to a table that _updateparameter fills with value,
 * qualifier, timestamp, text and qualifiers.
 */
public anywheresoftware.b4a.objects.collections.Map  _getparameters() throws Exception{
anywheresoftware.b4a.objects.collections.Map _p = null;
if ((_mapa.Get((Object)("parameters"))instanceof java.util.Map)==anywheresoftware.b4a.keywords.Common.False) { 
_mapa.Remove((Object)("parameters"));
 };
if (_mapa.Get((Object)("parameters"))== null) { 
_p = new anywheresoftware.b4a.objects.collections.Map();
_p.Initialize();
_mapa.Put((Object)("parameters"),(Object)(_p.getObject()));
_marktosave();
 };
return (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mapa.Get((Object)("parameters"))));
}
public String  _getstatustext() throws Exception{
// A device without an access key counts as tcp here, so it shows its id.
if (_mapa.GetDefault((Object)("access"),(Object)("tcp")).equals((Object)("tcp"))) { 
return "ID: "+BA.ObjectToString(_mapa.Get((Object)("id")));
 }else {
return "Tel: "+BA.ObjectToString(_mapa.Get((Object)("phone")));
 }
}
/**
 * Has to be called before any other method: it creates the BA and initializes both maps, which
 * _class_globals left uninitialized.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_waitinganswerfromdevice = anywheresoftware.b4a.keywords.Common.False;
_mapa.Initialize();
_chat.Initialize();
return "";
}
/**
 * Returns False and leaves _chat unchanged when chat.json is missing or cannot be read or parsed;
 * returns True after replacing _chat with the file's object.
 */
public boolean  _loadchat() throws Exception{
String _s = "";
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
Common.LogImpl("140304641","dev.loadChat client",0);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"chat.json")==anywheresoftware.b4a.keywords.Common.False) { 
return anywheresoftware.b4a.keywords.Common.False;
}
try {
_s = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"chat.json");
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_s);
_chat = _parser.NextObject();
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("140304653",BA.ObjectToString(Common.LastException(getActivityBA())),0);
return anywheresoftware.b4a.keywords.Common.False;
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Returns False when data.json is missing or cannot be parsed, leaving _mapa unchanged; returns
 * True after _fromstring has replaced it.
 */
public boolean  _loaddata() throws Exception{
Common.LogImpl("140108033","dev.load client",0);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"data.json")==anywheresoftware.b4a.keywords.Common.False) { 
return anywheresoftware.b4a.keywords.Common.False;
}
try {
_fromstring(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"data.json"));
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("140108043",BA.ObjectToString(Common.LastException(getActivityBA())),0);
return anywheresoftware.b4a.keywords.Common.False;
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Always writes, because the flag set here is exactly what _save checks; both data.json and
 * chat.json are rewritten on every call, including from the getters when they create a missing
 * entry.
 */
public String  _marktosave() throws Exception{
_mustsave = anywheresoftware.b4a.keywords.Common.True;
_save();
return "";
}
/**
 * Queues DeviceDataChanged on each of the two device screens that is not paused; each call has its
 * own try, so a failure with the first screen still lets the second be notified.
 */
public String  _notifyvisualreceivers() throws Exception{
try {
if (anywheresoftware.b4a.keywords.Common.IsPaused(ba,activity_device.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
// CallSubDelayed queues the sub to run later on the main thread instead of calling it now.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(activity_device.getObject()),"DeviceDataChanged");
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142270726","NotifyVisualReceivers activity_Device: "+BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
try {
if (anywheresoftware.b4a.keywords.Common.IsPaused(ba,activity_devices_list.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(activity_devices_list.getObject()),"DeviceDataChanged");
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142270734","NotifyVisualReceivers activity_Devices_List: "+BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
return "";
}
/**
 * Parses one incoming message. The formats are tried in a fixed order, each guarded by its own try
 * so a parse error leaves useAdvParams False and lets later formats run. A match updates
 * parameters and usually adds events; afterwards the method saves, updates the badge, records the
 * answer and notifies screens.
 */
public String  _receive(String _message) throws Exception{
String _line = "";
boolean _useadvparams = false;
String _temp = "";
String _ts = "";
String _parameter = "";
String _qualifier = "";
String _value = "";
String _text = "";
String _xx = "";
String _ll = "";
int _v = 0;
anywheresoftware.b4a.objects.collections.Map _p = null;
anywheresoftware.b4a.objects.collections.Map _param = null;
anywheresoftware.b4a.objects.collections.Map _middlemessages = null;
// _line is rewritten step by step by the parsers, while _message keeps the original text for the
// status event, the sms fallback and _lastanswer.
_line = _message.trim();
// Stored as a received chat entry before any parsing, so it appears in the chat even when no
// format matches.
_addtochat(_line,anywheresoftware.b4a.keywords.Common.True);
// each block below tries one message format; the first one that is recognized sets useAdvParams
try {
// The two stv25 formats apply only when the device type is exactly "stv25".
if ((_mapa.GetDefault((Object)("type"),(Object)(""))).equals((Object)("stv25"))) { 
Common.LogImpl("142205206","dev.es un stv25",0);
if (_line.indexOf("Temp:")==0) { 
Common.LogImpl("142205209","dev.evento de temp",0);
_line = _line.toLowerCase().replace("temp:","");
_line = _line.replace(anywheresoftware.b4a.keywords.Common.CRLF,"");
_line = _line.replace(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(26)),"");
_parameter = "temp";
// The value is stored in tenths: for "Temp:23.5 normal" the number before the first space, 23.5,
// becomes 235 and the qualifier is "normal".
_value = BA.NumberToString(Double.parseDouble(_line.substring((int) (0),_line.indexOf(" ")))*10.0);
_qualifier = _line.substring((int) (_line.indexOf(" ")+1));
_line = _line.toLowerCase().replace(anywheresoftware.b4a.keywords.Common.CRLF,";")+";";
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
_updateparameter("temp",_qualifier,_value,"",_ts);
_addevent("temp",_qualifier,_value,"",_ts);
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
// Rows are split on CRLF and read as "name: text", with the text starting two characters after the
// colon. For temp, the words alta or baja set the qualifier and the value is the text before the
// first space; any other row uses the whole text as both qualifier and value.
if (_line.indexOf(":")>-1) { 
_line = _line.toLowerCase().replace(anywheresoftware.b4a.keywords.Common.CRLF,";")+";";
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
// The loop ends when no colon is left; each pass drops the handled row up to and including its
// semicolon.
while (_line.indexOf(":")>-1) {
_temp = _line.substring((int) (0),_line.indexOf(";"));
_parameter = _temp.substring((int) (0),_temp.indexOf(":"));
_temp = _temp.substring((int) (_temp.indexOf(":")+2));
_parameter = _parameter.trim();
if (_parameter.equals("temp")) { 
if (_temp.indexOf("alta")>-1) { 
_qualifier = "alta";
_value = _temp.substring((int) (0),_temp.indexOf(" "));
 }else if(_temp.indexOf("baja")>-1) { 
_qualifier = "baja";
_value = _temp.substring((int) (0),_temp.indexOf(" "));
 }else {
_qualifier = "normal";
_value = _temp;
 };
 }else {
_qualifier = _temp.substring((int) (0));
_qualifier = _qualifier.trim();
_value = _qualifier;
 };
_updateparameter(_parameter,_qualifier,_value,"",_ts);
_line = _line.substring((int) (_line.indexOf(";")+1));
 }
;
// Only one event is added for the whole list, a status event carrying the raw message; each row
// just updates its parameter.
_addevent("status","","",_message,_ts);
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 };
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205260",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
if (_line.contains("[lcs.event")) { 
Common.LogImpl("142205268","dev.lcs.event",0);
// The part from the first slash reads "/parameter:value,qualifier<timestamp>":
// "x/door:1,open<123>" gives parameter door, value 1, qualifier open and timestamp 123, which
// _updateparameter and _addevent then replace by the current time because it is below their limit.
_line = _line.substring((int) (_line.indexOf("/")));
_parameter = _line.substring((int) (_line.indexOf("/")+1),_line.indexOf(":"));
_value = _line.substring((int) (_line.indexOf(":")+1),_line.indexOf(","));
_qualifier = _line.substring((int) (_line.indexOf(",")+1),_line.indexOf("<"));
_ts = _line.substring((int) (_line.indexOf("<")+1),_line.indexOf(">"));
_updateparameter(_parameter,_qualifier,_value,"",_ts);
_addevent(_parameter,_qualifier,_value,"",_ts);
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205282",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
if (_line.contains("Evento:")) { 
// Rows starting "c: ", "q: ", "v: " and "ts: " give parameter, qualifier, value and timestamp
// after the whole text is lower-cased; a missing row becomes "...", or the current time for ts.
_line = _line.replace("Evento:","").toLowerCase().replace(anywheresoftware.b4a.keywords.Common.CRLF,";")+";";
if (_line.indexOf("q: ")>-1) { 
_qualifier = _line.substring((int) (_line.indexOf("q: ")+3));
_qualifier = _qualifier.substring((int) (0),_qualifier.indexOf(";"));
 }else {
_qualifier = "...";
 };
if (_line.indexOf("c: ")>-1) { 
_parameter = _line.substring((int) (_line.indexOf("c: ")+3));
_parameter = _parameter.substring((int) (0),_parameter.indexOf(";"));
 }else {
_parameter = "...";
 };
if (_line.indexOf("v: ")>-1) { 
_value = _line.substring((int) (_line.indexOf("v: ")+3));
_value = _value.substring((int) (0),_value.indexOf(";"));
 }else {
_value = "...";
 };
if (_line.indexOf("ts: ")>-1) { 
_ts = _line.substring((int) (_line.indexOf("ts: ")+4));
_ts = _ts.substring((int) (0),_ts.indexOf(";"));
 }else {
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
 };
// Here the event is added before the parameter is updated, so the parameter table handed to
// processedevent still holds the previous values.
_addevent(_parameter,_qualifier,_value,"",_ts);
_updateparameter(_parameter,_qualifier,_value,"",_ts);
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205325",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
if (_line.contains("[event]")) { 
Common.LogImpl("142205333","dev.at v2.5 wifi event interprete",0);
// Rows are "parameter:value,qualifier,text" split on CRLF, and a "ts:" row after the first row
// sets the timestamp for all rows. "[event]", CRLF, "door:1,open,front", CRLF, "ts:123" becomes
// ";door:1,open,front;ts:123;", giving ts "123" and a door row with value 1, qualifier open and
// text front.
_line = _line.replace("[event]","").replace(anywheresoftware.b4a.keywords.Common.CRLF,";")+";";
if (_line.indexOf(";ts:")>-1) { 
_ts = _line.substring((int) (_line.indexOf(";ts:")+4));
_ts = _ts.substring((int) (0),_ts.indexOf(";"));
 }else {
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
 };
// Drops the first character, the separator that the CRLF after the tag turned into in the example
// above.
_line = _line.substring((int) (1));
// each row is "parameter:value,qualifier,text;"
while (_line.indexOf(":")>-1) {
_temp = _line.substring((int) (0),_line.indexOf(";"));
// Missing separators are appended so the missing parts come out empty instead of throwing, and an
// empty qualifier then takes the value.
if (_temp.indexOf(":")==-1) { 
_temp = _temp+":";
 };
_parameter = _temp.substring((int) (0),_temp.indexOf(":"));
_temp = _temp.substring((int) (_temp.indexOf(":")+1));
if (_temp.indexOf(",")==-1) { 
_temp = _temp+",";
 };
_value = _temp.substring((int) (0),_temp.indexOf(","));
_temp = _temp.substring((int) (_temp.indexOf(",")+1));
if (_temp.indexOf(",")==-1) { 
_temp = _temp+",";
 };
_qualifier = _temp.substring((int) (0),_temp.indexOf(","));
_temp = _temp.substring((int) (_temp.indexOf(",")+1));
if (_qualifier.length()==0) { 
_qualifier = _value;};
if (_temp.indexOf(";")==-1) { 
_temp = _temp+";";
 };
_text = _temp.substring((int) (0),_temp.indexOf(";"));
_line = _line.substring((int) (_line.indexOf(";")+1));
// The ts row only sets the timestamp and is not treated as a parameter.
if (_parameter.equals("ts")) { 
 }else {
_updateparameter(_parameter,_qualifier,_value,_text,_ts);
_addevent(_parameter,_qualifier,_value,_text,_ts);
 };
 }
;
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205379",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
if (_line.contains("[log]")) { 
Common.LogImpl("142205389","dev.at v2.5 wifi log interprete",0);
// Same row format as [event], but the rows only update parameters and add no events.
_line = _line.replace("[log]","").replace(anywheresoftware.b4a.keywords.Common.CRLF,";")+";";
if (_line.indexOf(";ts:")>-1) { 
_ts = _line.substring((int) (_line.indexOf(";ts:")+4));
_ts = _ts.substring((int) (0),_ts.indexOf(";"));
 }else {
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
 };
_line = _line.substring((int) (1));
while (_line.indexOf(":")>-1) {
_temp = _line.substring((int) (0),_line.indexOf(";"));
if (_temp.indexOf(":")==-1) { 
_temp = _temp+":";
 };
_parameter = _temp.substring((int) (0),_temp.indexOf(":"));
_temp = _temp.substring((int) (_temp.indexOf(":")+1));
if (_temp.indexOf(",")==-1) { 
_temp = _temp+",";
 };
_value = _temp.substring((int) (0),_temp.indexOf(","));
_temp = _temp.substring((int) (_temp.indexOf(",")+1));
if (_temp.indexOf(",")==-1) { 
_temp = _temp+",";
 };
_qualifier = _temp.substring((int) (0),_temp.indexOf(","));
_temp = _temp.substring((int) (_temp.indexOf(",")+1));
if (_qualifier.length()==0) { 
_qualifier = _value;};
if (_temp.indexOf(";")==-1) { 
_temp = _temp+";";
 };
_text = _temp.substring((int) (0),_temp.indexOf(";"));
_line = _line.substring((int) (_line.indexOf(";")+1));
if (_parameter.equals("ts")) { 
 }else {
_updateparameter(_parameter,_qualifier,_value,_text,_ts);
 };
 }
;
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205434",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
if (_line.contains("[status]")) { 
Common.LogImpl("142205442","dev.at v2.5 wifi status interprete",0);
// Same handling as [log]: parameters are updated and no event is added.
_line = _line.replace("[status]","").replace(anywheresoftware.b4a.keywords.Common.CRLF,";")+";";
if (_line.indexOf(";ts:")>-1) { 
_ts = _line.substring((int) (_line.indexOf(";ts:")+4));
_ts = _ts.substring((int) (0),_ts.indexOf(";"));
 }else {
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
 };
_line = _line.substring((int) (1));
while (_line.indexOf(":")>-1) {
_temp = _line.substring((int) (0),_line.indexOf(";"));
if (_temp.indexOf(":")==-1) { 
_temp = _temp+":";
 };
_parameter = _temp.substring((int) (0),_temp.indexOf(":"));
_temp = _temp.substring((int) (_temp.indexOf(":")+1));
if (_temp.indexOf(",")==-1) { 
_temp = _temp+",";
 };
_value = _temp.substring((int) (0),_temp.indexOf(","));
_temp = _temp.substring((int) (_temp.indexOf(",")+1));
if (_temp.indexOf(",")==-1) { 
_temp = _temp+",";
 };
_qualifier = _temp.substring((int) (0),_temp.indexOf(","));
_temp = _temp.substring((int) (_temp.indexOf(",")+1));
if (_qualifier.length()==0) { 
_qualifier = _value;};
if (_temp.indexOf(";")==-1) { 
_temp = _temp+";";
 };
_text = _temp.substring((int) (0),_temp.indexOf(";"));
_line = _line.substring((int) (_line.indexOf(";")+1));
if (_parameter.equals("ts")==anywheresoftware.b4a.keywords.Common.False) { 
_updateparameter(_parameter,_qualifier,_value,_text,_ts);
 };
 }
;
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205488",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
final BA.IterableList _keys = _getparameters().Keys();
final int _keycount = _keys.getSize()
;int _k = 0;
;
for (; _k < _keycount;_k++){
_parameter = BA.ObjectToString(_keys.Get(_k));
if (_line.startsWith("ok "+_parameter+":")) { 
Common.LogImpl("142205497","dev.evento estilo 'ok param: value'",0);
// After a match _line starts with a colon, so no later key in this loop can match it again.
_line = _line.substring((int) (_line.indexOf(":")))+";";
_qualifier = _line.substring((int) (1),_line.indexOf(";"));
if (_qualifier.contains(",")) { 
_value = _qualifier.substring((int) (0),_qualifier.indexOf(","));
_qualifier = _qualifier.substring((int) (_qualifier.indexOf(",")+1));
 }else {
_qualifier = _qualifier.trim();
_value = _qualifier;
 };
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
_addevent(_parameter,_qualifier,_value,_text,_ts);
_updateparameter(_parameter,_qualifier,_value,"",_ts);
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 }
;
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205516",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
if (_line.contains("lilo: ")) { 
Common.LogImpl("142205524","dev.lilo interprete",0);
// After "lilo: " is removed, the characters at positions 3 to 5 are cut out and the rest is split
// at ">": "abcXYZdef>on" becomes parameter "abcdef" with value and qualifier "on".
_line = _line.replace("lilo: ","");
_line = _line.substring((int) (0),(int) (3))+_line.substring((int) (6));
if (_line.contains(">")) { 
_parameter = _line.substring((int) (0),_line.indexOf(">"));
_qualifier = _line.substring((int) (_line.indexOf(">")+1));
_value = _qualifier;
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
_addevent(_parameter,_value,_value,"",_ts);
_updateparameter(_parameter,_value,_value,"",_ts);
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205540",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
// Handles "[ok]", CRLF, then "parameter>value[,qualifier]": "mode>2,auto" gives parameter mode,
// value 2 and qualifier auto. The pair is also written into the extra map, even when
// _updateparameter ignores an unknown parameter; no event is added.
if (_line.contains("[ok]"+anywheresoftware.b4a.keywords.Common.CRLF)) { 
_line = _line.replace("[ok]"+anywheresoftware.b4a.keywords.Common.CRLF,"");
if (_line.contains(">")) {
Common.LogImpl("142205552","dev.lilo interprete [ok] >",0);
_parameter = _line.substring((int) (0),_line.indexOf(">"));
_value = _line.substring((int) (_line.indexOf(">")+1));
if (_value.contains(",")) {
_qualifier = _value.substring((int) (_value.indexOf(",")+1));
_value = _value.substring((int) (0),_value.indexOf(","));
 }else {
_qualifier = "";
 };
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
_updateparameter(_parameter,_qualifier,_value,"",_ts);
Common.LogImpl("142205567","EXTRA "+_parameter+" "+_value,0);
_getextra().Put((Object)(_parameter),(Object)(_value));
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205575",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
// Looks the message up among the configured texts and, on the first exact match, reports the
// parameter, qualifier and value stored for it; the break stops checking further keys.
_middlemessages = _getmiddlemessages();
final BA.IterableList _keys = _middlemessages.Keys();
final int _keycount = _keys.getSize()
;int _k = 0;
;
for (; _k < _keycount;_k++){
_ll = BA.ObjectToString(_keys.Get(_k));
// the whole message has to match the configured text
if (_ll.compareTo(_line)==0) { 
Common.LogImpl("142205586","dev.middleMessages interprete",0);
_param = new anywheresoftware.b4a.objects.collections.Map();
_param.setObject((java.util.Map)(_middlemessages.Get((Object)(_ll))));
_qualifier = BA.ObjectToString(_param.Get((Object)("qualifier")));
_parameter = BA.ObjectToString(_param.Get((Object)("parameter")));
_value = BA.ObjectToString(_param.Get((Object)("value")));
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
_addevent(_parameter,_qualifier,_value,"",_ts);
_updateparameter(_parameter,_qualifier,_value,"",_ts);
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
break;
 };
 }
;
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205602",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
try {
Common.LogImpl("142205609","ufa ac\u00e1 llegue",0);
Common.LogImpl("142205610",_line,0);
// The final structured attempt works on the lower-cased text and inserts a line break before every
// known parameter name found in it, turning run-together text into "name:value" rows.
_p = _getparameters();
_ll = _line.toLowerCase();
// every known parameter name starts a new row
final BA.IterableList _keys = _p.Keys();
final int _keycount = _keys.getSize()
;int _k = 0;
;
for (; _k < _keycount;_k++){
_xx = BA.ObjectToString(_keys.Get(_k));
if (_ll.indexOf(_xx)>-1) { 
_ll = _ll.replace(_xx,anywheresoftware.b4a.keywords.Common.CRLF+_xx);
 };
 }
;
Common.LogImpl("142205619",_ll,0);
if (_ll.indexOf(":")>-1) { 
Common.LogImpl("142205621","dev.otro interprete",0);
// With parameters temp and door, "Temp:20 door:open" becomes ";temp:20 ;door:open;", which updates
// temp to 20 and door to open.
_temp = _ll.toLowerCase().replace(anywheresoftware.b4a.keywords.Common.CRLF,";")+";";
_ts = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
_v = 0;
while (_temp.indexOf(":")>-1) {
_parameter = _temp.substring((int) (0),_temp.indexOf(":"));
_parameter = _parameter.trim();
// A row whose text up to the colon is not a known parameter is skipped by cutting at the next
// semicolon; in the example the first pass reads ";temp" and only drops the leading separator.
if (_getparameters().ContainsKey((Object)(_parameter))==anywheresoftware.b4a.keywords.Common.True) { 
_v = (int) (_v+1);
_xx = _parameter;
Common.LogImpl("142205631","dev.c: "+_parameter,0);
_temp = _temp.substring((int) (_temp.indexOf(":")));
_qualifier = _temp.substring((int) (1),_temp.indexOf(";"));
if (_qualifier.contains(",")) { 
_value = _qualifier.substring((int) (0),_qualifier.indexOf(","));
_qualifier = _qualifier.substring((int) (_qualifier.indexOf(",")+1));
 }else {
_qualifier = _qualifier.trim();
_value = _qualifier;
 };
_updateparameter(_parameter,_qualifier,_value,"",_ts);
 };
_temp = _temp.substring((int) (_temp.indexOf(";")+1));
 }
;
Common.LogImpl("142205645",BA.NumberToString(_v),0);
// An event is added only when exactly one known parameter matched, using the values parsed last;
// several matches only update the table.
if (_v==1) { 
_addevent(_xx,_qualifier,_value,"",_ts);
 };
// The message counts as handled whenever it contains a colon, even if no row named a known
// parameter, so it then gets neither an event nor the sms fallback.
_useadvparams = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("142205655",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
 };
if (_useadvparams==anywheresoftware.b4a.keywords.Common.True) { 
Common.LogImpl("142205659","dev.[c:v,q] "+_parameter+":"+_value+","+_qualifier,0);
 };
// an unrecognized message is stored as a plain sms event
if (_useadvparams==anywheresoftware.b4a.keywords.Common.False) { 
// The fallback event uses qualifier "0", an empty value and the original, untrimmed message as its
// text.
_addevent("sms","0","",_message,BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000));
 };
// Saves on every message, handled or not, including the chat entry added at the start.
_marktosave();
notificationmanager._calculatebadgenumber(getActivityBA());
_lastanswer = _message;
if (_waitinganswerfromdevice) { 
_waitinganswerfromdevice = anywheresoftware.b4a.keywords.Common.False;
 };
// answerArrive is raised on whichever activity is in front, then the two device screens get
// DeviceDataChanged.
visual._callsuboncurrentactivity(getActivityBA(),"answerArrive");
_notifyvisualreceivers();
return "";
}
/**
 * Deletes both JSON files before the folder, since java.io.File cannot delete a folder that still
 * holds files; the in-memory maps are left as they are.
 */
public String  _remove() throws Exception{
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"data.json");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"chat.json");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client",_reg);
return "";
}
/**
 * Writes data.json and chat.json only when _mustsave is set, and clears the flag first.
 */
public String  _save() throws Exception{
if (_mustsave) { 
_mustsave = anywheresoftware.b4a.keywords.Common.False;
_savedata();
_savechat();
 };
return "";
}
/**
 * Lets the user pick a destination through the system create-document screen and copies the source
 * stream there; the returned wrapper completes with True after the copy, or False when the screen
 * returns any result other than OK.
 */
public Common.ResumableSubWrapper  _saveas(anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _source,String _mimetype,String _title) throws Exception{
ResumableSub_SaveAs rsub = new ResumableSub_SaveAs(this,_source,_mimetype,_title);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Holds the SaveAs steps as states: 0 starts the picker and waits, 5 takes the event arguments, 1
 * checks the result code, 3 copies, and 4 or -1 end the sub.
 */
public static class ResumableSub_SaveAs extends BA.ResumableSub {
public ResumableSub_SaveAs(com.cyvobex.lartappnet.device parent,anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _source,String _mimetype,String _title) {
this.parent = parent;
this._source = _source;
this._mimetype = _mimetype;
this._title = _title;
}
com.cyvobex.lartappnet.device parent;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _source;
String _mimetype;
String _title;
anywheresoftware.b4a.objects.IntentWrapper _intent = null;
String _methodname = "";
Object[] _args = null;
anywheresoftware.b4a.objects.IntentWrapper _result = null;
anywheresoftware.b4j.object.JavaObject _jo = null;
anywheresoftware.b4j.object.JavaObject _ctxt = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;

@Override
public void resume(final BA ba, final Object[] result) throws Exception {
while (true) {
switch (state) {
case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
_intent = new anywheresoftware.b4a.objects.IntentWrapper();
// CREATE_DOCUMENT with the OPENABLE category asks for a new document that can be opened as a
// stream; the title extra offers its suggested name and the type filters by MIME type.
_intent.Initialize("android.intent.action.CREATE_DOCUMENT","");
_intent.AddCategory("android.intent.category.OPENABLE");
_intent.PutExtra("android.intent.extra.TITLE",(Object)(_title));
_intent.SetType(_mimetype);
parent._startactivityforresult(_intent);
// Suspends until the ion event raised by _startactivityforresult arrives; state 5 then resumes
// with the event's data in result.
anywheresoftware.b4a.keywords.Common.WaitFor("ion_event", ba, this, null);
this.state = 5;
return;
case 5:
this.state = 1;
// result holds the event method name and its arguments: args[0] is the result code and
// args[1] the returned intent.
_methodname = (String) result[0];
_args = (Object[]) result[1];
break;

case 1:
this.state = 4;
// -1 is Activity.RESULT_OK
if (-1.0 == BA.ObjectToNumber(_args[(int) (0)])) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
_result = (anywheresoftware.b4a.objects.IntentWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.IntentWrapper(), (android.content.Intent)(_args[(int) (1)]));
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _result.getObject());
_ctxt = new anywheresoftware.b4j.object.JavaObject();
// Opens the chosen document's URI, taken from getData of the returned intent, for writing through
// the app context's content resolver.
_out = (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(_ctxt.InitializeContext(ba).RunMethodJO("getContentResolver",(Object[])(anywheresoftware.b4a.keywords.Common.Null)).RunMethod("openOutputStream",new Object[]{_jo.RunMethod("getData",(Object[])(anywheresoftware.b4a.keywords.Common.Null))})));
// Copy2 copies all remaining bytes from the source stream to the chosen document.
anywheresoftware.b4a.keywords.Common.File.Copy2((java.io.InputStream)(_source.getObject()),(java.io.OutputStream)(_out.getObject()));
_out.Close();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 4:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;
}
}

}
}
/**
 * Creates the device folder when needed, then writes _chat as JSON; errors are logged and not
 * rethrown, so callers cannot tell whether the write happened.
 */
public String  _savechat() throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jgenerator = null;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/",_reg);
 };
try {
_jgenerator = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jgenerator.Initialize(_chat);
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"chat.json",_jgenerator.ToString());
Common.LogImpl("140239112","dev.saveChat ok!",0);
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("140239114","dev.saveChat bad!",0);
Common.LogImpl("140239115",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
return "";
}
/**
 * Creates the device folder when needed and writes all of _mapa through _tostring, password
 * included; errors are logged and not rethrown.
 */
public String  _savedata() throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/",_reg);
 };
try {
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/"+_reg,"data.json",_tostring());
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("140173575","dev.saveData bad!",0);
Common.LogImpl("140173576",BA.ObjectToString(Common.LastException(getActivityBA())),0);
 };
return "";
}
/**
 * Sends a command over the device's channel and adds it to the chat with the password removed.
 */
public String  _send(String _a) throws Exception{
String _phone = "";
String _id = "";
String _access = "";
String _password = "";
String _shown = "";
// the device password is kept out of the log and the chat. The callers put it and a space in front
// of the command: the stored one, or, when none is stored, the one typed at their prompt.
_password = BA.ObjectToString(_mapa.GetDefault((Object)("password"),(Object)("")));
if (_password.length()>0) { 
// Every occurrence of the stored password followed by a space is removed: with password "1234",
// "1234 status" is shown as "status".
_shown = _a.replace(_password+" ","");
 }else {
// Without a stored password everything up to the first space is dropped; a command with no space
// is shown whole, since indexOf returns -1 and the substring starts at 0.
_shown = _a.substring((int) (_a.indexOf(" ")+1));
 };
Common.LogImpl("142336260","dev.send: "+_shown,0);
_phone = BA.ObjectToString(_mapa.GetDefault((Object)("phone"),(Object)("")));
_id = BA.ObjectToString(_mapa.GetDefault((Object)("id"),(Object)("")));
Common.LogImpl("142336264","dev.phone: "+_phone,0);
// The channel is chosen once and kept in _mapa: tcp when an id is set, otherwise sms; later
// changes to id or phone do not switch it.
if (_mapa.ContainsKey((Object)("access"))==anywheresoftware.b4a.keywords.Common.False) { 
if (_id.length()>0) { 
_mapa.Put((Object)("access"),(Object)("tcp"));
 }else {
_mapa.Put((Object)("access"),(Object)("sms"));
 };
 };
_access = BA.ObjectToString(_mapa.Get((Object)("access")));
Common.LogImpl("142336276","dev.access: "+_access,0);
if (_access.equals("tcp")) { 
// The full command, password included, is queued to the linker addressed by id or to smsservice
// addressed by phone; any other access value sends nothing but still adds the chat entry.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,(Object)(linker.getObject()),"msgPush",(Object)(_id),(Object)(_a));
 };
if (_access.equals("sms")) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,(Object)(smsservice.getObject()),"msgPush",(Object)(_phone),(Object)(_a));
 };
_addtochat(_shown,anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Changes only the in-memory map; the alias reaches disk with the next save.
 */
public String  _setalias(String _palias) throws Exception{
_mapa.Put((Object)("alias"),(Object)(_palias));
return "";
}
public String  _setstatustext(String _pparameter) throws Exception{
return "";
}
public String  _checkinfo() throws Exception{
return "";
}
/**
 * Left empty; the waiting SaveAs sub receives the ion event's method name and arguments through
 * WaitFor.
 */
public void  _ion_event(String _methodname,Object[] _args) throws Exception{
}
/**
 * Starts the intent through the BA from _getba with an IOnActivityResult proxy; its "ion" prefix
 * raises ion_event when the result comes back.
 */
public String  _startactivityforresult(anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(_jo, _getba());
_jo.RunMethod("startActivityForResult",new Object[]{_jo.CreateEvent(ba,"anywheresoftware.b4a.IOnActivityResult","ion",anywheresoftware.b4a.keywords.Common.Null),(Object)(_intent.getObject())});
return "";
}
/**
 * Brings up activity_impnot and queues impNot_starter on it; a failure is logged here and also
 * sent to firebasemessaging's LogDebug.
 */
public String  _startimportantactivity() throws Exception{
try {
Common.LogImpl("141811970","dev.StartImportantActivity",0);
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(activity_impnot.getObject()));
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(activity_impnot.getObject()),"impNot_starter");
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("141811974","dev.StartImportantActivity error: "+BA.ObjectToString(Common.LastException(getActivityBA())),0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(firebasemessaging.getObject()),"LogDebug",(Object)("device.StartImportantActivity exception="+anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage()));
 };
return "";
}
/**
 * Serializes all of _mapa, password included, into the JSON that _savedata writes as data.json.
 */
public String  _tostring() throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jgenerator = null;
_jgenerator = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jgenerator.Initialize(_mapa);
return _jgenerator.ToString();
}
/**
 * Produces JSON of _mapa with an empty password and then puts the original back; a device with no
 * password key ends up with an empty one.
 */
public String  _tostringshareable() throws Exception{
String _p = "";
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jgenerator = null;
String _a = "";
// the password is blanked while the shareable JSON is generated
_p = BA.ObjectToString(_mapa.GetDefault((Object)("password"),(Object)("")));
_mapa.Put((Object)("password"),(Object)(""));
Common.LogImpl("142074117","dev."+BA.ObjectToString(_mapa.Get((Object)("password"))),0);
_jgenerator = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jgenerator.Initialize(_mapa);
_a = _jgenerator.ToString();
_mapa.Put((Object)("password"),(Object)(_p));
return _a;
}
/**
 * Writes the latest value, qualifier, timestamp and text into one parameter's table. An unknown
 * parameter is ignored unless the device-level autoAddParameter is true, in which case a table
 * whose alias is the parameter name is created.
 */
public String  _updateparameter(String _parameter,String _qualifier,String _value,String _text,String _timestamp) throws Exception{
anywheresoftware.b4a.objects.collections.Map _table = null;
anywheresoftware.b4a.objects.collections.Map _qualifiers = null;
anywheresoftware.b4a.objects.collections.Map _p = null;
anywheresoftware.b4a.objects.collections.Map _q = null;
_table = new anywheresoftware.b4a.objects.collections.Map();
_qualifiers = new anywheresoftware.b4a.objects.collections.Map();
if (_getparameters().ContainsKey((Object)(_parameter))==anywheresoftware.b4a.keywords.Common.False) { 
// This flag is read from _mapa for the whole device, while autoAddQualifier and valueAsQualifier
// are read from each parameter's own table.
if (anywheresoftware.b4a.keywords.Common.False==BA.ObjectToBoolean(_mapa.GetDefault((Object)("autoAddParameter"),(Object)(anywheresoftware.b4a.keywords.Common.False)))) { 
return "";
 };
Common.LogImpl("141680902","dev.autoAddParameter true",0);
_p = new anywheresoftware.b4a.objects.collections.Map();
_p.Initialize();
_p.Put((Object)("alias"),(Object)(_parameter));
_getparameters().Put((Object)(_parameter),(Object)(_p.getObject()));
_table.setObject((java.util.Map)(_getparameters().Get((Object)(_parameter))));
 }else {
Common.LogImpl("141680910",_parameter+" existe",0);
_table.setObject((java.util.Map)(_getparameters().Get((Object)(_parameter))));
 };
// Makes sure every table that gets updated has a qualifiers map, creating an empty one on first
// update.
if (_table.ContainsKey((Object)("qualifiers"))==anywheresoftware.b4a.keywords.Common.False) { 
_qualifiers.Initialize();
_table.Put((Object)("qualifiers"),(Object)(_qualifiers.getObject()));
 };
_qualifiers.setObject((java.util.Map)(_table.Get((Object)("qualifiers"))));
// An unknown qualifier is registered only when the table's autoAddQualifier is true; either way it
// is still stored as the current qualifier below.
if (_qualifiers.ContainsKey((Object)(_qualifier))==anywheresoftware.b4a.keywords.Common.False && BA.ObjectToBoolean(_table.GetDefault((Object)("autoAddQualifier"),(Object)(anywheresoftware.b4a.keywords.Common.False)))) { 
Common.LogImpl("141680929","dev.autoAddQualifier true",0);
_q = new anywheresoftware.b4a.objects.collections.Map();
_q.Initialize();
_q.Put((Object)("alias"),(Object)(_qualifier));
_qualifiers.Put((Object)(_qualifier),(Object)(_q.getObject()));
 };
_table.Put((Object)("value"),(Object)(_value));
// With valueAsQualifier set to the boolean True, the value also becomes the stored qualifier:
// value "3" with qualifier "on" is stored with qualifier "3".
if ((_table.GetDefault((Object)("valueAsQualifier"),(Object)(anywheresoftware.b4a.keywords.Common.False))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
_qualifier = _value;
 };
if (anywheresoftware.b4a.keywords.Common.IsNumber(_timestamp)) { 
// timestamps older than this limit are replaced by the current time
if ((long) Double.parseDouble(_timestamp) < 1441076400L) { 
_timestamp = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
 };
 }else {
_timestamp = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000);
 };
_table.Put((Object)("qualifier"),(Object)(_qualifier));
_table.Put((Object)("timestamp"),(Object)(_timestamp));
_table.Put((Object)("text"),(Object)(_text));
// Nothing is saved here; _receive saves afterwards through _marktosave.
return "";
}
/**
 * Only the SEND sub is dispatched here, with its first argument passed as the command text; any
 * other name gets SubNotFound.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
// Stores the caller as the sender that the called sub can read through Sender.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(method, "SEND")) {
return _send((String) args[0]);
}
return BA.SubDelegator.SubNotFound;
}
}

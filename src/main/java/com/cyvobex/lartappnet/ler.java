/*
 * Holds the app's shared state as static fields: a list of device objects built from subfolders of
 * the internal client directory, maps parsed from JSON asset files, and a config map saved as
 * config.json. _process_globals creates the empty collections. _initialize then makes the client
 * folder if needed and loads the clients, typical parameters, typical devices and config, guarded
 * by _initflag so it runs once. _destroy clears the flag and writes the config and every device
 * back to storage. Load and icon failures are logged and swallowed, so callers get empty maps or
 * default icons rather than exceptions.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.BA;

public class ler {
private static ler mostCurrent = new ler();
/**
 * Devices built one per subdirectory of DirInternal/client/ by _loadclients and searched by the
 * lookup helpers; every element is cast to device when read, so only device objects may be added.
 */
public static anywheresoftware.b4a.objects.collections.List _devicelist = null;
public static anywheresoftware.b4a.objects.collections.Map _tipicalparameterslist = null;
public static anywheresoftware.b4a.objects.collections.Map _tipicalactionslist = null;
public static anywheresoftware.b4a.objects.collections.Map _tipicaldevicelist = null;
/**
 * Replaced by the parsed contents of config.json in _loadconfig, which also guarantees the "user"
 * and "password" keys exist afterwards.
 */
public static anywheresoftware.b4a.objects.collections.Map _configmap = null;
/**
 * Empty until _initialize runs, then holds a sentinel string that makes later _initialize calls
 * return at once; _destroy and _process_globals set it back to empty.
 */
public static String _initflag = "";
public static String _temporalentitieid = "";
public anywheresoftware.b4a.keywords.Common __c = null;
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
public com.cyvobex.lartappnet.smsdeliveredreceiver _smsdeliveredreceiver = null;
public com.cyvobex.lartappnet.smssentreceiver _smssentreceiver = null;
public com.cyvobex.lartappnet.smsservice _smsservice = null;
public com.cyvobex.lartappnet.soundmanager _soundmanager = null;
public com.cyvobex.lartappnet.visual _visual = null;
public com.cyvobex.lartappnet.httputils2service _httputils2service = null;
/**
 * Code modules are used only through their static subs, so asking for an instance object always
 * throws.
 */
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
/**
 * Clearing the flag first lets a later _initialize reload everything from disk. The config is
 * written before the devices, and a device whose _save throws stops this method, because
 * _saveclients has no try block.
 */
public static String  _destroy(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("144040193","ler.destroy",0);
_initflag = "";
_saveconfig(_ba);
_saveclients(_ba);
return "";
}
/**
 * Linear scan returning the first device whose alias equals the argument exactly (case-sensitive),
 * or Null when nothing matches or the list is empty; _dev is reassigned from the list on each
 * pass.
 */
public static com.cyvobex.lartappnet.device  _getdevicefromalias(anywheresoftware.b4a.BA _ba,String _alias) throws Exception{
com.cyvobex.lartappnet.device _dev = null;
_dev = new com.cyvobex.lartappnet.device();
_dev._initialize /*String*/ (_ba.processBA != null ? _ba.processBA : _ba);
final anywheresoftware.b4a.BA.IterableList group3 = _devicelist;
final int groupLen3 = group3.getSize();
for (int index3 = 0;index3 < groupLen3;index3++){
_dev = (com.cyvobex.lartappnet.device)(group3.Get(index3));
if (_dev._getalias /*String*/ ().equals(_alias)) { 
return _dev;};
 }
return (com.cyvobex.lartappnet.device)(anywheresoftware.b4a.keywords.Common.Null);
}
/**
 * Same scan as the alias lookup, but the match is decided by each device's own _checkid, so the
 * comparison rule lives in device.
 */
public static com.cyvobex.lartappnet.device  _getdevicefromid(anywheresoftware.b4a.BA _ba,String _id) throws Exception{
com.cyvobex.lartappnet.device _dev = null;
_dev = new com.cyvobex.lartappnet.device();
_dev._initialize /*String*/ (_ba.processBA != null ? _ba.processBA : _ba);
final anywheresoftware.b4a.BA.IterableList group3 = _devicelist;
final int groupLen3 = group3.getSize();
for (int index3 = 0;index3 < groupLen3;index3++){
_dev = (com.cyvobex.lartappnet.device)(group3.Get(index3));
if (_dev._checkid /*boolean*/ (_id)) { 
return _dev;};
 }
return (com.cyvobex.lartappnet.device)(anywheresoftware.b4a.keywords.Common.Null);
}
/**
 * Builds the asset name from the map's "type" entry, e.g. type "sensor" gives device_sensor.png;
 * an uninitialized map, a missing asset or any exception falls through to the generic icon.
 */
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getdeviceicon(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _configmap) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _out = null;
String _filename = "";
_out = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
try {
if (_configmap.IsInitialized()) { 
_filename = "device_"+BA.ObjectToString(_configmap.Get((Object)("type")))+".png";
// Checking existence first keeps a missing typed icon from reaching the catch block.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_filename)) { 
_out.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_filename);
return _out;
 };
 };
 } 
       catch (Exception e12) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("144761100",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
// no typed icon available: fall back to the generic one
_filename = "device_generic.png";
// This load sits outside the try, so if device_generic.png is absent the exception reaches the
// caller.
_out.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_filename);
return _out;
}
/**
 * Message maps use the same "image" lookup as device configs, with the SMS icon as the default.
 */
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _geticonfrommiddlemessage(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _inmsg) throws Exception{
return _geticonordefault(_ba,_inmsg,"icon_sms.png");
}
/**
 * Starts from _default and switches to the map's "image" value only when that asset exists, e.g.
 * "image":"bell.png" with bell.png present loads bell.png, otherwise the default. If the chosen
 * file fails to load, the catch loads icon_app.png instead.
 */
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _geticonordefault(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _configmap,String _default) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _out = null;
String _filename = "";
_out = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
try {
_filename = _default;
if (_configmap.IsInitialized()) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),BA.ObjectToString(_configmap.Get((Object)("image"))))) { 
_filename = BA.ObjectToString(_configmap.Get((Object)("image")));
 };
 };
anywheresoftware.b4a.keywords.Common.LogImpl("144695566","ler."+_filename,0);
_out.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_filename);
return _out;
 } 
       catch (Exception e10) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e10);
anywheresoftware.b4a.keywords.Common.LogImpl("144695570",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
// Last resort with no guard of its own: if icon_app.png cannot be loaded, the exception
// propagates.
_out.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon_app.png");
return _out;
 }
}
public static String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("143974657","ler.initialize",0);
// Repeat calls return at once, so loading happens once per process until _destroy clears the flag.
if (_initflag.equals("inicializado")) { 
return "";};
// The flag is set before any loading, so a load that fails later is not retried by another
// _initialize call.
_initflag = "inicializado";
// Exists with an empty file name tests the folder path itself; creating it ensures _loadclients
// has a directory to list on first run.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/",""))) { 
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"client");
anywheresoftware.b4a.keywords.Common.LogImpl("143974663","dev."+"/client folder created",0);
 };
// Loads clients, parameters, device types and config in that order; _tipicalactionslist is filled
// only by calling _loadtipicalactionslist separately.
_loadclients(_ba);
_loadtipicalparameterslist(_ba);
_loadtipicaldevicelist(_ba);
_loadconfig(_ba);
return "";
}
public static String  _loadclients(anywheresoftware.b4a.BA _ba) throws Exception{
com.cyvobex.lartappnet.device _dev = null;
anywheresoftware.b4a.objects.collections.List _drllis = null;
anywheresoftware.b4a.keywords.Common.LogImpl("144433409","ler.loadClients",0);
// Initialize plus Clear empties the list, so calling this again rebuilds it rather than appending
// duplicates.
_devicelist.Initialize();
_devicelist.Clear();
_drllis = new anywheresoftware.b4a.objects.collections.List();
// ListFiles returns bare names, so each one is rejoined with the client path for the directory
// test and passed alone to _createfromfile.
_drllis = anywheresoftware.b4a.keywords.Common.File.ListFiles(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/");
final anywheresoftware.b4a.BA.IterableList group3 = _drllis;
final int groupLen3 = group3.getSize();
for (int index3 = 0;index3 < groupLen3 ;index3++){
String _drclt = BA.ObjectToString(group3.Get(index3));
// The try wraps each entry, so one unreadable folder is logged and skipped while the rest still
// load; the boolean from _createfromfile is ignored, and a device that did not throw is added
// regardless.
try {
if (anywheresoftware.b4a.keywords.Common.File.IsDirectory(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/client/",_drclt)) { 
_dev = new com.cyvobex.lartappnet.device();
_dev._initialize /*String*/ (_ba.processBA == null ? _ba : _ba.processBA);
_dev._createfromfile /*boolean*/ (_drclt);
anywheresoftware.b4a.keywords.Common.LogImpl("144433420","ler."+_drclt+" loaded",0);
_devicelist.Add((Object)(_dev));
 };
 } 
       catch (Exception e12) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("144433424",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
 }
return "";
}
public static String  _loadconfig(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
// Initializing first means a missing or malformed config.json leaves an empty usable map, so the
// key defaults below still apply.
_configmap.Initialize();
anywheresoftware.b4a.keywords.Common.LogImpl("144105730","ler.loadConfig",0);
try {
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"config.json"));
_configmap = _parser.NextObject();
 } 
       catch (Exception e6) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e6);
anywheresoftware.b4a.keywords.Common.LogImpl("144105738",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
// Fills gaps after a partial file, e.g. config.json containing only {"user":"x"} gains "password"
// as an empty string; existing values are never overwritten.
if (anywheresoftware.b4a.keywords.Common.Not(_configmap.ContainsKey((Object)("password")))) { 
_configmap.Put((Object)("password"),(Object)(""));};
if (anywheresoftware.b4a.keywords.Common.Not(_configmap.ContainsKey((Object)("user")))) { 
_configmap.Put((Object)("user"),(Object)(""));};
return "";
}
public static String  _loadtipicalactionslist(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
String _text = "";
// On a read or parse failure the map stays initialized and empty, so callers can query it without
// checking.
_tipicalactionslist.Initialize();
_tipicalactionslist.Clear();
try {
_text = "";
_text = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tipicalActions.json");
anywheresoftware.b4a.keywords.Common.LogImpl("144367878","ler.load tipical actions list",0);
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_text);
// NextObject expects a top-level JSON object; a file holding an array or other value throws and is
// caught below.
_tipicalactionslist = _parser.NextObject();
 } 
       catch (Exception e8) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("144367883",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Loads the typical device catalogue from the bundled asset; like the other loaders it leaves an
 * empty map when the asset cannot be read or parsed.
 */
public static String  _loadtipicaldevicelist(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
String _text = "";
_tipicaldevicelist.Initialize();
_tipicaldevicelist.Clear();
try {
_text = "";
_text = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tipicalDevices.json");
anywheresoftware.b4a.keywords.Common.LogImpl("144236806","ler.load tipical device list",0);
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_text);
_tipicaldevicelist = _parser.NextObject();
 } 
       catch (Exception e8) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("144236812",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
public static String  _loadtipicalparameterslist(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
String _text = "";
// Fills _tipicalparameterslist from tipicalParameters.json. On failure the map stays empty.
_tipicalparameterslist.Initialize();
_tipicalparameterslist.Clear();
try {
_text = "";
_text = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tipicalParameters.json");
anywheresoftware.b4a.keywords.Common.LogImpl("144302342","ler.load tipical events list",0);
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_text);
// As with the other loaders, the parsed map replaces the field only when parsing succeeds.
_tipicalparameterslist = _parser.NextObject();
 } 
       catch (Exception e8) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("144302347",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Creates fresh collection wrappers and clears both strings; the collections are only initialized
 * later by the load methods, so lookups and saves belong after _initialize.
 */
public static String  _process_globals() throws Exception{
_devicelist = new anywheresoftware.b4a.objects.collections.List();
_tipicalparameterslist = new anywheresoftware.b4a.objects.collections.Map();
_tipicalactionslist = new anywheresoftware.b4a.objects.collections.Map();
_tipicaldevicelist = new anywheresoftware.b4a.objects.collections.Map();
_configmap = new anywheresoftware.b4a.objects.collections.Map();
_initflag = "";
_temporalentitieid = "";
return "";
}
/**
 * Each device persists itself through _save; with no try, the first failing device stops the loop
 * and later devices are not written.
 */
public static String  _saveclients(anywheresoftware.b4a.BA _ba) throws Exception{
com.cyvobex.lartappnet.device _dev = null;
anywheresoftware.b4a.keywords.Common.LogImpl("144498945","ler.saveClients",0);
final anywheresoftware.b4a.BA.IterableList group2 = _devicelist;
final int groupLen2 = group2.getSize();
for (int index2 = 0;index2 < groupLen2 ;index2++){
_dev = (com.cyvobex.lartappnet.device)(group2.Get(index2));
_dev._save /*String*/ ();
 }
return "";
}
/**
 * Serializes the whole config map and overwrites config.json; write errors are only logged, so the
 * caller cannot tell whether the save succeeded.
 */
public static String  _saveconfig(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _gen = null;
anywheresoftware.b4a.keywords.Common.LogImpl("144171265","ler.saveConfig()",0);
try {
_gen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_gen.Initialize(_configmap);
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"config.json",_gen.ToString());
 } 
       catch (Exception e6) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e6);
anywheresoftware.b4a.keywords.Common.LogImpl("144171271",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Only numeric strings are formatted; the value is parsed as a double and truncated to long
 * seconds, so "1700000000.9" is treated as 1700000000 before dateutils converts it to ticks.
 */
public static String  _timestamp_tostring(anywheresoftware.b4a.BA _ba,String _timestamp) throws Exception{
if (anywheresoftware.b4a.keywords.Common.IsNumber(_timestamp)) { 
// setDateFormat changes the process-wide DateTime format, so later DateTime.Date calls elsewhere
// also use this pattern.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy HH:mm");
return anywheresoftware.b4a.keywords.Common.DateTime.Date(b4a.example.dateutils._unixtimetoticks /*long*/ (_ba,(long) Double.parseDouble(_timestamp)));
 };
// Any non-numeric input, including an empty string, yields this placeholder instead of throwing.
return "---";
}
}

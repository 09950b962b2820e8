/*
 * Plays and stops the device's default ringtone for the rest of the app through one shared
 * RingtoneManagerWrapper and the handle of the last sound started. _process_globals must run
 * first, since it creates the wrapper and puts a plain Object in the handle. _playringtone always
 * stops whatever the handle points to before playing and storing a new handle, so at most the
 * latest sound is tracked. Both play and stop catch any exception, record it on the process BA and
 * log it instead of passing it on.
 */
package com.cyvobex.lartappnet;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.phone.RingtoneManagerWrapper;

import b4a.example.dateutils;

public class soundmanager {
	private static soundmanager mostCurrent = new soundmanager();
	public Common __c = null;
	/**
	 * Null until _process_globals runs; play and stop both dereference it inside their try blocks.
	 */
	public static RingtoneManagerWrapper _ringtone = null;
	public static String _tonoalarma = "";
	/**
	 * Before the first play this is the plain Object from _process_globals, so a stop at that
	 * point hands Stop a non-ringtone value.
	 */
	public static Object _rtp = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public smsreceiver _smsreceiver = null;
	public starter _starter = null;
	public permissions _permissions = null;
	public activity_device _activity_device = null;
	public activity_upgrade _activity_upgrade = null;
	public notificationmanager _notificationmanager = null;
	public linker _linker = null;
	public activity_action_config _activity_action_config = null;
	public activity_cloud_config _activity_cloud_config = null;
	public activity_cloud_friends _activity_cloud_friends = null;
	public activity_cloud_login _activity_cloud_login = null;
	public activity_cloud_requests _activity_cloud_requests = null;
	public activity_device_assistant _activity_device_assistant = null;
	public activity_device_chat _activity_device_chat = null;
	public activity_device_config _activity_device_config = null;
	public activity_devices_list _activity_devices_list = null;
	public activity_event _activity_event = null;
	public activity_impnot _activity_impnot = null;
	public activity_list _activity_list = null;
	public activity_parameter_config _activity_parameter_config = null;
	public activity_qualifier_config _activity_qualifier_config = null;
	public activity_state _activity_state = null;
	public firebasemessaging _firebasemessaging = null;
	public ler _ler = null;
	public smsdeliveredreceiver _smsdeliveredreceiver = null;
	public smssentreceiver _smssentreceiver = null;
	public smsservice _smsservice = null;
	public visual _visual = null;
	public httputils2service _httputils2service = null;


/**
 * A static code module has no instance to return, so any call fails at once with a
 * RuntimeException.
 */
public static Object getObject() {
		 throw new RuntimeException("Code module does not support this method.");
	}
/**
 * _tono appears only in the log line; the sound played is always the default ringtone type, not
 * the given tone.
 */
public static String  _playringtone(BA _ba,String _tono) throws Exception{
Common.LogImpl("149479681","PlayRingtone "+_tono,0);
_stopmusic(_ba);
// Plays the default ringtone and keeps the handle so stopMusic can stop it
try {
// Uses the process-wide BA when the caller passes one that has it, otherwise the caller's own BA,
// so the player is tied to the longer-lived context.
_rtp = _ringtone.Play(_ba.processBA == null ? _ba : _ba.processBA,_ringtone.GetDefault(_ringtone.TYPE_RINGTONE));
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);Common.LogImpl("149479687",BA.ObjectToString(Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Replaces the shared wrapper, the unused tone name and the handle with fresh values, dropping any
 * handle of a sound still playing.
 */
public static String  _process_globals() throws Exception{
_ringtone = new RingtoneManagerWrapper();
_tonoalarma = "";
_rtp = new Object();
return "";
}
public static String  _stopmusic(BA _ba) throws Exception{
Common.LogImpl("149545217","stopMusic",0);
try {
// A failure here is logged and swallowed, so _playringtone still goes on to start the new sound.
_ringtone.Stop(_rtp);
 } 
       catch (Exception e) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);Common.LogImpl("149545221",BA.ObjectToString(Common.LastException(_ba)),0);
 };
return "";
}
/**
 * Does nothing; starter calls it during Service_Create only so the module is touched at startup.
 */
public static String  _init(BA _ba) throws Exception{
return "";
}
}

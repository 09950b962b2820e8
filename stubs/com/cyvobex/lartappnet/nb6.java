/*
 * Builds one android.app.Notification: _initialize must come first, as it creates the channel and
 * the builder that the setters then change in place, and _build adds title, text and a tap intent
 * before building and wrapping the result.
 */
package com.cyvobex.lartappnet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/**
 * Stand-in for the NB6 notification builder library class (B4A library source, not served by any
 * registry). Builds an android.app.Notification on its channel; a tap opens the given activity with
 * the extra "Notification_Tag".
 */
public class nb6 extends B4AClass.ImplB4AClass implements BA.SubDelegator{
private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "com.cyvobex.lartappnet.nb6");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
}
private Notification.Builder _nb = null;
/** Importance "MIN", "LOW", "DEFAULT" or "HIGH". */
public String  _initialize(BA _ba,String _channelid,String _channelname,String _importance) throws Exception{
innerInitialize(_ba);
// Unlike NB6, which also serves Android versions older than notification channels, this stub
// always creates a channel and a channel builder, which need API 26.
int _imp = java.util.Arrays.asList("MIN","LOW","DEFAULT","HIGH").indexOf(_importance)+1;
((NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(_channelid,_channelname,_imp));
_nb = new Notification.Builder(BA.applicationContext,_channelid);
return "";
}
/** "PUBLIC", "PRIVATE" or "SECRET". */
public String  _visibility(String _v) throws Exception{
_nb.setVisibility(1-java.util.Arrays.asList("PUBLIC","PRIVATE","SECRET").indexOf(_v));
return "";
}
/** "NONE", "SMALL" or "LARGE". */
public String  _badgeicontype(String _t) throws Exception{
_nb.setBadgeIconType(java.util.Arrays.asList("NONE","SMALL","LARGE").indexOf(_t));
return "";
}
public String  _setdefaults(boolean _sound,boolean _light,boolean _vibrate) throws Exception{
_nb.setDefaults((_sound ? Notification.DEFAULT_SOUND : 0)|(_light ? Notification.DEFAULT_LIGHTS : 0)|(_vibrate ? Notification.DEFAULT_VIBRATE : 0));
return "";
}
public String  _autocancel(boolean _b) throws Exception{
_nb.setAutoCancel(_b);
return "";
}
public String  _onlyalertonce(boolean _b) throws Exception{
_nb.setOnlyAlertOnce(_b);
return "";
}
public String  _ongoing(boolean _b) throws Exception{
_nb.setOngoing(_b);
return "";
}
public String  _smallicon(CanvasWrapper.BitmapWrapper _icon) throws Exception{
_nb.setSmallIcon(Icon.createWithBitmap(_icon.getObject()));
return "";
}
public String  _largeicon(CanvasWrapper.BitmapWrapper _icon) throws Exception{
_nb.setLargeIcon(Icon.createWithBitmap(_icon.getObject()));
return "";
}
/** The notification; a tap opens _activity (a module) with Notification_Tag = _tag. */
public NotificationWrapper  _build(String _title,String _content,String _tag,Object _activity) throws Exception{
Intent _in = new Intent(BA.applicationContext,Common.getComponentClass(ba,_activity,false));
_in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
_in.putExtra("Notification_Tag",_tag);
_nb.setContentTitle(_title).setContentText(_content);
_nb.setContentIntent(PendingIntent.getActivity(BA.applicationContext,Common.Rnd(0,Integer.MAX_VALUE),_in,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));
NotificationWrapper _n = new NotificationWrapper();
_n.setObject(_nb.build());
return _n;
}
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

/*
 * Runs the device-list screen: it lists every device in the shared ler._devicelist with its image,
 * alias and status text, and badges the image with the count of unread notifications. A tap opens
 * the device view. A long press opens a popup menu that can configure, share, export, import,
 * duplicate or delete the device. The add button runs the setup assistant, and an incoming VIEW
 * intent can import a device from text. On Android, onCreate waits for the first layout, and
 * afterFirstLayout then raises the "activity_create" and "activity_resume" events, which the BA
 * runtime dispatches by name to the static _activity_create and _activity_resume subs. Those subs
 * reach the views through the static mostCurrent. Flows that must wait for a popup, a file picker
 * or a sleep run as resumable state machines: they return at each wait, and their resume method is
 * called again with the result.
 */
package com.cyvobex.lartappnet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class activity_devices_list extends Activity implements B4AActivity{
	/**
	 * The instance in front. onCreate and onResume set it, and onPause clears it unless dontPause
	 * is set. Every static sub reads the views through it, so a static sub that runs while it is
	 * null would fail.
	 */
	public static activity_devices_list mostCurrent;
	/**
	 * Makes WaitForLayout call afterFirstLayout only once per onCreate, which resets it to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create event has been raised. It is passed to that event as
	 * the firsttime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun;
	BALayout layout;
	/**
	 * Created on the first onCreate in the process and kept for later instances. Its sub table is
	 * loaded from this class, and every event raised here goes through it.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * A weak reference to an instance that was paused without finishing. A later onCreate finishes
     * that instance so that only one copy stays alive.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;
    /**
     * The last starting intent that was handled. _activity_resume compares against it so the same
     * VIEW intent is not imported again on every resume.
     */
    public static IntentWrapper _globalintent;
/**
 * When _pendingimportintentready is true, _handleincomingdeviceintent uses this intent in place of
 * its argument and then clears the flag.
 */
public static IntentWrapper _pendingimportintent;
public static boolean _pendingimportintentready;
/**
 * Lets the empty-list message appear at most once per activity_create: it is set true there and
 * cleared after the message is shown.
 */
public static boolean _showvayaaunnotienedispositivos;
public Common __c = null;
public PanelWrapper _pcontent = null;
public topbar _topbar = null;
public PanelWrapper _btnaction = null;
public LabelWrapper _lblaction = null;
public ListViewWrapper _lista = null;
public LabelWrapper _topbaralert = null;
public IME _ime = null;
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
public soundmanager _soundmanager = null;
public visual _visual = null;
public httputils2service _httputils2service = null;
     /**
      * Filled in on the first key event, so subExists is asked only once per instance;
      * onKeyUpSubExist below works the same way for key-up.
      */
     private Boolean onKeySubExist = null;
     private Boolean onKeyUpSubExist = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Only the first creation in the process builds processBA and reads the device density. A
		// later creation finishes any stale previous instance.
		if (processBA == null) {
			processBA = new BA(getApplicationContext(), null, null, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.activity_devices_list");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			if (previous != null && previous != this) {
				BA.LogInfo("Killing previous instance (activity_devices_list).");
				previous.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout has raised the create and resume
        // events.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        // The old activity BA is dropped here and replaced only after layout, when
        // afterFirstLayout builds a new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout-wait runnable is posted after 5 ms only when the starter helper returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);
	}

/**
 * Handles a long press on a row. The popup is shown at state 0. Its answer comes back at state 41,
 * and state 1 picks an action from it. The export and import branches wait again, at states 42 and
 * 43. Each case sets the next state before it continues. A wait sets the resume state and then
 * returns.
 */
public static class ResumableSub_lista_ItemLongClick extends BA.ResumableSub {
public ResumableSub_lista_ItemLongClick(activity_devices_list parent,int _position,Object _value) {
this.parent = parent;
this._position = _position;
this._value = _value;
}
activity_devices_list parent;
int _position;
Object _value;
device _d = null;
/**
 * Each label is an icon glyph plus a Spanish word. Case 1 finds the action by searching for that
 * word in the answer, so the words here and the checks there must match.
 */
String _popup1 = "";
String _popup2 = "";
String _popup3 = "";
String _popup4 = "";
String _popup5 = "";
String _popup6 = "";
List _popuplist = null;
mypopup _popup = null;
String _menuans = "";
filehandler _fh = null;
byte[] _b = null;
File.InputStreamWrapper _in = null;
boolean _success = false;
filehandler._loadresult _result = null;
String _s = "";
device _newdev = null;
int _ans = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
            case -1:
return;

case 0:
state = 1;
_d = new device();
_d = (device) (_value);
_popup1 = " "+BA.ObjectToString(Common.Chr(61504))+"   Configurar";
_popup2 = " "+BA.ObjectToString(Common.Chr(61920))+"   Compartir";
_popup3 = " "+BA.ObjectToString(Common.Chr(61639))+"   Exportar";
_popup4 = " "+BA.ObjectToString(Common.Chr(61717))+"   Importar";
_popup5 = " "+BA.ObjectToString(Common.Chr(61637))+"   Duplicar";
_popup6 = " "+BA.ObjectToString(Common.Chr(61453))+"   Eliminar";
_popuplist = new List();
_popuplist = Common.ArrayToList(new String[]{_popup1,_popup2,_popup3,_popup4,_popup5,_popup6});
_popup = new mypopup();
// The popup is built on the activity's root view, with the event prefix "popup". It gets the
// device's alias and image and the device itself as its tag.
_popup._initialize(mostCurrent.activityBA,(PanelWrapper)(AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(mostCurrent._activity.getObject()))),activity_devices_list.getObject(),"popup",_popuplist,_d._getalias(),_d._getimage(),_value);
_popup._show();
// Suspends until the popup reports "complete". Execution then resumes at state 41, where result[0]
// holds the chosen text.
Common.WaitFor("complete", processBA, this, _popup._result());
state = 41;
return;

case 41:
state = 1;
_menuans = (String) result[0];
continue;

case 1:
// menu selection
state = 40;
// The first word found wins, and "title" is checked first. For example, an answer ending in
// "Exportar" jumps to state 9. An answer that contains none of the words falls through to state 40
// and ends the flow.
if (_menuans.indexOf("title") > -1) {
state = 3;
continue;
}
if (_menuans.indexOf("Configurar") > -1) {
state = 5;
continue;
}
if (_menuans.indexOf("Compartir") > -1) {
state = 7;
continue;
}
if (_menuans.indexOf("Exportar") > -1) {
state = 9;
continue;
}
if (_menuans.indexOf("Importar") > -1) {
state = 17;
continue;
}
if (_menuans.indexOf("Duplicar") > -1) {
state = 29;
continue;
}
if (_menuans.indexOf("Eliminar") > -1) {
state = 31;
}
continue;

case 3:
state = 40;
activity_device._dev = (device) (_value);
Common.StartActivity(processBA,activity_device.getObject());
continue;

case 5:
state = 40;
activity_device_config._dev = (device) (_value);
activity_device_config._newdeviceflag = false;
Common.StartActivity(processBA,activity_device_config.getObject());
continue;

case 7:
state = 40;
_fh = new filehandler();
_fh._initialize(processBA);
// Shares the device's shareable text as a file named alias + ".lartapp-device", with a generic
// binary MIME type.
_fh._sharefilewithtype(_d._getalias()+".lartapp-device",_d._tostringshareable(),"application/octet-stream");
continue;

case 9:
state = 10;
_fh = new filehandler();
_fh._initialize(processBA);
// The export writes the shareable text as UTF-8 bytes into an in-memory stream, and the save
// dialog offers it as alias + ".json". The flow resumes at state 42 with a Boolean result.
_b = _d._tostringshareable().getBytes("UTF8");
_in = new File.InputStreamWrapper();
_in.InitializeFromBytesArray(_b,0,_b.length);
Common.WaitFor("complete", processBA, this, _fh._saveas(_in,"application/json",_d._getalias()+".json"));
state = 42;
return;

case 42:
state = 10;
_success = (Boolean) result[0];
continue;

case 10:
state = 15;
if (_success) {
state = 12;
continue;
}
state = 14;
continue;

case 12:
state = 15;
Common.ToastMessageShow(BA.ObjectToCharSequence("Dispositivo guardado"),false);
continue;

case 14:
state = 15;
Common.ToastMessageShow(BA.ObjectToCharSequence("Error"),false);
continue;

case 15:
state = 40;
continue;

case 17:
state = 18;
_fh = new filehandler();
_fh._initialize(processBA);
// Lets the user pick a JSON file. The text is loaded into the long-pressed device _d in place,
// replacing its data; no new device is added to the list.
Common.WaitFor("complete", processBA, this, _fh._load("application/json"));
state = 43;
return;

case 43:
state = 18;
_result = (filehandler._loadresult) result[0];
continue;

case 18:
state = 27;
// A load that was not successful skips to state 27 and shows no message.
if (_result.Success) {
state = 20;
}
continue;

case 20:
state = 21;
continue;

case 21:
// try
state = 26;
// Setting catchState to 25 before the body runs means an exception while reading or parsing in
// state 23 is caught by the outer catch, and execution resumes at state 25.
catchState = 25;
state = 23;
continue;

case 23:
state = 26;
catchState = 25;
_s = "";
_s = File.ReadString(_result.Dir,_result.FileName);
_d._fromstring(_s);
_d._marktosave();
Common.ToastMessageShow(BA.ObjectToCharSequence("Dispositivo cargado"),false);
continue;

case 25:
state = 26;
catchState = 0;
// A failed import is only logged. The user gets no toast, and _d may already be partly changed.
Common.LogImpl("123461948",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
continue;

case 26:
state = 27;
catchState = 0;
continue;

case 27:
state = 40;
continue;

case 29:
state = 40;
// Duplicating makes a new device in the "new" storage, copies the full serialization into it, adds
// " (clon)" to the alias and blanks phone and id. The copy is added to the list and opened in the
// config screen as an existing device.
_d = new device();
_d = (device) (_value);
_newdev = new device();
_newdev._initialize(processBA);
_newdev._createfromfile("new");
_newdev._fromstring(_d._tostring());
_newdev._setalias(_d._getalias()+" (clon)");
_newdev._mapa.Put("phone","");
_newdev._mapa.Put("id","");
_newdev._marktosave();
ler._devicelist.Add(_newdev);
Common.Msgbox2(BA.ObjectToCharSequence("Dispositivo duplicado con exito."),BA.ObjectToCharSequence("Informaci\u00f3n"),"Ok","","",Common.LoadBitmap(File.getDirAssets(),"msgbox_info.png").getObject(), mostCurrent.activityBA);
activity_device_config._dev = _newdev;
activity_device_config._newdeviceflag = false;
Common.StartActivity(processBA,activity_device_config.getObject());
continue;

case 31:
state = 32;
_d = new device();
_d = (device) (_value);
// Msgbox2 blocks until it is answered. Deletion runs only after two Yes answers, checked at states
// 32 and 35.
_ans = Common.Msgbox2(BA.ObjectToCharSequence("\u00bfEsta seguro que desea eliminar el dispositivo "+_d._getalias()+"?"),BA.ObjectToCharSequence("Confirmaci\u00f3n"),"Si","","No",Common.LoadBitmap(File.getDirAssets(),"msgbox_question.png").getObject(), mostCurrent.activityBA);
continue;

case 32:
state = 39;
if (_ans == DialogResponse.POSITIVE) {
state = 34;
}
continue;

case 34:
state = 35;
_ans = Common.Msgbox2(BA.ObjectToCharSequence("Al eliminarlo perdera toda la informaci\u00f3n del mismo.\n\u00bfDesea continuar?"),BA.ObjectToCharSequence("Alerta"),"Si","","No",Common.LoadBitmap(File.getDirAssets(),"msgbox_alert.png").getObject(), mostCurrent.activityBA);
continue;

case 35:
state = 38;
if (_ans == DialogResponse.POSITIVE) {
state = 37;
}
continue;

case 37:
state = 38;
// Removes the device from the shared list, deletes its stored data, and then rebuilds the visible
// list through _activity_resume.
ler._devicelist.RemoveAt(ler._devicelist.IndexOf(_d));
_d._remove();
_activity_resume();
continue;

case 38:
state = 39;
continue;

case 39:
state = 40;
continue;

case 40:
state = -1;
continue;

default:
continue;
                }
            }
        }
        catch (Exception e) {
            // With catchState 0 the exception is thrown to the caller. Otherwise the loop
            // continues at the catch state, with the exception saved so that LastException can
            // return it.
            if (catchState == 0)
                throw e;
            state = catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Handles the add button: it asks for confirmation, starts the assistant activity, and polls that
 * activity's _ready flag every 500 ms. When the flag is set, a map built by the assistant becomes
 * a new device, which is opened in the config screen with newdeviceflag true.
 */
public static class ResumableSub_btnAction_Click extends BA.ResumableSub {
public ResumableSub_btnAction_Click(activity_devices_list parent) {
this.parent = parent;
}
activity_devices_list parent;
int _ans = 0;
Map _mapa = null;
device _dev = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
_ans = Common.Msgbox2(BA.ObjectToCharSequence("\u00bfDesea agregar un nuevo dispositivo?"),BA.ObjectToCharSequence("Confirmaci\u00f3n"),"Si","","No",Common.LoadBitmap(File.getDirAssets(),"msgbox_question.png").getObject(), mostCurrent.activityBA);
continue;

case 1:
//if
state = 4;
if (_ans != DialogResponse.POSITIVE) {
state = 3;
}
continue;

case 3:
//return
state = 4;
return;

case 4:
state = 5;
_mapa = new Map();
// _ready is cleared before the assistant starts, so a true value left from an earlier run cannot
// end the polling at once.
activity_device_assistant._ready = false;
Common.StartActivity(processBA,activity_device_assistant.getObject());
continue;

case 5:
// wait until the assistant is done
state = 8;
if (!activity_device_assistant._ready) {
state = 7;
}
continue;

case 7:
state = 5;
// Sleep returns control to the caller. After 500 ms the flow resumes at state 13, which loops back
// to the check in state 5.
Common.Sleep(mostCurrent.activityBA,this,500);
state = 13;
return;

case 13:
state = 5;
continue;

case 8:
state = 9;
_mapa = activity_device_assistant._mapa;
continue;

case 9:
//if
state = 12;
// If the assistant left its map uninitialized, the flow ends without adding a device.
if (_mapa.IsInitialized()) {
state = 11;
}
continue;

case 11:
state = 12;
_dev = new device();
_dev._initialize(processBA);
_dev._createfromfile("new");
_dev._mapa = _mapa;
_dev._marktosave();
ler._devicelist.Add(_dev);
activity_device_config._dev = _dev;
activity_device_config._newdeviceflag = true;
Common.StartActivity(processBA,activity_device_config.getObject());
continue;

case 12:
state = -1;
continue;

default:
continue;
        }
    }
}
}
/**
 * Loads the page, top bar and list layouts, and then lays out each two-line row. The text starts
 * at 70 dip, to the right of a 50x50 dip image placed at (5,5). The first line spans 5 to 35 dip
 * and the second 35 to 55 dip.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
_showvayaaunnotienedispositivos = true;
mostCurrent._activity.LoadLayout("layoutP",mostCurrent.activityBA);
mostCurrent._topbar._loadlayout("cv_topbar");
mostCurrent._pcontent.LoadLayout("layout_Lista",mostCurrent.activityBA);
mostCurrent._topbar._setvisibles(false,true,true,true,true,false);
mostCurrent._btnaction.setVisible(true);
mostCurrent._lblaction.setText(BA.ObjectToCharSequence(Common.Chr(57669)));
mostCurrent._lista.getTwoLinesAndBitmap().Label.setEnabled(true);
mostCurrent._lista.getTwoLinesAndBitmap().Label.setGravity(Gravity.CENTER_VERTICAL);
mostCurrent._lista.getTwoLinesAndBitmap().Label.setTextSize(18.0F);
mostCurrent._lista.getTwoLinesAndBitmap().Label.setTextColor(Colors.Black);
mostCurrent._lista.getTwoLinesAndBitmap().Label.setLeft(Common.DipToCurrent(70));
mostCurrent._lista.getTwoLinesAndBitmap().Label.setLeft(Common.DipToCurrent(70));
mostCurrent._lista.getTwoLinesAndBitmap().Label.setTop(Common.DipToCurrent(5));
mostCurrent._lista.getTwoLinesAndBitmap().Label.setHeight(Common.DipToCurrent(30));
mostCurrent._lista.getTwoLinesAndBitmap().SecondLabel.setEnabled(true);
mostCurrent._lista.getTwoLinesAndBitmap().SecondLabel.setGravity(Gravity.CENTER_VERTICAL);
mostCurrent._lista.getTwoLinesAndBitmap().SecondLabel.setTextSize(12.0F);
mostCurrent._lista.getTwoLinesAndBitmap().SecondLabel.setTextColor(-12698050);
mostCurrent._lista.getTwoLinesAndBitmap().SecondLabel.setLeft(Common.DipToCurrent(70));
mostCurrent._lista.getTwoLinesAndBitmap().SecondLabel.setTop(Common.DipToCurrent(35));
mostCurrent._lista.getTwoLinesAndBitmap().SecondLabel.setHeight(Common.DipToCurrent(20));
mostCurrent._lista.getTwoLinesAndBitmap().ImageView.setEnabled(true);
mostCurrent._lista.getTwoLinesAndBitmap().ImageView.setGravity(Gravity.FILL);
mostCurrent._lista.getTwoLinesAndBitmap().ImageView.setColor(-11735049);
mostCurrent._lista.getTwoLinesAndBitmap().ImageView.SetLayout(Common.DipToCurrent(5),Common.DipToCurrent(5),Common.DipToCurrent(50),Common.DipToCurrent(50));
mostCurrent._ime.Initialize("ime");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Called on every resume and after data changes. It marks this screen as current for the visual
 * helpers and refreshes the cloud and upgrade indicators. It imports a new starting intent, if
 * there is one, and then rebuilds the list from ler._devicelist.
 */
public static String  _activity_resume() throws Exception{
visual._currentactivity = getObject();
visual._updatecloudicon(mostCurrent.activityBA);
visual._updateupgradestate(mostCurrent.activityBA);
mostCurrent._topbar._settitle("LartApp");
// Only a starting intent that differs from the one already handled is processed. onNewIntent calls
// setIntent, so the new intent is what GetStartingIntent returns here.
if (!mostCurrent._activity.GetStartingIntent().equals(_globalintent)) {
_globalintent = mostCurrent._activity.GetStartingIntent();
_handleincomingdeviceintent(_globalintent);
}
mostCurrent._lista.Clear();
CanvasWrapper.BitmapWrapper mutable = new CanvasWrapper.BitmapWrapper();
CanvasWrapper canvas = new CanvasWrapper();
CanvasWrapper.RectWrapper rDest = new CanvasWrapper.RectWrapper();
// The source rectangle is null, so each device image is scaled whole into a 45x45 dip square.
rDest.Initialize(Common.DipToCurrent(0),Common.DipToCurrent(0),Common.DipToCurrent(45),Common.DipToCurrent(45));
BA.IterableList devices = ler._devicelist;
int count = devices.getSize();
// For each device, the bitmap is initialized again at 45x45 dip, and the device image is drawn
// into it before the optional badge.
for (int i = 0; i < count; i++) {
device p = (device) devices.Get(i);
int unread = p._getnotificationsunread().getSize();
CanvasWrapper.BitmapWrapper original = p._getimage();
mutable.InitializeMutable(Common.DipToCurrent(45),Common.DipToCurrent(45));
canvas.Initialize2(mutable.getObject());
canvas.DrawBitmap(original.getObject(),(Rect) Common.Null,rDest.getObject());
// The badge is centred at (34, 11) dip. The outer gray ring has radius 11, so it reaches x = 45
// and y = 0, touching the top and right edges of the 45 dip icon.
if (unread > 0) {
// dim the icon and draw an unread-count badge
canvas.DrawColor(Colors.ARGB(128,255,255,255));
// The badge is drawn in layers: a filled red disc of radius 10, a white 2 dip ring on its edge,
// and then the thin gray outer ring.
canvas.DrawCircle(Common.DipToCurrent(34),Common.DipToCurrent(11),Common.DipToCurrent(10),Colors.ARGB(210,221,78,54),true,0.0F);
canvas.DrawCircle(Common.DipToCurrent(34),Common.DipToCurrent(11),Common.DipToCurrent(10),Colors.White,false,Common.DipToCurrent(2));
canvas.DrawCircle(Common.DipToCurrent(34),Common.DipToCurrent(11),Common.DipToCurrent(11),Colors.Gray,false,Common.DipToCurrent(1));
// The count is centred at x = 34 dip with its baseline at y = 16 dip, 5 dip below the badge
// centre.
canvas.DrawText(mostCurrent.activityBA,BA.NumberToString(unread),Common.DipToCurrent(34),Common.DipToCurrent(16),TypefaceWrapper.DEFAULT_BOLD,Common.DipToCurrent(5),Colors.White,BA.getEnumFromString(Paint.Align.class,"CENTER"));
}
// The device object is stored as the row's value, which the click and long-click handlers receive
// as _value.
mostCurrent._lista.AddTwoLinesAndBitmap2(BA.ObjectToCharSequence(p._getalias()),BA.ObjectToCharSequence(p._getstatustext()),canvas.getBitmap().getObject(),p);
}
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
// With no devices, the hint to use the '+' button appears once. The flag is cleared afterwards, so
// later resumes in the same instance stay silent.
if (ler._devicelist.getSize()==0 && _showvayaaunnotienedispositivos) {
Common.Msgbox2(BA.ObjectToCharSequence("\u00a1Vaya!\nParece que a\u00fan no tiene ning\u00fan dispositivo agregado.\nHaga click en el boton '+' para agregar su primer dispositivo."),BA.ObjectToCharSequence("Informaci\u00f3n"),"Ok","","",Common.LoadBitmap(File.getDirAssets(),"msgbox_info.png").getObject(), mostCurrent.activityBA);
_showvayaaunnotienedispositivos = false;
}
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
// Calls the linker's setCallbackReceiver sub with this activity and the prefix "linker".
Common.CallSubNew3(processBA,linker.getObject(),"setCallbackReceiver",getObject(),"linker");
return "";
}
public static void  _btnaction_click() throws Exception{
// The parent is passed as null. The state machine reaches views only through the static
// mostCurrent.
new ResumableSub_btnAction_Click(null).resume(processBA, null);
}
public static void  _complete(String _menu_ans) throws Exception{
}
/**
 * Rebuilds the list by running the full resume logic again.
 */
public static String  _devicedatachanged() throws Exception{
_activity_resume();
return "";
}
/**
 * Runs through the "globals" event in afterFirstLayout, before activity_create. It creates new
 * view wrappers for each instance. The flag cleared here is set again by activity_create.
 */
public static String  _globals() throws Exception{
_showvayaaunnotienedispositivos = false;
mostCurrent._pcontent = new PanelWrapper();
mostCurrent._topbar = new topbar();
mostCurrent._btnaction = new PanelWrapper();
mostCurrent._lblaction = new LabelWrapper();
mostCurrent._lista = new ListViewWrapper();
mostCurrent._topbaralert = new LabelWrapper();
mostCurrent._ime = new IME();
return "";
}
/**
 * Only an initialized intent whose action is VIEW and whose text is not blank leads to an import.
 * A launcher MAIN intent, for example, returns at the action check.
 */
public static String  _handleincomingdeviceintent(IntentWrapper _myintent) throws Exception{
if (_pendingimportintentready) {
_myintent = _pendingimportintent;
_pendingimportintentready = false;
}
if (!_myintent.IsInitialized()) {
return "";
}
if (!_myintent.getAction().equals("android.intent.action.VIEW")) {
return "";
}
filehandler fh = new filehandler();
fh._initialize(processBA);
String s = fh._readtextfromintent(_myintent);
if (s.trim().length()==0) {
return "";
}
_importdevicefromstring(s);
return "";
}
public static String  _importdevicefromstring(String _s) throws Exception{
device devImport = new device();
try {
// The device is parsed completely before the user is asked. A parse error goes to the catch block,
// which removes the folder made for it, and nothing is added to the list.
devImport._initialize(processBA);
devImport._createfromfile("new");
devImport._fromstring(_s);
// A No answer deletes the device data just created, and the list stays unchanged.
int ans = Common.Msgbox2(BA.ObjectToCharSequence("\u00bfDesea agregar el dispositivo "+devImport._getalias()+"?"),BA.ObjectToCharSequence("Dispositivo recibido"),"Si","","No",Common.LoadBitmap(File.getDirAssets(),"msgbox_question.png").getObject(), mostCurrent.activityBA);
if (ans != DialogResponse.POSITIVE) {
devImport._remove();
return "";
}
devImport._marktosave();
ler._devicelist.Add(devImport);
Common.ToastMessageShow(BA.ObjectToCharSequence("Dispositivo agregado"),false);
activity_device_config._dev = devImport;
activity_device_config._newdeviceflag = false;
Common.StartActivity(processBA,activity_device_config.getObject());
}
catch (Exception e) {
// The exception is saved so that LastException can return it for the log line.
processBA.setLastException(e);
Common.LogImpl("123658516",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
devImport._remove();
Common.Msgbox2(BA.ObjectToCharSequence("No se pudo importar el dispositivo recibido."),BA.ObjectToCharSequence("Error"),"Ok","","",Common.LoadBitmap(File.getDirAssets(),"msgbox_error.png").getObject(), mostCurrent.activityBA);
}
return "";
}
public static String  _lista_itemclick(int _position,Object _value) throws Exception{
// A tap opens the device view for the device stored in the row.
activity_device._dev = (device)(_value);
Common.StartActivity(processBA,activity_device.getObject());
return "";
}
public static void  _lista_itemlongclick(int _position,Object _value) throws Exception{
new ResumableSub_lista_ItemLongClick(null,_position,_value).resume(processBA, null);
}
public static String  _process_globals() throws Exception{
// Starts as an uninitialized wrapper, so the first resume sees any starting intent as new.
_globalintent = new IntentWrapper();
_pendingimportintent = new IntentWrapper();
_pendingimportintentready = false;
return "";
}
public static String  _topbar_click_back() throws Exception{
// The back icon in the top bar finishes this activity.
mostCurrent._activity.Finish();
return "";
}
public static String  _topbar_click_cloud() throws Exception{
Common.StartActivity(processBA,activity_cloud_config.getObject());
return "";
}
public static String  _topbar_click_icon() throws Exception{
Common.StartActivity(processBA,activity_upgrade.getObject());
return "";
}
public static String  _topbar_click_more() throws Exception{
return "";
}
/**
 * Sets the cloud icon text, then the subtitle: airplane mode takes priority over a logged-in user
 * name, and "Solo SMS" is the fallback.
 */
public static String  _updatecloudicon() throws Exception{
mostCurrent._topbar._setcloud_icon(visual._cloudicontext);
if (Phone.IsAirplaneModeOn()) {
mostCurrent._topbar._setsubtitle("Modo Avion");
}else {
if (linker._islogged) {
mostCurrent._topbar._setsubtitle("Usuario: "+BA.ObjectToString(ler._configmap.Get("user")));
}else {
mostCurrent._topbar._setsubtitle("Solo SMS");
}}
return "";
}
public static String  _updateupgradestate() throws Exception{
// The alert label in the top bar is visible only while the upgrader reports that the version is
// not right.
if (starter._upgrader._rightversion) {
mostCurrent._topbaralert.setVisible(false);
}else {
mostCurrent._topbaralert.setVisible(true);
}
return "";
}
 /**
  * Polls every 5 ms until the root layout has a width. It then fixes the layout params to the
  * measured size and calls afterFirstLayout. It does nothing once the layout has been handled or
  * when no instance is current.
  */
 static class WaitForLayout implements Runnable {
     @Override
     public void run() {
         if (afterFirstLayout)
             return;
         if (mostCurrent == null)
             return;

		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
			return;
		}
		mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
		mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
		afterFirstLayout = true;
		mostCurrent.afterFirstLayout();
     }
}
/**
 * Builds the activity BA and wrapper, resets the view id counter, and runs the process globals and
 * the per-activity globals. It then raises activity_create, and then activity_resume unless
 * another instance took over during create.
 */
private void afterFirstLayout() {
    if (this != mostCurrent)
		return;
    activityBA = new BA(this, layout, processBA, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.activity_devices_list");
    processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
    ViewWrapper.lastId = 0;
    _activity = new ActivityWrapper(activityBA, "activity");
    Msgbox.isDismissing = false;
	if (BA.isShellModeRuntimeCheck(processBA)) {
		if (isFirst)
			processBA.raiseEvent2(null, true, "SHELL", false);
		processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.activity_devices_list",
			processBA, activityBA, _activity, Common.Density, mostCurrent);
		_activity.reinitializeForShell(activityBA, "activity");
	}
    initializeProcessGlobals();
    initializeGlobals();

    BA.LogInfo("** Activity (activity_devices_list) Create " + (isFirst ? "(first time)" : "") + " **");
    processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
	isFirst = false;
	if (this != mostCurrent)
		return;
    processBA.setActivityPaused(false);
    BA.LogInfo("** Activity (activity_devices_list) Resume **");
    processBA.raiseEvent(null, "activity_resume");
    // Rebuilds the options menu on API 11 and later, so that menu items added during create are
    // shown.
    if (Build.VERSION.SDK_INT >= 11) {
		try {
			Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
@Override
public void addMenuItem(B4AMenuItem item) {
	if (menuItems == null)
		menuItems = new ArrayList<B4AMenuItem>();
	menuItems.add(item);
}
@Override
 public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
   // A hook that returns true handles menu creation by itself, and the collected items are
   // skipped.
   if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
       return true;
	if (menuItems == null)
		return false;
	for (B4AMenuItem bmi : menuItems) {
		MenuItem mi = menu.add(bmi.title);
		if (bmi.drawable != null)
			mi.setIcon(bmi.drawable);
        if (Build.VERSION.SDK_INT >= 11) {
			try {
                if (bmi.addToBar) {
				MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Each click raises the lowercased event name + "_click", with the item title as the
		// sender.
		mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
	}

	return true;
}
@Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The action-bar home button raises activity_actionbarhomeclick; any other item goes to the
    // default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item);
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;

}
@Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
@Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
@Override
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
}
private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
	private final String eventName;
	public B4AMenuItemsClickListener(String eventName) {
		this.eventName = eventName;
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
   		processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
		return true;
	}
}
    public static Class<?> getObject() {
		return activity_devices_list.class;
	}
	private class HandleKeyDelayed implements Runnable {
		int keyCode;

		@Override
		public void run() {
			runDirectly(keyCode);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result counts as handled. Only an explicit false lets Back finish
			// the activity.
			if (res == null || res == true) {
		                return true;
		            }
		        else if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	finish();
		        	return true;
		        }
		        return false;
		}
	}

    @Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		// On API 18 and later, Back is posted to the handler and reported as handled at once, and
		// the keypress event then runs later. Other keys run the event right away and fall back to
		// default handling when the event returns false.
		if (onKeySubExist) {
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.keyCode = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// A null or true result from activity_keyup consumes the key.
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replacing the intent lets _activity_resume see the new intent through GetStartingIntent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (activity_devices_list) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (activity_devices_list) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Posted from onResume, so the resume event runs after the framework call returns. It is
     * skipped if another instance became current in the meantime.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
            activity_devices_list current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
	        BA.LogInfo("** Activity (activity_devices_list) Resume **");
		    if (current != mostCurrent)
		        return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		// Passes activity results to the BA runtime first, then to any hook, which gets only the
		// codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            // Raises one event per permission, with a result of 0 counted as granted.
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }

    }

/**
 * Calls the static initializeProcessGlobals of the package's main class through reflection, and
 * rethrows any failure as a RuntimeException.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }
}

package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * Custom view for a top bar with back, icon, title, subtitle, cloud and more elements. Clicks are
 * raised on the callback as EventName & "_Click_Back", "_Click_Icon", "_Click_Title",
 * "_Click_Subtitle", "_Click_Cloud" and "_Click_More", each only if that sub exists. A missing
 * handler means the click is ignored.
 */
public class topbar extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static method table, filled by the first instance and shared by the rest.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "com.cyvobex.lartappnet.topbar");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // class_globals puts fresh placeholder wrappers in every field, replacing whatever was
        // there before.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.cyvobex.lartappnet.topbar.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _meventname = "";
public Object _mcallback = null;
public anywheresoftware.b4a.objects.PanelWrapper _mbase = null;
public anywheresoftware.b4a.objects.LabelWrapper _btnback = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltitle = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imgicon = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsubtitle = null;
public anywheresoftware.b4a.objects.LabelWrapper _btnmore = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblcloud = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlicon = null;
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
 * The handler is called directly, so it runs before this sub returns.
 */
public String  _btnback_click() throws Exception{
 //BA.debugLineNum = 185;BA.debugLine="Sub btnBack_Click";
 //BA.debugLineNum = 186;BA.debugLine="If SubExists(mCallBack, meventname & \"_Click_Back\"";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_Click_Back")) { 
 //BA.debugLineNum = 187;BA.debugLine="CallSubNew(mCallBack, meventname & \"_Click_Back\")";
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_mcallback,_meventname+"_Click_Back");
 };
 //BA.debugLineNum = 189;BA.debugLine="End Sub";
return "";
}
public String  _btnmore_click() throws Exception{
 //BA.debugLineNum = 209;BA.debugLine="Sub btnMore_Click";
 //BA.debugLineNum = 210;BA.debugLine="If SubExists(mCallBack, meventname & \"_Click_More\"";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_Click_More")) { 
 //BA.debugLineNum = 211;BA.debugLine="CallSubNew(mCallBack, meventname & \"_Click_More\")";
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_mcallback,_meventname+"_Click_More");
 };
 //BA.debugLineNum = 213;BA.debugLine="End Sub";
return "";
}
/**
 * These are placeholder views until DesignerCreateView supplies mBase and loadLayout fills the
 * child views.
 */
public String  _class_globals() throws Exception{
 //BA.debugLineNum = 1;BA.debugLine="Sub Class_Globals";
 //BA.debugLineNum = 2;BA.debugLine="Private mEventName As String 'ignore";
_meventname = "";
 //BA.debugLineNum = 3;BA.debugLine="Private mCallBack As Object 'ignore";
_mcallback = new Object();
 //BA.debugLineNum = 4;BA.debugLine="Private mBase As B4XView 'ignore";
_mbase = new anywheresoftware.b4a.objects.PanelWrapper();
 //BA.debugLineNum = 5;BA.debugLine="Private btnBack As B4XView";
_btnback = new anywheresoftware.b4a.objects.LabelWrapper();
 //BA.debugLineNum = 6;BA.debugLine="Private lblTitle As B4XView";
_lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
 //BA.debugLineNum = 7;BA.debugLine="Private imgIcon As ImageView";
_imgicon = new anywheresoftware.b4a.objects.ImageViewWrapper();
 //BA.debugLineNum = 8;BA.debugLine="Private lblSubTitle As B4XView";
_lblsubtitle = new anywheresoftware.b4a.objects.LabelWrapper();
 //BA.debugLineNum = 9;BA.debugLine="Private btnMore As B4XView";
_btnmore = new anywheresoftware.b4a.objects.LabelWrapper();
 //BA.debugLineNum = 10;BA.debugLine="Private lblCloud As B4XView";
_lblcloud = new anywheresoftware.b4a.objects.LabelWrapper();
 //BA.debugLineNum = 11;BA.debugLine="Private pnlIcon As B4XView";
_pnlicon = new anywheresoftware.b4a.objects.PanelWrapper();
 //BA.debugLineNum = 13;BA.debugLine="End Sub";
return "";
}
/**
 * Only the base panel is kept, and Lbl and Props are not used. No child views are loaded here, so
 * loadLayout must run before any setter that calls updateView reads their sizes.
 */
public String  _designercreateview(anywheresoftware.b4a.objects.PanelWrapper _base,anywheresoftware.b4a.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
 //BA.debugLineNum = 23;BA.debugLine="Sub DesignerCreateView (Base As Panel, Lbl As Label";
 //BA.debugLineNum = 24;BA.debugLine="mBase = Base";
_mbase = _base;
 //BA.debugLineNum = 27;BA.debugLine="End Sub";
return "";
}
public anywheresoftware.b4a.objects.PanelWrapper  _getbase() throws Exception{
 //BA.debugLineNum = 146;BA.debugLine="Public Sub getBase() As Panel";
 //BA.debugLineNum = 147;BA.debugLine="Return mBase";
if (true) return _mbase;
 //BA.debugLineNum = 148;BA.debugLine="End Sub";
return null;
}
public String  _getcloud_icon() throws Exception{
 //BA.debugLineNum = 129;BA.debugLine="Public Sub getCloud_Icon() As String";
 //BA.debugLineNum = 130;BA.debugLine="Return lblCloud.Text";
if (true) return _lblcloud.getText();
 //BA.debugLineNum = 131;BA.debugLine="End Sub";
return "";
}
/**
 * The Show_ getters read the view's Visible flag directly, so they return what the layout set even
 * before any setter has run.
 */
public boolean  _getshow_back() throws Exception{
 //BA.debugLineNum = 97;BA.debugLine="Public Sub getShow_Back() As Boolean";
 //BA.debugLineNum = 98;BA.debugLine="Return btnBack.Visible";
if (true) return _btnback.getVisible();
 //BA.debugLineNum = 99;BA.debugLine="End Sub";
return false;
}
public boolean  _getshow_cloud() throws Exception{
 //BA.debugLineNum = 113;BA.debugLine="Public Sub getShow_Cloud() As Boolean";
 //BA.debugLineNum = 114;BA.debugLine="Return lblCloud.Visible";
if (true) return _lblcloud.getVisible();
 //BA.debugLineNum = 115;BA.debugLine="End Sub";
return false;
}
public boolean  _getshow_icon() throws Exception{
 //BA.debugLineNum = 103;BA.debugLine="Public Sub getShow_Icon() As Boolean";
 //BA.debugLineNum = 104;BA.debugLine="Return pnlIcon.Visible";
if (true) return _pnlicon.getVisible();
 //BA.debugLineNum = 105;BA.debugLine="End Sub";
return false;
}
public boolean  _getshow_more() throws Exception{
 //BA.debugLineNum = 122;BA.debugLine="Public Sub getShow_More() As Boolean";
 //BA.debugLineNum = 123;BA.debugLine="Return btnMore.Visible";
if (true) return _btnmore.getVisible();
 //BA.debugLineNum = 124;BA.debugLine="End Sub";
return false;
}
public boolean  _getshow_subtitle() throws Exception{
 //BA.debugLineNum = 84;BA.debugLine="Public Sub getShow_SubTitle() As Boolean";
 //BA.debugLineNum = 85;BA.debugLine="Return lblSubTitle.Visible";
if (true) return _lblsubtitle.getVisible();
 //BA.debugLineNum = 86;BA.debugLine="End Sub";
return false;
}
public boolean  _getshow_title() throws Exception{
 //BA.debugLineNum = 71;BA.debugLine="Public Sub getShow_Title() As Boolean";
 //BA.debugLineNum = 72;BA.debugLine="Return lblTitle.Visible";
if (true) return _lbltitle.getVisible();
 //BA.debugLineNum = 73;BA.debugLine="End Sub";
return false;
}
public String  _getsubtitle() throws Exception{
 //BA.debugLineNum = 58;BA.debugLine="Public Sub getSubTitle() As String";
 //BA.debugLineNum = 59;BA.debugLine="Return lblSubTitle.Text";
if (true) return _lblsubtitle.getText();
 //BA.debugLineNum = 60;BA.debugLine="End Sub";
return "";
}
public String  _gettitle() throws Exception{
 //BA.debugLineNum = 45;BA.debugLine="Public Sub getTitle() As String";
 //BA.debugLineNum = 46;BA.debugLine="Return lblTitle.Text";
if (true) return _lbltitle.getText();
 //BA.debugLineNum = 47;BA.debugLine="End Sub";
return "";
}
public String  _imgicon_click() throws Exception{
 //BA.debugLineNum = 191;BA.debugLine="Sub imgIcon_Click";
 //BA.debugLineNum = 192;BA.debugLine="If SubExists(mCallBack, meventname & \"_Click_Icon\"";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_Click_Icon")) { 
 //BA.debugLineNum = 193;BA.debugLine="CallSubNew(mCallBack, meventname & \"_Click_Icon\")";
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_mcallback,_meventname+"_Click_Icon");
 };
 //BA.debugLineNum = 195;BA.debugLine="End Sub";
return "";
}
/**
 * Stores the event target only. The view itself arrives later through DesignerCreateView.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
 //BA.debugLineNum = 18;BA.debugLine="Public Sub Initialize (Callback As Object, EventNam";
 //BA.debugLineNum = 19;BA.debugLine="mEventName = EventName";
_meventname = _eventname;
 //BA.debugLineNum = 20;BA.debugLine="mCallBack = Callback";
_mcallback = _callback;
 //BA.debugLineNum = 21;BA.debugLine="End Sub";
return "";
}
public String  _lblcloud_click() throws Exception{
 //BA.debugLineNum = 203;BA.debugLine="Sub lblCloud_Click";
 //BA.debugLineNum = 204;BA.debugLine="If SubExists(mCallBack, meventname & \"_Click_Cloud\"";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_Click_Cloud")) { 
 //BA.debugLineNum = 205;BA.debugLine="CallSubNew(mCallBack, meventname & \"_Click_Cloud\")";
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_mcallback,_meventname+"_Click_Cloud");
 };
 //BA.debugLineNum = 207;BA.debugLine="End Sub";
return "";
}
public String  _lblsubtitle_click() throws Exception{
 //BA.debugLineNum = 179;BA.debugLine="Sub lblSubTitle_Click";
 //BA.debugLineNum = 180;BA.debugLine="If SubExists(mCallBack, meventname & \"_Click_Subti";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_Click_Subtitle")) { 
 //BA.debugLineNum = 181;BA.debugLine="CallSubNew(mCallBack, meventname & \"_Click_Subtitl";
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_mcallback,_meventname+"_Click_Subtitle");
 };
 //BA.debugLineNum = 183;BA.debugLine="End Sub";
return "";
}
public String  _lbltitle_click() throws Exception{
 //BA.debugLineNum = 197;BA.debugLine="Sub lblTitle_Click";
 //BA.debugLineNum = 198;BA.debugLine="If SubExists(mCallBack, meventname & \"_Click_Title";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_Click_Title")) { 
 //BA.debugLineNum = 199;BA.debugLine="CallSubNew(mCallBack, meventname & \"_Click_Title\")";
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_mcallback,_meventname+"_Click_Title");
 };
 //BA.debugLineNum = 201;BA.debugLine="End Sub";
return "";
}
/**
 * Loads the child views into mBase, so DesignerCreateView must have run first. updateView is not
 * called here, so positions stay as the layout defines them until a setter runs.
 */
public String  _loadlayout(String _filename) throws Exception{
 //BA.debugLineNum = 30;BA.debugLine="Public Sub loadLayout(Filename As String)";
 //BA.debugLineNum = 31;BA.debugLine="mBase.LoadLayout(Filename)";
_mbase.LoadLayout(_filename,ba);
 //BA.debugLineNum = 32;BA.debugLine="End Sub";
return "";
}
public String  _setcloud_icon(String _value) throws Exception{
 //BA.debugLineNum = 134;BA.debugLine="Public Sub setCloud_Icon(value As String)";
 //BA.debugLineNum = 135;BA.debugLine="lblCloud.Text = value";
_lblcloud.setText(BA.ObjectToCharSequence(_value));
 //BA.debugLineNum = 136;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 137;BA.debugLine="End Sub";
return "";
}
/**
 * Unlike the other setters this does not call updateView, because changing the image does not
 * change any width.
 */
public String  _seticonimage(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icon) throws Exception{
 //BA.debugLineNum = 64;BA.debugLine="Public Sub setIconImage(icon As Bitmap)";
 //BA.debugLineNum = 65;BA.debugLine="imgIcon.Bitmap = icon";
_imgicon.setBitmap(_icon.getObject());
 //BA.debugLineNum = 66;BA.debugLine="End Sub";
return "";
}
/**
 * Each Show_ setter changes one Visible flag and then recomputes positions, since hidden views
 * give up their width.
 */
public String  _setshow_back(boolean _value) throws Exception{
 //BA.debugLineNum = 102;BA.debugLine="Public Sub setShow_Back(value As Boolean)";
 //BA.debugLineNum = 103;BA.debugLine="btnBack.Visible = value";
_btnback.setVisible(_value);
 //BA.debugLineNum = 104;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 105;BA.debugLine="End Sub";
return "";
}
public String  _setshow_cloud(boolean _value) throws Exception{
 //BA.debugLineNum = 118;BA.debugLine="Public Sub setShow_Cloud(value As Boolean)";
 //BA.debugLineNum = 119;BA.debugLine="lblCloud.Visible = value";
_lblcloud.setVisible(_value);
 //BA.debugLineNum = 120;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 121;BA.debugLine="End Sub";
return "";
}
public String  _setshow_icon(boolean _value) throws Exception{
 //BA.debugLineNum = 107;BA.debugLine="Public Sub setShow_Icon(value As Boolean)";
 //BA.debugLineNum = 108;BA.debugLine="pnlIcon.Visible = value";
_pnlicon.setVisible(_value);
 //BA.debugLineNum = 109;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 110;BA.debugLine="End Sub";
return "";
}
public String  _setshow_more(boolean _value) throws Exception{
 //BA.debugLineNum = 126;BA.debugLine="Public Sub setShow_More(value As Boolean)";
 //BA.debugLineNum = 127;BA.debugLine="btnMore.Visible = value";
_btnmore.setVisible(_value);
 //BA.debugLineNum = 128;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 129;BA.debugLine="End Sub";
return "";
}
public String  _setshow_subtitle(boolean _value) throws Exception{
 //BA.debugLineNum = 88;BA.debugLine="Public Sub setShow_SubTitle(value As Boolean)";
 //BA.debugLineNum = 89;BA.debugLine="lblSubTitle.Visible = value";
_lblsubtitle.setVisible(_value);
 //BA.debugLineNum = 90;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 91;BA.debugLine="End Sub";
return "";
}
public String  _setshow_title(boolean _value) throws Exception{
 //BA.debugLineNum = 75;BA.debugLine="Public Sub setShow_Title(value As Boolean)";
 //BA.debugLineNum = 76;BA.debugLine="lblTitle.Visible = value";
_lbltitle.setVisible(_value);
 //BA.debugLineNum = 77;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 78;BA.debugLine="End Sub";
return "";
}
public String  _setsubtitle(String _value) throws Exception{
 //BA.debugLineNum = 62;BA.debugLine="Public Sub setSubTitle(value As String)";
 //BA.debugLineNum = 63;BA.debugLine="lblSubTitle.Text = value";
_lblsubtitle.setText(BA.ObjectToCharSequence(_value));
 //BA.debugLineNum = 64;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 65;BA.debugLine="End Sub";
return "";
}
/**
 * The layout pass runs before the text is set. updateView depends only on visibility and sizes,
 * not text, so the order gives the same result.
 */
public String  _settitle(String _value) throws Exception{
 //BA.debugLineNum = 49;BA.debugLine="Public Sub setTitle(value As String)";
 //BA.debugLineNum = 51;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 52;BA.debugLine="lblTitle.Text = value";
_lbltitle.setText(BA.ObjectToCharSequence(_value));
 //BA.debugLineNum = 55;BA.debugLine="End Sub";
return "";
}
/**
 * Sets all six flags first and then runs a single layout pass instead of six.
 */
public String  _setvisibles(boolean _show_back,boolean _show_icon,boolean _show_title,boolean _show_subtitle,boolean _show_cloud,boolean _show_more) throws Exception{
 //BA.debugLineNum = 93;BA.debugLine="Public Sub setVisibles(Show_Back As Boolean, Show_I";
 //BA.debugLineNum = 94;BA.debugLine="btnBack.Visible = Show_Back";
_btnback.setVisible(_show_back);
 //BA.debugLineNum = 95;BA.debugLine="pnlIcon.Visible = Show_Icon";
_pnlicon.setVisible(_show_icon);
 //BA.debugLineNum = 96;BA.debugLine="lblTitle.Visible = Show_Title";
_lbltitle.setVisible(_show_title);
 //BA.debugLineNum = 97;BA.debugLine="lblSubTitle.Visible = Show_SubTitle";
_lblsubtitle.setVisible(_show_subtitle);
 //BA.debugLineNum = 98;BA.debugLine="lblCloud.Visible = Show_Cloud";
_lblcloud.setVisible(_show_cloud);
 //BA.debugLineNum = 99;BA.debugLine="btnMore.Visible = Show_More";
_btnmore.setVisible(_show_more);
 //BA.debugLineNum = 100;BA.debugLine="updateView";
_updateview();
 //BA.debugLineNum = 101;BA.debugLine="End Sub";
return "";
}
/**
 * Recomputes horizontal positions from visibility and sizes. Example: base 360×56, back, icon,
 * more and cloud each 48 wide, subtitle 20 high, 5dip = 5. The title gets left 96, width
 * 360-96-5-48-48 = 163 and height 36. The subtitle gets left 96 and width 163, the icon left 48
 * and the cloud left 360-48-48 = 264.
 */
public String  _updateview() throws Exception{
int _initpos = 0;
int _mainpos = 0;
int _margenpos = 0;
 //BA.debugLineNum = 34;BA.debugLine="Private Sub updateView";
 //BA.debugLineNum = 37;BA.debugLine="Dim initPos As Int = 0";
_initpos = (int) (0);
 //BA.debugLineNum = 38;BA.debugLine="If btnBack.Visible Then initPos = initPos + btnBac";
if (_btnback.getVisible()) { 
// Visible left-hand elements push the title and subtitle to the right.
_initpos = (int) (_initpos+_btnback.getWidth());};
 //BA.debugLineNum = 39;BA.debugLine="If pnlIcon.Visible Then initPos = initPos + pnlIcon";
if (_pnlicon.getVisible()) { 
_initpos = (int) (_initpos+_pnlicon.getWidth());};
 //BA.debugLineNum = 40;BA.debugLine="Dim mainPos As Int = mBase.Width - initPos - 5dip";
_mainpos = (int) (_mbase.getWidth()-_initpos-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
 //BA.debugLineNum = 41;BA.debugLine="If btnMore.Visible Then mainPos = mainPos - btnMor";
if (_btnmore.getVisible()) { 
// Visible right-hand elements shorten the title and subtitle width.
_mainpos = (int) (_mainpos-_btnmore.getWidth());};
 //BA.debugLineNum = 42;BA.debugLine="If lblCloud.Visible Then mainPos = mainPos - lblCl";
if (_lblcloud.getVisible()) { 
_mainpos = (int) (_mainpos-_lblcloud.getWidth());};
 //BA.debugLineNum = 43;BA.debugLine="Dim margenPos As Int = mBase.Height";
_margenpos = _mbase.getHeight();
 //BA.debugLineNum = 44;BA.debugLine="If lblSubTitle.Visible Then margenPos = margenPos -";
if (_lblsubtitle.getVisible()) { 
// The title height is reduced by the subtitle's height only when the subtitle is shown. The
// subtitle's top and height are never changed here.
_margenpos = (int) (_margenpos-_lblsubtitle.getHeight());};
 //BA.debugLineNum = 45;BA.debugLine="lblTitle.SetLayout(initPos , 0 , mainPos , margenP";
_lbltitle.SetLayout(_initpos,(int) (0),_mainpos,_margenpos);
 //BA.debugLineNum = 46;BA.debugLine="lblSubTitle.Left  = initPos";
_lblsubtitle.setLeft(_initpos);
 //BA.debugLineNum = 47;BA.debugLine="lblSubTitle.Width = mainPos";
_lblsubtitle.setWidth(_mainpos);
 //BA.debugLineNum = 50;BA.debugLine="Dim iconPos As Int = 0";
_initpos = (int) (0);
 //BA.debugLineNum = 51;BA.debugLine="If btnBack.Visible Then iconPos = iconPos + btnBac";
if (_btnback.getVisible()) { 
// The same local now holds the icon's left, which is just past the back button when that is
// visible.
_initpos = (int) (_initpos+_btnback.getWidth());};
 //BA.debugLineNum = 52;BA.debugLine="pnlIcon.Left = iconPos";
_pnlicon.setLeft(_initpos);
 //BA.debugLineNum = 55;BA.debugLine="Dim endPos As Int = mBase.Width - lblCloud.Width";
_initpos = (int) (_mbase.getWidth()-_lblcloud.getWidth());
 //BA.debugLineNum = 56;BA.debugLine="If btnMore.Visible Then endPos = endPos - btnMore.";
if (_btnmore.getVisible()) { 
// The cloud's width is always subtracted, even when it is hidden, so it sits just left of
// btnMore's width when btnMore is visible, or at the right edge otherwise.
_initpos = (int) (_initpos-_btnmore.getWidth());};
 //BA.debugLineNum = 57;BA.debugLine="lblCloud.Left = endPos";
_lblcloud.setLeft(_initpos);
 //BA.debugLineNum = 58;BA.debugLine="End Sub";
return "";
}

/**
 * Records the sender and returns SubNotFound, leaving dispatch to the framework's own method
 * lookup.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

package com.cyvobex.lartappnet;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class mymenu extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: filled once from the first instance's class and reused by later
     * ones.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "com.cyvobex.lartappnet.mymenu");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode class_globals is run by reflection; otherwise it is raised as an event
        // through ba.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", mymenu.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ActivityWrapper _mactivity = null;
public Object _mcallback = null;
public String _meventname = "";
public boolean _resultready = false;
public String _resultvalue = "";
public anywheresoftware.b4a.objects.collections.List _btnlist = null;
public int _left = 0;
public int _top = 0;
public int _width = 0;
public int _height = 0;
public int _va = 0;
public int _ha = 0;
public int _borderwidth = 0;
public int _btnpadding = 0;
public int _btnspacing = 0;
public int _btnbordercolour = 0;
public anywheresoftware.b4a.objects.drawable.ColorDrawable _btnbackground = null;
public anywheresoftware.b4a.objects.PanelWrapper _backpanel = null;
public anywheresoftware.b4a.objects.PanelWrapper _buttonpanel = null;
public boolean _showingmenu = false;
public int _btntextcolour = 0;
public int _btnheight = 0;
public int _btnradius = 0;
public int _btnbackgroundcolour = 0;
public float _btnfontsize = 0f;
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
 * Must be called after Initialize, which creates buttonPanel, BtnList and btnBackground. The same
 * ColorDrawable object becomes the background of every button. The text is set before
 * setButtonWidth because the width is measured from it. The height stays 0 until show.
 */
public String  _addbutton(String _btntext) throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
 //BA.debugLine="Public Sub addButton(BtnText As String)";
 //BA.debugLine="Dim Btn As Button";
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="Btn.Initialize(\"Btn\")";
_btn.Initialize(ba,"Btn");
 //BA.debugLine="Btn.Background = btnBackground";
_btn.setBackground((android.graphics.drawable.Drawable)(_btnbackground.getObject()));
 //BA.debugLine="Btn.TextSize = btnFontSize";
_btn.setTextSize(_btnfontsize);
 //BA.debugLine="btn.SingleLine=True";
_btn.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLine="Btn.Gravity=Gravity.CENTER_VERTICAL";
_btn.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
 //BA.debugLine="Btn.Padding=Array As Int(btnPadding,btnPadding,btnPadding,btnPadding)";
_btn.setPadding(new int[]{_btnpadding,_btnpadding,_btnpadding,_btnpadding});
 //BA.debugLine="Btn.Typeface = Typeface.FONTAWESOME";
_btn.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.getFONTAWESOME());
 //BA.debugLine="Btn.TextColor = btnTextColour";
_btn.setTextColor(_btntextcolour);
 //BA.debugLine="Btn.Text = BtnText";
_btn.setText(BA.ObjectToCharSequence(_btntext));
 //BA.debugLine="buttonPanel.AddView(Btn,0,0,0,0)";
_buttonpanel.AddView((android.view.View)(_btn.getObject()),(int) (0),(int) (0),(int) (0),(int) (0));
 //BA.debugLine="setButtonWidth(Btn)";
_setbuttonwidth(_btn);
 //BA.debugLine="BtnList.Add(btn)";
_btnlist.Add((Object)(_btn.getObject()));
 //BA.debugLine="End Sub";
return "";
}
/**
 * A tap on the backdrop outside the buttons closes the menu without changing resultValue.
 */
public String  _backpanel_click() throws Exception{
 //BA.debugLine="Private Sub backPanel_Click";
 //BA.debugLine="hide";
_hide();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Raises <EventName>_BtnClick with the button text only when the callback has that sub. The text
 * is then stored for Result and the menu closes.
 */
public String  _btn_click() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
 //BA.debugLine="Private Sub Btn_Click";
 //BA.debugLine="Dim btn As Button";
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="btn = Sender";
_btn.setObject((android.widget.Button)(anywheresoftware.b4a.keywords.Common.Sender(ba)));
 //BA.debugLine="If SubExists(mCallback,mEventName&\"_BtnClick\") The";
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_BtnClick")) { 
 //BA.debugLine="CallSubNew2(mCallback,mEventName&\"_BtnClick\",btn.";
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_mcallback,_meventname+"_BtnClick",(Object)(_btn.getText()));
 };
 //BA.debugLine="resultValue = btn.Text";
_resultvalue = _btn.getText();
 //BA.debugLine="hide";
_hide();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Dip values are converted for the current screen density here. borderWidth 1 is used as given,
 * without dip conversion.
 */
public String  _class_globals() throws Exception{
 //BA.debugLine="Sub Class_Globals";
 //BA.debugLine="Private mActivity As Activity ' Hold a copy of t";
_mactivity = new anywheresoftware.b4a.objects.ActivityWrapper();
 //BA.debugLine="Private mCallback As Object	 ' Hold a copy of th";
_mcallback = new Object();
 //BA.debugLine="Private mEventName As String	' Holds the name o";
_meventname = "";
 //BA.debugLine="Private resultReady As Boolean = False";
_resultready = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="Private resultValue As String = \"\"";
_resultvalue = "";
 //BA.debugLine="Private BtnList As List";
_btnlist = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLine="Private left,top,width,height,va,ha As Int";
_left = 0;
_top = 0;
_width = 0;
_height = 0;
_va = 0;
_ha = 0;
 //BA.debugLine="Private borderWidth As Int=1";
_borderwidth = (int) (1);
 //BA.debugLine="Private btnPadding As Int = 5dip";
_btnpadding = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5));
 //BA.debugLine="Private btnSpacing As Int = 3dip";
_btnspacing = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3));
 //BA.debugLine="Private btnBorderColour As Int = Colors.white";
_btnbordercolour = anywheresoftware.b4a.keywords.Common.Colors.White;
 //BA.debugLine="Private btnBackground As ColorDrawable";
_btnbackground = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
 //BA.debugLine="Private backPanel As Panel";
_backpanel = new anywheresoftware.b4a.objects.PanelWrapper();
 //BA.debugLine="Private buttonPanel As Panel";
_buttonpanel = new anywheresoftware.b4a.objects.PanelWrapper();
 //BA.debugLine="Private showingMenu As Boolean = False";
_showingmenu = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="Private btnTextColour As Int = Colors.Black";
_btntextcolour = anywheresoftware.b4a.keywords.Common.Colors.Black;
 //BA.debugLine="Private btnHeight As Int = 45dip";
_btnheight = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45));
 //BA.debugLine="Private btnRadius As Int = 10dip";
_btnradius = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10));
 //BA.debugLine="Private btnBackgroundColour As Int = Colors.LightG";
_btnbackgroundcolour = anywheresoftware.b4a.keywords.Common.Colors.LightGray;
 //BA.debugLine="Private btnFontSize As Float = 18";
_btnfontsize = (float) (18);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Setting resultReady here is what releases a pending Result.
 */
public String  _hide() throws Exception{
 //BA.debugLine="Private Sub hide";
 //BA.debugLine="backPanel.RemoveView";
_backpanel.RemoveView();
 //BA.debugLine="resultReady = True";
_resultready = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLine="showingMenu = False";
_showingmenu = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="End Sub";
return "";
}
/**
 * destin is wrapped as an Activity because show and showPopup read its Width and Height and add
 * the overlay to it. Initialize2 takes colour, corner radius, border width and border colour, in
 * that order.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ConcreteViewWrapper _destin,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
 //BA.debugLine="Public Sub Initialize(destin As Panel,Callback As";
 //BA.debugLine="mCallback = Callback";
_mcallback = _callback;
 //BA.debugLine="mEventName = EventName";
_meventname = _eventname;
 //BA.debugLine="mActivity = destin";
_mactivity = (anywheresoftware.b4a.objects.ActivityWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), (anywheresoftware.b4a.BALayout)(_destin.getObject()));
 //BA.debugLine="buttonPanel.Initialize(\"buttonPanel\")";
_buttonpanel.Initialize(ba,"buttonPanel");
 //BA.debugLine="buttonPanel.Color = Colors.Transparent";
_buttonpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
 //BA.debugLine="BtnList.Initialize";
_btnlist.Initialize();
 //BA.debugLine="btnBackground.Initialize2(btnBackgroundColour,btn";
_btnbackground.Initialize2(_btnbackgroundcolour,_btnradius,_borderwidth,_btnbordercolour);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Starts Result and returns its wrapper so callers can wait for the menu to close.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _result() throws Exception{
ResumableSub_Result rsub = new ResumableSub_Result(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}

/**
 * Implements Result as a state machine that polls resultReady every 100 ms until hide sets it,
 * then returns resultValue.
 */
public static class ResumableSub_Result extends BA.ResumableSub {
public ResumableSub_Result(com.cyvobex.lartappnet.mymenu parent) {
this.parent = parent;
}
com.cyvobex.lartappnet.mymenu parent;
 //BA.debugLine="Sub Result  As ResumableSub";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

// Starting Result clears resultReady, so a hide that happened before this call does not count and
// the caller waits for the next one. resultValue starts as the text "null", which is what is
// returned when the menu is closed by tapping the backdrop rather than a button. There is no break
// here: state 0 falls through into the first check of the loop.
case 0:
this.state = 1;
 //BA.debugLine="resultReady = False";
parent._resultready = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="resultValue = \"null\"";
parent._resultvalue = "null";
case 1:
//do while
this.state = 4;
// Runs at most once per resume. If not ready, it moves to state 3 to sleep; otherwise it leaves
// with state 4 to return the value.
while (!parent._resultready) {
this.state = 3;
if (true) break;
}
if (true) break;

case 3:
this.state = 1;
 //BA.debugLine="Sleep(100)";
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (100));
// Sleep resumes this object later at state 5, which sets state 1 again to re-check resultReady.
this.state = 5;
return;
case 5:
this.state = 1;
;
 if (true) break;

// Hands resultValue to whoever awaits Result, either the tapped button's text or "null".
case 4:
this.state = -1;
;
 //BA.debugLine="Return resultValue";
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._resultvalue);return;};
 //BA.debugLine="End Sub";
if (true) break;

            }
        }
    }
}
/**
 * horiz and vert take -1, 0 or 1, as described on show. Takes effect on the next show.
 */
public String  _setalign(int _horiz,int _vert) throws Exception{
 //BA.debugLine="Public Sub setAlign(horiz as Int, vert As Int)";
 //BA.debugLine="ha = horiz";
_ha = _horiz;
 //BA.debugLine="va = vert";
_va = _vert;
 //BA.debugLine="End Sub";
return "";
}
/**
 * Sizes the button to its text measured in the FontAwesome typeface at the button's text size,
 * plus 20 dip. A Canvas needs a bitmap to be initialized, so a 1x1 dip scratch bitmap is used only
 * for measuring.
 */
public String  _setbuttonwidth(anywheresoftware.b4a.objects.ButtonWrapper _btn) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvs = null;
 //BA.debugLine="Private Sub setButtonWidth(btn As Button)";
 //BA.debugLine="Dim bmp As Bitmap, cvs As Canvas";
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_cvs = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
 //BA.debugLine="bmp.InitializeMutable(1dip, 1dip)";
_bmp.InitializeMutable(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
 //BA.debugLine="cvs.Initialize2(bmp)";
_cvs.Initialize2((android.graphics.Bitmap)(_bmp.getObject()));
 //BA.debugLine="btn.Width = cvs.MeasureStringWidth(btn.Text, Type";
_btn.setWidth((int) (_cvs.MeasureStringWidth(_btn.getText(),anywheresoftware.b4a.keywords.Common.Typeface.getFONTAWESOME(),_btn.getTextSize())+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))));
 //BA.debugLine="End Sub";
return "";
}
/**
 * Lays out all buttons in one column and positions it by ha and va. For -1 it goes to the left or
 * top, for 0 to the centre (truncated to int), for 1 to the right or bottom. Any other value keeps
 * left or top from the previous show, which is 0 at first. Example, with 1 dip equal to 1 px,
 * padding 5, spacing 3, height 45, and buttons 80 and 120 wide: width = 120 + 2*5 = 130. The tops
 * are 3 and 51. height = 3+45+3+45+3 = 99, and the final width is 130 + 2*3 = 136. Then backPanel
 * is recreated as a translucent full-screen layer that closes the menu on tap, and elevation 99
 * with BringToFront draws it above the activity's other views.
 */
public String  _show() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
 //BA.debugLine="Public Sub show";
 //BA.debugLine="height  = 0";
_height = (int) (0);
 //BA.debugLine="width = 0";
_width = (int) (0);
 //BA.debugLine="Dim btn As Button";
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
 //BA.debugLine="For Each btn As Button in BtnList";
{
// First pass finds the widest button; each button's width was set from its text in addButton.
final anywheresoftware.b4a.BA.IterableList group6 = _btnlist;
final int groupLen6 = group6.getSize()
;int index6 = 0;
;
for (; index6 < groupLen6;index6++){
_btn = (anywheresoftware.b4a.objects.ButtonWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ButtonWrapper(), (android.widget.Button)(group6.Get(index6)));
 //BA.debugLine="If btn.Width > width Then width = btn.Width";
if (_btn.getWidth()>_width) { 
_width = _btn.getWidth();};
 }
};
 //BA.debugLine="width = width + 2*btnPadding 'add in padding";
_width = (int) (_width+2*_btnpadding);
 //BA.debugLine="For Each btn As Button in BtnList";
{
// Second pass stacks the buttons in BtnList order. Each gets spacing above it, the same width, and
// a left offset of btnSpacing, which matches the 2*btnSpacing added to the panel width.
final anywheresoftware.b4a.BA.IterableList group13 = _btnlist;
final int groupLen13 = group13.getSize()
;int index13 = 0;
;
for (; index13 < groupLen13;index13++){
_btn = (anywheresoftware.b4a.objects.ButtonWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ButtonWrapper(), (android.widget.Button)(group13.Get(index13)));
 //BA.debugLine="height = height + btnSpacing  'add spacing";
_height = (int) (_height+_btnspacing);
 //BA.debugLine="btn.Left = btnSpacing";
_btn.setLeft(_btnspacing);
 //BA.debugLine="btn.Width = width";
_btn.setWidth(_width);
 //BA.debugLine="btn.Top = height";
_btn.setTop(_height);
 //BA.debugLine="btn.Height = btnHeight";
_btn.setHeight(_btnheight);
 //BA.debugLine="height = height + btnHeight";
_height = (int) (_height+_btnheight);
 }
};
 //BA.debugLine="height = height + btnSpacing 'add some bottom spa";
_height = (int) (_height+_btnspacing);
 //BA.debugLine="width = width + 2*btnSpacing 'add some bottom spa";
_width = (int) (_width+2*_btnspacing);
 //BA.debugLine="If ha=-1 Then 'left";
if (_ha==-1) { 
 //BA.debugLine="left =0";
_left = (int) (0);
 }else if(_ha==0) { 
 //BA.debugLine="left = (mActivity.Width-width)/2.0";
_left = (int) ((_mactivity.getWidth()-_width)/2.0);
 }else if(_ha==1) { 
 //BA.debugLine="left = mActivity.Width-width";
_left = (int) (_mactivity.getWidth()-_width);
 };
 //BA.debugLine="If va=-1 Then 'top";
if (_va==-1) { 
 //BA.debugLine="top =0";
_top = (int) (0);
 }else if(_va==0) { 
 //BA.debugLine="top = (mActivity.Height-height)/2.0";
_top = (int) ((_mactivity.getHeight()-_height)/2.0);
 }else if(_va==1) { 
 //BA.debugLine="top = mActivity.Height-height";
_top = (int) (_mactivity.getHeight()-_height);
 };
 //BA.debugLine="backPanel.Initialize(\"backPanel\")";
_backpanel.Initialize(ba,"backPanel");
 //BA.debugLine="backPanel.Color =  Colors.ARGB(160,200,200,200) '";
_backpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (160),(int) (200),(int) (200),(int) (200)));
 //BA.debugLine="backPanel.AddView(buttonPanel,left,top,width,heig";
_backpanel.AddView((android.view.View)(_buttonpanel.getObject()),_left,_top,_width,_height);
 //BA.debugLine="backPanel.Elevation = 99";
_backpanel.setElevation((float) (99));
 //BA.debugLine="backPanel.BringToFront";
_backpanel.BringToFront();
 //BA.debugLine="showPopup";
_showpopup();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Toggles the overlay: if the menu is already showing, this closes it, marks the result ready and
 * adds nothing.
 */
public String  _showpopup() throws Exception{
 //BA.debugLine="Private Sub showPopup";
 //BA.debugLine="If showingMenu Then hide : Return 'if in use, if";
if (_showingmenu) { 
_hide();
if (true) return "";};
 //BA.debugLine="backPanel.RemoveView 'ensure clean";
_backpanel.RemoveView();
 //BA.debugLine="backPanel.Visible = True";
_backpanel.setVisible(anywheresoftware.b4a.keywords.Common.True);
 //BA.debugLine="mActivity.AddView(backPanel,0,0,mActivity.Width,";
_mactivity.AddView((android.view.View)(_backpanel.getObject()),(int) (0),(int) (0),_mactivity.getWidth(),_mactivity.getHeight());
 //BA.debugLine="showingMenu = True";
_showingmenu = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLine="End Sub";
return "";
}
/**
 * Stores the sender and always returns SubNotFound; no sub is run directly from this method.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

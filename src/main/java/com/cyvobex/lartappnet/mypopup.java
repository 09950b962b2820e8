/*
 * Shows a modal-style menu over an activity panel: a translucent full-screen back panel holding a
 * title bar (a 60dip image and a title) and a centred column of buttons, one for each item of the
 * input list. Initialize builds and lays out every view but attaches nothing; Show adds the back
 * panel to the activity, and Hide removes it. A tap on a button or on the title calls
 * "<eventname>_BtnClick" on the callback when that sub exists, with the button text (or "title")
 * and the stored objective object, then records that text and hides. Result is a resumable sub
 * that waits for the next hide and returns the recorded text. It must be called before the popup
 * is hidden, because it resets the value and the ready flag when it starts.
 */
package com.cyvobex.lartappnet;

import android.widget.Button;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class mypopup
    extends B4AClass.ImplB4AClass
    implements BA.SubDelegator
{

    /**
     * Sub name to method map, static so it is shared by every instance; only the first instance to
     * initialize fills it, and later ones reuse it.
     */
    private static HashMap<String, Method> htSubs;

    /**
     * Creates the BA only on the first call, but runs class_globals on every call, so each
     * Initialize starts again from the default field values.
     */
    private void innerInitialize(BA ba) throws Exception
    {
        if (this.ba == null)
        {
            this.ba = new BA(ba, this, htSubs, "com.cyvobex.lartappnet.mypopup");
            if (htSubs == null)
            {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba))
            getClass().getMethod("_class_globals", mypopup.class).invoke(this, new Object[]{null});
        else
            this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    public Common __c;
    public PanelWrapper _mactivity;
    /**
     * Module whose "<eventname>_BtnClick" sub is called on a choice; it is only called when
     * SubExists finds that sub.
     */
    public Object _mcallback;
    public String _meventname = "";
    public boolean _resultready;
    public String _resultvalue = "";
    public List _btnlist;
    /**
     * Passed unchanged as the second argument of every BtnClick call, so the handler knows which
     * item the menu was opened for.
     */
    public Object _objetiveobject;
    public int _left;
    public int _top;
    public int _width;
    public int _height;
    public int _borderwidth;
    public int _btnpadding;
    public int _btnspacing;
    public int _btnbordercolour;
    public PanelWrapper _backpanel;
    public PanelWrapper _titlepanel;
    public ImageViewWrapper _imgimage;
    public LabelWrapper _txttitle;
    public PanelWrapper _buttonpanel;
    /**
     * True while the back panel is attached; ShowPopup uses it to toggle between showing and
     * hiding.
     */
    public boolean _showingmenu;
    public int _btntextcolour;
    public int _btnheight;
    public int _btnradius;
    public int _btnbackgroundcolour;
    public float _btnfontsize;
    public dateutils _dateutils;
    public main _main;
    public smsreceiver _smsreceiver;
    public starter _starter;
    public permissions _permissions;
    public activity_device _activity_device;
    public activity_upgrade _activity_upgrade;
    public notificationmanager _notificationmanager;
    public linker _linker;
    public activity_action_config _activity_action_config;
    public activity_cloud_config _activity_cloud_config;
    public activity_cloud_friends _activity_cloud_friends;
    public activity_cloud_login _activity_cloud_login;
    public activity_cloud_requests _activity_cloud_requests;
    public activity_device_assistant _activity_device_assistant;
    public activity_device_chat _activity_device_chat;
    public activity_device_config _activity_device_config;
    public activity_devices_list _activity_devices_list;
    public activity_event _activity_event;
    public activity_impnot _activity_impnot;
    public activity_list _activity_list;
    public activity_parameter_config _activity_parameter_config;
    public activity_qualifier_config _activity_qualifier_config;
    public activity_state _activity_state;
    public firebasemessaging _firebasemessaging;
    public ler _ler;
    public smsdeliveredreceiver _smsdeliveredreceiver;
    public smssentreceiver _smssentreceiver;
    public smsservice _smsservice;
    public soundmanager _soundmanager;
    public visual _visual;
    public httputils2service _httputils2service;
/**
 * A tap on the dim area outside the buttons closes the menu without calling the callback and
 * without changing _resultvalue, so a pending Result returns "null".
 */
public String  _backpanel_click() throws Exception{
_hide();
return "";
}
public String  _btn_click() throws Exception{
ButtonWrapper _bb = null;
_bb = new ButtonWrapper();
// All menu buttons share the "Btn" event prefix, so Sender is the only way to tell which one was
// tapped.
_bb = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), (Button) anywheresoftware.b4a.keywords.Common.Sender(ba));
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_BtnClick")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_mcallback,_meventname+"_BtnClick",_bb.getText(),_objetiveobject);
 };
// The value is stored after the callback runs and before hiding, because Hide sets _resultready,
// which is the signal a waiting Result polls for.
_resultvalue = _bb.getText();
_hide();
return "";
}
/**
 * Resets every field to its default. The pixel sizes are converted from dip here, so they depend
 * on the screen density at initialize time.
 */
public String  _class_globals() throws Exception{
_mactivity = new PanelWrapper();
_mcallback = new Object();
_meventname = "";
_resultready = false;
_resultvalue = "";
_btnlist = new List();
_objetiveobject = new Object();
_left = 0;
_top = 0;
_width = 0;
_height = 0;
_borderwidth = (int) (1);
_btnpadding = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5));
_btnspacing = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3));
_btnbordercolour = anywheresoftware.b4a.keywords.Common.Colors.White;
_backpanel = new PanelWrapper();
_titlepanel = new PanelWrapper();
_imgimage = new ImageViewWrapper();
_txttitle = new LabelWrapper();
_buttonpanel = new PanelWrapper();
_showingmenu = false;
_btntextcolour = anywheresoftware.b4a.keywords.Common.Colors.Black;
_btnheight = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45));
_btnradius = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10));
_btnbackgroundcolour = anywheresoftware.b4a.keywords.Common.Colors.LightGray;
_btnfontsize = (float) (18);
return "";
}
public String  _hide() throws Exception{
_backpanel.RemoveView();
// Lets a pending Result call return
_resultready = anywheresoftware.b4a.keywords.Common.True;
_showingmenu = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Builds the whole view tree in three passes: it creates and measures one button per list item,
 * places the buttons in a column, then builds the title bar and positions both panels relative to
 * the activity size. The activity panel must already have its final size, because the centring and
 * the title width read it here.
 */
public String  _initialize(BA _ba,anywheresoftware.b4a.objects.PanelWrapper _activity,Object _callback,String _eventname,anywheresoftware.b4a.objects.collections.List _inputlist,String _title,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _image,Object _objective) throws Exception{
innerInitialize(_ba);
ButtonWrapper _btn = null;
ColorDrawable _bgdd = null;
int _rowscount = 0;
String _buttonname = "";
ButtonWrapper _slb = null;
int _i = 0;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _mybmp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _mycanvas = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _myrect = null;
_mcallback = _callback;
_meventname = _eventname;
_mactivity = _activity;
_objetiveobject = _objective;
_buttonpanel.Initialize(ba,"buttonPanel");
_buttonpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_btnlist.Initialize();
_bgdd = new ColorDrawable();
// One rounded, bordered drawable object is set as the background of every menu button.
_bgdd.Initialize2(_btnbackgroundcolour,_btnradius,_borderwidth,_btnbordercolour);
_rowscount = _inputlist.getSize();
{
final int step = 1;
final int limit = (int) (_rowscount-1);
// The loop runs from 0 to size-1, so an empty input list creates no buttons and leaves _width at
// 0.
for (_i = (int) (0) ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step)) ) {
_buttonname = BA.ObjectToString(_inputlist.Get(_i));
_btn = new ButtonWrapper();
_btn.Initialize(ba,"Btn");
_btn.setBackground((android.graphics.drawable.Drawable)(_bgdd.getObject()));
_btn.setTextSize(_btnfontsize);
_btn.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
_btn.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
_btn.setPadding(new int[]{_btnpadding,_btnpadding,_btnpadding,_btnpadding});
_btn.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.getFONTAWESOME());
_btn.setTextColor(_btntextcolour);
_btn.setText(BA.ObjectToCharSequence(_buttonname));
// The button is added with a zero size; SetButtonWidth then sets its width from the text, and the
// layout pass sets its other bounds.
_buttonpanel.AddView((android.view.View)(_btn.getObject()),(int) (0),(int) (0),(int) (0),(int) (0));
_setbuttonwidth(_btn);
// The popup takes the width of its widest button
if (_btn.getWidth()>_width) { 
_width = _btn.getWidth();};
_btnlist.Add((Object)(_btn.getObject()));
 }
};
// Adds the button padding on both sides, for example a widest button of 120 at density 1 gives 120
// + 2*5 = 130.
_width = (int) (_width+_btnpadding*2);
_height = (int) (0);
final BA.IterableList buttons = _btnlist;
final int buttonCount = buttons.getSize();
// Stacks the buttons from the top, with spacing before each one and the same width for all. For
// example, 3 buttons at density 1 end at 3*(3+45) = 144, and the line after the loop adds a final
// 3 for a height of 147.
for (int index = 0;index < buttonCount ;index++){
_slb = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), (Button) buttons.Get(index));
_height = (int) (_height+_btnspacing);
_slb.setLeft(_btnspacing);
_slb.setWidth(_width);
_slb.setTop(_height);
_slb.setHeight(_btnheight);
_height = (int) (_height+_btnheight);
 }
;
_height = (int) (_height+_btnspacing);
// Adds a margin on both sides, for example 130 + 2*3 = 136. With no input rows, width ends as 16
// and height as 3.
_width = (int) (_width+_btnspacing*2);
// Centre the button panel in the activity
_left = (int) (((_mactivity.getWidth()-_width)/(double)2));
// The casts truncate, for example an activity 360 wide and a panel 136 wide give a left of 112.
_top = (int) (((_mactivity.getHeight()-_height)/(double)2));
_backpanel.Initialize(ba,"backPanel");
// Semi-transparent grey overlay that covers the whole activity, dims what lies behind it and
// catches taps outside the menu.
_backpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (160),(int) (200),(int) (200),(int) (200)));
_titlepanel.Initialize(ba,"titlePanel");
_titlepanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
// The same drawable wrapper is reinitialized for the title bar, with the title's own fill colour
// and a 1dip white border.
_bgdd.Initialize2(0xFF1F4E79,_btnradius,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),anywheresoftware.b4a.keywords.Common.Colors.White);
_titlepanel.setBackground((android.graphics.drawable.Drawable)(_bgdd.getObject()));
_txttitle.Initialize(ba,"txtTitle");
_txttitle.setText(BA.ObjectToCharSequence(_title));
_txttitle.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
_txttitle.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_txttitle.setTextSize((float) (22));
_imgimage.Initialize(ba,"imgImage");
// Scale the given image to 60dip x 60dip
_mybmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_mycanvas = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_myrect = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_myrect.Initialize(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_mybmp.InitializeMutable(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_mycanvas.Initialize2((android.graphics.Bitmap)(_mybmp.getObject()));
// A null source rectangle draws the whole image, stretched into the 60dip square without keeping
// its aspect ratio.
_mycanvas.DrawBitmap((android.graphics.Bitmap)(_image.getObject()),(android.graphics.Rect) (anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Rect)(_myrect.getObject()));
_imgimage.setBitmap((android.graphics.Bitmap)(_mycanvas.getBitmap().getObject()));
_titlepanel.AddView((android.view.View)(_imgimage.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_titlepanel.AddView((android.view.View)(_txttitle.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (68)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)),(int) (_mactivity.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (68))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
// The 68dip title bar sits 72dip above the button panel, leaving a 4dip gap. It spans the activity
// width minus a 4dip margin on each side.
_backpanel.AddView((android.view.View)(_titlepanel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)),(int) (_top-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (72))),(int) (_mactivity.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (68)));
_backpanel.AddView((android.view.View)(_buttonpanel.getObject()),_left,_top,_width,_height);
// A high elevation together with BringToFront keeps the overlay drawn above the other views of the
// activity.
_backpanel.setElevation((float) (99));
_backpanel.BringToFront();
return "";
}
/**
 * Starts the state machine at once and returns a wrapper the caller can Wait For. The value
 * arrives only when the popup is hidden.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _result() throws Exception{
ResumableSub_Result rsub = new ResumableSub_Result(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
// Polls every 100 ms until the popup is hidden, then returns the chosen value
public static class ResumableSub_Result extends BA.ResumableSub {
public ResumableSub_Result(com.cyvobex.lartappnet.mypopup parent) {
this.parent = parent;
}
com.cyvobex.lartappnet.mypopup parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{


    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
state = 1;
// Clears any earlier result, so a choice made before this call is lost, and a close through the
// back panel returns the string "null".
parent._resultready = anywheresoftware.b4a.keywords.Common.False;
parent._resultvalue = "null";
break;

case 1:
this.state = 4;
if (anywheresoftware.b4a.keywords.Common.Not(parent._resultready)) {
this.state = 3;
}
break;

case 3:
this.state = 1;
// Sleep suspends the sub and then resumes it in state 5, which goes back to the check in state 1.
// This lets the UI thread handle taps between checks.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (100));
this.state = 5;
return;

case 5:
this.state = 1;
break;

case 4:
this.state = -1;
// Returns the button text, "title", or "null", depending on how the popup was closed.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._resultvalue);
return;
}
}
}
}
/**
 * Sets the button width to the measured text width in the FontAwesome typeface at the button's
 * text size, plus 20dip, for example text 100 wide at density 1 gives 120.
 */
public String  _setbuttonwidth(ButtonWrapper _btn) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _mybmp = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _mycanvas = null;
// A 1dip canvas is only used to measure the text width
_mybmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_mycanvas = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_mybmp.InitializeMutable(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
_mycanvas.Initialize2((android.graphics.Bitmap)(_mybmp.getObject()));
_btn.setWidth((int) (_mycanvas.MeasureStringWidth(_btn.getText(),anywheresoftware.b4a.keywords.Common.Typeface.getFONTAWESOME(),_btn.getTextSize())+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))));
return "";
}
/**
 * Calls ShowPopup, so a second Show while the menu is open closes it.
 */
public String  _show() throws Exception{
_showpopup();
return "";
}
public String  _showpopup() throws Exception{
// A second call while showing hides the popup
if (_showingmenu==anywheresoftware.b4a.keywords.Common.True) { 
_hide();
if (true) return "";
 };
// Detaching first keeps the back panel from being added to a parent twice, which Android does not
// allow for a view that already has a parent.
_backpanel.RemoveView();
_backpanel.setVisible(anywheresoftware.b4a.keywords.Common.True);
_mactivity.AddView((android.view.View)(_backpanel.getObject()),(int) (0),(int) (0),_mactivity.getWidth(),_mactivity.getHeight());
_showingmenu = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * A tap on the title bar acts like a button whose text is "title", with the same callback, result
 * and hide steps.
 */
public String  _titlepanel_click() throws Exception{
if (anywheresoftware.b4a.keywords.Common.SubExists(ba,_mcallback,_meventname+"_BtnClick")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_mcallback,_meventname+"_BtnClick","title",_objetiveobject);
 };
_resultvalue = "title";
_hide();
return "";
}

/**
 * Records the sender for Sender and reports SubNotFound, so no sub is run from here.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}

/*
 * Runs the chat screen for the one device held in the static _dev: it rebuilds message bubbles
 * from the device's chat list, sends typed commands prefixed with the device password, and reacts
 * to send callbacks and a timeout timer. The Activity lifecycle methods hand work to the shared
 * processBA, which raises named events such as globals, activity_create, activity_resume and
 * activity_pause; these land on the static underscore methods further down. Creation waits for the
 * first layout pass before it builds activityBA, so the static handlers depend on mostCurrent and
 * its view wrappers being set. _hh is shared state: the running vertical position that _loadchat
 * resets and _additem advances.
 */
package com.cyvobex.lartappnet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class activity_device_chat extends Activity implements B4AActivity{
	/**
	 * The instance now in front. onCreate and onResume set it, and onPause clears it unless
	 * dontPause is set. Every static handler reaches its views through it.
	 */
	public static activity_device_chat mostCurrent;
	/**
	 * Set by WaitForLayout once the layout has a non-zero width. Each onCreate resets it to false,
	 * so every new instance waits for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create in this process has been raised. That value is
	 * passed as the firstTime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide and created only by the first onCreate. Later instances reuse it, which is why
	 * the static event methods can be found through it.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to a paused instance that was not finishing. The next onCreate finishes it if
     * it is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves processBA unpaused and mostCurrent
     * set.
     */
    public static boolean dontPause;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// The first creation in the process builds processBA, loads the event subs from this class
		// and records the display density. Any later creation instead finishes a lingering
		// previous instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.activity_device_chat");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (activity_device_chat).");
				p.finish();
			}
		}
        // Stays marked paused until afterFirstLayout calls setActivityPaused(false).
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Android requires requestFeature before any content is set, so this must stay ahead of
		// setContentView.
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        // Drops the shared reference to the previous instance's activityBA. afterFirstLayout
        // installs the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The WaitForLayout poll is posted here with a 5 ms delay only when startFromActivity
        // returns true; otherwise wl is left with the helper that received it.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);
	}

	/**
	 * Runs on the main handler and re-posts itself every 5 ms while the layout width is still 0.
	 * It then pins the layout params to the measured pixel size and calls afterFirstLayout. The
	 * afterFirstLayout flag stops it from running a second time.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			// keep polling until the layout has been measured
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
	 * Builds activityBA around the laid-out BALayout, then runs process globals, globals,
	 * activity_create and finally the resume step, in that order. _globals creates the view
	 * wrappers that activity_create and the later handlers use.
	 */
	private void afterFirstLayout() {
        // A newer instance may have taken over while the layout poll was pending; the stale one
        // does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.activity_device_chat");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.activity_device_chat", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals run before the activity globals, and both run before activity_create is
        // raised.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (activity_device_chat) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// mostCurrent is checked again because activity_create ran user code in between. If
		// another instance took over, the resume step is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (activity_device_chat) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called reflectively so the class still runs on API levels below
        // 11. Any failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * A state machine for the topbar "more" menu. State 0 builds a two-button menu and suspends on
	 * "complete". State 7 stores the answer, and state 1 routes it: 3 opens configuration, 5
	 * empties the chat, and 6 ends at -1.
	 */
	public static class ResumableSub_topBar_Click_More extends BA.ResumableSub {

		public ResumableSub_topBar_Click_More(com.cyvobex.lartappnet.activity_device_chat parent) {
			this.parent = parent;
		}
		com.cyvobex.lartappnet.activity_device_chat parent;
		mymenu _menu = null;
		String _menuans = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_menu = new mymenu();
_menu._initialize(mostCurrent.activityBA,(ConcreteViewWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (android.view.View)(mostCurrent._activity.getObject()))),activity_device_chat.getObject(),"menu");
_menu._setalign((int) (1),(int) (-1));
_menu._addbutton(" "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (61453)))+"   Vaciar");
_menu._addbutton(" "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (61504)))+"   Configurar");
_menu._show();
// WaitFor registers this sub and returns; resume is called again in state 7 when the "complete"
// event delivers the chosen answer.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _menu._result());
this.state = 7;
return;
case 7:
this.state = 1;
// The answer is matched by substring later, because each button label carries a leading space and
// a character before its word.
_menuans = (String) result[0];
break;

case 1:
// pick the next step from the chosen menu entry
this.state = 6;
// Configurar is tested first, so an answer containing both words opens configuration. An answer
// with neither word ends the sub.
if (_menuans.indexOf("Configurar") > -1) {
this.state = 3;
}
else if (_menuans.indexOf("Vaciar") > -1) {
this.state = 5;
}
break;

case 3:
this.state = 6;
// Hands the same device object to the config screen and flags it as an existing device, not a new
// one.
activity_device_config._dev = _dev;
activity_device_config._newdeviceflag = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(activity_device_config.getObject()));
break;

case 5:
this.state = 6;
// Empties the chat list in place and marks the device for saving. The reload then shows an empty
// panel.
_dev._getchatlist().Clear();
_dev._marktosave();
_loadchat();
break;

case 6:
this.state = -1;
break;

            }
        }
    }
}
/**
 * Raises activity_keypress. A null or true result consumes the key. A false result finishes the
 * activity for Back and otherwise returns false, so onKeyDown falls through to the default
 * handling.
 */
private class HandleKeyDelayed implements Runnable {
		int kc;
		
                @Override
		public void run() {
			runDirectly(kc);
		}
		
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// The null test must come first; unboxing a null Boolean for the comparison would
			// throw.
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
	



	/**
	 * Creates the list on first use. onCreateOptionsMenu turns each entry into a real menu item.
	 */
	public void addMenuItem(B4AMenuItem item) {
	    	if (menuItems == null)
	    		menuItems = new ArrayList<B4AMenuItem>();
	    	menuItems.add(item);
	    }

		@Override
	    public boolean onCreateOptionsMenu(android.view.Menu menu) {
	    	super.onCreateOptionsMenu(menu);
                try {
                    if (processBA.subExists("activity_actionbarhomeclick")) {
                        Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                                .invoke(getClass().getMethod("getActionBar").invoke(this), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
	        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
	            return true;
	    	if (menuItems == null)
	    		return false;
	    	for (B4AMenuItem bmi : menuItems) {
                    final MenuItem mi = menu.add(bmi.title);
                    if (bmi.drawable != null)
                        mi.setIcon(bmi.drawable);
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        try {
                            if (bmi.addToBar) {
                                // Reflection keeps this working on API levels that lack
                                // setShowAsAction. It applies only to items flagged addToBar.
                                android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The event name is lowercased with BA.cul; a click raises "<name>_click",
                    // with the item title as sender.
                    mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
                    
                }
	    	
	        return true;
	    }   
                
                
                @Override
                public boolean onOptionsItemSelected(android.view.MenuItem item) {
                    // This item id raises activity_actionbarhomeclick and is consumed; all other
                    // ids go to the default handling.
                    if (item.getItemId() == 16908332) {
                        processBA.raiseEvent(null, "activity_actionbarhomeclick");
                        return true;
                    }
                    else
                        return super.onOptionsItemSelected(item); 
                }
                @Override
                public boolean onPrepareOptionsMenu(Menu menu) {
                    super.onPrepareOptionsMenu(menu);
                    // The hook's result is ignored; the menu is always shown.
                    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
                    return true;
                    
                }
                protected void onStart() {
                    super.onStart();
                    processBA.runHook("onstart", this, null);
                }
                protected void onStop() {
                    super.onStop();
                    processBA.runHook("onstop", this, null);
                }
                public void onWindowFocusChanged(boolean hasFocus) {
       
       super.onWindowFocusChanged(hasFocus);
        // The event is raised only when the matching sub exists.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    
                }
    	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
    		private final String eventName;
    		public B4AMenuItemsClickListener(String eventName) {
    			this.eventName = eventName;
    		}
    		public boolean onMenuItemClick(android.view.MenuItem item) {
    			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
    			return true;
    		}
    	}
         /**
          * Returns the class object, which other code passes to StartActivity and uses as a
          * callback target.
          */
         public static Class<?> getObject() {
		return activity_device_chat.class;
	}
	/**
	 * null means "not checked yet". The first key event looks the sub up once and caches the
	 * result.
	 */
	private Boolean onKeySubExist = null;
        private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
            if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
                return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, Back is posted to the handler and reported as consumed straight
			// away. The posted runnable then raises activity_keypress and may finish the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hke = new HandleKeyDelayed();hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				// Other keys are handled inline. A false result lets super.onKeyDown act.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
            if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
                return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Follows the same null-or-true rule as activity_keypress.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
            }
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null when creation never reached afterFirstLayout. In that case, and for a
        // non-current instance, nothing is raised.
        if (_activity == null)
            return;
        if (this != mostCurrent)
            return;
		Msgbox.dismiss(true);
        // UserClosed is isFinishing(): true when the activity is finishing, false when it is only
        // going to the background.
        if (!dontPause)
            BA.LogInfo("** Activity (activity_device_chat) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (activity_device_chat) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
        public void onDestroy() {
        super.onDestroy();
		// Clears previousOne whichever instance it referred to.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
        }

	@Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted rather than raised here, so it runs after the current
        	// lifecycle call returns.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly so a queued message does not keep a finished instance alive. It
     * raises activity_resume only if that activity is still mostCurrent, both before and after the
     * pause flag is cleared.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			activity_device_chat current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (activity_device_chat) Resume **");
		    if (current != mostCurrent)
		        return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// processBA receives the full result first. The hook gets only the request and result
		// codes, not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the "globals" sub, which is _globals below.
     */
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    /**
     * Each permission becomes its own activity_permissionresult event. The event carries the
     * permission name and whether its grant result equals 0, Android's PERMISSION_GRANTED. The two
     * arrays are indexed together.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

    /**
     * Calls main.initializeProcessGlobals by reflection on the package name. Any failure is
     * rethrown unchecked.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.collections.Map _actions = null;
public static anywheresoftware.b4a.objects.collections.List _events = null;
public static anywheresoftware.b4a.objects.collections.Map _parameters = null;
/**
 * Static, so it outlives activity instances. Its mapa supplies access, id, phone and password. It
 * also holds the chat list and the waiting-for-answer flag read here.
 */
public static com.cyvobex.lartappnet.device _dev = null;
public anywheresoftware.b4a.objects.PanelWrapper _pcontent = null;
public com.cyvobex.lartappnet.topbar _topbar = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlfondo = null;
public anywheresoftware.b4a.objects.PanelWrapper _paneltosend = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _scrollchat = null;
/**
 * Bottom edge of _pcontent, recorded in activity_create and reused on resume to restore the full
 * height.
 */
public static int _activity_height = 0;
public anywheresoftware.b4a.objects.IME _ime = null;
/**
 * Next free y position inside the scroll panel, in pixels.
 */
public static int _hh = 0;
public anywheresoftware.b4a.objects.EditTextWrapper _txttosend = null;
/**
 * Fires _timertimeout_tick. activity_create sets it to 5000 ms, _send sets 10000 ms, and SMS sends
 * switch it to 120000 ms.
 */
public static anywheresoftware.b4a.objects.Timer _timertimeout = null;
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
 * layoutP is loaded first. The next calls use _topbar and _pcontent, which this method never
 * assigns itself. The chat is then built once the IME height events are hooked.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layoutP",mostCurrent.activityBA);
mostCurrent._topbar._loadlayout("cv_topbar");
mostCurrent._pcontent.LoadLayout("layout_Device_Chat",mostCurrent.activityBA);
mostCurrent._topbar._setvisibles(anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
_timertimeout.Initialize(processBA,"timerTimeOut",(long) (5000));
// For example, _pcontent at top 150 px with height 1050 px gives 1200, the full usable height when
// no keyboard is shown.
_activity_height = (int) (mostCurrent._pcontent.getTop()+mostCurrent._pcontent.getHeight());
mostCurrent._ime.Initialize("ime");
// Keyboard height changes arrive as _ime_heightchanged.
mostCurrent._ime.AddHeightChangedEvent(mostCurrent.activityBA);
_loadchat();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("120054017","activity_device_char_pause",0);
return "";
}
/**
 * Refreshes the header from _dev and re-registers this activity as callback receiver for linker
 * and smsservice. Their callbacks use the prefixes "linker" and "smsService".
 */
public static String  _activity_resume() throws Exception{
visual._currentactivity = activity_device_chat.getObject();
visual._updatecloudicon(mostCurrent.activityBA);
mostCurrent._topbar._settitle(_dev._getalias());
// A missing access entry counts as "tcp", so the ID subtitle is shown by default. Anything else
// shows the phone number.
if ((_dev._mapa.GetDefault((Object)("access"),(Object)("tcp"))).equals((Object)("tcp"))) { 
mostCurrent._topbar._setsubtitle("ID: "+BA.ObjectToString(_dev._mapa.GetDefault((Object)("id"),(Object)(""))));
 }else {
mostCurrent._topbar._setsubtitle("Tel: "+BA.ObjectToString(_dev._mapa.GetDefault((Object)("phone"),(Object)(""))));
 };
mostCurrent._topbar._seticonimage(_dev._getimage());
_scrolltobottom();
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
// Restores the full height, in case an earlier keyboard height change had shortened the layout.
_activity_setheight(_activity_height);
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(linker.getObject()),"setCallbackReceiver",(Object)(activity_device_chat.getObject()),(Object)("linker"));
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(smsservice.getObject()),"setCallbackReceiver",(Object)(activity_device_chat.getObject()),(Object)("smsService"));
return "";
}
/**
 * Takes the height from _pcontent's top, then places the send panel 5dip above the bottom and
 * sizes the scroll view above it. Example at density 2, with activity_h 1200, top 150 and a 100 px
 * send panel: vh 1050, send panel top 1050-100-10=940, scroll height 1050-100-20=930.
 */
public static String  _activity_setheight(int _activity_h) throws Exception{
int _vh = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("120119553","adjustHeight",0);
_vh = (int) (_activity_h-mostCurrent._pcontent.getTop());
mostCurrent._pnlfondo.setHeight(_vh);
mostCurrent._pcontent.setHeight(mostCurrent._pnlfondo.getHeight());
mostCurrent._paneltosend.setTop((int) (mostCurrent._pnlfondo.getHeight()-mostCurrent._paneltosend.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._scrollchat.setHeight((int) (mostCurrent._pnlfondo.getHeight()-mostCurrent._paneltosend.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
return "";
}
/**
 * Left bubbles sit 5dip from the left edge; right bubbles end 5dip before the scroll view's width.
 * Both are placed at y=_hh. Example at density 2 with _hh 10 and an 80 px bubble: _hh becomes
 * 80+10+10=100 and the panel height 110.
 */
public static String  _additem(String _texto,boolean _lado_izq,String _ts) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _pp = null;
_pp = new anywheresoftware.b4a.objects.PanelWrapper();
_pp = _createitem(_texto,_lado_izq,_ts);
// left-side bubbles and right-side bubbles get different colours and alignment
if (_lado_izq) { 
_pp.setColor(-7346433);
mostCurrent._scrollchat.getPanel().AddView((android.view.View)(_pp.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),_hh,_pp.getWidth(),_pp.getHeight());
 }else {
_pp.setColor(-7346);
mostCurrent._scrollchat.getPanel().AddView((android.view.View)(_pp.getObject()),(int) (mostCurrent._scrollchat.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))-_pp.getWidth()),_hh,_pp.getWidth(),_pp.getHeight());
 };
// getTop() is the _hh the bubble was just placed at, so the next bubble starts 5dip below this
// one.
_hh = (int) (_pp.getHeight()+_pp.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
mostCurrent._scrollchat.getPanel().setHeight((int) (_hh+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
_scrolltobottom();
return "";
}
/**
 * Stops the timeout and hides the progress dialog, then rebuilds the chat so the reply shows.
 */
public static String  _answerarrive() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("121037057","answer arrive",0);
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_loadchat();
return "";
}
/**
 * The field is cleared before _send runs, so the text is gone even when _send returns early at one
 * of its prompts.
 */
public static String  _btnsend_click() throws Exception{
String _tosend = "";
_tosend = mostCurrent._txttosend.getText();
mostCurrent._txttosend.setText(BA.ObjectToCharSequence(""));
_send(_tosend);
return "";
}
/**
 * Builds one bubble of fixed width: the text label is 300dip-10dip wide and the bubble 300dip.
 * Each label is first given a placeholder height and then set to its measured height. Example at
 * density 1 with text height 48 and timestamp height 14: the timestamp top is 58 and the bubble
 * height 48+14+10=72.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createitem(String _texto,boolean _lado_izq,String _sts) throws Exception{
anywheresoftware.b4a.objects.StringUtils _u = null;
anywheresoftware.b4a.objects.PanelWrapper _fondo = null;
int _anchotextoayuda = 0;
anywheresoftware.b4a.objects.LabelWrapper _lbltexto = null;
anywheresoftware.b4a.objects.LabelWrapper _lblts = null;
_u = new anywheresoftware.b4a.objects.StringUtils();
_fondo = new anywheresoftware.b4a.objects.PanelWrapper();
_fondo.Initialize(mostCurrent.activityBA,"");
_fondo.setPadding(new int[]{anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0))});
_anchotextoayuda = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300));
_lbltexto = new anywheresoftware.b4a.objects.LabelWrapper();
_lbltexto.Initialize(mostCurrent.activityBA,"");
_lbltexto.setPadding(new int[]{anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0))});
_lbltexto.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lbltexto.setTextSize((float) (20));
_lbltexto.setSingleLine(anywheresoftware.b4a.keywords.Common.False);
_lbltexto.setText(BA.ObjectToCharSequence(_texto));
_lbltexto.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
_lbltexto.setWidth((int) (_anchotextoayuda-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
_lblts = new anywheresoftware.b4a.objects.LabelWrapper();
_lblts.Initialize(mostCurrent.activityBA,"");
_lblts.setPadding(new int[]{anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0))});
_lblts.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
_lblts.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (125),(int) (255),(int) (255),(int) (255)));
_lblts.setTextSize((float) (10));
_lblts.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
// The raw "ts" value from the chat entry is turned into display text by ler._timestamp_tostring.
_lblts.setText(BA.ObjectToCharSequence(ler._timestamp_tostring(mostCurrent.activityBA,_sts)));
_lblts.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
_fondo.setElevation((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
// labels are added first so their text height can be measured
_fondo.AddView((android.view.View)(_lbltexto.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),_lbltexto.getWidth(),_lbltexto.getHeight());
_lbltexto.setHeight(_u.MeasureMultilineTextHeight((android.widget.TextView)(_lbltexto.getObject()),BA.ObjectToCharSequence(_lbltexto.getText())));
// The timestamp is placed 10dip below the measured text and spans the full 300dip, right-aligned.
_fondo.AddView((android.view.View)(_lblts.getObject()),(int) (0),(int) (_lbltexto.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),_anchotextoayuda,_lblts.getHeight());
_lblts.setHeight(_u.MeasureMultilineTextHeight((android.widget.TextView)(_lblts.getObject()),BA.ObjectToCharSequence(_lblts.getText())));
_fondo.setWidth((int) (_lbltexto.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
_fondo.setHeight((int) (_lbltexto.getHeight()+_lblts.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
return _fondo;
}
/**
 * Gives each activity instance fresh view wrappers and resets _activity_height and _hh. Static
 * process state such as _dev is left alone.
 */
public static String  _globals() throws Exception{
mostCurrent._pcontent = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._topbar = new com.cyvobex.lartappnet.topbar();
mostCurrent._pnlfondo = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._paneltosend = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._scrollchat = new anywheresoftware.b4a.objects.ScrollViewWrapper();
_activity_height = 0;
mostCurrent._ime = new anywheresoftware.b4a.objects.IME();
_hh = 0;
mostCurrent._txttosend = new anywheresoftware.b4a.objects.EditTextWrapper();
return "";
}
/**
 * Re-lays out to the new visible height and scrolls so the last bubble stays in view.
 */
public static String  _ime_heightchanged(int _newheight,int _oldheight) throws Exception{
_activity_setheight(_newheight);
_scrolltobottom();
return "";
}
public static String  _lblcloud_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(activity_cloud_config.getObject()));
return "";
}
/**
 * Only logs; the incoming message is not shown.
 */
public static String  _linker_msgget(boolean _success,String _msg) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("121168129","callback linker_MsgGet",0);
return "";
}
/**
 * Stops the timeout and hides the progress dialog in every case. On failure the _msg argument is
 * replaced by a reason, checked in order: airplane mode, then not logged in, else a retry hint.
 * The chat is reloaded afterwards either way.
 */
public static String  _linker_msgsend(boolean _success,String _msg) throws Exception{
anywheresoftware.b4a.phone.Phone _p = null;
anywheresoftware.b4a.keywords.Common.LogImpl("121102593","callback linker_MsgSend",0);
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
visual._updatecloudicon(mostCurrent.activityBA);
if (_success) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
 }else {
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_p = new anywheresoftware.b4a.phone.Phone();
_msg = "";
if (_p.IsAirplaneModeOn()) { 
_msg = "El comando no pudo ser enviado.\n"+"Su telefono se encuentra en Modo Avion.";
 }else if(linker._islogged==anywheresoftware.b4a.keywords.Common.False) { 
_msg = "El comando no pudo ser enviado.\n"+"No ha iniciado su sesi\u00f3n de usuario en el servicio Cyvobex Connect.";
 }else {
_msg = "El comando no pudo ser enviado.\n"+"Vuelva a intentarlo en unos segundos.";
 };
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence("No enviado"),"Ok","","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_error.png").getObject()),mostCurrent.activityBA);
 };
_loadchat();
return "";
}
/**
 * Only logs and refreshes the cloud icon; the progress dialog stays until the local timer fires.
 */
public static String  _linker_timeout() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("121233665","callback linker_TimeOut",0);
visual._updatecloudicon(mostCurrent.activityBA);
return "";
}
/**
 * Clears every bubble and rebuilds from the chat list. Each entry is read as a map with "text",
 * "left" and "ts". With an empty list the panel stays empty, and _scrolltobottom stretches it to
 * the viewport height.
 */
public static String  _loadchat() throws Exception{
BA.IterableList _list = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
int _i = 0;
_hh = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5));
mostCurrent._scrollchat.getPanel().RemoveAllViews();
_list = _dev._getchatlist();
final int _size = _list.getSize();
for (_i = 0; _i < _size; _i++) {
_m = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _list.Get(_i));
_additem(BA.ObjectToString(_m.Get((Object)("text"))),BA.ObjectToBoolean(_m.Get((Object)("left"))),BA.ObjectToString(_m.Get((Object)("ts"))));
 }
_scrolltobottom();
return "";
}
/**
 * Creates the static process state once per process, including the device object and the timeout
 * timer.
 */
public static String  _process_globals() throws Exception{
_actions = new anywheresoftware.b4a.objects.collections.Map();
_events = new anywheresoftware.b4a.objects.collections.List();
_parameters = new anywheresoftware.b4a.objects.collections.Map();
_dev = new com.cyvobex.lartappnet.device();
_timertimeout = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * FullScroll(true) is called even when the content is shorter than the viewport; the panel is
 * first stretched to fill the viewport.
 */
public static String  _scrolltobottom() throws Exception{
if (mostCurrent._scrollchat.getPanel().getHeight()<mostCurrent._scrollchat.getHeight()) { 
mostCurrent._scrollchat.getPanel().setHeight(mostCurrent._scrollchat.getHeight());
 };
mostCurrent._scrollchat.FullScroll(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Chooses the channel, obtains the password, shows a progress dialog that cannot be cancelled,
 * starts the 10 s timeout and hands "<password> <command>" to the device. Every early return
 * happens before the progress dialog and the timer start. For example, password 1234 and command
 * STATUS gives "1234 STATUS".
 */
public static String  _send(String _tosend) throws Exception{
String _qid = "";
String _phone = "";
String _msg = "";
int _answer = 0;
String _password = "";
InputDialog _dialog = null;
_qid = BA.ObjectToString(_dev._mapa.GetDefault((Object)("id"),(Object)("")));
_phone = BA.ObjectToString(_dev._mapa.GetDefault((Object)("phone"),(Object)("")));
// without a usable ID the command has to go by SMS
if (_qid.length()<3) { 
// Neither an ID nor a phone number of three or more characters exists: alert and stop.
if (_phone.length()<3) { 
_msg = "No se proporciono una v\u00eda de comunicaci\u00f3n v\u00e1lida.\n"+"Deber\u00e1 especificar un ID para conectarse mediante Cyvobex Connect, o un n\u00famero telef\u00f3nico para hacerlo mediante SMS";
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence("Alerta"),"Ok","","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_error.png").getObject()),mostCurrent.activityBA);
return "";
 }else {
_msg = "Esta operacion requiere el envio de un SMS. \u00bfQuiere continuar?";
_answer = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence("Atenci\u00f3n!"),"Si","","No",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_alert.png").getObject()),mostCurrent.activityBA);
// Any answer other than the positive one, including No, stops the send.
if (_answer!=anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
return "";};
 };
 };
_password = BA.ObjectToString(_dev._mapa.GetDefault((Object)("password"),(Object)("")));
_dialog = new InputDialog();
// An empty stored password is asked for on every send. The entered value is used only for this
// call and is not written back to mapa.
if (_password.length()==0) { 
if (_dialog.Show("Debe proporcionar la contrase\u00f1a del dispositivo","Contrase\u00f1a","OK","","Cancel",mostCurrent.activityBA,(Bitmap)(anywheresoftware.b4a.keywords.Common.Null))!=anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
return "";}
_password = _dialog.getInput();
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("Enviando..."+_tosend),anywheresoftware.b4a.keywords.Common.False);
_timertimeout.setInterval((long) (10000));
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// the device expects the password in front of the command
_msg = _password+" "+_tosend;
anywheresoftware.b4a.keywords.Common.LogImpl("120840481","send: "+_tosend,0);
_dev._send(_msg);
// With SMS access the device is flagged as awaiting an answer, and the timer restarts with
// 120000 ms (2 min) for the reply.
if ("sms".equals(_dev._mapa.Get((Object)("access")))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("120840485","callback smsService_MsgSend",0);
_dev._waitinganswerfromdevice = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("120840487","callback smsService_MsgSend",0);
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_timertimeout.setInterval((long) (120000));
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Disabling first makes each arming fire once. The waiting flag tells an unanswered SMS apart from
 * a send that never completed, and it is cleared here.
 */
public static String  _timertimeout_tick() throws Exception{
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_dev._waitinganswerfromdevice) { 
_dev._waitinganswerfromdevice = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("El equipo no respondio dentro del tiempo preestablecido."),BA.ObjectToCharSequence("Atenci\u00f3n!"),"Ok","","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_error.png").getObject()),mostCurrent.activityBA);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("El mensaje no pudo ser enviado."),BA.ObjectToCharSequence("Atenci\u00f3n!"),"Ok","","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_error.png").getObject()),mostCurrent.activityBA);
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
public static String  _topbar_click_back() throws Exception{
// Finishes the activity; onPause reports UserClosed as true.
mostCurrent._activity.Finish();
return "";
}
public static String  _topbar_click_cloud() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(activity_cloud_config.getObject()));
return "";
}
public static void  _topbar_click_more() throws Exception{
// Starts the menu sub at state 0 directly; it runs until its WaitFor suspends it.
ResumableSub_topBar_Click_More rsub = new ResumableSub_topBar_Click_More(null);
rsub.resume(processBA, null);
}
public static String  _updatecloudicon() throws Exception{
// The icon text comes from visual._cloudicontext, which is held outside this screen.
mostCurrent._topbar._setcloud_icon(visual._cloudicontext);
return "";
}
// target of the menu's Wait For; the resumable sub receives the result
public static void  _complete(String _menuans) throws Exception{
}
}

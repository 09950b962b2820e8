/*
 * Hosts the screen for one remote device, held in the static _dev, with three tabs: its parameters
 * and state, its actions, and its events. The Android lifecycle methods manage the runtime
 * objects: onCreate builds a BALayout and polls until it has a size, then afterFirstLayout creates
 * the per-instance BA, runs the globals subs and raises activity_create and activity_resume, which
 * reach the static subs of the same names. _activity_resume rebuilds all three lists from _dev and
 * is called again after every local change. Commands go through _send, which prefixes the device
 * password, hands the text to _dev._send and moves a waiting status (_waitinganswer, shown by
 * _setwaitinganswer) that the timeout timer and the linker callbacks later resolve. Long clicks
 * and the overflow menu run as resumable state machines that show a popup, wait for its "complete"
 * result and branch on the chosen text.
 */
package com.cyvobex.lartappnet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The Activity subclass implements B4AActivity so the B4A runtime can add menu items and dispatch
 * events by name to the static subs lower in the class.
 */
public class activity_device 
    extends Activity 
    implements B4AActivity{
	/**
	 * Instance currently in the foreground. It is set in onCreate and onResume and cleared in
	 * onPause unless dontPause is set; every static sub reaches views and activityBA through it,
	 * so those subs assume a live instance.
	 */
	public static activity_device mostCurrent;
	/**
	 * Weak reference to an instance that paused without finishing. A later onCreate finishes that
	 * instance if it differs from the new one, and onDestroy clears the reference.
	 */
	public static WeakReference<Activity> previousOne;
	/**
	 * When true, onPause still raises activity_pause but neither marks processBA paused nor clears
	 * mostCurrent, and the log line says the activity is not paused.
	 */
	public static boolean dontPause;
    /**
     * True until the first activity_create has been raised in this process; passed to that event
     * as its first-time flag and used to raise SHELL only once.
     */
    static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA, created by the first onCreate in the process and reused by later instances;
	 * timers, resumable subs and event raising all go through it.
	 */
	public static BA processBA;
    /**
     * Per-instance BA bound to this activity's layout. It stays null until afterFirstLayout runs,
     * which onResume uses to tell a fresh create from a normal resume.
     */
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached answer to whether an activity_keypress sub exists: null until the first key press,
     * then fixed for the life of this instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	public static final boolean fullScreen = false;
	/**
	 * With includeTitle false, onCreate requests a window without a title bar.
	 */
	public static final boolean includeTitle = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Only the first instance in the process builds processBA, loads its event subs by
		// reflection over this class and sets the layout scale from the display density; later
		// instances reuse all of that.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.activity_device");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(this.getApplicationContext().getResources().getDisplayMetrics().density);
			
		}
        else if (previousOne != null) {
			// A paused, unfinished older instance is finished here so two copies of this screen
			// never stay alive at once; the check against this avoids finishing the instance being
			// created.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (activity_device).");
				p.finish();
			}
		}
        // Marks the process paused until afterFirstLayout clears the flag, so events are not
        // delivered to this instance before its BA and views exist.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Window.requestFeature must run before setContentView, otherwise Android throws, so the
		// no-title request comes before the layout is set.
		if (!includeTitle) {
        	this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
		
        // Drops the process's weak reference to the previous instance's BA; afterFirstLayout
        // installs the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset before posting the wait so WaitForLayout does its work for this new instance
		// instead of returning at once.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The starter helper receives the layout waiter; the first poll is posted here, 5 ms
        // later, only when the helper returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Shared by all instances: set once the current layout has a measured size, and reset by each
	 * onCreate.
	 */
	static boolean afterFirstLayout;
	/**
	 * Polls every 5 ms until the current layout has a width, then pins its size and continues
	 * creation. Example: if the first two checks still see width 0, the third poll, about 15 ms
	 * after the first, calls afterFirstLayout.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// Returns at once if creation already continued or no instance is current, so an extra
			// queued poll does nothing.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means Android has not measured the layout yet, so the runnable reposts
			// itself instead of continuing.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Writes the measured height and width into the layout params so layouts loaded later
			// see fixed pixel sizes.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Second half of creation, run once the layout is measured: builds activityBA and the activity
	 * wrapper, runs the globals, raises activity_create, then unpauses and raises activity_resume.
	 * The order matters because _activity_create loads layouts into views that _globals creates.
	 */
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout wait was pending; the stale
        // one does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.cyvobex.lartappnet", "com.cyvobex.lartappnet.activity_device");
        
        // Publishes the new per-instance BA to the shared process BA as a weak reference,
        // replacing the null set in onCreate.
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering so this instance's layouts assign ids from zero again.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Only under the runtime's shell mode are the SHELL and CREATE events raised and the
        // activity wrapper reinitialised; otherwise the normal path below is used directly.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.cyvobex.lartappnet.activity_device", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals are set up through the main module before this activity's own globals,
        // and both finish before activity_create is raised.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (activity_device) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can start or finish activities, so mostCurrent is checked again before
		// resuming; a replaced instance stops here without raising activity_resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (activity_device) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is invalidated by reflection so it is rebuilt with
        // items added during create; any failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	/**
	 * Collects menu items in the order they are added; the list is created on first use and read
	 * by onCreateOptionsMenu.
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
                // Reached through reflection on ActionBar; any failure is printed and menu
                // building continues.
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
        // A hook that returns true replaces the default menu building entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // Items marked addToBar are shown in the action bar through a reflective
				        // setShowAsAction call; a failure leaves the item in the overflow menu.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with the runtime's locale and _click is appended on
			// each click. Example: eventName "Save" raises save_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Only this item id is treated as the action-bar home click: it raises
    // activity_actionbarhomeclick and is consumed; other items go to the platform handler.
    if (item.getItemId() == 16908332) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Returns true so the menu is shown whatever the hook does.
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
       // The focus event is raised only when a matching sub exists, avoiding an event dispatch for
       // every focus change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * One listener per menu item, holding the lowercased event name fixed when the menu was built.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// The item title is passed as the event sender.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Returns the class object; static subs pass it as the callback target for popups, menus and
     * the delayed setCallbackReceiver calls.
     */
    public static Class<?> getObject() {
		return activity_device.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// Because Back is consumed immediately here, the decision moves to HandleKeyDelayed:
			// if the sub then returns false, runDirectly finishes the activity itself.
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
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
	/**
	 * Raises activity_keypress for one key code, either posted to the handler or called directly.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * Returns true when the key counts as handled. A null or true result from the sub means
		 * handled; false for Back finishes the activity and still returns true; false for any
		 * other key returns false so the platform handles it.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so GetStartingIntent returns it; _activity_resume compares it with
		// _globalintent to handle notification extras once.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null while the first layout is still pending, and then there is nothing to
        // pause.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before the pause event so they do not outlive the
		// activity.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (activity_device) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (activity_device) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Clears the remembered instance so onCreate does not finish a destroyed activity.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        // Becomes current again before any resume logic, since the static subs read views through
        // mostCurrent.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is posted rather than raised directly, and ResumeMessage checks later that
        	// this instance is still current.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Deferred resume for one instance, held weakly so a queued message does not keep a finished
     * activity alive.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            activity_device current = mostCurrent;
			// Skips the resume when another instance became current or this one was collected
			// before the message ran.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (activity_device) Resume **");
		    if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// Forwards the result to processBA first, then the hook receives only the request and
		// result codes, not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which reaches _globals and creates fresh view wrappers for this
	 * instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult event per requested permission, pairing its name with
     * whether its grant result is 0, the Android value for granted. Example: two permissions with
     * results 0 and -1 raise (first, true) then (second, false). The two arrays are read by the
     * same index.
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    /**
     * Calls initializeProcessGlobals on the main class of this package by reflection; any failure
     * is rethrown as a RuntimeException, which stops creation.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _pcontent = null;
public topbar _topbar = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblaction = null;
public anywheresoftware.b4a.objects.TabStripViewPager _tabstrip1 = null;
/**
 * Parameter, event and action collections copied from _dev on every _activity_resume; item click
 * handlers look entries up in them.
 */
public static anywheresoftware.b4a.objects.collections.Map _actions = null;
public static anywheresoftware.b4a.objects.collections.List _events = null;
public static anywheresoftware.b4a.objects.collections.Map _parameters = null;
/**
 * Device shown by this screen. Other screens receive it through their _dev fields, and
 * _activity_resume replaces it when a notification tag names a device.
 */
public static device _dev = null;
/**
 * One timer for every wait: 15 s when created, 20 s after a send starts, 30 s after a linker send
 * succeeds, 120 s for SMS devices. Its tick reaches _timertimeout_tick.
 */
public static anywheresoftware.b4a.objects.Timer _timertimeout = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlwaitinganswer = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblwaitinganswer = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listparameters = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listevents = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listactions = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbleventcounter = null;
/**
 * Waiting status: 0 idle, 1 sending, 2 waiting for the reply. The end states 3, -1 and -2 only
 * drive the display; _setwaitinganswer resets the value to 0 for them.
 */
public static int _waitinganswer = 0;
/**
 * Last starting intent already handled, so a notification's extras are acted on only once.
 */
public static anywheresoftware.b4a.objects.IntentWrapper _globalintent = null;
/**
 * References to other modules of the program, used through mostCurrent to read and set their
 * members and to start their activities or services.
 */
public b4a.example.dateutils _dateutils = null;
public main _main = null;
public smsreceiver _smsreceiver = null;
public starter _starter = null;
public permissions _permissions = null;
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
public soundmanager _soundmanager = null;
public visual _visual = null;
public httputils2service _httputils2service = null;
/**
 * Builds the screen: the base layout, the top bar and the content layout, then three tab pages,
 * whose order fixes their indexes: Estado 0, Acciones 1, Eventos 2. It styles the list rows and
 * prepares the timeout timer. The views it loads into come from _globals, which afterFirstLayout
 * raises before this sub.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layoutP",mostCurrent.activityBA);
mostCurrent._topbar._loadlayout("cv_topbar");
mostCurrent._pcontent.LoadLayout("layout_Device",mostCurrent.activityBA);
// All six top-bar elements are made visible; their meaning is defined by the top bar's own sub.
mostCurrent._topbar._setvisibles(anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
// The event tab is index 2, which _activity_resume scrolls to when a notification opens the
// screen.
mostCurrent._tabstrip1.LoadLayout("layout_Device_Parameters",BA.ObjectToCharSequence("Estado"));
mostCurrent._tabstrip1.LoadLayout("layout_Device_Actions",BA.ObjectToCharSequence("Acciones"));
mostCurrent._tabstrip1.LoadLayout("layout_Device_Events",BA.ObjectToCharSequence("Eventos"));
// Parameter rows: the title label starts at 70 dip, 5 dip from the top and 30 dip tall; the second
// label sits below it at 35 dip and is 20 dip tall; the image fills a 50 dip square at 5,5, so its
// right edge at 55 dip leaves a gap before the text.
mostCurrent._listparameters.getTwoLinesAndBitmap().Label.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listparameters.getTwoLinesAndBitmap().Label.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
mostCurrent._listparameters.getTwoLinesAndBitmap().Label.setTextSize((float)(18));
mostCurrent._listparameters.getTwoLinesAndBitmap().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._listparameters.getTwoLinesAndBitmap().Label.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._listparameters.getTwoLinesAndBitmap().Label.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._listparameters.getTwoLinesAndBitmap().Label.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
mostCurrent._listparameters.getTwoLinesAndBitmap().Label.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)));
mostCurrent._listparameters.getTwoLinesAndBitmap().SecondLabel.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listparameters.getTwoLinesAndBitmap().SecondLabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
mostCurrent._listparameters.getTwoLinesAndBitmap().SecondLabel.setTextSize((float)(12));
mostCurrent._listparameters.getTwoLinesAndBitmap().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (62),(int) (62),(int) (62)));
mostCurrent._listparameters.getTwoLinesAndBitmap().SecondLabel.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._listparameters.getTwoLinesAndBitmap().SecondLabel.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35)));
mostCurrent._listparameters.getTwoLinesAndBitmap().SecondLabel.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._listparameters.getTwoLinesAndBitmap().ImageView.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listparameters.getTwoLinesAndBitmap().ImageView.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
mostCurrent._listparameters.getTwoLinesAndBitmap().ImageView.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (76),(int) (239),(int) (247)));
mostCurrent._listparameters.getTwoLinesAndBitmap().ImageView.SetLayout(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
// Event rows use the same geometry and colours as parameter rows, so both tabs line up.
mostCurrent._listevents.getTwoLinesAndBitmap().Label.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listevents.getTwoLinesAndBitmap().Label.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
mostCurrent._listevents.getTwoLinesAndBitmap().Label.setTextSize((float)(18));
mostCurrent._listevents.getTwoLinesAndBitmap().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._listevents.getTwoLinesAndBitmap().Label.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._listevents.getTwoLinesAndBitmap().Label.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._listevents.getTwoLinesAndBitmap().Label.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
mostCurrent._listevents.getTwoLinesAndBitmap().Label.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)));
mostCurrent._listevents.getTwoLinesAndBitmap().SecondLabel.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listevents.getTwoLinesAndBitmap().SecondLabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
mostCurrent._listevents.getTwoLinesAndBitmap().SecondLabel.setTextSize((float)(12));
mostCurrent._listevents.getTwoLinesAndBitmap().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (62),(int) (62),(int) (62)));
mostCurrent._listevents.getTwoLinesAndBitmap().SecondLabel.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._listevents.getTwoLinesAndBitmap().SecondLabel.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35)));
mostCurrent._listevents.getTwoLinesAndBitmap().SecondLabel.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._listevents.getTwoLinesAndBitmap().ImageView.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listevents.getTwoLinesAndBitmap().ImageView.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
mostCurrent._listevents.getTwoLinesAndBitmap().ImageView.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (76),(int) (239),(int) (247)));
mostCurrent._listevents.getTwoLinesAndBitmap().ImageView.SetLayout(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
// Action rows have a single 50 dip tall, 20 pt title; the second label is disabled because
// _activity_resume gives actions an empty second line.
mostCurrent._listactions.getTwoLinesAndBitmap().Label.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listactions.getTwoLinesAndBitmap().Label.setTextSize((float)(20));
mostCurrent._listactions.getTwoLinesAndBitmap().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._listactions.getTwoLinesAndBitmap().Label.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._listactions.getTwoLinesAndBitmap().Label.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
mostCurrent._listactions.getTwoLinesAndBitmap().Label.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
mostCurrent._listactions.getTwoLinesAndBitmap().Label.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
mostCurrent._listactions.getTwoLinesAndBitmap().SecondLabel.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._listactions.getTwoLinesAndBitmap().ImageView.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listactions.getTwoLinesAndBitmap().ImageView.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
mostCurrent._listactions.getTwoLinesAndBitmap().ImageView.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (76),(int) (239),(int) (247)));
mostCurrent._listactions.getTwoLinesAndBitmap().ImageView.SetLayout(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
// The timer is bound to the event prefix timerTimeOut, so its ticks reach _timertimeout_tick; the
// interval is set again before each wait.
_timertimeout.Initialize(processBA,"timerTimeOut",(long) (15000));
// Starts idle with the waiting panel hidden, so _send accepts the first command.
_setwaitinganswer((int) (0));
return "";
}
/**
 * Only logs; nothing is saved or stopped when the activity pauses.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("11703937","activity_device_pause",0);
return "";
}
/**
 * Rebuilds the whole screen from _dev: handles a new notification intent, refreshes the top bar,
 * cancels any pending wait, refills the three lists and the unread counter, and registers this
 * activity for linker and SMS service callbacks. Other subs call it after each local change to
 * redraw.
 */
public static String  _activity_resume() throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _inten = null;
String _alias = "";
processedaction _ap = null;
processedparameter _p = null;
processedstate _st = null;
processedevent _e = null;
anywheresoftware.b4a.objects.collections.Map _ev = null;
int _count = 0;
int _i = 0;
_inten = new anywheresoftware.b4a.objects.IntentWrapper();
_inten = mostCurrent._activity.GetStartingIntent();
// Only a starting intent different from the last handled one is processed, so returning to the
// screen with the same intent does not switch device or jump to the events tab again.
if (_inten.equals(_globalintent) == false) { 
_globalintent = mostCurrent._activity.GetStartingIntent();
if (_inten.HasExtra("Notification_Tag")==anywheresoftware.b4a.keywords.Common.True) { 
_alias = BA.ObjectToString(_inten.GetExtra("Notification_Tag"));
anywheresoftware.b4a.keywords.Common.LogImpl("11638407","Notification_Tag: "+_alias,0);
// The device is looked up by the alias carried in Notification_Tag and the events tab is shown
// with animation.
_dev = mostCurrent._ler._getdevicefromalias(mostCurrent.activityBA,_alias);
mostCurrent._tabstrip1.ScrollTo((int) (2),anywheresoftware.b4a.keywords.Common.True);
 };
 };
// Tells the visual module which screen is current before asking it to refresh the cloud icon.
mostCurrent._visual._currentactivity = getObject();
mostCurrent._visual._updatecloudicon(mostCurrent.activityBA);
mostCurrent._topbar._settitle(_dev._getalias());
mostCurrent._topbar._seticonimage(_dev._getimage());
// A missing access entry defaults to tcp. Example: a map without access and with id "A12" shows
// "ID: A12"; access "sms" with phone "555" shows "Tel: 555".
if ((_dev._mapa.GetDefault((Object)("access"),(Object)("tcp"))).equals("tcp")) { 
mostCurrent._topbar._setsubtitle("ID: "+BA.ObjectToString(_dev._mapa.GetDefault((Object)("id"),(Object)(""))));
 }else {
mostCurrent._topbar._setsubtitle("Tel: "+BA.ObjectToString(_dev._mapa.GetDefault((Object)("phone"),(Object)(""))));
 };
// Resuming clears any pending wait: the panel is hidden, the status returns to 0 and the timer
// stops.
_setwaitinganswer((int) (0));
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_parameters = _dev._getparameters();
_events = _dev._getevents();
_actions = _dev._getactions();
mostCurrent._listparameters.Clear();
_p = new processedparameter();
_st = new processedstate();
{
// For each parameter key, processedparameter decides whether it is shown; only shown ones get a
// row built from processedstate, with the key as row value for the click handlers.
final anywheresoftware.b4a.BA.IterableList group47 = _parameters.Keys();
final int groupLen47 = group47.getSize()
;int index47 = 0;
;
for (; index47 < groupLen47;index47++){
String _key = BA.ObjectToString(group47.Get(index47));
// A failure on one key is recorded and logged, and the loop moves on to the next key.
try { _p._initialize(processBA,_dev._getparameters(),_key);
if (_p._getshow()) { 
_st._initialize(processBA,_dev._getparameters(),_p._parameterkey);
mostCurrent._listparameters.AddTwoLinesAndBitmap2(BA.ObjectToCharSequence(_st._text1),BA.ObjectToCharSequence(_st._text2),(android.graphics.Bitmap)(_st._image.getObject()),(Object)(_key));
 };
 } 
       catch (Exception e67) {
			processBA.setLastException(e67);Common.LogImpl("11638449",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
 }
};
mostCurrent._listactions.Clear();
_ap = new processedaction();
{
// Each action row shows its key as title with an empty second line; the key is the row value that
// _listactions_itemclick uses to find the command.
final anywheresoftware.b4a.BA.IterableList group72 = _actions.Keys();
final int groupLen72 = group72.getSize()
;int index72 = 0;
;
for (; index72 < groupLen72;index72++){
String _key = BA.ObjectToString(group72.Get(index72));
_ap._initialize(processBA,_dev._getactions(),_key);
mostCurrent._listactions.AddTwoLinesAndBitmap2(BA.ObjectToCharSequence(_key),BA.ObjectToCharSequence(""),(android.graphics.Bitmap)(_ap._getimage().getObject()),(Object)(_key));
 }
};
mostCurrent._listevents.Clear();
_ev = new anywheresoftware.b4a.objects.collections.Map();
_e = new processedevent();
_count = (int) (0);
// newest events first
{
final int step80 = -1;
final int limit80 = (int) (0);
// The index runs from size-1 down to 0 in steps of -1. Example: three events give rows for 2, 1,
// 0; an empty list starts at -1 and adds nothing.
for (_i = (int) (_events.getSize()-1) ; (step80 > 0 && _i <= limit80) || (step80 < 0 && _i >= limit80); _i = ((int)(0 + _i + step80)) ) {
// The row value is the underlying event map from _events, so later handlers can change it in place
// or find it again with IndexOf.
_ev = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_events.Get(_i)));
_e._initialize(processBA,_dev._getparameters(),_ev);
// Only events whose status is exactly "unread" are counted.
if ((_e._status).equals("unread")) { 
_count = (int) (_count+1);};
mostCurrent._listevents.AddTwoLinesAndBitmap2(BA.ObjectToCharSequence(_e._text1),BA.ObjectToCharSequence(_e._text2),(android.graphics.Bitmap)(_e._image.getObject()),_ev.getObject());
 }
};
mostCurrent._lbleventcounter.setText(BA.ObjectToCharSequence(_count));
// The counter badge is hidden when there are no unread events.
if (_count>0) { 
mostCurrent._lbleventcounter.setVisible(anywheresoftware.b4a.keywords.Common.True);}
else {
mostCurrent._lbleventcounter.setVisible(anywheresoftware.b4a.keywords.Common.False);};
// Registers this activity with the linker and the SMS service under the prefixes linker and
// smsService, so their callbacks reach subs such as _linker_msgsend.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(mostCurrent._linker.getObject()),"setCallbackReceiver",(java.lang.Object)(getObject()),(Object)("linker"));
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(mostCurrent._smsservice.getObject()),"setCallbackReceiver",(java.lang.Object)(getObject()),(Object)("smsService"));
return "";
}
/**
 * Reply received: stops the timer and shows status 3, which fades the panel and makes the screen
 * idle again.
 */
public static String  _answerarrive() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("12752513","answer arrive",0);
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_setwaitinganswer((int) (3));
return "";
}
/**
 * After confirmation, deletes every event of the device, marks it for saving, recomputes the
 * notification badge and redraws; any answer but POSITIVE does nothing.
 */
public static String  _btnactionevents_click() throws Exception{
int _ans = 0;
_ans = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("¿Desea eliminar todos los eventos?"),BA.ObjectToCharSequence("Consulta"),"Si","","No",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_alert.png").getObject(),mostCurrent.activityBA);
if (_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_events.Clear();
_dev._marktosave();
mostCurrent._notificationmanager._calculatebadgenumber(mostCurrent.activityBA);
_activity_resume();
 };
return "";
}
public static String  _btnactionparameters_click() throws Exception{
// Sends the command text "estado" through the same path as the action buttons.
_send("estado");
return "";
}
public static String  _button1_click() throws Exception{
// Adds an event whose timestamp is the current time in milliseconds divided by 1000, giving
// seconds with a possible fraction; example: 1700000123456 ms becomes 1700000123.456.
_dev._addevent("sir","s","1","",BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000));
return "";
}
public static String  _devicedatachanged() throws Exception{
// Redraws from _dev whenever the device data changes.
_activity_resume();
return "";
}
/**
 * Creates fresh wrappers for the views that the layouts later fill, and resets the waiting status
 * to 0.
 */
public static String  _globals() throws Exception{
mostCurrent._pcontent = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._topbar = new topbar();
mostCurrent._lblaction = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._tabstrip1 = new anywheresoftware.b4a.objects.TabStripViewPager();
mostCurrent._pnlwaitinganswer = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lblwaitinganswer = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._listparameters = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._listevents = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._listactions = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lbleventcounter = new anywheresoftware.b4a.objects.LabelWrapper();
_waitinganswer = (int) (0);
return "";
}
public static String  _linker_msgget(boolean _success,String _body) throws Exception{
// Only logs the callback; the received body is not used here.
anywheresoftware.b4a.keywords.Common.LogImpl("12883585","callback linker_MsgGet",0);
return "";
}
/**
 * Result of handing a command to the linker. Success moves to status 2, marks the device as
 * waiting for a reply and allows 30 s for it; failure shows status -2 and a message box explaining
 * why.
 */
public static String  _linker_msgsend(boolean _success,String _body) throws Exception{
String _msg = "";
anywheresoftware.b4a.phone.Phone _ph = null;
anywheresoftware.b4a.keywords.Common.LogImpl("12818049","callback linker_MsgSend",0);
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._visual._updatecloudicon(mostCurrent.activityBA);
if (_success) { 
_setwaitinganswer((int) (2));
_dev._waitinganswerfromdevice = anywheresoftware.b4a.keywords.Common.True;
_timertimeout.setInterval((long) (30000));
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
_setwaitinganswer((int) (-2));
_ph = new anywheresoftware.b4a.phone.Phone();
// The cause is picked in order: airplane mode first, then a linker that reports not being logged
// in, and otherwise a generic retry message.
if (_ph.IsAirplaneModeOn()) { 
_msg = "El comando no pudo ser enviado."+anywheresoftware.b4a.keywords.Common.CRLF+"Su telefono se encuentra en Modo Avion.";
 }else {
if (mostCurrent._linker._islogged==anywheresoftware.b4a.keywords.Common.False) { 
_msg = "El comando no pudo ser enviado."+anywheresoftware.b4a.keywords.Common.CRLF+"No ha iniciado su sesión de usuario en el servicio Cyvobex Connect.";
 }else {
_msg = "El comando no pudo ser enviado."+anywheresoftware.b4a.keywords.Common.CRLF+"Vuelva a intentarlo en unos segundos.";
 };
 };
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence("No enviado"),"Ok","","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_error.png").getObject(),mostCurrent.activityBA);
 };
return "";
}
public static String  _linker_timeout() throws Exception{
// A linker timeout only logs and refreshes the cloud icon; the command timer keeps running.
anywheresoftware.b4a.keywords.Common.LogImpl("12949121","callback linker_TimeOut",0);
mostCurrent._visual._updatecloudicon(mostCurrent.activityBA);
return "";
}
public static String  _listactions_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.objects.collections.Map _a = null;
_a = new anywheresoftware.b4a.objects.collections.Map();
// The row value is the action key; its map's cmd entry is sent. Example: key "Abrir" mapped to
// {cmd: "X"} calls _send("X").
_a.setObject((java.util.Map)(_actions.Get(_value)));
_send(BA.ObjectToString(_a.Get((Object)("cmd"))));
return "";
}
public static void  _listactions_itemlongclick(int _position,Object _value) throws Exception{
// Starts the resumable sub at state 0; it returns when it waits for the popup and resumes later.
ResumableSub_listActions_ItemLongClick rsub = new ResumableSub_listActions_ItemLongClick(null,_position,_value);
rsub.resume(processBA, null);
}
/**
 * Long click on an action: shows a popup with one edit option, waits for its result and acts on
 * the chosen text. State 0 shows the popup, 7 stores the answer, 1 branches, 3 and 5 act, 6 ends.
 */
public static class ResumableSub_listActions_ItemLongClick extends BA.ResumableSub {
public ResumableSub_listActions_ItemLongClick(activity_device parent,int _position,Object _value) {
this.parent = parent;
this._position = _position;
this._value = _value;
}
activity_device parent;
int _position;
Object _value;
processedaction _ap = null;
String _popup1 = "";
anywheresoftware.b4a.objects.collections.List _popuplist = null;
mypopup _popup = null;
String _popupans = "";

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    // The loop keeps moving through states until one returns, either at the end state -1 or right
    // after WaitFor.
    while (true) {
        switch (state) {
            case -1:
                return;
            case 0:
                state = 1;
                _ap = new processedaction();
                _ap._initialize(processBA,_dev._getactions(),BA.ObjectToString(_value));
                _popup1 = " "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf040)))+"   "+"Editar Accion";
                _popuplist = new anywheresoftware.b4a.objects.collections.List();
                _popuplist = anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_popup1});
                _popup = new mypopup();
                _popup._initialize(mostCurrent.activityBA,(anywheresoftware.b4a.objects.PanelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(mostCurrent._activity.getObject()))),getObject(),"popupActions",_popuplist,BA.ObjectToString(_value),_ap._getimage(),_value);
                _popup._show();
                // WaitFor makes the runtime call resume again with the popup result once it
                // completes; the return ends this call, and the next one enters state 7 with that
                // result in result[0].
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _popup._result());
                this.state = 7;
                return;
            case 1:
                this.state = 6;
                // An answer containing "title" is checked before "Editar" and behaves like a
                // normal click; any other answer just ends.
                if (_popupans.indexOf("title")>-1) { 
this.state = 3;
}else if(_popupans.indexOf("Editar")>-1) { 
this.state = 5;
}
if (true) break;

case 3:
                this.state = 6;
                _listactions_itemclick(_position,_value);
if (true) break;

case 5:
                this.state = 6;
                // The action configuration screen receives the action key and the device before it
                // is started.
                mostCurrent._activity_action_config._actioncode = BA.ObjectToString(_value);
                mostCurrent._activity_action_config._dev = _dev;
                anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_action_config.getObject()));
if (true) break;

case 6:
                this.state = -1;
;
if (true) break;

case 7:
                this.state = 1;
                _popupans = (String) result[0];
;
if (true) break;
        }
    }
}
}
/**
 * Tap on an event row. SMS events are shown in a message box and marked read the first time;
 * status events do nothing; every other event opens the event screen with the device and the event
 * map.
 */
public static String  _listevents_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.objects.collections.Map _ev = null;
anywheresoftware.b4a.objects.collections.Map _e = null;
processedevent _ep = null;
String _msg = "";
_ev = new anywheresoftware.b4a.objects.collections.Map();
_e = new anywheresoftware.b4a.objects.collections.Map();
_e = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_value));
_ep = new processedevent();
_ep._initialize(processBA,_dev._getparameters(),_e);
if ((_ep._parameteralias).equals("sms")) { 
_msg = BA.ObjectToString(_e.Get((Object)("text")))+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF;
_msg = _msg+"Recibido: "+mostCurrent._ler._timestamp_tostring(mostCurrent.activityBA,_ep._receivedtimestamp)+anywheresoftware.b4a.keywords.Common.CRLF;
// Already read events show their read time; unread ones are marked read now, saved and recounted
// in the badge instead.
if ((_ep._status).equals("read")) { 
_msg = _msg+"Leído: "+mostCurrent._ler._timestamp_tostring(mostCurrent.activityBA,_ep._readtimestamp)+anywheresoftware.b4a.keywords.Common.CRLF;
 }else {
_e.Put((Object)("status"),(Object)("read"));
// Like other timestamps here, the read time is milliseconds divided by 1000, stored as seconds.
_e.Put((Object)("readtimestamp"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)1000));
_dev._marktosave();
mostCurrent._notificationmanager._calculatebadgenumber(mostCurrent.activityBA);
 };
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence("Texto"),"ok","","",(android.graphics.Bitmap)(_ep._image.getObject()),mostCurrent.activityBA);
// Redraws so the unread counter and the row reflect the new status.
_activity_resume();
 }else if(!(_ep._parameteralias).equals("status")) { 
mostCurrent._activity_event._dev = _dev;
mostCurrent._activity_event._evt = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_value));
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_event.getObject()));
 };
return "";
}
public static void  _listevents_itemlongclick(int _position,Object _value) throws Exception{
// Starts the resumable sub at state 0; control comes back here when it first waits for the popup.
ResumableSub_listEvents_ItemLongClick rsub = new ResumableSub_listEvents_ItemLongClick(null,_position,_value);
rsub.resume(processBA, null);
}
/**
 * Long click on an event: a popup offers delete, configure and mark unread. State 0 shows it, 15
 * stores the answer, 1 branches, and states 9 to 13 handle the delete confirmation before 14 ends
 * the sub.
 */
public static class ResumableSub_listEvents_ItemLongClick extends BA.ResumableSub {
public ResumableSub_listEvents_ItemLongClick(activity_device parent,int _position,Object _value) {
this.parent = parent;
this._position = _position;
this._value = _value;
}
activity_device parent;
int _position;
Object _value;
anywheresoftware.b4a.objects.collections.Map _e = null;
processedevent _ep = null;
String _popup1 = "";
String _popup2 = "";
String _popup3 = "";
anywheresoftware.b4a.objects.collections.List _popuplist = null;
mypopup _popup = null;
String _popupans = "";
int _ans = 0;
int _p = 0;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;
            case 0:
                state = 1;
                _e = new anywheresoftware.b4a.objects.collections.Map();
                _e = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_value));
                _ep = new processedevent();
                _ep._initialize(processBA,_dev._getparameters(),_e);
                _popup1 = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf00d)))+"   "+"Eliminar Evento";
                _popup2 = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf040)))+"   "+"Configurar Evento";
                _popup3 = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf070)))+"   "+"Marcar como no leído";
                _popuplist = new anywheresoftware.b4a.objects.collections.List();
                _popuplist = anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_popup1,_popup2,_popup3});
                _popup = new mypopup();
                _popup._initialize(mostCurrent.activityBA,(anywheresoftware.b4a.objects.PanelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(mostCurrent._activity.getObject()))),getObject(),"popupEvent",_popuplist,_ep._text1,_ep._image,_value);
                _popup._show();
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _popup._result());
                this.state = 15;
                return;
            case 1:
                this.state = 14;
                // Checks run in order: "title" acts as a normal tap, then "Marcar", "Configurar
                // Evento" and "Eliminar"; text matching none of them ends the sub.
                if (_popupans.indexOf("title")>-1) { 
this.state = 3;
}else if(_popupans.indexOf("Marcar")>-1) { 
this.state = 5;
}else if(_popupans.indexOf("Configurar Evento")>-1) { 
this.state = 7;
}else if(_popupans.indexOf("Eliminar")>-1) { 
this.state = 9;
}
if (true) break;

case 3:
                this.state = 14;
                _listevents_itemclick(_position,_value);
if (true) break;

case 5:
                this.state = 14;
                // Marks the event unread in place, saves the device, recomputes the badge and
                // redraws.
                _e.Put((Object)("status"),(Object)("unread"));
                _dev._marktosave();
                mostCurrent._notificationmanager._calculatebadgenumber(mostCurrent.activityBA);
                _activity_resume();
if (true) break;

case 7:
                this.state = 14;
                // The qualifier configuration screen receives the device plus the event's
                // parameter and qualifier keys.
                mostCurrent._activity_qualifier_config._dev = _dev;
                mostCurrent._activity_qualifier_config._parametercode = _ep._parameterkey;
                mostCurrent._activity_qualifier_config._qualifiercode = _ep._qualifierkey;
                anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_qualifier_config.getObject()));
if (true) break;

case 9:
                this.state = 10;
                // Msgbox2 is modal and returns the answer directly, so no WaitFor is needed
                // between states 9 and 10.
                _ans = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("¿Esta seguro que desea eliminar el evento?"),BA.ObjectToCharSequence("Confirmación"),"Si","","No",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_question.png").getObject(),mostCurrent.activityBA);
if (true) break;

case 10:
                this.state = 13;
                if (_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 12;
}
if (true) break;

case 12:
                this.state = 13;
                _p = 0;
                // The event is found by IndexOf of the row value in _events, then removed, saved,
                // the badge recomputed and the screen redrawn.
                _p = _events.IndexOf(_value);
                _events.RemoveAt(_p);
                _dev._marktosave();
                mostCurrent._notificationmanager._calculatebadgenumber(mostCurrent.activityBA);
                _activity_resume();
if (true) break;

case 13:
                this.state = 14;
;
if (true) break;

case 14:
                this.state = -1;
;
if (true) break;

case 15:
                this.state = 1;
                _popupans = (String) result[0];
;
if (true) break;
        }
    }
}
}
/**
 * Opens the state screen for the tapped parameter, passing its key and the device.
 */
public static String  _listparameters_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.objects.collections.Map _pm = null;
_pm = new anywheresoftware.b4a.objects.collections.Map();
_pm.Initialize();
_pm.setObject((java.util.Map)(_dev._getparameters().Get(_value)));
mostCurrent._activity_state._parametercode = BA.ObjectToString(_value);
mostCurrent._activity_state._dev = _dev;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_state.getObject()));
return "";
}
public static void  _listparameters_itemlongclick(int _position,Object _value) throws Exception{
// Starts the resumable sub at state 0; it suspends while the popup is open.
ResumableSub_listParameters_ItemLongClick rsub = new ResumableSub_listParameters_ItemLongClick(null,_position,_value);
rsub.resume(processBA, null);
}
/**
 * Long click on a parameter: a popup offers configuration or a filtered event list. States 8, 18,
 * 10, 11, 13, 14 and 19 form a loop over the device's events that keeps those whose parameter
 * equals the row key, then state 15 opens the list screen.
 */
public static class ResumableSub_listParameters_ItemLongClick extends BA.ResumableSub {
public ResumableSub_listParameters_ItemLongClick(activity_device parent,int _position,Object _value) {
this.parent = parent;
this._position = _position;
this._value = _value;
}
activity_device parent;
int _position;
Object _value;
processedparameter _pp = null;
String _popup1 = "";
String _popup2 = "";
anywheresoftware.b4a.objects.collections.List _popuplist = null;
mypopup _popup = null;
String _popupans = "";
anywheresoftware.b4a.objects.collections.List _eventstoshow = null;
anywheresoftware.b4a.objects.collections.Map _event = null;
anywheresoftware.b4a.BA.IterableList group20;
int index20;
int groupLen20;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;
            case 0:
                state = 1;
                _pp = new processedparameter();
                _pp._initialize(processBA,_dev._getparameters(),BA.ObjectToString(_value));
                _popup1 = " "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf040)))+"   "+"Configurar Parámetro";
                _popup2 = " "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf03a)))+"   "+"Ver Eventos";
                _popuplist = new anywheresoftware.b4a.objects.collections.List();
                _popuplist = anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_popup1,_popup2});
                _popup = new mypopup();
                _popup._initialize(mostCurrent.activityBA,(anywheresoftware.b4a.objects.PanelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(mostCurrent._activity.getObject()))),getObject(),"popupParameter",_popuplist,_pp._getalias(),_pp._getimage(),_value);
                _popup._show();
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _popup._result());
                this.state = 17;
                return;
            case 1:
                this.state = 16;
                // "title" acts as a normal tap; "Configurar" opens parameter configuration;
                // "Eventos" starts the filtering loop.
                if (_popupans.indexOf("title")>-1) { 
this.state = 3;
}else if(_popupans.indexOf("Configurar")>-1) { 
this.state = 5;
}else if(_popupans.indexOf("Eventos")>-1) { 
this.state = 7;
}
if (true) break;

case 3:
                this.state = 16;
                _listparameters_itemclick(_position,_value);
if (true) break;

case 5:
                this.state = 16;
                mostCurrent._activity_parameter_config._parametercode = BA.ObjectToString(_value);
                mostCurrent._activity_parameter_config._dev = _dev;
                anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_parameter_config.getObject()));
if (true) break;

case 7:
                this.state = 8;
                mostCurrent._activity_list._dev = _dev;
                _eventstoshow = new anywheresoftware.b4a.objects.collections.List();
                _eventstoshow.Initialize();
if (true) break;

case 8:
                this.state = 15;
                _event = new anywheresoftware.b4a.objects.collections.Map();
                group20 = _dev._getevents();
                index20 = 0;
                groupLen20 = group20.getSize();
                this.state = 18;
if (true) break;

case 10:
                this.state = 11;
if (true) break;

case 11:
                this.state = 14;
                // Events without a parameter entry default to an empty string and so never match.
                // Example: five events of which two name this key give a list of two.
                if (_event.GetDefault("parameter","").equals(_value)) { 
this.state = 13;
}
if (true) break;

case 13:
                this.state = 14;
                _eventstoshow.Add(_event.getObject());
if (true) break;

case 14:
                this.state = 19;
;
if (true) break;

case 15:
                this.state = 16;
                mostCurrent._activity_list._events = _eventstoshow;
                // The list screen receives the filtered events, the device and a subtitle built
                // from the parameter alias.
                mostCurrent._activity_list._subtitle = "Eventos de: "+_pp._getalias();
                anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_list.getObject()));
if (true) break;

case 16:
                this.state = -1;
;
if (true) break;

case 17:
                this.state = 1;
                _popupans = (String) result[0];
;
if (true) break;

case 18:
                this.state = 15;
                // While index20 is below the count the next event is wrapped and checked; once
                // past the end, state 15 opens the list.
                if (index20 < groupLen20) {
this.state = 10;
_event = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(group20.Get(index20)));}
if (true) break;

case 19:
                this.state = 18;
                index20++;
if (true) break;
        }
    }
}
}
/**
 * Creates the process-level collections, device, timer and intent wrapper; _activity_create
 * initialises the timer later.
 */
public static String  _process_globals() throws Exception{
_actions = new anywheresoftware.b4a.objects.collections.Map();
_events = new anywheresoftware.b4a.objects.collections.List();
_parameters = new anywheresoftware.b4a.objects.collections.Map();
_dev = new device();
_timertimeout = new anywheresoftware.b4a.objects.Timer();
_globalintent = new anywheresoftware.b4a.objects.IntentWrapper();
return "";
}
/**
 * Sends one command to the device. It refuses while a previous command is pending, asks about SMS
 * when there is no usable ID, gets the password from the device or a dialog, starts the 20 s
 * timeout and hands the prefixed text to _dev._send. SMS devices go straight to waiting for the
 * reply with a 120 s timer.
 */
public static String  _send(String _data) throws Exception{
String _password = "";
String _id = "";
String _fono = "";
int _ans = 0;
anywheresoftware.b4a.agraham.dialogs.InputDialog _inputdialog1 = null;
String _ret = "";
// Any non-zero status blocks a new command; the end states are already reset to 0 by
// _setwaitinganswer.
if (_waitinganswer!=0) { 
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Espere a que el último mensaje sea respondido."),BA.ObjectToCharSequence("Espere"),"Ok","","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_error.png").getObject(),mostCurrent.activityBA);
 }else {
_id = BA.ObjectToString(_dev._mapa.GetDefault((Object)("id"),(Object)("")));
_fono = BA.ObjectToString(_dev._mapa.GetDefault((Object)("phone"),(Object)("")));
// without a usable ID the command goes out by SMS
if (_id.length()<3) { 
// Both channels need at least three characters. Example: id "7" and phone "" shows the alert and
// returns; id "7" and phone "5551234" asks to confirm the SMS.
if (_fono.length()<3) { 
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("No se proporciono una vía de comunicación válida.\nDeberá especificar un ID para conectarse mediante Cyvobex Connect, o un número telefónico para hacerlo mediante SMS"),BA.ObjectToCharSequence("Alerta"),"Ok","","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_error.png").getObject(),mostCurrent.activityBA);
if (true) return "";
 };
_ans = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Esta operacion requiere el envio de un SMS. ¿Quiere continuar?"),BA.ObjectToCharSequence("Atención!"),"Si","","No",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_alert.png").getObject(),mostCurrent.activityBA);
if (_ans!=anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
if (true) return "";};
 };
// The panel shows "sending" from here on, including while the password dialog is open.
_setwaitinganswer((int) (1));
_password = BA.ObjectToString(_dev._mapa.GetDefault((Object)("password"),(Object)("")));
_inputdialog1 = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
if (_password.length()==0) { 
// Cancelling the password dialog returns to idle so a later send is not blocked.
if (_inputdialog1.Show("Debe proporcionar la contraseña del dispositivo","Contraseña","OK","","Cancel",mostCurrent.activityBA,(Bitmap)(anywheresoftware.b4a.keywords.Common.Null))!=anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_setwaitinganswer((int) (0));
if (true) return "";
 };
_password = _inputdialog1.getInput();
 };
_timertimeout.setInterval((long) (20000));
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// the device expects the password as prefix of every command
_ret = _password+" "+_data;
anywheresoftware.b4a.keywords.Common.LogImpl("12555941","send: "+_data,0);
_dev._send(_ret);
// For SMS access the wait for the reply starts right after the send: status 2, the device flagged
// as waiting, and the timer restarted with 120 s.
if ((_dev._mapa.Get((Object)("access"))).equals((Object)("sms"))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("12555944","callback smsService_MsgSend",0);
_setwaitinganswer((int) (1));
_dev._waitinganswerfromdevice = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("12555947","callback smsService_MsgSend",0);
_setwaitinganswer((int) (2));
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_timertimeout.setInterval((long) (120000));
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
/**
 * Stores the status and updates the waiting panel. Statuses 1 and 2 show progress text; 3 (reply),
 * -1 (timeout) and -2 (connection problem) show a final text, fade the panel out over 1000 ms and
 * reset the status to 0 so the next command is accepted at once; 0 hides the panel.
 */
public static String  _setwaitinganswer(int _status) throws Exception{
_waitinganswer = _status;
if (_status==0) { 
mostCurrent._pnlwaitinganswer.setVisible(anywheresoftware.b4a.keywords.Common.False);
 }else if(_status==1) { 
mostCurrent._lblwaitinganswer.setText(BA.ObjectToCharSequence("Enviando comando..."));
mostCurrent._pnlwaitinganswer.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else if(_status==2) { 
mostCurrent._lblwaitinganswer.setText(BA.ObjectToCharSequence("Enviando comando...[ok]"+anywheresoftware.b4a.keywords.Common.CRLF+"Esperando respuesta..."));
mostCurrent._pnlwaitinganswer.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else if(_status==3) { 
mostCurrent._lblwaitinganswer.setText(BA.ObjectToCharSequence("Enviando comando...[ok]"+anywheresoftware.b4a.keywords.Common.CRLF+"Esperando respuesta...[ok]"));
mostCurrent._pnlwaitinganswer.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.False);
_waitinganswer = (int) (0);
 }else if(_status==-1) { 
mostCurrent._lblwaitinganswer.setText(BA.ObjectToCharSequence("Enviando comando...[ok]"+anywheresoftware.b4a.keywords.Common.CRLF+"Esperando respuesta...[error]"+anywheresoftware.b4a.keywords.Common.CRLF+"Tiempo de espera excedido"));
mostCurrent._pnlwaitinganswer.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.False);
_waitinganswer = (int) (0);
 }else if(_status==-2) { 
mostCurrent._lblwaitinganswer.setText(BA.ObjectToCharSequence("Enviando comando...[error]"+anywheresoftware.b4a.keywords.Common.CRLF+"Problema de conexión"));
mostCurrent._pnlwaitinganswer.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.False);
_waitinganswer = (int) (0);
 };
return "";
}
public static String  _timertimeout_tick() throws Exception{
// The timer is used as a one-shot: it is stopped first so it fires once per wait.
_timertimeout.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_setwaitinganswer((int) (-1));
// The device flag tells a missing reply, where the answer may still come late, from a command that
// was never confirmed as sent; the flag is cleared so the next timeout starts fresh.
if (_dev._waitinganswerfromdevice) { 
_dev._waitinganswerfromdevice = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("El equipo no respondio dentro del tiempo preestablecido."+anywheresoftware.b4a.keywords.Common.CRLF+"Es posible que la respuesta demore algunos segundos mas."),BA.ObjectToCharSequence("Atención!"),"Ok","","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_info.png").getObject(),mostCurrent.activityBA);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("El mensaje no pudo ser enviado."),BA.ObjectToCharSequence("Atención!"),"Ok","","",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_error.png").getObject(),mostCurrent.activityBA);
 };
return "";
}
public static String  _topbar_click_back() throws Exception{
// The back button in the top bar finishes this screen.
mostCurrent._activity.Finish();
return "";
}
public static String  _topbar_click_cloud() throws Exception{
// Opens the cloud configuration screen.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_cloud_config.getObject()));
return "";
}
public static void  _topbar_click_more() throws Exception{
// Starts the overflow menu state machine at state 0.
ResumableSub_topBar_Click_More rsub = new ResumableSub_topBar_Click_More(null);
rsub.resume(processBA, null);
}
/**
 * Overflow menu: states 0 and 43 show the six-button menu and store the answer, and 1 branches by
 * text. Configure (3), CLI (5 to 9), export (11 to 17), import (19 to 29), share (31) and delete
 * (33 to 41) run as separate paths that all end through 42.
 */
public static class ResumableSub_topBar_Click_More extends BA.ResumableSub {
public ResumableSub_topBar_Click_More(activity_device parent) {
this.parent = parent;
}
activity_device parent;
mymenu _menu = null;
String _menuans = "";
int _ans = 0;
filehandler _fh = null;
byte[] _b = null;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
boolean _success = false;
filehandler._loadresult _result = null;
String _s = "";

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
// Exceptions inside the states jump to catchState when it is set, with the exception recorded;
// with catchState 0 they propagate.
try {

        switch (state) {
            case -1:
                return;
            case 0:
                state = 1;
                _menu = new mymenu();
                _menu._initialize(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._activity.getObject()))),getObject(),"menu");
                _menu._setalign((int) (1),-1);
                _menu._addbutton(" "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf040)))+"   "+"Configurar");
                _menu._addbutton(" "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf1e0)))+"   "+"Compartir");
                _menu._addbutton(" "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf0c7)))+"   "+"Exportar");
                _menu._addbutton(" "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf115)))+"   "+"Importar");
                _menu._addbutton(" "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf00d)))+"   "+"Eliminar");
                _menu._addbutton(" "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf120)))+"   "+"CLI");
                _menu._show();
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _menu._result());
                this.state = 43;
                return;
            case 1:
                this.state = 42;
                // Tested in order Configurar, CLI, Exportar, Importar, Compartir, Eliminar; an
                // answer matching none ends the menu.
                if (_menuans.indexOf("Configurar")>-1) { 
this.state = 3;
}else if(_menuans.indexOf("CLI")>-1) { 
this.state = 5;
}else if(_menuans.indexOf("Exportar")>-1) { 
this.state = 11;
}else if(_menuans.indexOf("Importar")>-1) { 
this.state = 19;
}else if(_menuans.indexOf("Compartir")>-1) { 
this.state = 31;
}else if(_menuans.indexOf("Eliminar")>-1) { 
this.state = 33;
}
if (true) break;

case 3:
                this.state = 42;
                mostCurrent._activity_device_config._dev = _dev;
                // Opens device configuration in edit mode, not as a new device.
                mostCurrent._activity_device_config._newdeviceflag = anywheresoftware.b4a.keywords.Common.False;
                anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_device_config.getObject()));
if (true) break;

case 5:
                this.state = 6;
                // The command-line screen opens only after a modal confirmation returns POSITIVE.
                _ans = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("El CLI (o 'Interfaz de linea de comandos') permite interactuar con el dispositivo remoto a nivel comandos."+anywheresoftware.b4a.keywords.Common.CRLF+"Esto permite acceso total a la configuración del equipo, pudiendo enviar comandos de manera directa."+anywheresoftware.b4a.keywords.Common.CRLF+"¿Desea continuar?"),BA.ObjectToCharSequence("Interfaz de linea de comandos"),"Si","","No",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_question.png").getObject(),mostCurrent.activityBA);
if (true) break;

case 6:
                this.state = 9;
                if (_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 8;
}
if (true) break;

case 8:
                this.state = 9;
                mostCurrent._activity_device_chat._dev = _dev;
                anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._activity_device_chat.getObject()));
if (true) break;

case 9:
                this.state = 42;
;
if (true) break;

case 11:
                this.state = 12;
                _fh = new filehandler();
                _fh._initialize(processBA);
                // Export writes the device's shareable text as UTF-8 bytes, suggests the file name
                // alias plus ".json", and waits; state 44 then reads the success flag.
                _b = _dev._tostringshareable().getBytes("UTF8");
                _in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
                _in.InitializeFromBytesArray(_b,(int) (0),_b.length);
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _fh._saveas((anywheresoftware.b4a.objects.streams.File.InputStreamWrapper)(_in),"application/json",_dev._getalias()+".json"));
                this.state = 44;
                return;
            case 12:
                this.state = 17;
                if (_success) { 
this.state = 14;
}else {
this.state = 16;
}
if (true) break;

case 14:
                this.state = 17;
                anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Dispositivo guardado"),anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 16:
                this.state = 17;
                anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error"),anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 17:
                this.state = 42;
;
if (true) break;

case 19:
                this.state = 20;
                _fh = new filehandler();
                _fh._initialize(processBA);
                // Import waits for a file choice; state 45 stores the load result and state 20
                // continues only when it reports success.
                anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _fh._load("application/json"));
                this.state = 45;
                return;
            case 20:
                this.state = 29;
                if (_result.Success) { 
this.state = 22;
}
if (true) break;

case 22:
                this.state = 23;
;
if (true) break;

case 23:
                this.state = 28;
                // catchState 27 covers reading and parsing the file; a failure there is logged in
                // state 27 instead of ending the menu sub.
                this.catchState = 27;
                this.state = 25;
if (true) break;

case 25:
                this.state = 28;
                this.catchState = 27;
                _s = "";
                _s = anywheresoftware.b4a.keywords.Common.File.ReadString(_result.Dir,_result.FileName);
                // The loaded text replaces the device data and the device is marked for saving
                // before the confirmation toast.
                _dev._fromstring(_s);
                _dev._marktosave();
                anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Dispositivo cargado"),anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 27:
                this.state = 28;
                this.catchState = 0;
                anywheresoftware.b4a.keywords.Common.LogImpl("11966131",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
if (true) break;

case 28:
                this.state = 29;
                this.catchState = 0;
;
if (true) break;

case 29:
                this.state = 42;
;
if (true) break;

case 31:
                this.state = 42;
                _fh = new filehandler();
                _fh._initialize(processBA);
                // Share sends the shareable text as a file named after the alias, with the
                // extension set in the code, and a generic binary type.
                _fh._sharefilewithtype(_dev._getalias()+".lartapp-device",_dev._tostringshareable(),"application/octet-stream");
if (true) break;

case 33:
                this.state = 34;
                // Deleting needs two POSITIVE answers in a row; any other answer goes to the end
                // states without changes.
                _ans = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("¿Esta seguro que desea eliminar el dispositivo "+_dev._getalias()+"?"),BA.ObjectToCharSequence("Confirmación"),"Si","","No",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_question.png").getObject(),mostCurrent.activityBA);
if (true) break;

case 34:
                this.state = 41;
                if (_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 36;
}
if (true) break;

case 36:
                this.state = 37;
                _ans = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Al eliminarlo perdera toda la información del mismo.\n¿Desea continuar?"),BA.ObjectToCharSequence("Alerta"),"Si","","No",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"msgbox_alert.png").getObject(),mostCurrent.activityBA);
if (true) break;

case 37:
                this.state = 40;
                if (_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 39;
}
if (true) break;

case 39:
                this.state = 40;
                // The device is removed from the shared device list, removed itself, and the
                // screen is closed.
                mostCurrent._ler._devicelist.RemoveAt(mostCurrent._ler._devicelist.IndexOf((Object)(_dev)));
                _dev._remove();
                mostCurrent._activity.Finish();
if (true) break;

case 40:
                this.state = 41;
;
if (true) break;

case 41:
                this.state = 42;
;
if (true) break;

case 42:
                this.state = -1;
;
if (true) break;

case 43:
                this.state = 1;
                _menuans = (String) result[0];
;
if (true) break;

case 44:
                this.state = 12;
                _success = (Boolean) result[0];
;
if (true) break;

case 45:
                this.state = 20;
                _result = (filehandler._loadresult) result[0];
;
if (true) break;
        }
} 
       catch (Exception e) {
			if (catchState == 0)
			    throw e;
			state = catchState;
			processBA.setLastException(e);
       }
    }
}
}
public static String  _updatecloudicon() throws Exception{
// Copies the cloud icon text kept by the visual module into the top bar.
mostCurrent._topbar._setcloud_icon(mostCurrent._visual._cloudicontext);
return "";
}
}

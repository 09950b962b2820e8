// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.Common (not served by any
// registry): the language keywords (CallSub, Wait For, Sleep, StartActivity, Msgbox2, ...).
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;
import java.util.WeakHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    /**
     * Density starts at 1 in this stub and nothing in this class changes it, unlike B4A, where
     * Density gives the device scale (2 on a 320 dpi screen); DipToCurrent below reads
     * BALayout.getDeviceScale instead.
     */
    public static float Density = 1;
    public static final File File = new File();
    public static final DateTime DateTime = new DateTime();
    public static final Colors Colors = new Colors();
    public static final Gravity Gravity = new Gravity();
    public static final TypefaceWrapper Typeface = new TypefaceWrapper();
    public static final DialogResponse DialogResponse = new DialogResponse();
    public static final B4AApplication Application = new B4AApplication();
    public static final Bit Bit = new Bit();
    private static final Random random = new Random();
    private static ProgressDialog progress;

    public static class B4AApplication {
        public String getPackageName() {
            return BA.applicationContext.getPackageName();
        }
    }

    public static class Bit {
        public int Or(int a, int b) {
            return a | b;
        }
    }

    /** What project subs return when they can be awaited with Wait For (...) Complete. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    // ---------------------------------------------------------------- logs, numbers, strings

    public static void LogImpl(String logId, String message, int color) {
        // This stub ignores logId and color and passes only the text to BA.Log, unlike B4A, where
        // LogColor shows the line in the given color in the IDE logs.
        BA.Log(message);
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static char Chr(int codePoint) {
        return (char) codePoint;
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * anywheresoftware.b4a.BALayout.getDeviceScale());
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance();
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        return f.format(number);
    }

    public static String SmartStringFormatter(String format, Object value) {
        // This stub ignores format and returns BA.ObjectToString(value) alone, unlike B4A smart
        // strings, where a format such as 1.2 turns 3.14159 into 3.14, and the Date, Time and xml
        // formats also apply.
        return BA.ObjectToString(value);
    }

    public static String BytesToString(byte[] bytes, int offset, int length, String charset) {
        try {
            return new String(bytes, offset, length, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static int Rnd(int min, int max) {
        return (int) (min + (long) (random.nextDouble() * ((long) max - min)));
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new ArrayList<Object>(Arrays.asList(array)));
        return l;
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(BA.lastException());
        return e;
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height,
            boolean keepAspectRatio) throws Exception {
        return LoadBitmap(dir, fileName).Resize(width, height, keepAspectRatio);
    }

    // ---------------------------------------------------------------- dialogs and toasts

    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative,
            Bitmap icon, BA ba) {
        Context c = BA.getContext(ba);
        if (!(c instanceof Activity)) {
            BA.LogInfo("Msgbox2 without an activity: " + message);
            return anywheresoftware.b4a.keywords.constants.DialogResponse.CANCEL;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(title).setMessage(message);
        if (icon != null)
            b.setIcon(new BitmapDrawable(c.getResources(), icon));
        return Msgbox.showModal(b, positive, cancel, negative);
    }

    public static void ProgressDialogShow2(BA ba, CharSequence message, boolean cancelable) {
        ProgressDialogHide();
        Context c = BA.getContext(ba);
        if (!(c instanceof Activity))
            return;
        progress = new ProgressDialog(c);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                Msgbox.untrack((ProgressDialog) d);
            }
        });
        Msgbox.track(progress);
        progress.show();
    }

    public static void ProgressDialogHide() {
        if (progress != null)
            progress.dismiss();
        progress = null;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- modules

    /** The component class of a module given as a Class, a module name or an object holding one. */
    public static Class<?> getComponentClass(BA ba, Object component, boolean receiver) throws ClassNotFoundException {
        if (component instanceof Class)
            return (Class<?>) component;
        return Class.forName(BA.applicationContext.getPackageName() + "." + String.valueOf(component).toLowerCase(BA.cul));
    }

    private static Class<?> moduleClass(Object target) {
        if (target instanceof Class)
            return (Class<?>) target;
        if (target instanceof String) {
            try {
                return getComponentClass(null, target, false);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /** The process BA a module keeps in its static processBA field, or null when it never ran. */
    private static BA processBAOf(Class<?> c) {
        try {
            return (BA) c.getField("processBA").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isActivity(Class<?> c) {
        return Activity.class.isAssignableFrom(c);
    }

    private static Object senderOf(BA ba) {
        return ba == null ? null : ba.eventsTarget;
    }

    private static boolean hasSub(Class<?> c, String sub) {
        String name = "_" + sub.toLowerCase(BA.cul);
        for (Method m : c.getDeclaredMethods())
            if (m.getName().equals(name))
                return true;
        return false;
    }

    public static boolean SubExists(BA ba, Object target, String subName) {
        Class<?> c = moduleClass(target);
        if (c != null) {
            BA t = processBAOf(c);
            if (isActivity(c))
                return t != null && !t.isActivityPaused() && t.subExists(subName);
            return t != null ? t.subExists(subName) : hasSub(c, subName);
        }
        if (target instanceof B4AClass.ImplB4AClass)
            return hasSub(target.getClass(), subName);
        return false;
    }

    public static boolean IsPaused(BA ba, Object activityClass) {
        Class<?> c = moduleClass(activityClass);
        BA t = c == null ? null : processBAOf(c);
        return t == null || t.isActivityPaused();
    }

    private static Object callNow(BA ba, Object target, String sub, Object... args) {
        BA t;
        Class<?> c = moduleClass(target);
        if (c != null) {
            t = processBAOf(c);
            if (t == null || isActivity(c) && t.isActivityPaused())
                return null;
        } else if (target instanceof B4AClass.ImplB4AClass)
            t = ((B4AClass.ImplB4AClass) target).ba;
        else
            return null;
        if (t == null)
            return null;
        return t.raiseEvent2(senderOf(ba), true, sub, false, args);
    }

    public static Object CallSubNew(BA ba, Object target, String subName) {
        return callNow(ba, target, subName);
    }

    public static Object CallSubNew2(BA ba, Object target, String subName, Object arg1) {
        return callNow(ba, target, subName, arg1);
    }

    public static Object CallSubNew3(BA ba, Object target, String subName, Object arg1, Object arg2) {
        return callNow(ba, target, subName, arg1, arg2);
    }

    public static void CallSubDelayed(BA ba, Object target, String subName) {
        callDelayed(ba, target, subName);
    }

    public static void CallSubDelayed2(BA ba, Object target, String subName, Object arg1) {
        callDelayed(ba, target, subName, arg1);
    }

    public static void CallSubDelayed3(BA ba, Object target, String subName, Object arg1, Object arg2) {
        callDelayed(ba, target, subName, arg1, arg2);
    }

    private static void callDelayed(BA ba, final Object target, final String sub, final Object... args) {
        final Object sender = senderOf(ba);
        BA.handler.post(new Runnable() {
            public void run() {
                try {
                    deliver(sender, target, sub, args);
                } catch (Throwable t) {
                    BA.reportUncaught(t);
                }
            }
        });
    }

    /** Calls the sub now when its module runs; otherwise starts the module and calls it once it is resumed. */
    private static void deliver(final Object sender, final Object target, final String sub, final Object[] args) {
        Runnable again = new Runnable() {
            public void run() {
                try {
                    deliver(sender, target, sub, args);
                } catch (Throwable t) {
                    BA.reportUncaught(t);
                }
            }
        };
        Class<?> c = moduleClass(target);
        BA t;
        if (c != null) {
            t = processBAOf(c);
            boolean running = t != null && !t.isActivityPaused() && (isActivity(c) || !Service.class.isAssignableFrom(c) || t.service != null);
            if (!running) {
                BA.addPendingForModule(c.getName(), again);
                if (isActivity(c))
                    StartActivity(null, c);
                else if (Service.class.isAssignableFrom(c))
                    StartService(null, c);
                return;
            }
        } else if (target instanceof B4AClass.ImplB4AClass) {
            t = ((B4AClass.ImplB4AClass) target).ba;
            if (t == null)
                return;
            if (t.isActivityPaused()) {
                t.runWhenResumed(again);
                return;
            }
        } else
            return;
        t.raiseEvent2(sender, true, sub, false, args);
    }

    public static void StartActivity(BA ba, Object activity) {
        Intent i;
        if (activity instanceof Intent)
            i = (Intent) activity;
        else if (activity instanceof IntentWrapper)
            i = ((IntentWrapper) activity).getObject();
        else
            i = new Intent(BA.applicationContext, moduleClass(activity));
        Context c = BA.getContext(ba);
        if (!(c instanceof Activity)) {
            c = BA.applicationContext;
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(i);
    }

    public static void StartService(BA ba, Object service) {
        Intent i = service instanceof Intent ? (Intent) service : new Intent(BA.applicationContext, moduleClass(service));
        ServiceHelper.StarterHelper.startService(BA.applicationContext, i);
    }

    /** Starts the service at the given time through its generated receiver, with AlarmManager. */
    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) throws ClassNotFoundException {
        Class<?> c = moduleClass(service);
        Context ctx = BA.applicationContext;
        Intent i = new Intent(ctx, Class.forName(c.getName() + "$" + c.getSimpleName() + "_BR"));
        PendingIntent pi = PendingIntent.getBroadcast(ctx, c.getName().hashCode(), i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (!duringSleep)
            am.set(AlarmManager.RTC, time, pi);
        else if (am.canScheduleExactAlarms())
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        else
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
    }

    // ---------------------------------------------------------------- resumable subs

    private static class Waiter {
        final Object key;
        final String event;
        final Object filter;
        final BA ba;
        final BA.ResumableSub rs;

        Waiter(Object key, String event, Object filter, BA ba, BA.ResumableSub rs) {
            this.key = key;
            this.event = event;
            this.filter = filter;
            this.ba = ba;
            this.rs = rs;
        }
    }

    private static final ArrayList<Waiter> waiters = new ArrayList<Waiter>();
    private static final WeakHashMap<BA.ResumableSub, Waiter> completeWaiters = new WeakHashMap<BA.ResumableSub, Waiter>();
    private static final WeakHashMap<BA.ResumableSub, Object[]> completed = new WeakHashMap<BA.ResumableSub, Object[]>();

    /** Events of a class instance go to the instance; a module's BAs share one key. */
    private static Object key(BA ba) {
        return ba.eventsTarget != null ? ba.eventsTarget : ba.sharedProcessBA;
    }

    private static void resume(final BA ba, final BA.ResumableSub rs, final Object[] result) {
        ba.runWhenResumed(new Runnable() {
            public void run() {
                try {
                    rs.resume(ba, result);
                } catch (Throwable t) {
                    BA.reportUncaught(t);
                }
            }
        });
    }

    public static void WaitFor(String eventName, BA ba, BA.ResumableSub rs, Object senderFilter) {
        String event = eventName.toLowerCase(BA.cul);
        if (event.equals("complete") && senderFilter instanceof ResumableSubWrapper) {
            BA.ResumableSub child = ((ResumableSubWrapper) senderFilter).getObject();
            final Object[] value = completed.remove(child);
            if (value != null)
                post(ba, rs, value);
            else
                completeWaiters.put(child, new Waiter(null, event, null, ba, rs));
            return;
        }
        waiters.add(new Waiter(key(ba), event, senderFilter, ba, rs));
    }

    private static void post(final BA ba, final BA.ResumableSub rs, final Object[] result) {
        BA.handler.post(new Runnable() {
            public void run() {
                resume(ba, rs, result);
            }
        });
    }

    /** Called by BA for every raised event: resumes the sub waiting for it instead of calling the event sub. */
    public static boolean interceptWaitFor(BA ba, String event, Object sender, Object[] params) {
        if (waiters.isEmpty())
            return false;
        Object k = key(ba);
        for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();) {
            Waiter w = it.next();
            if (w.key == k && w.event.equals(event) && (w.filter == null || w.filter == sender || w.filter.equals(sender))) {
                it.remove();
                resume(w.ba, w.rs, params);
                return true;
            }
        }
        return false;
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
        Object[] result = {value};
        Waiter w = completeWaiters.remove(rs);
        if (w == null)
            completed.put(rs, result);
        else
            post(w.ba, w.rs, result);
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                resume(ba, rs, null);
            }
        }, milliseconds);
    }
}

// Stand-in for the B4A runtime class anywheresoftware.b4a.BA (not served by any registry): the
// per-module context that finds subs by name, raises events on them and keeps the paused state.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4AException;

/**
 * An event name is lower-cased, offered first to Common.interceptWaitFor, dropped while the shared
 * state is paused unless allowDuringPause is set, tried on a SubDelegator target, and finally
 * looked up in htSubs and invoked by reflection, with each argument converted to the sub's
 * parameter type. Child BAs share their parent's SharedProcessBA, so pause state and its queue are
 * common to them. Resuming posts both that queue and any runnables queued by class name to the
 * main handler. Activity results come back through a static map keyed by request code, and the
 * foreground activity is tracked by lifecycle callbacks registered once per application.
 */
public class BA {
    public static Application applicationContext;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    private static Exception lastException;
    private static WeakReference<Activity> foreground;
    private static Application callbacksOn;
    private static final HashMap<Integer, IOnActivityResult> resultCallbacks = new HashMap<Integer, IOnActivityResult>();
    private static int nextRequestCode = 1;
    /** Calls waiting for a module that is not running yet, by class name. */
    private static final HashMap<String, ArrayList<Runnable>> pendingByModule = new HashMap<String, ArrayList<Runnable>>();

    public final Context context;
    public Activity activity;
    public BA processBA;
    public final Object eventsTarget;
    public HashMap<String, Method> htSubs;
    public SharedProcessBA sharedProcessBA;
    public Service service;
    public final String className;
    public BALayout vg;

    public BA(Context context, BALayout layout, BA parent, String packageName, String className) {
        this(context, layout, parent, className);
    }

    public BA(Context context, BALayout layout, BA parent, SharedProcessBA.ModuleType moduleType, String className) {
        this(context, layout, parent, className);
    }

    private BA(Context context, BALayout layout, BA parent, String className) {
        setApplication(context);
        this.context = context;
        this.vg = layout;
        this.className = className;
        this.eventsTarget = null;
        if (context instanceof Activity)
            activity = (Activity) context;
        if (context instanceof Service)
            service = (Service) context;
        if (parent != null) {
            processBA = parent;
            sharedProcessBA = parent.sharedProcessBA;
            htSubs = parent.htSubs;
        } else
            sharedProcessBA = new SharedProcessBA(className);
    }

    /** A class instance's BA: events go to the instance's subs. */
    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.activity = parent.activity;
        this.vg = parent.vg;
        this.service = parent.service;
        this.processBA = parent.processBA == null ? parent : parent.processBA;
        this.sharedProcessBA = parent.sharedProcessBA;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
        this.className = className;
    }

    private static void setApplication(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application)
            applicationContext = (Application) app;
        if (applicationContext != null && callbacksOn != applicationContext) {
            callbacksOn = applicationContext;
            applicationContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) { foreground = new WeakReference<Activity>(a); }
                public void onActivityDestroyed(Activity a) {
                    if (foreground != null && foreground.get() == a)
                        foreground = null;
                }
                public void onActivityCreated(Activity a, Bundle b) { }
                public void onActivityStarted(Activity a) { }
                public void onActivityPaused(Activity a) { }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            });
        }
    }

    /** The last resumed activity of the process that is still alive, or null. */
    public static Activity foregroundActivity() {
        Activity a = foreground == null ? null : foreground.get();
        return a == null || a.isFinishing() || a.isDestroyed() ? null : a;
    }

    /** The best context for UI work on behalf of this BA. */
    public static Context getContext(BA ba) {
        if (ba != null && ba.activity != null && !ba.activity.isFinishing())
            return ba.activity;
        Activity a = foregroundActivity();
        if (a != null)
            return a;
        return ba != null ? ba.context : applicationContext;
    }

    // ---------------------------------------------------------------- subs and events

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    public boolean subExists(String subName) {
        return htSubs != null && htSubs.containsKey(subName.toLowerCase(cul));
    }

    public boolean isActivityPaused() {
        return sharedProcessBA.paused;
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.paused = paused;
        if (paused)
            return;
        ArrayList<Runnable> queued = new ArrayList<Runnable>(sharedProcessBA.queue);
        sharedProcessBA.queue.clear();
        ArrayList<Runnable> pending = pendingByModule.remove(className);
        if (pending != null)
            queued.addAll(pending);
        for (Runnable r : queued)
            handler.post(r);
    }

    /** Runs r now, or when this BA's module is resumed. */
    public void runWhenResumed(Runnable r) {
        if (isActivityPaused())
            sharedProcessBA.queue.add(r);
        else
            r.run();
    }

    /** Queues r until the module with that class name is running and resumed. */
    public static void addPendingForModule(String className, Runnable r) {
        ArrayList<Runnable> l = pendingByModule.get(className);
        if (l == null)
            pendingByModule.put(className, l = new ArrayList<Runnable>());
        l.add(r);
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * Runs the sub at once and returns its result here, unlike B4A, which posts the event to the
     * message queue and returns null.
     */
    public Object raiseEventFromUI(Object sender, String event, Object... params) {
        return raiseEvent(sender, event, params);
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
            boolean throwErrorIfMissingSub, final Object[] params) {
        handler.post(new Runnable() {
            public void run() {
                try {
                    raiseEvent(sender, event, params);
                } catch (Throwable t) {
                    reportUncaught(t);
                }
            }
        });
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        String name = event.toLowerCase(cul);
        if (params == null)
            params = new Object[0];
        if (Common.interceptWaitFor(this, name, sender, params))
            return null;
        if (!allowDuringPause && isActivityPaused())
            return null;
        Object prev = senderHolder.get();
        try {
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(name, sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            Method m = htSubs == null ? null : htSubs.get(name);
            if (m == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + name + " was not found.");
                return null;
            }
            senderHolder.set(sender);
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, convertArgs(m, params));
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            throw c instanceof RuntimeException ? (RuntimeException) c : new RuntimeException(c);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(prev);
        }
    }

    private static Object[] convertArgs(Method m, Object[] params) throws Exception {
        Class<?>[] types = m.getParameterTypes();
        if (types.length != params.length)
            throw new IllegalArgumentException("Sub " + m.getName() + " expects " + types.length + " arguments, got " + params.length);
        Object[] out = new Object[params.length];
        for (int i = 0; i < params.length; i++)
            out[i] = convert(types[i], params[i]);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Class<?> t, Object o) throws Exception {
        if (t.isPrimitive()) {
            if (t == boolean.class)
                return o == null ? Boolean.FALSE : ObjectToBoolean(o);
            double d = o == null ? 0 : ObjectToNumber(o);
            if (t == int.class) return (int) d;
            if (t == long.class) return (long) d;
            if (t == double.class) return d;
            if (t == float.class) return (float) d;
            if (t == short.class) return (short) d;
            if (t == byte.class) return (byte) d;
            if (t == char.class) return o instanceof Character ? o : (char) d;
        }
        if (o == null || t.isInstance(o))
            return o;
        if (AbsObjectWrapper.class.isAssignableFrom(t) && !(o instanceof AbsObjectWrapper))
            return AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper<Object>) t.getDeclaredConstructor().newInstance(), o);
        if (t == String.class)
            return ObjectToString(o);
        return o;
    }

    /** Uncaught exception of a sub run from the message loop: logged and offered to Application_Error. */
    public static void reportUncaught(Throwable t) {
        while (t instanceof RuntimeException && t.getCause() != null && t.getMessage() != null
                && t.getMessage().equals(t.getCause().toString()))
            t = t.getCause();
        Log.e("B4A", "Uncaught error", t);
        try {
            lastException = t instanceof Exception ? (Exception) t : new Exception(t);
            Class<?> starter = Class.forName(applicationContext.getPackageName() + ".starter");
            Method m = starter.getMethod("_application_error", B4AException.class, String.class);
            B4AException e = new B4AException();
            e.setObject(lastException);
            m.invoke(null, e, Log.getStackTraceString(t));
        } catch (Throwable ignored) {
        }
    }

    // ---------------------------------------------------------------- activity results

    public void startActivityForResult(IOnActivityResult callback, Intent intent) {
        Activity a = foregroundActivity();
        if (a == null && sharedProcessBA.activityBA != null && sharedProcessBA.activityBA.get() != null)
            a = sharedProcessBA.activityBA.get().activity;
        if (a == null) {
            LogInfo("startActivityForResult: no activity.");
            callback.ResultArrived(Activity.RESULT_CANCELED, null);
            return;
        }
        int code = nextRequestCode++ & 0xffff;
        resultCallbacks.put(code, callback);
        a.startActivityForResult(intent, code);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IOnActivityResult cb = resultCallbacks.remove(requestCode);
        if (cb != null)
            cb.ResultArrived(resultCode, data);
    }

    public boolean runHook(String hookName, Object target, Object[] args) {
        return false;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static Exception lastException() {
        return lastException;
    }

    // ---------------------------------------------------------------- conversions and logs

    public static void LogInfo(String message) {
        Log.i("B4A", String.valueOf(message));
    }

    public static void Log(String message) {
        Log.i("B4A", String.valueOf(message));
    }

    public static boolean fastSubCompare(String subName, String upperCaseName) {
        return subName.equalsIgnoreCase(upperCaseName);
    }

    public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
        return Enum.valueOf(cls, name);
    }

    public static String NumberToString(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number))
            return Double.toString(number);
        String s = BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
        return s.equals("-0") ? "0" : s;
    }

    public static String NumberToString(int number) {
        return Integer.toString(number);
    }

    public static String NumberToString(long number) {
        return Long.toString(number);
    }

    public static String ObjectToString(Object o) {
        if (o == null)
            return "null";
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return o.toString();
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return o != null && o.toString().equalsIgnoreCase("true");
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o));
    }

    public static String TypeToString(Object o, boolean unused) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            if (sb.length() > 1)
                sb.append(", ");
            try {
                sb.append(f.getName()).append('=').append(ObjectToString(f.get(o)));
            } catch (IllegalAccessException e) {
                sb.append(f.getName()).append("=?");
            }
        }
        return sb.append(']').toString();
    }

    // ---------------------------------------------------------------- nested types

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public final String className;
        boolean paused;
        final ArrayList<Runnable> queue = new ArrayList<Runnable>();

        public SharedProcessBA(String className) {
            this.className = className;
        }

        public enum ModuleType { ACTIVITY, CLASS, SERVICE, RECEIVER }
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface IterableList {
        Object Get(int index);

        int getSize();
    }
}

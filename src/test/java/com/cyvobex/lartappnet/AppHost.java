/*
 * Plays Android's part for the app under Robolectric so tests can drive whole user flows. The
 * constructor restores every static of the app to a snapshot and hooks an idle handler that
 * answers queued dialog replies. launch, pump and advance run the main looper and, after each
 * idle, start the services and activities the app asked for and tear down finishing ones. The back
 * stack, the service controllers and the external intents are kept per host. Tests queue dialog
 * answers first, then act, and read the screen through find, view and screenText.
 */
package com.cyvobex.lartappnet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

/**
 * Android's part under Robolectric: starts the activities and services the app asks for, keeps the
 * back stack, answers modal dialogs, and gives each test a fresh process (the app's static state as
 * it was when its classes were loaded).
 */
public class AppHost {
    /**
     * Taken once per JVM on the first resetProcess and reused for every later test.
     */
    private static HashMap<Field, Object> snapshot;
    /**
     * Its head is the activity in front: push adds on top, and peek reads the top.
     */
    public final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    public final HashMap<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents for other apps (share chooser, settings, installer, document pickers). */
    public final ArrayList<Intent> external = new ArrayList<>();
    /**
     * FIFO of {button, text or null}; each entry answers exactly one dialog.
     */
    private final ArrayDeque<Object[]> answers = new ArrayDeque<>();
    /**
     * The dialog last clicked, so the idle handler, which runs on every idle, never answers the
     * same dialog twice.
     */
    private AlertDialog answered;
    /** Runs while a modal dialog shows, before it is answered. */
    public Runnable beforeAnswer;

    public AppHost() {
        resetProcess();
        // Returning true keeps the handler registered, so every idle of this looper checks for a
        // dialog to answer.
        Looper.myQueue().addIdleHandler(() -> {
            answerDialog();
            return true;
        });
    }

    // ------------------------------------------------------------------ process

    /** Puts every static field of the app and its runtime back to its state at class load. */
    public static void resetProcess() {
        try {
            // Only the first call records values, after Class.forName has run the static
            // initializers, so those are the values later tests return to.
            if (snapshot == null) {
                snapshot = new HashMap<>();
                for (Class<?> c : appClasses())
                    for (Field f : c.getDeclaredFields())
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                            f.setAccessible(true);
                            snapshot.put(f, f.get(null));
                        }
            }
            for (Map.Entry<Field, Object> e : snapshot.entrySet())
                e.getKey().set(null, e.getValue());
            // Final fields cannot be reassigned, so final collections and maps are emptied in
            // place instead; final fields of other types keep whatever they hold.
            for (Class<?> c : appClasses())
                for (Field f : c.getDeclaredFields())
                    if (Modifier.isStatic(f.getModifiers()) && Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        Object v = f.get(null);
                        if (v instanceof Collection)
                            ((Collection<?>) v).clear();
                        else if (v instanceof Map)
                            ((Map<?, ?>) v).clear();
                    }
            // Set after the restore, so BA.handler posts to the current main looper rather than to
            // the handler saved in the snapshot.
            BA.handler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static ArrayList<Class<?>> appClasses() throws ClassNotFoundException {
        ArrayList<Class<?>> out = new ArrayList<>();
        // A relative path, so the tests must run with the module root as working directory; only
        // compiled app classes are scanned, not test classes.
        File root = new File("target/classes");
        collect(root, root, out);
        return out;
    }

    private static void collect(File root, File dir, ArrayList<Class<?>> out) throws ClassNotFoundException {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory())
                collect(root, f, out);
            else if (f.getName().endsWith(".class") && !f.getName().startsWith("R$") && !f.getName().equals("R.class")) {
                // target/classes/com/cyvobex/lartappnet/visual.class relativizes to
                // com/cyvobex/lartappnet/visual.class; dropping the 6 characters of ".class" and
                // swapping slashes gives com.cyvobex.lartappnet.visual. Nested classes keep their
                // $ name, which forName accepts.
                String name = root.toURI().relativize(f.toURI()).getPath();
                name = name.substring(0, name.length() - 6).replace('/', '.');
                out.add(Class.forName(name, true, AppHost.class.getClassLoader()));
            }
        }
    }

    // ------------------------------------------------------------------ components

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from the launcher, as Android does, and runs until it settles. */
    public AppHost launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app(), main.class)));
    }

    public AppHost launch(Intent intent) {
        startActivity(intent);
        pump();
        return this;
    }

    /** Runs the main looper and starts what the app asked for, until nothing more happens. */
    public AppHost pump() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 400 rounds. A round that changed nothing ends the loop, unless the screen in
        // front is still waiting for its first layout; then 5 ms of looper time pass and it tries
        // again.
        for (int i = 0; i < 400; i++) {
            looper.idle();
            // The single | evaluates all three steps every round, so a started service cannot stop
            // activities from starting in the same round.
            boolean changed = startServices() | startActivities() | finishActivities();
            if (!changed && !waitingForLayout())
                break;
            // After a change the next round idles again at once, without moving the clock.
            if (!changed)
                looper.idleFor(Duration.ofMillis(5));
        }
        return this;
    }

    /** Lets time pass (timers, Sleep, timeouts), then settles. */
    public AppHost advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return pump();
    }

    private boolean waitingForLayout() {
        Activity a = current();
        if (a == null)
            return false;
        try {
            // Reads a static afterFirstLayout on the activity's class; a class without that field
            // counts as laid out.
            Field f = a.getClass().getDeclaredField("afterFirstLayout");
            f.setAccessible(true);
            return !(Boolean) f.get(null);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private boolean startServices() {
        ShadowApplication sa = shadowOf(app());
        boolean changed = false;
        // Drains every start request. One controller is kept per service class, so a second start
        // reaches the same instance through onStartCommand, always with flags 0 and start id 1.
        for (Intent i; (i = sa.getNextStartedService()) != null;) {
            changed = true;
            Class<? extends Service> c = componentClass(i, Service.class);
            ServiceController<? extends Service> sc = services.get(c);
            if (sc == null) {
                sc = Robolectric.buildService(c, i).create();
                services.put(c, sc);
            }
            sc.withIntent(i).startCommand(0, 1);
        }
        return changed;
    }

    private boolean startActivities() {
        ShadowApplication sa = shadowOf(app());
        boolean changed = false;
        for (Intent i; (i = sa.getNextStartedActivity()) != null;) {
            // An intent with no component, or whose class is not an activity on the classpath, is
            // kept in external for the test to check and does not count as a change.
            Class<? extends Activity> c = i.getComponent() == null ? null : componentClass(i, Activity.class);
            if (c == null) {
                external.add(i);
                continue;
            }
            changed = true;
            startActivity(i);
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> componentClass(Intent i, Class<T> base) {
        try {
            Class<?> c = Class.forName(i.getComponent().getClassName());
            return base.isAssignableFrom(c) ? (Class<? extends T>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void startActivity(Intent i) {
        ActivityController<? extends Activity> top = stack.peek();
        // Follows Android's order: the old top pauses, the new activity is created, started and
        // resumed by setup, and only then is the old one stopped. A top that is already finishing
        // is left to finishActivities.
        if (top != null && !top.get().isFinishing())
            top.pause();
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(componentClass(i, Activity.class), i);
        stack.push(ac);
        ac.setup();
        if (top != null && !top.get().isFinishing())
            top.stop();
    }

    private boolean finishActivities() {
        boolean changed = false;
        // Iterates over a copy because entries are removed from the stack inside the loop.
        for (ActivityController<? extends Activity> ac : new ArrayList<>(stack)) {
            if (!ac.get().isFinishing())
                continue;
            changed = true;
            boolean wasTop = ac == stack.peek();
            stack.remove(ac);
            // Only the top was still resumed and needs pausing; the others were paused and stopped
            // when covered.
            if (wasTop)
                ac.pause();
            ac.stop().destroy();
            ActivityController<? extends Activity> next = stack.peek();
            // When the top finishes, the activity below comes back through restart and resume, as
            // it does on Back.
            if (wasTop && next != null)
                next.restart().resume();
        }
        return changed;
    }

    /** The activity in front. */
    public Activity current() {
        ActivityController<? extends Activity> top = stack.peek();
        return top == null ? null : top.get();
    }

    /** Presses Back on the screen in front. */
    public AppHost back() {
        current().onBackPressed();
        return pump();
    }

    public Service service(Class<?> c) {
        ServiceController<? extends Service> sc = services.get(c);
        return sc == null ? null : sc.get();
    }

    // ------------------------------------------------------------------ dialogs

    /** The next modal dialog to show is answered with this button (DialogResponse / DialogInterface value). */
    public AppHost answer(int which) {
        // Answers are used in the order queued, one per dialog, whenever the dialog shows.
        answers.add(new Object[] {which, null});
        return this;
    }

    /** The next modal input dialog gets this text, then the button. */
    public AppHost answer(int which, String text) {
        answers.add(new Object[] {which, text});
        return this;
    }

    private void answerDialog() {
        AlertDialog d = Msgbox.lastDialog();
        // Returns quietly when there is no showing dialog, when the dialog was already answered,
        // or when no answer is queued, so a dialog with nothing queued stays open.
        if (d == null || d == answered || !d.isShowing() || answers.isEmpty())
            return;
        // Runs while the dialog still shows, so a test can read dialogText here before the click
        // closes it.
        if (beforeAnswer != null)
            beforeAnswer.run();
        Object[] a = answers.poll();
        answered = d;
        if (a[1] != null)
            find(d.getWindow().getDecorView(), android.widget.EditText.class).setText((String) a[1]);
        d.getButton((Integer) a[0]).performClick();
    }

    /** The message of the showing modal dialog, or null. */
    public static String dialogText() {
        AlertDialog d = Msgbox.lastDialog();
        if (d == null || !d.isShowing())
            return null;
        // A dialog without a message view, such as a list, gives "" rather than null, which keeps
        // null for "no dialog".
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    // ------------------------------------------------------------------ views

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type) {
        // Depth first, parent before children, so the first match in drawing order is returned.
        if (type.isInstance(v))
            return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), type);
                if (r != null)
                    return r;
            }
        return null;
    }

    /** The last visible view of that type whose text contains `text` (popups and menus are drawn last). */
    public static <T extends TextView> T find(View v, Class<T> type, String text) {
        // A hidden view hides its whole subtree, matches included.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        T found = type.isInstance(v) && ((TextView) v).getText().toString().contains(text) ? type.cast(v) : null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), type, text);
                // Later matches replace earlier ones, so a popup entry drawn over a label with the
                // same text wins.
                if (r != null)
                    found = r;
            }
        return found;
    }

    /** Taps the button or label whose text contains `text` on the screen in front. */
    public AppHost tap(String text) {
        find(current().getWindow().getDecorView(), TextView.class, text).performClick();
        // The 200 ms of looper time let the click's posted work and short timers run before the
        // test looks again.
        return advance(200);
    }

    /** Lets the app and its background threads run until cond holds (at most 600 steps of 10 ms). */
    public AppHost until(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Thread.sleep lets real background threads make progress while advance moves looper time;
        // after 600 rounds a still-false condition fails the test through assertTrue.
        for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            advance(10);
        }
        org.junit.Assert.assertTrue(cond.getAsBoolean());
        return this;
    }

    /** The text of the last SMS the app sent. */
    public static String lastSms() {
        return shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    /** The view with that designer name (id) on the screen in front. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String id) {
        // Looks the name up as an id resource of the app's package and searches the front
        // activity's whole window.
        int res = app().getResources().getIdentifier(id, "id", app().getPackageName());
        return (T) current().getWindow().getDecorView().findViewById(res);
    }

    /** Every visible text on the screen in front, in drawing order. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        texts(current().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Every TextView subclass, buttons and edit fields included, adds its text and a newline;
        // hidden subtrees add nothing.
        if (v instanceof TextView)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), sb);
    }
}

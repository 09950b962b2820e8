// Stand-in for the B4A runtime class anywheresoftware.b4a.Msgbox (not served by any registry):
// modal dialogs that block the caller in a nested loop over the main looper's messages.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;

import anywheresoftware.b4a.keywords.constants.DialogResponse;

public class Msgbox {
    public static boolean isDismissing;
    private static final ArrayList<Dialog> open = new ArrayList<Dialog>();
    private static AlertDialog last;

    /** Closes every dialog opened by Msgbox2, InputDialog or the progress dialog; waiting calls return CANCEL. */
    public static void dismiss(boolean force) {
        isDismissing = true;
        for (Dialog d : new ArrayList<Dialog>(open))
            d.dismiss();
        open.clear();
        isDismissing = false;
    }

    /** The latest dialog shown. */
    public static AlertDialog lastDialog() {
        return last;
    }

    /** Keeps a non-modal dialog (the progress dialog) so that dismiss closes it. */
    public static void track(Dialog d) {
        open.add(d);
    }

    public static void untrack(Dialog d) {
        open.remove(d);
    }

    /** Adds the buttons whose text is not "", shows the dialog and returns the DialogResponse of the pressed button. */
    public static int showModal(AlertDialog.Builder b, String positive, String cancel, String negative) {
        final int[] answer = {0};
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                answer[0] = which;
            }
        };
        if (positive.length() > 0)
            b.setPositiveButton(positive, l);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, l);
        if (negative.length() > 0)
            b.setNegativeButton(negative, l);
        b.setCancelable(false);
        final AlertDialog d = b.create();
        final boolean[] closed = {false};
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface di) {
                closed[0] = true;
                open.remove(d);
            }
        });
        last = d;
        open.add(d);
        d.show();
        loopUntil(closed);
        return answer[0] == 0 ? DialogResponse.CANCEL : answer[0];
    }

    /** Runs the main looper's messages until done[0] is set. */
    public static void loopUntil(boolean[] done) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Modal dialogs need the main thread.");
        try {
            MessageQueue q = Looper.myQueue();
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            while (!done[0]) {
                Message m = (Message) next.invoke(q);
                if (m == null)
                    return;
                m.getTarget().dispatchMessage(m);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable c = e.getCause();
            throw c instanceof RuntimeException ? (RuntimeException) c : new RuntimeException(c);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

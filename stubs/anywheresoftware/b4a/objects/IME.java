// Stand-in for the B4A library class anywheresoftware.b4a.objects.IME (not served by any registry):
// soft-keyboard helper (height-changed event, hiding the keyboard).
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import anywheresoftware.b4a.BA;

/**
 * Turns changes in the activity's visible height into "<event>_heightchanged"(new, old) events,
 * and hides the soft keyboard. Unlike the B4A IME, this stub has no ShowKeyboard,
 * AddHandleActionEvent or SetCustomFilter.
 */
public class IME {
    private String eventName = "";

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    /**
     * Reports changes of the activity's visible height (the content frame holding the activity layout,
     * which shrinks when the keyboard opens) as "<event>_heightchanged"(newHeight, oldHeight).
     */
    public void AddHeightChangedEvent(final BA ba) {
        final View root = contentView(ba);
        if (root == null)
            return;
        final String ev = eventName + "_heightchanged";
        final int[] last = {root.getHeight()};
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int h = root.getHeight();
                if (h == last[0] || h <= 0)
                    return;
                int old = last[0];
                last[0] = h;
                if (old > 0)
                    ba.raiseEvent(null, ev, h, old);
            }
        });
    }

    public void HideKeyboard(BA ba) {
        Activity a = activity(ba);
        if (a == null)
            return;
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = a.getCurrentFocus();
        View v = focus != null ? focus : a.getWindow().getDecorView();
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private static Activity activity(BA ba) {
        if (ba.activity != null)
            return ba.activity;
        Context c = BA.getContext(ba);
        return c instanceof Activity ? (Activity) c : null;
    }

    private static View contentView(BA ba) {
        if (ba.vg != null && ba.vg.getParent() instanceof View)
            return (View) ba.vg.getParent();
        Activity a = activity(ba);
        return a == null ? null : a.findViewById(android.R.id.content);
    }
}

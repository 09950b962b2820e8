// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ActivityWrapper (not served by any
// registry): wraps the activity's BALayout (the content view).
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper() {
    }

    /** Wraps the layout of the activity BA `ba` with the event prefix eventName. */
    public ActivityWrapper(BA ba, String eventName) {
        setObject(ba.vg);
        innerInitialize(ba, eventName.toLowerCase(BA.cul), true);
    }

    @Override
    protected BALayout createView(Context context) {
        return new BALayout(context);
    }

    @Override
    protected boolean accepts(View v) {
        return v instanceof BALayout;
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    /** Loads res/layout/<layoutName lower-case>.xml into the activity; see LayoutLoader. */
    public Object LoadLayout(String layoutName, BA ba) throws Exception {
        return LayoutLoader.load(layoutName, getObject(), ba);
    }

    public void Finish() {
        Activity a = activity();
        if (a != null)
            a.finish();
    }

    /** A new IntentWrapper around the activity's current intent. */
    public IntentWrapper GetStartingIntent() {
        IntentWrapper w = new IntentWrapper();
        Activity a = activity();
        w.setObject(a == null ? null : a.getIntent());
        return w;
    }

    /** Shell mode only (not supported here). */
    public void reinitializeForShell(BA ba, String eventName) {
    }

    private Activity activity() {
        if (ba != null && ba.activity != null)
            return ba.activity;
        Context c = getObject().getContext();
        return c instanceof Activity ? (Activity) c : null;
    }
}

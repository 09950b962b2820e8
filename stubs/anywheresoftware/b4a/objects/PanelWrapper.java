// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.PanelWrapper (not served by any registry):
// a wrapper over an android.view.ViewGroup; panels it creates are BALayouts (absolute positions).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    protected ViewGroup createView(Context context) {
        return new BALayout(context);
    }

    @Override
    protected boolean accepts(View v) {
        return v instanceof ViewGroup;
    }

    /** Adds a child at absolute px coordinates. */
    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }

    /** Loads res/layout/<layoutName lower-case>.xml into this panel; see LayoutLoader. */
    public Object LoadLayout(String layoutName, BA ba) throws Exception {
        return LayoutLoader.load(layoutName, getObject(), ba);
    }
}

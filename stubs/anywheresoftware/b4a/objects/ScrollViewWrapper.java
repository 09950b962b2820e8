// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ScrollViewWrapper (not served by any
// registry): a vertical android.widget.ScrollView holding one inner panel (a BALayout).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    @Override
    protected ScrollView createView(Context context) {
        return new ScrollView(context);
    }

    @Override
    protected boolean accepts(View v) {
        return v instanceof ScrollView;
    }

    @Override
    public void innerInitialize(BA ba, String eventName, boolean keepOldObject) {
        super.innerInitialize(ba, eventName, keepOldObject);
        panel();
    }

    private ViewGroup panel() {
        ScrollView sv = getObject();
        if (sv.getChildCount() > 0 && sv.getChildAt(0) instanceof ViewGroup)
            return (ViewGroup) sv.getChildAt(0);
        InnerPanel p = new InnerPanel(sv.getContext());
        sv.addView(p, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        return p;
    }

    /** The inner panel (always the same one); its height is the scrollable height. */
    public PanelWrapper getPanel() {
        return (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), panel());
    }

    /** Scrolls to the bottom (true) or the top, after the pending layout pass. */
    public void FullScroll(final boolean bottom) {
        final ScrollView sv = getObject();
        sv.post(new Runnable() {
            public void run() {
                sv.fullScroll(bottom ? View.FOCUS_DOWN : View.FOCUS_UP);
            }
        });
    }

    /** Inner panel: its height is the one set in its layout params (ScrollView measures it unbounded). */
    static class InnerPanel extends BALayout {
        InnerPanel(Context c) {
            super(c);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height >= 0)
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

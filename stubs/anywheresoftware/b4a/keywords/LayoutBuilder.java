// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.LayoutBuilder (not served by any
// registry): the designer-script helpers (AutoScaleRate / AutoScaleAll).
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ViewWrapper;

public class LayoutBuilder {
    private static double scaleRate = 0.3;

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * B4A AutoScaleAll: scales left, top, width, height (match/wrap sizes stay as they are) and text size of
     * every view by 1 + rate * ((100%x + 100%y) / (320dip + 430dip) - 1), from the screen size in dip.
     */
    public static void scaleAll(java.util.Map<String, ViewWrapperAndAnchor> views) {
        for (ViewWrapperAndAnchor va : views.values()) {
            View v = va.vw.getObject();
            DisplayMetrics dm = v.getResources().getDisplayMetrics();
            float density = BALayout.getDeviceScale();
            double delta = (dm.widthPixels + dm.heightPixels) / (density * (320 + 430.0)) - 1;
            float s = (float) (1 + scaleRate * delta);
            if (s == 1f || s <= 0)
                return;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof BALayout.LayoutParams) {
                BALayout.LayoutParams b = (BALayout.LayoutParams) lp;
                b.left = Math.round(b.left * s);
                b.top = Math.round(b.top * s);
            }
            if (lp != null) {
                if (lp.width >= 0)
                    lp.width = Math.round(lp.width * s);
                if (lp.height >= 0)
                    lp.height = Math.round(lp.height * s);
                v.setLayoutParams(lp);
            }
            if (v instanceof TextView)
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v).getTextSize() * s);
        }
    }

    /** One view of a loaded layout (its wrapper), keyed by lower-case view name in the scripts' view map. */
    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }
}

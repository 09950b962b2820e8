// Stand-in for the B4A runtime class anywheresoftware.b4a.BALayout (not served by any registry):
// a ViewGroup whose children sit at absolute positions (left, top, width, height).
package anywheresoftware.b4a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.keywords.Common;

/**
 * Each measured child is placed with its top-left corner at its left and top params. Under an
 * UNSPECIFIED spec this layout takes the farthest right and bottom edges of its visible children,
 * and under AT_MOST those edges capped by the given size. Before setDeviceScale has been called,
 * getDeviceScale returns the display density, or 1 when there is no application context.
 */
public class BALayout extends ViewGroup {
    private static float scale;

    public BALayout(Context context) {
        super(context);
    }

    public BALayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDeviceScale(float density) {
        scale = density;
        Common.Density = density;
    }

    public static float getDeviceScale() {
        if (scale == 0 && BA.applicationContext != null)
            return BA.applicationContext.getResources().getDisplayMetrics().density;
        return scale == 0 ? 1 : scale;
    }

    /** MATCH_PARENT reaches the parent's far edge from the child's left/top; WRAP_CONTENT is measured. */
    private static int childSpec(int size, int offset, int parentSize, int parentMode) {
        if (size >= 0)
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        if (parentMode == MeasureSpec.UNSPECIFIED)
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rest = Math.max(0, parentSize - offset);
        return MeasureSpec.makeMeasureSpec(rest, size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        int wm = MeasureSpec.getMode(widthMeasureSpec), hm = MeasureSpec.getMode(heightMeasureSpec);
        int maxR = 0, maxB = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE)
                continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            c.measure(childSpec(lp.width, lp.left, w, wm), childSpec(lp.height, lp.top, h, hm));
            maxR = Math.max(maxR, lp.left + c.getMeasuredWidth());
            maxB = Math.max(maxB, lp.top + c.getMeasuredHeight());
        }
        setMeasuredDimension(wm == MeasureSpec.UNSPECIFIED ? maxR : wm == MeasureSpec.AT_MOST ? Math.min(w, maxR) : w,
                hm == MeasureSpec.UNSPECIFIED ? maxB : hm == MeasureSpec.AT_MOST ? Math.min(h, maxB) : h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE)
                continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            c.layout(lp.left, lp.top, lp.left + c.getMeasuredWidth(), lp.top + c.getMeasuredHeight());
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams ? p : new LayoutParams(0, 0, p.width, p.height);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        // attribute ids sorted ascending, as obtainStyledAttributes needs
        private static final int[] XY = {android.R.attr.layout_x, android.R.attr.layout_y};
        public int left, top;

        public LayoutParams(int left, int top, int width, int height) {
            super(width, height);
            this.left = left;
            this.top = top;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, XY);
            left = a.getDimensionPixelOffset(0, 0);
            top = a.getDimensionPixelOffset(1, 0);
            a.recycle();
        }
    }
}

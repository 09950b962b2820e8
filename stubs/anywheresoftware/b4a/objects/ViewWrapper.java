// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ViewWrapper (not served by any registry):
// the base of every view wrapper. Geometry lives in the absolute layout params (BALayout.LayoutParams),
// so sizes and positions can be read back before any layout pass.
package anywheresoftware.b4a.objects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.WeakHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    /** Reset by each activity before it loads its layouts; this stand-in gives out no ids. */
    public static int lastId;
    /** Running fade of SetVisibleAnimated per view, so a later visibility change can cancel it. */
    private static final WeakHashMap<View, Animator> fades = new WeakHashMap<View, Animator>();

    protected BA ba;
    protected String eventName;

    /** Creates the native view (subclasses). */
    protected abstract T createView(Context context);

    /** Whether this wrapper type can hold the given view (used by LoadLayout to check field types). */
    protected boolean accepts(View v) {
        return true;
    }

    public void Initialize(BA ba, String eventName) {
        T v = createView(uiContext(ba));
        v.setLayoutParams(new BALayout.LayoutParams(0, 0, BALayout.LayoutParams.WRAP_CONTENT, BALayout.LayoutParams.WRAP_CONTENT));
        setObject(v);
        innerInitialize(ba, eventName.toLowerCase(BA.cul), true);
    }

    /**
     * Stores the BA and the lower-case event prefix and attaches listeners for the subs the BA has.
     * keepOldObject=false creates a new native view first.
     */
    public void innerInitialize(final BA ba, String eventName, boolean keepOldObject) {
        if (!keepOldObject) {
            T v = createView(uiContext(ba));
            v.setLayoutParams(new BALayout.LayoutParams(0, 0, BALayout.LayoutParams.WRAP_CONTENT, BALayout.LayoutParams.WRAP_CONTENT));
            setObject(v);
        }
        this.ba = ba;
        this.eventName = eventName == null ? "" : eventName.toLowerCase(BA.cul);
        final View v = getObject();
        final String ev = this.eventName;
        if (ev.length() == 0 || ba == null)
            return;
        if (ba.subExists(ev + "_click")) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ba.raiseEvent(view, ev + "_click");
                }
            });
        }
        if (ba.subExists(ev + "_longclick")) {
            v.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    ba.raiseEvent(view, ev + "_longclick");
                    return true;
                }
            });
        }
    }

    /** The activity when the BA has one, else the best UI context of the process. */
    static Context uiContext(BA ba) {
        if (ba != null && ba.context instanceof android.app.Activity)
            return ba.context;
        return BA.getContext(ba);
    }

    // ------------------------------------------------------------------ geometry

    private BALayout.LayoutParams absParams() {
        View v = getObject();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof BALayout.LayoutParams)
            return (BALayout.LayoutParams) lp;
        if (lp == null) {
            BALayout.LayoutParams n = new BALayout.LayoutParams(0, 0, BALayout.LayoutParams.WRAP_CONTENT, BALayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(n);
            return n;
        }
        return null;
    }

    private void setSize(Integer width, Integer height) {
        View v = getObject();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null)
            lp = absParams();
        if (width != null)
            lp.width = width;
        if (height != null)
            lp.height = height;
        v.setLayoutParams(lp);
    }

    /** Size along one axis: the layout-param value, or for MATCH_PARENT/WRAP_CONTENT the resolved size. */
    static int sizeOf(View v, boolean horizontal) {
        // The stub resolves MATCH_PARENT and WRAP_CONTENT to pixels. It takes them from the
        // parent's size minus its padding and this view's offset, from the laid-out size, or from
        // an unspecified measure pass. B4A's ViewWrapper.getWidth and getHeight return the raw
        // layout-param value, so -1 or -2 can come back there.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int laidOut = horizontal ? v.getWidth() : v.getHeight();
        if (lp == null)
            return laidOut;
        int s = horizontal ? lp.width : lp.height;
        if (s >= 0)
            return s;
        ViewParent p = v.getParent();
        if (s == ViewGroup.LayoutParams.MATCH_PARENT && p instanceof View) {
            int offset = 0;
            if (lp instanceof BALayout.LayoutParams)
                offset = horizontal ? ((BALayout.LayoutParams) lp).left : ((BALayout.LayoutParams) lp).top;
            else if (laidOut > 0)
                return laidOut;
            View pv = (View) p;
            int ps = sizeOf(pv, horizontal) - (horizontal ? pv.getPaddingLeft() + pv.getPaddingRight() : pv.getPaddingTop() + pv.getPaddingBottom());
            return Math.max(0, ps - offset);
        }
        if (laidOut > 0)
            return laidOut;
        if (s == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(spec, spec);
            return horizontal ? v.getMeasuredWidth() : v.getMeasuredHeight();
        }
        return laidOut;
    }

    static int widthOf(View v) {
        return sizeOf(v, true);
    }

    static int heightOf(View v) {
        return sizeOf(v, false);
    }

    public int getWidth() {
        return widthOf(getObject());
    }

    public int getHeight() {
        return heightOf(getObject());
    }

    public int getTop() {
        BALayout.LayoutParams lp = absParams();
        return lp != null ? lp.top : getObject().getTop();
    }

    public void setWidth(int px) {
        setSize(px, null);
    }

    public void setHeight(int px) {
        setSize(null, px);
    }

    public void setLeft(int px) {
        BALayout.LayoutParams lp = absParams();
        if (lp != null) {
            lp.left = px;
            getObject().setLayoutParams(lp);
        }
    }

    public void setTop(int px) {
        BALayout.LayoutParams lp = absParams();
        if (lp != null) {
            lp.top = px;
            getObject().setLayoutParams(lp);
        }
    }

    public void SetLayout(int left, int top, int width, int height) {
        BALayout.LayoutParams lp = absParams();
        if (lp != null) {
            lp.left = left;
            lp.top = top;
        }
        setSize(width, height);
    }

    // ------------------------------------------------------------------ appearance

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        View v = getObject();
        cancelFade(v);
        v.setAlpha(1f);
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Fades in or out over durationMs; the visibility is set when the fade ends. */
    public void SetVisibleAnimated(int durationMs, final boolean visible) {
        final View v = getObject();
        cancelFade(v);
        if (durationMs <= 0) {
            setVisible(visible);
            return;
        }
        float from = v.getVisibility() == View.VISIBLE ? v.getAlpha() : 0f;
        if (visible)
            v.setVisibility(View.VISIBLE);
        ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", from, visible ? 1f : 0f);
        a.setDuration(durationMs);
        a.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fades.get(v) == animation)
                    fades.remove(v);
                if (canceled)
                    return;
                v.setAlpha(1f);
                v.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        fades.put(v, a);
        a.start();
    }

    private static void cancelFade(View v) {
        Animator a = fades.remove(v);
        if (a != null)
            a.cancel();
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public void setBackground(Drawable drawable) {
        getObject().setBackground(drawable);
    }

    /** Replaces the background with a solid colour. */
    public void setColor(int argb) {
        getObject().setBackground(new ColorDrawable(argb));
    }

    public void setPadding(int[] ltrb) {
        getObject().setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
    }

    public void setElevation(float elevation) {
        getObject().setElevation(elevation);
    }

    public void BringToFront() {
        View v = getObject();
        v.bringToFront();
        if (v.getParent() instanceof View)
            ((View) v.getParent()).invalidate();
    }

    /** Removes the view from its parent; no-op without a parent. */
    public void RemoveView() {
        View v = getObject();
        if (v.getParent() instanceof ViewGroup)
            ((ViewGroup) v.getParent()).removeView(v);
    }
}

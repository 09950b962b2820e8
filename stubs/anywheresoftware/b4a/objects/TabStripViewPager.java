// Stand-in for the B4A library class anywheresoftware.b4a.objects.TabStripViewPager (not served by any
// registry): a row of page titles over a content area that shows the selected page. In layout XML the view
// is <view class="anywheresoftware.b4a.objects.TabStripViewPager$TabStrip" .../>.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class TabStripViewPager extends ViewWrapper<TabStripViewPager.TabStrip> {
    @Override
    protected TabStrip createView(Context context) {
        return new TabStrip(context);
    }

    @Override
    protected boolean accepts(View v) {
        return v instanceof TabStrip;
    }

    @Override
    public void innerInitialize(BA ba, String eventName, boolean keepOldObject) {
        super.innerInitialize(ba, eventName, keepOldObject);
        getObject().ba = ba;
    }

    /**
     * Adds page N (0, 1, 2 ... in call order) titled `title` and loads the layout into it; its views bind
     * to the module of the BA that loaded the tab strip.
     */
    public void LoadLayout(String layoutName, CharSequence title) throws Exception {
        TabStrip s = getObject();
        BALayout page = s.addPage(title, widthOf(s), heightOf(s));
        LayoutLoader.load(layoutName, page, s.ba);
    }

    /** Selects page `index`. */
    public void ScrollTo(int index, boolean smooth) {
        // The smooth argument is ignored, so the page always changes at once; the library's tab
        // strip is built on Android's ViewPager, where passing true animates the change.
        getObject().select(index);
    }

    /** The native view: title row on top, the selected page below. */
    public static class TabStrip extends ViewGroup {
        BA ba;
        private final ArrayList<TextView> titles = new ArrayList<TextView>();
        private final ArrayList<BALayout> pages = new ArrayList<BALayout>();
        private int selected;
        private final Paint indicator = new Paint();
        static final int STRIP_COLOR = 0xFF1F4E79, TEXT_COLOR = 0xFFFFFFFF, DIM_TEXT_COLOR = 0xB0FFFFFF, INDICATOR_COLOR = 0xFFFFC107;

        public TabStrip(Context context) {
            this(context, null);
        }

        public TabStrip(Context context, AttributeSet attrs) {
            super(context, attrs);
            setWillNotDraw(false);
            indicator.setColor(INDICATOR_COLOR);
        }

        int stripHeight() {
            return Math.round(48 * BALayout.getDeviceScale());
        }

        BALayout addPage(CharSequence title, int width, int height) {
            final int index = pages.size();
            TextView t = new TextView(getContext());
            t.setText(title);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine(true);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            t.setBackgroundColor(STRIP_COLOR);
            // Tapping a title is the only way to change the page in this stub; the library's
            // ViewPager also changes the page when the user swipes horizontally.
            t.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    select(index);
                }
            });
            titles.add(t);
            addView(t, new LayoutParams(0, stripHeight()));
            BALayout page = new BALayout(getContext());
            pages.add(page);
            addView(page, new BALayout.LayoutParams(0, 0, width, Math.max(0, height - stripHeight())));
            select(selected);
            return page;
        }

        void select(int index) {
            if (index < 0 || index >= pages.size())
                return;
            selected = index;
            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
                titles.get(i).setTextColor(i == index ? TEXT_COLOR : DIM_TEXT_COLOR);
            }
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
            int n = titles.size(), sh = stripHeight();
            for (int i = 0; i < n; i++) {
                int tw = w / n + (i == n - 1 ? w % n : 0);
                titles.get(i).measure(MeasureSpec.makeMeasureSpec(tw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sh, MeasureSpec.EXACTLY));
                pages.get(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, h - sh), MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l, h = b - t, n = titles.size(), sh = stripHeight();
            int x = 0;
            for (int i = 0; i < n; i++) {
                TextView tv = titles.get(i);
                tv.layout(x, 0, x + tv.getMeasuredWidth(), sh);
                x += tv.getMeasuredWidth();
                BALayout p = pages.get(i);
                ViewGroup.LayoutParams lp = p.getLayoutParams();
                lp.width = w;
                lp.height = Math.max(0, h - sh);
                p.layout(0, sh, w, h);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (selected < titles.size()) {
                TextView tv = titles.get(selected);
                float ih = 3 * BALayout.getDeviceScale();
                canvas.drawRect(tv.getLeft(), stripHeight() - ih, tv.getRight(), stripHeight(), indicator);
            }
        }
    }
}

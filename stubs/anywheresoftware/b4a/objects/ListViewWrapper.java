// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ListViewWrapper (not served by any registry):
// a wrapper over android.widget.ListView with B4A's two-lines-and-bitmap rows.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

/**
 * Wraps a ListView whose rows are built up front from a shared two-lines-and-bitmap template and
 * kept in an adapter. Clicks on a row raise "<event>_itemclick" and "<event>_itemlongclick" with
 * the position and the row's value. Unlike the B4A ListView, this stub has only
 * AddTwoLinesAndBitmap2 and Clear. It lacks AddSingleLine, AddTwoLines, AddTwoLinesAndBitmap,
 * GetItem, RemoveAt, Size and the single-line and two-line layouts.
 */
public class ListViewWrapper extends ViewWrapper<ListView> {
    @Override
    protected ListView createView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean accepts(View v) {
        return v instanceof ListView;
    }

    @Override
    public void innerInitialize(final BA ba, String eventName, boolean keepOldObject) {
        super.innerInitialize(ba, eventName, keepOldObject);
        ListView lv = getObject();
        adapter();
        final String ev = this.eventName;
        if (ba == null || ev.length() == 0)
            return;
        if (ba.subExists(ev + "_itemclick")) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ba.raiseEvent(parent, ev + "_itemclick", position, ((Adapter) parent.getAdapter()).items.get(position).value);
                }
            });
        }
        if (ba.subExists(ev + "_itemlongclick")) {
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ba.raiseEvent(parent, ev + "_itemlongclick", position, ((Adapter) parent.getAdapter()).items.get(position).value);
                    return true;
                }
            });
        }
    }

    /** The rows and the template live in the adapter, so every wrapper of the same ListView shares them. */
    private Adapter adapter() {
        ListView lv = getObject();
        if (lv.getAdapter() instanceof Adapter)
            return (Adapter) lv.getAdapter();
        Adapter a = new Adapter(lv.getContext());
        lv.setAdapter(a);
        return a;
    }

    /** The shared row template; changes apply to rows added afterwards. */
    public TwoLinesAndBitmapLayout getTwoLinesAndBitmap() {
        return adapter().template;
    }

    /** Appends a row; returnValue comes back unchanged as the value of the item click events. */
    public void AddTwoLinesAndBitmap2(CharSequence text1, CharSequence text2, Bitmap bitmap, Object returnValue) {
        Adapter a = adapter();
        Item it = new Item();
        it.value = returnValue;
        it.row = a.template.createRow(getObject().getContext(), text1, text2, bitmap);
        a.items.add(it);
        a.notifyDataSetChanged();
    }

    public void Clear() {
        Adapter a = adapter();
        a.items.clear();
        a.notifyDataSetChanged();
    }

    /** The template of two-lines-and-bitmap rows (B4A's TwoLinesAndBitmap layout). */
    public static class TwoLinesAndBitmapLayout {
        public LabelWrapper Label = new LabelWrapper();
        public LabelWrapper SecondLabel = new LabelWrapper();
        public ImageViewWrapper ImageView = new ImageViewWrapper();
        int itemHeight;

        TwoLinesAndBitmapLayout(Context c) {
            float d = BALayout.getDeviceScale();
            itemHeight = Math.round(60 * d);
            Label.setObject(label(c, 18, 0xFF000000));
            Label.SetLayout(Math.round(65 * d), Math.round(5 * d), BALayout.LayoutParams.MATCH_PARENT, Math.round(30 * d));
            SecondLabel.setObject(label(c, 14, 0xFF808080));
            SecondLabel.SetLayout(Math.round(65 * d), Math.round(35 * d), BALayout.LayoutParams.MATCH_PARENT, Math.round(20 * d));
            ImageView iv = new ImageView(c);
            iv.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
            ImageView.setObject(iv);
            ImageView.SetLayout(Math.round(5 * d), Math.round(5 * d), Math.round(50 * d), Math.round(50 * d));
        }

        private static TextView label(Context c, float size, int color) {
            TextView t = new TextView(c);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            t.setTextColor(color);
            t.setSingleLine(true);
            t.setGravity(android.view.Gravity.CENTER_VERTICAL);
            return t;
        }

        /** A row laid out from the template's current layout params and properties. */
        View createRow(Context c, CharSequence text1, CharSequence text2, Bitmap bitmap) {
            BALayout row = new BALayout(c);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            ImageView iv = new ImageView(c);
            copyView(ImageView.getObject(), iv);
            iv.setScaleType(ImageView.getObject().getScaleType());
            iv.setImageBitmap(bitmap);
            row.addView(iv, copyParams(ImageView.getObject()));
            TextView t1 = new TextView(c), t2 = new TextView(c);
            copyText(Label.getObject(), t1);
            t1.setText(text1);
            row.addView(t1, copyParams(Label.getObject()));
            copyText(SecondLabel.getObject(), t2);
            t2.setText(text2);
            row.addView(t2, copyParams(SecondLabel.getObject()));
            return row;
        }

        private static BALayout.LayoutParams copyParams(View v) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof BALayout.LayoutParams) {
                BALayout.LayoutParams b = (BALayout.LayoutParams) lp;
                return new BALayout.LayoutParams(b.left, b.top, b.width, b.height);
            }
            return new BALayout.LayoutParams(0, 0, lp == null ? BALayout.LayoutParams.WRAP_CONTENT : lp.width, lp == null ? BALayout.LayoutParams.WRAP_CONTENT : lp.height);
        }

        private static void copyView(View from, View to) {
            Drawable bg = from.getBackground();
            if (bg != null && bg.getConstantState() != null)
                to.setBackground(bg.getConstantState().newDrawable().mutate());
            to.setEnabled(from.isEnabled());
            to.setPadding(from.getPaddingLeft(), from.getPaddingTop(), from.getPaddingRight(), from.getPaddingBottom());
            to.setVisibility(from.getVisibility());
        }

        private static void copyText(TextView from, TextView to) {
            copyView(from, to);
            to.setTextSize(TypedValue.COMPLEX_UNIT_PX, from.getTextSize());
            to.setTextColor(from.getTextColors());
            to.setTypeface(from.getTypeface());
            to.setGravity(from.getGravity());
            to.setMaxLines(from.getMaxLines());
            if (from.getMaxLines() == 1)
                to.setSingleLine(true);
            to.setEllipsize(from.getEllipsize());
        }
    }

    private static final class Item {
        Object value;
        View row;
    }

    private static final class Adapter extends BaseAdapter {
        final ArrayList<Item> items = new ArrayList<Item>();
        final TwoLinesAndBitmapLayout template;

        Adapter(Context c) {
            template = new TwoLinesAndBitmapLayout(c);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position).value;
        }

        public long getItemId(int position) {
            return position;
        }

        /** Rows keep their own views (each has its own bitmap), so they are never recycled. */
        @Override
        public int getItemViewType(int position) {
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = items.get(position).row;
            if (row.getParent() instanceof ViewGroup && row.getParent() != parent)
                ((ViewGroup) row.getParent()).removeView(row);
            return row;
        }
    }
}

// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.TextViewWrapper (not served by any registry):
// the shared text members of LabelWrapper, ButtonWrapper and EditTextWrapper.
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public abstract class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {
    @Override
    protected boolean accepts(View v) {
        return v instanceof TextView;
    }

    public String getText() {
        return String.valueOf(getObject().getText());
    }

    public void setText(CharSequence text) {
        getObject().setText(text);
    }

    /** Text size in sp (the unit setTextSize takes). */
    public float getTextSize() {
        T v = getObject();
        return v.getTextSize() / textScale(v);
    }

    public void setTextSize(float size) {
        getObject().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(int argb) {
        getObject().setTextColor(argb);
    }

    public void setGravity(int gravity) {
        getObject().setGravity(gravity);
    }

    public void setSingleLine(boolean single) {
        getObject().setSingleLine(single);
    }

    public void setTypeface(Typeface typeface) {
        getObject().setTypeface(typeface);
    }

    /** px per sp for this view's context. */
    @SuppressWarnings("deprecation")
    static float textScale(View v) {
        float s = v.getResources().getDisplayMetrics().scaledDensity;
        return s > 0 ? s : 1f;
    }
}

// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.drawable.ColorDrawable (not served by any
// registry): a rounded-rectangle drawable.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ColorDrawable extends AbsObjectWrapper<Drawable> {
    /** Creates a NEW GradientDrawable on every call (drawables handed out earlier stay unchanged). */
    public void Initialize2(int argb, int cornerRadius, int borderWidth, int borderColor) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(argb);
        d.setCornerRadius(cornerRadius);
        d.setStroke(borderWidth, borderColor);
        setObject(d);
    }
}

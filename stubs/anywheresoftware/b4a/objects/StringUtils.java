// Stand-in for the B4A library class anywheresoftware.b4a.objects.StringUtils (not served by any registry):
// text helpers.
package anywheresoftware.b4a.objects;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {
    /**
     * Height in px the text needs when wrapped at the TextView's current width (its layout-param width,
     * usable before a layout pass) with its paint, line spacing and padding.
     */
    public int MeasureMultilineTextHeight(TextView textView, CharSequence text) {
        int width = ViewWrapper.widthOf(textView) - textView.getPaddingLeft() - textView.getPaddingRight();
        if (text == null)
            text = "";
        StaticLayout sl = StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), Math.max(1, width))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
        return sl.getHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
    }
}

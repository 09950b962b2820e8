// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ButtonWrapper (not served by any registry):
// a wrapper over android.widget.Button.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

public class ButtonWrapper extends TextViewWrapper<Button> {
    @Override
    protected Button createView(Context context) {
        return new Button(context);
    }

    @Override
    protected boolean accepts(View v) {
        return v instanceof Button;
    }

    /**
     * Solid background colour. When the button already has a rounded drawable background (set with
     * setBackground from ColorDrawable.Initialize2), the drawable is kept and the colour goes to the
     * text instead: mymenu/mypopup set Color = their "btnTextColour" after a rounded light background,
     * and replacing the background would give unreadable buttons (spec section 7, point 1).
     */
    @Override
    public void setColor(int argb) {
        if (getObject().getBackground() instanceof GradientDrawable)
            getObject().setTextColor(argb);
        else
            super.setColor(argb);
    }
}

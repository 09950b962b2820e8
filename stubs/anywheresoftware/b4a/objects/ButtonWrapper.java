// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ButtonWrapper (not served by any registry):
// a wrapper over android.widget.Button.
package anywheresoftware.b4a.objects;

import android.content.Context;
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
}

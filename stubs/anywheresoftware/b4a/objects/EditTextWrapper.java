// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.EditTextWrapper (not served by any registry):
// a wrapper over android.widget.EditText.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    @Override
    protected EditText createView(Context context) {
        return new EditText(context);
    }

    @Override
    protected boolean accepts(View v) {
        return v instanceof EditText;
    }
}

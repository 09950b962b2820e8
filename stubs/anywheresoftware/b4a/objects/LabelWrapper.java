// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.LabelWrapper (not served by any registry):
// a wrapper over android.widget.TextView (designer Labels).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.TextView;

public class LabelWrapper extends TextViewWrapper<TextView> {
    @Override
    protected TextView createView(Context context) {
        return new TextView(context);
    }
}

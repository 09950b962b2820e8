// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ConcreteViewWrapper (not served by any
// registry): a wrapper over any android.view.View.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
    @Override
    protected View createView(Context context) {
        return new View(context);
    }
}

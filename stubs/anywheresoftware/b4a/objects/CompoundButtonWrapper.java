// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.CompoundButtonWrapper (not served by any
// registry): its CheckBoxWrapper, a wrapper over android.widget.CheckBox.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

public class CompoundButtonWrapper {
    public static class CheckBoxWrapper extends TextViewWrapper<CheckBox> {
        @Override
        protected CheckBox createView(Context context) {
            return new CheckBox(context);
        }

        @Override
        protected boolean accepts(View v) {
            return v instanceof CheckBox;
        }

        public boolean getChecked() {
            return getObject().isChecked();
        }

        public void setChecked(boolean checked) {
            getObject().setChecked(checked);
        }
    }
}

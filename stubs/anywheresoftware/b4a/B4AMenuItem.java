// Stand-in for the B4A runtime class anywheresoftware.b4a.B4AMenuItem (not served by any registry).
package anywheresoftware.b4a;

public class B4AMenuItem {
    public CharSequence title;
    public android.graphics.drawable.Drawable drawable;
    public String eventName;
    public boolean addToBar;
}

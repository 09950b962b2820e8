// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.constants.Gravity (not served by any
// registry): android.view.Gravity values.
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
    public static final int CENTER_VERTICAL = 16;
    public static final int FILL = 119;
    public static final int RIGHT = 5;

    public Gravity() {
    }
}

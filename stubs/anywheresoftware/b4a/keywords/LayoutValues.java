// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.LayoutValues (not served by any registry):
// the size (px) and scale of the panel a layout is loaded into, handed to the designer scripts.
package anywheresoftware.b4a.keywords;

public class LayoutValues {
    public int Width;
    public int Height;
    public float Scale;
}

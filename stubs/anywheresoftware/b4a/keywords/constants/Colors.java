// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.constants.Colors (not served by any
// registry): ARGB colour constants and builders (android.graphics.Color values).
package anywheresoftware.b4a.keywords.constants;

public class Colors {
    public static final int Black = 0xFF000000;
    public static final int Gray = 0xFF888888;
    public static final int LightGray = 0xFFCCCCCC;
    public static final int Transparent = 0x00000000;
    public static final int White = 0xFFFFFFFF;

    public Colors() {
    }

    public static int ARGB(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int RGB(int r, int g, int b) {
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}

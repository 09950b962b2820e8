// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.constants.TypefaceWrapper (not served by
// any registry): typefaces, including the icon fonts shipped as assets b4x_fontawesome.otf (FontAwesome 4)
// and b4x_materialicons.ttf (Material Icons).
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import anywheresoftware.b4a.BA;

public class TypefaceWrapper {
    public static final Typeface DEFAULT_BOLD = Typeface.DEFAULT_BOLD;
    private static Typeface fontAwesome, materialIcons;

    public TypefaceWrapper() {
    }

    public static Typeface getFONTAWESOME() {
        if (fontAwesome == null)
            fontAwesome = load("b4x_fontawesome.otf");
        return fontAwesome != null ? fontAwesome : Typeface.DEFAULT;
    }

    public static Typeface getMATERIALICONS() {
        if (materialIcons == null)
            materialIcons = load("b4x_materialicons.ttf");
        return materialIcons != null ? materialIcons : Typeface.DEFAULT;
    }

    /** The font from the assets, or null when it is missing or unreadable (the getters then give Typeface.DEFAULT). */
    private static Typeface load(String asset) {
        try {
            if (BA.applicationContext != null)
                return Typeface.createFromAsset(BA.applicationContext.getAssets(), asset);
        } catch (RuntimeException e) {
            BA.LogInfo("Typeface " + asset + " not loaded: " + e);
        }
        return null;
    }
}

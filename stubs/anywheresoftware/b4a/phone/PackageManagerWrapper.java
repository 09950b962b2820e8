// Stand-in for the B4A Phone library class anywheresoftware.b4a.phone.PackageManagerWrapper (not served by any registry).
package anywheresoftware.b4a.phone;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.BA;

/** PackageManager helpers over BA.applicationContext. */
public class PackageManagerWrapper {

    private static PackageManager pm() {
        return BA.applicationContext.getPackageManager();
    }

    public Drawable GetApplicationIcon(String packageName) throws PackageManager.NameNotFoundException {
        return pm().getApplicationIcon(packageName);
    }

    public String GetApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        return String.valueOf(pm().getApplicationLabel(pm().getApplicationInfo(packageName, 0)));
    }

    /** PackageInfo.versionName of the installed package. */
    public String GetVersionName(String packageName) throws PackageManager.NameNotFoundException {
        return pm().getPackageInfo(packageName, 0).versionName;
    }
}

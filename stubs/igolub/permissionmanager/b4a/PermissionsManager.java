// Stand-in for the third-party B4A library class igolub.permissionmanager.b4a.PermissionsManager
// (not served by any registry).
package igolub.permissionmanager.b4a;

import android.content.pm.PackageManager;
import android.os.Process;

import anywheresoftware.b4a.BA;

/** Runtime permission checks against BA.applicationContext. */
public class PermissionsManager {

    /** true when permission is granted to this process. */
    public boolean CheckPermission(String permission) {
        return BA.applicationContext.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}

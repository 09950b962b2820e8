// Stand-in for the B4A FirebaseAnalytics library class anywheresoftware.b4a.objects.FirebaseAnalyticsWrapper
// (Firebase Analytics is not served on Maven Central): a plain stand-in that records nothing.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class FirebaseAnalyticsWrapper {

    /** Only logs: there is no analytics backend in this stand-in. */
    public void Initialize() {
        BA.LogInfo("FirebaseAnalytics (stand-in): Initialize, no analytics collected.");
    }
}

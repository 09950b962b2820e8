// Stand-in for the B4A runtime interface anywheresoftware.b4a.B4AClass (not served by any registry).
package anywheresoftware.b4a;

public interface B4AClass {
    /** Base of the project's classes: `ba` is created by their _initialize. */
    abstract class ImplB4AClass implements B4AClass {
        public BA ba;

        public BA getBA() {
            return ba;
        }

        /** The BA of the activity that owns this instance when there is one, else the instance's own. */
        public BA getActivityBA() {
            if (ba == null)
                return null;
            BA.SharedProcessBA s = ba.sharedProcessBA;
            BA a = s.activityBA == null ? null : s.activityBA.get();
            return a != null ? a : ba;
        }

        public boolean IsInitialized() {
            return ba != null;
        }
    }
}

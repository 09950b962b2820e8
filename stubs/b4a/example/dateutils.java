// Stand-in for the B4A DateUtils library code module b4a.example.dateutils (not served by any registry):
// only the members the app calls.
package b4a.example;

import anywheresoftware.b4a.BA;

public class dateutils {

    public static String _process_globals() throws Exception {
        return "";
    }

    /** Unix time (seconds) to ticks (milliseconds). */
    public static long _unixtimetoticks(BA ba, long unixSeconds) throws Exception {
        return unixSeconds * 1000L;
    }
}

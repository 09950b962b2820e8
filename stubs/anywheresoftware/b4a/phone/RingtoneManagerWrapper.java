// Stand-in for the B4A Phone library class anywheresoftware.b4a.phone.RingtoneManagerWrapper (not served by any registry).
package anywheresoftware.b4a.phone;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import anywheresoftware.b4a.BA;

/** Default sounds through android.media.RingtoneManager / Ringtone. */
public class RingtoneManagerWrapper {
    public static final int TYPE_RINGTONE = RingtoneManager.TYPE_RINGTONE;

    /** URI string of the default sound of that type. */
    public String GetDefault(int type) {
        Uri u = RingtoneManager.getActualDefaultRingtoneUri(BA.applicationContext, type);
        if (u == null)
            u = RingtoneManager.getDefaultUri(type);
        return String.valueOf(u);
    }

    /** Starts playing uri and returns the android.media.Ringtone handle. */
    public Object Play(BA ba, String uri) {
        Ringtone r = RingtoneManager.getRingtone(BA.applicationContext, Uri.parse(uri));
        if (r == null)
            throw new RuntimeException("Ringtone not available: " + uri);
        r.play();
        return r;
    }

    /** Stops a handle returned by Play; anything else is ignored. */
    public void Stop(Object handle) {
        if (handle instanceof Ringtone)
            ((Ringtone) handle).stop();
    }
}

// Stand-in for the B4A Phone library class anywheresoftware.b4a.phone.Phone (not served by any registry).
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import anywheresoftware.b4a.BA;

/** Device helpers over BA.applicationContext. */
public class Phone {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Settings.Global AIRPLANE_MODE_ON != 0. */
    public static boolean IsAirplaneModeOn() {
        return Settings.Global.getInt(BA.applicationContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** Settings.Secure value of name (e.g. "android_id"), "" when not set. */
    public String GetSettings(String name) {
        String v = Settings.Secure.getString(BA.applicationContext.getContentResolver(), name);
        return v == null ? "" : v;
    }

    private static AudioManager audio() {
        return (AudioManager) BA.applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /** AudioManager.setRingerMode (0 silent, 1 vibrate, 2 normal); may throw without do-not-disturb access. */
    public void SetRingerMode(int mode) {
        audio().setRingerMode(mode);
    }

    public void SetVolume(int channel, int volume, boolean showUI) {
        audio().setStreamVolume(channel, volume, showUI ? AudioManager.FLAG_SHOW_UI : 0);
    }

    public int GetMaxVolume(int channel) {
        return audio().getStreamMaxVolume(channel);
    }
}

// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.Timer (not served by any
// registry): raises "<event>_tick" every interval on the main thread while enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String event;
    private long interval;
    private boolean enabled;
    private final Runnable tick = new Runnable() {
        public void run() {
            if (!enabled)
                return;
            BA.handler.postDelayed(this, interval);
            try {
                ba.raiseEvent(Timer.this, event);
            } catch (Throwable t) {
                BA.reportUncaught(t);
            }
        }
    };

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.event = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        BA.handler.removeCallbacks(tick);
        if (enabled)
            BA.handler.postDelayed(tick, interval);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setInterval(long interval) {
        this.interval = interval;
        if (enabled)
            setEnabled(true);
    }
}

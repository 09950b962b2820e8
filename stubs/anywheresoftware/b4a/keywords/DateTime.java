// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.DateTime (not served by any registry).
// Date and time patterns are process-wide: the last setDateFormat/setTimeFormat call wins for every caller.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {
    public static final long TicksPerMinute = 60000L;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public DateTime() {
    }

    /** Current time in milliseconds since the epoch. */
    public static long getNow() {
        return System.currentTimeMillis();
    }

    /** Sets the process-wide date pattern (SimpleDateFormat syntax) used by Date(). */
    public static void setDateFormat(String pattern) {
        synchronized (dateFormat) {
            dateFormat.applyPattern(pattern);
        }
    }

    /** Sets the process-wide time pattern used by Time(). */
    public static void setTimeFormat(String pattern) {
        synchronized (timeFormat) {
            timeFormat.applyPattern(pattern);
        }
    }

    /** ticks (ms) with the current date pattern, in the device time zone. */
    public static String Date(long ticks) {
        synchronized (dateFormat) {
            dateFormat.setTimeZone(java.util.TimeZone.getDefault());
            return dateFormat.format(new Date(ticks));
        }
    }

    /** ticks (ms) with the current time pattern, in the device time zone. */
    public static String Time(long ticks) {
        synchronized (timeFormat) {
            timeFormat.setTimeZone(java.util.TimeZone.getDefault());
            return timeFormat.format(new Date(ticks));
        }
    }
}

// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.NotificationWrapper (not served by any registry).
// Holds an already built android.app.Notification (setObject / AbsObjectWrapper.ConvertToWrapper, e.g. from the
// project's nb6 builder) and posts it with Notify(id).
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {

    /** Posts the wrapped notification with NotificationManager.notify(id, notification). */
    public void Notify(int id) {
        NotificationManager nm = (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, getObject());
    }
}

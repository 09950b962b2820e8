// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ServiceHelper (not served by any
// registry): service start bookkeeping, with StarterHelper making sure the starter service is
// created before any other module runs.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    private static final String FOREGROUND = "b4a_automatic_foreground";
    private final Service service;
    private boolean foreground;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }

    /** Leaves the foreground state that a background start needed. */
    public void StopAutomaticForeground() {
        if (foreground) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
            foreground = false;
        }
    }

    public static class StarterHelper {
        private static boolean starterCreated;
        private static boolean starterRequested;
        private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();
        private static final ArrayList<BA> deferred = new ArrayList<BA>();

        private static void startStarter(Context context) {
            starterRequested = true;
            try {
                Class<?> starter = Class.forName(BA.applicationContext.getPackageName() + ".starter");
                startService(context, new Intent(context, starter));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /** Starts a service; a start from the background goes through the foreground path. */
        public static void startService(Context context, Intent intent) {
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                intent.putExtra(FOREGROUND, true);
                context.startForegroundService(intent);
            }
        }

        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean unused) {
            if (starterCreated)
                return true;
            waiting.add(waitForLayout);
            startStarter(activity);
            return false;
        }

        public static boolean startFromServiceCreate(BA processBA, boolean unused) {
            if (starterCreated)
                return true;
            deferred.add(processBA);
            startStarter(processBA.context);
            return false;
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            if (starterCreated && !deferred.remove(processBA)) {
                handleStart.run();
                return true;
            }
            return false;
        }

        public static void addWaitForLayout(Runnable r) {
            if (starterCreated)
                BA.handler.post(r);
            else
                waiting.add(r);
        }

        public static void removeWaitForLayout() {
        }

        /** Called by the starter after its Service_Create: runs what waited for it. */
        public static boolean runWaitForLayouts() {
            boolean onPurpose = starterRequested || !waiting.isEmpty();
            starterCreated = true;
            for (Runnable r : waiting)
                BA.handler.post(r);
            waiting.clear();
            return onPurpose;
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
            IntentWrapper w = new IntentWrapper();
            if (intent == null)
                return w;
            if (intent.getBooleanExtra(FOREGROUND, false) && !helper.foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) helper.service.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel("service", "Service", NotificationManager.IMPORTANCE_LOW));
                helper.service.startForeground(1, new Notification.Builder(helper.service, "service")
                        .setSmallIcon(android.R.drawable.stat_notify_sync).build());
                helper.foreground = true;
            }
            Intent inner = intent.getParcelableExtra("b4a_internal_intent");
            w.setObject(inner != null ? inner : intent);
            return w;
        }

        public static void startServiceFromReceiver(Context context, Intent serviceIntent, boolean isStarter, Class<?> baClass) {
            if (isStarter)
                starterRequested = true;
            startService(context, serviceIntent);
        }
    }
}

/*
 * Robolectric tests of what the app posts to NotificationManager and what tapping or receiving it
 * does. An ordinary device event gives a plain notification that opens the device screen on its
 * event list. An event whose qualifier is insistent uses the full-screen channel, opens the alarm
 * screen and rings until stopped or left. Other tests pin the channels created at start, the badge
 * sum over all devices, and the wake and session notifications. The last test delivers a push body
 * through firebasemessaging from a local RelayServer, and the event it carries must reach the
 * logged-in device.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.FirebaseNotificationsService;
import server.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Only the "alarma" qualifier is insistent, so "abierta" gives a plain notification and
     * "alarma" the alarm path.
     */
    static final String CASA = "{\"alias\":\"Casa\",\"id\":\"casa01\",\"parameters\":{\"puerta\":{\"alias\":\"Puerta\",\"qualifiers\":"
            + "{\"abierta\":{\"alias\":\"Abierta\"},\"alarma\":{\"alias\":\"Alarma\",\"insistent\":true}}}}}";

    static NotificationManager nm() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification only() {
        // Exactly one notification must be posted, so a duplicate or a stray one fails the test
        // here.
        List<Notification> all = shadowOf(nm()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    static Intent tap(Notification n) {
        // The Intent stored in the content PendingIntent is what a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static AppHost launchWithCasa() throws Exception {
        StartTest.writeDevice("0", CASA);
        return new AppHost().launch();
    }

    static void receive(String message) throws Exception {
        ((device) ler._devicelist.Get(0))._receive(message);
    }

    @Test
    public void deviceEventPostsNotificationThatOpensTheDeviceOnEventos() throws Exception {
        AppHost host = launchWithCasa();
        receive("[event]\npuerta:1,abierta");
        host.pump();
        Notification n = only();
        assertEquals("Casa", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Puerta: Abierta", n.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent stands in for a tap, and pump lets the activity start.
        n.contentIntent.send();
        host.pump();
        assertEquals(activity_device.class, host.current().getClass());
        assertTrue(host.screenText().contains("Casa"));
        assertTrue(host.<View>view("listEvents").isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void insistentEventRingsOnTheAlarmScreenUntilStoppedOrLeft() throws Exception {
        ((AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppHost host = launchWithCasa();
        // The ts row comes before the puerta row, and qualifier alarma is insistent.
        receive("[event]\nts:1700000000\npuerta:2,alarma");
        host.pump();
        assertEquals("important_fullscreen_nobadge", only().getChannelId());
        assertEquals(activity_impnot.class, host.current().getClass());
        assertTrue(host.screenText().contains("Casa\nAlerta"));
        assertTrue(host.screenText().contains("Puerta: Alarma"));
        // the unread event's image is shown as it is, neither faded nor with the badge
        assertTrue(host.screenText().contains("[NO LE\u00cdDO]"));
        Bitmap shown = ((BitmapDrawable) host.<ImageView>view("imgEvento").getDrawable()).getBitmap();
        // icon_qualifier.png's blue, at its centre and where the badge goes
        assertEquals(0xFF1E88E5, shown.getPixel(Common.DipToCurrent(22), Common.DipToCurrent(22)));
        assertEquals(0xFF1E88E5, shown.getPixel(Common.DipToCurrent(38), Common.DipToCurrent(11)));
        // soundmanager._rtp holds the Ringtone that is playing; it is read again after each event
        // because a new one can replace it.
        Ringtone r = (Ringtone) soundmanager._rtp;
        assertTrue(r.isPlaying());
        // The stop button must silence it and clear activity_impnot._flagevent.
        host.view("btnDetener").performClick();
        assertFalse(r.isPlaying());
        assertFalse(activity_impnot._flagevent);

        // A second alarm, stamped 60 seconds later, rings again, and leaving with back must also
        // stop it.
        receive("[event]\nts:1700000060\npuerta:2,alarma");
        host.pump();
        r = (Ringtone) soundmanager._rtp;
        assertTrue(r.isPlaying());
        host.back();
        assertFalse(r.isPlaying());
    }

    @Test
    public void startCreatesTheSixChannelsWithBadgeOnlyForUnreadEvents() {
        new AppHost().answer(DialogResponse.POSITIVE).launch();
        TreeSet<String> got = new TreeSet<>();
        for (NotificationChannel c : nm().getNotificationChannels())
            got.add(c.getId() + ":" + c.getImportance() + (c.canShowBadge() ? " badge" : ""));
        assertEquals("[badge_native:2 badge, default_native_nobadge:3, high_importance_channel:4, "
                + "important_fullscreen_nobadge:4, session_native_nobadge:2, wake_native_nobadge:3]", got.toString());
    }

    @Test
    public void badgeCountAddsUnreadEventsOfAllDevicesAndClearsTheBadgeEntry() throws Exception {
        // Device A has 2 unread events and B has 3, so the sum must be 5; read events are not
        // counted.
        StartTest.writeDevice("0", "{\"alias\":\"A\",\"eventList\":[{\"status\":\"unread\"},{\"status\":\"read\"},{\"status\":\"unread\"}]}");
        StartTest.writeDevice("1", "{\"alias\":\"B\",\"eventList\":[{\"status\":\"unread\"},{\"status\":\"unread\"},{\"status\":\"unread\"}]}");
        // A notification posted on badge_native before launch must be cancelled by the start-up
        // badge update.
        nm().notify(9201, new Notification.Builder(AppHost.app(), "badge_native").build());
        new AppHost().launch();
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("B4A");
        int i = 0;
        // The count is logged on the line after "noti.calculateBadgeNumber"; if that line never
        // appears, the loop runs past the end and the test fails.
        while (!log.get(i).msg.equals("noti.calculateBadgeNumber"))
            i++;
        assertEquals("5", log.get(i + 1).msg);
        assertNull(shadowOf(nm()).getNotification(9201));
    }

    @Test
    public void wakeAndSessionNotificationsOpenTheirScreensAndClear() throws Exception {
        new AppHost().answer(DialogResponse.POSITIVE).launch();
        // The wake notification uses id 9101, and linker._newdata must cancel it.
        notificationmanager._showwakenotification(starter.processBA);
        Notification n = only();
        assertEquals("Recibiendo evento...", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(main.class.getName(), tap(n).getComponent().getClassName());
        linker._newdata("{}");
        assertNull(shadowOf(nm()).getNotification(9101));

        // The session notification uses id 9001, and _updatesessionstate must remove it.
        notificationmanager._showsessionnotification(starter.processBA);
        n = shadowOf(nm()).getNotification(9001);
        assertEquals("LartApp sin sesi\u00f3n", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity_cloud_login.class.getName(), tap(n).getComponent().getClassName());
        notificationmanager._updatesessionstate(starter.processBA);
        assertNull(shadowOf(nm()).getNotification(9001));
    }

    @Test
    public void whenTheNativeBuilderFailsNb6PostsANotificationOpeningTheDevice() throws Exception {
        new AppHost().answer(DialogResponse.POSITIVE).launch();
        // The arguments are icon, title, text, tag and a last string; the tag must come back as
        // the Notification_Tag extra of the tap intent.
        notificationmanager._pushsimplenotification(starter.processBA, Common.LoadBitmap(Common.File.getDirAssets(), "icon_app.png"),
                "Casa", "Puerta: Abierta", "Casa", "sin_pantalla");
        Notification n = only();
        assertEquals("default", n.getChannelId());
        assertEquals("Puerta: Abierta", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(activity_device.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("Casa", tap(n).getStringExtra("Notification_Tag"));
    }

    @Test
    public void pushBodyWithAMsggetReachesTheDeviceOfTheLoggedInAccount() throws Exception {
        // A local relay holds the account the saved config logs into, and the finally block
        // disconnects and stops it so later tests start clean.
        RelayServer relay = new RelayServer();
        relay.register("ana@casa.com", "k1");
        CloudTest.startRelay(relay);
        try {
            // ANDROID_ID and the stored user feed the topic list below, where the user is
            // lowercased and "@" is written as "AT".
            Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
            Files.writeString(new File(AppHost.app().getFilesDir(), "config.json").toPath(), "{\"user\":\"Ana@casa.com\",\"password\":\"k1\"}");
            // until waits for the login to finish, since the push is handled only for a logged-in
            // account.
            AppHost host = launchWithCasa().until(() -> linker._islogged);
            Bundle data = new Bundle();
            // "from" is the device id, so the msgget content is given to the device whose id is
            // casa01.
            data.putString("body", "{\"msgget\":{\"from\":\"casa01\",\"content\":\"[event]\\npuerta:1,abierta\",\"uid\":\"u1\"}}");
            AppHost.app().startService(new Intent(AppHost.app(), firebasemessaging.class).putExtra(FirebaseNotificationsService.DATA_EXTRA, data));
            host.pump();
            assertEquals("Puerta: Abierta", only().extras.getString(Notification.EXTRA_TEXT));
            assertEquals("[general, a1b2c3, anaATcasa.com]", FirebaseNotificationsService.FirebaseMessageWrapper.getTopics().toString());
            String log = Files.readString(new File(AppHost.app().getFilesDir(), "fcm-debug.log").toPath());
            // The debug log must start with a timestamped Service_Create line and later record
            // that the body was forwarded.
            assertTrue(log, log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Service_Create\n.*MessageArrived forwarding body.*"));
        } finally {
            linker._tcp._disconnect();
            relay.stop();
        }
    }
}

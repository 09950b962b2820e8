/*
 * Checks the app's start under Robolectric, each test through a fresh AppHost. The first test
 * follows launch to activity_devices_list with the starter, linker and firebasemessaging services
 * present. The second test writes device folders under files/client before launch and reads the
 * rows back from the screen. The third test finds the alarm that starter sets to start itself
 * again.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import anywheresoftware.b4a.keywords.constants.DialogResponse;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsThroughMainAndStarterToTheEmptyDeviceList() {
        AppHost host = new AppHost();
        String[] notice = new String[1];
        // The one-slot array lets the lambda store the dialog text, because a lambda may only
        // capture effectively final locals.
        host.beforeAnswer = () -> notice[0] = AppHost.dialogText();
        host.answer(DialogResponse.POSITIVE).launch();
        assertEquals(activity_devices_list.class, host.current().getClass());
        assertNotNull(host.service(starter.class));
        assertNotNull(host.service(linker.class));
        assertNotNull(host.service(firebasemessaging.class));
        assertTrue(host.screenText().contains("LartApp"));
        assertTrue(notice[0].startsWith("\u00a1Vaya!"));
    }

    /** Writes a device folder as the app keeps it: client/<n>/data.json. */
    static void writeDevice(String folder, String json) throws Exception {
        // The mkdirs result is not checked; if the folder cannot be made, the write below throws
        // and fails the test.
        File dir = new File(AppHost.app().getFilesDir(), "client/" + folder);
        dir.mkdirs();
        Files.writeString(new File(dir, "data.json").toPath(), json);
    }

    @Test
    public void listsDevicesFoundUnderClient() throws Exception {
        // The first device has a phone and an empty id, the second the reverse; the rows expected
        // below show Tel: for the first and ID: for the second.
        writeDevice("0", "{\"alias\":\"Casa\",\"phone\":\"+5491112345678\",\"id\":\"\",\"access\":\"sms\"}");
        writeDevice("1", "{\"alias\":\"Oficina\",\"phone\":\"\",\"id\":\"ofi01\"}");
        AppHost host = new AppHost().launch();
        ListView list = host.view("lista");
        assertEquals(2, list.getAdapter().getCount());
        String rows = host.screenText();
        assertTrue(rows, rows.contains("Casa\nTel: +5491112345678"));
        assertTrue(rows, rows.contains("Oficina\nID: ofi01"));
    }

    @Test
    public void starterSchedulesItsNextStartFifteenMinutesOn() {
        // Read before launch, so the delay below also includes launch time. The window [900000,
        // 905000) ms allows up to 5 s for that.
        long before = System.currentTimeMillis();
        new AppHost().answer(DialogResponse.POSITIVE).launch();
        AlarmManager am = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm's PendingIntent must target the starter_BR receiver nested in starter.
        assertEquals(starter.starter_BR.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        long delay = alarm.triggerAtTime - before;
        assertTrue("delay " + delay, delay >= 15 * 60000 && delay < 15 * 60000 + 5000);
    }
}

/*
 * Tests of the app's permission gate and of its requests for the settings-only permissions.
 * checkWithout sets all six conditions on every call, three runtime permissions, the
 * write-settings app-op, overlay drawing and the battery-optimization exemption, leaving out only
 * the one chosen, so no state carries over from the previous call. _checkpermissions must be true,
 * and set _permissionsok, only when all six hold. Each request method must send an intent for its
 * settings screen with this package as data.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Process;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import anywheresoftware.b4a.keywords.constants.DialogResponse;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * Indexes 0 to 2 are these runtime permissions, and checkWithout uses 3, 4 and 5 for write
     * settings, overlay and battery optimization.
     */
    static final String[] RUNTIME = {"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS",
            "android.permission.POST_NOTIFICATIONS"};

    /** Grants every permission the app needs except number `off` (-1: none left out), then checks. */
    static boolean checkWithout(int off) throws Exception {
        ShadowApplication sa = shadowOf(AppHost.app());
        for (int i = 0; i < RUNTIME.length; i++)
            if (i == off)
                sa.denyPermissions(RUNTIME[i]);
            else
                sa.grantPermissions(RUNTIME[i]);
        // MODE_ERRORED is the denied state for write settings, and MODE_ALLOWED the granted one.
        shadowOf((AppOpsManager) AppHost.app().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), AppHost.app().getPackageName(), off == 3 ? AppOpsManager.MODE_ERRORED : AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(off != 4);
        shadowOf((PowerManager) AppHost.app().getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(AppHost.app().getPackageName(), off != 5);
        return permissions._checkpermissions(starter.processBA);
    }

    @Test
    public void checkIsTrueOnlyWithEveryPermissionGranted() throws Exception {
        new AppHost().answer(DialogResponse.POSITIVE).launch();
        assertTrue(checkWithout(-1));
        assertTrue(permissions._permissionsok);
        // Each of the six conditions alone must make the check false and reset _permissionsok,
        // even right after a passing check.
        for (int i = 0; i < 6; i++) {
            assertFalse("without " + i, checkWithout(i));
            assertFalse(permissions._permissionsok);
        }
    }

    @Test
    public void requestsOpenTheSettingsScreensForThisApp() throws Exception {
        AppHost host = new AppHost().answer(DialogResponse.POSITIVE).launch();
        permissions._requestwritesettingspermission(starter.processBA);
        permissions._requestoverlaypermission(starter.processBA);
        permissions._requestignorebatteryoptimizationpermission(starter.processBA);
        host.pump();
        TreeSet<String> got = new TreeSet<>();
        // host.external holds the intents sent outside the app, and the TreeSet makes the check
        // independent of request order.
        for (Intent i : host.external)
            got.add(i.getAction() + " " + i.getDataString());
        assertEquals("[android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:com.cyvobex.lartappnet, "
                + "android.settings.action.MANAGE_OVERLAY_PERMISSION package:com.cyvobex.lartappnet, "
                + "android.settings.action.MANAGE_WRITE_SETTINGS package:com.cyvobex.lartappnet]", got.toString());
    }
}

/*
 * Tests the update check and install flow against a local UpdateServer that announces a version
 * and serves the file at APK. launch starts the server (unless given null), sets whether package
 * installs may be requested, answers the first dialog and polls until starter._upgrader._ready.
 * The tests then open the upgrade screen through imgIcon and watch the intents that the host
 * collects in external. @After stops the server, so each test starts its own.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.keywords.constants.DialogResponse;
import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * A build output file stands in for the package; only its byte length is compared with what
     * the installer receives.
     */
    private static final String APK = "target/aapt/resources.ap_";
    private UpdateServer server;
    private AppHost host;

    @After
    public void stopServer() {
        // This stays null when a test runs with no server at all.
        if (server != null)
            server.stop();
    }

    /** Starts the app (version 4.0.0) with the update server at that version (none when null) and waits for the check. */
    private void launch(String version, boolean canInstall) throws Exception {
        if (version != null)
            server = new UpdateServer(version, APK);
        host = new AppHost();
        // Set before launch, so the install permission is already in this state when the app
        // checks it.
        shadowOf(AppHost.app().getPackageManager()).setCanRequestPackageInstalls(canInstall);
        host.answer(DialogResponse.POSITIVE).launch();
        host.until(() -> starter._upgrader._ready);
    }

    private void openUpgradeScreen() {
        host.view("imgIcon").performClick();
        // Lets the started activity come up before current() is checked.
        host.pump();
        assertEquals(activity_upgrade.class, host.current().getClass());
    }

    private Intent installer() throws InterruptedException {
        host.until(() -> host.external.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        // The filter repeats the wait's condition to fetch the first matching intent.
        return host.external.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
    }

    @Test
    public void newerVersionIsAnnouncedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        launch("4.1", true);
        assertEquals(View.VISIBLE, host.view("topBarAlert").getVisibility());
        openUpgradeScreen();
        String screen = host.screenText();
        assertTrue(screen, screen.contains("Versi\u00f3n instalada: 4.0.0\nVersi\u00f3n disponible: 4.1\nHay una nueva versi\u00f3n disponible."));
        host.view("btnUpgrade").performClick();
        Intent i = installer();
        assertEquals("application/vnd.android.package-archive", i.getType());
        // Reading the intent's URI through the content resolver and matching the file's length
        // shows that the whole file was downloaded and handed over.
        byte[] served = AppHost.app().getContentResolver().openInputStream(i.getData()).readAllBytes();
        assertEquals(new File(APK).length(), served.length);
        assertTrue(host.screenText().contains("Instalador abierto. Confirme la instalaci\u00f3n en Android."));
    }

    @Test
    public void sameVersionSaysTheAppIsUpToDate() throws Exception {
        launch("4.0.0", true);
        assertEquals(View.GONE, host.view("topBarAlert").getVisibility());
        openUpgradeScreen();
        assertTrue(host.screenText().contains("La app est\u00e1 actualizada."));
    }

    @Test
    public void serverDownEndsTheCheckInItsErrorState() throws Exception {
        // With no server, the check ends with _error set and a non-empty _lasterror, and the
        // screen shows 0 as the available version.
        launch(null, true);
        assertTrue(starter._upgrader._error);
        assertTrue(starter._upgrader._lasterror.length() > 0);
        openUpgradeScreen();
        assertTrue(host.screenText().contains("Versi\u00f3n disponible: 0\n"));
    }

    @Test
    public void replyWithoutAVersionEndsTheCheck() throws Exception {
        // Made here, because launch(null, ...) starts no server of its own: a server that replies
        // without a version gives "no disponible" and the up-to-date text.
        server = new UpdateServer(null, APK);
        launch(null, true);
        openUpgradeScreen();
        assertTrue(host.screenText().contains("Versi\u00f3n disponible: no disponible\nLa app est\u00e1 actualizada."));
    }

    @Test
    public void missingInstallPermissionOpensItsSettingsAndInstallsOnReturn() throws Exception {
        launch("4.1.0", false);
        openUpgradeScreen();
        host.view("btnUpgrade").performClick();
        host.until(() -> host.external.stream().anyMatch(i -> "android.settings.MANAGE_UNKNOWN_APP_SOURCES".equals(i.getAction())
                && "package:com.cyvobex.lartappnet".equals(i.getDataString())));
        assertTrue(host.screenText().contains("Active el permiso de instalaci\u00f3n para LartApp"));
        shadowOf(AppHost.app().getPackageManager()).setCanRequestPackageInstalls(true);
        // Granting the permission and then pausing and resuming the top of host.stack acts out the
        // return from settings, after which the installer intent must follow.
        host.stack.peek().pause().resume();
        assertEquals("application/vnd.android.package-archive", installer().getType());
    }
}

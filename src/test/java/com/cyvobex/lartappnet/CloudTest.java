/*
 * Runs the app under Robolectric against a RelayServer on loopback port 1342 and checks that the
 * linker connects, logs in, recovers from a relay restart and carries messages, friend requests
 * and friend removals. Each test registers accounts on the relay, and setUp starts it. The test
 * then launches the app through AppHost and waits until linker reaches the state it needs.
 * Protocol peers are plain sockets that write JSON and read until an expected fragment arrives.
 * linker is reached through static fields, so its TCP link outlives a test; stopRelay disconnects
 * it before it stops the relay.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.BindException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import server.RelayServer;

/** The cloud link against the stand-in relay on loopback (connect.tcpserver.example is 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * A new relay per test instance, so each test begins with only ana (registered in setUp) plus
     * whatever accounts that test adds before launching.
     */
    private final RelayServer relay = new RelayServer();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // ana must exist before the relay starts, because launch("k1") logs in as ana and waits
        // for the login to succeed.
        relay.register("ana", "k1");
        startRelay(relay);
    }

    /** Starts the relay on its port, waiting while an earlier test's socket still holds it. */
    static void startRelay(RelayServer relay) throws Exception {
        // Retries every 200 ms and rethrows the BindException once i passes 300, which is after
        // 301 failed attempts, about 60 seconds of waiting.
        for (int i = 0;; i++)
            try {
                relay.start(1342);
                return;
            } catch (BindException busy) {
                if (i > 300)
                    throw busy;
                Thread.sleep(200);
            }
    }

    @After
    public void stopRelay() throws Exception {
        // The app's link is closed first, and only then does the relay stop and free port 1342 for
        // the next test's startRelay.
        linker._tcp._disconnect();
        relay.stop();
    }

    /** Launches the app, logged in as ana when a key is given. */
    private void launch(String key) throws Exception {
        // With a key, config.json is written before launch so the app starts with ana's
        // credentials; with null nothing is written and the app starts without a session.
        if (key != null)
            Files.writeString(new File(AppHost.app().getFilesDir(), "config.json").toPath(),
                    "{\"user\":\"ana\",\"password\":\"" + key + "\"}");
        // The queued positive answer is given to the first dialog the app raises while launching.
        host = new AppHost().answer(DialogResponse.POSITIVE).launch();
        // Without a key only the TCP link is awaited, since no login can happen; with a key the
        // wait lasts until linker reports a completed login.
        host.until(() -> key == null ? linker._isconnected : linker._islogged);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private void tap(String id) {
        host.view(id).performClick();
        host.pump();
    }

    private void type(String id, String text) {
        ((EditText) host.view(id)).setText(text);
    }

    private ListView list(String id) {
        return host.view(id);
    }

    private void tapRow(String id, int row) {
        ListView lv = list(id);
        // The adapter builds a fresh row view for the position, and row serves as both position
        // and id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        host.pump();
    }

    /** A client of the relay speaking the protocol, logged in as that account. */
    private static Socket peer(String id, String key) throws Exception {
        // The 5 second read timeout makes read throw SocketTimeoutException instead of blocking
        // forever when the relay never answers.
        Socket s = new Socket("127.0.0.1", 1342);
        s.setSoTimeout(5000);
        // The login request carries id, key and login:true; the peer is returned only after a
        // reply containing "login":"ok".
        write(s, "{\"id\":\"" + id + "\",\"key\":\"" + key + "\",\"login\":true}");
        read(s, "\"login\":\"ok\"");
        return s;
    }

    private static void write(Socket s, String json) throws Exception {
        // Writes the JSON bytes as they are, with no newline or length prefix.
        s.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(Socket s, String expected) throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] b = new byte[4096];
        // The buffer is checked before each read, so reading stops as soon as the expected text
        // has arrived or the stream ends (read returns -1). Bytes received after the expected text
        // stay in the returned string.
        for (int n; !sb.toString().contains(expected) && (n = s.getInputStream().read(b)) > 0;)
            sb.append(new String(b, 0, n, StandardCharsets.UTF_8));
        return sb.toString();
    }

    @Test
    public void linksAtStartLogsInAndComesBackAfterTheRelayRestarts() throws Exception {
        launch("k1");
        assertTrue(relay.isOnline("ana"));
        assertEquals("\uf0c2", text("lblCloud"));
        assertEquals("Usuario: ana", text("lblSubTitle"));
        // Thirty seconds of fake time lets linker send its keep-alive. The wait needs the relay to
        // have received an empty object "{}" and linker's timeout timer to be disabled again.
        host.advance(30000);
        host.until(() -> relay.received.contains("{}") && !linker._tcp._timertimeout.getEnabled());
        // After the relay stops, linker must notice the lost link. startRelay then restarts the
        // relay, retrying while the port is busy, and the app has to log in again by itself.
        relay.stop();
        host.until(() -> !linker._isconnected);
        startRelay(relay);
        host.until(() -> relay.isOnline("ana") && linker._islogged);
    }

    @Test
    public void logsInOnTheLoginScreenAfterAWrongKeyAndLogsOut() throws Exception {
        launch(null);
        tap("lblCloud");
        assertEquals(activity_cloud_config.class, host.current().getClass());
        // The message argument prints the actual label when the prefix check fails.
        assertTrue(text("lblState"), text("lblState").startsWith("Sin sesión iniciada\nConectado"));
        // On the cloud screen the first btnLogin tap opens the login form, and the later taps
        // submit it.
        tap("btnLogin");
        type("txtUser", "ana");
        type("txtPassword", "mal");
        tap("btnLogin");
        // A wrong key ("mal") keeps the form open with the error; the same form is then reused
        // with the right key.
        host.until(() -> text("lblError").equals("Usuario o contraseña incorrectos."));
        type("txtPassword", "k1");
        tap("btnLogin");
        host.until(() -> host.current() instanceof activity_cloud_config);
        assertTrue(relay.isOnline("ana"));
        assertTrue(text("lblState").startsWith("Sesión iniciada como: ana"));
        tap("btnLogout");
        host.until(() -> !relay.isOnline("ana") && text("lblState").startsWith("Sin sesión iniciada"));
        // Logging out leaves the stored user as an empty string in ler._configmap.
        assertEquals("", ler._configmap.Get("user"));
    }

    /** Stands for a screen that registers itself as linker's callback receiver. */
    public static class Receiver extends B4AClass.ImplB4AClass {
        final List<String> events = new ArrayList<>();

        Receiver() {
            // The BA is tied to linker.processBA, and loadHtSubs is given this class so its
            // _linker_ methods can be found by name when linker raises events.
            ba = new BA(linker.processBA, this, null, "receiver");
            ba.loadHtSubs(Receiver.class);
        }

        public void _linker_register(int code) {
            events.add("Register " + code);
        }

        public void _linker_restore(boolean ok) {
            events.add("Restore " + ok);
        }

        public void _linker_setkey(boolean ok) {
            events.add("SetKey " + ok);
        }
    }

    @Test
    public void registerRestoreAndSetKeyAnswerOnTheCallbackReceiver() throws Exception {
        launch(null);
        Receiver r = new Receiver();
        // The prefix "linker" matches the _linker_register, _linker_restore and _linker_setkey
        // method names of Receiver.
        linker._setcallbackreceiver(r, "linker");
        // The user is given as "Beto", but the check below reads relay.account("beto"), so the
        // account ends up stored under the lower-case name.
        ler._configmap.Put("user", "Beto");
        ler._configmap.Put("password", "b1");
        // Registering the same user twice reports code 1 and then code 2, as the final list
        // asserts.
        linker._register();
        host.until(() -> r.events.size() == 1);
        linker._register();
        host.until(() -> r.events.size() == 2);
        linker._restore();
        host.until(() -> r.events.size() == 3);
        linker._login();
        host.until(() -> linker._islogged);
        // The key change is checked on the relay itself, where the account's key must now be b2.
        linker._setkey("b2");
        host.until(() -> r.events.size() == 4);
        assertEquals(List.of("Register 1", "Register 2", "Restore true", "SetKey true"), r.events);
        assertEquals("b2", relay.account("beto").key);
        relay.stop();
        host.until(() -> !linker._isconnected);
        // With the relay down, _register reports code 3 at once, because events.get(4) is read
        // without waiting.
        linker._register();
        assertEquals("Register 3", r.events.get(4));
    }

    @Test
    public void aCommandToATcpDeviceReachesItAndItsAnswerUpdatesTheDevice() throws Exception {
        // Slot 0 holds a tcp-access device dev01 with password 1234 and one shown parameter, door,
        // aliased Puerta.
        StartTest.writeDevice("0", "{\"alias\":\"Porton\",\"id\":\"dev01\",\"access\":\"tcp\",\"password\":\"1234\","
                + "\"parameters\":{\"door\":{\"alias\":\"Puerta\",\"show\":true,\"image\":\"icon_app.png\"}}}");
        relay.register("dev01", "d1");
        launch("k1");
        // dev01 must be logged in on the relay before the command is sent, or the message could
        // not be forwarded to it.
        Socket dev = peer("dev01", "d1");
        tapRow("lista", 0);
        tap("btnActionParameters");
        // The command arrives from ana as "<password> estado", here "1234 estado", and carries a
        // uid field.
        String got = read(dev, "\"uid\"");
        assertTrue(got, got.contains("\"from\":\"ana\",\"content\":\"1234 estado\""));
        host.until(() -> text("lblWaitingAnswer").endsWith("Esperando respuesta..."));
        // The device answers ana with "ok door: abierta". The app shows the door value under the
        // parameter alias as "Puerta: abierta" and marks the wait [ok].
        write(dev, "{\"id\":\"dev01\",\"key\":\"d1\",\"msgsend\":{\"to\":\"ana\",\"msg\":\"ok door: abierta\",\"lifeTime\":120}}");
        host.until(() -> text("lblWaitingAnswer").endsWith("Esperando respuesta...[ok]"));
        assertTrue(host.screenText(), host.screenText().contains("Puerta: abierta"));
        // Receiving the answer makes the app send a msgconfirm back to the relay.
        host.until(() -> relay.received.toString().contains("\"msgconfirm\""));
        dev.close();
    }

    private Notification notification(String title) {
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every notification posted through the Robolectric NotificationManager shadow and
        // returns the first whose title matches, or null.
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)))
                return n;
        return null;
    }

    @Test
    public void friendRequestsFromUnknownIdsAreNotifiedAndAnsweredOnTheRequestsScreen() throws Exception {
        relay.register("intruso", "i1");
        relay.register("otro", "o1");
        launch("k1");
        for (String who : new String[] {"intruso", "otro"}) {
            // Each peer's key is its first letter plus "1": intruso gives i1 and otro gives o1,
            // matching the accounts registered above. Neither is in ana's friends, so each message
            // becomes a pending request.
            write(peer(who, who.charAt(0) + "1"), "{\"id\":\"" + who + "\",\"key\":\"" + who.charAt(0)
                    + "1\",\"msgsend\":{\"to\":\"ana\",\"msg\":\"friend request\",\"lifeTime\":120}}");
            host.until(() -> notification("Solicitud pendiente: " + who) != null);
        }
        Notification n = notification("Solicitud pendiente: intruso");
        assertEquals("El equipo intruso intenta comunicarse con su teléfono.", n.extras.getString(Notification.EXTRA_TEXT));
        // Firing the notification's content intent opens the requests screen.
        n.contentIntent.send();
        host.pump();
        assertEquals(activity_cloud_requests.class, host.current().getClass());
        host.until(() -> list("lstRequests").getCount() == 2);
        // Each answer is queued just before its row tap: intruso (row 0) is accepted, then otro,
        // now row 0, is rejected. This leaves only intruso among ana's friends and no pending
        // requests on the relay.
        host.answer(DialogResponse.POSITIVE);
        tapRow("lstRequests", 0);
        host.until(() -> list("lstRequests").getCount() == 1);
        host.answer(DialogResponse.NEGATIVE);
        tapRow("lstRequests", 0);
        host.until(() -> text("lblInfo").equals("No hay solicitudes pendientes."));
        assertEquals(List.of("intruso"), new ArrayList<>(relay.account("ana").friends));
        assertTrue(relay.account("ana").requests.isEmpty());
    }

    @Test
    public void theFriendsScreenListsFriendsAndRemovesOne() throws Exception {
        // Friends are seeded directly on the relay account before launch, so the friends screen
        // must fetch them from the relay.
        relay.account("ana").friends.addAll(List.of("dev01", "dev02"));
        launch("k1");
        tap("lblCloud");
        tap("btnFriends");
        host.until(() -> list("lstFriends").getCount() == 2);
        assertTrue(host.screenText().contains("dev01\nToque para eliminar\ndev02"));
        // The queued positive answer confirms removing row 0, dev01, which leaves only dev02 on
        // the relay.
        host.answer(DialogResponse.POSITIVE);
        tapRow("lstFriends", 0);
        host.until(() -> list("lstFriends").getCount() == 1);
        assertEquals(List.of("dev02"), new ArrayList<>(relay.account("ana").friends));
    }
}

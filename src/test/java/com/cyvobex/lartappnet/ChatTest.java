/*
 * Drives the device chat screen end to end under Robolectric through AppHost. Each test stores a
 * device in slot 0, opens its chat from the main list and the ⋮ menu, types commands, and checks
 * the SMS sent, the bubbles, chat.json and the dialogs. Answers are queued before the action that
 * shows the dialog, because AppHost clicks a dialog when the looper goes idle.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    static final String PHONE = MessagingTest.PHONE;

    /** Opens the device's CLI as the user does: its row in the list, then ⋮ › CLI › Si. */
    static AppHost openChat(String device) throws Exception {
        StartTest.writeDevice("0", device);
        AppHost host = new AppHost().launch();
        ListView lv = host.view("lista");
        // Tapping row 0 shows a dialog; the answer queued after pump is used at the next idle,
        // inside menu's pump.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        host.pump().answer(DialogResponse.POSITIVE);
        menu(host, "CLI");
        assertEquals(activity_device_chat.class, host.current().getClass());
        // Clears the SMS record, so a test that sends nothing gets null from
        // getLastSentTextMessageParams.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        return host;
    }

    static void menu(AppHost host, String entry) {
        host.view("btnMore").performClick();
        host.pump();
        host.tap(entry);
    }

    static void type(AppHost host, String command) {
        host.<EditText>view("txtToSend").setText(command);
        host.view("btnSend").performClick();
        host.pump();
    }

    /** The bubbles, "<" for the left side and ">" for the right. */
    static List<String> bubbles(AppHost host) {
        ViewGroup panel = (ViewGroup) host.<ScrollView>view("scrollChat").getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            ViewGroup b = (ViewGroup) panel.getChildAt(i);
            int left = ((BALayout.LayoutParams) b.getLayoutParams()).left;
            // The side comes from the bubble's left offset: exactly 5 dip is the left side, any
            // other offset the right. A left bubble with "hola" gives "<hola".
            out.add((left == Common.DipToCurrent(5) ? "<" : ">") + ((TextView) b.getChildAt(0)).getText());
        }
        return out;
    }

    @Test
    public void commandsBySmsGoRightAndTheAnswerLeft() throws Exception {
        AppHost host = openChat(MessagingTest.CASA);
        // Sending asks for confirmation, so its answer is queued first; the SMS is the command
        // with the stored password 1234 in front.
        host.answer(DialogResponse.POSITIVE);
        type(host, "estado");
        assertEquals("1234 estado", AppHost.lastSms());
        host.answer(DialogResponse.POSITIVE);
        type(host, "salida 1 on");
        assertEquals("1234 salida 1 on", AppHost.lastSms());
        MessagingTest.sms(host, PHONE, "salida 1: on");
        assertEquals(List.of(">estado", ">salida 1 on", "<salida 1: on"), bubbles(host));
    }

    @Test
    public void historyShowsOnItsSidesAndVaciarEmptiesIt() throws Exception {
        File chat = new File(AppHost.app().getFilesDir(), "client/0/chat.json");
        chat.getParentFile().mkdirs();
        // The entry with left true must show on the left and the one with left false on the right.
        Files.writeString(chat.toPath(), "{\"list\":[{\"left\":true,\"text\":\"hola\",\"ts\":1500000000},"
                + "{\"left\":false,\"text\":\"estado\",\"ts\":1500000060}]}");
        AppHost host = openChat(MessagingTest.CASA);
        assertEquals(List.of("<hola", ">estado"), bubbles(host));
        menu(host, "Vaciar");
        assertEquals(List.of(), bubbles(host));
        // Whitespace is stripped so the check does not depend on how the JSON is formatted.
        assertEquals("{\"list\":[]}", Files.readString(chat.toPath()).replaceAll("\\s", ""));
    }

    @Test
    public void configurarOpensTheDevicesConfiguration() throws Exception {
        AppHost host = openChat(MessagingTest.CASA);
        menu(host, "Configurar");
        assertEquals(activity_device_config.class, host.current().getClass());
        assertEquals(ler._devicelist.Get(0), activity_device_config._dev);
    }

    @Test
    public void smsNeedsConfirmationAndAPasswordWhenNoneIsStored() throws Exception {
        AppHost host = openChat("{\"alias\":\"Casa\",\"phone\":\"" + PHONE + "\",\"id\":\"\"}");
        // Declining the confirmation must send nothing; the next send is confirmed, then the
        // password dialog gets 5566 and is accepted.
        host.answer(DialogResponse.NEGATIVE);
        type(host, "estado");
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        host.answer(DialogResponse.POSITIVE).answer(DialogResponse.POSITIVE, "5566");
        type(host, "leer entrada 3");
        assertEquals("5566 leer entrada 3", AppHost.lastSms());
        MessagingTest.sms(host, PHONE, "entrada 3: off");
        // the typed password stays out of the chat, and the command keeps its spaces
        assertEquals(List.of(">leer entrada 3", "<entrada 3: off"), bubbles(host));
        File chat = new File(AppHost.app().getFilesDir(), "client/0/chat.json");
        assertTrue(Files.readString(chat.toPath()), Files.readString(chat.toPath()).contains("\"leer entrada 3\""));
    }

    @Test
    public void failedCloudSendIsReported() throws Exception {
        AppHost host = openChat("{\"alias\":\"Oficina\",\"phone\":\"\",\"id\":\"ofi01\",\"password\":\"1234\"}");
        String[] shown = new String[1];
        // Captures the message while the dialog still shows, since the click closes it.
        host.beforeAnswer = () -> shown[0] = AppHost.dialogText();
        host.answer(DialogResponse.POSITIVE);
        type(host, "estado");
        assertTrue(shown[0], shown[0].contains("No ha iniciado su sesi\u00f3n"));
    }

    /** Sends "estado" and lets ms pass unanswered: no dialog 100 ms before, then the one shown. */
    private static String timeout(String device, int ms) throws Exception {
        AppHost host = openChat(device);
        host.answer(DialogResponse.POSITIVE);
        type(host, "estado");
        String[] shown = new String[1];
        host.beforeAnswer = () -> shown[0] = AppHost.dialogText();
        // The answer is queued before time passes, so the timeout dialog closes itself. With ms
        // 10000, nothing may show during the first 9900 ms, and the dialog must appear in the last
        // 100.
        host.answer(DialogResponse.POSITIVE).advance(ms - 100);
        assertEquals(null, shown[0]);
        host.advance(100);
        return shown[0];
    }

    @Test
    public void unansweredCommandTimesOut() throws Exception {
        // This device entry, with an empty access field, must give up after 10 s with a different
        // message from the two-minute case below.
        assertEquals("El mensaje no pudo ser enviado.", timeout("{\"alias\":\"Casa\",\"phone\":\"" + PHONE + "\",\"id\":\"\",\"password\":\"1234\",\"access\":\"\"}", 10000));
    }

    @Test
    public void unansweredSmsCommandTimesOutAfterTwoMinutes() throws Exception {
        assertEquals("El equipo no respondio dentro del tiempo preestablecido.", timeout(MessagingTest.CASA, 120000));
    }

    @Test
    public void keyboardHeightResizesThePanels() throws Exception {
        AppHost host = openChat(MessagingTest.CASA);
        View content = host.current().findViewById(android.R.id.content);
        int h = content.getHeight();
        // Shrinking the content by 200 px stands for an opening keyboard; pump lets the screen
        // re-lay out its panels.
        content.getLayoutParams().height = h - 200;
        content.requestLayout();
        host.pump();
        View fondo = host.view("pnlFondo"), send = host.view("panelToSend");
        // With pnlFondo 1000 px high, panelToSend 100 px, and 5 dip written d, the send panel's
        // top must be 900 - d and scrollChat 900 - 2d high.
        assertEquals(h - 200 - host.view("pContent").getTop(), fondo.getHeight());
        assertEquals(fondo.getHeight() - send.getHeight() - Common.DipToCurrent(5), send.getTop());
        assertEquals(fondo.getHeight() - send.getHeight() - Common.DipToCurrent(10), host.view("scrollChat").getHeight());
    }
}

/*
 * Drives the device screen (activity_device) and the screens it opens, using a device written into
 * slot 0 before launch. open writes the device, launches the list and taps row 0; saved reads
 * client/0/data.json back to check what was stored. Commands leave as SMS, read through
 * AppHost.lastSms. Dialogs are answered from a queue on AppHost, and the beforeAnswer hook
 * captures dialog text into a one-element array. The events list shows the newest event first, so
 * row 0 is the last entry of eventList.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.keywords.constants.DialogResponse;

/** The device screen (activity_device) and the screens it opens, run on a device written before launch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    /**
     * An sms-access device with an empty id, so commands go to its phone. Parameter temp is a tmp
     * type shown with qualifier alta aliased Alta; oculto has no show flag and stays hidden. There
     * is one action, Activar with cmd arm. Two unread events are stored, temp/alta with value 300
     * and an sms event with text hola. Values of type tmp appear divided by ten: 235 becomes 23.5
     * °C and 300 becomes 30 °C.
     */
    static final String DEV = "{\"alias\":\"Casa\",\"phone\":\"+5491112345678\",\"id\":\"\",\"access\":\"sms\",\"password\":\"1234\","
            + "\"parameters\":{\"temp\":{\"alias\":\"Temperatura\",\"type\":\"tmp\",\"show\":true,\"value\":\"235\","
            + "\"qualifier\":\"alta\",\"timestamp\":\"1699963200\",\"text\":\"sensor 1\",\"qualifiers\":{\"alta\":{\"alias\":\"Alta\"}}},"
            + "\"oculto\":{\"alias\":\"Oculto\"}},"
            + "\"actions\":{\"Activar\":{\"cmd\":\"arm\"}},"
            + "\"eventList\":[{\"parameter\":\"temp\",\"qualifier\":\"alta\",\"value\":\"300\",\"text\":\"\",\"timestamp\":\"1699963200\","
            + "\"status\":\"unread\",\"receivedtimestamp\":1699963200},{\"parameter\":\"sms\",\"qualifier\":\"0\",\"value\":\"\","
            + "\"text\":\"hola\",\"timestamp\":\"1699963300\",\"status\":\"unread\",\"receivedtimestamp\":1699963300}]}";

    private AppHost open(String json) throws Exception {
        StartTest.writeDevice("0", json);
        AppHost host = new AppHost().launch();
        row(host, "lista", 0);
        assertEquals(activity_device.class, host.current().getClass());
        return host;
    }

    /**
     * Clicks row i with a freshly built row view, then pumps so the opened screen is current.
     */
    private static void row(AppHost host, String list, int i) {
        ListView lv = host.view(list);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        host.pump();
    }

    private static void longPress(AppHost host, String list, int i) {
        // Calls the long-click listener directly, then pumps so the row's popup is showing.
        ListView lv = host.view(list);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(i, null, lv), i, i);
        host.pump();
    }

    /** Taps the title of the popup titled `text`. */
    private static void tapTitle(AppHost host, String text) {
        ((View) AppHost.find(host.current().getWindow().getDecorView(), TextView.class, text).getParent()).performClick();
        // The popup title is a TextView whose parent is the clickable row; the 200 ms advance lets
        // the chosen action run.
        host.advance(200);
    }

    /** The menu or popup button keeps its light rounded background and black text. */
    private static void assertReadable(AppHost host, String text) {
        android.widget.Button b = AppHost.find(host.current().getWindow().getDecorView(), android.widget.Button.class, text);
        assertTrue(b.getBackground() instanceof android.graphics.drawable.GradientDrawable);
        assertEquals(android.graphics.Color.BLACK, b.getCurrentTextColor());
    }

    private static String rowText(AppHost host, String list, int i) {
        ListView lv = host.view(list);
        // Only children 1 and 2 of the row view are joined with a newline; child 0 is left out.
        ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
        return ((TextView) row.getChildAt(1)).getText() + "\n" + ((TextView) row.getChildAt(2)).getText();
    }

    private static JSONObject saved() throws Exception {
        return new JSONObject(Files.readString(new File(AppHost.app().getFilesDir(), "client/0/data.json").toPath()));
    }

    private static String waiting(AppHost host) {
        return ((TextView) host.view("lblWaitingAnswer")).getText().toString();
    }

    @Test
    public void showsTheDeviceAndOpensOnEventosFromANotification() throws Exception {
        StartTest.writeDevice("0", DEV);
        // Launching with Notification_Tag set to the alias opens the device straight on the
        // Eventos tab, and tab 0 then switches to Estado.
        AppHost host = new AppHost().launch(new Intent(AppHost.app(), activity_device.class).putExtra("Notification_Tag", "Casa"));
        String s = host.screenText();
        assertTrue(s, s.contains("Casa\nTel: +5491112345678"));
        assertTrue(s, s.contains("Estado\nAcciones\nEventos\n"));
        assertTrue(s, s.contains("hola\n[NO LEÍDO]") && s.contains("Temperatura: Alta  (30 °C)\n[NO LEÍDO]"));
        // The counter shows the two unread events.
        assertEquals("2", ((TextView) host.view("lblEventCounter")).getText().toString());
        ((ViewGroup) host.view("TabStrip1")).getChildAt(0).performClick();
        host.pump();
        s = host.screenText();
        assertTrue(s, s.contains("Temperatura: Alta  (23.5 °C)") && !s.contains("Oculto"));
    }

    @Test
    public void sendsTheStatusCommandBySmsAfterAskingThePassword() throws Exception {
        // With the password removed the app asks for it. The second queued answer carries "4321",
        // which is sent as "4321 estado".
        AppHost host = open(DEV.replace("\"password\":\"1234\",", ""));
        host.answer(DialogResponse.POSITIVE).answer(DialogResponse.POSITIVE, "4321");
        host.view("btnActionParameters").performClick();
        host.pump();
        assertEquals("4321 estado", AppHost.lastSms());
        assertEquals("Enviando comando...[ok]\nEsperando respuesta...", waiting(host));
        String[] busy = new String[1];
        // A second send while an answer is pending is refused with the busy message instead of
        // sending again.
        host.beforeAnswer = () -> busy[0] = AppHost.dialogText();
        host.answer(DialogResponse.POSITIVE);
        host.view("btnActionParameters").performClick();
        host.pump();
        assertEquals("Espere a que el último mensaje sea respondido.", busy[0]);
    }

    @Test
    public void anAnswerEndsTheWaitAndUpdatesEstadoAndEventos() throws Exception {
        AppHost host = open(DEV);
        host.answer(DialogResponse.POSITIVE);
        host.view("btnActionParameters").performClick();
        host.pump();
        ((device) ler._devicelist.Get(0))._receive("[event]\ntemp:280,baja");
        host.pump();
        assertEquals("Enviando comando...[ok]\nEsperando respuesta...[ok]", waiting(host));
        assertEquals("3", ((TextView) host.view("lblEventCounter")).getText().toString());
        ListView ev = host.view("listEvents");
        assertEquals(3, ev.getAdapter().getCount());
        String s = host.screenText();
        assertTrue(s, s.contains("Temperatura: baja  (28 °C)\n"));
        assertTrue(rowText(host, "listEvents", 0).startsWith("Temperatura: baja  (28 °C)\n[NO LEÍDO]"));
    }

    @Test
    public void aSilentDeviceTimesOutWithAMessage() throws Exception {
        AppHost host = open(DEV);
        host.answer(DialogResponse.POSITIVE);
        host.view("btnActionParameters").performClick();
        host.pump();
        String[] msg = new String[1];
        host.beforeAnswer = () -> msg[0] = AppHost.dialogText();
        // At 119 s no timeout dialog has appeared, and 2 s later one has, so the answer wait ends
        // between 119 and 121 seconds.
        host.answer(DialogResponse.POSITIVE).advance(119000);
        assertEquals(null, msg[0]);
        host.advance(2000);
        assertTrue(msg[0], msg[0].startsWith("El equipo no respondio dentro del tiempo preestablecido."));
        assertEquals("Enviando comando...[ok]\nEsperando respuesta...[error]\nTiempo de espera excedido", waiting(host));
    }

    @Test
    public void withoutIdOrPhoneNothingIsSent() throws Exception {
        // With the phone blanked and the id already empty there is no route. Clearing the SMS
        // record first means a null afterwards proves nothing was sent.
        AppHost host = open(DEV.replace("+5491112345678", ""));
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        String[] msg = new String[1];
        host.beforeAnswer = () -> msg[0] = AppHost.dialogText();
        host.answer(DialogResponse.POSITIVE);
        host.view("btnActionParameters").performClick();
        host.pump();
        assertTrue(msg[0], msg[0].startsWith("No se proporciono una vía de comunicación válida."));
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void aParameterShowsItsState() throws Exception {
        AppHost host = open(DEV);
        row(host, "listParameters", 0);
        assertEquals(activity_state.class, host.current().getClass());
        String s = host.screenText();
        // The state screen shows the qualifier alias, the scaled value, the parameter's text, the
        // parameter alias and the device alias.
        assertTrue(s, s.contains("Alta\nValor: 23.5 °C\nFecha: 14/11/2023") && s.contains("sensor 1\n\uf053\nTemperatura\nCasa\n"));
    }

    @Test
    public void aParameterIsConfiguredAndSaved() throws Exception {
        AppHost host = open(DEV);
        longPress(host, "listParameters", 0);
        host.tap("Configurar Parámetro");
        assertEquals(activity_parameter_config.class, host.current().getClass());
        EditText alias = host.view("txtAlias");
        assertEquals("Temperatura", alias.getText().toString());
        alias.setText("Sala");
        ((EditText) host.view("txtType")).setText("generic");
        host.view("btnSave").performClick();
        host.pump();
        JSONObject p = saved().getJSONObject("parameters").getJSONObject("temp");
        assertEquals("Sala", p.getString("alias"));
        assertEquals("generic", p.getString("type"));
        // Only the alias and type were edited, and show stays true in the stored parameter.
        assertTrue(p.getBoolean("show"));
        assertTrue(host.screenText().contains("Sala: Alta\n"));
    }

    @Test
    public void aParameterListsItsEvents() throws Exception {
        AppHost host = open(DEV);
        longPress(host, "listParameters", 0);
        host.tap("Ver Eventos");
        assertEquals(activity_list.class, host.current().getClass());
        // Only the temp event belongs to that parameter, so the filtered list holds one row.
        assertEquals(1, ((ListView) host.view("listEvents")).getAdapter().getCount());
        String s = host.screenText();
        assertTrue(s, s.startsWith("Temperatura: Alta  (30 °C)\n") && s.contains("Casa\nEventos de: Temperatura\n"));
    }

    @Test
    public void anActionIsEditedSavedAndSent() throws Exception {
        AppHost host = open(DEV);
        longPress(host, "listActions", 0);
        host.tap("Editar Accion");
        assertEquals(activity_action_config.class, host.current().getClass());
        EditText cmd = host.view("txtCmd");
        assertEquals("arm", cmd.getText().toString());
        cmd.setText("arm 2");
        host.view("btnSave").performClick();
        host.pump();
        assertEquals("arm 2", saved().getJSONObject("actions").getJSONObject("Activar").getString("cmd"));
        longPress(host, "listActions", 0);
        host.answer(DialogResponse.POSITIVE);
        // After saving, the action sends the password, a space and the edited command, giving
        // "1234 arm 2".
        tapTitle(host, "Activar");
        assertEquals("1234 arm 2", AppHost.lastSms());
    }

    @Test
    public void tappingAnSmsEventShowsItsTextAndMarksItRead() throws Exception {
        AppHost host = open(DEV);
        String[] msg = new String[1];
        host.beforeAnswer = () -> msg[0] = AppHost.dialogText();
        host.answer(DialogResponse.POSITIVE);
        // Row 0 is the newest event, the sms one, so its text goes to a dialog and eventList[1] is
        // marked read.
        row(host, "listEvents", 0);
        assertTrue(msg[0], msg[0].startsWith("hola\n\nRecibido: 14/11/2023"));
        JSONObject e = saved().getJSONArray("eventList").getJSONObject(1);
        assertEquals("read", e.getString("status"));
        // readtimestamp is stored in seconds and must lie within 60 s of the current time.
        assertTrue(Math.abs(e.getDouble("readtimestamp") - System.currentTimeMillis() / 1000.0) < 60);
        assertEquals("1", ((TextView) host.view("lblEventCounter")).getText().toString());
    }

    @Test
    public void tappingAnotherEventOpensItAndMarksItRead() throws Exception {
        AppHost host = open(DEV);
        // Row 1 is eventList[0], the temp event, which opens its own screen and is marked read.
        row(host, "listEvents", 1);
        assertEquals(activity_event.class, host.current().getClass());
        String s = host.screenText();
        assertTrue(s, s.startsWith("Temperatura: Alta  (30 °C)\nValor: 30 °C\nFecha: 14/11/2023") && s.contains("Temperatura\nCasa\n"));
        assertTrue(s, s.contains("Leído: ") && !s.contains("Leído: ---"));
        assertEquals("read", saved().getJSONArray("eventList").getJSONObject(0).getString("status"));
        host.view("btnBack").performClick();
        host.pump();
        assertEquals("1", ((TextView) host.view("lblEventCounter")).getText().toString());
    }

    @Test
    public void anEventIsDeletedOrMarkedUnread() throws Exception {
        // Both events now start read except the sms one. Marking the temp event (row 1) unread
        // raises the counter to 2, and deleting row 0 removes the sms event.
        AppHost host = open(DEV.replace("\"status\":\"unread\",\"receivedtimestamp\":1699963200", "\"status\":\"read\",\"receivedtimestamp\":1699963200"));
        longPress(host, "listEvents", 1);
        assertReadable(host, "Marcar como no leído");
        host.tap("Marcar como no leído");
        assertEquals("unread", saved().getJSONArray("eventList").getJSONObject(0).getString("status"));
        assertEquals("2", ((TextView) host.view("lblEventCounter")).getText().toString());
        longPress(host, "listEvents", 0);
        host.answer(DialogResponse.POSITIVE);
        host.tap("Eliminar Evento");
        assertEquals(1, saved().getJSONArray("eventList").length());
        assertEquals("temp", saved().getJSONArray("eventList").getJSONObject(0).getString("parameter"));
    }

    @Test
    public void anEventsQualifierIsConfiguredAndCreatedWhenMissing() throws Exception {
        // The sms event becomes puerta/abierta with no text. puerta is not among the parameters,
        // so configuring the event creates it with alias puerta and a qualifier abierta.
        AppHost host = open(DEV.replace("\"sms\",\"qualifier\":\"0\"", "\"puerta\",\"qualifier\":\"abierta\"").replace("hola", ""));
        assertTrue(rowText(host, "listEvents", 0).startsWith("puerta: abierta\n"));
        longPress(host, "listEvents", 0);
        host.tap("Configurar Evento");
        assertEquals(activity_qualifier_config.class, host.current().getClass());
        // Notification is checked by default for a new qualifier.
        assertTrue(((CheckBox) host.view("chkNotify")).isChecked());
        ((EditText) host.view("txtAlias")).setText("Abierta");
        ((CheckBox) host.view("chkInsistent")).setChecked(true);
        ((CheckBox) host.view("chkAddToEvents")).setChecked(false);
        host.view("btnSave").performClick();
        host.pump();
        JSONObject p = saved().getJSONObject("parameters").getJSONObject("puerta");
        JSONObject q = p.getJSONObject("qualifiers").getJSONObject("abierta");
        assertEquals("puerta", p.getString("alias"));
        assertEquals("Abierta", q.getString("alias"));
        assertTrue(q.getBoolean("notify") && q.getBoolean("insistent") && !q.getBoolean("addToEvents"));
        assertTrue(rowText(host, "listEvents", 0).startsWith("puerta: Abierta\n"));
    }

    @Test
    public void clearingAllEventsEmptiesTheList() throws Exception {
        AppHost host = open(DEV);
        host.answer(DialogResponse.POSITIVE);
        // With the confirmation accepted every event is removed and the counter is hidden.
        host.view("btnActionEvents").performClick();
        host.pump();
        assertEquals(0, saved().getJSONArray("eventList").length());
        assertEquals(0, ((ListView) host.view("listEvents")).getAdapter().getCount());
        assertEquals(View.GONE, host.view("lblEventCounter").getVisibility());
    }

    @Test
    public void theMenuConfiguresOpensTheCliAndDeletesTheDevice() throws Exception {
        AppHost host = open(DEV);
        host.view("btnMore").performClick();
        host.advance(200);
        assertReadable(host, "CLI");
        host.answer(DialogResponse.POSITIVE);
        host.tap("CLI");
        assertEquals(activity_device_chat.class, host.current().getClass());
        host.back();
        host.view("btnMore").performClick();
        host.advance(200);
        host.tap("Configurar");
        assertEquals(activity_device_config.class, host.current().getClass());
        host.back();
        host.view("btnMore").performClick();
        host.advance(200);
        // Answers are queued ahead for every confirmation that Eliminar raises; afterwards the
        // folder and the in-memory device list are empty.
        host.answer(DialogResponse.POSITIVE).answer(DialogResponse.POSITIVE).answer(DialogResponse.POSITIVE);
        host.tap("Eliminar");
        assertEquals(activity_devices_list.class, host.current().getClass());
        assertFalse(new File(AppHost.app().getFilesDir(), "client/0").exists());
        assertEquals(0, ler._devicelist.getSize());
    }

    @Test
    public void theMenuSharesAndExportsTheDevice() throws Exception {
        AppHost host = open(DEV);
        host.view("btnMore").performClick();
        host.advance(200);
        host.tap("Compartir");
        // The menu's share builds the same chooser and provider URI as the list popup.
        Intent send = host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("content://com.cyvobex.lartappnet.provider/Casa.lartapp-device", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());
        host.view("btnMore").performClick();
        host.advance(200);
        host.tap("Exportar");
        Uri doc = Uri.parse("content://docs/Casa.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(AppHost.app().getContentResolver()).registerOutputStream(doc, out);
        // The output stream is registered before the picker answer, so the exported JSON is
        // captured in out.
        DeviceListTest.pick(host, Intent.ACTION_CREATE_DOCUMENT, doc);
        assertEquals("Dispositivo guardado", ShadowToast.getTextOfLatestToast());
        assertEquals("Casa", new JSONObject(out.toString("UTF-8")).getString("alias"));
    }

    @Test
    public void theBarOpensTheCloudAndGoesBack() throws Exception {
        AppHost host = open(DEV);
        host.view("lblCloud").performClick();
        host.pump();
        assertEquals(activity_cloud_config.class, host.current().getClass());
        host.back();
        // btnBack leaves the device screen and returns to the device list.
        host.view("btnBack").performClick();
        host.pump();
        assertEquals(activity_devices_list.class, host.current().getClass());
    }
}

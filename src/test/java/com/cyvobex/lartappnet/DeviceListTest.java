/*
 * Drives the device list screen and the actions reachable from it: adding through the assistant,
 * the long-press popup (configure, share, export, import, duplicate, delete), opening a device
 * file sent to the app, and the top bar. Most tests put CASA into slot client/0 through start and
 * read the stored result back through data. Dialogs are answered by queueing responses on AppHost
 * before the action that opens them. File pickers are answered by feeding a result to the current
 * activity for the last external intent AppHost recorded. pick is shared with DeviceScreenTest.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * A relay-type device with phone, id, password 1234 and image, used as the single starting
     * device in slot 0.
     */
    static final String CASA = "{\"alias\":\"Casa\",\"phone\":\"+5491112345678\",\"id\":\"casa01\",\"type\":\"relay\",\"password\":\"1234\",\"image\":\"device_relay.png\"}";

    static AppHost start() throws Exception {
        StartTest.writeDevice("0", CASA);
        return new AppHost().launch();
    }

    static JSONObject data(String folder) throws Exception {
        // folder is the slot number as text; slot 0 is the first device and a duplicate lands in
        // slot 1.
        return new JSONObject(Files.readString(new File(AppHost.app().getFilesDir(), "client/" + folder + "/data.json").toPath()));
    }

    static File file(String name, String text) throws Exception {
        // Written in the cache directory and passed as a file Uri to the import and open flows.
        File f = new File(AppHost.app().getCacheDir(), name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    /** Long-presses the first device and taps button in its popup. */
    static void popup(AppHost host, String button) {
        ListView lv = host.view("lista");
        // Calls the long-click listener directly with a fresh view for row 0, then pumps so the
        // popup is showing before its button is tapped.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        host.pump();
        host.tap(button);
    }

    static void type(AppHost host, String id, String text) {
        host.<EditText>view(id).setText(text);
    }

    /** Answers the document picker the screen started with that document. */
    static void pick(AppHost host, String action, Uri doc) {
        // Takes the most recent external intent, checks that it is the expected picker action, and
        // returns RESULT_OK with doc as its data. The 200 ms advance lets the screen handle the
        // result before the test asserts.
        Intent asked = host.external.get(host.external.size() - 1);
        assertEquals(action, asked.getAction());
        shadowOf(host.current()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(doc));
        host.advance(200);
    }

    @Test
    public void addsADeviceThroughTheAssistantAndOpensItsConfiguration() throws Exception {
        AppHost host = new AppHost().answer(DialogResponse.POSITIVE).launch();
        // A second positive answer is queued for the dialog that btnAction raises on the first
        // pass.
        host.answer(DialogResponse.POSITIVE);
        host.view("btnAction").performClick();
        // Backing out of the assistant and waiting 600 ms must return to the list with no device
        // added.
        host.pump().back().advance(600);
        assertEquals(activity_devices_list.class, host.current().getClass());
        assertEquals(0, ler._devicelist.getSize());

        host.answer(DialogResponse.POSITIVE);
        host.view("btnAction").performClick();
        host.pump();
        ListView types = host.view("lstTipos");
        // Type row 1 is the relay type, as the stored "relay" type, image and relay parameter
        // show.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        type(host, "txtAlias", "Bomba");
        type(host, "txtPhone", "+5491100001111");
        type(host, "txtPassword", "9999");
        host.view("btnOk").performClick();
        // The 600 ms advance covers saving and opening the new device's configuration screen.
        host.advance(600);
        assertEquals(activity_device_config.class, host.current().getClass());
        assertTrue(host.screenText().contains("Nuevo dispositivo"));
        JSONObject d = data("0");
        assertEquals("Bomba", d.getString("alias"));
        assertEquals("relay", d.getString("type"));
        // A device added through the assistant has an empty id until one is configured.
        assertEquals("", d.getString("id"));
        assertEquals("9999", d.getString("password"));
        assertEquals("device_relay.png", d.getString("image"));
        assertTrue(d.getJSONObject("parameters").has("relay"));
    }

    @Test
    public void configuresADeviceFromThePopup() throws Exception {
        AppHost host = start();
        popup(host, "Configurar");
        assertEquals("Configurar", host.<TextView>view("lblTitle").getText().toString());
        assertEquals("casa01", host.<EditText>view("txtId").getText().toString());
        type(host, "txtAlias", "Quinta");
        // Clearing the id and saving stores an empty id, and the list row then shows "ID: " with
        // nothing after it.
        type(host, "txtId", "");
        host.view("btnSave").performClick();
        host.pump();
        assertEquals(activity_devices_list.class, host.current().getClass());
        assertTrue(host.screenText().contains("Quinta\nID: "));
        assertEquals("Quinta", data("0").getString("alias"));
        assertEquals("", data("0").getString("id"));
    }

    @Test
    public void aRowTapOpensTheDevice() throws Exception {
        AppHost host = start();
        ListView lv = host.view("lista");
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        host.pump();
        assertEquals(activity_device.class, host.current().getClass());
        assertEquals("Casa", activity_device._dev._getalias());
    }

    @Test
    public void sharesTheDeviceFileWithoutItsPassword() throws Exception {
        AppHost host = start();
        popup(host, "Compartir");
        Intent chooser = host.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream is a content URI under the app's
        // provider, named after the alias with the .lartapp-device extension.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/octet-stream", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content://com.cyvobex.lartappnet.provider/Casa.lartapp-device", uri.toString());
        // The shared copy in files/shared keeps the alias but has an empty password.
        JSONObject shared = new JSONObject(Files.readString(new File(AppHost.app().getFilesDir(), "shared/Casa.lartapp-device").toPath()));
        assertEquals("Casa", shared.getString("alias"));
        assertEquals("", shared.getString("password"));
    }

    @Test
    public void exportsToTheDocumentTheUserCreates() throws Exception {
        AppHost host = start();
        popup(host, "Exportar");
        Uri doc = Uri.parse("content://docs/Casa.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output stream is registered before the picker result is delivered, so whatever the
        // app writes to doc lands in out.
        shadowOf(AppHost.app().getContentResolver()).registerOutputStream(doc, out);
        assertEquals("Casa.json", host.external.get(0).getStringExtra(Intent.EXTRA_TITLE));
        pick(host, Intent.ACTION_CREATE_DOCUMENT, doc);
        assertEquals("Dispositivo guardado", ShadowToast.getTextOfLatestToast());
        assertEquals("Casa", new JSONObject(out.toString("UTF-8")).getString("alias"));

        popup(host, "Exportar");
        // A cancelled picker result with no data shows the "Error" toast.
        shadowOf(host.current()).receiveResult(host.external.get(1), Activity.RESULT_CANCELED, null);
        host.advance(200);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importsIntoTheDeviceAndKeepsIt() throws Exception {
        AppHost host = start();
        popup(host, "Importar");
        // Importing from the popup replaces the stored alias and id of the device in slot 0.
        pick(host, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(file("in.json", "{\"alias\":\"Galpon\",\"phone\":\"\",\"id\":\"gal01\",\"password\":\"\"}")));
        assertEquals("Dispositivo cargado", ShadowToast.getTextOfLatestToast());
        assertEquals("Galpon", data("0").getString("alias"));
        assertEquals("gal01", data("0").getString("id"));

        ListView lv = host.view("lista");
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // The second import goes through the device screen's More menu; a file holding only an
        // alias still loads and replaces the alias.
        host.pump().view("btnMore").performClick();
        host.pump();
        host.tap("Importar");
        pick(host, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(file("in2.json", "{\"alias\":\"Silo\"}")));
        assertEquals("Silo", data("0").getString("alias"));
    }

    @Test
    public void duplicatesWithBlankPhoneAndId() throws Exception {
        AppHost host = start();
        // The positive answer confirms the duplication. The clone goes to slot 1 with " (clon)"
        // added to its alias, an empty phone and id, and the same password.
        host.answer(DialogResponse.POSITIVE);
        popup(host, "Duplicar");
        assertEquals(activity_device_config.class, host.current().getClass());
        JSONObject clon = data("1");
        assertEquals("Casa (clon)", clon.getString("alias"));
        assertEquals("", clon.getString("phone"));
        assertEquals("", clon.getString("id"));
        assertEquals("1234", clon.getString("password"));
        assertEquals(2, ler._devicelist.getSize());
    }

    @Test
    public void deletesAfterTwoConfirmations() throws Exception {
        AppHost host = start();
        // The answers are queued ahead for the confirmation dialogs that Eliminar raises.
        // Afterwards the slot folder is gone and the list is empty.
        host.answer(DialogResponse.POSITIVE).answer(DialogResponse.POSITIVE).answer(DialogResponse.POSITIVE);
        popup(host, "Eliminar");
        assertFalse(new File(AppHost.app().getFilesDir(), "client/0").exists());
        assertEquals(0, host.<ListView>view("lista").getAdapter().getCount());
    }

    static AppHost receive(File f, int answer, String[] dialog) {
        AppHost host = new AppHost().answer(answer);
        // The hook copies the dialog text into dialog[0] before each answer. A one-element array
        // is used because the lambda cannot assign a local variable.
        host.beforeAnswer = () -> dialog[0] = AppHost.dialogText();
        // The file Uri is opened with ACTION_VIEW aimed at main, the way another app would open a
        // device file with this one.
        return host.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)).setComponent(new ComponentName(AppHost.app(), main.class)));
    }

    @Test
    public void receivesADeviceFileOpenedWithTheApp() throws Exception {
        String[] dialog = new String[1];
        AppHost host = receive(file("Taller.lartapp-device", "{\"alias\":\"Taller\",\"phone\":\"\",\"id\":\"tal01\",\"password\":\"\"}"), DialogResponse.POSITIVE, dialog);
        // Accepting the question adds the file as a new device in slot 0 and opens its
        // configuration.
        assertEquals("\u00bfDesea agregar el dispositivo Taller?", dialog[0]);
        assertEquals(activity_device_config.class, host.current().getClass());
        assertEquals("Taller", data("0").getString("alias"));
        assertEquals(1, ler._devicelist.getSize());
    }

    @Test
    public void aWrongDeviceFileShowsTheErrorAndChangesNothing() throws Exception {
        StartTest.writeDevice("0", CASA);
        String[] dialog = new String[1];
        // Text that is not JSON raises the import error dialog and creates no slot 1.
        AppHost host = receive(file("x.json", "no es json"), DialogResponse.POSITIVE, dialog);
        assertEquals("No se pudo importar el dispositivo recibido.", dialog[0]);
        assertEquals(1, ler._devicelist.getSize());
        assertFalse(new java.io.File(AppHost.app().getFilesDir(), "client/1").exists());

        popup(host, "Importar");
        // An array is not a device object, so both the stored file and the in-memory device keep
        // the alias Casa.
        pick(host, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(file("y.json", "[1,2]")));
        assertEquals("Casa", data("0").getString("alias"));
        assertEquals("Casa", ((device) ler._devicelist.Get(0))._getalias());
    }

    @Test
    public void topBarShowsTheLinkAndOpensCloudAndUpgrade() throws Exception {
        AppHost host = start();
        // Without a login the bar reads "Solo SMS", and with the version up to date the alert
        // stays hidden.
        assertTrue(host.screenText().contains("Solo SMS"));
        assertFalse(host.view("topBarAlert").getVisibility() == View.VISIBLE);
        // The state is set directly, and the visual refreshers are then called with the list
        // screen's processBA to redraw the bar.
        ler._configmap.Put("user", "ana");
        linker._islogged = true;
        starter._upgrader._rightversion = false;
        visual._updatecloudicon(activity_devices_list.processBA);
        visual._updateupgradestate(activity_devices_list.processBA);
        assertTrue(host.screenText().contains("Usuario: ana"));
        assertTrue(host.view("topBarAlert").getVisibility() == View.VISIBLE);
        // With the airplane-mode setting on, the cloud label changes to "Modo Avion" even though
        // linker reports a login.
        Settings.Global.putInt(AppHost.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        visual._updatecloudicon(activity_devices_list.processBA);
        assertTrue(host.screenText().contains("Modo Avion"));

        host.view("lblCloud").performClick();
        host.pump();
        assertEquals(activity_cloud_config.class, host.current().getClass());
        host.back();
        host.view("imgIcon").performClick();
        host.pump();
        assertEquals(activity_upgrade.class, host.current().getClass());
    }

    @Test
    public void popupShowsTheDeviceAndItsTitleOpensIt() throws Exception {
        AppHost host = start();
        ListView lv = host.view("lista");
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        host.pump();
        View root = host.current().getWindow().getDecorView();
        for (String b : new String[] {"Configurar", "Compartir", "Exportar", "Importar", "Duplicar", "Eliminar"})
            assertTrue(b, AppHost.find(root, Button.class, b) != null);
        // The popup title is a row whose parent holds the device name and an icon with a drawable;
        // tapping that parent opens the device.
        View title = (View) AppHost.find(root, TextView.class, "Casa").getParent();
        assertTrue(AppHost.find(title, ImageView.class).getDrawable() != null);
        title.performClick();
        host.advance(200);
        assertEquals(activity_device.class, host.current().getClass());
    }
}

/*
 * Robolectric tests of the app's SMS path in both directions. A command sent from the device
 * screen must go out through SmsManager with sent and delivery PendingIntents aimed at the app's
 * receivers. Incoming texts are built as real PDUs and broadcast to smsreceiver, which routes them
 * to a device by sender number or by an lcs id. Most tests then call device._receive directly to
 * pin each text format it parses. Helpers read the JSON files saved under files/client/<folder> or
 * the in-memory parameter and event maps, and AppHost.pump drains queued work before each
 * assertion.
 */
package com.cyvobex.lartappnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

import anywheresoftware.b4a.keywords.constants.DialogResponse;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    static final String PHONE = "+5491112345678";
    /**
     * Password "1234" is the prefix of every outgoing command to this device, and temp and door
     * are the parameter keys the parsing tests update.
     */
    static final String CASA = "{\"alias\":\"Casa\",\"phone\":\"" + PHONE + "\",\"id\":\"\",\"password\":\"1234\",\"access\":\"sms\","
            + "\"parameters\":{\"temp\":{\"alias\":\"Temperatura\"},\"door\":{\"alias\":\"Puerta\"}}}";

    /** An SMS-DELIVER PDU (3gpp) from that number with UCS2 user data. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        String d = from.replace("+", "");
        o.write(0);
        o.write(4);
        // The address length is the count of digits, not of bytes, so it is written before any
        // padding.
        o.write(d.length());
        o.write(0x91);
        // Digits are packed two to a byte, so an odd count gets a filler nibble: "12345" becomes
        // "12345F".
        if (d.length() % 2 == 1)
            d += "F";
        // Each pair is written with its digits swapped, so "12" goes out as 0x21 and "5F" as 0xF5.
        for (int i = 0; i < d.length(); i += 2)
            o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        byte[] head = {0, 8, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0};
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        o.write(head, 0, head.length);
        // The length is written as one byte holding the UTF-16 byte count, so text must stay at or
        // under 127 characters; "ok" gives 4.
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    /** The system delivers an SMS to the app's SMS_RECEIVED receiver. */
    static void sms(AppHost host, String from, String text) {
        // The explicit component delivers the broadcast only to smsreceiver, and pump lets its
        // handling finish before callers read files or maps.
        AppHost.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .setComponent(new ComponentName(AppHost.app(), smsreceiver.class))
                .putExtra("pdus", new Object[] {pdu(from, text)}).putExtra("format", "3gpp"));
        host.pump();
    }

    static String file(String folder, String name) throws Exception {
        // Each device keeps its files under files/client/<folder>, and the folder is the string
        // given to StartTest.writeDevice.
        return Files.readString(new File(AppHost.app().getFilesDir(), "client/" + folder + "/" + name).toPath());
    }

    static JSONObject param(String folder, String key) throws Exception {
        return new JSONObject(file(folder, "data.json")).getJSONObject("parameters").getJSONObject(key);
    }

    static device launch(String json) throws Exception {
        // Only folder "0" is written, so index 0 of ler._devicelist is the device built from this
        // JSON.
        StartTest.writeDevice("0", json);
        new AppHost().launch();
        return (device) ler._devicelist.Get(0);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> par(device d, String key) throws Exception {
        return (Map<String, Object>) d._getparameters().Get(key);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> events(device d) throws Exception {
        return (List<Map<String, Object>>) d._getevents().getObject();
    }

    static String last(device d) throws Exception {
        List<Map<String, Object>> e = events(d);
        Map<String, Object> m = e.get(e.size() - 1);
        // Event fields joined with "|", so a missing qualifier or an empty text shows as an empty
        // slot, as in "temp|22|normal|".
        return m.get("parameter") + "|" + m.get("value") + "|" + m.get("qualifier") + "|" + m.get("text");
    }

    static String state(device d, String key) throws Exception {
        Map<String, Object> p = par(d, key);
        return p.get("value") + "|" + p.get("qualifier");
    }

    @Test
    public void commandFromTheDeviceScreenGoesOutBySms() throws Exception {
        StartTest.writeDevice("0", CASA);
        AppHost host = new AppHost().launch();
        ListView lv = host.view("lista");
        // Tapping row 0 opens that device's screen, and the dialog shown on the way is answered
        // positively.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        host.pump().answer(DialogResponse.POSITIVE);
        // Clearing the last capture ensures the assertions below see only the SMS that the button
        // sends.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        host.view("btnActionParameters").performClick();
        host.pump();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(PHONE, sent.getDestinationAddress());
        // The outgoing text is the device password, a space, then the command.
        assertEquals("1234 estado", sent.getText());
        // The sent and delivery PendingIntents must start smssentreceiver and
        // smsdeliveredreceiver, which the next test drives directly.
        assertEquals(smssentreceiver.class.getName(), shadowOf(sent.getSentIntent()).getSavedIntent().getComponent().getClassName());
        assertEquals(smsdeliveredreceiver.class.getName(), shadowOf(sent.getDeliveryIntent()).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sentAndDeliveredReportsReachTheSmsService() {
        AppHost host = new AppHost().answer(DialogResponse.POSITIVE).launch();
        AppHost.app().sendBroadcast(new Intent().setComponent(new ComponentName(AppHost.app(), smssentreceiver.class)));
        // A report with an errorCode extra must be logged as a failure, while the one without it
        // counts as success.
        AppHost.app().sendBroadcast(new Intent().setComponent(new ComponentName(AppHost.app(), smssentreceiver.class)).putExtra("errorCode", 1));
        AppHost.app().sendBroadcast(new Intent().setComponent(new ComponentName(AppHost.app(), smsdeliveredreceiver.class)));
        host.pump();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("B4A"))
            logs.add(i.msg);
        assertTrue(logs.contains("sms.pe_SmsSentStatus: success=true"));
        assertTrue(logs.contains("sms.pe_SmsSentStatus: success=false"));
        // One delivery broadcast must leave exactly two identical delivery log lines.
        assertEquals(2, logs.stream().filter("sms.pe_SmsDelivered"::equals).count());
    }

    @Test
    public void smsFromTheDevicesNumberUpdatesItsDataAndOthersChangeNothing() throws Exception {
        StartTest.writeDevice("0", CASA);
        // Device 1 has no phone number, so an SMS can reach it only through its id "ofi01".
        StartTest.writeDevice("1", "{\"alias\":\"Oficina\",\"phone\":\"\",\"id\":\"ofi01\",\"password\":\"\",\"parameters\":{\"door\":{}}}");
        AppHost host = new AppHost().launch();
        sms(host, PHONE, "[event]\ntemp:25,alta\nts:1500000000");
        // The sender number without its international prefix must still match device 0, as the
        // door value asserted below shows.
        sms(host, "1112345678", "ok door:open");
        // This later lcs.event overwrites temp with its own timestamp, while the earlier [event]
        // value stays first in eventList.
        sms(host, PHONE, "[lcs.event::X/temp:31,baja<1600000000>]");
        JSONObject data = new JSONObject(file("0", "data.json"));
        assertEquals("31|baja|1600000000", param("0", "temp").getString("value") + "|" + param("0", "temp").getString("qualifier") + "|" + param("0", "temp").getString("timestamp"));
        assertEquals("open", param("0", "door").getString("value"));
        // Three events: temp alta, then door open from the "ok" line, then temp baja.
        assertEquals(3, data.getJSONArray("eventList").length());
        assertEquals("alta", data.getJSONArray("eventList").getJSONObject(0).getString("qualifier"));
        assertTrue(file("0", "chat.json").contains("ok door:open"));
        String casa = file("0", "data.json"), oficina = file("1", "data.json");
        sms(host, "+5491199999999", "ok door:closed");
        // Text from a number no device has must leave both data files byte for byte unchanged.
        assertEquals(casa + oficina, file("0", "data.json") + file("1", "data.json"));
        // An "[lcs::ofi01]" prefix routes by device id even from an unknown number, and device 0
        // stays untouched.
        sms(host, "+5491199999999", "[lcs::ofi01] ok door:closed");
        assertEquals("closed", param("1", "door").getString("value"));
        assertEquals(casa, file("0", "data.json"));
    }

    @Test
    public void aDeviceChangedByAMessageIsBackAfterARestart() throws Exception {
        AppHost host = new AppHost().answer(DialogResponse.POSITIVE).launch();
        // The device is built and marked for saving by hand, and the config is saved too, so a
        // restart must read both back from disk.
        device d = new device();
        d._initialize(activity_devices_list.processBA);
        d._createfromfile("new");
        d._fromstring(CASA);
        d._marktosave();
        ler._devicelist.Add(d);
        ler._configmap.Put("user", "ana");
        ler._saveconfig(activity_devices_list.processBA);
        sms(host, PHONE, "ok temp:22,normal");
        // Receiving the SMS must have saved the device into folder "0".
        assertEquals("0", d._reg);
        // A fresh launch reloads everything, so the value, last event, chat entry and config user
        // must come from the files.
        new AppHost().launch();
        device back = (device) ler._devicelist.Get(0);
        assertEquals("22|normal", state(back, "temp"));
        assertEquals("temp|22|normal|", last(back));
        assertEquals("ok temp:22,normal", ((Map<?, ?>) back._getchatlist().Get(0)).get("text"));
        assertEquals("ana", ler._configmap.Get("user"));
    }

    @Test
    public void stv25TemperatureAndRows() throws Exception {
        device d = launch("{\"alias\":\"S\",\"type\":\"stv25\",\"parameters\":{\"temp\":{},\"door\":{}}}");
        // For type stv25 the decimal point is dropped, so "26.5" is stored as "265", and the key
        // is matched regardless of case.
        d._receive("Temp:26.5 normal");
        assertEquals("265|normal", state(d, "temp"));
        assertEquals("temp|265|normal|", last(d));
        d._receive("temp: 30 baja\ndoor: open");
        assertEquals("30|baja", state(d, "temp"));
        assertEquals("open|open", state(d, "door"));
        // A text of several rows gives one "status" event holding the whole text, not one event
        // per row.
        assertEquals("status|||temp: 30 baja\ndoor: open", last(d));
        d._receive("Door: closed\nTemp: 21");
        // A row with no qualifier, here temp, gets "normal", and rows may come in any order.
        assertEquals("21|normal", state(d, "temp"));
        assertEquals("closed|closed", state(d, "door"));
    }

    @Test
    public void lcsEventCarriesItsTimestamp() throws Exception {
        device d = launch(CASA);
        // The number inside the angle brackets becomes the timestamp of both the parameter and the
        // event.
        d._receive("[lcs.event::ABC/temp:25,alta<1500000000>]");
        assertEquals("25|alta", state(d, "temp"));
        assertEquals("1500000000", par(d, "temp").get("timestamp"));
        assertEquals("temp|25|alta|", last(d));
        assertEquals("1500000000", events(d).get(0).get("timestamp"));
    }

    @Test
    public void eventoRowsAndTheirDefaults() throws Exception {
        device d = launch(CASA);
        // Rows are C (parameter), V (value), Q (qualifier) and TS, and the parameter and qualifier
        // are lowercased, so "Temp" and "Alta" give temp and alta.
        d._receive("Evento:\nC: Temp\nV: 30\nQ: Alta\nTS: 1500000000");
        assertEquals("30|alta", state(d, "temp"));
        assertEquals("temp|30|alta|", last(d));
        assertEquals("1500000000", events(d).get(0).get("timestamp"));
        d._receive("Evento:\nc: door\nv: open");
        // Without Q the qualifier is "...", and without TS the current clock is used, so the stamp
        // is far above the fixed stamps used elsewhere.
        assertEquals("open|...", state(d, "door"));
        assertTrue(Double.parseDouble((String) par(d, "door").get("timestamp")) > 1.7e9);
    }

    @Test
    public void eventTagRowsStampedByTs() throws Exception {
        device d = launch(CASA);
        // Fields are value, qualifier and text, so "calor" goes to the parameter's text, and the
        // single ts line stamps every row.
        d._receive("[event]\ntemp:25,alta,calor\ndoor:open\nts:1500000000");
        assertEquals("25|alta", state(d, "temp"));
        assertEquals("calor", par(d, "temp").get("text"));
        assertEquals("open|open", state(d, "door"));
        assertEquals("1500000000", par(d, "door").get("timestamp"));
        assertEquals(2, events(d).size());
        // One event per row, in row order, so door is last and its missing qualifier is copied
        // from its value.
        assertEquals("door|open|open|", last(d));
    }

    @Test
    public void logAndStatusRowsUpdateWithoutEvents() throws Exception {
        device d = launch(CASA);
        // [log] and [status] blocks set values and stamps like [event] but add no event.
        d._receive("[log]\ntemp:20,baja\nts:1500000000");
        assertEquals("20|baja", state(d, "temp"));
        assertEquals("1500000000", par(d, "temp").get("timestamp"));
        d._receive("[status]\ndoor:open");
        assertEquals("open|open", state(d, "door"));
        assertEquals(0, events(d).size());
    }

    @Test
    public void okParamValueAndQualifier() throws Exception {
        device d = launch(CASA);
        d._receive("ok temp:25,alta");
        assertEquals("25|alta", state(d, "temp"));
        assertEquals("temp|25|alta|", last(d));
        // The space after the colon is trimmed, and with no qualifier the value is copied in,
        // giving "on|on".
        d._receive("ok door: on");
        assertEquals("on|on", state(d, "door"));
        assertEquals("door|on|on|", last(d));
    }

    @Test
    public void liloDropsThreeCharactersOfTheName() throws Exception {
        device d = launch("{\"alias\":\"L\",\"parameters\":{\"abcdef\":{}}}");
        // Three characters are dropped from the middle of the sent name ("XYZ"), so "abcXYZdef"
        // reaches parameter abcdef; the value follows ">" and is copied as the qualifier.
        d._receive("lilo: abcXYZdef>1");
        assertEquals("1|1", state(d, "abcdef"));
        assertEquals("abcdef|1|1|", last(d));
    }

    @Test
    public void okTagGoesToExtraWithoutEvent() throws Exception {
        device d = launch("{\"alias\":\"R\",\"parameters\":{\"relay\":{},\"out\":{}}}");
        // Rows of an [ok] block use ">" to split name from value.
        d._receive("[ok]\nrelay>1,on");
        assertEquals("1|on", state(d, "relay"));
        d._receive("[ok]\nout>0");
        // Unlike ":" rows, a ">" row without a qualifier leaves the qualifier empty.
        assertEquals("0|", state(d, "out"));
        // [ok] values are also copied into the device's extra map, keyed by parameter.
        assertEquals("1", d._getextra().Get("relay"));
        assertEquals("0", d._getextra().Get("out"));
        assertEquals(0, events(d).size());
    }

    @Test
    public void middleMessageMustMatchWholly() throws Exception {
        device d = launch("{\"alias\":\"M\",\"parameters\":{\"arm\":{}},\"middleMessages\":{\"ALARMA ACTIVADA\":"
                + "{\"parameter\":\"arm\",\"qualifier\":\"on\",\"value\":\"1\"}}}");
        // Surrounding spaces are trimmed, then the whole text must equal a middleMessages key,
        // which sets that entry's parameter, value and qualifier.
        d._receive(" ALARMA ACTIVADA ");
        assertEquals("1|on", state(d, "arm"));
        assertEquals("arm|1|on|", last(d));
        d._receive("ALARMA");
        // A text that is only part of a key falls through to a plain SMS event with empty value,
        // qualifier "0" and the text as sent.
        assertEquals("sms||0|ALARMA", last(d));
    }

    @Test
    public void knownNamesSplitRowsAndOneMatchGivesItsEvent() throws Exception {
        device d = launch(CASA);
        // Known parameter names split the text into rows, so door gets "open" and the unknown
        // "temp sensor" row sets nothing.
        d._receive("Door: open temp sensor: ok");
        assertEquals("open|open", state(d, "door"));
        assertEquals("door|open|open|", last(d));
        d._receive("door:closed temp:25,alta");
        assertEquals("closed|closed", state(d, "door"));
        assertEquals("25|alta", state(d, "temp"));
        d._receive("hola: mundo");
        // Only the first text added an event; the two-match text and the unknown "hola" row add
        // none.
        assertEquals(1, events(d).size());
    }

    @Test
    public void anythingElseIsAnSmsEvent() throws Exception {
        device d = launch(CASA);
        d._receive("Hola mundo");
        // With no format, tag or known name, the text is stored as a generic SMS event.
        assertEquals("sms||0|Hola mundo", last(d));
    }
}

package ca.velvavex.sphygmo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.result.BloodPressureResultFragment;

import database.DatabaseOpenHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import jp.co.midetix.cooldevicelibrary.R;

/** The CDL plugin's live session, from Dart's call to the result page, with the cuff stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlutterAndCdlPluginTest {

    private static final String CHANNEL = "com.andonline.hearttrack.flutter_and_cdl";
    private static final String ADDRESS = "00:11:22:AA:BB:CC";

    /**
     * Each Result callback adds one entry; call expects exactly one success, so a test that calls
     * more than once must clear it.
     */
    private final List<String> replies = new ArrayList<>();
    private final List<MethodCall> toDart = new ArrayList<>();

    {
        // dartSide is set through the class by each new test instance, so calls headed for Dart
        // land in this instance's toDart; JUnit makes a fresh instance per test, keeping captures
        // apart.
        FlutterView.dartSide = (channel, call, callback) -> toDart.add(call);
    }

    @Test
    public void startShowsTheReadingAndSavesIt() throws Exception {
        Cuff cuff = cuff("XA-Cuff");
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                call("start", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
        // 4 s for the session to connect and show the measure button, then 8 s more for the
        // measurement to finish.
        Loopers.advance(4000);
        cdl.get().findViewById(R.id.btn_measure).performClick();
        Loopers.advance(8000);

        assertTrue(cdl.get().currentFragment instanceof BloodPressureResultFragment);
        assertEquals("128", text(cdl, R.id.textView_bloodPressureHigh));
        assertEquals("82", text(cdl, R.id.textView_bloodPressureLow));
        assertEquals("70", text(cdl, R.id.textView_pulseRate));
        // Plain start sends no nickname frames.
        assertEquals(List.of(), cuff.nicknameFrames);
        SQLiteDatabase db = new DatabaseOpenHelper(cdl.get()).getReadableDatabase();
        // One saved row with sent_flag 0: while the activity is open the reading has not gone to
        // Dart yet.
        try (Cursor row = db.rawQuery("SELECT device_name, user_mail_address, sent_flag FROM measurement_result", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("XA-Cuff user@example.com 0", row.getString(0) + " " + row.getString(1) + " " + row.getInt(2));
        }
        close(cdl);
    }

    @Test
    public void aNotificationTooShortForAPacketIsDropped() throws Exception {
        Cuff cuff = cuff("XA-Cuff");
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                call("start", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
        Loopers.advance(4000);
        // Two bytes, too short for a packet; the measurement after it must still reach the result
        // page.
        cuff.send(cuff.notify, new byte[]{1, 2});
        cdl.get().findViewById(R.id.btn_measure).performClick();
        Loopers.advance(8000);

        assertTrue(cdl.get().currentFragment instanceof BloodPressureResultFragment);
        close(cdl);
    }

    /** A cuff that has not begun 30 s after the start request is asked again; its reading shows. */
    @Test
    public void aCuffThatBeginsLateIsAskedAgainAndItsReadingShows() throws Exception {
        // startDelay of 31000 ms keeps the cuff from beginning until just past the 30 s mark.
        Cuff cuff = Cuff.configure("{\"name\": \"XA-Cuff\", \"address\": \"" + ADDRESS + "\", \"systolic\": 128, "
                + "\"diastolic\": 82, \"pulse\": 70, \"time\": \"2024-05-01 08:30:00\", \"startDelay\": 31000}", null);
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                call("start", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
        Loopers.advance(4000);
        cdl.get().findViewById(R.id.btn_measure).performClick();
        // 40 s covers the 31 s delay, the repeated request and the measurement.
        Loopers.advance(40000);

        // Packets with 21 and 1 at indices 2 and 3 are counted; two means the request went out
        // once more.
        assertEquals(2, cuff.commands.stream().filter(packet -> packet[2] == 21 && packet[3] == 1).count());
        assertTrue(cdl.get().currentFragment instanceof BloodPressureResultFragment);
        assertEquals("128", text(cdl, R.id.textView_bloodPressureHigh));
        close(cdl);
    }

    @Test
    public void startAndUpdateNicknameSendsTheNicknameFrames() throws Exception {
        Cuff cuff = cuff("XA-Cuff");
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl = call("startAndUpdateNickname",
                Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com", "nickname", "Hanako"));
        Loopers.advance(4000);

        // Header: 0xFF 0xFE, 380 pixel bytes, 160 pixels wide, mode 19, 10 characters; 24 chunks; end.
        assertArrayEquals(new byte[]{-1, -2, 124, 1, -96, 0, 19, 0, 10, 0}, cuff.nicknameFrames.get(0));
        // 26 = header + 24 chunks + end frame, so the end frame sits at index 25.
        assertEquals(26, cuff.nicknameFrames.size());
        assertArrayEquals(new byte[]{-2}, cuff.nicknameFrames.get(25));
        // The measure button is still shown once the nickname has been sent.
        assertEquals(View.VISIBLE, cdl.get().findViewById(R.id.btn_measure).getVisibility());
        close(cdl);
    }

    @Test
    public void theEndOfTheActivitySendsTheSavedReadingToDart() throws Exception {
        cuff("XA-Cuff");
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                call("start", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
        Loopers.advance(4000);
        cdl.get().findViewById(R.id.btn_measure).performClick();
        Loopers.advance(8000);
        // Closing is what sends the reading to Dart, so the assertions come after close.
        close(cdl);

        assertEquals(1, toDart.size());
        List<?> data = (List<?>) ((Map<?, ?>) toDart.get(0).arguments).get("data");
        assertEquals(1, data.size());
        Map<?, ?> reading = (Map<?, ?>) data.get(0);
        assertEquals("XA-Cuff user@example.com", reading.get("deviceName") + " " + reading.get("userMailAddress"));
        // Only the prefix is checked, with the full string as the failure message; whatever
        // follows the seconds is left free.
        assertTrue((String) reading.get("measurementTime"), ((String) reading.get("measurementTime")).startsWith("2024-05-01T08:30:00"));
        // The characteristic's value: flags, then 128/82 mmHg as SFLOATs.
        assertArrayEquals(new byte[]{6, -128, 0, 82, 0}, Arrays.copyOf((byte[]) reading.get("bpmCharacteristicValue"), 5));
        // The activity is destroyed, so the database is reopened through the application context;
        // sent_flag is now 1 after the send.
        try (SQLiteDatabase db = new DatabaseOpenHelper(cdl.get().getApplicationContext()).getReadableDatabase();
             Cursor row = db.rawQuery("SELECT sent_flag FROM measurement_result", null)) {
            row.moveToFirst();
            assertEquals(1, row.getInt(0));
        }
    }

    @Test
    public void anEndWithNoUnsentReadingSendsNone() throws Exception {
        cuff("XA-Cuff");
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                call("start", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
        Loopers.advance(4000);
        close(cdl);

        // Even with no unsent reading, closing sends dataReceived, with an empty data list.
        assertEquals("dataReceived", toDart.get(0).method);
        assertEquals(Map.of("data", List.of()), toDart.get(0).arguments);
    }

    @Test
    public void startAndReadStoredDataSendsTheCuffsStoredReadingsToDart() throws Exception {
        Cuff.configure("{\"name\": \"XA-Cuff\", \"address\": \"" + ADDRESS + "\", \"unit\": \"mmHg\", \"stored\": ["
                + "{\"systolic\": 121, \"diastolic\": 79, \"pulse\": 66, \"time\": \"2024-04-29 07:45:10\"}, "
                + "{\"systolic\": 133, \"diastolic\": 85, \"pulse\": 72, \"time\": \"2024-04-30 21:05:00\"}]}", null);
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                call("startAndReadStoredData", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
        // 8 s covers reading both stored records, saving them and the cuff disconnecting.
        Loopers.advance(8000);

        // Saved, the cuff told to idle: it disconnects and the activity ends.
        assertTrue(cdl.get().isFinishing());
        close(cdl);
        // Dart gets the readings newest first: the later-stamped second record is at index 0.
        List<?> data = (List<?>) ((Map<?, ?>) toDart.get(0).arguments).get("data");
        assertEquals(2, data.size());
        assertTrue(((String) ((Map<?, ?>) data.get(0)).get("measurementTime")).startsWith("2024-04-30T21:05:00"));
        assertTrue(((String) ((Map<?, ?>) data.get(1)).get("measurementTime")).startsWith("2024-04-29T07:45:10"));
    }

    @Test
    public void aCuffThatDoesNotKnowTheUserStopsTheStoredDataRead() throws Exception {
        Cuff cuff = Cuff.configure("{\"name\": \"XA-Cuff\", \"address\": \"" + ADDRESS + "\", \"registered\": false}", null);
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                call("startAndReadStoredData", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
        Loopers.advance(6000);

        assertTrue(cdl.get().isFinishing());
        // No stored-data request (11); the last command tells the cuff to idle (21, 0x13).
        assertTrue(cuff.commands.stream().noneMatch(packet -> packet[2] == 11));
        // Indices 2 and 3 of the last command hold 21 and 19, 19 being 0x13.
        assertArrayEquals(new byte[]{21, 19}, Arrays.copyOfRange(cuff.commands.get(cuff.commands.size() - 1), 2, 4));
        close(cdl);
    }

    @Test
    public void aCuffThatDoesNotKnowTheUserIsToldToRegisterIt() throws Exception {
        Cuff cuff = Cuff.configure("{\"name\": \"XA-Cuff\", \"address\": \"" + ADDRESS + "\", \"registered\": false}", null);
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl = call("startAndUpdateNickname",
                Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com", "nickname", "Hanako"));
        Loopers.advance(4000);

        // Command 20: the reply's result byte (0xE1), then the user's hash; then the cuff is asked again.
        assertTrue(cuff.commands.stream().anyMatch(packet -> packet[1] == 1 && packet[2] == 20 && packet[3] == (byte) 0xE1));
        assertEquals(2, cuff.commands.stream().filter(packet -> packet[2] == 23).count());
        assertEquals(View.VISIBLE, cdl.get().findViewById(R.id.btn_measure).getVisibility());
        close(cdl);
    }

    /** Below 66 % a toast, below 33 % an alert. */
    @Test
    public void aLowBatteryWarnsAndAVeryLowOneAlerts() throws Exception {
        // 33 sits at the alert threshold and 32 just below, so the first gets only the toast and
        // the second the alert.
        for (int battery : new int[]{33, 32}) {
            Cuff.configure("{\"name\": \"XA-Cuff\", \"address\": \"" + ADDRESS + "\", \"battery\": " + battery + "}", null);
            ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                    call("start", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
            Loopers.advance(4000);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (battery == 33) {
                assertEquals("Battery Level is Low", ShadowToast.getTextOfLatestToast());
                assertNull(dialog);
            } else {
                assertEquals(cdl.get().getString(R.string.low_battery_message), shadowOf(dialog).getMessage().toString());
            }
            // In both rounds the battery label is the battery_level format string filled with the
            // percentage.
            assertEquals(cdl.get().getString(R.string.battery_level, battery), text(cdl, R.id.user_event_battery));
            close(cdl);
            // call asserts replies holds a single success, so it is emptied before the next round.
            replies.clear();
        }
    }

    @Test
    public void aDeviceNameOfNoKnownTypeShowsTheErrorDialog() throws Exception {
        // A name of no known type: the error dialog is already up once setup is done, with no time
        // advanced.
        cuff("A1");
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                call("start", Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cdl.get().getString(R.string.error_device_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Loopers.idle();
        // OK clears the activity's errorDialog field.
        assertNull(cdl.get().errorDialog);
        close(cdl);
    }

    @Test
    public void anOtherMethodIsNotImplemented() {
        // stop is not a method the channel answers: the reply is notImplemented and no activity is
        // started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getFlutterView().callFromDart(CHANNEL, "stop", Map.of(), result());
        assertEquals(List.of("not implemented"), replies);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Same address and a 128/82/70 reading in mmHg; only the name varies between tests.
     */
    private Cuff cuff(String name) throws Exception {
        return Cuff.configure("{\"name\": \"" + name + "\", \"address\": \"" + ADDRESS + "\", \"systolic\": 128, "
                + "\"diastolic\": 82, \"pulse\": 70, \"unit\": \"mmHg\", \"time\": \"2024-05-01 08:30:00\"}", null);
    }

    /** Dart calls the method; the CDL activity it starts is opened. */
    private ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> call(String method, Map<String, Object> arguments) {
        // A host MainActivity supplies the FlutterView on which Dart's call is simulated.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getFlutterView().callFromDart(CHANNEL, method, arguments, result());
        assertEquals(List.of("success"), replies);
        // The intent the plugin started builds the CDL activity, which is set up and then idled so
        // its threads settle.
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<jp.co.midetix.cooldevicelibrary.app.activity.MainActivity> cdl =
                Robolectric.buildActivity(jp.co.midetix.cooldevicelibrary.app.activity.MainActivity.class, started).setup();
        Loopers.idle();
        return cdl;
    }

    /** Closes the CDL activity as the user would, which unbinds the BLE service. */
    private static void close(ActivityController<?> cdl) {
        // Pause, stop, destroy in lifecycle order, then idle so work queued by teardown runs
        // before returning.
        cdl.pause().stop().destroy();
        Loopers.idle();
    }

    private static String text(ActivityController<?> activity, int id) {
        return ((TextView) activity.get().findViewById(id)).getText().toString();
    }

    /**
     * Each outcome is written to replies as a short string for the tests to compare.
     */
    private MethodChannel.Result result() {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add("success");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                replies.add("not implemented");
            }
        };
    }
}

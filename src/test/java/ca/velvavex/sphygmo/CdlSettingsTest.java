/*
 * Drives the CDL activity end to end. start() has the Flutter activity receive a start call on the
 * method channel, builds the activity that call launched and waits until the configured cuff is
 * ready on the start page. The tests then click through the settings or help pages. Bytes sent to
 * the cuff are checked as the last entry of cuff.commands against VendorGattService.buildCommand.
 * Dialogs are reached through ShadowDialog.getLatestDialog, so each helper must leave the dialog
 * it wants answered as the newest one.
 */
package ca.velvavex.sphygmo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.health.VendorGattService;
import app.start.DeviceStartFragment;
import app.support.WebSupportFragment;

import io.flutter.plugin.common.MethodChannel;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/** The CDL settings and help pages, reached from the start page, with the cuff stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CdlSettingsTest {

    private static final String ADDRESS = "00:11:22:AA:BB:CC";

    @Test
    public void aChangedUnitReachesTheCuffAndTheDoneDialogReturns() throws Exception {
        Cuff cuff = cuff();
        ActivityController<MainActivity> cdl = start(Map.of("nickname", "Hanako"));
        cdl.get().findViewById(R.id.btn_settings).performClick();
        Loopers.idle();
        ResultPageTest.assertDeviceReceiversAreNotExported();
        // Row 1, its second choice, then save; only the last command the cuff received is
        // compared.
        row(cdl, 1);
        choose(1);
        save(cdl);

        assertArrayEquals(VendorGattService.buildCommand((byte) 1, (byte) 17, new byte[]{1}), cuff.commands.get(cuff.commands.size() - 1));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cdl.get().getString(R.string.settings_finished), shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 100 ms lets the work queued by the done dialog's OK run before the broadcasts and the
        // page are checked.
        Loopers.advance(100);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // findFirst().get() throws if no nickname-changed broadcast went out, failing the test;
        // its extra must be the nickname given to start().
        Intent changed = sent.stream().filter(i -> i.getAction().endsWith("ACTION_NICKNAME_CHANGED")).findFirst().get();
        assertEquals("Hanako", changed.getStringExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.KEY_NICKNAME_CHANGED"));
        assertTrue(cdl.get().currentFragment instanceof DeviceStartFragment);
        assertEquals(View.VISIBLE, cdl.get().findViewById(R.id.btn_measure).getVisibility());
        close(cdl);
    }

    /** No leaves the cuff unlocked; Yes locks it where the cuff reports it is held, which is saved. */
    @Test
    public void theLockConfirmationsTwoButtons() throws Exception {
        Cuff cuff = cuff();
        ActivityController<MainActivity> cdl = start(Map.of());
        cdl.get().findViewById(R.id.btn_settings).performClick();
        Loopers.idle();
        byte[] stop = VendorGattService.buildCommand((byte) 1, (byte) 53, new byte[]{0});

        lock(cdl, AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(stop, cuff.commands.get(cuff.commands.size() - 1));
        assertEquals(cdl.get().getString(R.string.settings_lock) + ": " + cdl.get().getString(R.string.settings_unlocked), rowText(cdl, 3));

        lock(cdl, AlertDialog.BUTTON_POSITIVE);
        // Yes ends with the same last command as No, so the row text is what tells them apart
        // until save writes the lock bit.
        assertArrayEquals(stop, cuff.commands.get(cuff.commands.size() - 1));
        assertEquals(cdl.get().getString(R.string.settings_lock) + ": " + cdl.get().getString(R.string.settings_locked), rowText(cdl, 3));
        save(cdl);
        // enabled, timeout 40 (0x28), the lock bit
        assertArrayEquals(VendorGattService.buildCommand((byte) 1, (byte) 6, new byte[]{0, 1, 0x28, 0x40}), cuff.commands.get(cuff.commands.size() - 1));
        close(cdl);
    }

    @Test
    public void theHelpPageOpensAndItsBackButtonReturns() throws Exception {
        cuff();
        ActivityController<MainActivity> cdl = start(Map.of());
        cdl.get().findViewById(R.id.btn_help).performClick();
        Loopers.idle();

        assertTrue(cdl.get().currentFragment instanceof WebSupportFragment);
        assertEquals("https://help.example/support/", shadowOf((WebView) cdl.get().findViewById(R.id.progress_wv)).getLastLoadedUrl());
        cdl.get().findViewById(R.id.support_back).performClick();
        Loopers.idle();
        assertTrue(cdl.get().currentFragment instanceof DeviceStartFragment);
        assertEquals(View.VISIBLE, cdl.get().findViewById(R.id.btn_help).getVisibility());
        close(cdl);
    }

    /** The lock row, Locked, OK to the confirmation; the cuff reports its position; then the button. */
    private static void lock(ActivityController<MainActivity> cdl, int button) {
        row(cdl, 3);
        choose(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 700 ms lets the cuff report its position, after which the newest dialog is the one this
        // button is clicked on rather than the confirmation just answered.
        Loopers.advance(700);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Loopers.advance(300);
    }

    /** Save and its confirmation; the cuff is written to. */
    private static void save(ActivityController<MainActivity> cdl) {
        cdl.get().findViewById(R.id.btn_cloud).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 1000 ms gives the write to the cuff and the follow-up dialog time to arrive before the
        // caller checks them.
        Loopers.advance(1000);
    }

    private static void row(ActivityController<MainActivity> cdl, int position) {
        ((ListView) cdl.get().findViewById(R.id.settings_list_view)).performItemClick(null, position, position);
        Loopers.idle();
    }

    private static String rowText(ActivityController<MainActivity> cdl, int position) {
        ListView list = cdl.get().findViewById(R.id.settings_list_view);
        // Builds the row view afresh from the adapter, so the text follows the adapter's current
        // data; each row is expected to be a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private static void choose(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        Loopers.idle();
    }

    static Cuff cuff() throws Exception {
        // ADDRESS also goes to start() as deviceIdentifier, so the session targets the cuff
        // configured here.
        return Cuff.configure("{\"name\": \"XA-Cuff\", \"address\": \"" + ADDRESS + "\", \"systolic\": 128, "
                + "\"diastolic\": 82, \"pulse\": 70, \"unit\": \"mmHg\", \"time\": \"2024-05-01 08:30:00\"}", null);
    }

    /** Dart starts a session (with a nickname to show, if given); the cuff is ready on the start page. */
    static ActivityController<MainActivity> start(Map<String, Object> nickname) {
        ca.velvavex.sphygmo.MainActivity main = Robolectric.buildActivity(ca.velvavex.sphygmo.MainActivity.class).setup().get();
        // A HashMap so the nickname entry can be merged in; an empty map leaves the plain start
        // call.
        Map<String, Object> arguments = new HashMap<>(Map.of("deviceIdentifier", ADDRESS, "userEmail", "user@example.com"));
        arguments.putAll(nickname);
        // Replies to the channel call are ignored; the test only needs the activity the call
        // launches.
        main.getFlutterView().callFromDart("com.andonline.hearttrack.flutter_and_cdl", nickname.isEmpty() ? "start" : "startAndUpdateNickname", arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
        // The intent the Flutter activity started is used to build and set up the CDL activity,
        // and 4000 ms lets the cuff reach the start page.
        ActivityController<MainActivity> cdl = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Loopers.advance(4000);
        return cdl;
    }

    static void close(ActivityController<?> cdl) {
        // Runs pause, stop and destroy in lifecycle order, then idles so work they post also runs.
        cdl.pause().stop().destroy();
        Loopers.idle();
    }
}

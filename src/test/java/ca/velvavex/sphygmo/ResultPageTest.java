package ca.velvavex.sphygmo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.health.VendorGattService;
import app.error.DeviceError;
import app.jnc.JncClassifier;
import app.result.BloodPressureResultFragment;
import app.start.AccelerationFragment;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;
import jp.co.midetix.cooldevicelibrary.ble.BleService;

/** The CDL result page after a measurement with the cuff stand-in: verdict, badges, table, buttons. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

    private static final String ADDRESS = "00:11:22:AA:BB:CC";

    private Cuff cuff;

    @Test
    public void theUsVerdictTurnsToStage1At140() throws Exception {
        // 139 and 140 systolic at the same diastolic 85 pin the boundary: prehypertension circle
        // below it, stage 1 at 140.
        assertVerdict("\"systolic\": 139, \"diastolic\": 85", R.drawable.uscircle_prehype);
        assertVerdict("\"systolic\": 140, \"diastolic\": 85", R.drawable.uscircle_hype1);
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void theJncVerdictTurnsToHighAt140() throws Exception {
        assertVerdict("\"systolic\": 139, \"diastolic\": 85", R.drawable.circle_sick);
        assertVerdict("\"systolic\": 140, \"diastolic\": 85", R.drawable.circle_caution);
    }

    @Test
    public void eachBadgeOpensItsInformationDialogAndOkClosesIt() throws Exception {
        // Body movement, cuff fit, irregular pulse and position flags, on a cuff with a position sensor.
        ActivityController<MainActivity> cdl = measured("XB-Cuff", "\"systolic\": 128, \"diastolic\": 82, \"status\": 39");
        BloodPressureResultFragment page = (BloodPressureResultFragment) cdl.get().currentFragment;
        // The three arrays run in parallel: for badge i, the expected dialog type byte and title.
        int[] badges = {R.id.result_binding, R.id.btn_result_error, R.id.btn_result_information, R.id.btn_result_caution};
        byte[] types = {4, 2, 0, 1};
        int[] titles = {R.string.caution, R.string.Irregular, R.string.normal, R.string.usecommand};
        for (int i = 0; i < badges.length; i++) {
            cdl.get().findViewById(badges[i]).performClick();
            Loopers.idle();
            // The dialog is found among the page's child fragments by tag d; after OK the tag must
            // be gone.
            DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("d");
            assertEquals(types[i], dialog.getArguments().getByte("ResultInformationDialogFragment.KEY_DIALOG_TYPE"));
            assertEquals(cdl.get().getString(titles[i]), ((TextView) dialog.getDialog().findViewById(R.id.information_title)).getText().toString());
            dialog.getDialog().findViewById(R.id.information_btnOk).performClick();
            Loopers.idle();
            assertNull(page.getChildFragmentManager().findFragmentByTag("d"));
        }
        close(cdl);
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void theVerdictOpensTheTableWithTheReadingsClassifier() throws Exception {
        ActivityController<MainActivity> cdl = measured("XA-Cuff", "\"systolic\": 18.7, \"diastolic\": 11.2, \"unit\": \"kPa\"");
        BloodPressureResultFragment page = (BloodPressureResultFragment) cdl.get().currentFragment;
        cdl.get().findViewById(R.id.imageView_verdict).performClick();
        Loopers.idle();

        // assertSame: the table gets the page's own classifier object through its arguments.
        DialogFragment table = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("d");
        JncClassifier classifier = (JncClassifier) table.getArguments().getSerializable("JncTableDialogFragment.KEY_ITEM");
        assertSame(page.classifier, classifier);
        assertEquals(0, classifier.mode);
        // The table text is the kPa version, following the reading's unit.
        assertEquals(cdl.get().getString(R.string.jnc_table_kPa), shadowOf((AlertDialog) table.getDialog()).getMessage().toString());
        close(cdl);
    }

    @Test
    public void measureAgainStopsTheCuffAndReturnsToTheStartPage() throws Exception {
        // A cuff with a position sensor: its start page, opened again, offers Start at once.
        ActivityController<MainActivity> cdl = measured("XB-Cuff", "\"systolic\": 128, \"diastolic\": 82");
        // Clicking this button is the measure-again step; 1 s lets the command go out and the
        // start page return.
        cdl.get().findViewById(R.id.btn_bloodPressureNickname).performClick();
        Loopers.advance(1000);

        // The last command carries payload 0 here, against 19 for finish.
        assertArrayEquals(VendorGattService.buildCommand((byte) 1, (byte) 21, new byte[]{0}), last(cuff));
        assertTrue(cdl.get().currentFragment instanceof AccelerationFragment);
        assertTrue(cdl.get().findViewById(R.id.btn_measure).isShown());
        close(cdl);
    }

    @Test
    public void finishTakesTheCuffToIdle() throws Exception {
        ActivityController<MainActivity> cdl = measured("XA-Cuff", "\"systolic\": 128, \"diastolic\": 82");
        cdl.get().findViewById(R.id.tableButton).performClick();
        Loopers.advance(1000);

        assertArrayEquals(VendorGattService.buildCommand((byte) 1, (byte) 21, new byte[]{19}), last(cuff));
        close(cdl);
    }

    @Test
    public void aMeasurementErrorShowsItsDialogUntilOk() throws Exception {
        ActivityController<MainActivity> cdl = measured("XA-Cuff", "\"systolic\": 128, \"diastolic\": 82");
        // The broadcast for device error code 2 is sent through the activity's bleHelper with the
        // action, type and value key the activity listens for.
        Bundle values = new Bundle();
        values.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_MEASUREMENT", DeviceError.fromCode((byte) 2));
        cdl.get().bleHelper.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_MEASUREMENT",
                "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_MEASUREMENT", values);
        Loopers.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cdl.get().getString(R.string.error_with_setting), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Loopers.idle();
        // OK clears the activity's deviceError.
        assertNull(cdl.get().deviceError);
        close(cdl);
    }

    /** The cuff's measurement error, kept by the activity, is shown once the result page opens. */
    @Test
    public void aMeasurementErrorFromTheCuffIsShownOnTheResultPage() throws Exception {
        ActivityController<MainActivity> cdl = measured("XA-Cuff", "\"systolic\": 128, \"diastolic\": 82, \"error\": 2");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(cdl.get().getString(R.string.error_with_setting), shadowOf(dialog).getMessage().toString());
        close(cdl);
    }

    @Test
    public void theResultPageTakesTheDeviceBroadcastsFromTheAppAlone() throws Exception {
        ActivityController<MainActivity> cdl = measured("XA-Cuff", "\"systolic\": 128, \"diastolic\": 82");
        // Checked while the result page is open, so its receivers are among those registered.
        assertDeviceReceiversAreNotExported();
        close(cdl);
    }

    /** Every receiver of the BLE service's broadcasts registered now is closed to other apps. */
    static void assertDeviceReceiversAreNotExported() {
        // The first action of the service's filter picks out the device receivers among all
        // registered ones.
        String action = BleService.createActionFilter().getAction(0);
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(action)) {
                // The not-exported bit must be set; the receiver's toString names the one that
                // fails.
                assertEquals(receiver.broadcastReceiver.toString(), Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    private void assertVerdict(String pressures, int drawable) throws Exception {
        ActivityController<MainActivity> cdl = measured("XA-Cuff", pressures);
        ImageView verdict = cdl.get().findViewById(R.id.imageView_verdict);
        // The drawable's source resource id is compared, not the image.
        assertEquals(drawable, shadowOf(verdict.getDrawable()).getCreatedFromResId());
        close(cdl);
    }

    /** Starts a CDL session with a cuff taking the given reading, measures, and shows the result. */
    private ActivityController<MainActivity> measured(String name, String reading) throws Exception {
        cuff = Cuff.configure("{\"name\": \"" + name + "\", \"address\": \"" + ADDRESS + "\", \"pulse\": 70, "
                + "\"time\": \"2024-05-01 08:30:00\", " + reading + "}", null);
        // A plain Activity plays the caller that starts the CDL session.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.startWithDeviceInfo(host, host.getSystemService(BluetoothManager.class).getAdapter()
                .getRemoteDevice(ADDRESS), "user@example.com", null, false);
        ActivityController<MainActivity> cdl = Robolectric.buildActivity(MainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // 4 s to connect, measure, then 8 s to reach the result page; the assertion below makes
        // every caller start from that page.
        Loopers.advance(4000);
        cdl.get().findViewById(R.id.btn_measure).performClick();
        Loopers.advance(8000);
        assertTrue(cdl.get().currentFragment instanceof BloodPressureResultFragment);
        return cdl;
    }

    private static byte[] last(Cuff cuff) {
        return cuff.commands.get(cuff.commands.size() - 1);
    }

    /** Closes the CDL activity as the user would, which unbinds the BLE service. */
    private static void close(ActivityController<?> cdl) {
        cdl.pause().stop().destroy();
        Loopers.idle();
    }
}

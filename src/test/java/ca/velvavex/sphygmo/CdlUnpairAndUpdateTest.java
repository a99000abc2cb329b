package ca.velvavex.sphygmo;

import static ca.velvavex.sphygmo.CdlSettingsTest.close;
import static ca.velvavex.sphygmo.CdlSettingsTest.cuff;
import static ca.velvavex.sphygmo.CdlSettingsTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.health.VendorGattService;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/** Unpairing, removing the user and updating the cuff's firmware, with the cuff stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CdlUnpairAndUpdateTest {

    @Test
    public void unpairingEndsTheSessionAsItsDialogSays() throws Exception {
        Cuff cuff = cuff();
        ActivityController<MainActivity> cdl = start(Map.of());
        // Row 0 of the unpair page's list is the unpair step; the remove-user test picks row 1.
        AlertDialog done = unpairPage(cdl, 0);

        // The expected bytes come from the app's own VendorGattService.buildCommand, so only the
        // command chosen is checked, not its framing by hand.
        assertArrayEquals(VendorGattService.buildCommand((byte) 1, (byte) 16, new byte[0]), cuff.commands.get(cuff.commands.size() - 1));
        assertEquals(cdl.get().getString(R.string.unpair_finished), shadowOf(done).getMessage().toString());
        // OK on the finished dialog, then 2 s of simulated time for the activity to close itself.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Loopers.advance(2000);
        assertTrue(cdl.get().isFinishing());
        close(cdl);
    }

    @Test
    public void removingTheUserEndsTheSessionAsItsDialogSays() throws Exception {
        Cuff cuff = cuff();
        ActivityController<MainActivity> cdl = start(Map.of());
        AlertDialog done = unpairPage(cdl, 1);

        assertArrayEquals(VendorGattService.buildCommand((byte) 1, (byte) 7, new byte[]{-2}), cuff.commands.get(cuff.commands.size() - 1));
        assertEquals(cdl.get().getString(R.string.remove_user_finished), shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Loopers.advance(2000);
        assertTrue(cdl.get().isFinishing());
        close(cdl);
    }

    /** From the mode change page: the cuff restarts in update mode, is found again and gets every packet. */
    @Test
    public void anUpdateFromAnOlderFirmwareReachesTheFinishDialog() throws Exception {
        // A 400-byte image listed as ble version 1.10; the returned bytes are what the cuff must
        // end up holding.
        byte[] image = Firmware.write("{\"type\": \"ble\", \"version\": \"1.10\", \"size\": 400}");
        Cuff cuff = cuff();
        ActivityController<MainActivity> cdl = start(Map.of());
        // the update offered at connection is left for later
        button(AlertDialog.BUTTON_NEGATIVE);
        // 2.5 s lets the declined offer close before the settings button is used.
        Loopers.advance(2500);
        // Settings, then row 0 of the standalone settings list, then row 0 of the item list leads
        // to the mode change page named in the note above.
        cdl.get().findViewById(R.id.btn_settings).performClick();
        Loopers.idle();
        ((ListView) cdl.get().findViewById(R.id.settings_list_view_standalone_settings)).performItemClick(null, 0, 0);
        Loopers.idle();
        ((ListView) cdl.get().findViewById(R.id.item_list)).performItemClick(null, 0, 0);
        // 4 s covers the cuff restarting in update mode and being found again before the next
        // dialog is confirmed.
        Loopers.advance(4000);
        button(AlertDialog.BUTTON_POSITIVE);
        Loopers.advance(3000);

        assertEquals(cdl.get().getString(R.string.firmware_update_finished), message());
        assertArrayEquals(image, cuff.firmware.toByteArray());
        // 400 bytes over 25 packets averages 16 bytes a packet.
        assertEquals(25, cuff.firmwarePackets);
        close(cdl);
    }

    /** From the start page's offer at connection; the image does not match its checksum. */
    @Test
    public void aFailedUpdateReachesTheFailureDialog() throws Exception {
        // The checksum is set in the listing instead of being the image's MD5, which is what makes
        // this transfer fail.
        Firmware.write("{\"type\": \"ble\", \"version\": \"1.10\", \"size\": 100, \"checksum\": \"00000000000000000000000000000000\"}");
        cuff();
        ActivityController<MainActivity> cdl = start(Map.of());
        // the update offered at connection is taken
        button(AlertDialog.BUTTON_POSITIVE);
        // After 4 s the next dialog's positive button is pressed as well.
        Loopers.advance(4000);
        button(AlertDialog.BUTTON_POSITIVE);
        Loopers.advance(2000);

        assertEquals(cdl.get().getString(R.string.firmware_update_failed), message());
        close(cdl);
    }

    /** The settings page's device list leads to the unpair page; a row is picked; the cuff is told. */
    private static AlertDialog unpairPage(ActivityController<MainActivity> cdl, int row) {
        cdl.get().findViewById(R.id.btn_settings).performClick();
        Loopers.idle();
        ((ListView) cdl.get().findViewById(R.id.settings_list_view_device_settings)).performItemClick(null, 0, 0);
        Loopers.idle();
        ((ListView) cdl.get().findViewById(R.id.item_list)).performItemClick(null, row, row);
        // Half a second lets the cuff's reply arrive; the caller gets whatever dialog was shown
        // last.
        Loopers.advance(500);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the most recently shown dialog, so it must run right after the wanted
     * dialog appears and before any other is shown.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}

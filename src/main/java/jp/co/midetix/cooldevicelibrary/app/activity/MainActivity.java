/*
 * Hosts one session with a Bluetooth health device. A caller starts the activity through
 * startWithDeviceInfo or startReadStoredData, which pack a CdlInformationItem into the intent, and
 * onCreate unpacks it into a DeviceController held in bleHelper. That controller owns the service
 * connection, data manager and state machine. onCreate binds BleService, picks the first page from
 * the device name and registers MainActivityReceiver, which then drives page changes and error
 * dialogs through showFragment and showErrorDialog. onDestroy notifies the service, unbinds and
 * drops the controller, so bleHelper is only set between onCreate and onDestroy.
 */
package jp.co.midetix.cooldevicelibrary.app.activity;

import app.ble.callback.BleTimeoutTask;
import app.ble.callback.ConnectionState;
import app.ble.callback.DeviceController;
import app.ble.state.DeviceStateMachine;
import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.StepState;
import app.data.CdlDataManager;
import app.error.DeviceError;
import app.error.InternalDeviceError;
import app.base.BaseFragment;
import app.ble.state.EventHandler;
import app.ble.state.BloodPressureState;
import app.measurement.MeasurementFragment;
import app.provider.ActivityProvider;
import app.result.BloodPressureResultFragment;
import app.start.AccelerationFragment;
import app.start.DeviceStartFragment;
import app.ble.ui.SettingsFragment;
import app.support.WebSupportFragment;
import firmware.FirmwareRepository;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.ble.BleService;
import jp.co.midetix.cooldevicelibrary.ble.BleServiceConnection;

public class MainActivity extends Activity {
    /**
     * Set to 0 in the static block below, which matches the default of pageIndex; 0 names no page
     * in showFragment.
     */
    public static final int initialPage;
    public BluetoothDevice bluetoothDevice;
    /**
     * Built in onCreate and cleared in onDestroy. The getters throw IllegalStateException while it
     * is null and sendStopMessage skips its work, but onPause and onDestroy assume it is set.
     */
    public DeviceController bleHelper;
    /**
     * The dialog currently on screen. Both showErrorDialog and the receiver's low-battery branch
     * dismiss it before replacing it, so a new dialog does not stack on an old one.
     */
    public AlertDialog errorDialog;
    /**
     * Set by MainActivityReceiver from the measurement-error broadcast's bundle, and left as it
     * was when that bundle is null.
     */
    public DeviceError deviceError;
    /**
     * Page now shown, numbered 1 to 6 as in showFragment, or 0 before the first page; showFragment
     * compares against it to skip repeat requests.
     */
    public int pageIndex;
    public BaseFragment currentFragment;

    public final MainActivityReceiver receiver = new MainActivityReceiver(this);

    /**
     * Classifies the device from its name. When the name has at least three characters, the second
     * one decides: a second character of 'a' or 'A' gives 1 and any other gives 2. A null name or
     * a shorter one gives 0, which callers answer with error code 4.
     */
    public final byte getDeviceType() {
        if (bluetoothDevice.getName() != null && bluetoothDevice.getName().length() > 2) {
            if (bluetoothDevice.getName().substring(1, 2).equalsIgnoreCase("A")) {
                return (byte) 1;
            } else {
                return (byte) 2;
            }
        }

        return (byte) 0;
    }

    /**
     * Checks that both the controller and its data manager exist, then returns the clone() result
     * of the unit settings rather than the stored field; the receiver puts it into the settings
     * page's arguments.
     */
    public final StepState getBloodPressureUnitSettings() {
        if (bleHelper == null) {
            throw new IllegalStateException("BleHelper is not started!");
        }

        CdlDataManager cdlDataManager = bleHelper.dataManager;
        if (cdlDataManager == null) {
            throw new IllegalStateException("CdlDataManager is not started!");
        }

        return cdlDataManager.bloodPressureUnitSettings.clone();
    }

    /**
     * Same two checks and clone() as getBloodPressureUnitSettings, applied to the device settings.
     */
    public final DeviceConfig getDeviceSettings() {
        if (bleHelper == null) {
            throw new IllegalStateException("BleHelper is not started!");
        }

        CdlDataManager cdlDataManager = bleHelper.dataManager;
        if (cdlDataManager == null) {
            throw new IllegalStateException("CdlDataManager is not started!");
        }

        return cdlDataManager.deviceSettings.clone();
    }

    /**
     * Switches the content area to page 1 to 6 and records the page in pageIndex. A request for
     * the page already shown is ignored, arguments included: a second call with page 4 and a new
     * result bundle leaves the old result fragment in place. Numbers outside 1 to 6 change
     * nothing, not even pageIndex.
     */
    public final void showFragment(int page, Bundle fragmentArguments) {
        if (pageIndex != page) {
            if (page == 1) {
                pageIndex = 1;
                currentFragment = new AccelerationFragment();
                currentFragment.setArguments(fragmentArguments);
                replaceFragment(currentFragment);
            } else if (page == 2) {
                pageIndex = 2;
                currentFragment = new DeviceStartFragment(0);
                currentFragment.setArguments(fragmentArguments);
                replaceFragment(currentFragment);
            } else if (page == 3) {
                pageIndex = 3;
                currentFragment = new MeasurementFragment();
                currentFragment.setArguments(fragmentArguments);
                replaceFragment(currentFragment);
            } else if (page == 4) {
                pageIndex = 4;
                currentFragment = new BloodPressureResultFragment();
                currentFragment.setArguments(fragmentArguments);
                replaceFragment(currentFragment);
            } else if (page == 5) {
                pageIndex = 5;
                currentFragment = new SettingsFragment();
                currentFragment.setArguments(fragmentArguments);
                replaceFragment(currentFragment);
            } else if (page == 6) {
                pageIndex = 6;
                currentFragment = new WebSupportFragment();
                currentFragment.setArguments(fragmentArguments);
                replaceFragment(currentFragment);
            }
        }
    }

    /**
     * Replaces whatever sits in the activity_main_child container and tags the fragment with its
     * own getFragmentTag so it can be found by tag later; commit() schedules the change rather
     * than running it at once.
     */
    public final void replaceFragment(final BaseFragment fragment) {
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_main_child, fragment, fragment.getFragmentTag());
        transaction.commit();
    }

    /**
     * Posts message 4 to the handler behind the state machine's buffer, and does nothing when no
     * controller has been built yet.
     */
    public final void sendStopMessage() {
        if (bleHelper != null) {
            ((EventHandler) bleHelper.stateMachine.buffer).obtainMessage(4).sendToTarget();
        }
    }

    /**
     * Builds one non-cancelable dialog per internal error code, so the user must press OK to close
     * it. Both listeners get code 0 for error 3, code 1 for errors 0, 1 and 2, and code 2 for
     * error 4.
     */
    public final void showErrorDialog(final InternalDeviceError error) {
        // Dismissing first keeps only one dialog on screen.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppCompatAlertDialogStyle));
        switch (error.errorCode) {
            case 3:
                // Error 3 shows its detail as two uppercase hex digits inside the
                // error_internal_detail template; for example, a detail of 10 becomes "0A".
                String msg = String.format(getString(R.string.error_internal_detail), String.format("%02X", error.errorDetail));
                builder.setTitle(R.string.error_internal_title)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new SendMessageClickListener(this, 0))
                        .setOnDismissListener(new DialogDismissListener(this, 0));
                break;
            case 1:
                // Within this case the nested choice always resolves to error_internal_1, because
                // errorCode is 1 here.
                builder.setMessage(error.errorCode == 0
                                ? getResources().getString(R.string.error_internal_0)
                                : error.errorCode == 1
                                ? getResources().getString(R.string.error_internal_1)
                                : getResources().getString(R.string.error_internal_2))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new SendMessageClickListener(this, 1))
                        .setOnDismissListener(new DialogDismissListener(this, 1));
                break;
            case 0:
            case 2:
                // Error 0 picks error_internal_0, and error 2 falls through to error_internal_2.
                builder.setMessage(error.errorCode == 0
                                ? getResources().getString(R.string.error_internal_0)
                                : error.errorCode == 1
                                ? getResources().getString(R.string.error_internal_1)
                                : getResources().getString(R.string.error_internal_2))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new SendMessageClickListener(this, 1))
                        .setOnDismissListener(new DialogDismissListener(this, 1));
                break;
            case 4:
                builder.setTitle(getString(R.string.error_device_title))
                        .setMessage(getString(R.string.error_device_message))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new SendMessageClickListener(this, 2))
                        .setOnDismissListener(new DialogDismissListener(this, 2));
                break;
            // Any other code leaves the builder as it was created, and the dialog below is still
            // created and shown.
            default:
                break;
        }

        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * Reads the launch item and builds the controller for one of two modes, then binds the
     * service, shows the first page and registers the receiver. The mode comes from
     * isReadStoredData, and any value other than 0 or 1 throws IllegalArgumentException.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cdl_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The firmware images the app holds, and their and.json, are kept in its own storage.
        FirmwareRepository.DIRECTORY = getFilesDir() + "/firmware/";

        Intent intent = getIntent();
        // Both static start methods put the item under this key.
        CdlInformationItem item = intent.getParcelableExtra(CdlInformationItem.KEY_CDL_INFORMATION);

        // Live-session mode, launched by startWithDeviceInfo. The nickname, mail address and
        // nickname-update flag all go to the data manager, and DeviceStateMachine drives the
        // device.
        if (item.isReadStoredData == CdlInformationItem.IS_READ_STORED_DATA_FALSE) {
            bluetoothDevice = item.bluetoothDevice;
            String userNickname = item.userNickname;
            String userMailAddress = item.userMailAddress;
            byte isUserNicknameUpdate = item.isUserNicknameUpdate;

            // The collaborators are wired to the controller before initDataManager, and
            // loadFirmwareInfo runs after it. The data manager only exists once initDataManager
            // has run, so each write below first checks it for null.
            DeviceController deviceController = new DeviceController();
            deviceController.commandType = 0;
            deviceController.serviceConnection = new BleServiceConnection(deviceController);
            deviceController.connectionState = new ConnectionState(deviceController);
            deviceController.vendorReadTask = new BleTimeoutTask(1, deviceController);
            deviceController.databaseListener = new ConnectionState(deviceController);
            deviceController.bluetoothDevice = bluetoothDevice;
            deviceController.initDataManager();

            deviceController.loadFirmwareInfo();

            CdlDataManager cdlDataManager = deviceController.dataManager;
            if (cdlDataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            cdlDataManager.userMailAddress = userMailAddress;

            cdlDataManager = deviceController.dataManager;
            if (cdlDataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            cdlDataManager.userNickname = userNickname;

            cdlDataManager = deviceController.dataManager;
            if (cdlDataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            cdlDataManager.userNicknameUpdate = isUserNicknameUpdate;

            String deviceName = bluetoothDevice.getName();
            cdlDataManager = deviceController.dataManager;
            if (cdlDataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            cdlDataManager.deviceName = deviceName;

            // bleHelper must be set before the bind further down, which passes
            // bleHelper.serviceConnection.
            bleHelper = deviceController;

            deviceController.databaseManager = new ActivityProvider(this, deviceController.databaseListener);

            deviceController.stateMachine = new DeviceStateMachine(deviceController);

            Log.d("MainActivity", "deviceName:" + bluetoothDevice.getName() + ", useMailAddress:" + userMailAddress);

        } else if (item.isReadStoredData == CdlInformationItem.IS_READ_STORED_DATA_TRUE) {
            // Stored-data mode, launched by startReadStoredData. Only the mail address and the
            // device name reach the data manager, and BloodPressureState takes the place of
            // DeviceStateMachine.
            bluetoothDevice = item.bluetoothDevice;
            String userMailAddress = item.userMailAddress;

            DeviceController deviceController = new DeviceController();
            deviceController.commandType = 0;
            deviceController.serviceConnection = new BleServiceConnection(deviceController);
            deviceController.connectionState = new ConnectionState(deviceController);
            deviceController.vendorReadTask = new BleTimeoutTask(1, deviceController);
            deviceController.databaseListener = new ConnectionState(deviceController);
            deviceController.bluetoothDevice = bluetoothDevice;
            deviceController.initDataManager();

            deviceController.loadFirmwareInfo();

            CdlDataManager cdlDataManager = deviceController.dataManager;
            if (cdlDataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            cdlDataManager.userMailAddress = userMailAddress;

            String deviceName = bluetoothDevice.getName();
            cdlDataManager = deviceController.dataManager;
            if (cdlDataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            cdlDataManager.deviceName = deviceName;

            bleHelper = deviceController;

            deviceController.databaseManager = new ActivityProvider(this, deviceController.databaseListener);

            deviceController.stateMachine = new BloodPressureState(deviceController);

            Log.d("MainActivity", "deviceName:" + bluetoothDevice.getName() + ", useMailAddress:" + userMailAddress);

        } else {
            throw new IllegalArgumentException("Is Read Stored Data Flags Nothing!");
        }

        // Binding goes through the application context and is skipped while BleService reports a
        // connection; onDestroy unbinds through the same context under the same flag.
        if (!BleService.connected) {
            Context applicationContext = getApplicationContext();
            applicationContext.bindService(new Intent(applicationContext, BleService.class),
                    bleHelper.serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Device type 1 opens page 2 (DeviceStartFragment) and type 2 opens page 1
        // (AccelerationFragment); the receiver repeats this choice for start and restart
        // broadcasts.
        if (getDeviceType() == 1) {
            showFragment(2, null);

        } else if (getDeviceType() == 2) {
            showFragment(1, null);

        } else {
            InternalDeviceError error = new InternalDeviceError(4);
            showErrorDialog(error);
        }

        // From API 33 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, BleService.createActionFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, BleService.createActionFilter());
        }
    }

    /**
     * The teardown order matters. The finish broadcast goes out through bleService before that
     * field is cleared, and the unbind uses serviceConnection before the controller reference is
     * dropped.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The finish broadcast is sent only while the controller still holds a bound service.
        if (bleHelper.bleService != null) {
            Intent intent = new Intent("jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_FINISH_CDL");
            bleHelper.bleService.sendBroadcast(intent);
        }

        if (BleService.connected) {
            getApplicationContext().unbindService(bleHelper.serviceConnection);
        }
        bleHelper.bleService = null;
        bleHelper.stateMachine = null;
        bleHelper = null;
    }

    /**
     * Posts message 14 to the state machine's handler on every pause. This relies on onCreate
     * having set both bleHelper and its stateMachine.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ((EventHandler) bleHelper.stateMachine.buffer).obtainMessage(14).sendToTarget();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Parcelable launch payload carried in the intent extra. Both flag bytes use the constants
     * below: 1 for enabled or true, 0 otherwise.
     */
    public static class CdlInformationItem implements Parcelable {
        static final String KEY_CDL_INFORMATION = "jp.co.midetix.cooldevicelibrary.app.activity.MainActivity.KEY_CDL_INFORMATION";
        public static final byte USER_NICKNAME_UPDATE_ENABLED = 1;
        public static final byte USER_NICKNAME_UPDATE_DISABLED = 0;
        public static final byte IS_READ_STORED_DATA_TRUE = 1;
        public static final byte IS_READ_STORED_DATA_FALSE = 0;
        public static final Creator CREATOR = new CdlInformationItemCreator();
        private BluetoothDevice bluetoothDevice;
        private String userNickname;
        private String userMailAddress;
        private byte isUserNicknameUpdate;
        private byte isReadStoredData;

        // entry points for code outside this class, e.g. the parcel creator
        public CdlInformationItem(Parcel source, MainActivityReceiver unused) {
            this(source);
        }

        public CdlInformationItem(MainActivityReceiver unused) {
            this();
        }

        private CdlInformationItem() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: device, nickname, mail
         * address, nickname-update flag, stored-data flag. Changing one side without the other
         * shifts every later field.
         */
        private CdlInformationItem(Parcel source) {
            bluetoothDevice = source.readParcelable(ClassLoader.getSystemClassLoader());
            userNickname = source.readString();
            userMailAddress = source.readString();
            isUserNicknameUpdate = source.readByte();
            isReadStoredData = source.readByte();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, which is how the unset nickname from startReadStoredData
            // is carried.
            dest.writeParcelable(bluetoothDevice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            dest.writeString(userNickname);
            dest.writeString(userMailAddress);
            dest.writeByte(isUserNicknameUpdate);
            dest.writeByte(isReadStoredData);
        }
    }

    static {
        initialPage = 0;
    }

    /**
     * Launches live-session mode. It packs the device, mail address and nickname, maps the
     * nickname-update boolean to 1 or 0, and sets the stored-data flag to 0.
     */
    public static void startWithDeviceInfo(Context context, BluetoothDevice device, String emailAddress, String nickname, boolean isUserNicknameUpdate) {
        CdlInformationItem item = new CdlInformationItem();
        item.bluetoothDevice = device;
        item.userMailAddress = emailAddress;
        item.userNickname = nickname;
        item.isUserNicknameUpdate = isUserNicknameUpdate ? CdlInformationItem.USER_NICKNAME_UPDATE_ENABLED : CdlInformationItem.USER_NICKNAME_UPDATE_DISABLED;
        item.isReadStoredData = CdlInformationItem.IS_READ_STORED_DATA_FALSE;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(CdlInformationItem.KEY_CDL_INFORMATION, item);
        context.startActivity(intent);
    }

    /**
     * Launches stored-data mode. The nickname stays null and the nickname-update flag stays 0,
     * since the stored-data branch of onCreate reads neither.
     */
    public static void startReadStoredData(Context context, BluetoothDevice device, String emailAddress) {
        CdlInformationItem item = new CdlInformationItem();
        item.bluetoothDevice = device;
        item.userMailAddress = emailAddress;
        item.isReadStoredData = CdlInformationItem.IS_READ_STORED_DATA_TRUE;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(CdlInformationItem.KEY_CDL_INFORMATION, item);
        context.startActivity(intent);
    }
}

package app.btle.init

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import activity.ActivityNotAvailableException
import api.ChannelWrapper
import app.bluetooth.BluetoothException
import app.bluetooth.GattOperation
import app.bluetooth.RequestBluetoothScanPermission
import app.bluetooth.RequestEnableBluetooth
import app.bluetooth.RequestEnableLocationServices
import app.bluetooth.RequestFineLocationPermission
import app.bluetooth.ScanStepHolder
import status.BluetoothInitResult.ANDROID_ACTIVITY_UNAVAILABLE
import status.BluetoothInitResult.ANDROID_BT_SCAN_AND_CONNECT_PERMISSIONS_NOT_GRANTED
import status.BluetoothInitResult.ANDROID_FINE_LOCATION_PERMISSION_NOT_GRANTED
import status.BluetoothInitResult.ANDROID_LOCATION_SERVICES_NOT_ENABLED
import status.BluetoothInitResult.ANDROID_REQUEST_BT_SCAN_AND_CONNECT_PERMISSIONS_TIMEOUT
import status.BluetoothInitResult.ANDROID_REQUEST_ENABLE_BLUETOOTH_TIMEOUT
import status.BluetoothInitResult.ANDROID_REQUEST_ENABLE_LOCATION_SERVICES_TIMEOUT
import status.BluetoothInitResult.ANDROID_REQUEST_FINE_LOCATION_PERMISSION_TIMEOUT
import status.BluetoothInitResult.BTLE_NOT_ENABLED
import app.health.connect.ActivityHolder
import logging.BleLog
import app.util.Permissions
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.SupervisorJob
import timeouts.withTimeoutOrThrow as withTimeout

/**
 * Executes all bluetooth init code and stores the initialized bluetooth objects.
 */
class BtleInitController {

    val scope: CoroutineScope
    private val activityProvider: Any
    private var items: Any? = null
    private var bluetoothManager: Any? = null
    private var locationManager: Any? = null
    private var tag: Any? = null
    private var label: Any? = null
    private var config: Any? = null

    // Set by the Request* prompts, resumed by the result dispatchers when the answer comes back.
    @JvmField var requestEnableBluetoothContinuation: CancellableContinuation<Boolean>? = null
    @JvmField var requestBluetoothScanAndConnectPermissionsContinuation: CancellableContinuation<Boolean>? = null
    @JvmField var requestEnableLocationServicesContinuation: CancellableContinuation<Boolean>? = null
    @JvmField var requestFineLocationPermissionContinuation: CancellableContinuation<Boolean>? = null

    /**
     * Creates a CoroutineScope for init and registers this controller with the activity provider and the channel.
     * @param activityProvider Provides the Activity used for all requests.
     * @param channel Channel this controller registers with.
     */
    constructor(activityProvider: ActivityHolder, channel: ChannelWrapper) {
        this.activityProvider = activityProvider

        // The Main dispatcher keeps these steps on the UI thread. SupervisorJob stops one failed
        // child coroutine from cancelling the scope or its other children.
        scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

        // Registers this controller with the activity provider's listeners so scan steps can react
        // to Activity events.
        (activityProvider.first as ConcurrentLinkedQueue<ScanStepHolder>).add(ScanStepHolder(this))

        // Registers this controller with the channel as the StartScan operation.
        channel.register(GattOperation.StartScan(this))
    }

    /**
     * Checks to see if Bluetooth Low Energy is supported on this device.
     * @return true or false depending on if Bluetooth LE is supported by this device.
     */
    suspend fun isBluetoothLeSupported(): Boolean {

        BleLog.debug(TAG, "::isBluetoothLeSupported")

        val packageManager: PackageManager = getActivity().getPackageManager()
        val isBluetoothLeSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

        // The success line is written only when logging is enabled. The unsupported warning is
        // always written.
        if (isBluetoothLeSupported && BleLog.isLoggable()) {
            BleLog.info(TAG, "Bluetooth LE is supported by this device.")
        } else if (!isBluetoothLeSupported) {
            BleLog.warn(TAG, "This device DOES NOT SUPPORT Bluetooth LE!")
        }

        return isBluetoothLeSupported
    }

    /**
     * Requests for user to grant "BLUETOOTH_SCAN" and "BLUETOOTH_CONNECT" permissions to the application.
     * Does nothing below Android 12.
     * @throws BluetoothException if "BLUETOOTH_SCAN" and "BLUETOOTH_CONNECT" permissions not granted after request.
     */
    suspend fun requestBluetoothScanPermission() {

        BleLog.debug(TAG, "::requestBluetoothScanPermission")

        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 (S).
        // Below that, this step logs a warning and returns without throwing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            BleLog.warn(TAG, "Cannot request bluetooth scan and connect permissions: not supported on this version of Android.")
        } else {

            BleLog.info(TAG, "Requesting bluetooth scan and connect permissions...")

            val activity = getActivity()
            // The request must finish within BTLE_SHORT_TIMEOUT_MS (20000 ms), or the prebuilt
            // exception is thrown. A finished request does not mean the permissions were granted,
            // so they are checked again below.
            withTimeout(BTLE_SHORT_TIMEOUT_MS,
                BluetoothException("requestBluetoothScanPermission timed out after ${BTLE_SHORT_TIMEOUT_MS} ms.",
                    ANDROID_REQUEST_BT_SCAN_AND_CONNECT_PERMISSIONS_TIMEOUT),
                RequestBluetoothScanPermission(this, activity)
            )

            BleLog.debug(TAG, "::hasBluetoothScanPermission")
            // Both permissions are read after the request finishes. Either one missing makes the
            // whole step throw.
            val permissionsGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                hasBluetoothScanPermission()
            } else {
                BleLog.info(TAG, "Bluetooth scan and connect permissions not supported on this version of Android.")
                true
            }

            if (!permissionsGranted) {
                throw BluetoothException("Bluetooth scan and connect permissions not granted after BLUETOOTH_SCAN, BLUETOOTH_CONNECT permission request.",
                    ANDROID_BT_SCAN_AND_CONNECT_PERMISSIONS_NOT_GRANTED)
            }
        }
    }

    /**
     * Requests for user to turn on Bluetooth.
     * @throws BluetoothException if bluetooth is not enabled after request to enable bluetooth.
     */
    suspend fun requestEnableBluetooth() {

        BleLog.debug(TAG, "::requestEnableBluetooth")

        BleLog.info(TAG, "Requesting for user to enable bluetooth...")

        val activity = getActivity()
        // Finishing the enable request is not enough: the adapter state is read again afterwards
        // and must be enabled, or BTLE_NOT_ENABLED is thrown.
        withTimeout(BTLE_SHORT_TIMEOUT_MS,
            BluetoothException("requestEnableBluetooth timed out after ${BTLE_SHORT_TIMEOUT_MS} ms.",
                ANDROID_REQUEST_ENABLE_BLUETOOTH_TIMEOUT),
            RequestEnableBluetooth(this, activity)
        )

        if (! isBluetoothEnabled()){
            throw BluetoothException("Bluetooth not enabled after ACTION_REQUEST_ENABLE intent.",
                BTLE_NOT_ENABLED)
        }

    }

    /**
     * Requests for user to turn on Location Services.
     * Note: Location Services are treated as enabled below API 28.
     * @throws BluetoothException if locationServices are not enabled after location services request.
     */
    suspend fun requestEnableLocationServices() {

        BleLog.debug(TAG, "::requestEnableLocationServices")

        BleLog.info(TAG, "Requesting for user to enable location service...")

        val activity = getActivity()
        // This request gets BTLE_LONG_TIMEOUT_MS (60000 ms) instead of the 20000 ms used by the
        // other requests.
        withTimeout(BTLE_LONG_TIMEOUT_MS,
            BluetoothException("requestEnableLocationServices timed out after ${BTLE_LONG_TIMEOUT_MS} ms.",
                ANDROID_REQUEST_ENABLE_LOCATION_SERVICES_TIMEOUT),
            RequestEnableLocationServices(this, activity)
        )

        BleLog.debug(TAG, "::isLocationServiceEnabled")
        // LocationManager.isLocationEnabled exists only from API 28, so older versions count as
        // enabled and never throw here.
        val locationServiceEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isLocationServiceEnabled()
        } else {
            BleLog.info(TAG, "Location Service not supported on this version of Android.")
            true
        }

        if (!locationServiceEnabled) {
            throw BluetoothException("Location services not enabled after ACTION_LOCATION_SOURCE_SETTINGS intent.",
                ANDROID_LOCATION_SERVICES_NOT_ENABLED)
        }
    }

    /**
     * Requests for user to grant "ACCESS_FINE_LOCATION" permission to the application.
     * @throws BluetoothException if "ACCESS_FINE_LOCATION" permission is not granted after request.
     */
    suspend fun requestFineLocationPermission() {

        BleLog.debug(TAG, "::requestFineLocationPermission")

        BleLog.info(TAG, "Requesting fine location permission...")

        val activity = getActivity()
        // Grant is judged by the check that follows, not by the request finishing. A denied
        // permission throws ANDROID_FINE_LOCATION_PERMISSION_NOT_GRANTED.
        withTimeout(BTLE_SHORT_TIMEOUT_MS,
            BluetoothException("requestFineLocationPermission timed out after ${BTLE_SHORT_TIMEOUT_MS} ms.",
                ANDROID_REQUEST_FINE_LOCATION_PERMISSION_TIMEOUT),
            RequestFineLocationPermission(this, activity)
        )

        if (!hasFineLocationPermission()) {
            throw BluetoothException("Fine location permission not granted after ACCESS_FINE_LOCATION permission request.",
                ANDROID_FINE_LOCATION_PERMISSION_NOT_GRANTED)
        }
    }

    /**
     * Returns the activityProvider's Activity object.
     * @return Activity object from activityProvider, waiting up to [SHORT_TIMEOUT_MS] ms for it.
     * @throws BluetoothException thrown when no activity becomes available in time.
     */
    suspend fun getActivity(): Activity {

        BleLog.debug(TAG, "::getActivity")

        try {
            // Waits at most SHORT_TIMEOUT_MS (4000 ms) for an Activity. A timeout is rethrown as
            // BluetoothException with ANDROID_ACTIVITY_UNAVAILABLE, keeping the original exception
            // as the cause.
            return (activityProvider as ActivityHolder).awaitActivity(SHORT_TIMEOUT_MS)
        } catch (e: ActivityNotAvailableException) {
            throw BluetoothException("Activity unavailable in getActivity().", e,
                ANDROID_ACTIVITY_UNAVAILABLE)
        }
    }

    /**
     * Returns the bluetoothManager Object, cached after the first lookup.
     * @return bluetoothManager Object.
     */
    suspend fun getBluetoothManager(): BluetoothManager {

        BleLog.debug(TAG, "::getBluetoothManager")

        // The first call looks up the system service and stores it. Later calls return the stored
        // object without waiting for an Activity again.
        return (bluetoothManager as BluetoothManager?)
            ?: (getActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).also { bluetoothManager = it }
    }

    /**
     * Returns the locationManager Object, cached after the first lookup.
     * @return locationManager Object.
     */
    suspend fun getLocationManager(): LocationManager {

        BleLog.debug(TAG, "::getLocationManager")

        // Cached the same way as the Bluetooth manager, so only the first call can hit the 4000 ms
        // Activity wait.
        return (locationManager as LocationManager?)
            ?: (getActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager).also { locationManager = it }
    }

    /**
     * Check to see if the application has been granted the "BLUETOOTH_SCAN" and "BLUETOOTH_CONNECT" permissions.
     * @returns true if the application has been granted "BLUETOOTH_SCAN" and "BLUETOOTH_CONNECT" permissions, false otherwise.
     */
    suspend fun hasBluetoothScanPermission(): Boolean {

        // 0 is Android's PERMISSION_GRANTED value, so any other result counts as not granted. Each
        // call to getActivity may wait for the provider.
        val bluetoothScanPermission = Permissions.checkPermission(getActivity().applicationContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED

        if (bluetoothScanPermission && BleLog.isLoggable()) {
            BleLog.info(TAG, "Application has bluetooth scan permission.")
        } else if (!bluetoothScanPermission) {
            BleLog.warn(TAG, "Application DOES NOT HAVE BLUETOOTH SCAN PERMISSION!")
        }

        // The connect permission is checked and logged even when scan was already refused, so both
        // results show up in the log.
        val bluetoothConnectPermission = Permissions.checkPermission(getActivity().applicationContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED

        if (bluetoothConnectPermission && BleLog.isLoggable()) {
            BleLog.info(TAG, "Application has bluetooth connect permission.")
        } else if (!bluetoothConnectPermission) {
            BleLog.warn(TAG, "Application DOES NOT HAVE BLUETOOTH CONNECT PERMISSION!")
        }

        // Returns true only when both permissions are granted.
        return bluetoothScanPermission && bluetoothConnectPermission

    }

    /**
     * Check to see if the application has been granted the "ACCESS_FINE_LOCATION" permission.
     * @returns true if the application has been granted "ACCESS_FINE_LOCATION" permission, false otherwise.
     */
    suspend fun hasFineLocationPermission(): Boolean {

        BleLog.debug(TAG, "::hasFineLocationPermission")

        // A result of 0 means granted. Any other value counts as denied.
        val fineLocationPermission = Permissions.checkPermission(getActivity().applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

        if (fineLocationPermission && BleLog.isLoggable()) {
            BleLog.info(TAG, "Application has fine location permission.")
        } else if (!fineLocationPermission) {
            BleLog.warn(TAG, "Application DOES NOT HAVE FINE LOCATION PERMISSION!")
        }

        return fineLocationPermission
    }

    /**
     * Check to see if Bluetooth is currently enabled on the device.
     * @return true if bluetooth is enabled, false otherwise.
     */
    suspend fun isBluetoothEnabled(): Boolean {

        BleLog.debug(TAG, "::isBluetoothEnabled")

        // The adapter comes from the cached manager, so the Bluetooth service is looked up only
        // once.
        val mBluetoothAdapter = getBluetoothManager().adapter
        val isBluetoothEnabled = mBluetoothAdapter.isEnabled

        if (isBluetoothEnabled && BleLog.isLoggable()) {
            BleLog.info(TAG, "Bluetooth is enabled.")
        } else if (!isBluetoothEnabled) {
            BleLog.warn(TAG, "Bluetooth is NOT ENABLED!")
        }

        return isBluetoothEnabled

    }

    /**
     * Check to see if Location Services are currently enabled on the device.
     * @return true if location services are enabled, false otherwise.
     */
    suspend fun isLocationServiceEnabled(): Boolean {

        // isLocationEnabled needs API 28. Callers in this class reach it only behind a
        // Build.VERSION_CODES.P check.
        val isLocationServiceEnabled = getLocationManager().isLocationEnabled

        if (isLocationServiceEnabled && BleLog.isLoggable()) {
            BleLog.info(TAG, "Location Service is enabled.")
        } else if (!isLocationServiceEnabled) {
            BleLog.warn(TAG, "Location Service is NOT ENABLED!")
        }

        return isLocationServiceEnabled
    }

    private companion object {
        const val TAG = "BtleInitController"

        // Maximum wait for the activity provider to supply an Activity.
        const val SHORT_TIMEOUT_MS = 4000L

        // Timeouts for the user-facing permission and enable requests.
        const val BTLE_SHORT_TIMEOUT_MS = 20000L
        const val BTLE_LONG_TIMEOUT_MS = 60000L
    }

}

/*
 * Asks the platform to drop the bond with the manager's device, logs the outcome, and pauses one
 * second after a successful request; the three caught reflection failures are logged and count as
 * false.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.util.Log
import app.ble.BleConnectionManager.Companion.TAG
import kotlinx.coroutines.delay
import logging.BleLog
import java.lang.reflect.InvocationTargetException

internal suspend fun BleConnectionManager.removeBond() {
    BleLog.info(TAG, "Removing bond for device ${device.address}...")
    // BluetoothDevice.removeBond is a hidden API, so it is called through reflection.
    val result = try {
        BluetoothDevice::class.java.getMethod("removeBond").invoke(device) as Boolean
    } catch (e: NoSuchMethodException) {
        Log.e("BluetoothDeviceUtils", "Failed to invoke BluetoothDevice.removeBond", e)
        false
    } catch (e: IllegalAccessException) {
        Log.e("BluetoothDeviceUtils", "Failed to invoke BluetoothDevice.removeBond", e)
        false
    } catch (e: InvocationTargetException) {
        Log.e("BluetoothDeviceUtils", "Failed to invoke BluetoothDevice.removeBond", e)
        false
    }
    // Only a successful call waits, so that the bond removal has time to take effect; a false
    // result returns at once.
    if (result) {
        delay(1000)
    }

    BleLog.info(TAG, "Remove bond completed with result of $result.")
}

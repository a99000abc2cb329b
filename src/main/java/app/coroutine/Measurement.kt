package app.coroutine

import android.bluetooth.BluetoothGattCharacteristic
import java.util.Date

/** One CDL measurement as it goes to Dart: the cuff, the user, its times and the cuff's value. */
class Measurement {
    /**
     * Every field starts null and stays so until set.
     */
    var deviceName: String? = null
    var userMailAddress: String? = null
    var measurementTime: Date? = null
    var receivedTime: Date? = null
    var characteristic: BluetoothGattCharacteristic? = null
}

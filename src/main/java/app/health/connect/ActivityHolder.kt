package app.health.connect

import activity.ActivityNotAvailableException
import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import database.DatabaseInsertTask
import database.DatabaseOpenHelper
import app.coroutine.Measurement
import app.ble.listener.DeviceListener as MeasurementCallback
import app.provider.ActivityProvider
import data.DatabaseWorker
import futures.TaskRunnable
import app.bluetooth.health.BloodPressureParser
import model.records.BlobRecord
import model.records.Record
import flutter.plugin.FlutterAndCdlPlugin
import pending.PendingResult
import plugin.DateFormats
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.delay

/**
 * Multi-purpose holder; [kind] selects which role the instance plays. Kind 20 listens to the CDL
 * database: the unsent readings a query finds are marked sent, then go to Dart. Kind 22 is the BTLE
 * plugin's activity holder: the init controllers waiting for the activity's results in [first],
 * the activity the plugin is attached to in [second].
 */
class ActivityHolder : MeasurementCallback {

    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        first = ConcurrentLinkedQueue<Any?>()
    }

    constructor(first: Any?, second: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /** The rows read: [storeMeasurements]. */
    override fun onDataReceived(context: ActivityProvider, data: ArrayList<*>) = storeMeasurements(context, data)

    /** The rows are written back marked sent: [uploadMeasurements]. */
    override fun onConnected() = uploadMeasurements()

    override fun onDisconnected() {}

    suspend fun awaitActivity(timeoutMillis: Long): Activity {
        // A timeout becomes ActivityNotAvailableException instead of a null result.
        return pollActivity(timeoutMillis)
            ?: throw ActivityNotAvailableException("Activity not available after $timeoutMillis ms.", null)
    }

    suspend fun pollActivity(timeoutMillis: Long): Activity? {
        // The field is read at least once even when timeoutMillis is 0 or negative.
        val deadline = System.currentTimeMillis() + timeoutMillis
        do {
            val activity = second as Activity?
            if (activity != null) {
                return activity
            }
            // Polls every 500 ms. With timeoutMillis = 1200, the field is read at about 0, 500 and
            // 1000 ms, and null returns at about 1500 ms.
            delay(500L)
        } while (System.currentTimeMillis() < deadline)
        return null
    }

    fun uploadMeasurements() {
        val plugin = (first as PendingResult).target as FlutterAndCdlPlugin
        val measurements = second as ArrayList<Measurement>
        val rows = measurements.map { next ->
            mapOf(
                "deviceName" to next.deviceName,
                "userMailAddress" to next.userMailAddress,
                "measurementTime" to next.measurementTime?.let { DateFormats.dateFormat.format(it) },
                "receivedTime" to next.receivedTime?.let { DateFormats.dateFormat.format(it) },
                "bpmCharacteristicValue" to next.characteristic?.value
            )
        }
        val map = mapOf("data" to rows)
        // The upload map is handed to the plugin's handler thread. This method only builds it.
        plugin.mainHandler.post(TaskRunnable(plugin, 25, map))
    }

    fun storeMeasurements(provider: ActivityProvider, queryUserAndRecords: ArrayList<*>) {
        val sentRecords = ArrayList<Any?>()
        val measurements = second as ArrayList<Measurement>
        // The list is cleared first, so each call replaces the previous measurements instead of
        // adding to them.
        measurements.clear()
        for (i in 0 until queryUserAndRecords.size) {
            val record = queryUserAndRecords[i] as Record
            // Only records of kind "c" are kept. Each one is marked with status 1 and queued for
            // the database write below.
            if (record.getKind() == "c") {
                val blobRecord = record as BlobRecord
                blobRecord.sentFlag = 1
                sentRecords.add(record)
                val measurement = Measurement()
                measurement.deviceName = blobRecord.deviceName
                measurement.userMailAddress = blobRecord.userMailAddress
                val bluetoothGattCharacteristic = BluetoothGattCharacteristic(BloodPressureParser.BLOOD_PRESSURE_MEASUREMENT_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE)
                bluetoothGattCharacteristic.value = blobRecord.payload
                measurement.characteristic = bluetoothGattCharacteristic
                val date = Date()
                // Stored times are in seconds and Date takes milliseconds: 90 becomes 90000.
                date.time = blobRecord.measurementTime * 1000L
                measurement.measurementTime = date
                val date2 = Date()
                date2.time = blobRecord.receivedTime * 1000L
                measurement.receivedTime = date2
                measurements.add(measurement)
            }
        }
        val worker = provider.databaseWorker as DatabaseWorker
        val writableDatabase =
            DatabaseOpenHelper((provider.context as Context).applicationContext).writableDatabase
        worker.handler.post(DatabaseInsertTask(worker, sentRecords, writableDatabase, 2))
    }
}

/*
 * Runs a blood pressure device through four stages, each a handler that takes an event code with
 * its MessageData and returns an int. Each handler returns a fixed value by default: 3, 5, 9 or
 * 16. The battery, pairing and enable-indication handlers move on by returning the next handler's
 * default: 5 on event 10, 9 on a version reply and 16 on event 61. All handlers reach the device
 * through owner, cast to DeviceController, and set timers through buffer, cast to EventHandler,
 * whose delayed messages 129 and 135 come back as events. Readings collect in the controller's
 * measurement list and are saved when 135 fires.
 */
package app.ble.state;

import app.ble.callback.DeviceController;

import app.bluetooth.health.BloodPressureParser;
import app.bluetooth.health.BloodPressureReading;
import app.bluetooth.health.CharacteristicPacket;
import app.bluetooth.health.VendorGattService;

import app.data.CdlDataManager;

import model.records.BlobRecord;
import model.records.StatusRecord;

import util.Utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Bundle;

import java.util.Calendar;

import jp.co.midetix.cooldevicelibrary.ble.BleService;

/**
 * Keeps no fields of its own; all state lives in the DeviceController and in the timer messages
 * queued on the EventHandler.
 */
public final class BloodPressureState extends DeviceStateMachine {
    public BloodPressureState(DeviceController deviceController) {
        super(deviceController);
    }

    @Override
    public int handleEventOnBatteryInfo(int event, MessageData msg) {
        DeviceController deviceController = (DeviceController) owner;
        EventHandler handler = (EventHandler) buffer;
        switch (event) {
            // Event 1 opens a 30000 ms window. If 50, 51 or 5 does not cancel it first and 129
            // reaches this handler, the handler returns 27.
            case 1:
                // Timeout for the battery information
                handler.sendEmptyMessageDelayed(129, 30000L);
                break;

            case 10:
                return 5;

            case 50:
                // The hasMessages check only skips a removal that would do nothing; the pending
                // timeout is cleared before the reply is handled.
                if (handler.hasMessages(129)) {
                    handler.removeMessages(129);
                }
                // An empty payload skips the loop and leaves battery at 0.
                byte[] data = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) msg.payload).payload;

                // Bytes are little-endian
                int battery = 0;
                // Walks from the last byte to the first, so the last byte ends up most
                // significant. For {0x5A, 0x00}, step one gives 0 and step two gives (0 << 8) +
                // 0x5A = 90. The & 0xff keeps a byte such as 0xC8 at 200 instead of -56. An int
                // holds four bytes, so with five bytes the first one read, at the highest index,
                // is shifted out.
                for (int i = data.length - 1; i >= 0; i --) {
                    battery = (battery << 8) + (data[i] & 0xff);
                }
                CdlDataManager dataManager = deviceController.dataManager;
                // Checked before any write, so a missing data manager throws before the value is
                // stored, broadcast or answered with a command.
                if (dataManager == null) {
                    throw new IllegalStateException("CdlDataManager is not started!");
                }
                dataManager.batteryInformation = battery;

                Bundle bundle = new Bundle();
                bundle.putInt("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_BATTERY_INFORMATION", battery);
                deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                        "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_BATTERY_INFORMATION", bundle);

                // The setting value depends on the Android version
                byte[] command;
                // API level 27 and up send argument 0, and 26 and below send 1; either way one
                // command goes out per battery reply and the state stays at 3.
                if (Build.VERSION.SDK_INT > 26) {
                    command = VendorGattService.buildCommand((byte) 1,
                            (byte) 24,
                            new byte[] { 0 });
                }
                else {
                    command = VendorGattService.buildCommand((byte) 1,
                            (byte) 24,
                            new byte[] { 0x01 });
                }
                deviceController.sendCommand(command);
                return 3;

            case 51:
                // The value reply also cancels the battery timeout, so a late 129 cannot override
                // this answer.
                if (handler.hasMessages(129)) {
                    handler.removeMessages(129);
                }

                byte[] info = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) msg.payload).payload;
                int value = VendorGattService.bytesToInt(info);

                // The status record holds the device id, the bytesToInt value and Utils.now(1000L)
                // narrowed to int; the same block appears in the pairing and enable-indication
                // handlers.
                StatusRecord record = new StatusRecord();
                record.deviceId = deviceController.getDeviceId();
                record.recordedTime = (int)Utils.now(1000L);
                record.value = value;
                deviceController.saveHistory(record);
                return 3;

            case 14:
                return 28;

            // A timeout (129) leads to the same result as event 82.
            case 82:
            case 129:
                return 27;

            case 5:
                // Removing the pending timeout before leaving keeps a late 129 from reaching the
                // handler that runs next.
                if (handler.hasMessages(129)) {
                    handler.removeMessages(129);
                }
                return 41;

            case 58:
                // Reports low battery through connectDevice, then falls through to the default and
                // stays at 3.
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                break;

            case 60:
                return 39;

            case 13:
                return 40;
        }
        return 3;
    }

    @Override
    public int handleEventOnPairing(int event, MessageData msg) {
        DeviceController deviceController = (DeviceController) owner;

        switch (event) {
            case 5:
                return 41;

            case 58:
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                break;

            case 11:
                // Only a reply with subtype 23, the subtype the case-1 request uses, is acted on;
                // any other subtype keeps the state at 5.
                CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) msg.payload);
                if (packet.subtype != 23)
                    break;

                // The payload needs at least two bytes, or indexing throws
                // ArrayIndexOutOfBoundsException.
                byte verMajor = packet.payload[0];
                byte verMinor = packet.payload[1];

                // Throws when the data manager is not started, before either result is returned.
                if (deviceController.dataManager == null) {
                    throw new IllegalStateException("CdlDataManager is not started!");
                }

                // Java bytes are signed, so the two stop values are written as -31 and -95; any
                // other first byte returns 9.
                if (verMajor != -31 && verMajor != -95) {
                    // Any other result goes on to the readings; these two (user unknown, add-user
                    // request) stop
                    return 9;
                }
                return 27;

            case 51:
                byte[] info = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) msg.payload).payload;
                int value = VendorGattService.bytesToInt(info);

                StatusRecord record = new StatusRecord();
                record.deviceId = deviceController.getDeviceId();
                record.recordedTime = (int)Utils.now(1000L);
                record.value = value;
                deviceController.saveHistory(record);
                break;

            case 89:
                return 6;

            case 1:
                // Request the version information, answered with subtype 23
                if (deviceController.bleService != null) {
                    byte[] authData = VendorGattService.buildCommand((byte) 0,
                            (byte) 23,
                            DeviceController.getMD5(deviceController.getDeviceName()));
                    // commandType is set before sendData runs.
                    deviceController.commandType = 2;
                    deviceController.sendData(authData);
                }
                break;

            case 13:
                return 40;

            case 4:
                return 27;

            case 14:
                return 28;

            case 60:
                return 39;
        }
        return 5;
    }

    @Override
    public int handleEventOnStoredData(int event, MessageData msg) {
        DeviceController deviceController = (DeviceController) owner;

        switch(event) {
            case 1:
                // Clears the list first, so the save at 135 holds only records from this transfer.
                deviceController.clearMeasurements();
                deviceController.sendCommand(VendorGattService.buildCommand((byte) 1,
                        (byte) 11, new byte[]{0}));

                // Records are saved when no new data arrives within 3000 ms
                ((EventHandler)buffer).sendEmptyMessageDelayed(135, 3000L);
                if (deviceController.bleService != null) {
                    deviceController.bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_START_RECEIVED_BLOOD_PRESSURE");
                }
                break;

            case 57:
                EventHandler handler = (EventHandler)buffer;
                // Stops the quiet timer while the record is built. It is restarted at the end, so
                // each reading pushes the save back: readings at 0, 1000 and 2500 ms save at 5500
                // ms.
                if (handler.hasMessages(135)) {
                    handler.removeMessages(135);
                }


                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)msg.payload;
                BloodPressureReading result = BloodPressureParser.parseBloodPressure(characteristic);

                Calendar time = Calendar.getInstance();
                // clear() resets every field, so milliseconds are zero and the fields set below
                // are read in the default time zone of Calendar.getInstance().
                time.clear();
                time.set(Calendar.YEAR, result.timestamp.year);
                time.set(Calendar.MONTH, result.timestamp.month - 1); // Calendar months are 0-based
                time.set(Calendar.DAY_OF_MONTH, result.timestamp.day);
                time.set(Calendar.HOUR_OF_DAY, result.timestamp.hour);
                time.set(Calendar.MINUTE, result.timestamp.minute);
                time.set(Calendar.SECOND, result.timestamp.second);

                BlobRecord record = new BlobRecord();
                // Needs a started data manager; a null one throws NullPointerException here.
                record.userMailAddress = deviceController.dataManager.userMailAddress;
                record.deviceName = deviceController.getDeviceName();
                record.payload = characteristic.getValue(); // original
                // Milliseconds divided by 1000 give whole seconds, narrowed to int.
                record.measurementTime = (int) (time.getTimeInMillis() / 1000L);
                record.receivedTime = (int) Utils.now(1000L);
                record.sentFlag = 0;

                // The record only joins the list; nothing is saved until 135 fires.
                deviceController.addMeasurement(record);

                // Records are saved when no new data arrives within 3000 ms
                handler = (EventHandler)buffer;
                handler.sendEmptyMessageDelayed(135, 3000L);
                break;

            case 135:
                // Saves the whole list gathered since event 1.
                deviceController.saveRecords(deviceController.getMeasurements());
                break;

            case 14:
                return 28;

            case 5:
                return 41;

            case 12:
                deviceController = ((DeviceController) owner);
                // The finish broadcast is sent only when a BLE service exists; 26 is returned
                // either way.
                if (deviceController.bleService != null) {
                    deviceController.bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_RECEIVED_BLOOD_PRESSURE");
                }
                return 26;

            case 13:
                return 40;
        }
        return 16;
    }

    @Override
    public int handleEventOnEnableIndication(int event, MessageData msg) {
        DeviceController deviceController = (DeviceController) owner;

        switch (event) {
            case 1:
                // The handler then waits at 9 until event 61 returns 16.
                deviceController.enableIndication(true);
                break;

            case 61:
                return 16;

            case 51:
                byte[] info = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) msg.payload).payload;
                int value = VendorGattService.bytesToInt(info);

                StatusRecord record = new StatusRecord();
                record.deviceId = deviceController.getDeviceId();
                record.recordedTime = (int)Utils.now(1000L);
                record.value = value;
                deviceController.saveHistory(record);
                break;

            case 13:
                return 40;

            case 58:
                // Reports low battery, then stays at 9.
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                break;

            case 5:
                return 41;

            case 14:
                return 28;

            case 60:
                return 39;
        }
        return 9;
    }
}

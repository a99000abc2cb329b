/*
 * Runs the connection, pairing, settings, measurement and firmware-update protocol of one
 * Bluetooth LE device as an integer state machine held in index. Each event is a Message whose
 * what is the event code and whose obj is a MessageData; handleMessage picks the branch for the
 * current state, inline or through a handleEventOn method, and that branch returns the next state.
 * On a change, handleMessage calls itself with event 1 so the new state runs its entry step at
 * once. Timeouts are delayed self-messages, codes 129 to 138, on the EventHandler in buffer, while
 * device I/O and shared data go through the DeviceController in owner.
 */
package app.ble.state;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.midetix.cooldevicelibrary.ble.BleService;

import app.data.CdlDataManager;
import database.DatabaseInsertTask;
import database.DatabaseOpenHelper;
import app.ble.callback.DeviceController;
import app.error.DeviceError;
import app.error.InternalDeviceError;
import firmware.FirmwareUpdateSession;
import app.ble.status.GattStatus;
import codec.lookup.OledManager;
import app.bluetooth.health.BloodPressureParser;
import app.bluetooth.health.BloodPressureReading;
import app.bluetooth.health.CharacteristicPacket;
import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.DeviceInfoUuids;
import app.bluetooth.health.LevelPair;
import app.bluetooth.health.StatusPacket;
import app.bluetooth.health.StepState;
import app.bluetooth.health.VendorGattService;
import model.records.BlobRecord;
import model.records.StatusRecord;
import app.provider.ActivityProvider;
import data.DatabaseWorker;
import support.DelayedSend;
import util.Utils;

/**
 * デバイス状態制御機能を実装するクラスです。
 */
public class DeviceStateMachine {

    // Selects which role this instance plays (path builder, state machine, image helper, map builder, ...).
    public final int kind;
    // Current state for the state machine; element count or thread priority for the other roles.
    public int index;
    /**
     * Holds the EventHandler built in the constructor; every method casts it back to post, query
     * or cancel the delayed timer messages, and handleMessage uses it to obtain the entry message
     * after a transition.
     */
    public Object buffer;
    /**
     * Holds the DeviceController given to the constructor. Every handler casts it to reach the BLE
     * service, the data manager, the firmware session and the command senders, so this field must
     * stay a DeviceController for any branch to run.
     */
    public Object owner;

    /**
     * Starts in state 0 and binds the EventHandler to the looper of a new thread named
     * StateMachine, so delayed messages posted through buffer are delivered on that thread rather
     * than the caller's. The thread is started before getLooper is called, since a HandlerThread
     * has no looper until it runs.
     */
    public DeviceStateMachine(DeviceController deviceController) {
        kind = 1;
        index = 0;
        owner = deviceController;
        HandlerThread handlerThread = new HandlerThread("StateMachine");
        handlerThread.start();
        buffer = new EventHandler(this, handlerThread.getLooper());
    }

    /**
     * Handles state 22, entered from 23 or 24 when timer 130 fires. Entry resends the start
     * command of state 21 and arms timer 131 for 30 seconds; states 23 and 24 cancel it when a
     * reading arrives and shut down through 26 if it fires first. Event 58 passes the low-battery
     * action to connectDevice and stays, 14, 60 and 13 leave for 28, 39 and 40, and every other
     * event, 5 included, keeps state 22.
     */
    public int handleEventOnRestartRequest(int event) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 21, new byte[]{1}));
            ((EventHandler) buffer).sendEmptyMessageDelayed(131, 30000L);
        } else {
            if (event == 14) {
                return 28;
            }
            if (event == 10) {
                // Event 10 picks the next state from the second character of the Bluetooth name,
                // ignoring case: a name such as XA01 goes to the measurement state 24, while XB01
                // goes to the acceleration state 23.
                if (deviceController.bluetoothDevice.getName().substring(1, 2).equalsIgnoreCase("A")) {
                    return 24;
                }
                return 23;
            }
            if (event == 58) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
            } else {
                if (event == 60) {
                    return 39;
                }
                if (event == 13) {
                    return 40;
                }
            }
        }
        return 22;
    }

    /**
     * Handles state 3, entered from state 2 on event 8. Entry only arms timer 129 for 30 seconds;
     * if no event 50, 51 or 5 cancels it first, it fires as event 129 and notifications are shut
     * down through 27. Event 50 carries the battery value, which is stored, broadcast and answered
     * with a command, while event 10 moves on to the revision reads of state 4.
     */
    public int handleEventOnBatteryInfo(int event, MessageData data) {
        if (event == 1) {
            ((EventHandler) buffer).sendEmptyMessageDelayed(129, 30000L);
            return 3;
        }
        if (event == 82) {
            return 27;
        }
        DeviceController deviceController = (DeviceController) owner;
        EventHandler handler = (EventHandler) buffer;
        if (event == 50) {
            // Cancelling 129 before handling the value keeps the 30-second timer from pulling the
            // machine into 27 after the value has arrived.
            if (handler.hasMessages(129)) {
                handler.removeMessages(129);
            }
            byte[] payload = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload;
            // little-endian value
            int batteryLevel = 0;
            // Walks from the last byte to the first, shifting the total left by eight each time:
            // payload {0x64, 0x00} gives 0 then 100, and {0x01, 0x02} gives 2 then 2 * 256 + 1 =
            // 513. An empty payload leaves 0, and in a payload longer than four bytes only the
            // first four survive, the rest being shifted out of the int.
            for (int i = payload.length - 1; i >= 0; i--) {
                batteryLevel = (batteryLevel << 8) + (payload[i] & 0xff);
            }
            // Every read of dataManager in this class follows one of two patterns: most throw
            // IllegalStateException out of handleMessage when the controller has no
            // CdlDataManager, so the state does not change; state 13 instead skips the update
            // silently.
            CdlDataManager dataManager = deviceController.dataManager;
            if (dataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            dataManager.batteryInformation = batteryLevel;
            Bundle bundle = new Bundle();
            bundle.putInt("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_BATTERY_INFORMATION", batteryLevel);
            deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                    "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_BATTERY_INFORMATION", bundle);
            // The one-byte argument of command 24 depends on the platform: 0 on API levels above
            // 26, 1 on 26 and below. Either way the state stays 3 until event 10 moves it to 4.
            deviceController.sendCommand(Build.VERSION.SDK_INT > 26
                    ? VendorGattService.buildCommand((byte) 1, (byte) 24, new byte[]{0})
                    : VendorGattService.buildCommand((byte) 1, (byte) 24, new byte[]{1}));
            return 3;
        }
        if (event == 10) {
            return 4;
        }
        // Event 51 is handled alike in most states: its payload becomes a StatusRecord stamped
        // with the device id and the value of Utils.now(1000L) cast to int, saved through
        // saveHistory, and the state is kept. In this state it also cancels timer 129.
        if (event == 51) {
            if (handler.hasMessages(129)) {
                handler.removeMessages(129);
            }
            int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
            StatusRecord statusRecord = new StatusRecord();
            statusRecord.deviceId = deviceController.getDeviceId();
            statusRecord.recordedTime = (int) Utils.now(1000L);
            statusRecord.value = value;
            deviceController.saveHistory(statusRecord);
            return 3;
        }
        if (event == 14) {
            return 28;
        }
        // Timer 129 firing means the 30 seconds armed on entry passed without event 50, 51 or 5,
        // so notifications are shut down through state 27.
        if (event == 129) {
            return 27;
        }
        if (event == 5) {
            if (handler.hasMessages(129)) {
                handler.removeMessages(129);
            }
            return 41;
        }
        if (event == 58) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
            return 3;
        }
        if (event == 60) {
            return 39;
        }
        if (event == 13) {
            return 40;
        }
        return 3;
    }

    /**
     * Handles state 21, entered from the waiting state 10 on event 81. Entry sends command 21 with
     * argument 1; event 10 arms timer 130 and goes to 23, where a reading must cancel the timer
     * within 30 seconds or the machine falls back to the restart request 22. Event 51 records a
     * status value, and 14, 5, 60 and 13 leave for 28, 41, 39 and 40.
     */
    public int handleEventOnStartRequest(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            // States 22, 25 and 28 send the same command 21 on entry with arguments 1, 0 and 19.
            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 21, new byte[]{1}));
        } else if (event == 10) {
            ((EventHandler) buffer).sendEmptyMessageDelayed(130, 30000L);
            return 23;
        } else if (event == 51) {
            int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
            StatusRecord statusRecord = new StatusRecord();
            statusRecord.deviceId = deviceController.getDeviceId();
            statusRecord.recordedTime = (int) Utils.now(1000L);
            statusRecord.value = value;
            deviceController.saveHistory(statusRecord);
        } else {
            if (event == 14) {
                return 28;
            }
            if (event == 5) {
                return 41;
            }
            if (event == 58) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
            } else {
                if (event == 60) {
                    return 39;
                }
                if (event == 13) {
                    return 40;
                }
            }
        }
        return 21;
    }

    /**
     * Handles state 25, reached from 23 and 24 on event 82 and from 24 on 83. Entry sends command
     * 21 with argument 0. Event 4 continues the shutdown at 26, while 61 broadcasts the restart
     * transition and returns to the waiting state 10.
     */
    public int handleEventOnStopRequest(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 21, new byte[]{0}));
        } else {
            if (event == 4) {
                return 26;
            }
            if (event == 14) {
                return 28;
            }
            if (event == 61) {
                BleService bleService = deviceController.bleService;
                if (bleService != null) {
                    bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_RESTART");
                }
                return 10;
            }
            if (event == 58) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
            } else if (event == 59) {
                // Event 59 broadcasts a DeviceError built from the first payload byte as a
                // measurement error and keeps the state; states 2, 23 and 24 do the same.
                DeviceError deviceError = DeviceError.fromCode(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload[0]);
                Bundle bundle = new Bundle();
                bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_MEASUREMENT",
                        deviceError);
                deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_MEASUREMENT",
                        "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_MEASUREMENT", bundle);
            } else {
                if (event == 60) {
                    return 39;
                }
                if (event == 13) {
                    return 40;
                }
            }
        }
        return 25;
    }

    /**
     * Handles state 5, entered from state 4 on event 10 and again from state 7 once the nickname
     * transfer is done. Entry writes the MD5 of the device name as a subtype 23 request through
     * sendData, and the answer arrives as event 11. Depending on its result byte the flow goes to
     * the confirm step 6, asks the app to add a user, or proceeds through 7 or 8.
     */
    public int handleEventOnPairing(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            if (deviceController.bleService != null) {
                // When bleService is null nothing is sent and the state is still 5, so it only
                // leaves on a later event.
                byte[] command = VendorGattService.buildCommand((byte) 0, (byte) 23,
                        DeviceController.getMD5(deviceController.getDeviceName()));
                // Every sendData call in this class is preceded by commandType = 2 and both
                // readCharacteristic calls by commandType = 1, so commandType holds the matching
                // value whenever such a request is issued.
                deviceController.commandType = 2;
                deviceController.sendData(command);
            }
            return 5;
        }
        if (event == 82) {
            return 27;
        }
        // Replies with any subtype other than 23 are ignored, so an unrelated packet on event 11
        // keeps the machine waiting in state 5.
        if (event == 11) {
            CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload);
            if (packet.subtype != 23) {
                return 5;
            }
            byte[] payload = packet.payload;
            // The result and flag come from the first two payload bytes, so the reply must carry
            // at least two; a shorter payload throws ArrayIndexOutOfBoundsException out of
            // handleMessage.
            byte result = payload[0];
            byte flag = payload[1];
            CdlDataManager dataManager = deviceController.dataManager;
            if (dataManager == null) {
                throw new IllegalStateException("CdlDataManager is not started!");
            }
            // A result of -31 goes to state 6, whose entry sends the same byte -31 followed by the
            // name hash as command 20. A result of -95 instead passes the add-user action to
            // connectDevice and stays in 5 until another event arrives.
            if (result == -31) {
                return 6;
            }
            if (result == -95) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_ADD_USER_REQUEST");
                return 5;
            }
            // If userNicknameUpdate is already 1 or the flag byte is not 1, the flow goes to state 7, which
            // re-sends the user frames. Otherwise it goes directly to state 8.
            if (dataManager.userNicknameUpdate == 1 || flag != 1) {
                return 7;
            }
            // Traced: userNicknameUpdate 0 with flag 1 reaches 8; userNicknameUpdate 1, or flag 0,
            // reaches 7, whose completion clears userNicknameUpdate and re-enters 5, so the second
            // pass reaches 8 only if the device then reports flag 1.
            return 8;
        }
        // Event 89 enters the confirm step 6 without a pairing reply, and event 4 shuts
        // notifications down through 27 just as 82 does.
        if (event == 89) {
            return 6;
        }
        if (event == 4) {
            return 27;
        }
        if (event == 51) {
            int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
            StatusRecord statusRecord = new StatusRecord();
            statusRecord.deviceId = deviceController.getDeviceId();
            statusRecord.recordedTime = (int) Utils.now(1000L);
            statusRecord.value = value;
            deviceController.saveHistory(statusRecord);
            return 5;
        }
        if (event == 14) {
            return 28;
        }
        if (event == 5) {
            return 41;
        }
        if (event == 58) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
            return 5;
        }
        if (event == 60) {
            return 39;
        }
        if (event == 13) {
            return 40;
        }
        return 5;
    }

    /**
     * Handles an event in the current state. After a state change the new state
     * is entered with an event of what == 1.
     */
    public void handleMessage(Message message) {
        // Logs the state and event as two-digit upper-case hex, so state 43 with event 134 prints
        // 2B and 86.
        GattStatus.log("handleMessage state: " + String.format("%02X", Integer.valueOf(index)) + " ,event: "
                + String.format("%02X", Integer.valueOf(message.what)));
        int what = message.what;
        MessageData data = (MessageData) message.obj;
        // The state is copied before dispatch and index is rewritten only after the branch has
        // chosen nextState, so each branch works on the state the event arrived in.
        int state = index;
        int nextState;
        // State 0 ignores every event except 2, which starts the connection in state 1; its entry
        // event 1 maps back to 0, so entering 0 does nothing.
        if (state == 0) {
            nextState = what == 2 ? 1 : 0;
        } else {
            DeviceController deviceController = (DeviceController) owner;
            switch (state) {
                // State 1 asks the BLE service to connect to the stored device on entry, skipping
                // the call when either is null, and then waits: event 3 moves to 43, 5 to 41 and
                // 13 to 40.
                case 1: {
                    if (what == 1) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            BluetoothDevice device = deviceController.bluetoothDevice;
                            if (device != null) {
                                bleService.connectDevice(device);
                            }
                        }
                        nextState = 1;
                    } else if (what == 3) {
                        nextState = 43;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 13) {
                        nextState = 40;
                    } else {
                        nextState = 1;
                    }
                    break;
                }
                // State 41 tries refreshGattCache for up to about one second before moving to 42.
                // If the first try fails, event 134 retries every 50 ms while event 133 is a
                // one-second deadline; whichever ends the wait cancels the other, so only one of
                // them moves the machine to 42. A first try that succeeds skips both timers.
                case 41: {
                    EventHandler handler = (EventHandler) buffer;
                    nextState = 41;
                    if (what == 1) {
                        if (!deviceController.refreshGattCache()) {
                            handler.sendEmptyMessageDelayed(133, 1000L);
                            handler.sendEmptyMessageDelayed(134, 50L);
                        } else {
                            nextState = 42;
                        }
                    } else if (what == 134) {
                        if (!deviceController.refreshGattCache()) {
                            handler.sendEmptyMessageDelayed(134, 50L);
                        } else {
                            if (handler.hasMessages(133)) {
                                handler.removeMessages(133);
                            }
                            nextState = 42;
                        }
                    } else if (what == 133) {
                        if (handler.hasMessages(134)) {
                            handler.removeMessages(134);
                        }
                        nextState = 42;
                    }
                    break;
                }
                // State 43 waits for event 6 to continue to state 2. Its entry posts the BLE
                // service's timeoutTask on the service handler for 1.6 seconds while holding the
                // service's monitor; state 30 does the same. Event 14 disconnects GATT but keeps
                // state 43.
                case 43: {
                    nextState = 43;
                    if (what == 1) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            synchronized (bleService) {
                                bleService.handler.postDelayed(bleService.timeoutTask, 1600L);
                            }
                        }
                    } else if (what == 6) {
                        nextState = 2;
                    } else if (what == 14) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.disconnectGatt();
                        }
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                // State 2 schedules DelayedAction with argument 0 on a Handler of the current
                // thread 250 ms after entry and waits for event 8 to move on to the battery state
                // 3. Events 58 and 59 report low battery and measurement errors without leaving
                // the state.
                case 2: {
                    if (what == 1) {
                        new Handler().postDelayed(new DelayedAction(this, 0), 250L);
                        nextState = 2;
                    } else if (what == 82) {
                        nextState = 27;
                    } else if (what == 8) {
                        nextState = 3;
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                        nextState = 2;
                    } else if (what == 59) {
                        DeviceError deviceError = DeviceError.fromCode(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload[0]);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_MEASUREMENT",
                                deviceError);
                        deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_MEASUREMENT",
                                "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_MEASUREMENT", bundle);
                        nextState = 2;
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    } else {
                        nextState = 2;
                    }
                    break;
                }
                case 3:
                    nextState = handleEventOnBatteryInfo(what, data);
                    break;
                // State 4 reads two Device Information characteristics in turn: the firmware
                // revision on entry and the software revision once the first answer arrives as
                // event 9. Both reads are skipped when bleService is null, which leaves the state
                // waiting for other events.
                case 4: {
                    if (what == 1) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            deviceController.commandType = 1;
                            bleService.readCharacteristic(bleService.getGatt(), DeviceInfoUuids.DEVICE_INFO_SERVICE_UUID,
                                    DeviceInfoUuids.FIRMWARE_REVISION_UUID);
                        }
                        nextState = 4;
                    } else if (what == 82) {
                        nextState = 27;
                    } else if (what == 51) {
                        int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                        StatusRecord statusRecord = new StatusRecord();
                        statusRecord.deviceId = deviceController.getDeviceId();
                        statusRecord.recordedTime = (int) Utils.now(1000L);
                        statusRecord.value = value;
                        deviceController.saveHistory(statusRecord);
                        nextState = 4;
                    } else if (what == 9) {
                        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) data.payload;
                        if (characteristic.getUuid().equals(DeviceInfoUuids.FIRMWARE_REVISION_UUID)) {
                            String stringValue = characteristic.getStringValue(0);
                            GattStatus.log("FW Rev: " + stringValue);
                            // A revision beginning with Beta loses its first five characters, the
                            // word plus one separator, so Beta 1.2.3 is stored as 1.2.3.
                            if (stringValue.startsWith("Beta")) {
                                stringValue = stringValue.substring(5);
                            }
                            CdlDataManager dataManager = deviceController.dataManager;
                            if (dataManager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            }
                            dataManager.firmwareRevision = stringValue;
                            BleService bleService = deviceController.bleService;
                            if (bleService != null) {
                                deviceController.commandType = 1;
                                bleService.readCharacteristic(bleService.getGatt(), DeviceInfoUuids.DEVICE_INFO_SERVICE_UUID,
                                        DeviceInfoUuids.SOFTWARE_REVISION_UUID);
                            }
                            nextState = 4;
                        } else if (!characteristic.getUuid().equals(DeviceInfoUuids.SOFTWARE_REVISION_UUID)) {
                            nextState = 39;
                        } else {
                            String stringValue = characteristic.getStringValue(0);
                            CdlDataManager dataManager = deviceController.dataManager;
                            if (dataManager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            }
                            dataManager.softwareRevision = stringValue;
                            // With both revisions stored, isFirmwareUpdateNeeded decides between
                            // passing the update-needed action to connectDevice and calling
                            // syncTime. The state stays 4 either way and later leaves on event 10
                            // for pairing or on 95 for the mode-change request 29; event 97 calls
                            // syncTime again.
                            if (deviceController.isFirmwareUpdateNeeded()) {
                                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_NEED");
                            } else {
                                deviceController.syncTime();
                            }
                            nextState = 4;
                        }
                    } else if (what == 95) {
                        nextState = 29;
                    } else if (what == 97) {
                        deviceController.syncTime();
                        nextState = 4;
                    } else if (what == 10) {
                        nextState = 5;
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                        nextState = 4;
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    } else {
                        nextState = 4;
                    }
                    break;
                }
                case 5:
                    nextState = handleEventOnPairing(what, data);
                    break;
                // State 6 sends command 20 whose argument is -31 followed by the hash of the
                // device name, and waits for event 10 to go on to the nickname state 7.
                case 6: {
                    if (what == 1) {
                        if (deviceController.bleService != null) {
                            byte[] hash = DeviceController.getMD5(deviceController.getDeviceName());
                            // The buffer is sized to the hash plus the one leading byte, so both
                            // fit exactly; a 16-byte hash gives a 17-byte argument.
                            ByteBuffer byteBuffer = ByteBuffer.allocate(hash.length + 1);
                            byteBuffer.put((byte) -31);
                            byteBuffer.put(hash);
                            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 20, byteBuffer.array()));
                        }
                        nextState = 6;
                    } else if (what == 82) {
                        nextState = 27;
                    } else if (what == 10) {
                        nextState = 7;
                    } else if (what == 51) {
                        int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                        StatusRecord statusRecord = new StatusRecord();
                        statusRecord.deviceId = deviceController.getDeviceId();
                        statusRecord.recordedTime = (int) Utils.now(1000L);
                        statusRecord.value = value;
                        deviceController.saveHistory(statusRecord);
                        nextState = 6;
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                        nextState = 6;
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    } else {
                        nextState = 6;
                    }
                    break;
                }
                // State 7 shows the user nickname on the device: entry loads it with showOledText
                // and sends the result of nextOledFrame as command 9, and each event 10 sends the
                // next result the same way until oledManager.ready is true.
                case 7: {
                    if (what == 1) {
                        // A new manager with index 0 and both flags false is installed before
                        // showOledText, so nothing from an earlier OledManager carries over into
                        // this transfer.
                        OledManager oledManager = new OledManager();
                        oledManager.index = 0;
                        oledManager.isStart = false;
                        oledManager.ready = false;
                        deviceController.oledManager = oledManager;
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager == null) {
                            throw new IllegalStateException("CdlDataManager is not started!");
                        }
                        deviceController.showOledText(dataManager.userNickname);
                        deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 9, deviceController.nextOledFrame()));
                        nextState = 7;
                    } else if (what == 82) {
                        nextState = 27;
                    } else if (what == 10) {
                        // Event 10 relies on the manager created on entry; reaching this branch
                        // without one throws IllegalStateException.
                        OledManager oledManager = deviceController.oledManager;
                        if (oledManager == null) {
                            throw new IllegalStateException("OledManager is not init!");
                        }
                        if (!oledManager.ready) {
                            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 9, deviceController.nextOledFrame()));
                            nextState = 7;
                        } else {
                            CdlDataManager dataManager = deviceController.dataManager;
                            if (dataManager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            }
                            // Once the transfer is done, userNicknameUpdate is cleared and the
                            // machine returns to pairing in 5, which sends its request again and
                            // this time decides on the flag byte alone.
                            dataManager.userNicknameUpdate = 0;
                            nextState = 5;
                        }
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                        nextState = 7;
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    } else {
                        nextState = 7;
                    }
                    break;
                }
                // State 8 reads three settings groups in a chain. Entry requests subtype 6; its
                // reply is stored as deviceSettings and triggers a request for 12, whose reply
                // becomes standaloneSettings and triggers 17, whose reply becomes
                // bloodPressureUnitSettings and moves to 9. Each step waits on event 11, and
                // replies with other subtypes keep the state at 8.
                case 8: {
                    nextState = 8;
                    if (what == 1) {
                        byte[] command = VendorGattService.buildCommand((byte) 0, (byte) 6, new byte[0]);
                        deviceController.commandType = 2;
                        deviceController.sendData(command);
                    } else if (what == 82) {
                        nextState = 27;
                    } else if (what == 11) {
                        CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload);
                        byte subtype = packet.subtype;
                        if (subtype == 6) {
                            byte[] payload = packet.payload;
                            DeviceConfig config = new DeviceConfig();
                            // Byte 0 is the mode, byte 1 equal to 1 sets enabled, bit 0x40 of byte
                            // 3 sets locked, and the timeout spans byte 2 and the low four bits of
                            // byte 3, so the payload needs four bytes.
                            config.mode = payload[0];
                            config.enabled = payload[1] == 1;
                            byte flags = payload[3];
                            config.locked = (flags & 0x40) == 64;
                            // Shift binds tighter than OR, so this is byte 2 as unsigned plus the
                            // low nibble of byte 3 times 256. With bytes 2 and 3 of 0x2C and 0x41,
                            // locked is true and timeout is 0x2C | 0x100 = 300. The result fits in
                            // 12 bits, 0 to 4095.
                            config.timeout = (payload[2] & 0xff) | (flags & 0xf) << 8;
                            CdlDataManager dataManager = deviceController.dataManager;
                            if (dataManager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            }
                            dataManager.deviceSettings = config;
                            byte[] command = VendorGattService.buildCommand((byte) 0, (byte) 12, new byte[0]);
                            deviceController.commandType = 2;
                            deviceController.sendData(command);
                        } else if (subtype == 12) {
                            byte[] payload = packet.payload;
                            LevelPair pair = new LevelPair();
                            // The level and value bytes are kept signed as read; state 20 later
                            // compares them field by field with desiredLevel.
                            pair.level = payload[0];
                            pair.value = payload[1];
                            CdlDataManager dataManager = deviceController.dataManager;
                            if (dataManager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            }
                            dataManager.standaloneSettings = pair;
                            byte[] command = VendorGattService.buildCommand((byte) 0, (byte) 17, new byte[0]);
                            deviceController.commandType = 2;
                            deviceController.sendData(command);
                        } else if (subtype == 17) {
                            byte[] payload = packet.payload;
                            StepState stepState = new StepState();
                            stepState.step = payload[0];
                            CdlDataManager dataManager = deviceController.dataManager;
                            if (dataManager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            }
                            dataManager.bloodPressureUnitSettings = stepState;
                            nextState = 9;
                        }
                    } else if (what == 51) {
                        int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                        StatusRecord statusRecord = new StatusRecord();
                        statusRecord.deviceId = deviceController.getDeviceId();
                        statusRecord.recordedTime = (int) Utils.now(1000L);
                        statusRecord.value = value;
                        deviceController.saveHistory(statusRecord);
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                case 9:
                    nextState = handleEventOnEnableIndication(what, data);
                    break;
                // State 10 waits for the user or the device: entry passes the waiting action to
                // connectDevice, events 81, 84 and 87 choose the start request 21, the settings
                // menu 12 and state 11, and 82 shuts down through 26.
                case 10: {
                    nextState = 10;
                    if (what == 1) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_USER_EVENT_WAITING");
                    } else if (what == 81) {
                        nextState = 21;
                    } else if (what == 82) {
                        nextState = 26;
                    } else if (what == 84) {
                        nextState = 12;
                    } else if (what == 87) {
                        nextState = 11;
                    } else if (what == 51) {
                        int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                        StatusRecord statusRecord = new StatusRecord();
                        statusRecord.deviceId = deviceController.getDeviceId();
                        statusRecord.recordedTime = (int) Utils.now(1000L);
                        statusRecord.value = value;
                        deviceController.saveHistory(statusRecord);
                    } else if (what == 52) {
                        Context context = deviceController.bleService;
                        if (context != null) {
                            context.sendBroadcast(new Intent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HARDWARE_SWITCH_ON"));
                        }
                        nextState = 23;
                    } else if (what == 53 || what == 55 || what == 54 || what == 56) {
                        Context context = deviceController.bleService;
                        if (context != null) {
                            context.sendBroadcast(new Intent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HARDWARE_SWITCH_ON"));
                        }
                        nextState = 24;
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                // State 11 broadcasts the help transition on entry. Event 52 broadcasts the start
                // transition and goes to 23, 53 to 56 go to 24 without a broadcast, and 88
                // broadcasts restart and returns to 10. This state has no branch for event 60, so
                // it stays 11.
                case 11: {
                    nextState = 11;
                    if (what == 1) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_HELP");
                        }
                    } else if (what == 52) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_START");
                        }
                        nextState = 23;
                    } else if (what == 53 || what == 55 || what == 54 || what == 56) {
                        nextState = 24;
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 13) {
                        nextState = 40;
                    } else if (what == 88) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_RESTART");
                        }
                        nextState = 10;
                    }
                    break;
                }
                // State 12 broadcasts the settings transition on entry and dispatches menu events:
                // 85 to the user-change state 17, 90 to 13, 92 to 14, 93 to 15, 94 to the
                // stored-data state 16 and 95 to the mode-change request 29, while 86 broadcasts
                // restart and returns to 10. The log line runs for every event in this state.
                case 12: {
                    GattStatus.log("==handleEventOnSettings");
                    nextState = 12;
                    if (what == 1) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_SETTINGS");
                        }
                    } else if (what == 52) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_START");
                        }
                        nextState = 23;
                    } else if (what == 53 || what == 55 || what == 54 || what == 56) {
                        nextState = 24;
                    } else if (what == 86) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_RESTART");
                        }
                        nextState = 10;
                    } else if (what == 95) {
                        nextState = 29;
                    } else if (what == 85) {
                        nextState = 17;
                    } else if (what == 90) {
                        nextState = 13;
                    } else if (what == 92) {
                        nextState = 14;
                    } else if (what == 93) {
                        nextState = 15;
                    } else if (what == 94) {
                        nextState = 16;
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                // State 13 sends command 53 with argument 1 on entry and with 0 on event 91,
                // keeping the state either way; each event 52 in between replaces
                // dataManager.currentDeviceStatus with the parsed packet. Event 61 returns to the
                // settings menu 12.
                case 13: {
                    nextState = 13;
                    if (what == 1) {
                        deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 53, new byte[]{1}));
                    } else if (what == 52) {
                        StatusPacket statusPacket = VendorGattService.parseStatusPacket(
                                VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager != null) {
                            dataManager.currentDeviceStatus = statusPacket;
                        }
                    } else if (what == 91) {
                        deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 53, new byte[]{0}));
                    } else if (what == 61) {
                        nextState = 12;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                // State 14 sends command 16 with no argument on entry. Event 5 or 13 only
                // broadcasts the finish-unpair action and keeps the state; event 4 is what moves
                // on to 41.
                case 14: {
                    nextState = 14;
                    if (what == 1) {
                        deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 16, new byte[0]));
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        Context context = deviceController.bleService;
                        if (context != null) {
                            context.sendBroadcast(new Intent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_UNPAIR"));
                        }
                    } else if (what == 4) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        Context context = deviceController.bleService;
                        if (context != null) {
                            context.sendBroadcast(new Intent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_UNPAIR"));
                        }
                    }
                    break;
                }
                // State 15 mirrors 14, with command 7 and argument -2 on entry and the remove-user
                // finish action on events 5 and 13; event 4 moves on to 41.
                case 15: {
                    nextState = 15;
                    if (what == 1) {
                        deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 7, new byte[]{-2}));
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        Context context = deviceController.bleService;
                        if (context != null) {
                            context.sendBroadcast(new Intent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_REMOVE_USER"));
                        }
                    } else if (what == 4) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        Context context = deviceController.bleService;
                        if (context != null) {
                            context.sendBroadcast(new Intent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_REMOVE_USER"));
                        }
                    }
                    break;
                }
                case 16:
                    nextState = handleEventOnStoredData(what, data);
                    break;
                // State 17 shows targetUser on the device the same way state 7 shows the nickname,
                // then continues at 18. When targetUser already equals userNickname, entry goes
                // straight to 18 and nothing is sent.
                case 17: {
                    nextState = 17;
                    if (what == 1) {
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager == null) {
                            throw new IllegalStateException("CdlDataManager is not started!");
                        }
                        // The user frames are re-sent only when the target differs from the
                        // current user; a session started without a nickname has neither.
                        if (!java.util.Objects.equals(dataManager.userNickname, dataManager.targetUser)) {
                            OledManager oledManager = new OledManager();
                            oledManager.index = 0;
                            oledManager.isStart = false;
                            oledManager.ready = false;
                            deviceController.oledManager = oledManager;
                            CdlDataManager dataManager2 = deviceController.dataManager;
                            if (dataManager2 == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            }
                            deviceController.showOledText(dataManager2.targetUser);
                            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 9, deviceController.nextOledFrame()));
                        } else {
                            nextState = 18;
                        }
                    } else if (what == 10) {
                        OledManager oledManager = deviceController.oledManager;
                        if (oledManager == null) {
                            throw new IllegalStateException("OledManager is not init!");
                        }
                        if (!oledManager.ready) {
                            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 9, deviceController.nextOledFrame()));
                        } else {
                            CdlDataManager dataManager = deviceController.dataManager;
                            if (dataManager == null) {
                                throw new IllegalStateException("CdlDataManager is not started!");
                            }
                            // userNickname is updated only after every frame has been acknowledged.
                            // An interruption leaves the old user recorded.
                            dataManager.userNickname = dataManager.targetUser;
                            nextState = 18;
                        }
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                // States 18, 20 and 19 push the desired settings to the device in that order, each
                // sending a command only when the stored device copy differs and otherwise moving
                // ahead during entry. State 18 compares enabled, locked and timeout, not mode, and
                // on event 10 adopts the desired settings.
                case 18: {
                    nextState = 18;
                    if (what == 1) {
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager == null) {
                            throw new IllegalStateException("CdlDataManager is not started!");
                        }
                        DeviceConfig desiredConfig = dataManager.desiredConfig;
                        DeviceConfig deviceConfig = dataManager.deviceSettings;
                        if (desiredConfig.enabled != deviceConfig.enabled || desiredConfig.locked != deviceConfig.locked
                                || desiredConfig.timeout != deviceConfig.timeout) {
                            DeviceConfig config = desiredConfig.clone();
                            // Packs the settings into the four-byte layout read in state 8: mode,
                            // enabled as 1 or 0, timeout low byte, then 0x40 for locked ORed with
                            // timeout bits 8 to 11. A locked timeout of 300 gives 0x2C and 0x41;
                            // timeout bits above 11 are dropped.
                            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
                            byteBuffer.put((byte) config.mode);
                            byteBuffer.put(config.enabled ? (byte) 1 : (byte) 0);
                            byteBuffer.put((byte) config.timeout);
                            byteBuffer.put((byte) ((config.locked ? 64 : 0) | config.timeout >> 8 & 0xf));
                            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 6, byteBuffer.array()));
                        } else {
                            nextState = 20;
                        }
                    } else if (what == 10) {
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager == null) {
                            throw new IllegalStateException("CdlDataManager is not started!");
                        }
                        // Assigning the reference makes deviceSettings and desiredConfig the same
                        // object, so a later change to one is seen through the other until state 8
                        // stores a new DeviceConfig.
                        dataManager.deviceSettings = dataManager.desiredConfig;
                        nextState = 20;
                    } else if (what == 51) {
                        int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                        StatusRecord statusRecord = new StatusRecord();
                        statusRecord.deviceId = deviceController.getDeviceId();
                        statusRecord.recordedTime = (int) Utils.now(1000L);
                        statusRecord.value = value;
                        deviceController.saveHistory(statusRecord);
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                // State 20 compares level and value and, when either differs, sends both bytes as
                // command 12; event 10 adopts desiredLevel as standaloneSettings by reference, as
                // state 18 does, and continues to 19.
                case 20: {
                    nextState = 20;
                    if (what == 1) {
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager == null) {
                            throw new IllegalStateException("CdlDataManager is not started!");
                        }
                        LevelPair desiredLevel = dataManager.desiredLevel;
                        LevelPair deviceLevel = dataManager.standaloneSettings;
                        if (desiredLevel.level != deviceLevel.level || desiredLevel.value != deviceLevel.value) {
                            LevelPair pair = desiredLevel.clone();
                            ByteBuffer byteBuffer = ByteBuffer.allocate(2);
                            byteBuffer.put(pair.level);
                            byteBuffer.put(pair.value);
                            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 12, byteBuffer.array()));
                        } else {
                            nextState = 19;
                        }
                    } else if (what == 10) {
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager == null) {
                            throw new IllegalStateException("CdlDataManager is not started!");
                        }
                        dataManager.standaloneSettings = dataManager.desiredLevel;
                        nextState = 19;
                    } else if (what == 51) {
                        int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                        StatusRecord statusRecord = new StatusRecord();
                        statusRecord.deviceId = deviceController.getDeviceId();
                        statusRecord.recordedTime = (int) Utils.now(1000L);
                        statusRecord.value = value;
                        deviceController.saveHistory(statusRecord);
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                // State 19 is the last settings step: on entry it sends the desired step as
                // command 17 when it differs, or else broadcasts settings-finished at once; after
                // event 10 it adopts desiredStep and broadcasts the same action. It remains 19
                // until event 86 broadcasts restart and returns to 10.
                case 19: {
                    nextState = 19;
                    if (what == 1) {
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager == null) {
                            throw new IllegalStateException("CdlDataManager is not started!");
                        }
                        StepState desiredStep = dataManager.desiredStep;
                        if (desiredStep.step != dataManager.bloodPressureUnitSettings.step) {
                            StepState stepState = desiredStep.clone();
                            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 17, new byte[]{stepState.step}));
                        } else {
                            BleService bleService = deviceController.bleService;
                            if (bleService != null) {
                                bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_SETTINGS");
                            }
                        }
                    } else if (what == 10) {
                        CdlDataManager dataManager = deviceController.dataManager;
                        if (dataManager == null) {
                            throw new IllegalStateException("CdlDataManager is not started!");
                        }
                        dataManager.bloodPressureUnitSettings = dataManager.desiredStep;
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_SETTINGS");
                        }
                    } else if (what == 86) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_RESTART");
                        }
                        nextState = 10;
                    } else if (what == 51) {
                        int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                        StatusRecord statusRecord = new StatusRecord();
                        statusRecord.deviceId = deviceController.getDeviceId();
                        statusRecord.recordedTime = (int) Utils.now(1000L);
                        statusRecord.value = value;
                        deviceController.saveHistory(statusRecord);
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                case 29:
                    nextState = handleEventOnModeChangeRequest(what);
                    break;
                case 31:
                    nextState = handleEventOnModeChange(what, data);
                    break;
                // State 30 is entered from the mode-change request on event 3. Entry posts the
                // service timeoutTask as state 43 does, event 6 enables notifications, and event 8
                // continues to the mode-change state 31.
                case 30: {
                    nextState = 30;
                    if (what == 1) {
                        BleService bleService = deviceController.bleService;
                        if (bleService != null) {
                            synchronized (bleService) {
                                bleService.handler.postDelayed(bleService.timeoutTask, 1600L);
                            }
                        }
                    } else if (what == 6) {
                        deviceController.enableNotification(true);
                    } else if (what == 8) {
                        nextState = 31;
                    } else if (what == 58) {
                        deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                    } else if (what == 14) {
                        nextState = 28;
                    } else if (what == 5) {
                        nextState = 41;
                    } else if (what == 60) {
                        nextState = 39;
                    } else if (what == 13) {
                        nextState = 40;
                    }
                    break;
                }
                case 32:
                    nextState = handleEventOnBleFirmwareUpdate(what, data);
                    break;
                case 33:
                    nextState = handleEventOnBleFirmwareFinish(what);
                    break;
                case 34:
                    nextState = handleEventOnBleFirmwareFailure(what);
                    break;
                case 35:
                    nextState = handleEventOnHostFirmware(what, data);
                    break;
                case 36:
                    nextState = handleEventOnHostFirmwareFinish(what);
                    break;
                case 37:
                    nextState = handleEventOnHostFirmwareFailure(what);
                    break;
                case 38:
                    nextState = handleEventOnHostFirmwareError(what);
                    break;
                case 21:
                    nextState = handleEventOnStartRequest(what, data);
                    break;
                case 23:
                    nextState = handleEventOnAcceleration(what, data);
                    break;
                case 24:
                    nextState = handleEventOnMeasurement(what, data);
                    break;
                case 26:
                    nextState = handleEventOnDisableIndication(what, data);
                    break;
                case 27:
                    nextState = handleEventOnDisableNotification(what);
                    break;
                case 28:
                    nextState = handleEventOnIdle(what);
                    break;
                // State 42 schedules DelayedAction with argument 1 on this machine's handler 500
                // ms after entry and drops straight back to state 0, whose entry does nothing.
                case 42:
                    if (what != 1) {
                        nextState = 42;
                    } else {
                        ((EventHandler) buffer).postDelayed(new DelayedAction(this, 1), 500L);
                        nextState = 0;
                    }
                    break;
                case 22:
                    nextState = handleEventOnRestartRequest(what);
                    break;
                case 25:
                    nextState = handleEventOnStopRequest(what, data);
                    break;
                case 39:
                    nextState = handleEventOnInternalError(what, data);
                    break;
                case 40:
                    nextState = handleEventOnDisconnected(what);
                    break;
                // Every state from 0 to 43 has a case, so this branch is reached only when index
                // holds another value; it falls back to 0.
                default:
                    nextState = 0;
                    break;
            }
        }
        // A transition happens only when the chosen state differs, so a branch returning its own
        // state never reruns the entry step.
        if (index != nextState) {
            GattStatus.log("state change " + String.format("%02X", Integer.valueOf(index)) + " to "
                    + String.format("%02X", Integer.valueOf(nextState)));
            // index is updated before the entry event is dispatched, so the entry branch runs as
            // the new state and any state it returns chains on within the same call; state 17 can
            // pass through 18 and 20 to 19 this way when nothing needs sending.
            index = nextState;
            // The entry message is dispatched directly rather than queued and carries the
            // triggering event's obj, so entry steps such as those of 23, 24 and 39 read the
            // packet that caused the transition. An exception from an entry step leaves index at
            // the new state.
            handleMessage(((EventHandler) buffer).obtainMessage(1, message.obj));
        }
    }

    /**
     * Handles state 32, the BLE part of a firmware update, entered from 31. Entry skips to the
     * host part 35 when bit 0 of session.flags is clear; otherwise it loads the ble image and
     * sends the start payload. Each event 10 then advances by session.state, and the final event
     * 11 result picks finish 33, failure 34 or more waiting.
     */
    public int handleEventOnBleFirmwareUpdate(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            FirmwareUpdateSession session = deviceController.firmwareSession;
            if (session == null) {
                throw new IllegalStateException("FirmwareUpdateManager is not Started!");
            }
            // Traced by flags: 1 updates BLE only and ends at 33; 2 jumps to 35 at once; 3 runs
            // 32, then 33, whose entry sees bit 1 and chains into 35; 0 goes from 32 to 35, which
            // disables notifications and stays.
            if ((session.flags & 1) != 1) {
                return 35;
            }
            // When loadFirmware fails, the branch falls out to the final return, and state 39 is
            // entered with the same data this state was entered with.
            if (deviceController.loadFirmware("ble")) {
                deviceController.sendPayload(deviceController.buildFirmwareStart((byte) 1));
                return 32;
            }
        } else if (event == 10) {
            FirmwareUpdateSession session = deviceController.firmwareSession;
            if (session == null) {
                throw new IllegalStateException("FirmwareUpdateManager is not Started!");
            }
            // session.state 2 sends each packet at once as command 48, 3 sends each one 25 ms
            // later through DelayedSend, and 4 sends the end command; when nextFirmwarePacket
            // returns null in steps 2 or 3, the checksum payload is sent instead. Any other step
            // just waits.
            int step = session.state;
            if (step == 2) {
                byte[] packet = deviceController.nextFirmwarePacket();
                if (packet != null) {
                    deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 48, packet));
                    return 32;
                }
                deviceController.sendPayload(deviceController.buildFirmwareChecksum("ble"));
                return 32;
            }
            if (step == 3) {
                byte[] packet = deviceController.nextFirmwarePacket();
                if (packet != null) {
                    GattStatus.log("DATA SET");
                    new Handler().postDelayed(new DelayedSend(this, packet, 3, false), 25L);
                    return 32;
                }
                deviceController.sendPayload(deviceController.buildFirmwareChecksum("ble"));
                return 32;
            }
            if (step == 4) {
                byte[] command = VendorGattService.buildCommand((byte) 1, (byte) 48, deviceController.buildFirmwareEnd());
                deviceController.commandType = 2;
                deviceController.sendData(command);
            }
            return 32;
        } else if (event == 11) {
            // Only a subtype 48 reply with a three-byte payload counts: its third byte 0 finishes
            // at 33, 1 fails to 34, 2 keeps waiting, and any other value falls through to the
            // internal error 39.
            CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload);
            if (packet.subtype != 48) {
                return 32;
            }
            byte[] payload = packet.payload;
            if (payload.length != 3) {
                return 32;
            }
            byte result = payload[2];
            if (result == 0) {
                return 33;
            }
            if (result == 1) {
                return 34;
            }
            if (result == 2) {
                return 32;
            }
        } else {
            if (event == 14) {
                return 28;
            }
            if (event == 5) {
                return 41;
            }
            if (event == 58) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                return 32;
            }
            // Event 60 and any unlisted result byte from event 11 share the final return to 39;
            // other unhandled events keep state 32.
            if (event != 60) {
                if (event == 13) {
                    return 40;
                }
                return 32;
            }
        }
        return 39;
    }

    /**
     * Handles state 34. Entry passes the failure action to connectDevice; event 98 goes back to
     * the mode-change state 31, event 4 disables notifications, and 5 or 13 leave for 41.
     */
    public int handleEventOnBleFirmwareFailure(int event) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_FAILURE");
        } else {
            if (event == 98) {
                return 31;
            }
            if (event == 4) {
                deviceController.enableNotification(false);
            } else {
                if (event == 14) {
                    return 28;
                }
                if (event == 5 || event == 13) {
                    return 41;
                }
            }
        }
        return 34;
    }

    /**
     * Handles state 33. When bit 1 of session.flags asks for a host update, entry chains straight
     * into 35; otherwise it disables notifications and waits. Event 5 passes the finish action to
     * connectDevice and leaves for 41, while 13 passes the same action but stays in 33.
     */
    public int handleEventOnBleFirmwareFinish(int event) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            FirmwareUpdateSession session = deviceController.firmwareSession;
            if (session == null) {
                throw new IllegalStateException("FirmwareUpdateManager is not Started!");
            }
            if ((session.flags & 2) == 2) {
                return 35;
            }
            deviceController.enableNotification(false);
        } else {
            if (event == 14) {
                return 28;
            }
            if (event == 5) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_FIRMWARE_UPDATE");
                return 41;
            }
            if (event == 13) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_FIRMWARE_UPDATE");
            }
        }
        return 33;
    }

    /**
     * Handles state 29, reached from 4 or 12 on event 95. Entry sends command -112 with argument
     * 16 and arms the 60-second timer 132. Events 5 and 13 refresh the GATT cache and start
     * scanning, with the same 50 ms retry and one-second deadline as state 41; event 3 cancels the
     * timer and moves to 30, and 132 gives up in the host-error state 38.
     */
    public int handleEventOnModeChangeRequest(int event) {
        EventHandler handler = (EventHandler) buffer;
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) -112, new byte[]{16}));
            handler.sendEmptyMessageDelayed(132, 60000L);
        } else if (event == 5) {
            if (deviceController.refreshGattCache()) {
                deviceController.startScan();
            } else {
                handler.sendEmptyMessageDelayed(133, 1000L);
                handler.sendEmptyMessageDelayed(134, 50L);
            }
        } else if (event == 134) {
            if (deviceController.refreshGattCache()) {
                if (handler.hasMessages(133)) {
                    handler.removeMessages(133);
                }
                deviceController.startScan();
            } else {
                handler.sendEmptyMessageDelayed(134, 50L);
            }
        } else if (event == 133) {
            if (handler.hasMessages(134)) {
                handler.removeMessages(134);
            }
            deviceController.startScan();
        } else {
            // While the service still has pendingConnect set, the LE scan is stopped with its
            // scanHelper callback before moving on; timer 132 does the same before failing.
            if (event == 3) {
                if (handler.hasMessages(132)) {
                    handler.removeMessages(132);
                }
                BleService bleService = deviceController.bleService;
                if (bleService != null && bleService.pendingConnect) {
                    ((BluetoothManager) bleService.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().stopLeScan(bleService.scanHelper);
                }
                return 30;
            }
            if (event == 132) {
                if (handler.hasMessages(134)) {
                    handler.removeMessages(134);
                }
                BleService bleService = deviceController.bleService;
                if (bleService != null && bleService.pendingConnect) {
                    ((BluetoothManager) bleService.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().stopLeScan(bleService.scanHelper);
                }
                return 38;
            }
            // The connection state is queried for profile 7, BluetoothProfile.GATT; a result of 2,
            // STATE_CONNECTED, disconnects GATT first, and the cache refresh and scan then follow
            // as for event 5.
            if (event == 13) {
                Context context = deviceController.bleService;
                if (context != null && ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                        .getConnectionState(deviceController.bluetoothDevice, 7) == 2) {
                    BleService bleService = deviceController.bleService;
                    if (bleService != null) {
                        bleService.disconnectGatt();
                    }
                }
                if (deviceController.refreshGattCache()) {
                    deviceController.startScan();
                } else {
                    handler.sendEmptyMessageDelayed(133, 1000L);
                    handler.sendEmptyMessageDelayed(134, 50L);
                }
            }
        }
        return 29;
    }

    /**
     * Handles state 31. Entry passes the mode-change-finished action to connectDevice. Event 96
     * resets session.state to 1 and sends command 48 with -1 and session.flags; a two-byte subtype
     * 48 reply whose second byte is 16 starts the BLE update in 32, while 17 repeats the finished
     * action and stays.
     */
    public int handleEventOnModeChange(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_MODE_CHANGE");
        } else if (event == 96) {
            FirmwareUpdateSession session = deviceController.firmwareSession;
            if (session == null) {
                throw new IllegalStateException("FirmwareUpdateManager is not Started!");
            }
            session.state = 1;
            ByteBuffer byteBuffer = ByteBuffer.allocate(2);
            byteBuffer.put((byte) -1);
            byteBuffer.put(session.flags);
            byte[] command = VendorGattService.buildCommand((byte) 1, (byte) 48, byteBuffer.array());
            deviceController.commandType = 2;
            deviceController.sendData(command);
        } else {
            if (event == 4) {
                return 27;
            }
            if (event == 11) {
                CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload);
                if (packet.subtype == 48) {
                    byte[] payload = packet.payload;
                    if (payload.length == 2) {
                        byte result = payload[1];
                        if (result == 16) {
                            return 32;
                        }
                        if (result == 17) {
                            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_MODE_CHANGE");
                        }
                    }
                }
            } else {
                if (event == 14) {
                    return 28;
                }
                if (event == 5) {
                    return 41;
                }
                if (event == 58) {
                    deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                } else {
                    if (event == 60) {
                        return 39;
                    }
                    if (event == 13) {
                        return 40;
                    }
                }
            }
        }
        return 31;
    }

    /**
     * Handles state 28, the end of the shutdown chain. Entry sends command 21 with argument 19 and
     * stays. Unlike most states, event 13 here goes to 41 rather than 40, as 5 does.
     */
    public int handleEventOnIdle(int event) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 21, new byte[]{19}));
            return 28;
        }
        if (event == 5) {
            return 41;
        }
        if (event == 58) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
            return 28;
        }
        if (event == 60) {
            return 39;
        }
        if (event == 13) {
            return 41;
        }
        return 28;
    }

    /**
     * Handles state 39. Entry broadcasts an InternalDeviceError chosen from the packet that caused
     * the transition; events 14 and 4 then go to 28, 5 to 41, and everything else keeps 39.
     */
    public int handleEventOnInternalError(int event, MessageData data) {
        if (event == 1) {
            DeviceController deviceController = (DeviceController) owner;
            if (data != null) {
                CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload);
                byte subtype = packet.subtype;
                // A packet whose subtype is neither 8 nor 70 reports the generic error 4; a
                // subtype 48 firmware reply with an unlisted result byte, for instance, lands
                // here.
                if (subtype != 8 && subtype != 70) {
                    InternalDeviceError error = new InternalDeviceError(4);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_INTERNAL",
                            error);
                    deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_INTERNAL",
                            "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_INTERNAL", bundle);
                } else {
                    byte code = packet.payload[0];
                    InternalDeviceError error;
                    // Subtype 8 reports errorCode 3 with the first payload byte kept as
                    // errorDetail.
                    if (subtype == 8) {
                        error = new InternalDeviceError();
                        error.errorCode = 3;
                        error.errorDetail = code;
                    } else {
                        if (subtype != 70) {
                            throw new IllegalArgumentException(Utils.formatPair(subtype, code, "Bad status. command:", ", data:"));
                        }
                        // Subtype 70 maps its first payload byte 9, 16 and 14 to errors 0, 1 and
                        // 2; any other byte throws IllegalArgumentException from the entry step
                        // after index is already 39, so no broadcast is sent.
                        if (code == 9) {
                            error = new InternalDeviceError(0);
                        } else if (code == 16) {
                            error = new InternalDeviceError(1);
                        } else {
                            if (code != 14) {
                                throw new IllegalArgumentException(Utils.formatPair(subtype, code, "Bad status. command:", ", data:"));
                            }
                            error = new InternalDeviceError(2);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_INTERNAL",
                            error);
                    deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_INTERNAL",
                            "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_INTERNAL", bundle);
                }
            } else {
                // With no data, as when the entry message carries a null obj, the generic error 4
                // is broadcast.
                InternalDeviceError error = new InternalDeviceError(4);
                Bundle bundle = new Bundle();
                bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_INTERNAL", error);
                deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_INTERNAL",
                        "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_INTERNAL", bundle);
            }
        } else {
            if (event == 14 || event == 4) {
                return 28;
            }
            if (event == 5) {
                return 41;
            }
        }
        return 39;
    }

    /**
     * Handles state 40. Entry cancels the 60-second result timer 138 of state 24 and broadcasts
     * the generic internal error 4; events 4 and 5 move on to the GATT refresh in 41.
     */
    public int handleEventOnDisconnected(int event) {
        if (event == 1) {
            EventHandler handler = (EventHandler) buffer;
            if (handler.hasMessages(138)) {
                handler.removeMessages(138);
            }
            InternalDeviceError error = new InternalDeviceError(4);
            Bundle bundle = new Bundle();
            bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_INTERNAL", error);
            ((DeviceController) owner).sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_INTERNAL",
                    "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_INTERNAL", bundle);
        } else if (event == 4 || event == 5) {
            return 41;
        }
        return 40;
    }

    /**
     * Handles state 35, the host part of the firmware update, with the same session.state steps as
     * state 32 but the host image. When bit 1 of session.flags is clear, entry disables
     * notifications and stays; an image that fails to load falls through to 39.
     */
    public int handleEventOnHostFirmware(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            FirmwareUpdateSession session = deviceController.firmwareSession;
            if (session == null) {
                throw new IllegalStateException("FirmwareUpdateManager is not Started!");
            }
            if ((session.flags & 2) != 2) {
                deviceController.enableNotification(false);
                return 35;
            }
            if (deviceController.loadFirmware("host")) {
                deviceController.sendPayload(deviceController.buildFirmwareStart((byte) 2));
                return 35;
            }
        } else if (event == 10) {
            FirmwareUpdateSession session = deviceController.firmwareSession;
            if (session == null) {
                throw new IllegalStateException("FirmwareUpdateManager is not Started!");
            }
            int step = session.state;
            if (step == 2) {
                byte[] packet = deviceController.nextFirmwarePacket();
                if (packet != null) {
                    deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 48, packet));
                    return 35;
                }
                deviceController.sendPayload(deviceController.buildFirmwareChecksum("host"));
                return 35;
            }
            // In step 3 the host packets go out at once through sendCommand, unlike the BLE part,
            // which delays each by 25 ms.
            if (step == 3) {
                byte[] packet = deviceController.nextFirmwarePacket();
                if (packet != null) {
                    deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 48, packet));
                    return 35;
                }
                deviceController.sendPayload(deviceController.buildFirmwareChecksum("host"));
                return 35;
            }
            if (step == 4) {
                byte[] command = VendorGattService.buildCommand((byte) 1, (byte) 48, deviceController.buildFirmwareEnd());
                deviceController.commandType = 2;
                deviceController.sendData(command);
            }
            return 35;
        } else if (event == 11) {
            CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload);
            if (packet.subtype != 48) {
                return 35;
            }
            byte[] payload = packet.payload;
            if (payload.length != 3) {
                return 35;
            }
            byte result = payload[2];
            if (result == 0) {
                return 36;
            }
            if (result == 1) {
                return 37;
            }
            if (result == 2) {
                return 35;
            }
        } else {
            if (event == 14) {
                return 28;
            }
            if (event == 5) {
                return 41;
            }
            if (event == 58) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                return 35;
            }
            if (event != 60) {
                if (event == 13) {
                    return 40;
                }
                return 35;
            }
        }
        return 39;
    }

    /**
     * Handles state 38. Entry passes the host-update-error action to connectDevice; event 4 passes
     * the disconnected action, 14 goes to 28, and the state is otherwise kept.
     */
    public int handleEventOnHostFirmwareError(int event) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_HOST_FIRMWARE_UPDATE_ERROR");
        } else if (event == 4) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_DISCONNECTED");
        } else if (event == 14) {
            return 28;
        }
        return 38;
    }

    /**
     * Handles state 37, the host counterpart of 34, with the same actions and transitions.
     */
    public int handleEventOnHostFirmwareFailure(int event) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FIRMWARE_UPDATE_IS_FAILURE");
        } else {
            if (event == 98) {
                return 31;
            }
            if (event == 4) {
                deviceController.enableNotification(false);
            } else {
                if (event == 14) {
                    return 28;
                }
                if (event == 5 || event == 13) {
                    return 41;
                }
            }
        }
        return 37;
    }

    /**
     * Handles state 36. Entry disables notifications and arms timer 136 for three minutes. Event 5
     * or 13 swaps it for timer 137, also three minutes, whose firing passes the finish action to
     * connectDevice and moves to 41; if 136 fires first, the update ends in the host-error state
     * 38.
     */
    public int handleEventOnHostFirmwareFinish(int event) {
        DeviceController deviceController = (DeviceController) owner;
        EventHandler handler = (EventHandler) buffer;
        if (event == 1) {
            deviceController.enableNotification(false);
            handler.sendEmptyMessageDelayed(136, 180000L);
        } else {
            if (event == 14) {
                return 28;
            }
            if (event == 5) {
                if (handler.hasMessages(136)) {
                    handler.removeMessages(136);
                }
                handler.sendEmptyMessageDelayed(137, 180000L);
            } else if (event == 13) {
                if (handler.hasMessages(136)) {
                    handler.removeMessages(136);
                }
                handler.sendEmptyMessageDelayed(137, 180000L);
            } else {
                if (event == 137) {
                    deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_FIRMWARE_UPDATE");
                    return 41;
                }
                if (event == 136) {
                    return 38;
                }
            }
        }
        return 36;
    }

    /**
     * Handles state 16, entered from the settings menu on event 94. Entry clears the measurement
     * list, sends command 11 with argument 1 and arms timer 135 for three seconds. Each event 57
     * adds one record and restarts the timer, so 135 fires three seconds after the last record and
     * saves the whole list; event 12 broadcasts the finish action and returns to 12.
     */
    public int handleEventOnStoredData(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.clearMeasurements();
            deviceController.sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 11, new byte[]{1}));
            ((EventHandler) buffer).sendEmptyMessageDelayed(135, 3000L);
        } else {
            if (event == 14) {
                return 28;
            }
            if (event == 5) {
                return 41;
            }
            if (event == 57) {
                EventHandler handler = (EventHandler) buffer;
                if (handler.hasMessages(135)) {
                    handler.removeMessages(135);
                }
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) data.payload;
                BloodPressureReading reading = BloodPressureParser.parseBloodPressure(characteristic);
                Calendar instance = Calendar.getInstance();
                instance.clear();
                // MONTH is zero-based, hence month - 1. clear()
                // zeroes the milliseconds, and the default time zone applies.
                instance.set(Calendar.YEAR, reading.timestamp.year);
                instance.set(Calendar.MONTH, reading.timestamp.month - 1);
                instance.set(Calendar.DAY_OF_MONTH, reading.timestamp.day);
                instance.set(Calendar.HOUR_OF_DAY, reading.timestamp.hour);
                instance.set(Calendar.MINUTE, reading.timestamp.minute);
                instance.set(Calendar.SECOND, reading.timestamp.second);
                BlobRecord blobRecord = new BlobRecord();
                blobRecord.userMailAddress = deviceController.dataManager.userMailAddress;
                blobRecord.deviceName = deviceController.getDeviceName();
                blobRecord.payload = characteristic.getValue();
                // Seconds since the epoch of the reading's wall-clock time in the default time
                // zone, cast to int.
                blobRecord.measurementTime = (int) (instance.getTimeInMillis() / 1000L);
                blobRecord.receivedTime = (int) Utils.now(1000L);
                blobRecord.sentFlag = 0;
                deviceController.addMeasurement(blobRecord);
                ((EventHandler) buffer).sendEmptyMessageDelayed(135, 3000L);
            } else if (event == 135) {
                // Here the batch goes through saveRecords, whereas state 24 posts a
                // DatabaseInsertTask directly.
                deviceController.saveRecords(deviceController.getMeasurements());
            } else {
                if (event == 12) {
                    BleService bleService = deviceController.bleService;
                    if (bleService != null) {
                        bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_RECEIVED_BLOOD_PRESSURE");
                    }
                    return 12;
                }
                if (event == 13) {
                    return 40;
                }
            }
        }
        return 16;
    }

    /**
     * Handles state 23, reached from 10, 11, 12, 21 or 22. Entry broadcasts the acceleration from
     * the entering packet when its subtype is 69. Event 52 broadcasts each new acceleration, 53 to
     * 56 move to measurement 24, timer 130 falls back to the restart request 22, and timer 131 and
     * event 82 shut down through 26 and 25.
     */
    public int handleEventOnAcceleration(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            if (data != null) {
                CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload);
                if (packet.subtype == 69) {
                    byte[] payload = packet.payload;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_ACCELERATION",
                            VendorGattService.parseStatusPacket(payload));
                    deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                            "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_ACCELERATION", bundle);
                }
            }
        } else {
            EventHandler handler = (EventHandler) buffer;
            // A reading cancels both start timers, 130 armed by state 21 and 131 armed by state
            // 22.
            if (event == 52) {
                if (handler.hasMessages(130)) {
                    handler.removeMessages(130);
                }
                if (handler.hasMessages(131)) {
                    handler.removeMessages(131);
                }
                byte[] payload = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload;
                Bundle bundle = new Bundle();
                bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_ACCELERATION",
                        VendorGattService.parseStatusPacket(payload));
                deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                        "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_ACCELERATION", bundle);
            } else if (event == 51) {
                int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                StatusRecord statusRecord = new StatusRecord();
                statusRecord.deviceId = deviceController.getDeviceId();
                statusRecord.recordedTime = (int) Utils.now(1000L);
                statusRecord.value = value;
                deviceController.saveHistory(statusRecord);
            } else {
                if (event == 53 || event == 54 || event == 55 || event == 56) {
                    if (handler.hasMessages(130)) {
                        handler.removeMessages(130);
                    }
                    if (handler.hasMessages(131)) {
                        handler.removeMessages(131);
                    }
                    return 24;
                }
                if (event == 130) {
                    return 22;
                }
                if (event == 131) {
                    return 26;
                }
                if (event == 82) {
                    return 25;
                }
                if (event == 14) {
                    return 28;
                }
                if (event == 5) {
                    return 41;
                }
                if (event == 58) {
                    deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                } else if (event == 59) {
                    DeviceError deviceError = DeviceError.fromCode(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload[0]);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_MEASUREMENT",
                            deviceError);
                    deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_MEASUREMENT",
                            "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_MEASUREMENT", bundle);
                } else {
                    if (event == 60) {
                        return 39;
                    }
                    if (event == 13) {
                        return 40;
                    }
                }
            }
        }
        return 23;
    }

    /**
     * Handles state 24. Entry broadcasts the measurement transition, clears the measurement list
     * and, given the entering packet, broadcasts its pressure under the key chosen by subtype.
     * Events 53 to 56 broadcast live pressure values, 57 collects results, 12 publishes the last
     * one, and timers 130, 131, 135 and 138 drive restart, shutdown, saving and timeout.
     */
    public int handleEventOnMeasurement(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            BleService bleService = deviceController.bleService;
            if (bleService != null) {
                bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_TRANSITION_MEASUREMENT");
            }
            deviceController.clearMeasurements();
            if (data != null) {
                CharacteristicPacket packet = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload);
                byte[] payload = packet.payload;
                Bundle bundle = new Bundle();
                // Entered from the restart request, the packet is the start command's one-byte
                // acknowledgement, which holds no pressure.
                float pressure = payload.length < 2 ? 0 : VendorGattService.bytesToFloat(payload);
                // Subtypes 68, 71, 72 and 73 match the keys used for events 53, 54, 55 and 56
                // below; any other subtype broadcasts nothing.
                byte subtype = packet.subtype;
                if (subtype == 68) {
                    bundle.putFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE", pressure);
                    deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                            "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE", bundle);
                } else if (subtype == 71) {
                    bundle.putFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_MOTION_ERROR",
                            pressure);
                    deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                            "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_MOTION_ERROR",
                            bundle);
                } else if (subtype == 72) {
                    bundle.putFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_CUFF_ERROR",
                            pressure);
                    deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                            "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_CUFF_ERROR", bundle);
                } else if (subtype == 73) {
                    bundle.putFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_MOTION_AND_CUFF_ERROR",
                            pressure);
                    deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                            "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_MOTION_AND_CUFF_ERROR",
                            bundle);
                }
            }
            return 24;
        }
        EventHandler handler = (EventHandler) buffer;
        // A result cancels the start timers and any pending save, broadcasts the start-received
        // action, stores the record as state 16 does, and rearms 135 so saving waits until three
        // seconds after the last result.
        if (event == 57) {
            if (handler.hasMessages(130)) {
                handler.removeMessages(130);
            }
            if (handler.hasMessages(131)) {
                handler.removeMessages(131);
            }
            if (handler.hasMessages(135)) {
                handler.removeMessages(135);
            }
            BleService bleService = deviceController.bleService;
            if (bleService != null) {
                bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_START_RECEIVED_BLOOD_PRESSURE");
            }
            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) data.payload;
            BloodPressureReading reading = BloodPressureParser.parseBloodPressure(characteristic);
            Calendar instance = Calendar.getInstance();
            instance.clear();
            instance.set(Calendar.YEAR, reading.timestamp.year);
            instance.set(Calendar.MONTH, reading.timestamp.month - 1);
            instance.set(Calendar.DAY_OF_MONTH, reading.timestamp.day);
            instance.set(Calendar.HOUR_OF_DAY, reading.timestamp.hour);
            instance.set(Calendar.MINUTE, reading.timestamp.minute);
            instance.set(Calendar.SECOND, reading.timestamp.second);
            BlobRecord blobRecord = new BlobRecord();
            blobRecord.userMailAddress = deviceController.dataManager.userMailAddress;
            blobRecord.deviceName = deviceController.getDeviceName();
            blobRecord.payload = characteristic.getValue();
            blobRecord.measurementTime = (int) (instance.getTimeInMillis() / 1000L);
            blobRecord.receivedTime = (int) Utils.now(1000L);
            blobRecord.sentFlag = 0;
            deviceController.addMeasurement(blobRecord);
            ((EventHandler) buffer).sendEmptyMessageDelayed(135, 3000L);
            return 24;
        }
        // On timer 135 the collected list is inserted by a DatabaseInsertTask posted to the
        // worker's handler, with a new DatabaseOpenHelper opening the writable database for each
        // flush.
        if (event == 135) {
            ArrayList measurements = deviceController.getMeasurements();
            ActivityProvider databaseManager = deviceController.databaseManager;
            if (databaseManager == null) {
                throw new IllegalStateException("CdlDatabaseManager is not started!");
            }
            DatabaseWorker worker = (DatabaseWorker) databaseManager.databaseWorker;
            SQLiteDatabase writableDatabase = new DatabaseOpenHelper(((Context) databaseManager.context).getApplicationContext())
                    .getWritableDatabase();
            worker.handler.post(new DatabaseInsertTask(worker, measurements, writableDatabase, 0));
            return 24;
        }
        // Event 12 needs at least one collected result: the last one's raw bytes are wrapped in a
        // new characteristic so BloodPressureParser can decode them again for the broadcast. An
        // empty list makes get throw IndexOutOfBoundsException.
        if (event == 12) {
            BleService bleService = deviceController.bleService;
            if (bleService != null) {
                bleService.broadcastAction("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_FINISH_RECEIVED_BLOOD_PRESSURE");
            }
            ArrayList measurements = deviceController.getMeasurements();
            byte[] value = ((BlobRecord) measurements.get(measurements.size() - 1)).payload;
            // 32 is PROPERTY_INDICATE and 17 is PERMISSION_READ plus PERMISSION_WRITE; the
            // characteristic only carries the value for parsing.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BloodPressureParser.BLOOD_PRESSURE_MEASUREMENT_UUID, 32, 17);
            characteristic.setValue(value);
            Bundle bundle = new Bundle();
            bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_BlOOD_PRESSURE",
                    BloodPressureParser.parseBloodPressure(characteristic));
            deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                    "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_BlOOD_PRESSURE", bundle);
            // Timer 138 allows 60 seconds after a result; if it fires, the timeout action is
            // broadcast and the machine shuts down through 26, while event 83 cancels it and stops
            // through 25. State 40 cancels it too.
            handler.sendEmptyMessageDelayed(138, 60000L);
            return 24;
        }
        if (event == 53) {
            if (handler.hasMessages(130)) {
                handler.removeMessages(130);
            }
            if (handler.hasMessages(131)) {
                handler.removeMessages(131);
            }
            byte[] payload = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload;
            Bundle bundle = new Bundle();
            bundle.putFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE", VendorGattService.bytesToFloat(payload));
            deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                    "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE", bundle);
            return 24;
        }
        if (event == 54) {
            if (handler.hasMessages(130)) {
                handler.removeMessages(130);
            }
            if (handler.hasMessages(131)) {
                handler.removeMessages(131);
            }
            byte[] payload = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload;
            Bundle bundle = new Bundle();
            bundle.putFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_MOTION_ERROR",
                    VendorGattService.bytesToFloat(payload));
            deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                    "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_MOTION_ERROR", bundle);
            return 24;
        }
        if (event == 55) {
            if (handler.hasMessages(130)) {
                handler.removeMessages(130);
            }
            if (handler.hasMessages(131)) {
                handler.removeMessages(131);
            }
            byte[] payload = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload;
            Bundle bundle = new Bundle();
            bundle.putFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_CUFF_ERROR",
                    VendorGattService.bytesToFloat(payload));
            deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                    "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_CUFF_ERROR", bundle);
            return 24;
        }
        if (event == 56) {
            if (handler.hasMessages(130)) {
                handler.removeMessages(130);
            }
            if (handler.hasMessages(131)) {
                handler.removeMessages(131);
            }
            byte[] payload = VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload;
            Bundle bundle = new Bundle();
            bundle.putFloat("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_CURRENT_PRESSURE_MOTION_AND_CUFF_ERROR",
                    VendorGattService.bytesToFloat(payload));
            deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_RECEIVED_VALUES",
                    "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_CURRENT_PRESSURE_MOTION_AND_CUFF_ERROR",
                    bundle);
            return 24;
        }
        if (event == 51) {
            int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
            StatusRecord statusRecord = new StatusRecord();
            statusRecord.deviceId = deviceController.getDeviceId();
            statusRecord.recordedTime = (int) Utils.now(1000L);
            statusRecord.value = value;
            deviceController.saveHistory(statusRecord);
            return 24;
        }
        if (event == 138) {
            Context context = deviceController.bleService;
            if (context != null) {
                GattStatus.log("Entered timeout");
                context.sendBroadcast(new Intent("jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_CDL_TIMEOUT"));
            }
            return 26;
        }
        if (event == 83) {
            if (handler.hasMessages(138)) {
                handler.removeMessages(138);
            }
            if (handler.hasMessages(130)) {
                handler.removeMessages(130);
            }
            if (handler.hasMessages(131)) {
                handler.removeMessages(131);
            }
            return 25;
        }
        if (event == 82) {
            return 25;
        }
        if (event == 4) {
            return 26;
        }
        // Timer 130, armed by state 21, sends the machine to the restart request 22, and 131,
        // armed by 22, shuts down through 26.
        if (event == 130) {
            return 22;
        }
        if (event == 131) {
            return 26;
        }
        if (event == 14) {
            return 28;
        }
        if (event == 5) {
            return 41;
        }
        if (event == 58) {
            deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
            return 24;
        }
        if (event == 59) {
            DeviceError deviceError = DeviceError.fromCode(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload[0]);
            Bundle bundle = new Bundle();
            bundle.putSerializable("jp.co.midetix.cooldevicelibrary.state.StateMachine.KEY_DEVICE_ERROR_MEASUREMENT",
                    deviceError);
            deviceController.sendBroadcastIntent("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_MEASUREMENT",
                    "jp.co.midetix.cooldevicelibrary.state.StateMachine.TYPE_DEVICE_ERROR_MEASUREMENT",
                    bundle);
            return 24;
        }
        if (event == 60) {
            return 39;
        }
        if (event == 13) {
            return 40;
        }
        return 24;
    }

    /**
     * Handles state 27. Entry disables notifications; event 8 or 14 goes on to the idle state 28,
     * completing the shutdown that starts in 26.
     */
    public int handleEventOnDisableNotification(int event) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.enableNotification(false);
        } else {
            if (event == 8 || event == 14) {
                return 28;
            }
            if (event == 5) {
                return 41;
            }
            if (event == 58) {
                deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
            } else {
                if (event == 60) {
                    return 39;
                }
                if (event == 13) {
                    return 40;
                }
            }
        }
        return 27;
    }

    /**
     * Handles state 26. Entry disables indications; event 8 continues to 27 to disable
     * notifications as well.
     */
    public int handleEventOnDisableIndication(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.enableIndication(false);
        } else {
            if (event == 8) {
                return 27;
            }
            if (event == 51) {
                int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                StatusRecord statusRecord = new StatusRecord();
                statusRecord.deviceId = deviceController.getDeviceId();
                statusRecord.recordedTime = (int) Utils.now(1000L);
                statusRecord.value = value;
                deviceController.saveHistory(statusRecord);
            } else {
                if (event == 14) {
                    return 28;
                }
                if (event == 5) {
                    return 41;
                }
                if (event == 58) {
                    deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                } else {
                    if (event == 60) {
                        return 39;
                    }
                    if (event == 13) {
                        return 40;
                    }
                }
            }
        }
        return 26;
    }

    /**
     * Handles state 9, entered from 8 once all settings are read. Entry enables indications; event
     * 61 reaches the waiting state 10, and 82 turns indications back off through 26.
     */
    public int handleEventOnEnableIndication(int event, MessageData data) {
        DeviceController deviceController = (DeviceController) owner;
        if (event == 1) {
            deviceController.enableIndication(true);
        } else {
            if (event == 82) {
                return 26;
            }
            if (event == 61) {
                return 10;
            }
            if (event == 51) {
                int value = VendorGattService.bytesToInt(VendorGattService.parseCharacteristic((BluetoothGattCharacteristic) data.payload).payload);
                StatusRecord statusRecord = new StatusRecord();
                statusRecord.deviceId = deviceController.getDeviceId();
                statusRecord.recordedTime = (int) Utils.now(1000L);
                statusRecord.value = value;
                deviceController.saveHistory(statusRecord);
            } else {
                if (event == 14) {
                    return 28;
                }
                if (event == 5) {
                    return 41;
                }
                if (event == 58) {
                    deviceController.connectDevice("jp.co.midetix.cooldevicelibrary.ble.BleService.ACTION_DEVICE_ERROR_LOW_BATTERY");
                } else {
                    if (event == 60) {
                        return 39;
                    }
                    if (event == 13) {
                        return 40;
                    }
                }
            }
        }
        return 9;
    }
}

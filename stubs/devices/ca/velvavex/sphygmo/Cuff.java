package ca.velvavex.sphygmo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import app.bluetooth.health.BaseGattUuids;
import app.bluetooth.health.BloodPressureParser;
import app.bluetooth.health.DeviceInfoUuids;
import app.bluetooth.health.VendorGattService;
import app.util.HexUtil;

/**
 * Stand-in for the BLE blood-pressure cuff the CDL activity talks to, played on Robolectric's
 * Bluetooth shadows. It offers the vendor, device information, blood-pressure and GATT services,
 * connects and bonds, answers the vendor commands as the app's state machine expects them
 * (acknowledgements, the pairing reply, its settings, which it keeps when written, and its position
 * while it is being locked; unpairing, removing the user, restarting in update mode and the firmware
 * update), reports its battery, and on a start request
 * streams the cuff pressure (after its position, for a cuff with an acceleration sensor) and
 * indicates the reading it was given, after the device error it was given, if any. A user it did
 * not know is known once it was told to register it. Asked for its stored data, it indicates the
 * stored readings it was given; told to idle, it disconnects. It keeps what it received; with an
 * echo stream it also prints it.
 */
final class Cuff extends BluetoothGattCallback {

    /** Packets the cuff sends: replies to requests and notifications. */
    private static final byte REPLY = 2;

    final String name;
    final String address;
    final List<byte[]> commands = new ArrayList<>();
    final List<byte[]> nicknameFrames = new ArrayList<>();
    /** The firmware image received in update mode, and in how many packets. */
    final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    int firmwarePackets;
    private boolean firmwareMatches;
    private boolean advertising;
    private final JSONObject reading;
    private final PrintStream echo;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic write = characteristic(VendorGattService.WRITE_UUID,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
    final BluetoothGattCharacteristic notify = characteristic(VendorGattService.NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic measurement = characteristic(
            BloodPressureParser.BLOOD_PRESSURE_MEASUREMENT_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    private final List<BluetoothGattService> services = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    /** Its settings: mode, enabled, timeout (low byte), lock bit 0x40 with the timeout's high nibble. */
    private byte[] config = {0, 1, 0, 0};
    /** Its standalone mode: level and value. */
    private byte[] level = {3, 1};
    private byte unit;
    private boolean lockingPosition;
    private boolean registered;

    /**
     * The cuff a script line describes: {"name", "address", "systolic", "diastolic", "pulse",
     * "unit" ("mmHg" or "kPa"), "time" ("yyyy-MM-dd HH:mm:ss")}, and optionally "status", the
     * Measurement Status bits sent with the reading, "stored": [{"systolic", "diastolic", "pulse",
     * "time"}, ...], "registered": false (the user is unknown to it), "battery" (the level it
     * reports, 80 unless given), "error" (the device error it notifies before the reading) and
     * "startDelay" (how many ms after a start request it begins measuring, 0 unless given).
     */
    static Cuff configure(String json, PrintStream echo) throws Exception {
        return new Cuff(new JSONObject(json), echo);
    }

    private Cuff(JSONObject description, PrintStream echo) {
        this.name = description.optString("name");
        this.address = description.optString("address");
        this.reading = description;
        this.echo = echo;
        this.unit = (byte) ("kPa".equals(description.optString("unit")) ? 1 : 0);
        this.registered = description.optBoolean("registered", true);
        service(VendorGattService.SERVICE_UUID, write, notify);
        BluetoothGattCharacteristic firmwareRevision = characteristic(DeviceInfoUuids.FIRMWARE_REVISION_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ);
        firmwareRevision.setValue("1.00");
        BluetoothGattCharacteristic softwareRevision = characteristic(DeviceInfoUuids.SOFTWARE_REVISION_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ);
        softwareRevision.setValue("1.00");
        service(DeviceInfoUuids.DEVICE_INFO_SERVICE_UUID, firmwareRevision, softwareRevision);
        service(BloodPressureParser.BLOOD_PRESSURE_SERVICE_UUID, measurement);
        service(BaseGattUuids.GATT_SERVICE_UUID, characteristic(BaseGattUuids.SERVICE_CHANGED_UUID,
                BluetoothGattCharacteristic.PROPERTY_INDICATE));
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        device = application.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connectRequested);
    }

    private void connectRequested(BluetoothGatt gatt) {
        this.gatt = gatt;
        advertising = false;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(characteristic);
            }
        }
        later(100, () -> shadow.notifyConnection(address));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED && device.getBondState() != BluetoothDevice.BOND_BONDED) {
            later(300, this::bond);
        }
    }

    private void bond() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        bonded.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        bonded.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
        bonded.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(bonded);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        app.onCharacteristicRead(gatt, characteristic, value, status);
    }

    /** A packet from the app: [length, type, subtype, payload]; type 0 asks for a reply to read. */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] packet = characteristic.getValue();
        byte type = packet[1];
        byte subtype = packet[2];
        byte[] payload = Arrays.copyOfRange(packet, 3, packet.length);
        if (subtype == 9) {
            if (payload.length == 10 && payload[0] == -1 && payload[1] == -2) {
                nicknameFrames.clear();
            }
            nicknameFrames.add(payload);
            if (payload.length == 1 && payload[0] == -2) {
                print("<- nickname: " + nicknameFrames.size() + " frames (header, "
                        + (nicknameFrames.size() - 2) + " pixel chunks, end)");
            }
        } else if (subtype == 48) {
            update(payload);
        } else {
            commands.add(packet);
            print((type == 0 ? "<- request " : "<- command ") + subtype + " [" + HexUtil.toHex(payload) + "]");
        }
        if (type == 0) {
            write.setValue(VendorGattService.buildCommand(REPLY, subtype, reply(subtype)));
        } else if (subtype == 21 && payload[0] == 1) {
            measure();
        } else if (subtype == 21 && payload[0] == 0) {
            later(100, () -> send(notify, VendorGattService.buildCommand(REPLY, (byte) 32, new byte[]{1})));
        } else if (subtype == 21 && payload[0] == 19) {
            later(100, () -> shadowOf(gatt).notifyDisconnection(address));
        } else if (subtype == 11) {
            sendStored();
        } else if (subtype == 20) {
            registered = true;
        } else if (subtype == 6 || subtype == 12 || subtype == 17) {
            keep(subtype, payload);
        } else if (subtype == 16 || subtype == 7) {
            later(100, () -> {
                print(subtype == 16 ? "-> forgets this phone and disconnects" : "-> removes the user and disconnects");
                if (subtype == 16) {
                    shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
                }
                shadowOf(gatt).notifyDisconnection(address);
            });
        } else if (subtype == -112) {
            later(100, () -> {
                print("-> restarts in update mode, advertising");
                shadowOf(gatt).notifyDisconnection(address);
                advertising = true;
                advertise();
            });
        } else if (subtype == 53) {
            lockingPosition = payload[0] == 1;
            later(lockingPosition ? 200 : 100, lockingPosition ? this::reportPosition
                    : () -> send(notify, VendorGattService.buildCommand(REPLY, (byte) 32, new byte[]{1})));
        }
        app.onCharacteristicWrite(gatt, characteristic, status);
    }

    /**
     * The pairing reply (user known, nickname set; or user unknown), the settings and the unit.
     */
    private byte[] reply(byte subtype) {
        switch (subtype) {
            case 23:
                return registered ? new byte[]{0, 1} : new byte[]{(byte) 0xE1, 0};
            case 6:
                return config;
            case 12:
                return level;
            case 17:
                return new byte[]{unit};
            default:
                return new byte[0];
        }
    }

    /**
     * Enabling the vendor notifications makes the cuff report its battery; enabling the
     * measurement indications, its readiness (a settings notification).
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
        boolean enabled = descriptor.getValue()[0] != 0;
        if (enabled && descriptor.getCharacteristic() == notify) {
            later(100, () -> send(notify, VendorGattService.buildCommand(REPLY, (byte) 65,
                    new byte[]{(byte) reading.optInt("battery", 80)})));
        } else if (enabled && descriptor.getCharacteristic() == measurement) {
            later(100, () -> send(notify, VendorGattService.buildCommand(REPLY, (byte) 32, new byte[]{1})));
        }
    }

    /**
     * A measurement: the cuff's position three times (a cuff whose name's second letter is not A
     * has an acceleration sensor), the pressure rising to 20 % above systolic and falling to
     * diastolic, then the reading, after the device error if one was given.
     */
    private void measure() {
        long at = reading.optLong("startDelay");
        if (!name.substring(1, 2).equalsIgnoreCase("A")) {
            byte[] position = {0, 0, 0, 0, 0, 0, 33, 0, 1};
            for (int i = 0; i < 3; i++) {
                later(at += 300, () -> send(notify, VendorGattService.buildCommand(REPLY, (byte) 69, position)));
            }
        }
        double systolic = reading.optDouble("systolic");
        double diastolic = reading.optDouble("diastolic");
        for (int step = 0; step <= 12; step++) {
            double pressure = step <= 6 ? systolic * 1.2 * step / 6 : systolic * 1.2 - (systolic * 1.2 - diastolic) * (step - 6) / 6;
            int raw = (int) Math.round(pressure * 20);
            later(at += 200, () -> send(notify, VendorGattService.buildCommand(REPLY, (byte) 68, new byte[]{(byte) raw, (byte) (raw >> 8)})));
        }
        if (reading.has("error")) {
            later(at += 300, () -> {
                print("-> device error " + reading.optInt("error"));
                send(notify, VendorGattService.buildCommand(REPLY, (byte) 70, new byte[]{(byte) reading.optInt("error")}));
            });
        }
        later(at + 300, () -> {
            print("-> reading " + reading.optString("systolic") + "/" + reading.optString("diastolic") + " "
                    + reading.optString("unit") + ", pulse " + reading.optString("pulse") + " at " + reading.optString("time"));
            send(measurement, measurementValue(reading));
        });
    }

    /** The stored readings, one indication each. */
    private void sendStored() {
        JSONArray stored = reading.optJSONArray("stored");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject one = stored.optJSONObject(i);
            later(200 * (i + 1), () -> {
                print("-> stored reading " + one.optString("systolic") + "/" + one.optString("diastolic") + " "
                        + reading.optString("unit") + ", pulse " + one.optString("pulse") + " at " + one.optString("time"));
                send(measurement, measurementValue(one));
            });
        }
    }

    /**
     * The Blood Pressure Measurement value: flags (unit, time stamp, pulse), systolic, diastolic and
     * mean arterial pressure, the time stamp, the pulse and the status if given, in the SFLOATs and
     * order of the Bluetooth SIG's format.
     */
    private byte[] measurementValue(JSONObject reading) {
        double systolic = reading.optDouble("systolic");
        double diastolic = reading.optDouble("diastolic");
        int[] time = Arrays.stream(reading.optString("time").split("[- :]")).mapToInt(Integer::parseInt).toArray();
        byte[] value = new byte[reading.has("status") ? 18 : 16];
        value[0] = (byte) (0x06 | unit() | (reading.has("status") ? 0x10 : 0));
        sfloat(value, 1, systolic);
        sfloat(value, 3, diastolic);
        // The mean arterial pressure is derived, not given: 120/80 gives 93.33, sent as 933 with
        // exponent -1.
        sfloat(value, 5, (systolic + 2 * diastolic) / 3);
        value[7] = (byte) time[0];
        value[8] = (byte) (time[0] >> 8);
        for (int i = 1; i < 6; i++) {
            value[8 + i] = (byte) time[i];
        }
        sfloat(value, 14, reading.optDouble("pulse"));
        if (reading.has("status")) {
            value[16] = (byte) reading.optInt("status");
            value[17] = (byte) (reading.optInt("status") >> 8);
        }
        return value;
    }

    /** A 16-bit SFLOAT: a 12-bit mantissa with exponent 0, or -1 for a value with a fraction. */
    private static void sfloat(byte[] value, int offset, double number) {
        boolean whole = number == Math.rint(number);
        // Only one decimal survives and the mantissa is cut to 12 bits: 12.34 goes out as 123 with
        // exponent -1 (12.3), and whole values of 2048 and above wrap.
        int mantissa = (int) Math.round(whole ? number : number * 10) & 0xFFF;
        int raw = mantissa | (whole ? 0 : 0xF000);
        value[offset] = (byte) raw;
        value[offset + 1] = (byte) (raw >> 8);
    }

    private byte unit() {
        return (byte) ("kPa".equals(reading.optString("unit")) ? 1 : 0);
    }

    /** A settings write: the cuff keeps the settings, the standalone mode or the unit. */
    private void keep(byte subtype, byte[] payload) {
        if (subtype == 6) {
            config = payload;
        } else if (subtype == 12) {
            level = payload;
        } else {
            unit = payload[0];
        }
        print("keeps: unit " + (unit == 1 ? "kPa" : "mmHg") + ", standalone mode " + level[0] + ", "
                + (config[1] == 1 ? "enabled" : "disabled") + ", " + ((config[3] & 0x40) != 0 ? "locked" : "unlocked")
                + ", timeout " + ((config[2] & 0xFF) | (config[3] & 0xF) << 8));
    }

    /**
     * A firmware update command: the request (the reply 16 lets it begin), the start (image and
     * length), the image's packets (a sequence byte, then up to 16 bytes), its MD5, and the end,
     * whose reply says whether the image matched it (0) or not (1); a matching image is installed
     * and the cuff restarts.
     */
    private void update(byte[] payload) {
        byte[] reply = null;
        if (payload[0] == -1) {
            print("<- update request, images " + payload[1]);
            reply = new byte[]{-1, 16};
        } else if (payload[0] == -2) {
            firmware.reset();
            firmwarePackets = 0;
            print("<- firmware start: image " + payload[1] + ", " + ((payload[2] & 0xFF) | (payload[3] & 0xFF) << 8) + " bytes");
        } else if (payload[0] == -3) {
            try {
                firmwareMatches = Arrays.equals(MessageDigest.getInstance("MD5").digest(firmware.toByteArray()), Arrays.copyOfRange(payload, 1, 17));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            print("<- firmware checksum after " + firmwarePackets + " packets, " + firmware.size() + " bytes: "
                    + (firmwareMatches ? "matches" : "does not match"));
        } else if (payload[0] == -4) {
            reply = new byte[]{-4, 0, (byte) (firmwareMatches ? 0 : 1)};
            print(firmwareMatches ? "-> update finished, restarts" : "-> update failed");
            if (firmwareMatches) {
                later(300, () -> shadowOf(gatt).notifyDisconnection(address));
            }
        } else {
            firmware.write(payload, 1, payload.length - 1);
            firmwarePackets++;
        }
        if (reply != null) {
            write.setValue(VendorGattService.buildCommand(REPLY, (byte) 48, reply));
        }
    }

    /** In update mode the cuff advertises (manufacturer data: company 0, then 16) until it is connected. */
    private void advertise() {
        if (advertising) {
            BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
                scan.onLeScan(device, -50, new byte[]{4, -1, 0, 0, 16});
            }
            later(200, this::advertise);
        }
    }

    /** While its position is being locked, the cuff reports where it is held (40, level) every 200 ms. */
    private void reportPosition() {
        if (lockingPosition) {
            send(notify, VendorGattService.buildCommand(REPLY, (byte) 69, new byte[]{0, 0, 0, 0, 0, 0, 40, 0, 1}));
            later(200, this::reportPosition);
        }
    }

    void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        app.onCharacteristicChanged(gatt, characteristic, value);
    }

    private void later(long millis, Runnable action) {
        radio.postDelayed(action, millis);
    }

    private void print(String line) {
        if (echo != null) {
            echo.println("  cuff " + line);
        }
    }

    private void service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        services.add(service);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(BaseGattUuids.CCCD_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return characteristic;
    }
}

package ca.velvavex.sphygmo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import api.ChannelWrapper;
import app.bluetooth.health.BaseGattUuids;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

/**
 * Stand-in for the phone's Bluetooth and its user, for the start command and the tests:
 * Robolectric's Bluetooth shadows play the adapter, and this class answers the system prompts the
 * app raises (permissions, enable Bluetooth, location settings) as a script line set them.
 *
 * Script lines (after "ble"):
 *   bluetooth on|off        the adapter's state (the phone has Bluetooth LE once any line is given)
 *   permissions grant|deny  the user's answer to the permission prompts
 *   prompts accept|refuse   the user's answer to the enable-Bluetooth and location prompts
 *   advertise ADDRESS NAME RSSI [SERVICE_UUID [MANUFACTURER_DATA_HEX]]
 *                           a device advertising (the data: company id, little-endian, then payload)
 *   bond ADDRESS accept|refuse  how the device answers a bonding attempt (default accept)
 *   characteristic ADDRESS SERVICE_UUID CHARACTERISTIC_UUID VALUE_HEX
 *                           a service's characteristic the app can read, write and subscribe to
 *   writes ADDRESS accept|refuse  how the device answers writes (default accept)
 *   notify ADDRESS CHARACTERISTIC_UUID VALUE_HEX  the connected device notifies a new value
 *
 * A stand-in device accepts connections and offers the Generic Access service (0x1800).
 */
public final class BleStandIn {

    static boolean grant = true;
    static boolean accept = true;
    private static ShadowActivity.PermissionsRequest answered;

    private static final Map<String, BluetoothDevice> devices = new HashMap<>();
    private static final Map<String, Integer> bondStates = new HashMap<>();
    private static final Map<String, Boolean> acceptsBond = new HashMap<>();
    private static final Map<String, Boolean> acceptsWrites = new HashMap<>();
    private static final Map<String, Map<UUID, BluetoothGattService>> services = new HashMap<>();

    /** What the native side sent to Dart since the last start (method and arguments). */
    public static final List<String> toDart = new ArrayList<>();

    private BleStandIn() {
    }

    public static void script(String line) {
        String[] words = line.trim().split("\\s+");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        switch (words[0]) {
            case "bluetooth":
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(words[1].equals("on"));
                break;
            case "permissions":
                grant = words[1].equals("grant");
                break;
            case "prompts":
                accept = words[1].equals("accept");
                break;
            case "advertise":
                advertise(words);
                break;
            case "bond":
                acceptsBond.put(device(words[1]).getAddress(), words[2].equals("accept"));
                break;
            case "characteristic":
                characteristic(words);
                break;
            case "writes":
                acceptsWrites.put(device(words[1]).getAddress(), words[2].equals("accept"));
                for (BluetoothGatt gatt : shadowOf(device(words[1])).getBluetoothGatts()) {
                    shadowOf(gatt).setWriteCharacteristicResult(writeResult(words[1]));
                }
                break;
            case "notify":
                notify(words);
                break;
            default:
                throw new IllegalArgumentException("unknown ble line: " + line);
        }
    }

    /** The stand-in device at that address (one instance each, so its state stays with it). */
    static BluetoothDevice device(String address) {
        return devices.computeIfAbsent(address, a -> {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(a);
            shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
            shadowOf(device).setCreatedBond(true);
            bondStates.put(a, BluetoothDevice.BOND_NONE);
            services.put(a, new HashMap<>());
            service(a, UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"));
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                for (BluetoothGattService service : services.get(a).values()) {
                    shadowOf(gatt).addDiscoverableService(service);
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        shadowOf(gatt).allowCharacteristicNotification(characteristic);
                    }
                }
                shadowOf(gatt).setWriteCharacteristicResult(writeResult(a));
                shadowOf(gatt).notifyConnection(a);
            });
            return device;
        });
    }

    /** The status the device answers a write with: success, unless a line set it to refuse. */
    private static int writeResult(String address) {
        return acceptsWrites.getOrDefault(address, true) ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE;
    }

    private static BluetoothGattService service(String address, UUID uuid) {
        return services.get(address).computeIfAbsent(uuid,
                u -> new BluetoothGattService(u, BluetoothGattService.SERVICE_TYPE_PRIMARY));
    }

    private static void characteristic(String[] words) {
        BluetoothGattService service = service(device(words[1]).getAddress(), UUID.fromString(words[2]));
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(words[3]),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(BaseGattUuids.CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        characteristic.setValue(hex(words[4]));
        service.addCharacteristic(characteristic);
    }

    private static void notify(String[] words) {
        List<BluetoothGatt> gatts = shadowOf(device(words[1])).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        for (BluetoothGattService service : services.get(words[1]).values()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(words[2]));
            if (characteristic != null) {
                characteristic.setValue(hex(words[3]));
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
            }
        }
    }

    /** The device answers the app's createBond (which Robolectric only marks as bonded). */
    private static boolean answerBonding(Activity activity) {
        for (BluetoothDevice device : devices.values()) {
            String address = device.getAddress();
            if (device.getBondState() == bondStates.get(address)) {
                continue;
            }
            boolean accepts = acceptsBond.getOrDefault(address, true);
            int state = accepts ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE;
            shadowOf(device).setBondState(state);
            bondStates.put(address, state);
            System.out.println("  device " + address + (accepts ? " bonds" : " refuses to bond"));
            bondBroadcast(activity, device, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
            bondBroadcast(activity, device, BluetoothDevice.BOND_BONDING, state);
            return true;
        }
        return false;
    }

    private static void bondBroadcast(Activity activity, BluetoothDevice device, int previous, int state) {
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state));
    }

    private static void advertise(String[] words) {
        BluetoothDevice device = device(words[1]);
        shadowOf(device).setName(words[2]);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        field(record, ScanRecord.DATA_TYPE_FLAGS, new byte[] {0x06});
        field(record, ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE, words[2].getBytes());
        if (words.length > 4) {
            UUID uuid = UUID.fromString(words[4]);
            field(record, ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array());
        }
        if (words.length > 5) {
            field(record, ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA, hex(words[5]));
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), Integer.parseInt(words[3]), 0));
    }

    private static void field(ByteArrayOutputStream record, int type, byte[] data) {
        record.write(data.length + 1);
        record.write(type);
        record.writeBytes(data);
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Answers the prompt the activity raised, if any; true when it answered one. */
    public static boolean answer(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            System.out.println("  user " + (grant ? "grants " : "denies ") + Arrays.toString(request.requestedPermissions));
            // the prompt's answer comes back through the activity's result dispatch, as on a phone
            ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            return true;
        }
        if (answerBonding(activity)) {
            return true;
        }
        ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
        if (started == null) {
            return backgroundWorkPosted();
        }
        String action = started.intent.getAction();
        if (!BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action)
                && !Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(action)) {
            return backgroundWorkPosted();
        }
        shadow.getNextStartedActivityForResult();
        if (accept && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action)) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        }
        System.out.println("  user " + (accept ? "accepts " : "refuses ") + action);
        shadow.receiveResult(started.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return true;
    }

    /** A connection works on its own thread: gives it a moment to post to the main thread. */
    private static boolean backgroundWorkPosted() {
        for (int i = 0; i < 10 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    // For the tests: the app started with the given lines, Dart's part recorded in toDart.

    static MainActivity start(String... lines) {
        grant = true;
        accept = true;
        toDart.clear();
        devices.clear();
        bondStates.clear();
        acceptsBond.clear();
        acceptsWrites.clear();
        services.clear();
        for (String line : lines) {
            script(line);
        }
        FlutterView.dartSide = (channel, call, callback) -> toDart.add(call.method + " " + Start.json(call.arguments));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Dart calls METHOD on the BTLE channel; returns the reply once the app has settled. */
    static Object call(MainActivity activity, String method, Object arguments) {
        Object[] reply = send(activity, method, arguments);
        // a connection's own threads may take a while to post the reply to the main thread
        for (int i = 0; i < 500 && "no reply".equals(reply[0]); i++) {
            backgroundWorkPosted();
            settle(activity);
        }
        return reply[0];
    }

    /** As call, for a reply that may come later: it lands in the array's one slot. */
    static Object[] send(MainActivity activity, String method, Object arguments) {
        Object[] reply = {"no reply"};
        activity.getFlutterView().callFromDart(ChannelWrapper.NAME, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "not implemented";
            }
        });
        settle(activity);
        return reply;
    }

    /** Runs the main thread until nothing is left to do or answer. */
    static void settle(MainActivity activity) {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (answer(activity));
    }
}

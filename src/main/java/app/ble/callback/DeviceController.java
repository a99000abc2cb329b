/*
 * Drives a BLE health device from the app side. It holds the BLE service, a data manager with
 * device settings and measurements, an OLED text session, a firmware update session and a database
 * provider. Nearly every method first checks that the part it needs has been set, and most throw
 * IllegalStateException when it has not. Text and firmware images are cut into 16-byte chunks
 * ahead of time, then handed out one frame per call. So showOledText must run before
 * nextOledFrame, and loadFirmwareInfo then loadFirmware must run before the firmware start,
 * packet, checksum and end builders. Outgoing bytes reach the vendor write characteristic through
 * sendData, and measurement and status records are posted to a database worker's handler.
 */
package app.ble.callback;

import app.ble.state.DeviceStateMachine;

import app.provider.ActivityProvider;
import data.DatabaseWorker;

import app.data.CdlDataManager;

import database.DatabaseInsertTask;
import database.DatabaseOpenHelper;

import model.records.BlobRecord;
import model.records.StatusRecord;

import firmware.FirmwareInfo;
import firmware.FirmwareRepository;
import firmware.FirmwareUpdateSession;

import codec.lookup.OledFontTable;
import codec.lookup.OledManager;

import app.bluetooth.health.BloodPressureParser;
import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.LevelPair;
import app.bluetooth.health.StatusPacket;
import app.bluetooth.health.StepState;
import app.bluetooth.health.VendorGattService;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import jp.co.midetix.cooldevicelibrary.ble.BleService;
import jp.co.midetix.cooldevicelibrary.ble.BleServiceConnection;

import util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceController {
    public static final int STATE_NONE = 0;
    public BluetoothDevice bluetoothDevice;
    public DeviceStateMachine stateMachine = null;
    /**
     * Set to 3 by sendCommand just before each command write, so whoever reads it can tell a
     * command is in flight.
     */
    public int commandType = 0;
    public BleService bleService;
    public BleServiceConnection serviceConnection;
    public ConnectionState connectionState;
    public BleTimeoutTask vendorReadTask = null;
    public CdlDataManager dataManager = null;
    public OledManager oledManager = null;
    public FirmwareUpdateSession firmwareSession = null;
    /**
     * Supplies the database worker and the context that saveRecords and saveHistory use to open a
     * writable database.
     */
    public ActivityProvider databaseManager = null;
    public ConnectionState databaseListener;

    /**
     * Prefixes a fixed string to the lowercased text, encodes the result as UTF-8 and returns its
     * 16-byte MD5 digest. Because of the lowercasing, "ABC" and "abc" give the same digest. Any
     * exception, such as a null argument, is printed and turns into a null result.
     */
    public static byte[] getMD5(String plainText) {
        try {
            byte[] bytes = ("SALT_PLACEHOLDER" + plainText.toLowerCase()).getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return messageDigest.digest(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void showOledText(String text) {
        OledManager oledManager = this.oledManager;
        if (oledManager == null) {
            throw new IllegalStateException("OledManager is not init!");
        }
        // Text longer than ten characters is cut to its first ten before padding.
        int length = text.length() - 10;
        if (length > 0) {
            text = text.substring(0, 10);
        }
        // Padding on the right with spaces makes the string exactly ten characters, so pixelWidth
        // becomes 10 * 16 = 160.
        String format = String.format("%-10s", text);
        int pixelWidth = format.length() * 16;
        if (format.length() < 10) {
            throw new IllegalArgumentException("Number of characters, please to up to 10 characters!");
        }
        oledManager.pixelWidth = pixelWidth;
        oledManager.displayMode = 19;
        oledManager.charCount = format.length();
        // Reserves 38 bytes per character, so ten characters take 380 bytes, filled in order with
        // each character's table entry.
        ByteBuffer allocate = ByteBuffer.allocate(format.length() * 38);
        for (int i = 0; i < format.length(); i++) {
            String substring = format.substring(i, i + 1);
            HashMap<String, byte[]> glyphs = OledFontTable.entries;
            // Characters without a glyph are drawn as a space
            if (!glyphs.containsKey(substring)) {
                substring = " ";
            }
            allocate.put((byte[]) glyphs.get(substring));
        }
        oledManager.pixelData = allocate.array();
        oledManager.chunks = new ArrayList<>();
        int dataLength = oledManager.pixelData.length;
        int offset = 0;
        while (dataLength - (offset + 16) > 0) {
            oledManager.chunks.add(Arrays.copyOfRange(oledManager.pixelData, offset, offset + 16));
            offset += 16;
        }
        oledManager.chunks.add(Arrays.copyOfRange(oledManager.pixelData, offset, dataLength));
    }

    public final void startScan() {
        BleService bleService = this.bleService;
        if (bleService == null || bleService.pendingConnect) {
            return;
        }
        // pendingConnect holds the startLeScan result, so a scan already running or already connected
        // is not restarted.
        bleService.pendingConnect = ((BluetoothManager) bleService.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().startLeScan(bleService.scanHelper);
    }

    /**
     * Appends to the data manager's measurement list. clearMeasurements is what creates that list,
     * so without it this throws.
     */
    public final void addMeasurement(BlobRecord result) {
        CdlDataManager cdlDataManager = this.dataManager;
        if (cdlDataManager == null) {
            throw new IllegalStateException("not init DataManager");
        }
        ArrayList<BlobRecord> results = cdlDataManager.measurementResultList;
        if (results == null) {
            throw new IllegalStateException("not init measurementResultList");
        }
        results.add(result);
    }

    /**
     * Opens the writable database on the calling thread, then posts a DatabaseInsertTask with mode
     * 0 and the whole list to the worker's handler. The insert runs later on that handler's
     * thread, and its failures do not reach this caller.
     */
    public final void saveRecords(ArrayList results) {
        ActivityProvider activityProvider = this.databaseManager;
        if (activityProvider == null) {
            throw new IllegalStateException("CdlDatabaseManager is not started!");
        }
        DatabaseWorker databaseWorker = (DatabaseWorker) activityProvider.databaseWorker;
        Context applicationContext = ((Context) activityProvider.context).getApplicationContext();
        databaseWorker.handler.post(new DatabaseInsertTask(databaseWorker, results, new DatabaseOpenHelper(applicationContext).getWritableDatabase(), 0));
    }

    /**
     * Looks up the image for this type and the current device id and reads the file whose name is
     * appended directly to DIRECTORY. It returns false if there is no entry, the directory or file
     * is missing, or the read threw and left the image null.
     */
    public final boolean loadFirmware(String deviceType) {
        FirmwareUpdateSession firmwareUpdateSession = this.firmwareSession;
        if (firmwareUpdateSession == null) {
            throw new IllegalStateException("FirmwareUpdateManager is not Started!");
        }
        String deviceId = getDeviceId();
        FirmwareRepository firmwareRepository = firmwareUpdateSession.repository;
        FirmwareInfo firmwareInfo = firmwareRepository.findInfo(deviceType, deviceId);
        byte[] image = null;
        if (firmwareInfo != null && new File(FirmwareRepository.DIRECTORY).exists()) {
            File file = new File(FirmwareRepository.DIRECTORY + firmwareInfo.fileName);
            if (file.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    image = new byte[inputStream.available()];
                    inputStream.read(image);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (image != null) {
            Log.d("c", "length " + image.length);
            firmwareUpdateSession.packets = new ArrayList<>();
            firmwareUpdateSession.totalLength = image.length;
            // Resetting packetIndex makes nextFirmwarePacket start again from the first packet of
            // the new image.
            firmwareUpdateSession.packetIndex = 0;
            int offset = 0;
            byte sequence = 0;
            int length;
            // Each packet is prefixed with a sequence byte that wraps after 239
            while (true) {
                length = firmwareUpdateSession.totalLength;
                // Takes full 16-byte slices while more than 16 bytes remain. A 40-byte image gives
                // packets with sequence 0 for bytes 0 to 15 and sequence 1 for bytes 16 to 31, and
                // the tail after the loop gets sequence 2 for bytes 32 to 39. An empty image still
                // yields one packet holding only sequence byte 0.
                if (length - (offset + 16) <= 0) {
                    break;
                }
                byte[] copyOfRange = Arrays.copyOfRange(image, offset, offset + 16);
                ByteBuffer allocate = ByteBuffer.allocate(copyOfRange.length + 1);
                allocate.put(sequence);
                allocate.put(copyOfRange);
                firmwareUpdateSession.packets.add(allocate.array());
                // Masking with 255 compares the byte as unsigned, since 239 stored in a signed
                // byte reads as -17. Sequences therefore run 0 to 239 and then restart at 0.
                sequence = (byte) ((sequence & 255) == 239 ? 0 : sequence + 1);
                offset += 16;
            }
            byte[] copyOfRange2 = Arrays.copyOfRange(image, offset, length);
            ByteBuffer allocate2 = ByteBuffer.allocate(copyOfRange2.length + 1);
            allocate2.put(sequence);
            allocate2.put(copyOfRange2);
            firmwareUpdateSession.packets.add(allocate2.array());
            return true;
        }
        return false;
    }

    /**
     * Returns the data manager's own list object, so changes made by the caller show up in later
     * calls here.
     */
    public final ArrayList getMeasurements() {
        CdlDataManager cdlDataManager = this.dataManager;
        if (cdlDataManager == null) {
            throw new IllegalStateException("not init DataManager");
        }
        ArrayList<BlobRecord> results = cdlDataManager.measurementResultList;
        if (results == null) {
            throw new IllegalStateException("not init measurementResultList");
        }
        return results;
    }

    public final byte[] nextOledFrame() {
        OledManager oledManager = this.oledManager;
        if (oledManager == null) {
            throw new IllegalStateException("OledManager is not init!");
        }
        // The first call after a fresh session returns a 10-byte header instead of pixel data. It
        // holds the marker -1, -2 followed by the first two bytes of intToBytes for the pixel data
        // length, width, display mode and character count; for ten characters those values are
        // 380, 160, 19 and 10.
        if (!oledManager.isStart) {
            oledManager.isStart = true;
            byte[] intToBytes = OledManager.intToBytes(oledManager.pixelData.length);
            byte[] intToBytes2 = OledManager.intToBytes(oledManager.pixelWidth);
            byte[] intToBytes3 = OledManager.intToBytes(oledManager.displayMode);
            byte[] intToBytes4 = OledManager.intToBytes(oledManager.charCount);
            return new byte[]{-1, -2, intToBytes[0], intToBytes[1], intToBytes2[0], intToBytes2[1], intToBytes3[0], intToBytes3[1], intToBytes4[0], intToBytes4[1]};
        }
        int size = oledManager.chunks.size();
        // Sets ready so callers can stop. Every further call returns the same end byte.
        if (size <= 0) {
            oledManager.ready = true;
            return new byte[]{-2};
        }
        // Taking and removing the head chunk sends each chunk once, in the order showOledText
        // built them.
        byte[] chunk = (byte[]) oledManager.chunks.get(0);
        oledManager.chunks.remove(0);
        ByteBuffer allocate = ByteBuffer.allocate(chunk.length + 1);
        // Prefixes the running frame index, which counts 0 to 239 and then wraps to 0 once it
        // would reach 240.
        allocate.put((byte) oledManager.index);
        allocate.put(chunk);
        byte[] array = allocate.array();
        int i = oledManager.index + 1;
        oledManager.index = i;
        if (i > 239) {
            oledManager.index = 0;
        }
        return array;
    }

    /**
     * initDataManager sets the id to an empty string, so this only returns a device's real id
     * after something else has stored it.
     */
    public final String getDeviceId() {
        CdlDataManager cdlDataManager = this.dataManager;
        if (cdlDataManager == null) {
            throw new IllegalStateException("CdlDataManager is not started!");
        }
        return cdlDataManager.deviceId;
    }

    public final String getDeviceName() {
        CdlDataManager cdlDataManager = this.dataManager;
        if (cdlDataManager == null) {
            throw new IllegalStateException("CdlDataManager is not started!");
        }
        return cdlDataManager.deviceName;
    }

    /**
     * Each call returns the next prepared packet, and marks the session state 3 even once the
     * packets are used up. After the last packet it returns null, which tells the caller to move
     * on to the checksum frame.
     */
    public final byte[] nextFirmwarePacket() {
        FirmwareUpdateSession firmwareUpdateSession = this.firmwareSession;
        if (firmwareUpdateSession == null) {
            throw new IllegalStateException("FirmwareUpdateManager is not Started!");
        }
        ArrayList<byte[]> packets = firmwareUpdateSession.packets;
        if (packets == null || packets.size() <= 0) {
            throw new IllegalArgumentException("firmwareData is nothing");
        }
        firmwareUpdateSession.state = 3;
        int i = firmwareUpdateSession.packetIndex;
        if (i < firmwareUpdateSession.packets.size()) {
            byte[] packet = firmwareUpdateSession.packets.get(firmwareUpdateSession.packetIndex);
            firmwareUpdateSession.packetIndex++;
            return packet;
        }
        return null;
    }

    /**
     * Builds the one-byte end frame -4 and marks state 5. Like the start builder, it needs
     * loadFirmware to have produced packets first.
     */
    public final byte[] buildFirmwareEnd() {
        FirmwareUpdateSession firmwareUpdateSession = this.firmwareSession;
        if (firmwareUpdateSession == null) {
            throw new IllegalStateException("FirmwareUpdateManager is not Started!");
        }
        ArrayList<byte[]> packets = firmwareUpdateSession.packets;
        if (packets != null && packets.size() > 0) {
            firmwareUpdateSession.state = 5;
            ByteBuffer allocate = ByteBuffer.allocate(1);
            allocate.put((byte) -4);
            return allocate.array();
        }
        throw new IllegalArgumentException("");
    }

    /**
     * Marks state 4 and builds a 17-byte frame: the marker -3 followed by the checksum from the
     * same firmware entry that loadFirmware used.
     */
    public final byte[] buildFirmwareChecksum(String deviceType) {
        FirmwareUpdateSession firmwareUpdateSession = this.firmwareSession;
        if (firmwareUpdateSession == null) {
            throw new IllegalStateException("FirmwareUpdateManager is not Started!");
        }
        String deviceId = getDeviceId();
        ArrayList<byte[]> packets = firmwareUpdateSession.packets;
        if (packets == null || packets.size() <= 0) {
            throw new IllegalArgumentException("firmwareData is nothing");
        }
        firmwareUpdateSession.state = 4;
        FirmwareRepository firmwareRepository = firmwareUpdateSession.repository;
        FirmwareInfo firmwareInfo = firmwareRepository.findInfo(deviceType, deviceId);
        byte[] checksum = null;
        if (firmwareInfo != null) {
            // The checksum is stored as a hex string
            String hex = firmwareInfo.checksum;
            // Converts hex text two characters at a time, so "0a1b" gives the bytes 0x0a and 0x1b.
            // parseInt with radix 16 accepts either case, and a 32-character string fills the 16
            // bytes after the marker exactly.
            checksum = new byte[hex.length() / 2];
            for (int i = 0; i < checksum.length; i++) {
                int start = i * 2;
                checksum[i] = (byte) Integer.parseInt(hex.substring(start, start + 2), 16);
            }
        }
        ByteBuffer allocate = ByteBuffer.allocate(17);
        allocate.put((byte) -3);
        allocate.put(checksum);
        return allocate.array();
    }

    /**
     * Marks state 2 and builds a 6-byte frame. It holds the marker -2, the given major version
     * byte and the total image length as a little-endian int, so 40 bytes is sent as 28 00 00 00.
     * Together the builders step the session through states 0, 2, 3, 4 and 5.
     */
    public final byte[] buildFirmwareStart(byte majorVersion) {
        FirmwareUpdateSession firmwareUpdateSession = this.firmwareSession;
        if (firmwareUpdateSession == null) {
            throw new IllegalStateException("FirmwareUpdateManager is not Started!");
        }
        ArrayList<byte[]> packets = firmwareUpdateSession.packets;
        if (packets != null && packets.size() > 0) {
            firmwareUpdateSession.state = 2;
            ByteBuffer allocate = ByteBuffer.allocate(6);
            allocate.put((byte) -2);
            allocate.put(majorVersion);
            allocate.put(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(firmwareUpdateSession.totalLength).array());
            return allocate.array();
        }
        throw new IllegalArgumentException("firmwareData is nothing");
    }

    /**
     * Builds a fresh data manager with default settings, replacing any previous one along with its
     * measurement list. The current settings and the desired settings get equal values but
     * separate objects, so changing a desired value does not alter the current one.
     */
    public final void initDataManager() {
        CdlDataManager cdlDataManager = new CdlDataManager();
        DeviceConfig deviceConfig = new DeviceConfig();
        cdlDataManager.deviceSettings = deviceConfig;
        deviceConfig.enabled = true;
        deviceConfig.locked = true;
        deviceConfig.timeout = 0;
        LevelPair levelPair = new LevelPair();
        cdlDataManager.standaloneSettings = levelPair;
        levelPair.level = 3;
        levelPair.value = 1;
        cdlDataManager.bloodPressureUnitSettings = new StepState();
        cdlDataManager.bloodPressureUnitSettings.step = 0;
        cdlDataManager.displayName = "";
        cdlDataManager.batteryThreshold = 100;
        cdlDataManager.deviceId = "";
        DeviceConfig deviceConfig2 = new DeviceConfig();
        cdlDataManager.desiredConfig = deviceConfig2;
        deviceConfig2.enabled = true;
        deviceConfig2.locked = true;
        deviceConfig2.timeout = 0;
        LevelPair levelPair2 = new LevelPair();
        cdlDataManager.desiredLevel = levelPair2;
        levelPair2.level = 3;
        levelPair2.value = 1;
        cdlDataManager.desiredStep = new StepState();
        cdlDataManager.desiredStep.step = 0;
        cdlDataManager.mobileSerial = "";
        cdlDataManager.firmwareRevision = "";
        cdlDataManager.softwareRevision = "";
        cdlDataManager.currentDeviceStatus = new StatusPacket();
        this.dataManager = cdlDataManager;
    }

    /**
     * Builds a new firmware session in state 0 and fills its repository from and.json in
     * DIRECTORY. The "FirmwareInformation" array becomes one FirmwareInfo per entry. If the
     * directory or file is missing, or the array is empty, the repository is left with no entries,
     * and isFirmwareUpdateNeeded then returns false.
     */
    public final void loadFirmwareInfo() {
        FirmwareUpdateSession firmwareUpdateSession = new FirmwareUpdateSession();
        firmwareUpdateSession.state = 0;
        FirmwareRepository firmwareRepository = new FirmwareRepository();
        String directory = FirmwareRepository.DIRECTORY;
        if (new File(directory).exists()) {
            File file = new File(FileUtils.joinPath(directory, "and.json"));
            if (file.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    byte[] bytes = new byte[inputStream.available()];
                    inputStream.read(bytes);
                    String json = new String(bytes, "UTF-8");
                    if (!TextUtils.isEmpty(json)) {
                        JSONArray entries = new JSONObject(json).getJSONArray("FirmwareInformation");
                        if (entries.length() > 0) {
                            // The array is sized before any entry is parsed. If parsing throws
                            // partway, the remaining slots stay null, and the check after the
                            // finally block catches that.
                            firmwareRepository.infos = new FirmwareInfo[entries.length()];
                            for (int i = 0; i < entries.length(); i++) {
                                firmwareRepository.infos[i] = FirmwareInfo.fromJson(entries.getJSONObject(i));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Discard the whole table if any entry failed to parse
                FirmwareInfo[] infos = firmwareRepository.infos;
                if (infos != null && infos.length > 0) {
                    boolean anyInvalid = false;
                    for (FirmwareInfo firmwareInfo : infos) {
                        anyInvalid |= firmwareInfo == null;
                    }
                    if (anyInvalid) {
                        firmwareRepository.infos = null;
                    }
                }
            }
        }
        firmwareUpdateSession.repository = firmwareRepository;
        firmwareUpdateSession.state = 0;
        this.firmwareSession = firmwareUpdateSession;
    }

    public final void clearMeasurements() {
        CdlDataManager cdlDataManager = this.dataManager;
        if (cdlDataManager == null) {
            throw new IllegalStateException("not init DataManager");
        }
        cdlDataManager.measurementResultList = new ArrayList<>();
    }

    /**
     * Works like saveRecords, but posts a BackgroundTask with mode 2 carrying a single status
     * record.
     */
    public final void saveHistory(StatusRecord result) {
        ActivityProvider activityProvider = this.databaseManager;
        if (activityProvider == null) {
            throw new IllegalStateException("CdlDatabaseManager is not started!");
        }
        DatabaseWorker databaseWorker = (DatabaseWorker) activityProvider.databaseWorker;
        Context applicationContext = ((Context) activityProvider.context).getApplicationContext();
        databaseWorker.handler.post(new BackgroundTask(databaseWorker, result, new DatabaseOpenHelper(applicationContext).getWritableDatabase(), 2));
    }

    /**
     * Returns true only if every listed firmware file is present and a "host" or "ble" entry is
     * newer than the board or device version. Versions are compared part by part, so "10" is
     * newer than "9".
     */
    public final boolean isFirmwareUpdateNeeded() {
        FirmwareUpdateSession firmwareUpdateSession = this.firmwareSession;
        if (firmwareUpdateSession == null) {
            throw new IllegalStateException("FirmwareUpdateManager is not Started!");
        }
        CdlDataManager cdlDataManager = this.dataManager;
        if (cdlDataManager == null) {
            throw new IllegalStateException("CdlDataManager is not started!");
        }
        String softwareRevision = cdlDataManager.softwareRevision;
        String firmwareRevision = cdlDataManager.firmwareRevision;
        String deviceId = getDeviceId();
        FirmwareRepository firmwareRepository = firmwareUpdateSession.repository;
        String directory = FirmwareRepository.DIRECTORY;
        if (!new File(directory).exists()) {
            return false;
        }
        FirmwareInfo[] infos = firmwareRepository.infos;
        if (infos != null) {
            // Checks that every listed file is present before comparing any versions, so one
            // missing file returns false even if the other entries are newer.
            for (FirmwareInfo firmwareInfo : infos) {
                if (!new File(directory + firmwareInfo.fileName).exists()) {
                    return false;
                }
            }
            FirmwareInfo hostInfo = firmwareUpdateSession.repository.findInfo("host", deviceId);
            boolean hostNewer = hostInfo != null && compareVersions(hostInfo.version, softwareRevision) > 0;
            FirmwareInfo bleInfo = firmwareUpdateSession.repository.findInfo("ble", deviceId);
            boolean bleNewer = bleInfo != null && compareVersions(bleInfo.version, firmwareRevision) > 0;
            // bit 0: newer BLE firmware, bit 1: newer host firmware
            firmwareUpdateSession.flags = (byte) ((bleNewer ? 1 : 0) | (hostNewer ? 2 : 0) | firmwareUpdateSession.flags);
            return firmwareUpdateSession.flags != 0;
        }
        return false;
    }

    /** Compares dotted versions part by part: as numbers where both parts are digits, else as text. */
    private static int compareVersions(String version, String other) {
        // split takes a regex, so the dot must be escaped. For example, "1.10" against "1.9" gives
        // 1 = 1, then 10 > 9 as numbers, which is positive. Comparing them as text would have put
        // "10" before "9".
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.min(parts.length, otherParts.length); i++) {
            int order = parts[i].matches("\\d+") && otherParts[i].matches("\\d+")
                    ? new BigInteger(parts[i]).compareTo(new BigInteger(otherParts[i])) : parts[i].compareTo(otherParts[i]);
            if (order != 0) {
                return order;
            }
        }
        // When all the shared parts are equal, the version with more parts counts as newer, so
        // "1.2.0" against "1.2" returns 3 - 2 = 1.
        return parts.length - otherParts.length;
    }

    public final boolean refreshGattCache() {
        BleService bleService = this.bleService;
        if (bleService == null) {
            return false;
        }
        BluetoothGatt bluetoothGatt = bleService.gatt;
        if (bluetoothGatt != null) {
            try {
                // BluetoothGatt.refresh is not in the public Android API, so it is found and
                // invoked by reflection. A missing method or an access failure is printed and
                // reported as false.
                return ((Boolean) bluetoothGatt.getClass().getMethod("refresh").invoke(bleService.gatt)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public final boolean sendData(byte[] data) {
        BleService bleService = this.bleService;
        if (bleService == null) {
            return false;
        }
        BluetoothGatt gatt = bleService.getGatt();
        UUID uuid = VendorGattService.SERVICE_UUID;
        UUID uuid2 = VendorGattService.WRITE_UUID;
        // Locking on the service keeps setValue and writeCharacteristic together, so two threads
        // cannot mix up the shared characteristic's value between them.
        synchronized (bleService) {
            // Returns false for null or empty data, or when the connection, the vendor service or
            // the write characteristic is absent. Otherwise it returns writeCharacteristic's
            // result, which only says whether the write was started.
            if (data != null && data.length != 0) {
                if (gatt != null) {
                    BluetoothGattService service = gatt.getService(uuid);
                    if (service != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid2);
                        if (characteristic != null) {
                            characteristic.setValue(data);
                            return gatt.writeCharacteristic(characteristic);
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
        }
        return false;
    }

    public final boolean sendCommand(byte[] data) {
        this.commandType = 3;
        return sendData(data);
    }

    public final void connectDevice(String deviceAddress) {
        BleService bleService = this.bleService;
        if (bleService != null) {
            // Without a BLE service this does nothing; otherwise the address goes to the service's
            // broadcastAction.
            bleService.broadcastAction(deviceAddress);
        }
    }

    /**
     * The type string and the bundle travel under the service's EXTRA_TYPE and EXTRA_VALUES keys,
     * and nothing is sent when there is no service.
     */
    public final void sendBroadcastIntent(String action, String extraType, Bundle extras) {
        BleService bleService = this.bleService;
        if (bleService != null) {
            Intent intent = new Intent(action);
            intent.putExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_TYPE", extraType);
            intent.putExtra("jp.co.midetix.cooldevicelibrary.ble.BleService.EXTRA_VALUES", extras);
            bleService.sendBroadcast(intent);
        }
    }

    public final void syncTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Sends command group 1, code 4 with a 7-byte payload. The year goes low byte first, then
        // month, day, hour in 24-hour form, minute and second. One is added to the month because
        // Calendar months count from 0.
        sendCommand(VendorGattService.buildCommand((byte) 1, (byte) 4, new byte[]{(byte) year, (byte) ((year >> 8) & 255), (byte) (calendar.get(Calendar.MONTH) + 1), (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)}));
    }

    public final void sendPayload(byte[] data) {
        // Wraps any caller-supplied bytes as command group 1, code 48, and sends them through
        // sendCommand.
        byte[] buildCommand = VendorGattService.buildCommand((byte) 1, (byte) 48, data);
        sendCommand(buildCommand);
    }

    public final void enableNotification(boolean enable) {
        BleService bleService = this.bleService;
        if (bleService != null) {
            // Turns updates on or off for the vendor notify characteristic, passing false as the
            // last argument.
            bleService.setCharacteristicNotify(bleService.getGatt(), VendorGattService.SERVICE_UUID, VendorGattService.NOTIFY_UUID, enable, false);
        }
    }

    public final void enableIndication(boolean enable) {
        BleService bleService = this.bleService;
        if (bleService != null) {
            // Differs from enableNotification only in targeting the blood pressure measurement
            // characteristic and in passing true as the last argument.
            bleService.setCharacteristicNotify(bleService.getGatt(), BloodPressureParser.BLOOD_PRESSURE_SERVICE_UUID, BloodPressureParser.BLOOD_PRESSURE_MEASUREMENT_UUID, enable, true);
        }
    }
}

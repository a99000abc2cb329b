/*
 * Receives BLE scan results from the platform, stores each one in the owning BleScanner's
 * devicesByAddress map, and forwards a summary to listeners whose controller is in the SCANNING
 * state. When the stored record is a raw byte array, it is first parsed into a ParsedScanRecord.
 * Otherwise the platform ScanRecord getters are used. Either source supplies the advertised local
 * name and the first manufacturer data entry. These are packed with the address, device name and
 * RSSI into a five-entry map, which is posted as a ChannelMessage on each open listener channel.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import api.ChannelMessage;
import api.ChannelWrapper;
import api.ScanState;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import logging.BleLog;

public final class BleScanCallback extends ScanCallback {
    public final BleScanner scanner;

    public BleScanCallback(BleScanner bleScanner) {
        this.scanner = bleScanner;
    }

    /**
     * Each batched result goes through the single-result path with callback type -1, which that
     * path never reads.
     */
    @Override // android.bluetooth.le.ScanCallback
    public final void onBatchScanResults(List list) {
        BleLog.trace("BleScanner", "BleScanCallback::onBatchScanResults");
        Iterator it = list.iterator();
        while (it.hasNext()) {
            onScanResult(-1, (ScanResult) it.next());
        }
    }

    /**
     * Only logs the platform error code.
     */
    @Override // android.bluetooth.le.ScanCallback
    public final void onScanFailed(int errorCode) {
        BleLog.trace("BleScanner", "BleScanCallback::onScanFailed");
        BleLog.error("BleScanner", "BLE scan failed with code " + errorCode);
    }

    @Override // android.bluetooth.le.ScanCallback
    public final void onScanResult(int callbackType, ScanResult scanResult) {
        BleLog.trace("BleScanner", "BleScanCallback::onBleScanResult");
        RecordStore recordStore = new RecordStore(6);
        recordStore.device = scanResult.getDevice();
        recordStore.rssi = scanResult.getRssi();
        recordStore.scanRecord = scanResult.getScanRecord();
        // Only a record held as raw bytes is parsed here. A platform ScanRecord is read later
        // through its own getters.
        if (recordStore.scanRecord instanceof byte[]) {
            byte[] bytes = (byte[]) recordStore.scanRecord;
            ParsedScanRecord parsedRecord;
            if (bytes == null) {
                parsedRecord = null;
            } else {
                ArrayList serviceUuids = new ArrayList();
                ArrayList solicitationUuids = new ArrayList();
                SparseArray manufacturerData = new SparseArray();
                ArrayMap serviceData = new ArrayMap();
                // -1 and Integer.MIN_VALUE stand for flags and TX power missing from the
                // advertisement. They stay unchanged if no such field appears.
                int advertiseFlags = -1;
                int txPowerLevel = Integer.MIN_VALUE;
                int position = 0;
                String localName = null;
                try {
                    int dataLength;
                    int dataStart;
                    // Raw advertisement data is a sequence of length/type/data fields
                    for (; position < bytes.length; position = dataStart + dataLength) {
                        int typePosition = position + 1;
                        // The length byte counts the type byte plus the data. So dataLength is one
                        // less than it, and the data begins two bytes past the length byte.
                        int fieldLength = bytes[position] & 0xff;
                        // A zero length stops parsing and ignores any remaining bytes as padding.
                        if (fieldLength == 0) {
                            break;
                        }
                        dataLength = fieldLength - 1;
                        dataStart = position + 2;
                        int fieldType = bytes[typePosition] & 0xff;
                        // Manufacturer data is handled in the else branch, because it carries a
                        // company id ahead of its payload.
                        if (fieldType != ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                            int uuidLength = 16;
                            switch (fieldType) {
                                case ScanRecord.DATA_TYPE_FLAGS:
                                    // Only the first data byte is read, masked to an unsigned
                                    // value from 0 to 255.
                                    advertiseFlags = 0xff & bytes[dataStart];
                                    break;
                                case ScanRecord.DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL:
                                case ScanRecord.DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE:
                                    ParsedScanRecord.parseServiceUuids(bytes, dataStart, dataLength, 2, serviceUuids);
                                    break;
                                case ScanRecord.DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL:
                                case ScanRecord.DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE:
                                    ParsedScanRecord.parseServiceUuids(bytes, dataStart, dataLength, 4, serviceUuids);
                                    break;
                                case ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL:
                                case ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE:
                                    ParsedScanRecord.parseServiceUuids(bytes, dataStart, dataLength, 16, serviceUuids);
                                    break;
                                case ScanRecord.DATA_TYPE_LOCAL_NAME_SHORT:
                                case ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE:
                                    {
                                        byte[] nameBytes = ParsedScanRecord.extractBytes(bytes, dataStart, dataLength);
                                        // new String(byte[]) decodes with the platform default
                                        // charset. A repeated name field overwrites the earlier
                                        // one.
                                        localName = new String(nameBytes);
                                        break;
                                    }
                                case ScanRecord.DATA_TYPE_TX_POWER_LEVEL:
                                    // Not masked, so the byte is read as signed: 0xF4 gives -12.
                                    txPowerLevel = bytes[dataStart];
                                    break;
                                default:
                                    {
                                        // A continue inside these switches skips to the next field
                                        // through the loop update, and types matched by no case
                                        // are skipped the same way. Only the three service data
                                        // types reach the code below.
                                        switch (fieldType) {
                                            case ScanRecord.DATA_TYPE_SERVICE_SOLICITATION_UUIDS_16_BIT:
                                                ParsedScanRecord.parseSolicitationUuids(bytes, dataStart, dataLength, 2, solicitationUuids);
                                                continue;
                                            case ScanRecord.DATA_TYPE_SERVICE_SOLICITATION_UUIDS_128_BIT:
                                                ParsedScanRecord.parseSolicitationUuids(bytes, dataStart, dataLength, 16, solicitationUuids);
                                                continue;
                                            case ScanRecord.DATA_TYPE_SERVICE_DATA_16_BIT:
                                                break;
                                            default:
                                                switch (fieldType) {
                                                    case ScanRecord.DATA_TYPE_SERVICE_SOLICITATION_UUIDS_32_BIT:
                                                        ParsedScanRecord.parseSolicitationUuids(bytes, dataStart, dataLength, 4, solicitationUuids);
                                                        continue;
                                                    case ScanRecord.DATA_TYPE_SERVICE_DATA_32_BIT:
                                                    case ScanRecord.DATA_TYPE_SERVICE_DATA_128_BIT:
                                                        break;
                                                    default:
                                                        continue;
                                                }
                                                break;
                                        }
                                        // 32-bit service data uses 4 UUID bytes, 128-bit keeps 16,
                                        // and 16-bit falls to 2.
                                        if (fieldType == ScanRecord.DATA_TYPE_SERVICE_DATA_32_BIT) {
                                            uuidLength = 4;
                                        } else if (fieldType != ScanRecord.DATA_TYPE_SERVICE_DATA_128_BIT) {
                                            uuidLength = 2;
                                        }
                                        // The first uuidLength bytes become the key and the rest
                                        // become the value. For example, 16-bit service data with
                                        // dataLength 5 yields a 2-byte UUID and a 3-byte value.
                                        serviceData.put(UuidParser.parse(ParsedScanRecord.extractBytes(bytes, dataStart, uuidLength)), ParsedScanRecord.extractBytes(bytes, dataStart + uuidLength, dataLength - uuidLength));
                                        break;
                                    }
                            }
                        } else {
                            // The company id is little-endian in the first two data bytes. For
                            // length 5, type 0xFF and data 4C 00 01 02, the id is (0x00 << 8) +
                            // 0x4C = 76, and the payload is the 2 bytes 01 02.
                            int manufacturerId = ((bytes[position + 3] & 0xff) << 8) + (bytes[dataStart] & 0xff);
                            // Changing position and fieldLength does not move the loop, whose step
                            // uses dataStart + dataLength computed above.
                            position += 4;
                            fieldLength -= 3;
                            manufacturerData.put(manufacturerId, ParsedScanRecord.extractBytes(bytes, position, fieldLength));
                        }
                    }
                    // An empty service UUID list is passed on as null, while the solicitation list
                    // is passed even when empty.
                    ArrayList uuids = serviceUuids.isEmpty() ? null : serviceUuids;
                    parsedRecord = new ParsedScanRecord(uuids, solicitationUuids, manufacturerData, serviceData, advertiseFlags, txPowerLevel, localName);
                } catch (Exception e) {
                    Log.e("MmhgBtleScanRecord", "unable to parse scan record: " + Arrays.toString(bytes));
                    parsedRecord = new ParsedScanRecord(null, null, null, null, -1, Integer.MIN_VALUE, null);
                }
            }
            recordStore.parsed = parsedRecord;
        }
        BleScanner bleScanner = this.scanner;
        BleLog.trace("BleScanner", "::onBleScanResult");
        BluetoothDevice bluetoothDevice = recordStore.device;
        String address = bluetoothDevice.getAddress();
        String name = bluetoothDevice.getName();
        if (BleLog.isDebugEnabled()) {
            BleLog.debug("BleScanner", "onScanResult: " + address + " " + name);
        }
        // A later result for the same address replaces the earlier one, so the map keeps the
        // latest result per device.
        bleScanner.devicesByAddress.put(address, recordStore);
        Iterator it = bleScanner.listeners.iterator();
        while (it.hasNext()) {
            ScannerHolder scannerHolder = (ScannerHolder) it.next();
            // getClass throws NullPointerException for a null holder.
            scannerHolder.getClass();
            if (scannerHolder.controller.state == ScanState.SCANNING) {
                // The device is recorded even when the channel turns out to be closed below.
                scannerHolder.controller.discoveredDevices.put(recordStore.device.getAddress(), recordStore.device);
                ChannelWrapper channel = scannerHolder.controller.channel;
                String deviceAddress = recordStore.device.getAddress();
                String deviceName = recordStore.device.getName();
                Object record = recordStore.scanRecord;
                // The name comes from the parsed record for raw bytes, or else from the platform
                // record, and is null with no record at all.
                String advertisedName = record == null ? null : record instanceof byte[] ? ((ParsedScanRecord) recordStore.parsed).deviceName : ((ScanRecord) record).getDeviceName();
                byte[] manufacturerSpecificData;
                if (record == null) {
                    manufacturerSpecificData = null;
                } else {
                    SparseArray sparseArray;
                    if (record instanceof byte[]) {
                        sparseArray = ((ParsedScanRecord) recordStore.parsed).manufacturerData;
                    } else {
                        sparseArray = ((ScanRecord) record).getManufacturerSpecificData();
                    }
                    // Only index 0 is used. SparseArray keys are kept in ascending order, so the
                    // lowest company id is forwarded when several are present.
                    if (sparseArray != null && sparseArray.size() >= 1) {
                        int companyId = sparseArray.keyAt(0);
                        byte[] payload = (byte[]) sparseArray.valueAt(0);
                        // Company id (little endian) followed by the payload
                        manufacturerSpecificData = new byte[payload.length + 2];
                        // The (short) cast keeps the low 16 bits of the id. For id 76 and payload
                        // 01 02, the result is 4C 00 01 02.
                        ByteBuffer.wrap(manufacturerSpecificData).order(ByteOrder.LITTLE_ENDIAN).putShort((short) companyId).put(payload);
                    } else {
                        manufacturerSpecificData = null;
                    }
                }
                int rssi = recordStore.rssi;
                // Closed channels are skipped without building a message.
                if (channel.closed) {
                    continue;
                }
                Pair[] pairs = new Pair[5];
                pairs[0] = new Pair("identifier", deviceAddress);
                pairs[1] = new Pair("name", deviceName);
                pairs[2] = new Pair("rssi", rssi);
                pairs[3] = new Pair("advDataLocalName", advertisedName);
                pairs[4] = new Pair("advDataManufacturerSpecificData", manufacturerSpecificData);
                HashMap map = MapsKt.hashMapOf(pairs);
                // The map keys are the names the receiving side reads.
                channel.handler.post(new ChannelMessage(channel, map, 4));
            }
        }
    }
}

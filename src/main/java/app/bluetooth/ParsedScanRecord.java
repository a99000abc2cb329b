package app.bluetooth;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * An advertisement parsed from its raw bytes: the parts the scan callback reads, and the helpers
 * that parse it.
 */
public final class ParsedScanRecord {
    public final SparseArray manufacturerData;
    public final String deviceName;

    public ParsedScanRecord(List serviceUuids, List solicitationUuids, SparseArray manufacturerData, Map serviceData,
            int advertiseFlags, int txPowerLevel, String deviceName) {
        this.manufacturerData = manufacturerData;
        this.deviceName = deviceName;
    }

    /** Adds each UUID of uuidLength bytes in the field to uuids. */
    public static void parseServiceUuids(byte[] bytes, int start, int length, int uuidLength, List uuids) {
        // Steps uuidLength bytes at a time: length 6 with uuidLength 2 gives three UUIDs, read
        // from start, start + 2 and start + 4. A length of zero or less adds none.
        for (; length > 0; start += uuidLength, length -= uuidLength) {
            uuids.add(UuidParser.parse(extractBytes(bytes, start, uuidLength)));
        }
    }

    /**
     * Solicitation UUIDs share the service UUID layout, so the same walk parses them.
     */
    public static void parseSolicitationUuids(byte[] bytes, int start, int length, int uuidLength, List uuids) {
        parseServiceUuids(bytes, start, length, uuidLength, uuids);
    }

    /**
     * Copies bytes from start up to start + length; copyOfRange pads with zeros past the end of
     * bytes, and a start beyond the end throws.
     */
    public static byte[] extractBytes(byte[] bytes, int start, int length) {
        return Arrays.copyOfRange(bytes, start, start + length);
    }
}

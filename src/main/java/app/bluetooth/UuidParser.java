package app.bluetooth;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * A service UUID from its 2, 4 or 16 advertised bytes (little-endian); the short forms are
 * offsets of the Bluetooth base UUID.
 */
public final class UuidParser {
    private static final UUID BASE = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private UuidParser() {
    }

    public static ParcelUuid parse(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length == 16) {
            // Little-endian 128 bits: bytes 0 to 7 hold the least significant half, and bytes 8 to
            // 15 the most significant.
            long leastSignificant = buffer.getLong(0);
            return new ParcelUuid(new UUID(buffer.getLong(8), leastSignificant));
        }
        // Masked so the value stays unsigned: bytes FF FF give 0xFFFF, not -1. Any length but 2 or
        // 16 is read as 4 bytes.
        long shortUuid = bytes.length == 2 ? buffer.getShort(0) & 0xffffL : buffer.getInt(0) & 0xffffffffL;
        // The base's top 32 bits are zero, so adding places the short value there: 0x180D gives
        // 0000180D-0000-1000-8000-00805F9B34FB.
        return new ParcelUuid(new UUID(BASE.getMostSignificantBits() + (shortUuid << 32), BASE.getLeastSignificantBits()));
    }
}

package app.bluetooth.health;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

/** Vendor-specific GATT service UUIDs and packet helpers. */
public abstract class VendorGattService extends BaseGattUuids {
  /** Vendor service UUID. */
  public static final UUID SERVICE_UUID = UUID.fromString("233BF000-5A34-1B6D-975C-000D5690ABE4");
  public static final UUID WRITE_UUID = UUID.fromString("233BF001-5A34-1B6D-975C-000D5690ABE4");
  public static final UUID NOTIFY_UUID = UUID.fromString("233BF002-5A34-1B6D-975C-000D5690ABE4");

  static {
    ArrayList<UUID> characteristics = new ArrayList<>();
    characteristics.add(WRITE_UUID);
    characteristics.add(NOTIFY_UUID);
  }
 
  /** Builds a length-prefixed frame of type, subtype and payload. */
  public static byte[] buildCommand(byte type, byte subtype, byte[] payload) {
    // payload must not be null. Example: type 1, subtype 2, payload {9} gives {3, 1, 2, 9}.
    int length = payload.length;
    ByteBuffer message = ByteBuffer.allocate(3 + length);
    // The length byte counts type, subtype and payload, so payloads longer than 253 bytes wrap it.
    message.put((byte) (2 + length));
    message.put(type);
    message.put(subtype);
    message.put(payload);
    return message.array();
  }

  /** Parses a status packet from raw bytes. */
  public static StatusPacket parseStatusPacket(byte[] value) {
    // value needs at least 9 bytes. Example: 0x34 at byte 6 and 0x12 at byte 7 give a count of
    // 4660.
    StatusPacket packet = new StatusPacket();

    // Bytes 6 and 7 hold the count, low byte first.
    packet.count = value[6] & 0xFF | (value[7] & 0xFF) << 8;

    packet.code = value[8];
    return packet;
  }

  /** Parses a raw characteristic into a lightweight packet model. */
  public static CharacteristicPacket parseCharacteristic(BluetoothGattCharacteristic characteristic) {
    CharacteristicPacket packet = null;
    if (characteristic != null
        && characteristic.getValue() != null
        && characteristic.getValue().length >= 3) {
      packet = new CharacteristicPacket();

      byte[] packetData = characteristic.getValue();

      // Get the length
      byte length = packetData[0];
      // Get the type
      packet.type = packetData[1];

      // Get the subtype
      packet.subtype = packetData[2];

      // Get the payload
      int payloadLength = Math.min(length - 2, packetData.length - 3);
      if (payloadLength > 0) {
        packet.payload = new byte[payloadLength];
        System.arraycopy(packetData, 3, packet.payload, 0, packet.payload.length);
      }
    }
    return packet;
  }

  /**
   * Converts little-endian bytes to an int.
   */
  public static int bytesToInt(byte[] bytes) {
    // Example: {0x34, 0x12} gives 0x1234, which is 4660. An empty array gives 0, and beyond four
    // bytes the highest-index bytes shift out.
    int addr = 0;
    for (int i = bytes.length - 1; i >= 0; i--) {
      addr <<= 8;
      addr = addr + (bytes[i] & 0xFF);
    }
    return addr;
  }

  /** Reads the last two bytes as a little-endian value and divides it by 20. */
  public static float bytesToFloat(byte[] bytes) {
    // Needs at least two bytes. Example: {0x10, 0x27} gives 10000, which becomes 500.0.
    byte[] floatbyte = new byte[] {bytes[bytes.length - 2], bytes[bytes.length - 1]};
    int addr = 0;
    for (int i = floatbyte.length - 1; i >= 0; i--) {
      addr <<= 8;
      addr = addr + (floatbyte[i] & 0xFF);
    }
    return addr / 20f;
  }
}

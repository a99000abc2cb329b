package app.bluetooth.health;

import java.io.Serializable;

/** Raw packet parsed from a vendor BLE characteristic. */
public final class CharacteristicPacket implements Serializable {
  /** Packet type. */
  public byte type;
  /** Packet subtype. */
  public byte subtype;
  /** Packet payload. */
  public byte[] payload;
}

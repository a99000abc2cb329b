package app.bluetooth.health;

import java.io.Serializable;

/** Status packet parsed from raw vendor bytes. */
public final class StatusPacket implements Serializable {
  /**
   * Unsigned 16-bit value, so it ranges from 0 to 65535.
   */
  public int count;
  public byte code;
}

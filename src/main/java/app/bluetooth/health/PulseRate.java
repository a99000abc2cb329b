package app.bluetooth.health;

import java.io.Serializable;

/** Optional pulse-rate field attached to a blood-pressure reading. */
public final class PulseRate implements Serializable {
  /**
   * Decoded from a 2-byte SFLOAT when flag bit 2 is set.
   */
  public float value;
}

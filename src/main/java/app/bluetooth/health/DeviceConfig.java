/*
 * Serializable settings holder; clone makes a field-by-field copy, and because all four fields are
 * primitives the copy shares no state with the original.
 */
package app.bluetooth.health;

import java.io.Serializable;

public final class DeviceConfig implements Serializable, Cloneable {
  public boolean locked;
  public int timeout;
  public boolean enabled;
  public byte mode;

  /** Creates a shallow copy. */
  @Override
  public final DeviceConfig clone() {
    try {
      return (DeviceConfig) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
  }
}

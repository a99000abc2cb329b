/*
 * Serializable one-byte step holder whose clone returns a field copy, or null if cloning fails.
 */
package app.bluetooth.health;

import java.io.Serializable;

public final class StepState implements Serializable, Cloneable {
  public byte step;

  /** Creates a shallow copy. */
  @Override
  public final StepState clone() {
    try {
      return (StepState) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
  }
}

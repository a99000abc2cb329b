package app.bluetooth.health;

import java.io.Serializable;

/** Pair of byte values. */
public final class LevelPair implements Serializable, Cloneable {
  public byte level;
  public byte value;

  /** Creates a shallow copy. */
  @Override
  public final LevelPair clone() {
    // The class implements Cloneable, so the catch branch is not reached.
    try {
      return (LevelPair) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
  }
}

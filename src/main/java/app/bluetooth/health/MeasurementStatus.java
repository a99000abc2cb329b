package app.bluetooth.health;

import java.io.Serializable;

/** Optional measurement-status flags attached to a blood-pressure reading. */
public final class MeasurementStatus implements Serializable {
  /**
   * Each flag is 1 when its status bit is set, otherwise 0.
   */
  public int bodyMovement;
  public int cuffFit;
  public int irregularPulse;
  public int pulseRangeFlag;
}

package app.bluetooth.health;

import java.io.Serializable;

/** Complete blood-pressure measurement parsed from one notification payload. */
public final class BloodPressureReading implements Serializable, Cloneable {
  /** Systolic pressure using the device-reported unit. */
  public float systolic;
  /** Diastolic pressure. */
  public float diastolic;
  /** Optional measurement status flags. */
  public MeasurementStatus status;
  /** Optional timestamp of the reading. */
  public Timestamp timestamp;
  /** Optional pulse rate captured during the reading. */
  public PulseRate pulse;
  /** 0 = mmHg, 1 = kPa. */
  public byte unit;
}

package app.bluetooth.health;

import java.io.Serializable;

/** Calendar timestamp attached to a blood-pressure reading. */
public final class Timestamp implements Serializable {
  /**
   * Year comes from a uint16 field; the other fields come from single uint8 bytes.
   */
  public int second;
  public int minute;
  public int day;
  public int month;
  public int year;
  public int hour;
}

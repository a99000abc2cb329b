package app.bluetooth.health;

import java.util.UUID;

/**
 * Shared GATT descriptor and service UUIDs.
 */
public abstract class BaseGattUuids {
  /** Client Characteristic Configuration descriptor. */
  public static final UUID CCCD_UUID = uuidFromShort("2902");
  /** Generic Attribute service. */
  public static final UUID GATT_SERVICE_UUID = uuidFromShort("1801");
  /** Service Changed characteristic inside the Generic Attribute service. */
  public static final UUID SERVICE_CHANGED_UUID = uuidFromShort("2a05");

  /**
   * Expands a 16-bit short code into a full UUID using the Bluetooth base UUID.
   */
  public static UUID uuidFromShort(String shortCode) {
    // Pastes the 16-bit code into the Bluetooth base UUID, so "2902" becomes
    // 00002902-0000-1000-8000-00805f9b34fb; the code should be exactly four hex digits.
    return UUID.fromString(String.format("0000%s-0000-1000-8000-00805f9b34fb", shortCode));
  }
}

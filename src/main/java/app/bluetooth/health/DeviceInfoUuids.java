/*
 * Defines full UUIDs for the Device Information service and its firmware and software revision
 * characteristics by expanding short codes through the inherited base-UUID helper.
 */
package app.bluetooth.health;

import java.util.ArrayList;
import java.util.UUID;

/** Standard Bluetooth SIG Device Information service. */
public abstract class DeviceInfoUuids extends BaseGattUuids {
  /** Device Information service identified by the standard SIG UUID. */
  public static final UUID DEVICE_INFO_SERVICE_UUID = uuidFromShort("180a");
  public static final UUID FIRMWARE_REVISION_UUID = uuidFromShort("2a26");
  public static final UUID SOFTWARE_REVISION_UUID = uuidFromShort("2a28");

  static {
    // Short codes of the remaining Device Information characteristics are expanded only inside
    // this block.
    UUID manufacturerNameUuid = uuidFromShort("2a29");
    UUID modelNumberUuid = uuidFromShort("2a24");
    UUID serialNumberUuid = uuidFromShort("2a25");
    UUID hardwareRevisionUuid = uuidFromShort("2a27");
    UUID systemIdUuid = uuidFromShort("2a23");
    UUID certificationDataListUuid = uuidFromShort("2a2a");
    UUID pnpIdUuid = uuidFromShort("2a50");
    // Collects all nine characteristic UUIDs, including the two public revision constants, into a
    // list that exists only within this static initializer.
    ArrayList<UUID> characteristics = new ArrayList<>();
    characteristics.add(manufacturerNameUuid);
    characteristics.add(modelNumberUuid);
    characteristics.add(serialNumberUuid);
    characteristics.add(hardwareRevisionUuid);
    characteristics.add(FIRMWARE_REVISION_UUID);
    characteristics.add(SOFTWARE_REVISION_UUID);
    characteristics.add(systemIdUuid);
    characteristics.add(certificationDataListUuid);
    characteristics.add(pnpIdUuid);
  }
}

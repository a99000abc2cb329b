/*
 * Decodes a Blood Pressure Measurement payload into a BloodPressureReading, and fills the
 * timestamp, pulse and status objects only when the flags byte announces them. The flags byte is
 * turned into a binary string and walked from its last character, so bits are visited from least
 * to most significant. Each field that is read moves a shared offset forward, so the bits must be
 * handled in this order for each field's bytes to be found. Bits above 4 are not examined, and a
 * null result means there was no payload to read.
 */
package app.bluetooth.health;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Standard Bluetooth SIG blood pressure service.
 */
public abstract class BloodPressureParser extends BaseGattUuids {
  /** Blood Pressure service identified by the standard SIG UUID. */
  public static final UUID BLOOD_PRESSURE_SERVICE_UUID = uuidFromShort("1810");
  public static final UUID BLOOD_PRESSURE_MEASUREMENT_UUID = uuidFromShort("2a35");

  static {
    UUID intermediateCuffPressureUuid = uuidFromShort("2a36");
    UUID bloodPressureFeatureUuid = uuidFromShort("2a49");
    ArrayList<UUID> characteristics = new ArrayList<>();
    characteristics.add(BLOOD_PRESSURE_MEASUREMENT_UUID);
    characteristics.add(intermediateCuffPressureUuid);
    characteristics.add(bloodPressureFeatureUuid);
  }

  /** Parses a Blood Pressure Measurement characteristic into a reading. */
  public static BloodPressureReading parseBloodPressure(BluetoothGattCharacteristic characteristic) {
    // Stays null for a null characteristic, a null value or an empty value.
    BloodPressureReading result = null;
    if (characteristic != null
        && characteristic.getValue() != null
        && characteristic.getValue().length > 0) {
      result = new BloodPressureReading();
      // Index of the next unread byte; the pressure, timestamp, pulse and user id branches each
      // move it past the bytes they read.
      int offset = 0;

      String flagString = Integer.toBinaryString(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset));
      Log.d("SN", "flagString: " + flagString);
      // toBinaryString drops leading zeros, so length is 1 to 8, and a flags value of 0 still
      // gives "0", which makes the first branch run for every payload.
      int length = flagString.length();

      // Walking down from the last character reads bit 0 first. Example: flags 0x06 give "110";
      // i=3 sees '0' (mmHg) and reads the pressures, leaving offset 7; i=2 sees '1' and reads the
      // timestamp at bytes 7 to 13, leaving offset 14; i=1 sees '1' and reads the pulse at 14,
      // leaving offset 16.
      for (int i = length; i > 0; i--) {
        String type = flagString.substring(i - 1, i);

        // Bit 0 only picks the unit; this branch always runs and reads three 2-byte SFLOAT values
        // after the flags byte whatever that bit is.
        if (i == flagString.length()) {
          if (type.equals("0")) {
            Log.d("SN", "mmHg");
            result.unit = 0;
          } else {
            Log.d("SN", "kPa");
            result.unit = 1;
          }

          Log.d("SN", "Systolic :" + String.format("%f", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset + 1)));
          result.systolic = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset + 1);
          
          Log.d("SN", "Diastolic :" + String.format("%f", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset + 3)));
          result.diastolic = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset + 3);

          Log.d("SN", "Mean Arterial Pressure :" + String.format("%f", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset + 5)));
          float map = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset + 5);

          // Skips the flags byte plus three SFLOAT values, so optional fields start at byte 7.
          offset = offset + 6 + 1;
        } else if (i == flagString.length() - 1) {
          if (type.equals("1")) {
        	  Timestamp timestamp = new Timestamp();
        	  Log.d("SN", "timeStamp 1 ");
              Log.d("SN", "Y :" + String.format("%04d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset)));
              timestamp.year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
              
              Log.d("SN", "M :" + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 2)));
              timestamp.month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 2);
              
              Log.d("SN", "D :" + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 3)));
              timestamp.day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 3);
              
              Log.d("SN", "H :" + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 4)));
              timestamp.hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 4);
              
              Log.d("SN", "M :" + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 5)));
              timestamp.minute = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 5);

              Log.d("SN", "S :" + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 6)));
              timestamp.second = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 6);

              offset = offset + 7;
              result.timestamp = timestamp;
          }
        } else if (i == flagString.length() - 2) {
          if (type.equals("1")) {
        	  PulseRate pulse = new PulseRate();
        	  Log.d("SN", "Pulse Rate :" + String.format("%f", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset)));
              pulse.value = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset);
              offset = offset + 2;
              result.pulse = pulse;
          }
        } else if (i == flagString.length() - 3) {
          if (type.equals("1")) {
            Log.d("SN", "User Id :" + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset)));
            int id = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset);
            offset++;
          }
        } else if (i == flagString.length() - 4) {
          if (type.equals("1")) {
        	  MeasurementStatus status = new MeasurementStatus();

            ByteBuffer buffer = ByteBuffer.allocate(2);
            buffer.put(characteristic.getValue()[offset]);
            buffer.put(characteristic.getValue()[offset + 1]);
            byte[] s = buffer.array();

            String sd = "";

            for (int j = 0; j < s.length; j++) {
              sd = sd + String.format("%02X", s[j]) + " ";
            }
            Log.d("SN", "MeasurementStatus :" + sd);

            if ((byte) (s[0] & 0x01) == 0x01) {
              status.bodyMovement = 1;
            } else {
              status.bodyMovement = 0;
            }
            if ((byte) (s[0] & 0x02) == 0x02) {
              status.cuffFit = 1;
            } else {
              status.cuffFit = 0;
            }
            if ((byte) (s[0] & 0x04) == 0x04) {
              status.irregularPulse = 1;
            } else {
              status.irregularPulse = 0;
            }
            if ((byte) (s[0] & 0x20) == 0x20) {
              status.pulseRangeFlag = 1;
            } else {
              status.pulseRangeFlag = 0;
            }
            result.status = status;
          }
        }
      }
    }
    return result;
  }
}

/*
 * Extends Flutter's StandardMessageCodec with two custom types, ToggleMessage and
 * IsEnabledMessage, each written as a type byte followed by its normalized flag. When reading, the
 * two type bytes map back to messages, and every other type is left to the standard codec.
 */
package unnamed;

import app.checks.NullChecks;

import app.gatt.GattNames;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class WakelockMessageCodec extends StandardMessageCodec {
    // Type bytes: 129 (-127 as a signed byte) is ToggleMessage, 130 (-126) is IsEnabledMessage
    public final Object readValueOfType(byte b, ByteBuffer buffer) {
        List list;
        NullChecks.requireParameter("buffer", buffer);
        // Expects a List whose first element is the Boolean flag. A non-list value falls through
        // and returns null, an empty list throws IndexOutOfBoundsException from get(0), and a
        // non-Boolean element fails the cast.
        if (b == -127) {
            Object readValue = readValue(buffer);
            if (readValue instanceof List) {
                list = (List) readValue;
            } else {
                list = null;
            }
            if (list != null) {
                Object obj = list.get(0);
                return new ToggleMessage((Boolean) obj);
            }
        } else {
            if (b != -126) {
                return super.readValueOfType(b, buffer);
            }
            Object readValue2 = readValue(buffer);
            if (readValue2 instanceof List) {
                list = (List) readValue2;
            } else {
                list = null;
            }
            if (list != null) {
                Object obj2 = list.get(0);
                return new IsEnabledMessage((Boolean) obj2);
            }
        }
        return null;
    }

    public final void writeValue(ByteArrayOutputStream byteArrayOutputStream, Object obj) {
        NullChecks.requireParameter("stream", byteArrayOutputStream);
        if (obj instanceof ToggleMessage) {
            // write takes an int but keeps only the low 8 bits, so 129 arrives as the byte -127
            // checked in readValueOfType.
            byteArrayOutputStream.write(129);
            Boolean bool = ((ToggleMessage) obj).enable;
            // The normalized Boolean is not one of the message types, so this nested call falls
            // through to StandardMessageCodec.
            writeValue(byteArrayOutputStream, GattNames.normalize(bool));
            return;
        }
        if (obj instanceof IsEnabledMessage) {
            byteArrayOutputStream.write(130);
            Boolean bool2 = ((IsEnabledMessage) obj).enabled;
            writeValue(byteArrayOutputStream, GattNames.normalize(bool2));
            return;
        }
        super.writeValue(byteArrayOutputStream, obj);
    }
}

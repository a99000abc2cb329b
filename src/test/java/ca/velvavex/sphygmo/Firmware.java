package ca.velvavex.sphygmo;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test data: a firmware image the app holds, and the and.json that lists it, written to the app's
 * firmware folder. A script line or test gives {"type" ("ble" or "host"), "version", "size" (in
 * bytes), "checksum" (optional, 32 hex digits; the image's MD5 when left out)}.
 */
final class Firmware {

    /**
     * Each call replaces and.json, so only the image written last is listed. The bytes written to
     * disk are returned for comparison.
     */
    static byte[] write(String json) throws Exception {
        JSONObject config = new JSONObject(json);
        byte[] image = new byte[config.getInt("size")];
        for (int i = 0; i < image.length; i++) {
            // A varying pattern, wrapped to a byte, so that a missing, repeated or misordered byte
            // shows up. For example, i = 1 gives 38 and i = 9 gives 286, which wraps to 30.
            image[i] = (byte) (i * 31 + 7);
        }
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firmware");
        // The folder may already exist from an earlier call; the result of mkdirs is not checked.
        folder.mkdirs();
        // For example, type "ble" and version "1.10" give "ble-1.10.bin".
        String name = config.getString("type") + "-" + config.getString("version") + ".bin";
        Files.write(new File(folder, name).toPath(), image);
        // Signum 1 keeps the digest positive. %032x keeps leading zeros, so a digest beginning
        // 0x0a prints "0a…" and not "a…".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image)));
        JSONObject info = new JSONObject().put("type", config.getString("type")).put("deviceId", "").put("fileName", name)
                .put("version", config.getString("version")).put("checksum", config.optString("checksum", md5));
        Files.write(new File(folder, "and.json").toPath(),
                new JSONObject().put("FirmwareInformation", new JSONArray().put(info)).toString().getBytes(StandardCharsets.UTF_8));
        return image;
    }
}

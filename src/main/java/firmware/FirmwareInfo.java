package firmware;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of and.json: the image's type ("ble" or "host"), the device it is for, its file, its
 * version and its MD5 checksum in hex.
 */
public final class FirmwareInfo {
    public String type;
    public String deviceId;
    public String fileName;
    public String version;
    public String checksum;

    /** Null when the entry lacks one of its fields. */
    public static FirmwareInfo fromJson(JSONObject json) {
        try {
            FirmwareInfo info = new FirmwareInfo();
            // getString throws for a missing field, so an entry with any absent field becomes null
            // rather than partly filled.
            info.type = json.getString("type");
            info.deviceId = json.getString("deviceId");
            info.fileName = json.getString("fileName");
            info.version = json.getString("version");
            info.checksum = json.getString("checksum");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}

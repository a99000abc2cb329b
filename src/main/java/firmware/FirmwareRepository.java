package firmware;

/**
 * The firmware images the app holds, as listed in and.json in DIRECTORY, which the CDL activity sets
 * to a folder of the app's own storage (with a closing slash, as image names are appended to it).
 */
public final class FirmwareRepository {
    public static String DIRECTORY = "";
    public FirmwareInfo[] infos;

    public FirmwareInfo findInfo(String type, String deviceId) {
        // A null infos means nothing is loaded. type and deviceId must not be null; both must
        // match, and the first match wins.
        if (infos != null) {
            for (FirmwareInfo info : infos) {
                if (type.equals(info.type) && deviceId.equals(info.deviceId)) {
                    return info;
                }
            }
        }
        return null;
    }
}

package firmware;

/**
 * The firmware images the app holds, as listed in and.json in DIRECTORY. DIRECTORY is empty until
 * set, so no image is found and no update is offered.
 */
public final class FirmwareRepository {
    public static String DIRECTORY = "";
    public FirmwareInfo[] infos;

    public FirmwareInfo findInfo(String type, String deviceId) {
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

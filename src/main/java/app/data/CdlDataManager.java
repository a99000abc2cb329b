package app.data;

import java.util.ArrayList;

import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.LevelPair;
import app.bluetooth.health.StatusPacket;
import app.bluetooth.health.StepState;

import model.records.BlobRecord;

/**
 * What a CDL session knows of the cuff and its user. The device-side settings are the values read
 * from the cuff; the desired ones are what the app wants written to it.
 */
public final class CdlDataManager {
    /**
     * Every field starts null or 0 until assigned.
     */
    public ArrayList<BlobRecord> measurementResultList;
    public String deviceId;
    public String deviceName;
    public String displayName;
    public String mobileSerial;
    public String userMailAddress;
    public String userNickname;
    public String targetUser;
    public byte userNicknameUpdate;
    public int batteryInformation;
    public int batteryThreshold;
    public String firmwareRevision;
    public String softwareRevision;
    /**
     * Read and wanted values come in pairs: deviceSettings and desiredConfig, standaloneSettings
     * and desiredLevel, bloodPressureUnitSettings and desiredStep.
     */
    public DeviceConfig deviceSettings;
    public DeviceConfig desiredConfig;
    public LevelPair standaloneSettings;
    public LevelPair desiredLevel;
    public StepState bloodPressureUnitSettings;
    public StepState desiredStep;
    public StatusPacket currentDeviceStatus;
}

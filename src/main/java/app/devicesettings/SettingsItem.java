/*
 * Describes one row of the settings lists: layout picks the row type (1 to 5 in the main list, 7
 * and 8 in the fixed lists), and only the field for that type is set.
 */
package app.devicesettings;

import java.io.Serializable;

import values.DeviceSetting;

public final class SettingsItem implements Serializable {
    public DeviceSetting deviceSetting;
    public FlagSetting flagSetting;
    public final int layout;
    public StandaloneItem modeSetting;
    public String nickname;
    public UnitSetting unitSetting;

    public SettingsItem(int layout) {
        this.layout = layout;
    }
}

/*
 * Carries the standalone mode byte copied from LevelPair.level into row 3 of the main list;
 * SettingsDialogListener stores levels 1 to 5 in that source.
 */
package app.devicesettings;

import java.util.ArrayList;

public final class StandaloneItem {
    public static final int DEFAULT;
    public byte mode;

    static {
        DEFAULT = 0;
        ArrayList<Byte> arrayList = new ArrayList<>();
        arrayList.add((byte) 1);
        arrayList.add((byte) 2);
        arrayList.add((byte) 3);
        arrayList.add((byte) 4);
        arrayList.add((byte) 5);
    }
}

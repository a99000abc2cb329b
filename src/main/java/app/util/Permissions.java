package app.util;

import android.content.Context;
import android.os.Process;

/**
 * Permission check of this process (0 when granted).
 */
public final class Permissions {
    private Permissions() {
    }

    public static int checkPermission(Context context, String permission) {
        // Returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process's pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

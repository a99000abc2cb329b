/*
 * Service implementation whose binder is the remote field and whose requestRestrictionCheck does
 * nothing.
 */
package app.restrictions.backport;

import android.os.IBinder;

public final class ServiceProxy implements UnusedAppRestrictionsService {
    public IBinder remote;

    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void requestRestrictionCheck() {
    }
}

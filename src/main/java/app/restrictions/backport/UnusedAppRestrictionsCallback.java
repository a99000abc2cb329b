/*
 * Binder interface for a restrictions-check callback, identified by the androidx backport callback
 * descriptor.
 */
package app.restrictions.backport;

import android.os.IInterface;

public interface UnusedAppRestrictionsCallback extends IInterface {
    String DESCRIPTOR = "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback";

    void onRestrictionsChecked();
}

/*
 * Binder interface marker that adds nothing beyond IInterface's asBinder.
 */
package app.health.aidl;

import android.os.IInterface;

public interface EventListener extends IInterface {

}

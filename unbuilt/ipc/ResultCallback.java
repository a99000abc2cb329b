/*
 * Binder interface through which a ResultEnvelope is delivered.
 */
package ipc;

import android.os.IInterface;

public interface ResultCallback extends IInterface {
	void onResult(ResultEnvelope result);
}

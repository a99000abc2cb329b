/*
 * Bridges an OutcomeReceiver to a BtleContinuation, using its own atomic flag so only the first
 * result or error resumes it; errors are wrapped with GattNames.failure first.
 */
package app.runtime;

import android.os.OutcomeReceiver;

import common.GattNames;
import app.coroutines.BtleContinuation;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
  public final BtleContinuation continuation;

  public ContinuationOutcomeReceiver(BtleContinuation continuation) {
    super(false);
    this.continuation = continuation;
  }

  @Override
  public final void onError(Throwable error) {
    // compareAndSet lets exactly one callback win, even when two race on different threads.
    if (compareAndSet(false, true)) {
      continuation.resumeWith(GattNames.failure(error));
    }
  }

  @Override
  public final void onResult(Object result) {
    if (compareAndSet(false, true)) {
      continuation.resumeWith(result);
    }
  }

  @Override
  public final String toString() {
    return "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")";
  }
}

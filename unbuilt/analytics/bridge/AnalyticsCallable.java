/*
 * Wraps one of two reads from the analytics instance's service as a Callable. The choice is fixed
 * by kind at construction. Both branches build an o3_2 around a fresh zzcm, submit it, and read
 * the answer back with 120000L.
 */
package analytics.bridge;

import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.android.gms.internal.measurement.zzcm;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;
import java.util.concurrent.Callable;

/** Reads a value from the measurement service: a String for kind 0, a Long otherwise. */
public final class AnalyticsCallable implements Callable {
  public final int kind;
  public final FirebaseAnalytics analytics;

  public AnalyticsCallable(FirebaseAnalytics analytics, int kind) {
    this.kind = kind;
    // A null analytics fails here with NullPointerException, not later inside call.
    this.analytics = Objects.requireNonNull(analytics);
  }

  @Override
  public Object call() {
    // Only 0 takes the String branch; every other kind, including negatives, takes the Long
    // branch.
    switch (kind) {
      case 0: {
        x3_2 service = analytics.a;
        zzcm result = new zzcm();
        service.a(new o3_2(service, result, 5));
        return result.i(120000L);
      }
      default: {
        x3_2 service = analytics.a;
        zzcm result = new zzcm();
        service.a(new o3_2(service, result, 6));
        // The value from result.j is passed through zzf with Long.class before being returned.
        return (Long) zzcm.zzf(result.j(120000L), Long.class);
      }
    }
  }
}

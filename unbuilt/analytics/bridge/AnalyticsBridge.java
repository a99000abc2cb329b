/*
 * Implements MeasurementApi by turning each call into an action object (p3_2, i3_2, o3_2, h3_2,
 * g3_2 or j3_2) built with the shared service, then handing it to service.a. Calls that return
 * nothing stop there. Getters first create a zzcm, pass it into the action, and read the answer
 * back from it with i or j plus a long argument. The getters that read through j substitute a
 * fixed fallback when no value comes back: an empty list, an empty map, or 25.
 */
package analytics.bridge;

import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.g3_2;
import com.google.android.gms.internal.measurement.h3_2;
import com.google.android.gms.internal.measurement.i3_2;
import com.google.android.gms.internal.measurement.j3_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.android.gms.internal.measurement.zzcm;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import measurement.MeasurementApi;

/** Forwards measurement API calls to the internal measurement service. */
public final class AnalyticsBridge implements MeasurementApi {
  /**
   * Every action object below is built with this same service and then passed to its a method.
   */
  public final x3_2 service;
  public AnalyticsBridge(x3_2 service){
    this.service=service;
  };

  @Override
  public void logEvent(String origin, String name,Bundle bundle) {
    // Uses the p3_2 constructor that takes a bundle and a true flag; getUserProperties uses
    // another p3_2 constructor that takes its invoke flag and a zzcm.
    service.a(new p3_2(service, origin, name, bundle, true));
  }

  @Override
  public void clearConditionalUserProperty(String origin, String name, Bundle bundle) {
    // Same i3_2 class as getConditionalUserProperties, but with a bundle and trailing int 0
    // instead of a zzcm and 1.
    service.a(new i3_2(service, origin, name, bundle, 0));
  }

  @Override
  public long generateEventId() {
    return service.d();
  }

  @Override
  public String getCurrentScreenName() {
    x3_2 service = this.service;
    zzcm result = new zzcm();
    // The o3_2 getters differ only in the int passed (0, 1, 3 or 4) and the long given to result.i
    // (50 or 500).
    service.a(new o3_2(service, result, 3, false));
    return result.i(500L);
  }

  @Override
  public List getConditionalUserProperties(String origin, String name) {
    x3_2 service = this.service;
    zzcm result = new zzcm();
    service.a(new i3_2(service, origin, name, result, 1));
    List list = (List) com.google.android.gms.internal.measurement.zzcm.zzf(result.j(5000L), List.class);
    // A null result becomes the shared empty list, so callers never receive null.
    return list == null ? Collections.EMPTY_LIST : list;
  }

  @Override
  public void setConditionalUserProperty(Bundle bundle) {
    x3_2 service = this.service;
    // h3_2 is built with trailing int 0.
    service.a(new h3_2(service, bundle, 0));
  }

  @Override
  public int getMaxUserProperties(String name) {
    x3_2 service = this.service;
    zzcm result = new zzcm();
    service.a(new g3_2(service, name, result));
    Integer integer = (Integer) com.google.android.gms.internal.measurement.zzcm.zzf(result.j(10000L), Integer.class);
    // Falls back to 25 when no Integer comes back.
    if (integer == null) {
      return 25;
    }
    return integer.intValue();
  }

  @Override
  public void beginAdUnitExposure(String name) {
    x3_2 service = this.service;
    // begin passes 2 to j3_2 and endAdUnitExposure passes 1; the name is otherwise handled the
    // same way.
    service.a(new j3_2(service, name, 2));
  }

  @Override
  public Map getUserProperties(String origin, String name, boolean invoke) {
    x3_2 service = this.service;
    zzcm result = new zzcm();
    service.a(new p3_2(service, origin, name, invoke, result));
    BaseBundle bundle = result.j(5000L);
    // A missing bundle and an empty bundle both return the shared empty map rather than a new
    // HashMap.
    if (bundle == null) return Collections.EMPTY_MAP;
    Map map = Collections.EMPTY_MAP;
    int size = bundle.size();
    if (size == 0) return map;
    HashMap properties = new HashMap<>(size);
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      // Only Double, Long and String values are copied, so the result can hold fewer entries than
      // size; for example {a=1L, b=true, c="x"} yields {a=1L, c="x"}.
      if ((value instanceof Double) || (value instanceof Long) || (value instanceof String)) properties.put(key, value);
    }
    return properties;
  }

  @Override
  public void endAdUnitExposure(String name) {
    x3_2 service = this.service;
    service.a(new j3_2(service, name, 1));
  }

  @Override
  public String getCurrentScreenClass() {
    x3_2 service = this.service;
    zzcm result = new zzcm();
    service.a(new o3_2(service, result, 4, false));
    return result.i(500L);
  }

  @Override
  public String getGmpAppId() {
    x3_2 service = this.service;
    zzcm result = new zzcm();
    service.a(new o3_2(service, result, 1));
    return result.i(50L);
  }

  @Override
  public String getCachedAppInstanceId() {
    x3_2 service = this.service;
    zzcm result = new zzcm();
    service.a(new o3_2(service, result, 0));
    return result.i(500L);
  }
}

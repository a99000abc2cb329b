/*
 * Supplier whose create result is chosen by callId. Id 0 builds a WakelockMessageCodec, and ids 1
 * and 2 return values from the Firebase analytics and shared preferences host API companions. Id 3
 * builds a JsonCodec over Collector.INSTANCE. Id 4 and any other id return a message string about
 * a failed main-thread check before closing or disconnecting a BluetoothGatt.
 */
package unnamed;

import io.flutter.plugins.firebase.analytics.FirebaseAnalyticsHostApi;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;

import flow.collect.Collector;

import app.serialization.Json;
import app.serialization.JsonCodec;

import app.function.Supplier;

public final class LazyValueSupplier implements Supplier {
    public final int callId;

    public LazyValueSupplier(int i) {
        this.callId = i;
    }

    @Override
    public final Object create() {
        switch (callId) {
            case 0 -> {
                return new WakelockMessageCodec();
            }
            case 1 -> {
                return FirebaseAnalyticsHostApi.Companion.w();
            }
            case 2 -> {
                return SharedPreferencesAsyncApi.Companion.h();
            }
            case 3 -> {
                Json json = Json.INSTANCE;
                Collector collector = Collector.INSTANCE;
                return new JsonCodec(collector);
            }
            case 4 -> {
                return ("Main thread check failed before calling BluetoothGatt::close");
            }
            default -> {
                return ("Main thread check failed before calling BluetoothGatt::disconnect");
            }
        }
    }
}

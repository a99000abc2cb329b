// Lines of app/ble/callback/ActionReceiver.java kept out of the build: the library roles R8 merged
// into it (a ZXing scanner's battery receiver, a value observer, Play services Measurement's
// receiver: kinds 1, 2 and 5) with their imports and constructor, moved here as they were.
import monitor.ValueObserver;
import equality.IntEquality;
import com.google.android.gms.internal.measurement.T1_2;
import progress.ProgressHost;
import progress.ProgressPoster;
import measurement.AppMeasurementContext;
import measurement.ConfigFlags;
import measurement.Logger;
import measurement.ServiceRegistry;
    /**
     * Sets kind to 5, the case whose branch treats its object as an AppMeasurementContext and
     * handles the measurement broadcasts.
     */
    public ActionReceiver(AppMeasurementContext forMeasurement) {
        this.kind = 5;
        this.target = forMeasurement;
    }

            /**
             * Kind 1 reacts only to the battery-changed broadcast; any other action returns with
             * no effect.
             */
            case 1:
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // A "plugged" extra of 0 or less counts as running on battery, and a missing
                    // extra defaults to -1, which counts the same; for example, plugged 2 gives
                    // false.
                    boolean onBattery = intent.getIntExtra("plugged", -1) <= 0;
                    ProgressHost host = (ProgressHost) handler;
                    // The flag is not acted on here; it is handed, in a ProgressPoster, to the
                    // host's handler.
                    host.handler.post(new ProgressPoster(this, onBattery, 1));
                    return;
                }
                return;
            /**
             * Kind 2 ignores the intent: each broadcast re-reads the source and notifies the
             * listener only when the value differs from lastValue.
             */
            case 2:
                ValueObserver observer = (ValueObserver) handler;
                int currentValue = observer.source.currentValue();
                if (!IntEquality.areEqual(currentValue, observer.lastValue)) {
                    // lastValue is stored before the listener runs, so a nested call that sees the
                    // same value does not notify again.
                    observer.lastValue = currentValue;
                    observer.listener.onValueChanged(currentValue);
                    return;
                }
                return;
            case 5:
                AppMeasurementContext appMeasurementContext = (AppMeasurementContext) handler;
                /**
                 * A null intent or a null action is logged as an error and then ignored, and the
                 * logger goes through ensureInitialized before each use.
                 */
                if (intent == null) {
                    Logger logger = appMeasurementContext.logger;
                    AppMeasurementContext.ensureInitialized(logger);
                    logger.error.log("App receiver called with null intent");
                    return;
                }
                String action2 = intent.getAction();
                if (action2 == null) {
                    Logger logger2 = appMeasurementContext.logger;
                    AppMeasurementContext.ensureInitialized(logger2);
                    logger2.error.log("App receiver called with null action");
                    return;
                }
                /**
                 * actionIndex is 0 for the triggers action, 1 for the batches action and -1
                 * otherwise; each hash test is confirmed with equals, so another string with the
                 * same hash still gets -1.
                 */
                int actionIndex;
                int hashCode = action2.hashCode();
                if (hashCode != -1928239649) {
                    if (hashCode == 1279883384 && action2.equals("com.google.android.gms.measurement.BATCHES_AVAILABLE")) {
                        actionIndex = 1;
                    } else {
                        actionIndex = -1;
                    }
                } else if (action2.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                    actionIndex = 0;
                } else {
                    actionIndex = -1;
                }
                if (actionIndex == 0) {
                    T1_2.a();
                    // Triggers are acted on only while the TRIGGER_NOTIFICATIONS flag is on;
                    // otherwise the broadcast is dropped without logging.
                    if (appMeasurementContext.config.isFlagEnabled(null, ConfigFlags.TRIGGER_NOTIFICATIONS)) {
                        Logger logger3 = appMeasurementContext.logger;
                        AppMeasurementContext.ensureInitialized(logger3);
                        logger3.info.log("App receiver notified triggers are available");
                        ServiceRegistry registry = appMeasurementContext.services;
                        AppMeasurementContext.ensureInitialized(registry);
                        // This submits a task of kind 22 that carries the measurement context.
                        registry.submit(new BleTimeoutTask(22, appMeasurementContext));
                        return;
                    }
                    return;
                } else if (actionIndex != 1) {
                    Logger logger4 = appMeasurementContext.logger;
                    AppMeasurementContext.ensureInitialized(logger4);
                    logger4.error.log("App receiver called with unknown action");
                    return;
                } else {
                    Logger logger5 = appMeasurementContext.logger;
                    AppMeasurementContext.ensureInitialized(logger5);
                    logger5.info.log("[sgtm] App Receiver notified batches are available");
                    ServiceRegistry registry = appMeasurementContext.services;
                    AppMeasurementContext.ensureInitialized(registry);
                    // Batches skip the flag check and submit a task of kind 21 that carries this
                    // receiver, not the context.
                    registry.submit(new BleTimeoutTask(21, this));
                    return;
                }

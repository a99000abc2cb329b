// Lines of app/ble/callback/BackgroundTask.java kept out of the build: the library roles R8 merged
// into it (Firebase Crashlytics report sending, Play services Measurement jobs and context
// propagation: tags 3 to 13 and the default tag) with their imports, constructors and toString,
// moved here as they were.
import data.DataMapper;
import data.DataResult;
import data.ResponseSink;
import service.ServiceHolder;
import job.JobServiceHolder;
import android.app.job.JobParameters;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;
import android.text.TextUtils;
import common.Checks;
import common.PendingCall;
import com.google.android.gms.internal.measurement.A7;
import com.google.android.gms.internal.measurement.N7;
import com.google.android.gms.internal.measurement.O2_2;
import com.google.android.gms.internal.measurement.O7;
import com.google.android.gms.internal.measurement.V2_2;
import com.google.android.gms.internal.measurement.b3_2;
import com.google.android.gms.internal.measurement.d5_2;
import com.google.android.gms.internal.measurement.s7;
import com.google.android.gms.internal.measurement.y7;
import com.google.android.gms.measurement.internal.zzjd;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import measurement.ConsentType;
import measurement.EventNameUtils;
import measurement.AppInstanceIdClient;
import measurement.BackoffState;
import measurement.MeasurementCore;
import measurement.PendingBatch;
import measurement.EventFactory;
import measurement.EventTask;
import measurement.TaskCompletion;
import measurement.AnalyticsPrefs;
import measurement.ServiceRequest;
import measurement.Logger;
import measurement.UploadBatch;
import measurement.DeferredRunnable;
import measurement.PersistedConfig;
import measurement.ConfigStore;
import measurement.MeasurementDatabase;
import measurement.AppInstanceIdTask;
import measurement.AppMeasurementContext;
import measurement.MeasurementJobService;
import measurement.Event;
import reports.ReportEntry;
import retry.RetryPolicy;
import time.Clock;
import app.btle.init.ReportBatch;
    /**
     * General constructor: it stores the tag and the three slots unchanged, and the boolean is
     * never read. The caller must put payload, argument and owner in the slots that the branch for
     * taskType casts them to. For example, tag 10 expects the service in payload, the request in
     * argument and an upload batch in owner.
     */
    public BackgroundTask(int taskType, Object payload, Object argument, Object owner, boolean ignored) {
        this.taskType = taskType;
        this.payload = payload;
        this.argument = argument;
        this.owner = owner;
    }

    /**
     * Builds a tag 6 task. The deferred property change goes in payload and the request in
     * argument, and the service must be non-null because that branch reads its core right away.
     */
    public BackgroundTask(zzjd service, DeferredRunnable deferredRunnable, ServiceRequest serviceRequest) {
        this.taskType = 6;
        this.payload = deferredRunnable;
        this.argument = serviceRequest;
        Objects.requireNonNull(service);
        this.owner = service;
    }

    /**
     * Builds a tag 7 task. The logged event goes in payload and the request in argument, and the
     * service must be non-null.
     */
    public BackgroundTask(zzjd service, Event event, ServiceRequest serviceRequest) {
        this.taskType = 7;
        this.payload = event;
        this.argument = serviceRequest;
        Objects.requireNonNull(service);
        this.owner = service;
    }

    /**
     * Builds a tag 9 task. The attribute task goes in payload and the request in argument, and the
     * service must be non-null.
     */
    public BackgroundTask(zzjd service, EventTask eventTask, ServiceRequest serviceRequest) {
        this.taskType = 9;
        this.payload = eventTask;
        this.argument = serviceRequest;
        Objects.requireNonNull(service);
        this.owner = service;
    }

    /**
     * Builds a tag 11 task. The shared reference goes in payload, and the waiting thread later
     * reads the id from it. The request goes in argument.
     */
    public BackgroundTask(AppInstanceIdTask task, AtomicReference reference, ServiceRequest serviceRequest) {
        this.taskType = 11;
        this.payload = reference;
        this.argument = serviceRequest;
        Objects.requireNonNull(task);
        this.owner = task;
    }

    /**
     * Used by tag 12. Unlike tag 11, here argument holds the listener and payload holds the
     * request. The id goes back through the completion component, not a shared reference.
     */
    private final void fetchAppInstanceId() {
        V2_2 listener = (V2_2) this.argument;
        AppInstanceIdTask task = (AppInstanceIdTask) this.owner;
        String appInstanceId = null;
        try {
            AppMeasurementContext context = (AppMeasurementContext) task.context;
            PersistedConfig config = context.config;
            AppMeasurementContext.checkComponent(config);
            // Without analytics storage consent, no client call is made and any id kept so far is
            // wiped.
            boolean granted = config.consent().isGranted(ConsentType.ANALYTICS_STORAGE);
            AppMeasurementContext currentContext = (AppMeasurementContext) task.context;
            Logger logger = context.logger;
            if (!granted) {
                AppMeasurementContext.checkLogger(logger);
                logger.info.log("Analytics storage consent denied; will not get app instance id");
                AnalyticsPrefs prefs = currentContext.analyticsPrefs;
                AppMeasurementContext.checkActiveComponent(prefs);
                // Both copies are cleared, the cached one in prefs and the persisted one in
                // config, so a later read finds no earlier id.
                prefs.cachedAppInstanceId.set(null);
                AppMeasurementContext.checkComponent(config);
                config.appInstanceId.store(null);
            } else {
                AppInstanceIdClient client = task.client;
                if (client == null) {
                    AppMeasurementContext.checkLogger(logger);
                    logger.error.log("Failed to get app instance id");
                } else {
                    // A null id from the client is passed to the listener but not cached, so
                    // earlier stored values stay as they were.
                    appInstanceId = client.getAppInstanceId((ServiceRequest) this.payload);
                    if (appInstanceId != null) {
                        AnalyticsPrefs prefs = currentContext.analyticsPrefs;
                        AppMeasurementContext.checkActiveComponent(prefs);
                        prefs.cachedAppInstanceId.set(appInstanceId);
                        AppMeasurementContext.checkComponent(config);
                        config.appInstanceId.store(appInstanceId);
                    }
                    // Activity is recorded only after a call actually went through the client,
                    // whether or not it returned an id.
                    task.recordActivity();
                }
            }
        } catch (RemoteException e) {
            // A remote failure leaves appInstanceId null, so the finally block sends null to the
            // listener.
            Logger logger = ((AppMeasurementContext) task.context).logger;
            AppMeasurementContext.checkLogger(logger);
            logger.error.logArg("Failed to get app instance id", e);
        } finally {
            // the listener always receives a result, null when no id was obtained
            TaskCompletion completion = ((AppMeasurementContext) task.context).completion;
            AppMeasurementContext.checkComponent(completion);
            completion.returnString(appInstanceId, listener);
        }
    }


            /**
             * Sends one crash report and then blocks the current thread for a backoff delay. The
             * attempt counter in the policy state is reset to zero first.
             */
            case 3: {
                Object[] formatArgs = new Object[1];
                RetryPolicy retryPolicy = (RetryPolicy) this.owner;
                ReportBatch report = (ReportBatch) this.payload;
                retryPolicy.sendReport(report, (ReportEntry) this.argument);
                ((AtomicInteger) retryPolicy.state.count).set(0);
                // Base interval in milliseconds from the allowed rate. For example, 10 per minute
                // gives 6000 ms, and with base 2 and 3 attempts the delay is 2^3 × 6000 = 48000
                // ms.
                double interval = 60000.0 / retryPolicy.ratePerMinute;
                double attempts = retryPolicy.attempts();
                // exponential backoff, capped at one hour
                double delay = Math.min(3.6E06, Math.pow(retryPolicy.base, attempts) * interval);
                StringBuilder builder = new StringBuilder("Delay for: ");
                Locale locale = Locale.US;
                // Delay in seconds to two decimals, so 48000 ms is logged as "Delay for: 48.00 s".
                formatArgs[0] = delay / 1000.0;
                String message = builder.append(String.format(locale, "%.2f", formatArgs)).append(" s for report: ")
                        .append(report.reportId).toString();
                // Level 3 is Android's DEBUG, so the message is built every time but only logged
                // when debug logging is on for this tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", message, null);
                }
                // An interrupt ends the wait early, and the branch then returns normally without
                // passing the interruption on.
                try {
                    Thread.sleep((long) delay);
                } catch (InterruptedException e) {
                }
                return;
            }

            /**
             * Copies a finished result into the pending call's own result and hands that on to the
             * sink.
             */
            case 4: {
                DataResult task = (DataResult) this.argument;
                ResponseSink sink = (s7) this.owner;
                PendingCall call = (PendingCall) this.payload;
                call.getClass();
                Object result;
                try {
                    // If reading the result throws anything, the original task goes to the sink
                    // unchanged, and the pending call's result is left untouched.
                    result = DataMapper.getResult(task);
                } catch (Throwable e) {
                    sink.complete(task);
                    return;
                }
                // On success the value is set before the sink sees it, so the sink always gets a
                // completed object.
                ResponseSink next = (DataResult) call.result;
                next.setValue(result);
                sink.complete(next);
                return;
            }

            /**
             * Runs the wrapped runnable with the context in argument installed as current, and
             * puts the earlier context back afterwards.
             */
            case 5: {
                if (((ServiceHolder) this.payload).value != null) {
                    throw new ClassCastException();
                }
                O7 context = (O7) this.argument;
                d5_2 runnable = (d5_2) this.owner;
                // b returns the context that was current before the swap, and it is kept so it can
                // be restored.
                N7 storage = A7.c();
                O7 previous = A7.b(storage, context);
                try {
                    runnable.run();
                } catch (Throwable e) {
                    try {
                        y7.a(e);
                        throw e;
                    } finally {
                        // The failure path restores the previous context before rethrowing, so a
                        // throwing runnable does not leave its context in place.
                        A7.b(storage, previous);
                    }
                }
                // The normal path restores the previous context too, so the context stays in place
                // only while the runnable runs.
                A7.b(storage, previous);
                return;
            }

            /**
             * Applies a deferred property change on the service's core after preparing it.
             */
            case 6: {
                zzjd service = (zzjd) this.owner;
                service.l.prepare();
                DeferredRunnable deferredRunnable = (DeferredRunnable) this.payload;
                Object value = deferredRunnable.entry.getValue();
                ServiceRequest request = (ServiceRequest) this.argument;
                MeasurementCore core = service.l;
                // A null value means removal, and any other value is written.
                if (value == null) {
                    core.clearProperty(deferredRunnable, request);
                } else {
                    core.setProperty(deferredRunnable, request);
                }
                return;
            }

            /**
             * Sends one logged event through the per-app cache that may rewrite it, split it or
             * add to it, before the core processes it.
             */
            case 7: {
                zzjd service = (zzjd) this.owner;
                service.getClass();
                Event dbEvent = (Event) this.payload;
                MeasurementCore mcContext = service.l;
                // A "_cmp" event whose "_cis" parameter is "referrer broadcast" or "referrer API"
                // is renamed "_cmpx". It keeps its parameters, origin and timestamps.
                if ("_cmp".equals(dbEvent.name) && dbEvent.params != null && dbEvent.params.bundle.size() != 0) {
                    String referrerSource = dbEvent.params.bundle.getString("_cis");
                    if ("referrer broadcast".equals(referrerSource) || "referrer API".equals(referrerSource)) {
                        mcContext.logger().debug.logArg("Event has been filtered ", dbEvent.toString());
                        // The event is renamed, not dropped: the renamed copy goes on through the
                        // rest of this branch.
                        dbEvent = new Event("_cmpx", dbEvent.params, dbEvent.origin, dbEvent.timestamp, dbEvent.extraTimestamp);
                    }
                }

                String name = dbEvent.name;
                ConfigStore configStore = mcContext.configStore;
                EventFactory eventFactory = mcContext.eventFactory;
                MeasurementCore.check(configStore);
                ServiceRequest mServiceRequest = (ServiceRequest) this.argument;
                String mAppPackageName = mServiceRequest.packageName;

                O2_2 observableValue = null;
                // An empty package name skips the lookup, so the event takes the "not loaded"
                // path.
                if (!TextUtils.isEmpty(mAppPackageName)) {
                    observableValue = (O2_2) configStore.eesCache.get(mAppPackageName);
                }

                // When there is no cache entry for the package, the event is processed as is.
                if (observableValue != null) {
                    ActivityProvider eesResult = observableValue.c;
                    boolean applied = false;
                    try {
                        MeasurementCore.check(eventFactory);
                        // Parameters are copied into a map, and the name is mapped through the
                        // name tables. A name with no mapping keeps its own name.
                        HashMap params = EventFactory.toMap(dbEvent.params.copyBundle(), true);
                        String eventName = EventNameUtils.mapName(name, EventNameUtils.sourceNames, EventNameUtils.targetNames);
                        if (eventName == null) {
                            eventName = name;
                        }

                        com.google.android.gms.internal.measurement.b_2 mEvent = new com.google.android.gms.internal.measurement.b_2(eventName, dbEvent.timestamp, params);
                        // applied stays false if a b3_2 is thrown, so a failing run falls back to
                        // processing the original event.
                        applied = observableValue.a(mEvent);
                    } catch (b3_2 e) {
                        mcContext.logger().error.logArgs(mServiceRequest.gmpAppId, name, "EES error. appId, eventName");
                    }

                    // If nothing was applied, only the original event is processed and any extra
                    // events are not looked at.
                    if (!applied) {
                        mcContext.logger().verbose.logArg("EES was not applied to event", name);
                        mcContext.prepare();
                        mcContext.processEvent(dbEvent, mServiceRequest);
                        return;
                    }

                    // If the second result differs from the first, the edited form replaces the
                    // original, and the original is not processed. If they are equal, the original
                    // goes through.
                    if (!((com.google.android.gms.internal.measurement.b_2) eesResult.second).equals((com.google.android.gms.internal.measurement.b_2) eesResult.first)) {
                        mcContext.logger().verbose.logArg("EES edited event", name);
                        MeasurementCore.check(eventFactory);
                        Event editedEvent = EventFactory.fromEesEvent((com.google.android.gms.internal.measurement.b_2) eesResult.second);
                        mcContext.prepare();
                        mcContext.processEvent(editedEvent, mServiceRequest);
                    } else {
                        mcContext.prepare();
                        mcContext.processEvent(dbEvent, mServiceRequest);
                    }

                    // Each extra event created by the run is turned into an Event and processed
                    // after the main one, in list order, each after its own prepare.
                    if (!((ArrayList) eesResult.third).isEmpty()) {
                        for (com.google.android.gms.internal.measurement.b_2 bEvent : (ArrayList<com.google.android.gms.internal.measurement.b_2>) eesResult.third) {
                            mcContext.logger().verbose.logArg("EES logging created event", bEvent.a);
                            MeasurementCore.check(eventFactory);
                            Event nEvent = EventFactory.fromEesEvent(bEvent);
                            mcContext.prepare();
                            mcContext.processEvent(nEvent, mServiceRequest);
                        }
                    }
                } else {
                    // Each path through this branch calls prepare before processEvent.
                    mcContext.logger().verbose.logArg("EES not loaded for", mServiceRequest.packageName);
                    mcContext.prepare();
                    mcContext.processEvent(dbEvent, mServiceRequest);
                }
                return;
            }

            /**
             * Processes the event for the app id held as a string in argument, after preparing the
             * core.
             */
            case 8: {
                zzjd service = (zzjd) this.owner;
                service.l.prepare();
                Event event = (Event) this.payload;
                MeasurementCore core = service.l;
                core.processEventForApp((String) this.argument, event);
                return;
            }

            /**
             * Same pattern as tag 6, for attributes. A null value removes the attribute by name,
             * and any other value sets it.
             */
            case 9: {
                zzjd service = (zzjd) this.owner;
                service.l.prepare();
                EventTask eventTask = (EventTask) this.payload;
                Object value = eventTask.getValue();
                ServiceRequest request = (ServiceRequest) this.argument;
                MeasurementCore core = service.l;
                if (value == null) {
                    core.removeAttribute(eventTask.name, request);
                } else {
                    core.setAttribute(eventTask, request);
                }
                return;
            }

            /**
             * Applies a client-reported upload status to a queued batch row. Status 1 deletes the
             * row and promotes a linked signal row, and every other status counts a retry. Status
             * 3 also backs off the destination.
             */
            case 10: {
                zzjd service = (zzjd) this.payload;
                MeasurementCore core = service.l;
                core.prepare();
                ServiceRequest request = (ServiceRequest) this.argument;
                String appPackageName = request.packageName;
                // The request's package name must be non-empty, and the core must be on its own
                // thread and ready before the database is touched.
                Checks.requireNotEmpty(appPackageName);
                core.scheduler().checkOnThread();
                core.ensureReady();
                MeasurementDatabase database = core.database;
                MeasurementCore.check(database);
                UploadBatch batch = (UploadBatch) this.owner;
                long queuedBatchRowId = batch.rowId;
                database.checkOnThread();
                database.checkOpen();
                PendingBatch mPendingBatch = null;
                Cursor mCursor = null;

                try {
                    // Looks up the single upload_queue row whose rowId matches the batch. The
                    // limit "1" caps the result at one row.
                    mCursor = database.getWritableDatabase().query("upload_queue",
                            new String[]{"rowId", "app_id", "measurement_batch", "upload_uri", "upload_headers", "upload_type", "retry_count", "creation_timestamp", "associated_row_id", "last_upload_timestamp"},
                            "rowId=?",
                            new String[]{String.valueOf(queuedBatchRowId)},
                            null,
                            null,
                            null,
                            "1"
                    );
                    // When no row matches, mPendingBatch stays null.
                    if (mCursor.moveToFirst()) {
                        String mAppPackageName2 = mCursor.getString(1);
                        Checks.requireNotEmpty(mAppPackageName2);
                        byte[] blob = mCursor.getBlob(2);
                        String uploadUri = mCursor.getString(3);
                        String headers = mCursor.getString(4);
                        int uploadType = mCursor.getInt(5);
                        int retryCount = mCursor.getInt(6);
                        long creationTimestamp = mCursor.getLong(7);
                        long associatedRowId = mCursor.getLong(8);
                        long lastUploadTimestamp = mCursor.getLong(9);
                        mPendingBatch = database.createPendingBatch(mAppPackageName2, queuedBatchRowId, blob, uploadUri, headers, uploadType, retryCount, creationTimestamp, associatedRowId, lastUploadTimestamp);
                    }
                } catch (SQLiteException e) {
                    // A query error is logged and not rethrown. mPendingBatch then stays null, so
                    // the code below reports the batch as missing.
                    Logger logger = ((AppMeasurementContext) database.context).logger;
                    AppMeasurementContext.checkLogger(logger);
                    logger.error.logArgs(queuedBatchRowId, e, "Error to querying MeasurementBatch from upload_queue. rowId");
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }

                // A missing row ends the branch: no backoff, retry or delete happens.
                if (mPendingBatch == null) {
                    core.logger().warn.logArgs(appPackageName, queuedBatchRowId, "[sgtm] Queued batch doesn't exist. appId, rowId");
                    return;
                }

                HashMap<String, BackoffState> backoffStates = core.backoffStates;
                String destination = mPendingBatch.destination;
                int status = batch.status;
                // Status 1 counts as success: the destination leaves backoff mode and the queued
                // row is deleted.
                if (status == 1) {
                    if (backoffStates.containsKey(destination)) {
                        backoffStates.remove(destination);
                    }

                    MeasurementDatabase mDb = core.database;
                    MeasurementCore.check(mDb);
                    mDb.deleteQueuedBatch(queuedBatchRowId);
                    core.logger().verbose.logArgs(appPackageName, queuedBatchRowId, "[sgtm] queued batch deleted after successful client upload. appId, rowId");
                    long signalRowId = batch.signalRowId;
                    // Only a positive signal row id points at a linked row that needs to be
                    // updated.
                    if (signalRowId > 0L) {
                        MeasurementDatabase signalDb = core.database;
                        MeasurementCore.check(signalDb);
                        signalDb.checkOnThread();
                        signalDb.checkOpen();

                        // Moves the linked row from upload type 4 to type 1 and stamps it with the
                        // current wall-clock time. The app id must match too, so another app's row
                        // is never changed.
                        ContentValues values = new ContentValues();
                        values.put("upload_type", 1);
                        AppMeasurementContext signalContext = (AppMeasurementContext) signalDb.context;
                        Clock clock = signalContext.clock;
                        Logger signalLogger = signalContext.logger;
                        Objects.requireNonNull(clock);
                        values.put("creation_timestamp", System.currentTimeMillis());
                        try {
                            // Any count other than exactly one updated row is logged as a warning,
                            // and the branch goes on.
                            if (signalDb.getWritableDatabase().update("upload_queue", values, "rowid=? AND app_id=? AND upload_type=?", new String[]{String.valueOf(signalRowId), appPackageName, String.valueOf(4)}) != 1L) {
                                AppMeasurementContext.checkLogger(signalLogger);
                                signalLogger.warn.logArgs(appPackageName, signalRowId, "Google Signal pending batch not updated. appId, rowId");
                            }
                        } catch (SQLiteException e) {
                            AppMeasurementContext.checkLogger(signalLogger);
                            signalLogger.error.logThreeArgs("Failed to update google Signal pending batch. appid, rowId", appPackageName, signalRowId, e);
                            // A database error is logged and rethrown, so the upload below is not
                            // scheduled.
                            throw e;
                        }

                        core.logger().verbose.logArgs(appPackageName, signalRowId, "[sgtm] queued Google Signal batch updated. appId, signalRowId");
                        // Schedules an upload for the app once the signal row is updated.
                        core.scheduleUpload(appPackageName);
                    }
                } else {
                    // Status 3 puts the destination in backoff. Any other status that is not 1
                    // skips this and only increments the retry count.
                    if (status == 3) {
                        BackoffState backoffState = backoffStates.get(destination);
                        // The first failure creates the state and does not increment it. Later
                        // failures raise the count and compute a new retry time.
                        if (backoffState == null) {
                            backoffState = new BackoffState(core);
                            backoffStates.put(destination, backoffState);
                        } else {
                            backoffState.retryCount++;
                            backoffState.nextRetryTime = backoffState.computeNextRetryTime();
                        }

                        core.clock().getClass();
                        long now = System.currentTimeMillis();

                        // Time left before the next retry, in whole seconds. For example, 30500 ms
                        // is logged as 30 because of integer division.
                        long remaining = backoffState.nextRetryTime - now;
                        core.logger().verbose.logThreeArgs("[sgtm] Putting sGTM server in backoff mode. appId, destination, nextRetryInSeconds",
                                appPackageName, destination, remaining / 1000L);
                    }
                    // Every non-success status increments the retry count of the batch row.
                    MeasurementDatabase mDb = core.database;
                    MeasurementCore.check(mDb);
                    mDb.incrementRetryCount(batch.rowId);
                    core.logger().verbose
                            .logArgs(
                                    appPackageName,
                                    batch.rowId,
                                    "[sgtm] increased batch retry count after failed client upload. appId, rowId"
                            );
                }
                return;
            }

            /**
             * Fetches the app instance id into the shared reference while holding its monitor, so
             * a thread waiting on the reference can read it after being woken.
             */
            case 11: {
                AtomicReference reference = (AtomicReference) this.payload;
                // The whole body runs holding the reference's monitor, which notify requires.
                synchronized (reference) {
                    try {
                        AppInstanceIdTask task = (AppInstanceIdTask) this.owner;
                        AppMeasurementContext context = (AppMeasurementContext) task.context;
                        PersistedConfig config = context.config;
                        AppMeasurementContext.checkComponent(config);
                        if (config.consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            AppInstanceIdClient mAppInstanceIdClient = task.client;
                            // The early return still runs the finally block, so the waiting thread
                            // is woken and finds whatever value the reference already held.
                            if (mAppInstanceIdClient == null) {
                                Logger logger = context.logger;
                                AppMeasurementContext.checkLogger(logger);
                                logger.error.log("Failed to get app instance id");
                                return;
                            }

                            // The id is written into the reference before it is cached, so a
                            // waiter sees it even if caching fails later.
                            reference.set(mAppInstanceIdClient.getAppInstanceId((ServiceRequest) this.argument));
                            String appInstanceId = (String) reference.get();
                            if (appInstanceId != null) {
                                AnalyticsPrefs prefs = ((AppMeasurementContext) task.context).analyticsPrefs;
                                AppMeasurementContext.checkActiveComponent(prefs);
                                prefs.cachedAppInstanceId.set(appInstanceId);
                                PersistedConfig currentConfig = context.config;
                                AppMeasurementContext.checkComponent(currentConfig);
                                currentConfig.appInstanceId.store(appInstanceId);
                            }

                            task.recordActivity();
                        } else {
                            Logger logger = context.logger;
                            AppMeasurementContext.checkLogger(logger);
                            logger.info.log("Analytics storage consent denied; will not get app instance id");
                            AnalyticsPrefs prefs = ((AppMeasurementContext) task.context).analyticsPrefs;
                            AppMeasurementContext.checkActiveComponent(prefs);
                            prefs.cachedAppInstanceId.set(null);
                            PersistedConfig currentConfig = context.config;
                            AppMeasurementContext.checkComponent(currentConfig);
                            currentConfig.appInstanceId.store(null);
                            // With consent denied, the reference is set to null along with both
                            // cached copies.
                            reference.set(null);
                        }
                    } catch (RemoteException e) {
                        // A remote failure leaves the reference unchanged, because set was never
                        // reached.
                        Logger logger = ((AppMeasurementContext) ((AppInstanceIdTask) this.owner).context).logger;
                        AppMeasurementContext.checkLogger(logger);
                        logger.error.logArg("Failed to get app instance id", e);
                    } finally {
                        // wake the thread waiting for the id
                        reference.notify();
                    }
                }
                return;
            }

            /**
             * Same consent and caching rules as tag 11, but the result goes to a listener.
             */
            case 12:
                this.fetchAppInstanceId();
                return;

            /**
             * Reports a batch's upload status through the client of the task in payload.
             */
            case 13: {
                ServiceRequest request = (ServiceRequest) this.argument;
                UploadBatch batch = (UploadBatch) this.owner;
                AppInstanceIdTask task = (AppInstanceIdTask) this.payload;
                AppInstanceIdClient client = task.client;
                AppMeasurementContext context = (AppMeasurementContext) task.context;

                // With no client, the status update is dropped and only logged.
                if (client == null) {
                    Logger logger = context.logger;
                    AppMeasurementContext.checkLogger(logger);
                    logger.error.log("[sgtm] Discarding data. Failed to update batch upload status.");
                } else {
                    try {
                        // Activity is recorded only after a successful update. A remote failure is
                        // logged with the row id and not rethrown.
                        client.updateUploadStatus(request, batch);
                        task.recordActivity();
                    } catch (RemoteException e) {
                        Logger logger = context.logger;
                        AppMeasurementContext.checkLogger(logger);
                        Long rowId = batch.rowId;
                        logger.error.logArgs(rowId, e, "[sgtm] Failed to update batch upload status, rowId, exception");
                    }
                }
                return;
            }

            /**
             * Every unlisted tag, including tags 0 to 2 if they get here, is treated as finishing
             * a job. It logs, then finishes the JobParameters held in owner on the holder's
             * service.
             */
            default: {
                JobServiceHolder holder = (JobServiceHolder) this.payload;
                ((Logger) this.argument).verbose.log("AppMeasurementJobService processed last upload request.");
                ((MeasurementJobService) holder.service).finishJob((JobParameters) this.owner);
                return;
            }

    @Override
    public String toString() {
        // Only tag 5 has its own description, and every other tag falls back to Object's toString.
        switch (this.taskType) {
            case 5: {
                d5_2 runnable = (d5_2) this.owner;
                String description = runnable.toString();
                // The capacity is the runnable's text length plus 14, the 13 characters of
                // "propagating=[" and the closing bracket. Appending the runnable calls its
                // toString a second time.
                StringBuilder builder = new StringBuilder(description.length() + 14);
                builder.append("propagating=[").append(runnable).append("]");
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }

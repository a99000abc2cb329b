// Lines of futures/TaskRunnable.java kept out of the build: the library roles R8 merged into it
// (Guava's aggregate future, Firebase components, Crashlytics and datatransport, ZXing's capture
// manager, Flutter plugin lambdas, AppCompat's typeface callback: every kind but 25) with their
// imports and the kind-0 constructor, moved here as they were.
import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.measurement.s3_2;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.common.util.concurrent.ListenableFuture;
import com.journeyapps.barcodescanner.CaptureActivity;

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.webviewflutter.JavaScriptChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicMarkableReference;

import analytics.AnalyticsConnector;
import analytics.ListenerKey;
import barcode.MetadataKey;
import app.coroutines.BtleContinuation;
import callbacks.PendingResultHolder;
import checks.Checks;
import collections.FutureList;
import components.DeferredProvider;
import components.LazyValueSet;
import components.ListenerRegistry;
import container.ServiceContainer;
import events.ConsentEvent;
import firmware.FirmwareInfo;
import handlers.ResultHandler;
import image.RawImage;
import inject.ProviderHandler;
import inject.ValueProvider;
import jobs.JobServiceHolder;
import keys.KeyValueSanitizer;
import logging.BleLog;
import metadata.StoredMetadata;
import packets.BtlePacket;
import plugins.PluginEntry;
import priority.SendPriority;
import profile.AsyncHandlers;
import profile.ProfileRunnable;
import registry.PendingItems;
import reporting.FlagReporter;
import reporting.ReportingCore;
import reports.RetryPolicy;
import resolvable.SettableResult;
import results.ListResultSender;
import scanner.DecodedResult;
import scanner.ScanResultHandler;
import scanner.SourceFrame;
import app.dispatch.ActionRunnable;
import service.HealthDataService;
import service.TokenCallback;
import service.TokenCallbackProxy;
import session.ListenerBinding;
import session.SessionEndpoint;
import session.SessionListener;
import tasks.CompletionSource;
import threads.CallbackFuture;
import threads.ThreadConfig;
import transport.SendContext;
import transport.TransportHost;
import typeface.TextStyleState;
import typeface.TypefaceFactory;
import typeface.TypefaceRequest;
import workers.WorkerSet;
    /**
     * Always yields a kind-0 task whatever the third argument is; run() then settles owner from
     * the outcome of future.
     */
    public TaskRunnable(ScannerController owner, ListenableFuture future, int kind) {
        this.kind = 0;
        this.target = owner;
        this.payload = future;
    }

    /**
     * Passes the payload through KeyValueSanitizer with a limit of 1024. Only when the result
     * differs from the stored one, it stores it in the identifier reference with the mark set to
     * true and submits an ActionRunnable of kind 2 to the common worker.
     */
    private final void applyTrimmedValue() {
        ReportingCore holder = (ReportingCore) this.target;
        String rawValue = (String) this.payload;
        StoredMetadata settingsUpdater = holder.controller.metadata;
        // getClass() here only forces a NullPointerException when metadata is null.
        settingsUpdater.getClass();
        String trimmed = KeyValueSanitizer.sanitize(1024, rawValue);
        // The lock covers only the compare and the set; the follow-up submission runs after it is
        // released.
        synchronized (settingsUpdater.identifier) {
            String existing = (String) ((AtomicMarkableReference) settingsUpdater.identifier).getReference();
            // Null-safe equality: two nulls, or equal strings, count as unchanged and end the
            // method without submitting work.
            if (!(trimmed == null ? existing == null : trimmed.equals(existing))) {
                ((AtomicMarkableReference) settingsUpdater.identifier).set(trimmed, true);
            } else {
                return;
            }
        }
        ((WorkerSet) settingsUpdater.workers).common.submit(new ActionRunnable(2, settingsUpdater));
    }

    /**
     * Moves the payload listener from pending to active and drops its entry from bindingsByKey
     * when its binding is missing, unconnected or has an inactive endpoint. It then notifies that
     * listener and every listener that was already active, all under the registry's lock.
     */
    private final void refreshListeners() {
        ListenerRegistry listenerSet = (ListenerRegistry) this.target;
        SessionListener listener = (SessionListener) this.payload;
        synchronized (listenerSet) {
            JobServiceHolder connection;
            // Snapshot of the active listeners before this one is added.
            HashSet<SessionListener> otherListeners = new HashSet(listenerSet.active);
            ((HashSet) listenerSet.pending).remove(listener);
            ((HashSet) listenerSet.active).add(listener);
            ListenerBinding existingBinding = listener.binding;
            // The assignment inside the condition happens only when a binding exists; a binding
            // with an active endpoint skips the cleanup.
            if (existingBinding == null || (connection = existingBinding.connection) == null
                    || !((SessionEndpoint) connection.endpoint).isActive()) {
                ListenerBinding currentBinding = listener.binding;
                Integer currentKey = currentBinding == null ? null : currentBinding.key();
                // With no binding or a null key, nothing is removed from the map.
                if (currentKey != null) {
                    HashMap refreshedMap = (HashMap) listenerSet.bindingsByKey;
                    ListenerBinding refreshedBinding = listener.binding;
                    refreshedMap.remove(refreshedBinding == null ? null : refreshedBinding.key());
                }
            }
            // The newly activated listener is notified before the earlier ones, and every
            // notification runs while the lock is still held.
            listenerSet.notifyListener(listener);
            Iterator iterator = otherListeners.iterator();
            while (iterator.hasNext()) {
                listenerSet.notifyListener((SessionListener) iterator.next());
            }
        }
    }

            /**
             * Cancellation of the input clears the controller's pending futures and cancels it
             * without interrupting. Otherwise a failure is reported through handleFailure, with an
             * ExecutionException unwrapped to its cause.
             */
            case 0: {
                Future<?> future = (ListenableFuture<?>) this.payload;
                final ScannerController controller = (ScannerController) this.target;
                try {
                    if (future.isCancelled()) {
                        controller.pendingFutures = null;
                        controller.cancel(false);
                    } else {
                        try {
                            // A successful value is discarded; only whether getDone throws matters
                            // here.
                            FutureSupport.getDone(future);
                        } catch (ExecutionException e) {
                            controller.handleFailure(e.getCause());
                        } catch (Throwable t) {
                            controller.handleFailure(t);
                        }
                    }
                }
                finally {
                    // Runs on every path, including cancellation and failure, so
                    // decrementAndMaybeComplete is called once per run whatever the outcome.
                    controller.decrementAndMaybeComplete(null);
                }
                return;
            }
            /**
             * Skips the per-future checks and decrements directly, passing the list payload along.
             */
            case 1:
                ((ScannerController) this.target).decrementAndMaybeComplete((FutureList) this.payload);
                return;
            case 2: {
                PendingItems pending = (PendingItems) this.target;
                DataResult element = (DataResult) this.payload;
                // Removal holds the monitor of the items collection itself.
                synchronized (pending.items) {
                    pending.items.remove(element);
                }
                break;
            }
            /**
             * Reads the stored token from the preferences file and hands it to the callback; an
             * absent token is sent as an empty string.
             */
            case 3: {
                TokenCallback callback = (TokenCallback) this.payload;
                try {
                    HealthDataService service = (HealthDataService) this.target;
                    Context context = service.context;
                    // Mode 0 is Context.MODE_PRIVATE.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("PermissionTokenManager.healthdata", 0);
                    String stringPreference = sharedPreferences.getString("token", null);
                    if (stringPreference == null) {
                        stringPreference = "";
                    }
                    ((TokenCallbackProxy) callback).onToken(stringPreference);
                    return;
                } catch (RemoteException e) {
                    // A RemoteException from the callback is logged with its message, and the
                    // token is not sent again.
                    StringBuilder sb = new StringBuilder();
                    sb.append("HealthDataSdkService#getPermissionToken failed: ");
                    sb.append(e.getMessage());
                    Log.e("d", sb.toString());
                    break;
                }
            }
            /**
             * Installs valueProvider as the delegate once; a call made after the delegate has left
             * EMPTY throws IllegalStateException.
             */
            case 4: {
                final DeferredProvider provider = (DeferredProvider) this.target;
                ValueProvider valueProvider = (ValueProvider) this.payload;
                if (provider.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderHandler handler = null;
                // The handler is swapped out and the delegate set together under the provider's
                // lock, but the handler is called after the lock is released.
                synchronized (provider) {
                    handler = provider.handler;
                    provider.handler = null;
                    provider.delegate = valueProvider;
                }
                handler.handle(valueProvider);
                return;
            }
            /**
             * Before values exist, the provider is queued in providers; afterwards it is resolved
             * at once and its value is added.
             */
            case 5: {
                final LazyValueSet valueSet = (LazyValueSet) this.target;
                ValueProvider valueProvider = (ValueProvider) this.payload;
                // Holding valueSet's lock keeps the null check and the add from interleaving with
                // other code synchronized on valueSet.
                synchronized(valueSet) {
                    if (valueSet.values == null) {
                        valueSet.providers.add(valueProvider);
                    } else {
                        // valueProvider.get() is called while valueSet's lock is still held.
                        valueSet.values.add(valueProvider.get());
                    }
                }
                return;
            }
            /**
             * Forwards the consent event's enabled flag to the measurement client of the
             * AnalyticsConnector singleton; the getClass() call on the entry key only null-checks
             * it.
             */
            case 6: {
                Map.Entry entry = (Map.Entry) this.target;
                ConsentEvent event = (ConsentEvent) this.payload;
                ((ListenerKey) entry.getKey()).getClass();
                boolean enabled = event.payload.enabled;
                // The singleton is read under the AnalyticsConnector class lock and passed through
                // Checks.notNull before use.
                synchronized (AnalyticsConnector.class) {
                    AnalyticsConnector connector = AnalyticsConnector.instance;
                    Checks.notNull(connector);
                    x3_2 client = connector.measurement.client;
                    client.getClass();
                    s3_2 updaterRunnable = new s3_2(client, enabled);
                    client.a(updaterRunnable);
                }
                return;
            }
            /**
             * Applies the configured priority and, if one is set, the StrictMode thread policy to
             * the current thread, then runs the wrapped runnable on it.
             */
            case 7: {
                ThreadConfig config = (ThreadConfig) this.target;
                // Both settings stay on the thread after the runnable returns; nothing here
                // restores them.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy threadPolicy = config.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                Runnable actualRunnable = (Runnable) this.payload;
                actualRunnable.run();
                return;
            }
            /**
             * Runs the callable and completes the container's CallbackFuture with its result, or
             * with any Exception it throws; an Error is not caught here.
             */
            case 8: {
                Callable<Object> callable = (Callable<Object>) this.target;
                ServiceContainer serviceContainerTask = (ServiceContainer) this.payload;
                // The container's content must be a CallbackFuture, or a ClassCastException is
                // thrown before the callable runs.
                SettableResult container = (CallbackFuture) serviceContainerTask.content;
                try {
                    Object callableResult = callable.call();
                    container.set(callableResult);
                } catch (Exception e) {
                    container.setException(e);
                }
                return;
            }
            case 9: {
                // Reports the payload string with the boolean argument false.
                FlagReporter reporter = (FlagReporter) this.target;
                reporter.report((String) this.payload, false);
                return;
            }
            case 10: {
                applyTrimmedValue();
                return;
            }
            case 11: {
                // Passing false to jobFinished tells the scheduler not to reschedule the job.
                JobInfoSchedulerService service = (JobInfoSchedulerService) this.target;
                JobParameters params = (JobParameters) this.payload;
                service.jobFinished(params, false);
                return;
            }
            /**
             * Schedules a ProfileRunnable for the payload context on the main looper after a
             * random delay.
             */
            case 12: {
                ProfileInstallerInitializer profileInstaller = (ProfileInstallerInitializer) this.target;
                profileInstaller.getClass();
                Handler handler;
                // On API 28 and above the handler comes from AsyncHandlers; older versions use a
                // plain Handler.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.create(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                Random rndm = new Random();
                Context profContext = (Context) this.payload;
                // nextInt(Math.max(1000, 1)) is nextInt(1000), giving 0 to 999, so the delay spans
                // 5000 to 5999 ms; for example, a draw of 250 gives 5250 ms.
                handler.postDelayed(new ProfileRunnable(profContext, 0), rndm.nextInt(Math.max(1000, 1)) + 5000);
                return;
            }
            /**
             * Attempts one upload at the highest priority for the firmware transport context, then
             * counts the latch down.
             */
            case 13: {
                RetryPolicy policy = (RetryPolicy) this.target;
                policy.getClass();
                try {
                    FirmwareInfo firmwareInfo = policy.firmwareInfo;
                    SendPriority priority = SendPriority.HIGHEST;
                    SendContext reqBuilder = ((SendContext) firmwareInfo.transportContext).withPriority(priority);
                    TransportHost.getInstance().uploader.upload(reqBuilder, 1);
                } catch (Exception e) {
                }
                // Upload exceptions are swallowed above, so a failed upload still reaches this
                // countdown and releases any waiter.
                CountDownLatch latch = (CountDownLatch) this.payload;
                latch.countDown();
                return;
            }
            /**
             * Builds the scanner's result intent, optionally saving a thumbnail of the decoded
             * frame, then sets RESULT_OK on the activity and finishes the scan.
             */
            case 14: {
                ScanResultHandler scannerResultHandler = (ScanResultHandler) ((ServiceContainer) this.target).content;
                boolean isBitmapEnabled = scannerResultHandler.saveImage;
                DecodedResult scannerResult = (DecodedResult) this.payload;
                CaptureActivity activity = scannerResultHandler.activity;
                Bitmap bitmapToSave = null;
                // When saveImage is set, the YUV frame is compressed to JPEG at quality 90 over
                // the whole frame, decoded at reduced size, and rotated by the frame rotation if
                // that is nonzero.
                if (isBitmapEnabled) {
                    SourceFrame resultFrame = scannerResult.frame;
                    RawImage yuvFrame = resultFrame.image;
                    int thumbnailRotation = resultFrame.rotation;
                    Rect yuvRect = new Rect(0, 0, yuvFrame.width, yuvFrame.height);
                    YuvImage yuvImage = new YuvImage(yuvFrame.data, resultFrame.imageFormat, yuvFrame.width, yuvFrame.height, null);
                    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(yuvRect, 90, outstr);
                    byte[] byteArray = outstr.toByteArray();
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side, so a 1280 by 720 frame decodes to 640 by
                    // 360.
                    bitmapOptions.inSampleSize = 2;
                    bitmapToSave = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bitmapOptions);
                    if (thumbnailRotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(thumbnailRotation);
                        bitmapToSave = Bitmap.createBitmap(bitmapToSave, 0, 0, bitmapToSave.getWidth(), bitmapToSave.getHeight(), matrix, false);
                    }
                }
                String resultOfBitmap = null;
                if (isBitmapEnabled) {
                    try {
                        // The bitmap is written as a temporary JPEG at quality 100 into the
                        // activity's cache directory; on IOException a warning is logged and no
                        // image path is added.
                        File bitmapFile = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream outStream = new FileOutputStream(bitmapFile);
                        bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.close();
                        resultOfBitmap = bitmapFile.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("k", "Unable to create temporary file and store bitmap! " + e);

                    }
                }

                Intent sharedIntent = new Intent("com.google.zxing.client.android.SCAN");
                sharedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sharedIntent.putExtra("SCAN_RESULT", scannerResult.outcome.text);
                sharedIntent.putExtra("SCAN_RESULT_FORMAT", scannerResult.outcome.format.toString());
                byte[] rawBytes = scannerResult.outcome.rawBytes;
                // Raw bytes are attached only when present and non-empty.
                if (rawBytes != null && rawBytes.length > 0) {
                    sharedIntent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                // Each metadata extra is added only when its key has a value.
                Map metadataMap = scannerResult.outcome.metadata;
                if (metadataMap != null) {
                    MetadataKey uccKey = MetadataKey.UPC_EAN_EXTENSION;
                    if (metadataMap.containsKey(uccKey)) {
                        sharedIntent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadataMap.get(uccKey).toString());
                    }
                    Number orientation = (Number) metadataMap.get(MetadataKey.ORIENTATION);
                    if (orientation != null) {
                        sharedIntent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String ecLevel = (String) metadataMap.get(MetadataKey.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        sharedIntent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }
                    Iterable byteSegments = (Iterable) metadataMap.get(MetadataKey.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        int index = 0;
                        // Segments are numbered from 0, giving extras SCAN_RESULT_BYTE_SEGMENTS_0,
                        // SCAN_RESULT_BYTE_SEGMENTS_1 and so on.
                        for (Iterator iterator = byteSegments.iterator(); iterator.hasNext(); index++) {
                            sharedIntent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + index, (byte[]) iterator.next());
                        }
                    }
                }
                if (resultOfBitmap != null) {
                    sharedIntent.putExtra("SCAN_RESULT_IMAGE_PATH", resultOfBitmap);
                }
                activity.setResult(Activity.RESULT_OK, sharedIntent);
                scannerResultHandler.finishScan();
                return;
            }
            case 15: {
                SessionListener callback = (SessionListener) this.target;
                // getClass() only null-checks the callback.
                callback.getClass();
                // The binding's onAttach runs while callback.binding still holds its previous
                // value; the callback's onChange runs once the new binding is in place.
                ListenerBinding binding = (ListenerBinding) this.payload;
                binding.onAttach.run();
                callback.binding = binding;
                callback.onChange.run();
                return;
            }
            case 16:
                refreshListeners();
                return;
            case 17: {
                ByteArrayOutputStream buffer = (ByteArrayOutputStream) this.payload;
                // toByteArray copies the buffer when the task runs, so bytes written up to that
                // point are included.
                byte[] buffArray = buffer.toByteArray();
                MethodChannel.Result result = (MethodChannel.Result) this.target;
                result.success(buffArray);
                return;
            }
            case 18: {
                ArrayList<Object> values = (ArrayList<Object>) this.payload;
                ListResultSender sender = (ListResultSender) this.target;
                // The whole list is sent as a single success result.
                sender.result.success(values);
                return;
            }
            /**
             * Cases 19 to 22 pass target and payload straight to static helpers of the Firebase
             * core, plugin registry, Crashlytics and JavaScript channel classes.
             */
            case 19: {
                String appKey = (String) this.target;
                CompletionSource completion = (CompletionSource) this.payload;
                FlutterFirebaseCorePlugin.m(appKey, completion);
                return;
            }
            case 20: {
                PluginEntry plugin = (PluginEntry) this.target;
                CompletionSource completion = (CompletionSource) this.payload;
                FlutterFirebasePluginRegistry.b(plugin, completion);
                return;
            }
            case 21: {
                FlutterFirebaseCrashlyticsPlugin plugin = (FlutterFirebaseCrashlyticsPlugin) this.target;
                String errorMessageToLog = (String) this.payload;
                FlutterFirebaseCrashlyticsPlugin.n(plugin, errorMessageToLog);
                return;
            }
            case 22: {
                JavaScriptChannel channel = (JavaScriptChannel) this.target;
                String scriptMessage = (String) this.payload;
                JavaScriptChannel.a(channel, scriptMessage);
                return;
            }
            case 23: {
                // Hands the packet payload to the continuation.
                BtleContinuation continuation = (BtleContinuation) this.target;
                BtlePacket btleData = (BtlePacket) this.payload;
                continuation.deliver(btleData);
                return;
            }
            case 24: {
                MethodChannel.Result pendingResult = ((PendingResultHolder) this.target).pendingResult;
                // With no pending result, the payload is dropped without error.
                if (pendingResult != null) {
                    pendingResult.success(this.payload);
                }
                return;
            }
            /**
             * Applies a loaded typeface to the requesting TextView, adjusting weight and italic
             * first on API 28 and above.
             */
            case 26: {
                TypefaceRequest typefaceholder = (TypefaceRequest) target;
                Typeface typeFace = (Typeface)this.payload;
                if (Build.VERSION.SDK_INT >= 28) {
                    int weight = typefaceholder.weight;
                    // A weight of -1 leaves the typeface unchanged.
                    if (weight != -1) {
                        boolean italic;
                        // Typeface.ITALIC is 2, so styles ITALIC (2) and BOLD_ITALIC (3) give
                        // italic true, while NORMAL (0) and BOLD (1) give false.
                        if ((Typeface.ITALIC & typefaceholder.style) != 0) {
                            italic = true;
                        }
                        else {
                            italic = false;
                        }
                        typeFace = TypefaceFactory.create(typeFace, weight, italic);
                    }
                }
                TextStyleState state = typefaceholder.state;
                // Nothing is stored or applied unless the state is still pending.
                if (state.pending) {
                    state.typeface = typeFace;
                    TextView textview = (TextView) typefaceholder.textViewRef.get();
                    if (textview != null) {
                        int style = state.style;
                        // An attached view gets the change posted to its message queue; a detached
                        // one is updated directly.
                        if (textview.isAttachedToWindow()) {
                            textview.post(new androidx.activity.g_2(textview, typeFace, style));
                        }
                        else {
                            // Uses state.style read afresh here, while the posted path uses the
                            // style value read just above.
                            textview.setTypeface(typeFace, state.style);
                        }
                    }
                }
                return;
            }
            /**
             * Any kind without its own case treats target as a ResultHandler and reports the
             * payload as success; an Exception from success is logged as a warning and swallowed.
             */
            default: {
                ResultHandler handler = (ResultHandler) this.target;
                try {
                    handler.result.success(this.payload);
                } catch (Exception e) {
                    BleLog.warn("HandlerResult", "Encountered exception while calling result.success(...).");

                }
                return;
            }

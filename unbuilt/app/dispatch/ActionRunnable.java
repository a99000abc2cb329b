/*
 * Dispatches one of eighteen branches, chosen by the action code given at construction, against a
 * single target object. Each branch casts target to the type it expects, so code and target must
 * be paired correctly or a ClassCastException follows. The branches cover emoji font loading,
 * foreground reporting over a callback, flushing marked session user ids and keys, lifecycle event
 * dispatch, draining a task queue, and forwarding to Flutter and AndroidX helpers. Case 4 is the
 * only one routed through a private helper, and case 16 does nothing.
 */
package app.dispatch;

import fonts.FontInfo;
import fonts.MetadataRepository;

import emojicallbacks.MetadataLoaderCallback;

import emoji.FontMetadataLoader;

import support.GattStatus;

import pending.PendingResult;

import scanning.ServiceContainer;

import jobs.JobServiceHolder;

import app.runtime.TraceSupport;

import logging.BleLog;

import typeface.TypefaceSupport;

import scheduling.ScheduledJob;

import execution.JobExecutor;

import metadata.SessionMetadata;

import metadatastore.KeyValueMap;
import metadatastore.KeysHolder;
import metadatastore.MetadataStore;

import barcode.BarcodeViewRunner;

import repeat.RepeatCallback;
import repeat.RepeatTask;

import queue.TaskQueue;

import queueitems.QueuedTask;

import connectivity.ConnectivityStreamHandler;

import calls.PendingCall;

import deferred.DeferredTask;

import handlers.HandlerResult;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.os.Trace;
import android.util.Log;

import androidx.activity.n_2;
import androidx.activity.p_2;
import androidx.fragment.app.L_2;
import androidx.lifecycle.D_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.v_2;

import com.journeyapps.barcodescanner.BarcodeView;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class ActionRunnable implements Runnable {
    /**
     * Values 0 to 16 each have their own case; any other value goes to the HandlerResult branch.
     */
    public final int action;
    /**
     * Its runtime type must match the type that the chosen case casts to.
     */
    public final Object target;

    public ActionRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /** Loads the emoji font and hands the resulting metadata to the waiting callback. */
    private final void refreshEmojiTypeface() {
        FontMetadataLoader fontLoader = (FontMetadataLoader) this.target;
        synchronized (fontLoader.lock) {
            // Returns before any font work when the callback is null.
            if (fontLoader.callback == null) {
                return;
            }
        }
        try {
            FontInfo fontInfo = fontLoader.retrieveFontInfo();
            int resultCode = fontInfo.resultCode;
            if (resultCode == 2) {
                // Only acquires the lock; nothing else is done for this result.
                synchronized (fontLoader.lock) {
                }
            }
            // Any nonzero code fails, including 2 after the lock step above. Code 1, for example,
            // throws "fetchFonts result is not OK. (1)", which ends in the onFailed path below.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            MetadataRepository repository;
            try {
                int i = TraceSupport.state;
                // The outer section wraps typeface and buffer creation and the inner one wraps
                // repository creation. Each catch ends one section before rethrowing, so a failure
                // inside the inner try closes both sections. A failure before it, such as a null
                // buffer, closes only the outer one.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = fontLoader.context;
                Typeface typeface = TypefaceSupport.impl.createFromFontInfo(context, new FontInfo[]{fontInfo}, 0);
                MappedByteBuffer buffer = GattStatus.mapFile(fontLoader.context, fontInfo.uri);
                // Both the mapped buffer and the typeface must be non-null to build the
                // repository.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repository = new MetadataRepository(typeface, android.support.v4.media.session.e_2.O(buffer));
                } catch (Throwable th) {
                    int i2 = TraceSupport.state;
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
            } catch (Throwable th2) {
                int i3 = TraceSupport.state;
                Trace.endSection();
                throw th2;
            }
            Trace.endSection();
            // The callback is read again under the lock rather than reusing the first check, and
            // onLoaded is skipped if it is now null.
            synchronized (fontLoader.lock) {
                MetadataLoaderCallback loadedCallback = fontLoader.callback;
                if (loadedCallback != null) {
                    loadedCallback.onLoaded(repository);
                }
            }
            // cleanUp runs on both the success path and the failure path.
            fontLoader.cleanUp();
        } catch (Throwable th3) {
            synchronized (fontLoader.lock) {
                MetadataLoaderCallback failedCallback = fontLoader.callback;
                if (failedCallback != null) {
                    failedCallback.onFailed(th3);
                }
            }
            fontLoader.cleanUp();
        }
    }

    public final void run() {
        // flag starts true and is cleared by cases 0 and 2; userId and keys are captured under
        // locks and used after the locks are released.
        boolean flag = true;
        String userId = null;
        Map keys = null;
        switch (this.action) {
            case 0:
                IsInForegroundCallback callback = (IsInForegroundCallback) this.target;
                try {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(runningAppProcessInfo);
                    int importance = runningAppProcessInfo.importance;
                    // 100, 125 and 200 are ActivityManager's foreground, foreground-service and
                    // visible importance levels; any other value, such as 300, reports false.
                    if (!(importance == 100 || importance == 125 || importance == 200)) {
                        flag = false;
                    }
                    IsInForegroundProxy isInForegroundProxy = (IsInForegroundProxy) callback;
                    isInForegroundProxy.onResult(flag);
                    return;
                } catch (RemoteException e) {
                    Log.e("d", "HealthDataSdkService#getIsInForeground failed: " + e.getMessage());
                    return;
                }
            case 1:
                ScheduledJob scheduledJob = (ScheduledJob) this.target;
                // Wraps the job in a PendingResult with code 12 and submits it to the job's
                // executor; this thread does nothing more.
                PendingResult pendingResult = new PendingResult(12, scheduledJob);
                ((JobExecutor) scheduledJob.executor).submit(pendingResult);
                return;
            case 2:
                SessionMetadata sessionMetadata = (SessionMetadata) this.target;
                // Testing the mark and clearing it happen under one lock on the reference. A
                // marked user id is therefore taken once, and a second run finds the mark cleared
                // and writes nothing.
                synchronized ((AtomicMarkableReference) sessionMetadata.userId) {
                    if (((AtomicMarkableReference) sessionMetadata.userId).isMarked()) {
                        String reference = (String) ((AtomicMarkableReference) sessionMetadata.userId).getReference();
                        ((AtomicMarkableReference) sessionMetadata.userId).set(reference, false);
                        userId = reference;
                    } else {
                        flag = false;
                    }
                }
                // The store write runs outside the lock, and only when a marked id was taken.
                if (flag) {
                    ((MetadataStore) sessionMetadata.store).writeUserId((String) sessionMetadata.sessionId, userId);
                    return;
                }
                return;
            case 3:
                KeysHolder keysHolder = (KeysHolder) this.target;
                ((AtomicReference) keysHolder.pendingWrite).set(null);
                synchronized (keysHolder) {
                    AtomicMarkableReference atomicMarkableReference = (AtomicMarkableReference) keysHolder.keys;
                    // While marked, the map is copied into an unmodifiable snapshot under the
                    // map's own lock. The mark is then cleared while the same map stays
                    // referenced, so the write below works on a copy that later edits cannot
                    // change.
                    if (atomicMarkableReference.isMarked()) {
                        KeyValueMap keyValueMap = (KeyValueMap) atomicMarkableReference.getReference();
                        synchronized (keyValueMap) {
                            keys = Collections.unmodifiableMap(new HashMap(keyValueMap.values));
                        }
                        ((AtomicMarkableReference) keysHolder.keys).set((KeyValueMap) ((AtomicMarkableReference) keysHolder.keys).getReference(), false);
                    }
                }
                // Nothing is written when the map was not marked.
                if (keys != null) {
                    SessionMetadata owner = (SessionMetadata) keysHolder.owner;
                    ((MetadataStore) owner.store).writeKeys((String) owner.sessionId, keys, keysHolder.internal);
                    return;
                }
                return;
            case 4:
                refreshEmojiTypeface();
                return;
            case 5:
                BarcodeViewRunner.run((BarcodeView) ((ServiceContainer) this.target).view);
                return;
            case 6:
                RepeatTask repeatTask = ((RepeatCallback) this.target).task;
                // active is cleared before proceed is called.
                repeatTask.active = false;
                repeatTask.proceed();
                return;
            case 7:
                ((L_2) this.target).invalidateMenu();
                return;
            case 8:
                n_2 holder = (n_2) this.target;
                Runnable runnable = holder.m;
                // The stored runnable runs at most once, since m is cleared after it returns; if
                // it throws, m stays set.
                if (runnable != null) {
                    runnable.run();
                    holder.m = null;
                    return;
                }
                return;
            case 9:
                p_2.a((p_2) this.target);
                return;
            case 10:
                D_2 lifecycleOwner = (D_2) this.target;
                int resumed = lifecycleOwner.m;
                v_2 registry = lifecycleOwner.q;
                // When m is 0, n is set and ON_PAUSE goes out. If l is also 0, ON_STOP follows in
                // the same run, so the order is pause then stop.
                if (resumed == 0) {
                    lifecycleOwner.n = true;
                    registry.e(m_2.ON_PAUSE);
                }
                if (lifecycleOwner.l == 0 && lifecycleOwner.n) {
                    registry.e(m_2.ON_STOP);
                    lifecycleOwner.o = true;
                    return;
                }
                return;
            case 11:
                while (true) {
                    TaskQueue taskQueue = (TaskQueue) this.target;
                    ArrayList pendingTasks = taskQueue.pending;
                    // Runs tasks from the head while no task is current. Each task is removed only
                    // after its action returns, so an action that sets current ends the loop and
                    // one that throws stays at the head.
                    if (!pendingTasks.isEmpty() && taskQueue.current == null) {
                        ((QueuedTask) pendingTasks.get(0)).action.run();
                        pendingTasks.remove(0);
                    } else {
                        return;
                    }
                }
            case 12:
                ConnectivityStreamHandler streamHandler = (ConnectivityStreamHandler) this.target;
                EventChannel.EventSink eventSink = streamHandler.events;
                ConnectivityManager connectivityManager = (ConnectivityManager) streamHandler.owner.connectivityManager;
                // getActiveNetwork returns null when there is no default network, and that null is
                // passed straight to getNetworkCapabilities.
                eventSink.success(JobServiceHolder.fromCapabilities(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())));
                return;
            case 13:
                PlatformViewsController.b((PlatformViewsController) this.target);
                return;
            case 14:
                MethodChannel.Result result = ((PendingCall) this.target).result;
                // A missing result is skipped silently.
                if (result != null) {
                    result.notImplemented();
                    return;
                }
                return;
            case 15:
                ((DeferredTask) this.target).finish();
                return;
            case 16:
                // Nothing to run for this action.
                return;
            // Reached for every code above 16 or below 0; an Exception from notImplemented is
            // logged instead of thrown.
            default:
                HandlerResult handlerResult = (HandlerResult) this.target;
                try {
                    handlerResult.result.notImplemented();
                    return;
                } catch (Exception e) {
                    BleLog.log("HandlerResult", "Encountered exception while calling result.notImplemented().");
                    return;
                }
        }
    }
}

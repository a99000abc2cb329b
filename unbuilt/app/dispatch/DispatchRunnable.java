/*
 * Dispatches one of ten branches, chosen by the action code, over up to three objects whose types
 * the chosen case casts to. Codes 0 and 1 do their work inline: saving a permission token, and
 * starting emoji font metadata loading on a given pool. Codes 2 and 3 act on fragment transition
 * state. The rest forward their three objects, cast, to static helpers of the Flutter Firebase and
 * WebView plugins.
 */
package app.dispatch;

import emojicallbacks.MetadataLoaderCallback;

import emoji.FontMetadataLoader;
import emoji.FontRequestConfig;
import emoji.LoaderCallbackWrapper;

import emojiinit.BackgroundDefaultLoader;

import support.GattStatus;

import reporting.ReportEntry;

import appcore.AppReference;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.C0_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.q0_2;
import androidx.fragment.app.v0_2;

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public final class DispatchRunnable implements Runnable {
    /**
     * Codes 0 to 8 have their own case; any other value takes the WebView client-certificate
     * branch.
     */
    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The action code comes last here, unlike ActionRunnable, where it comes first.
     */
    public DispatchRunnable(Object first, Object second, Object third, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final void run() {
        switch (this.action) {
            case 0:
                PermissionTokenCallback tokenCallback = (PermissionTokenCallback) this.third;
                ((HealthDataSdkService) this.first).context.getSharedPreferences("PermissionTokenManager.healthdata", 0).edit()
                        .putString("token", (String) this.second).commit();
                try {
                    ((PermissionTokenCallbackProxy) tokenCallback).onSuccess();
                } catch (RemoteException e) {
                    Log.e("d", "HealthDataSdkService#setPermissionToken failed: " + e.getMessage());
                }
                return;
            case 1:
                BackgroundDefaultLoader defaultLoader = (BackgroundDefaultLoader) this.first;
                MetadataLoaderCallback loaderCallback = (MetadataLoaderCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A null config throws inside the try, so it takes the same
                    // onFailed-and-shutdown path as any other failure.
                    FontRequestConfig config = GattStatus.createFontRequestConfig(defaultLoader.context);
                    if (config != null) {
                        FontMetadataLoader metadataLoader = (FontMetadataLoader) config.metadataLoader;
                        // The executor is set under the same lock that refreshEmojiTypeface uses,
                        // before load is started.
                        synchronized (metadataLoader.lock) {
                            metadataLoader.executor = threadPoolExecutor;
                        }
                        config.metadataLoader.load(new LoaderCallbackWrapper(loaderCallback, threadPoolExecutor));
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable th) {
                    loaderCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                }
                return;
            case 2:
                ViewGroup viewGroup = (ViewGroup) this.first;
                View view = (View) this.second;
                androidx.fragment.app.e_2 transitionInfo = (androidx.fragment.app.e_2) this.third;
                // The view's transition is ended on the group before transitionInfo is passed on.
                viewGroup.endViewTransition(view);
                transitionInfo.c.a.c(transitionInfo);
                return;
            case 3:
                C0_2 inOperation = (C0_2) this.first;
                Fragment inFragment = inOperation.c;
                C0_2 outOperation = (C0_2) this.second;
                Fragment outFragment = outOperation.c;
                n_2 effect = (n_2) this.third;
                v0_2 impl = q0_2.a;
                // When effect.o is set, getEnterTransitionCallback is called on the outgoing
                // fragment, otherwise on the incoming one; the return value is not kept.
                if (effect.o) {
                    outFragment.getEnterTransitionCallback();
                } else {
                    inFragment.getEnterTransitionCallback();
                }
                return;
            case 4:
                FlutterFirebaseAnalyticsPlugin.e((FlutterFirebaseAnalyticsPlugin) this.first, (String) this.second, (ReportEntry) this.third);
                return;
            case 5:
                ReportEntry reportEntry = (ReportEntry) this.third;
                FlutterFirebaseCorePlugin.n((FlutterFirebaseCorePlugin) this.first, (AppReference) this.second, reportEntry);
                return;
            case 6:
                ReportEntry reportEntry2 = (ReportEntry) this.third;
                FlutterFirebaseCrashlyticsPlugin.d((FlutterFirebaseCrashlyticsPlugin) this.first, (Map) this.second, reportEntry2);
                return;
            case 7:
                // The argument order differs from case 5: the ReportEntry comes from second and
                // the AppReference from third.
                ReportEntry reportEntry3 = (ReportEntry) this.second;
                FlutterFirebaseCrashlyticsPlugin.a((FlutterFirebaseCrashlyticsPlugin) this.first, reportEntry3, (AppReference) this.third);
                return;
            case 8:
                WebViewClientProxyApi.WebViewClientImpl.e((WebViewClientProxyApi.WebViewClientImpl) this.first, (WebView) this.second, (WebResourceRequest) this.third);
                return;
            default:
                WebViewClientProxyApi.WebViewClientImpl.s((WebViewClientProxyApi.WebViewClientImpl) this.first, (WebView) this.second, (ClientCertRequest) this.third);
                return;
        }
    }
}

/*
 * Switches the host activity's indeterminate progress indicator on when a page starts loading in
 * the fragment's WebView and off when it finishes.
 */
package app.support;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ProgressWebViewClient extends WebViewClient {
    public final WebSupportFragment fragment;

    public ProgressWebViewClient(WebSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // getActivity() returns null once the fragment is detached, so a page finishing after that
        // changes nothing instead of throwing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (fragment.getActivity() != null) {
            fragment.getActivity().setProgressBarIndeterminateVisibility(true);
        }
    }
}

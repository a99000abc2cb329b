/*
 * Shows the support web page inside a fragment. onCreateView inflates the layout and keeps its
 * root. onActivityCreated runs later and uses that root to wire the back control, enable
 * JavaScript, attach a ProgressWebViewClient and start the page load.
 */
package app.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import listener.SupportClickListener;

import app.base.BaseFragment;

import jp.co.midetix.cooldevicelibrary.R;

public class WebSupportFragment extends BaseFragment {
    public View rootView;

    /**
     * Built with kind 2 and this fragment; it is attached to the back control in
     * onActivityCreated.
     */
    public final SupportClickListener clickListener = new SupportClickListener(2, this);

    @Override
    public final String getFragmentTag() {
        return "b";
    }

    // Wires the back control and loads the support page, showing progress while it loads.
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView must already be set here, which holds because the fragment lifecycle calls
        // onCreateView before onActivityCreated.
        rootView.findViewById(R.id.support_back).setOnClickListener(clickListener);
        final WebView progressWebView = rootView.findViewById(R.id.progress_wv);
        progressWebView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so that the first page's start and finish events reach
        // the progress indicator.
        progressWebView.setWebViewClient(new ProgressWebViewClient(this));
        progressWebView.loadUrl("https://help.example/support/");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_web_support, container, false);
        return rootView;
    }
}

/*
 * Hosts a RimetWebView that fills a FrameLayout and loads the URL given in the "index" argument.
 * It forwards resume, pause, view teardown and activity results to that web view.
 */
package com.alibaba.lightapp.runtime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lightapp.runtime.webview.RimetWebView;

public class RimetWebViewFragment extends Fragment {
    private RimetWebView webView;
    private FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity());
        webView = new RimetWebView(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        // Arguments holding an "index" URL must be set before the view is created, since they are
        // read here without a check.
        webView.loadUrl(getArguments().getString("index"));
        this.container.addView(webView);
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resume();
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause and released before super.onDestroyView, so
        // it stops while the fragment is still attached.
        webView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        webView.release();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the web view without calling super.
        webView.handleActivityResult(requestCode, resultCode, data);
    }
}

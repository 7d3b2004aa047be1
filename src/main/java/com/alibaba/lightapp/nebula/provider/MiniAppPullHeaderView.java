/*
 * Supplies the pull-to-refresh header for a web container. The constructor inflates a layout and
 * keeps its spinner, and the H5PullHeaderView callbacks drive that spinner: pull progress goes to
 * onPullOver, showOpen makes the spinner visible and resets its animation, showLoading starts it,
 * and onRefreshFinish stops and hides it. setLastRefresh, showFinish and showOver do nothing
 * beyond their dispatch check. Each overriding method first asks AndroidInstantRuntime whether the
 * static $ipChange handles its key; if so, the call goes to ipc$dispatch and the body below is
 * skipped.
 */
package com.alibaba.lightapp.nebula.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lightapp.nebula.pullview.AntLoadingViewExt;
import com.alibaba.lightapp.runtime.R;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiniAppPullHeaderView implements H5PullHeaderView {
    /**
     * Not assigned anywhere in this class; every override passes it to
     * AndroidInstantRuntime.support before running its own body.
     */
    private static transient IpChange $ipChange;
    private View contentView;
    private AntLoadingViewExt loadingView;

    public MiniAppPullHeaderView(Context context, ViewGroup viewGroup) {
        // Passing false for attachToRoot lets the parent supply layout params without adding the
        // view to it, so the caller must add getContentView() to the hierarchy itself.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.mini_app_pull_header, viewGroup, false);
        // The layout must hold an AntLoadingViewExt with id pull_refresh_progress, or the cast
        // fails here or the later spinner calls hit null.
        AntLoadingViewExt antLoadingViewExt = (AntLoadingViewExt) this.contentView.findViewById(R.id.pull_refresh_progress);
        this.loadingView = antLoadingViewExt;
    }

    @Override
    public View getContentView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40704")) {
            return (View) change.ipc$dispatch("40704", new Object[]{this});
        }
        return this.contentView;
    }

    @Override
    public void onProgressUpdate(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40710")) {
            change.ipc$dispatch("40710", new Object[]{this, i});
            return;
        }
        // The value is handed on unchanged against a fixed maximum of 100, so an input of 50
        // reaches the spinner as 50 of 100; nothing here clamps values below 0 or above 100.
        this.loadingView.onPullOver(i, 100);
    }

    @Override
    public void onRefreshFinish() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40720")) {
            change.ipc$dispatch("40720", new Object[]{this});
            return;
        }
        this.loadingView.finishLoading();
        // The spinner stops and hides but keeps its space, and showOpen makes it
        // visible again.
        this.loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLastRefresh() {
        // Apart from the dispatch check this method has no effect, and the same holds for
        // showFinish and showOver.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40729")) {
            change.ipc$dispatch("40729", new Object[]{this});
        }
    }

    @Override
    public void showFinish() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40737")) {
            change.ipc$dispatch("40737", new Object[]{this});
        }
    }

    @Override
    public void showLoading() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40741")) {
            change.ipc$dispatch("40741", new Object[]{this});
            return;
        }
        // The loading text is reset on every showLoading call, and this happens before the spinner
        // is started.
        this.loadingView.setLoadingText(null);
        this.loadingView.startLoading();
    }

    @Override
    public void showOpen(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40745")) {
            change.ipc$dispatch("40745", new Object[]{this, i});
            return;
        }
        // The animation is initialised again on every open, not only on the first
        // pull.
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.initAnimation();
    }

    @Override
    public void showOver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40757")) {
            change.ipc$dispatch("40757", new Object[]{this});
        }
    }
}

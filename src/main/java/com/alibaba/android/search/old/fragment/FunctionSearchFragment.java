/*
 * Shows the function section of the old search page with its own adapter and title. It closes the
 * hosting activity when a local broadcast with the action "action_start_enterprise_chat" arrives.
 * The receiver is registered in onActivityCreated and removed in onDestroyView, so those two calls
 * must stay paired.
 */
package com.alibaba.android.search.old.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.pnf.dex2jar6;

import unnamed.AppResources3;
import unnamed.DisplayUtils;
import unnamed.EventLogger;
import unnamed.FunctionSearchAdapter;
import unnamed.LocalBroadcastHelper;
import unnamed.SearchAdapter;

public class FunctionSearchFragment extends OldBaseSearchFragment {
    private LocalBroadcastHelper broadcastManager;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            // getActivity() returns null once the fragment is detached, so the finish call is
            // guarded.
            Activity activity = FunctionSearchFragment.this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle bundle) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(bundle);
        this.broadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        this.broadcastManager.registerReceiver(this.finishReceiver, new IntentFilter("action_start_enterprise_chat"));
    }

    @Override
    public void onDestroyView() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // broadcastManager is set only in onActivityCreated, so this relies on that method having
        // run first.
        this.broadcastManager.unregisterReceiver(this.finishReceiver);
        super.onDestroyView();
    }

    @Override
    protected final SearchAdapter createAdapter(Activity activity) {
        return new FunctionSearchAdapter(activity);
    }

    @Override
    protected final int getTitleRes() {
        return AppResources3.string.search_function;
    }

    @Override
    protected final void onMoreClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The base handling runs first; then the click is logged with type function and the
        // keyboard is hidden.
        super.onMoreClick(view);
        EventLogger.logEvent("search_more_click_type", "type=%s", "function");
        DisplayUtils.hideKeyboard(getActivity(), view);
    }
}

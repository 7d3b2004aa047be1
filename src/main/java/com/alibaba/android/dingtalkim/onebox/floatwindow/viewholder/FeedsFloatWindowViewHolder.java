/*
 * Float window for the FEEDS type that hosts a light-app runtime entry. createView obtains the
 * entry, getView exposes its view, and the lifecycle hooks forward to it. Each forwarding call
 * checks the entry for null, so calls made before createView or after onDestroy do nothing.
 */
package com.alibaba.android.dingtalkim.onebox.floatwindow.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.IRuntimeEntry;

public class FeedsFloatWindowViewHolder extends AbsFloatWindowViewHolder {

    private IRuntimeEntry runtimeEntry;

    @Override
    public void createView(Activity activity, View floatWindowLayout, ViewGroup parentView) {
        // The layout and parent arguments are unused; the view comes from the runtime entry
        // instead.
        runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(activity);
    }

    @Override
    public int getType() {
        return FloatWindowObject.FloatWindowType.FEEDS.type;
    }

    @Override
    public View getView() {
        return runtimeEntry != null ? runtimeEntry.getView() : null;
    }

    @Override
    public void onCreate() {
        if(runtimeEntry != null) {
            runtimeEntry.handleCreate();
        }
    }

    @Override
    public void onDestroy() {
        if(runtimeEntry != null) {
            runtimeEntry.handleDestroy();
            // Cleared so that later lifecycle calls do nothing and getView returns null.
            runtimeEntry = null;
        }
    }

    @Override
    public void onPause(boolean isAtFront) {
        if(runtimeEntry != null) {
            runtimeEntry.handlePause();
        }
    }

    @Override
    public void onResume(boolean isAtFront) {
        if(runtimeEntry != null && !isAtFront) {
            runtimeEntry.handleResume();
        }
    }

    @Override
    public void refreshView(Activity activity, FloatWindowObject mLastFloatWindowObject) {
        // Refreshing re-runs handleCreate on the existing entry and ignores both arguments.
        if(runtimeEntry != null) {
            runtimeEntry.handleCreate();
        }
    }
}

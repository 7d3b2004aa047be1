/*
 * Listens for sync data keyed by a shout id and, when it arrives, finishes half-screen web
 * activities stacked directly above the live-room activity. attach stores the context and
 * registers this listener, and detach unregisters it with the same id. Both syncData variants
 * share closeWebPagesAbove, which walks the app's activity stack upward from the stored context.
 * It hands each matching activity to a callback that decides whether to finish it.
 */
package com.alibaba.android.uc.business.liveroom.portrait.util;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncDataListener;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;
import java.util.Stack;

/**
 * Closes the half-screen web pages opened on top of the live room when sync data arrives.
 */
public class PortraitLiveRoomCloseHsWebPageHelper implements SyncDataListener<List<String>> {

    /**
     * Compared against each activity's canonical class name, so matching needs no compile-time
     * reference to that class.
     */
    private static final String COMMON_HS_WEB_ACTIVITY_CANONICAL_NAME = "com.alibaba.lightapp.runtime.activity.halfscreen.CommonHsWebActivity";

    /**
     * Set only by attach; closeWebPagesAbove does nothing unless it is an Activity that is present
     * in the activity stack.
     */
    private Context mContext;

    /**
     * An empty or null shout id is ignored, so mContext stays unchanged and nothing is registered.
     */
    public void attach(@NonNull Context context, String shout_id) {
        if (StringUtil.isEmptyWithNull(shout_id)) {
            return;
        }

        mContext = context;
        Services.get(ISTDataSyncService.class).registerSyncDataListener(shout_id, this);
    }

    public void detach(String shout_id) {
        if (StringUtil.isEmptyWithNull(shout_id)) {
            return;
        }

        Services.get(ISTDataSyncService.class).unRegisterSyncDataListener(shout_id, this);
    }

    /**
     * With no payload, every half-screen page in the run above the live room is finished, with no
     * transition animation.
     */
    @Override
    public void syncData() {
        closeWebPagesAbove(new CloseCallback() {
            @Override
            public void doClose(Activity activity) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void syncData(final List<String> data) {
        closeWebPagesAbove(new CloseCallback() {
            @Override
            public void doClose(Activity activity) {
                String url = activity.getIntent().getStringExtra("url");
                // Pages opened without a url extra are left open.
                if (!StringUtil.isNotEmpty(url)) {
                    return;
                }

                // The first matching prefix finishes the page and ends the scan, so finish is
                // called at most once per page; an empty prefix list finishes nothing.
                for (String urlPrefix : data) {
                    if (url.startsWith(urlPrefix)) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                        break;
                    }
                }
            }
        });
    }

    private void closeWebPagesAbove(@NonNull CloseCallback closeCallback) {
        Stack<Activity> stack = AppLifeCycleMonitor.getActivityStack();
        if (stack == null || !Activity.class.isInstance(mContext)) {
            return;
        }

        int idx = stack.indexOf(mContext);
        // Nothing to do if the context is not in the stack or is already the top activity.
        if (idx < 0 || idx == stack.size() - 1) {
            return;
        }

        // Only the unbroken run of pages right above the live room is handled: the first null,
        // finishing, destroyed or non-half-screen activity ends the whole walk, so pages above it
        // stay open.
        for (int i = idx + 1; i < stack.size(); i ++) {
            Activity topActivity = stack.get(i);
            if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
                return;
            }

            if (!COMMON_HS_WEB_ACTIVITY_CANONICAL_NAME.equals(topActivity.getClass().getCanonicalName())) {
                return;
            }

            closeCallback.doClose(topActivity);
        }
    }

    private interface CloseCallback {
        void doClose(Activity activity);
    }
}

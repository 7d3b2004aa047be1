/*
 * Turns events that should close the comment input dialog into calls on a DialogController2.
 * Orientation and screen-size events from BroadcastHub and fold-screen broadcasts close it. So
 * does the owning activity's onActivityStarted, but only on devices matched by a remote config
 * value. register2 and unregister2 add and remove all three registrations as a pair. Until init
 * supplies the context and controller, events arrive but are ignored.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.calteno.open.comment.lifecycle.ground.ActivityLifecycleAdapter;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class InputLifecycleAdapter extends ActivityLifecycleAdapter {

    private Context context;
    private DialogController2 callback;
    /**
     * Implemented by the dialog owner; hideSoftInput is always called before dismissDialog where
     * both run.
     */
    interface DialogController2 {
        void hideSoftInput();
        void dismissDialog();
    }

    /**
     * Fold-screen broadcasts only dismiss and do not hide the keyboard first.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                callback.dismissDialog();
            }
        }
    };

    private IEventReceiver eventReceiver = new IEventReceiver() {
        @Override
        public void onReceiveEvent(int eventId, Message message) {
            if (eventId == BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE || eventId == BroadcastEventId.ApplicationId.ON_SCREEN_SIZE_CHANGED) {
                if (callback != null) {
                    callback.hideSoftInput();
                }
                if (callback != null) {
                    callback.dismissDialog();
                }
            }
        }
    };

    InputLifecycleAdapter() {}

    /**
     * Registers with the application, so every activity's lifecycle arrives and onActivityStarted
     * filters by context. A BroadcastHub failure goes to AssertUtil.fail instead of propagating,
     * and the lifecycle and fold registrations stay in place.
     */
    void register2(Context context) {
        Foundation.getApplication().registerActivityLifecycleCallbacks(this);
        FoldScreenUtil.registerReceiver(context, screenReceiver);
        try {
            BroadcastHub.get(context).register(eventReceiver, BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE);
            BroadcastHub.get(context).register(eventReceiver, BroadcastEventId.ApplicationId.ON_SCREEN_SIZE_CHANGED);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Must be given the same context as register2 so the fold receiver is removed from where it
     * was added.
     */
    void unregister2(Context context) {
        Foundation.getApplication().unregisterActivityLifecycleCallbacks(this);
        FoldScreenUtil.unregisterReceiver(context, screenReceiver);
        try {
            BroadcastHub.get(context).unregister(eventReceiver, BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE);
            BroadcastHub.get(context).unregister(eventReceiver, BroadcastEventId.ApplicationId.ON_SCREEN_SIZE_CHANGED);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    public void init(Context context, DialogController2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // Only the activity equal to the stored context counts, so a non-activity context never
        // matches.
        if (context == activity && shouldDismissOnStop()) {
            if (callback != null) {
                callback.hideSoftInput();
            }
            if (callback != null) {
                callback.dismissDialog();
            }
        }
    }

    private boolean shouldDismissOnStop() {
        // Matching is by substring of the lowercased brand or model within the value, and "*"
        // matches every device. The value itself is not lowercased, so an entry "Abc" never
        // matches brand ABC, while "abc,xyz" does.
        String value = AguaEntry.getInstance().getDictValue("input_lifecycle", "dismiss_dialog_when_activity_stop", "lenovo");
        if (StringUtil.isEmpty(value)) {
            return false;
        }
        if (value.contains("*")) {
            return true;
        }
        String brand = Build.BRAND;
        if (StringUtil.isNotEmpty(brand) && value.contains(brand.toLowerCase())) {
            return true;
        }
        String model = Build.MODEL;
        if (StringUtil.isNotEmpty(model) && value.contains(model.toLowerCase())) {
            return true;
        }
        return false;
    }
}

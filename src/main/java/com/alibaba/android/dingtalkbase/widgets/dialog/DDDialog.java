/*
 * A Dialog base that shows only over an Activity accepted by AndTools.isActivitySafeForDialog.
 * While shown, it holds a fold-screen receiver and a DDDismissRequestContextLifeCycle, which can
 * close it through onDismissRequest(). Both dismiss() and onDismissRequest() unregister the
 * receiver and detach the lifecycle helper before the base dismissal.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/** 只封装了一些方法，其它还需要注意不能被泄漏、保证在Activity没有pause的时候show */
public class DDDialog extends Dialog implements DDDismissRequestContextLifeCycle.OnDismissImmeRequest {
    private BroadcastReceiver mBroadcastReceiver;

    public DDDialog(Context context) {
        super(context);
        // Field initializers run before this body whatever their position in the class, so the
        // null initializer of mContext below does not overwrite this value.
        mContext = context;
    }

    public DDDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * @param context 注意，这里需要传入acitivty的context
     */
    protected DDDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Created lazily on the first show and reused; each show calls start() again with the current
     * Activity.
     */
    private DDDismissRequestContextLifeCycle mLifeCycle = null;
    private Context mContext = null;

    @Override
    public void dismiss() {
        if (null != mBroadcastReceiver) {
            FoldScreenUtil.unregisterReceiver(mContext, mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (null != mLifeCycle) {
            mLifeCycle.remove();
        }
        
        super.dismiss();
    }

    public Context getDialogActivity() {
        return mContext;
    }

    @Override
    public final void onDismissRequest() {
        // Goes straight to Dialog.dismiss(), not through dismiss() above, so the receiver and
        // lifecycle cleanup is done here as well.
        if (null != mBroadcastReceiver) {
            FoldScreenUtil.unregisterReceiver(mContext, mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (null != mLifeCycle) {
            mLifeCycle.remove();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // A non-Activity context, or an Activity the check rejects, makes show() return silently
        // without showing anything or starting the lifecycle.
        if (!(mContext instanceof Activity) || !AndTools.isActivitySafeForDialog((Activity)mContext)) {
            return;
        }
        
        try {
            super.show();

            // Skips registration when a receiver is still held from an earlier show, so only one
            // is active.
            if (mBroadcastReceiver == null) {
                mBroadcastReceiver = FoldScreenUtil.registerReceiver(this);
            }
        } catch (Throwable e) {
            // Failures from showing or registering are reported through AssertUtil.fail instead of
            // being thrown to the caller.
            AssertUtil.fail(e);
        }

        if (null == mLifeCycle) {
            mLifeCycle = new DDDismissRequestContextLifeCycle();
        }
        mLifeCycle.start((Activity)mContext, this);
    }
}

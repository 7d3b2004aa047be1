/*
 * Style handler for the default comment input. It opens the keyboard, fills the bottom slot with a
 * DefaultCommentBar when there are quick comments or location input, and pads the bottom layer by
 * the keyboard height so the bar sits above the keyboard. As an app state listener registered in
 * the constructor behind a remote switch, it clears the bar's location when the app returns to the
 * foreground without location permission. It unregisters itself on destroy, or when the bar's
 * activity is no longer active.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.init;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.SoftInputAdapter;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.BaseInputDialogStyleHandler;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.InputDialogStyleExtBuilder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.ugc.utils.UgcEditorUtils;

public class DefaultCommentStyleHandler extends BaseInputDialogStyleHandler implements AppStateListener {
    private static transient IpChange $ipChange;
    private DefaultCommentBar commentBar;

    public DefaultCommentStyleHandler() {
        //定位降级开关
        boolean enableClearWhenCancelPermission = AguaEntry.getInstance().getDictValue("comment_location", "enable_clear_when_cancel_permission", true);
        //用户从权限管理界面取消权限后,清除数据,展开评论框时定位图标恢复灰色
        if (enableClearWhenCancelPermission) {
            AppLifeCycleMonitor.registerAppStateListener(this);
        }
    }

    @Override
    public void onEnterBackground() {
        if (AndroidInstantRuntime.support($ipChange, "93298")) {
            $ipChange.ipc$dispatch("93298", new Object[]{this});
        }
    }

    @Override
    public void onEnterForeground() {
        if (AndroidInstantRuntime.support($ipChange, "93299")) {
            $ipChange.ipc$dispatch("93299", new Object[]{this});
            return;
        }
        // The bar is created only in onHandleSwitchStyle, so foreground events before that do
        // nothing.
        if (commentBar == null) {
            return;
        }
        //防止应用界面销毁后未unregisterListener可能的操作
        if (!ContextUtils.isActivityActive(commentBar.getContext())) {
            AppLifeCycleMonitor.unregisterAppStateListener(this);
            return;
        }
        // The location is cleared only when the permission is now missing; otherwise it is kept.
        if (!CommentLocateHelper.hasLocationPermission()) {
            commentBar.clearLocationInfo();
        }
    }

    @Override
    public void onHandleDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "93300")) {
            $ipChange.ipc$dispatch("93300", new Object[]{this});
            return;
        }
        super.onHandleDestroy();
        AppLifeCycleMonitor.unregisterAppStateListener(this);
    }

    @Override
    public void onHandleSoftHeightChange(int keyboardHeight) {
        if (AndroidInstantRuntime.support($ipChange, "93301")) {
            $ipChange.ipc$dispatch("93301", new Object[]{this, keyboardHeight});
            return;
        }
        // Skips the update while the layer is detached.
        if (!mBottomExtLayer.isAttachedToWindow()) {
            return;
        }
        //这里需要高度跟随键盘
        ViewGroup.LayoutParams params = mBottomExtLayer.getLayoutParams();
        // Wrap-content height plus bottom padding equal to the keyboard height keeps the slot's
        // content just above the keyboard; for example, an 800px keyboard gives 800px of padding.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomExtLayer.setLayoutParams(params);
        mBottomExtLayer.setPadding(0, 0, 0, keyboardHeight);
    }

    @Override
    public void onHandleSwitchStyle(@NonNull InputCommentConfig data, @NonNull IInputDialogStyleHandlerCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "93302")) {
            $ipChange.ipc$dispatch("93302", new Object[]{this, data, callback});
            return;
        }
        // The slot is emptied first because the same bar instance is added again on later calls,
        // and a view can have only one parent.
        mBottomExtSlot.removeAllViews();
        UgcEditorUtils.showSoftInput(mEditText);
        //键盘已弹起时先同步一次高度
        if (SoftInputAdapter.getKeyboardHeight() > SoftInputAdapter.getKeyboardHeightThreshold(mContext)) {
            onHandleSoftHeightChange(SoftInputAdapter.getKeyboardHeight());
        }

        if (CollectionUtil.isEmpty(data.quickComments) && !data.inputLocationEnable) {
            mBottomExtTopDivider.setVisibility(View.GONE);
        } else {
            // The bar is built once, from the first config and callback, and reused afterwards;
            // later calls do not pass new data to it.
            if (commentBar == null) {
                commentBar = InputDialogStyleExtBuilder.buildDefaultCommentBar(data, mContext, callback);
            }
            mBottomExtTopDivider.setVisibility(View.VISIBLE);
            mBottomExtSlot.addView(commentBar);
        }
        //聚焦并将光标移到末尾
        if (mEditText != null) {
            mEditText.requestFocus();
            // Puts the cursor after any text already in the input.
            mEditText.setSelection(mEditText.getText().length());
        }
    }
}

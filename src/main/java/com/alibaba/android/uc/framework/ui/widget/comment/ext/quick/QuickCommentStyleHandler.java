/*
 * Switches the input dialog's bottom area to the quick-comment style. onHandleSwitchStyle clears
 * the slot, hides the keyboard and sizes the bottom layer through onHandleSoftHeightChange. It
 * then adds a QuickCommentPanel built from the config's phrases, using fields provided by
 * BaseInputDialogStyleHandler.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.quick;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.SoftInputAdapter;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.BaseInputDialogStyleHandler;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.InputDialogStyleExtBuilder;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.ugc.utils.UgcEditorUtils;

public class QuickCommentStyleHandler extends BaseInputDialogStyleHandler {

    @Override
    public void onHandleSoftHeightChange(int newHeight) {
        // Skipped while the layer is detached, since the layout params may not yet belong to a
        // parent.
        if (!mBottomExtLayer.isAttachedToWindow()) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mBottomExtLayer.getLayoutParams();
        // newHeight is ignored; the height comes from SoftInputAdapter.getKeyboardHeight, so the
        // call with 0 below still gives the layer a height.
        layoutParams.height = SoftInputAdapter.getKeyboardHeight();
        mBottomExtLayer.setPadding(0, 0, 0, 0);
        mBottomExtLayer.setLayoutParams(layoutParams);
    }

    @Override
    public void onHandleSwitchStyle(@NonNull InputCommentConfig inputCommentConfig, @NonNull IInputDialogStyleHandlerCallback callback) {
        // Removes the previous style's views so that panels do not stack up across repeated
        // switches.
        mBottomExtSlot.removeAllViews();
        UgcEditorUtils.hideSoftInput(mEditText);
        onHandleSoftHeightChange(0);
        mBottomExtTopDivider.setVisibility(View.VISIBLE);
        // When there are no quick comments, the slot stays empty but the divider is still shown.
        if (!CollectionUtil.isEmpty(inputCommentConfig.quickComments)) {
            View quickCommentPanel = InputDialogStyleExtBuilder.buildQuickCommentPanel(inputCommentConfig.quickComments, mContext, callback);
            mBottomExtSlot.addView(quickCommentPanel);
        }
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }
}

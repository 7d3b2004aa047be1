/*
 * Fills the dialog's inherited bottom extension slot with an emotion panel when the user switches
 * to the emotion style. onHandleSwitchStyle hides the soft keyboard and resizes the bottom layer
 * through onHandleSoftHeightChange. It then adds a panel that is built once per handler and reused
 * on later switches, and finally clears focus from the edit text.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.uc.framework.ui.widget.comment.SoftInputAdapter;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.BaseInputDialogStyleHandler;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.InputDialogStyleExtBuilder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.utils.UgcEditorUtils;

/**
 * 表情评论输入面板处理.
 */
public class EmotionCommentStyleHandler extends BaseInputDialogStyleHandler {
    private static transient IpChange $ipChange;
    /**
     * Built lazily on the first switch that has non-empty emotion resources and kept afterwards,
     * so later changes to config.emotionResources do not rebuild it.
     */
    private EmotionCommentPanel emotionPanel;

    @Override
    public void onHandleSoftHeightChange(int height) {
        if (AndroidInstantRuntime.support($ipChange, "93160")) {
            $ipChange.ipc$dispatch("93160", new Object[]{this, height});
            return;
        }
        // The layout params are changed only while the layer is attached to a window.
        if (!mBottomExtLayer.isAttachedToWindow()) {
            return;
        }
        ViewGroup.LayoutParams lp = mBottomExtLayer.getLayoutParams();
        // The height argument is not used. The layer is sized to the stored keyboard height plus
        // 48dp; for example, 700px plus 144px at density 3 gives 844px.
        lp.height = SoftInputAdapter.getKeyboardHeight() + ResHelper.dpToPxI(48.0F);
        mBottomExtLayer.setPadding(0, 0, 0, 0);
        mBottomExtLayer.setLayoutParams(lp);
    }

    @Override
    public void onHandleSwitchStyle(@NonNull InputCommentConfig config, @NonNull IInputDialogStyleHandlerCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "93161")) {
            $ipChange.ipc$dispatch("93161", new Object[]{this, config, callback});
            return;
        }
        // Earlier slot content is removed first, so that only the emotion panel remains, or
        // nothing at all when the config has no emotion resources.
        mBottomExtSlot.removeAllViews();
        UgcEditorUtils.hideSoftInput(mEditText);
        onHandleSoftHeightChange(0);
        mBottomExtTopDivider.setVisibility(View.VISIBLE);
        if (!CollectionUtil.isEmpty(config.emotionResources)) {
            if (emotionPanel == null) {
                emotionPanel = InputDialogStyleExtBuilder.buildEmotionCommentPanel(config.emotionResources, mContext, callback);
            }
            mBottomExtSlot.addView(emotionPanel);
        }
        EditText editText = mEditText;
        if (editText != null) {
            editText.clearFocus();
        }
    }
}

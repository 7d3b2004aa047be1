/*
 * Configures the comment input dialog from a JSCommentInfo and supplies its default hint text.
 * buildCommentInputDialog shows or hides the character-count view and sets the maximum length.
 * setCommentInputDialogListener wraps the caller's view-state listener so that this configuration
 * runs when the dialog's view is created, before the event is passed on.
 */
package com.alibaba.android.uc.service.dataservice.comment.util;

import android.view.View;

import com.alibaba.android.uc.framework.ui.widget.comment.IInputDialog;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.JSCommentInfo;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommentInputDialogHelper {

    public static void buildCommentInputDialog(IInputDialog inputDialog, JSCommentInfo commentInfo) {
        // If the window or either view does not exist yet, the call does nothing and leaves the
        // dialog unchanged.
        if (inputDialog == null || inputDialog.getWindow() == null) {
            return;
        }
        View editText = inputDialog.getEditText();
        View inputNum = inputDialog.getInputNum();
        if (editText == null || inputNum == null) {
            return;
        }

        if (commentInfo != null) {
            inputNum.setVisibility(commentInfo.commentInputShow ? View.VISIBLE : View.GONE);
            // The limit string is parsed with 140 as the fallback value.
            inputDialog.setMaxNum(StringUtil.parseInt(commentInfo.commentInputLimit, 140));
        }
    }

    public static String getDefaultHintStr(int replyId) {
        // A replyId of 1 selects the UGC placeholder key and the first-comment string; every other
        // value uses the generic key. Each call passes a remote-config key together with a local
        // string resource.
        if (replyId == 1) {
            return AguaUtils.getCommentHint("ugc_comment_send_place_holder",
                    ResHelper.getString(R.string.st_feeds_comment_better_first_comment));
        }
        return AguaUtils.getCommentHint("comment_send_place_holder",
                ResHelper.getString(R.string.st_feeds_comment_better_first));
    }

    public static void setCommentInputDialogListener(IInputDialog inputDialog, CommentDataKey dataKey, IInputDialog.IViewStateListener viewStateListener) {
        if (inputDialog == null || dataKey == null) {
            return;
        }
        // This replaces any listener already set on the dialog. The caller's listener is called
        // after buildCommentInputDialog, so it sees the views already configured.
        inputDialog.setViewStateListener(new IInputDialog.IViewStateListener() {
            @Override
            public void onViewCreated(IInputDialog inputDialog) {
                buildCommentInputDialog(inputDialog, dataKey == null ? null : dataKey.getJSCommentInfo());
                if (viewStateListener != null) {
                    viewStateListener.onViewCreated(inputDialog);
                }
            }
        });
    }
}

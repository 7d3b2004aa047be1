/*
 * Holds the one CommentInputBean that the input dialog edits, creating an empty style-0 bean on
 * demand so that getCommentBean never returns null.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class InputDialogV2Model {
    private static transient IpChange $ipChange;
    private CommentInputBean commentBean;

    public InputDialogV2Model() {
        ensureCommentBean();
    }

    private void ensureCommentBean() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93087")) {
            ipChange.ipc$dispatch("93087", new Object[]{this});
            return;
        }
        // A new bean is created only when none is held, with style set to 0.
        if (this.commentBean == null) {
            this.commentBean = new CommentInputBean();
            this.commentBean.style = 0;
        }
    }

    @NonNull
    public CommentInputBean getCommentBean() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93088")) {
            return (CommentInputBean) ipChange.ipc$dispatch("93088", new Object[]{this});
        }
        // Recreating on read keeps the non-null contract even if the field was never filled.
        ensureCommentBean();
        return this.commentBean;
    }

    public void setCommentBean(CommentInputBean commentInputBean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93089")) {
            ipChange.ipc$dispatch("93089", new Object[]{this, commentInputBean});
        } else if (commentInputBean != null) {
            this.commentBean = commentInputBean;
        }
    }
}

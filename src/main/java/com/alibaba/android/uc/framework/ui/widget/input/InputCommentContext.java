/*
 * Host hooks for the comment input dialog: the starting text, hint and quick comments go in, while
 * hints, the dismissal text with a cancel flag, type switches and sends come out.
 */
package com.alibaba.android.uc.framework.ui.widget.input;

import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;

import java.util.List;

public interface InputCommentContext {

    String defaultHint();

    CommentInputBean defaultTextContent();

    List<QuickComment> getQuickComments();

    void showHint(String hint);

    void onDismiss(CommentInputBean content, boolean cancel);

    void onSwitchType(CommentInputBean defaultTextContent);

    void sendMessage(CommentInputBean textContent);
}

/*
 * Contract for a comment row: bind one STCommentInfo and receive an expanded or collapsed state.
 */
package com.alibaba.android.uc.business.personal.comment.holder;

import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;

public interface ISTPersonalCenterCommentItem {
    void onBindData(STCommentInfo commentInfo);

    void onExpandStatus(boolean expanded);
}

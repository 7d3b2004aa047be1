/*
 * Pages through comment history for a key: pageNo and pageSize select the slice, and results
 * arrive on the observer as STCommentInfo lists.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;

import java.util.List;

public interface IPersonalCenterCommentService {
    void queryCommentHistory(CommentDataKey key, int pageNo, int pageSize, ICommentObserver<List<STCommentInfo>> observer);
}

/*
 * Converts stored comment-history rows into STCommentInfo display objects, one at a time or as a
 * list. converterHistoryList loops over converterHistory, which fills the id block through
 * toCommentId and then picks message and parent fields by the history type. Null input never
 * yields null: a null list gives an empty list, and a null entry gives a blank STCommentInfo.
 */
package com.alibaba.android.uc.service.dataservice.comment.util;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentHistory;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentId;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class STCommentConverter {

    /**
     * When AndroidInstantRuntime.support accepts it for a method, that method's body is skipped
     * and the result of ipc$dispatch is returned instead.
     */
    private static transient IpChange $ipChange;

    /**
     * Builds the identifier triple: the article id becomes the item id, and the comment and reply
     * ids are each paired with their virtual counterparts; the caller must pass a non-null
     * history.
     */
    private static STCommentId toCommentId(CommentHistory commentHistory) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95181")) {
            return (STCommentId) ipChange.ipc$dispatch("95181", new Object[]{commentHistory});
        }
        STCommentId sTCommentId = new STCommentId();
        sTCommentId.setItemId(commentHistory.getArticleId());
        sTCommentId.setCommentId(commentHistory.getCommentId(), commentHistory.getVirtualCommentId());
        sTCommentId.setReplyId(commentHistory.getReplyId(), commentHistory.getVirtualReplyId());
        return sTCommentId;
    }

    public static STCommentInfo converterHistory(CommentHistory commentHistory) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95182")) {
            return (STCommentInfo) ipChange.ipc$dispatch("95182", new Object[]{commentHistory});
        }
        STCommentInfo sTCommentInfo = new STCommentInfo();
        // A null history yields an empty info object rather than null, so list conversion keeps
        // one entry per input.
        if (commentHistory == null) {
            return sTCommentInfo;
        }
        sTCommentInfo.setCommentId(toCommentId(commentHistory));
        sTCommentInfo.setUserName(commentHistory.getUserName());
        sTCommentInfo.setUserImage(commentHistory.getUserImage());
        sTCommentInfo.setLikeNum(commentHistory.getLike());
        sTCommentInfo.setType(commentHistory.getType());
        // Type 1 is a top-level comment whose own text is the message, with no parent set; types 2
        // and 3 are replies whose parent is the comment or an earlier reply respectively, and any
        // other type leaves message and parent unset.
        if (commentHistory.getType() == 1) {
            sTCommentInfo.setMessage(commentHistory.getCommentMessage());
        }
        if (commentHistory.getType() == 2) {
            sTCommentInfo.setMessage(commentHistory.getReplyMessage());
            sTCommentInfo.setParentMessage(commentHistory.getCommentMessage());
            sTCommentInfo.setParentName(commentHistory.getCommentUserName());
        }
        if (commentHistory.getType() == 3) {
            sTCommentInfo.setMessage(commentHistory.getReplyMessage());
            sTCommentInfo.setParentMessage(commentHistory.getParentReplyMessage());
            sTCommentInfo.setParentName(commentHistory.getParentReplyUserName());
        }
        sTCommentInfo.setCommentStatus(commentHistory.getCommentDeleteStatus());
        sTCommentInfo.setTitle(commentHistory.getArticleTitle());
        sTCommentInfo.setTitleUrl(commentHistory.getArticleUrl());
        sTCommentInfo.setCreateTime(commentHistory.getCreateTime());
        sTCommentInfo.setSource(commentHistory.getSource());
        sTCommentInfo.setStudyStyleId(commentHistory.getStudyId());
        return sTCommentInfo;
    }

    public static List<STCommentInfo> converterHistoryList(List<CommentHistory> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95183")) {
            return (List) ipChange.ipc$dispatch("95183", new Object[]{list});
        }
        // The result is a new list with the same size and order as the input.
        List<STCommentInfo> arrayList = new ArrayList<>();
        if (list == null) {
            return arrayList;
        }
        for (CommentHistory commentHistory : list) {
            arrayList.add(converterHistory(commentHistory));
        }
        return arrayList;
    }
}

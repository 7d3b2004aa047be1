/*
 * Converts parsed comment DTOs into CommentModel view objects. Page-level settings (comment max
 * lines, enabled flag) are first written onto each CommentDetail, then each detail is copied field
 * by field, and its replies become nested models marked not first, while top-level models are
 * marked first. Extra JSON strings are turned into maps, and a parse failure leaves extra unset.
 */
package com.alibaba.android.uc.service.dataservice.comment.util;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentDetail;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentPageInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentReplyDetail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentTranslation {

    /**
     * Mutates the passed CommentDetail objects before converting them; readOnly is the inverse of
     * isCmtEnabled, so a page with comments disabled makes every comment read-only. The comments
     * list must be non-null, or the loop throws.
     */
    public static List<CommentModel> transferComment(CommentPageInfo<CommentDetail> commentDetailMsPageInfo){
        List<CommentModel> commentList = new ArrayList<CommentModel>();
        for(CommentDetail commentDetail: commentDetailMsPageInfo.getComments()){
            commentDetail.setCommentMaxLines(commentDetailMsPageInfo.getCommentMaxLines());
            commentDetail.setReadOnly(!commentDetailMsPageInfo.isCmtEnabled());
            commentList.add(transferComment(commentDetail));
        }
        return commentList;
    }


    public static CommentModel transferCommentReply(CommentReplyDetail reply){
        CommentModel replyModel = new CommentModel();
        replyModel.setUserId(reply.getUserId());
        replyModel.setUserAvatar(reply.getUserImage());
        replyModel.setUserName(reply.getUserName());
        // The reply's id is stored in the model's commentId field, so reply models are addressed
        // through the same field as top-level comments.
        replyModel.setCommentId(reply.getReplyId());
        replyModel.setCreateTime(reply.getCreateTime());
        replyModel.setLike(reply.getLike());
        replyModel.setMessage(reply.getMessage());
        replyModel.setFirst(false);
        replyModel.setReplyMaxLines(reply.getReplyMaxLines());
        replyModel.setComplaintEnable(reply.isComplaintEnable());
        // A missing or malformed extra string is swallowed here, and the model keeps whatever
        // extra it had by default.
        try {
            replyModel.setExtra(CommentParser.parseMap(reply.getExtra()));
        } catch (Exception e) {
        }
        return replyModel;
    }

    public static CommentModel transferComment(CommentDetail commentDetail){
        CommentModel rotateCommentResult = new CommentModel();
        rotateCommentResult.setUserId(commentDetail.getUserId());
        rotateCommentResult.setUserAvatar(commentDetail.getUserImage());
        rotateCommentResult.setUserName(commentDetail.getUserName());
        rotateCommentResult.setCommentId(commentDetail.getCommentId());
        rotateCommentResult.setLike(commentDetail.getLike());
        rotateCommentResult.setMessage(commentDetail.getMessage());
        // The reply count is cast to int, so a value beyond the int range would wrap.
        rotateCommentResult.setMaxReplies((int) commentDetail.getReplyCount());
        rotateCommentResult.setCreateTime(commentDetail.getCreateTime());
        rotateCommentResult.setCommentMaxLines(commentDetail.getCommentMaxLines());
        rotateCommentResult.setReadOnly(commentDetail.isReadOnly());
        rotateCommentResult.setComplaintEnable(commentDetail.isComplaintEnable());
        try {
            rotateCommentResult.setExtra(CommentParser.parseMap(commentDetail.getExtra()));
        } catch (Exception e) {
        }
        // commentReplies is set only when there are replies; otherwise the model keeps its default
        // for that field.
        if(!CollectionUtil.isEmpty(commentDetail.getReplies())){
            List<CommentModel> subList = new ArrayList<CommentModel>();
            for(CommentReplyDetail reply: commentDetail.getReplies()){
                subList.add(transferCommentReply(reply));
            }
            rotateCommentResult.setCommentReplies(subList);
        }
        rotateCommentResult.setFirst(true);
        return rotateCommentResult;
    }
}

/*
 * Keeps unsent comment drafts in memory, keyed by article, comment and reply id, so an input box
 * can restore what the user typed. Drafts live in a ConcurrentHashMap for the life of this object.
 * Removing a draft also asks UgcCommentInputModel to clear the picture file cache under that
 * draft's picturesBaseDir.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.business.comment.ugc.UgcCommentInputModel;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 纪录评论输入框中的数据，保留用户输入
 */
public class CommentInputRecordDataServiceImpl implements ICommentInputRecordDataService {

    /**
     * Map key with value equality over all three ids. Any of them may be null, for example the
     * reply id of a draft written on a comment rather than a reply.
     */
    public static class InputRecordkey {
        String articleId;
        String commentId;
        String replyId;

        private InputRecordkey() {
        }

        static InputRecordkey newKey(String article, String comment, String reply) {
            InputRecordkey key = new InputRecordkey();
            key.articleId = article;
            key.commentId = comment;
            key.replyId = reply;
            return key;
        }

        /**
         * Only for transient get/remove lookups. Each call returns a new key, so concurrent
         * lookups do not interfere.
         */
        static InputRecordkey lookupKey(String article, String comment, String reply) {
            InputRecordkey key = new InputRecordkey();
            key.articleId = article;
            key.commentId = comment;
            key.replyId = reply;
            return key;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof InputRecordkey) {
                InputRecordkey that = (InputRecordkey) o;
                return (that == this) || (StringUtil.equals(that.articleId, articleId) && StringUtil.equals(that.commentId, commentId) && StringUtil.equals(that.replyId, replyId));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Joining with "|" means ("a", null, null) hashes from "a|null|null". Ids that produce
            // the same joined string, such as ("a|b", "c") and ("a", "b|c"), still differ under
            // equals, which compares each field.
            return (articleId + "|" + commentId + "|" + replyId).hashCode();
        }
    }

    public CommentInputRecordDataServiceImpl() {
    }

    /**
     * All three methods share this map; the concurrent map lets drafts be read and written from
     * different threads without extra locking.
     */
    private Map<InputRecordkey, CommentInputBean> records = new ConcurrentHashMap<>();

    @Override
    public CommentInputBean getRecord(String articleId, String commentId, String replyId) {
        InputRecordkey key = InputRecordkey.lookupKey(articleId, commentId, replyId);
        return records.get(key);
    }

    @Override
    public void upsertRecord(String articleId, String commentId, String replyId, CommentInputBean bean) {
        // A fresh key is needed here because the map keeps it. It must not be mutated after
        // it is stored.
        InputRecordkey key = InputRecordkey.newKey(articleId, commentId, replyId);
        // A draft already stored under the same three ids is replaced.
        records.put(key, bean);
    }

    @Override
    public void removeRecord(String articleId, String commentId, String replyId) {
        InputRecordkey key = InputRecordkey.lookupKey(articleId, commentId, replyId);
        final CommentInputBean bean = records.remove(key);
        // Called even when no draft existed; in that case null is passed as the directory.
        UgcCommentInputModel.clearFileCache(bean == null ? null : bean.picturesBaseDir);
    }
}

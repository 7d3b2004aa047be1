/*
 * Keeps one comment handler per CommentDataKey and fans changes out between them, so top-level
 * lists and reply detail views of the same article stay in step. Keys marked as a first list get a
 * CommentListHandler; all others get a CommentDetailHandler. The notify methods apply an add,
 * reply, applaud, delete or update to the key's own handler, then push deep clones of the changed
 * model to related handlers. Those are either handlers keyed on the same article and comment id,
 * or the article's first-list handlers. Handlers are created lazily by queries and observer
 * registration and stay until removeCache.
 */
package com.alibaba.android.uc.service.dataservice.comment.cache;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.handler.AbstractCommentHandler;
import com.alibaba.android.uc.service.dataservice.comment.handler.CommentDetailHandler;
import com.alibaba.android.uc.service.dataservice.comment.handler.CommentListHandler;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CommentLocalCache {

    public static final int PAGE_SIZE = 25;

    /**
     * Concurrent map, so keys can be iterated while other handlers are added; CommentDataKey
     * equality decides which requests share a handler.
     */
    private Map<CommentDataKey, AbstractCommentHandler> handlers = new ConcurrentHashMap<>();

    private AbstractCommentHandler createHandler(CommentDataKey key) {
        if (key.isFirstList()) {
            return new CommentListHandler(key);
        } else {
            return new CommentDetailHandler(key);
        }
    }

    /**
     * Check-then-put: a key already in the map reuses its handler, otherwise createHandler builds
     * one and it is stored.
     */
    private AbstractCommentHandler getOrCreateHandler(CommentDataKey key) {
        AbstractCommentHandler handler;
        if (!handlers.containsKey(key)) {
            handler = createHandler(key);
            handlers.put(key, handler);
        } else {
            handler = handlers.get(key);
        }
        return handler;
    }

    /**
     * Collects handlers whose key has both the given article id and comment id, that is, views
     * showing that comment; returns an empty list when none match.
     */
    private List<AbstractCommentHandler> findHandlersForComment(String articleId, String commentId) {
        List<AbstractCommentHandler> list = new ArrayList<>();

        Set<CommentDataKey> commentDataKeys = handlers.keySet();
        for (CommentDataKey commentDataKey : commentDataKeys) {
            if (StringUtil.equals(commentDataKey.getArticleId(), articleId) &&
                StringUtil.equals(commentDataKey.getCommentId(), commentId)) {
                AbstractCommentHandler handler = handlers.get(commentDataKey);
                list.add(handler);
            }
        }
        return list;
    }

    /**
     * 返回该文章下没有评论ID的（一级列表）handler
     */
    private List<AbstractCommentHandler> findHandlersForArticle(String articleId) {
        List<AbstractCommentHandler> list = new ArrayList<>();

        Set<CommentDataKey> commentDataKeys = handlers.keySet();
        for (CommentDataKey commentDataKey : commentDataKeys) {
            if (StringUtil.equals(commentDataKey.getArticleId(), articleId) &&
                StringUtil.isEmpty(commentDataKey.getCommentId())) {
                AbstractCommentHandler handler = handlers.get(commentDataKey);
                list.add(handler);
            }
        }
        return list;
    }

    /**
     * Ensures a handler exists, then adds the comment only to this key's handler; no other handler
     * is told.
     */
    public void notifyAddComment(CommentDataKey dataKey, CommentModel addModel) {
        getOrCreateHandler(dataKey);
        AbstractCommentHandler handler = handlers.get(dataKey);
        if (handler != null) {
            handler.addComment(dataKey, addModel);
        }
    }

    public void notifyAddReply(CommentDataKey dataKey, CommentModel topComment, CommentModel reply) {
        getOrCreateHandler(dataKey);
        AbstractCommentHandler handler = handlers.get(dataKey);

        // Reply posted from a top-level list: the list handler gets an updated copy of the top
        // comment with the reply appended, and each handler keyed on that comment gets its own
        // clone of the reply.
        if (dataKey.isFirstList()) {
            // Cloned so that appending the reply leaves the caller's topComment unchanged.
            CommentModel cloneComment = topComment.deepClone();
            cloneComment.add(reply);

            handler.updateComment(dataKey, cloneComment);

            List<AbstractCommentHandler> listHandlers = findHandlersForComment(dataKey.getArticleId(), cloneComment.getCommentId());
            for (AbstractCommentHandler abstractCommentHandler : listHandlers) {
                abstractCommentHandler.addComment(abstractCommentHandler.getCommentDataKey(), reply.deepClone());
            }

        } else {
            // Reply posted from a detail view: the detail handler adds it and returns the model to
            // push up to the lists.
            CommentModel notifyModel = handler.addComment(dataKey, reply);
            // Null while the detail handler holds no root yet; the first lists are left as they are.
            if (notifyModel == null) {
                return;
            }

            // Each first-list handler of the article receives its own clone of that model.
            List<AbstractCommentHandler> listHandlers = findHandlersForArticle(dataKey.getArticleId());
            for (AbstractCommentHandler abstractCommentHandler : listHandlers) {
                abstractCommentHandler.updateComment(abstractCommentHandler.getCommentDataKey(), notifyModel.deepClone());
            }

        }
    }

    public void notifyApplaudStatus(CommentDataKey dataKey, CommentModel model) {
        // Works on a clone, so the caller's model keeps its original like count.
        CommentModel deepClone = model.deepClone();
        if (deepClone == null) {
            AssertUtil.fail("notifyApplaudStatus with commentModel null!");
            return;
        }
        // The clicked flag is read as the new state: liked adds one, unliked removes one. For
        // example, a count of 10 becomes 11 when clicked and 9 when not.
        if (deepClone.isClickedLike()) {
            deepClone.setLike(deepClone.getLike() + 1);
        } else {
            deepClone.setLike(deepClone.getLike() - 1);
        }
        AbstractCommentHandler handler = handlers.get(dataKey);
        handler.updateComment(dataKey, deepClone);

        // A top-level comment liked from a detail view is also updated in each first list of the
        // article; a reply's new count stays in the detail view.
        if (!dataKey.isFirstList() && deepClone.isFirst()) {
            List<AbstractCommentHandler> handlerList = findHandlersForArticle(dataKey.getArticleId());
            for (AbstractCommentHandler abstractCommentHandler : handlerList) {
                abstractCommentHandler.updateComment(abstractCommentHandler.getCommentDataKey(),
                    deepClone.deepClone());
            }
        }
    }


    public void notifyDeleteComment(CommentDataKey dataKey, CommentModel deleteModel) {
        // Deleting under a key with no handler does nothing.
        AbstractCommentHandler handler = handlers.get(dataKey);
        if (handler == null) {
            return;
        }
        CommentModel notifyModel = handler.deleteComment(dataKey, deleteModel);

        // Only deletes from a detail view propagate, and only when the handler returns a model;
        // each first list then receives a separate clone.
        if (!dataKey.isFirstList() && notifyModel != null) {
            List<AbstractCommentHandler> handlerList = findHandlersForArticle(dataKey.getArticleId());
            for (AbstractCommentHandler abstractCommentHandler : handlerList) {
                abstractCommentHandler.updateComment(abstractCommentHandler.getCommentDataKey(),
                    notifyModel.deepClone());
            }
        }
    }

    public List<CommentModel> notifyQueryComment(CommentDataKey dataKey, int type, String attachMessage, List<CommentModel> repeatList) {
        getOrCreateHandler(dataKey);
        AbstractCommentHandler handler = handlers.get(dataKey);

        // Only list handlers answer page queries; a detail key yields null, though a handler is
        // still created for it.
        if (handler instanceof CommentListHandler) {
            return ((CommentListHandler)handler).queryCommentPage(dataKey, type, attachMessage, repeatList);
        } else {
            return null;
        }
    }


    public List<CommentModel> notifyQueryReplies(CommentDataKey dataKey, int type, String commentId, CommentModel replies) {
        getOrCreateHandler(dataKey);
        AbstractCommentHandler handler = handlers.get(dataKey);

        // Mirror of notifyQueryComment: only detail handlers answer, so a first-list key yields
        // null.
        if (handler instanceof CommentDetailHandler) {
            return ((CommentDetailHandler)handler).queryCommentPage(dataKey, type, commentId, replies);
        } else {
            return null;
        }
    }


    /**
     * Updates only the article's first-list handlers, passing the same updateComment instance to
     * each without cloning; the key's own comment id is not used.
     */
    public void notifyUpdateComment(CommentDataKey dataKey, final CommentModel updateComment) {
        List<AbstractCommentHandler> handlers = findHandlersForArticle(dataKey.getArticleId());
        for (AbstractCommentHandler handler : handlers) {
            handler.updateComment(handler.getCommentDataKey(), updateComment);
        }
    }

    public CommentModel queryCommentModel(CommentDataKey mDataKey) {
        // Both ids must be present, since only detail keys carry a comment id.
        if (mDataKey == null
            || StringUtil.isEmpty(mDataKey.getCommentId())
            || StringUtil.isEmpty(mDataKey.getArticleId())) {
            return null;
        }

        // Plain lookup: unlike the query methods this never creates a handler, so an unseen key
        // returns null.
        AbstractCommentHandler handler = handlers.get(mDataKey);

        if (handler instanceof CommentDetailHandler) {
            return ((CommentDetailHandler)handler).getCommentModel(mDataKey);
        }
        return null;
    }

    /**
     * 如果没有找到，则创建并且返回一个Handler
     */
    @NonNull
    public AbstractCommentHandler queryHandler(CommentDataKey dataKey) {
        getOrCreateHandler(dataKey);
        return handlers.get(dataKey);
    }

    public void registerAddObserver(CommentDataKey dataKey, ICommentObserver<CommentModel> observer) {
        // Registration creates the handler if needed, so observers can attach before any data for
        // the key arrives.
        getOrCreateHandler(dataKey).registerAddObservers(dataKey, observer);
    }

    public void registerDeleteObserver(CommentDataKey dataKey, ICommentObserver<CommentModel> observer) {
        getOrCreateHandler(dataKey).registerDeleteObservers(dataKey, observer);
    }

    public void registerUpdateObserver(CommentDataKey dataKey, ICommentObserver<CommentModel> observer) {
        getOrCreateHandler(dataKey).registerUpdateObservers(dataKey, observer);
    }

    public void removeCache(CommentDataKey commentDataKey) {
        // Drops the key's handler; any later call that creates handlers starts over with a new
        // one.
        handlers.remove(commentDataKey);
    }


    public void unregisterAddObserver(CommentDataKey dataKey, ICommentObserver<CommentModel> observer) {
        // Unregistering never creates a handler; an unknown key is a no-op.
        AbstractCommentHandler handler = handlers.get(dataKey);
        if (handler != null) {
            handler.unregisterAddObservers(dataKey, observer);
        }
    }

    public void unregisterDeleteObserver(CommentDataKey dataKey, ICommentObserver<CommentModel> observer) {
        AbstractCommentHandler handler = handlers.get(dataKey);
        if (handler != null) {
            handler.unregisterDeleteObservers(dataKey, observer);
        }
    }

    public void unregisterUpdateObserver(CommentDataKey dataKey, ICommentObserver<CommentModel> observer) {
        AbstractCommentHandler handler = handlers.get(dataKey);
        if (handler != null) {
            handler.unregisterUpdateObservers(dataKey, observer);
        }
    }
}

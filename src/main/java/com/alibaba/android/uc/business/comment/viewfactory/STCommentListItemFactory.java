/*
 * Builds one comment list row view from its item type, then passes the model type to any view that
 * implements ICommentModelType. Normal and header-detail rows both become CommentListItem. The two
 * divider types share ReplyDividerListItem and differ only in its boolean flag.
 */
package com.alibaba.android.uc.business.comment.viewfactory;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.business.comment.commentlist.item.CommentListItem;
import com.alibaba.android.uc.business.comment.commentlist.item.EmptyDataListItem;
import com.alibaba.android.uc.business.comment.commentlist.item.ICommentModelType;
import com.alibaba.android.uc.business.comment.commentlist.item.ReplyDividerListItem;
import com.alibaba.android.uc.business.comment.commentlist.item.TailListItem;
import com.alibaba.android.uc.business.comment.commentlist.item.TitleListItem;
import com.alibaba.android.uc.business.comment.util.CommentItemTypeConstant;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class STCommentListItemFactory {
    /**
     * itemType is expected to be a CommentItemTypeConstant value. Every row class except the
     * divider gets the observer.
     */
    public static View create(int itemType , int itemModelType, Context context, IObserver observer) {
        View view;

        if(itemType == CommentItemTypeConstant.COMMENT_ITEM_NORMAL){
            view = new CommentListItem(context, observer);
        }else if (itemType == CommentItemTypeConstant.COMMENT_ITEM_LONG_DIVIDER) {
            // The flag is true for LONG_DIVIDER and false for SHORT_DIVIDER on the next branch.
            view = new ReplyDividerListItem(context, true);
        }else if (itemType == CommentItemTypeConstant.COMMENT_ITEM_SHORT_DIVIDER) {
            view = new ReplyDividerListItem(context, false);
        }else if (itemType == CommentItemTypeConstant.COMMENT_ITEM_HEADER_COMMENT) {
            view = new TitleListItem(context, observer);
        }else if (itemType == CommentItemTypeConstant.COMMENT_ITEM_HEADER_DETAIL) {
            view = new CommentListItem(context, observer);
        }else if (itemType == CommentItemTypeConstant.COMMENT_ITEM_TAIL_EMPTY) {
            view = new EmptyDataListItem(context, observer);
        }else if (itemType == CommentItemTypeConstant.COMMENT_ITEM_TAIL_END) {
            view = new TailListItem(context, observer);
        }else{
            // Any other type calls AssertUtil.fail. If that call returns, a blank View is used, so
            // the method still hands back a non-null view.
            AssertUtil.fail();
            view = new View(context);
        }

        // Runs after the branch, so every row class that implements ICommentModelType gets the
        // model type. The blank fallback View does not.
        if ( view instanceof  ICommentModelType) {
            ((ICommentModelType)view).setModelType(itemModelType);
        }

        return view;
    }
}

/*
 * Creates either the comment list view or the comment detail window, chosen by the requested
 * class. Each one is wired to a new presenter built from the observer and bundle. Presenter and
 * view are linked both ways, and force-dark handling is switched off for the view through
 * STFeedsUtils before it is returned.
 */
package com.alibaba.android.uc.business.comment.viewfactory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.comment.commentdetail.CommentDetailPresenter;
import com.alibaba.android.uc.business.comment.commentdetail.CommentDetailWindow;
import com.alibaba.android.uc.business.comment.commentdetail.ICommentDetailContract;
import com.alibaba.android.uc.business.comment.commentlist.CommentListPresenter;
import com.alibaba.android.uc.business.comment.commentlist.CommentListView;
import com.alibaba.android.uc.business.comment.commentlist.ICommentListContract;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.alibaba.android.uc.framework.core.mvp.STViewFactoryWrapper;
import com.calteno.open.foundation.utils.event.IObserver;

public class STCommentViewFactory extends STViewFactoryWrapper {
    /**
     * Returns null when context is null or clazz is neither contract type. The match uses exact
     * class equality, so a subclass or a concrete view class also yields null.
     */
    @Override
    public <T extends ISTView> T create(Context context, Class<T> clazz, IObserver observer, @NonNull Bundle bundle) {
        ISTView view = null;
        if (context != null) {
            if (ICommentListContract.AbstractCommentListView.class.equals(clazz)) {
                ICommentListContract.AbstractCommentListPresenter presenter = new CommentListPresenter(observer, bundle);
                CommentListView commentListView = new CommentListView(context, observer);
                // Links the pair in both directions, so the presenter holds the view and the view
                // holds the presenter.
                presenter.setView(commentListView);
                commentListView.setPresenter(presenter);
                STFeedsUtils.ignoreItemViewForceDark(commentListView);
                view = commentListView;
            } else if (ICommentDetailContract.AbstractCommentDetailWindow.class.equals(clazz)) {

                // The detail branch casts context to Activity, so a context that is not an
                // Activity throws ClassCastException here.
                STActivityContext activityContext = STAppContext.instance().getActivityContext((Activity)context);

                ICommentDetailContract.AbstractCommentDetailPresenter presenter = new CommentDetailPresenter(observer, bundle);
                // The presenter gets its activity context before it is linked to the window.
                presenter.setActivityContext(activityContext);

                ICommentDetailContract.AbstractCommentDetailWindow commentDetailWindow = new CommentDetailWindow(context, observer);
                presenter.setView(commentDetailWindow);
                commentDetailWindow.setPresenter(presenter);
                STFeedsUtils.ignoreItemViewForceDark(commentDetailWindow);

                view = commentDetailWindow;
            }
        }
        // Unchecked cast to the caller's type, and a null view passes through unchanged.
        return (T) view;
    }
}

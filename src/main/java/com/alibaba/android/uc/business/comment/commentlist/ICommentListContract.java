/*
 * Defines the paired view and presenter of a comment list. The view is a RecyclerView that passes
 * events to its presenter, which passes them to the parent observer given at construction. Each
 * link answers false when the next one is missing. Loading starts from the view: the first
 * listCommentInfo call waits until both setPresenter and setCommentDataKey have run, in either
 * order. Detaching the view closes the presenter's window, load-more requests go straight to the
 * presenter, and setView and setPresenter each wire only their own side.
 */
package com.alibaba.android.uc.business.comment.commentlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.framework.core.mvp.ISTPresenter;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.view.IDetailListView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;

public interface ICommentListContract {

    /**
     * onDetachedFromWindow and requestLoadMore call the presenter without a null check, so
     * setPresenter must run before the view can be detached or asked to load more.
     */
    public abstract static class AbstractCommentListView extends RecyclerView implements ISTView<AbstractCommentListPresenter>, IDetailListView, IObserver, IProcessor {
        private static transient IpChange $ipChange;

        protected CommentDataKey mCommentDataKey;
        protected AbstractCommentListPresenter mCommentListPresenter;
        protected CommentModel mCommentModel;
        protected IObserver mParentObserver;
        private int pendingRequests;

        public AbstractCommentListView(Context context, IObserver parentObserver) {
            super(context);
            this.mParentObserver = null;
            this.mCommentListPresenter = null;
            // Start value 2: setPresenter brings it to 1, and setCommentDataKey brings it to 0 and
            // loads, in either order. Two data-key calls before setPresenter also reach 0, and the
            // load then waits for the presenter.
            this.pendingRequests = 2;
            this.mCommentDataKey = null;
            this.mCommentModel = null;
            this.mParentObserver = parentObserver;
        }

        // Loads the comments once both the presenter and the data key have been set.
        private void loadIfReady() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79100")) {
                ipChange.ipc$dispatch("79100", new Object[]{this});
                return;
            }
            // Decremented on every call and never reset. After the first load, each further
            // setPresenter or setCommentDataKey call loads again with the current key and model.
            --this.pendingRequests;
            if (this.pendingRequests <= 0 && this.mCommentListPresenter != null) {
                // mCommentModel may be null here, and the one-argument setCommentDataKey keeps
                // whatever model an earlier call stored.
                this.mCommentListPresenter.listCommentInfo(this.mCommentDataKey, this.mCommentModel);
            }
        }

        public boolean handleEvent(int eventId, EventParams params, EventParams extraParams) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79087")) {
                return (boolean) ipChange.ipc$dispatch("79087", new Object[]{this, Integer.valueOf(eventId), params, extraParams});
            } else {
                // Without a presenter the event is reported as unhandled.
                return this.mCommentListPresenter != null ? this.mCommentListPresenter.handleEvent(eventId, params, extraParams) : false;

            }
        }

        protected void onDetachedFromWindow() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79090")) {
                ipChange.ipc$dispatch("79090", new Object[]{this});
                return;
            }
            super.onDetachedFromWindow();
            // Ends the presenter's window when the list leaves the window; this needs the
            // presenter to be set.
            this.mCommentListPresenter.closeWindow();
        }

        public void onWebSourceChange(WebSource webSource) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79091")) {
                ipChange.ipc$dispatch("79091", new Object[]{this, webSource});
                return;
            }
        }

        public void requestLoadMore() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79094")) {
                ipChange.ipc$dispatch("79094", new Object[]{this});
                return;
            }
            this.mCommentListPresenter.requestLoadMore();
        }

        public abstract void setBackground(boolean enable, @ColorInt int color);

        public void setCommentDataKey(CommentDataKey commentDataKey) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79095")) {
                ipChange.ipc$dispatch("79095", new Object[]{this, commentDataKey});
                return;
            }
            // The view is made visible before the load check, whether or not the presenter is
            // ready.
            this.setVisibility(View.VISIBLE);
            this.mCommentDataKey = commentDataKey;
            this.loadIfReady();
        }

        /**
         * Also stores the model that listCommentInfo receives along with the key.
         */
        public void setCommentDataKey(CommentDataKey commentDataKey, CommentModel commentModel) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79097")) {
                ipChange.ipc$dispatch("79097", new Object[]{this, commentDataKey, commentModel});
                return;
            }
            this.setVisibility(View.VISIBLE);
            this.mCommentDataKey = commentDataKey;
            this.mCommentModel = commentModel;
            this.loadIfReady();
        }

        public void setPresenter(AbstractCommentListPresenter presenter) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79098")) {
                ipChange.ipc$dispatch("79098", new Object[]{this, presenter});
                return;
            }
            this.mCommentListPresenter = presenter;
            this.loadIfReady();
        }

        public abstract void showDeleteConfirm(CommentModel commentModel);

        public abstract void showInputDialog(CommentModel commentModel);
    }

    public abstract static class AbstractCommentListPresenter implements ISTPresenter, IObserver, IProcessor {
        private static transient IpChange $ipChange;

        protected AbstractCommentListView mCommentListView;
        protected IObserver mParentObserver;

        public AbstractCommentListPresenter(IObserver parentObserver) {
            this.mParentObserver = null;
            this.mCommentListView = null;
            this.mParentObserver = parentObserver;
        }

        public abstract void addToCommentDetailListener(ICommentListContract.ICommentOperateListener listener);

        public abstract void closeWindow();

        public abstract void doDeleteAction(CommentModel commentModel);

        public boolean handleEvent(int eventId, EventParams params, EventParams extraParams) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79076")) {
                return (boolean) ipChange.ipc$dispatch("79076", new Object[]{this, Integer.valueOf(eventId), params, extraParams});
            }
            // Last link of the event chain: forwards the event to the parent observer, or reports
            // false when there is none.
            return this.mParentObserver != null ? this.mParentObserver.handleEvent(eventId, params, extraParams) : false;
        }

        public abstract void listCommentInfo(CommentDataKey commentDataKey, CommentModel commentModel);

        public abstract void onArticleItemSync(WebSource webSource);

        public abstract void openCommentDetailWindow(String commentId, String articleId);

        public abstract void processFontSizeChange();

        public abstract void requestLoadMore();

        public abstract void sendMessage(CommentInputBean inputBean, CommentModel commentModel);

        /**
         * Stores the view only. It does not call the view's setPresenter, so the view's first load
         * still waits for that separate call.
         */
        public void setView(AbstractCommentListView view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79079")) {
                ipChange.ipc$dispatch("79079", new Object[]{this, view});
                return;
            }
            this.mCommentListView = view;
        }

        public abstract void showCommentHeader(boolean show);
    }

    public interface ICommentOperateListener {
        void onClickToComment(CommentModel commentModel);
    }
}

package com.alibaba.android.uc.business.comment.commentdetail;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.core.mvp.ISTPresenter;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;

/**
 * The comment detail page: one comment with its replies, shown in a window of its own. The
 * window hands every event it gets from its list to the presenter, which handles the input
 * events and passes all events on to the observer that opened the page.
 */
public interface ICommentDetailContract {

    abstract class AbstractCommentDetailWindow extends AbsWindow implements ISTView<AbstractCommentDetailPresenter>, IObserver {
        protected AbstractCommentDetailPresenter mPresenter;
        protected IObserver mParentObserver;

        public AbstractCommentDetailWindow(Context context, IObserver parentObserver) {
            super(context);
            this.mParentObserver = parentObserver;
        }

        /** The presenter also becomes the window's callbacks (back, exit, state changes). */
        @Override
        public void setPresenter(AbstractCommentDetailPresenter presenter) {
            this.mPresenter = presenter;
            setWindowCallBacks(presenter);
        }

        public AbstractCommentDetailPresenter getPresenter() {
            return mPresenter;
        }

        /** Shows the comment under key; model is the comment as the opening list had it. */
        public abstract void setCommentDataKey(CommentDataKey key, CommentModel model);

        @Override
        public boolean handleEvent(int eventCode, EventParams args, EventParams result) {
            if (mPresenter != null) {
                return mPresenter.handleEvent(eventCode, args, result);
            }
            return mParentObserver != null && mParentObserver.handleEvent(eventCode, args, result);
        }
    }

    abstract class AbstractCommentDetailPresenter implements ISTPresenter, WindowCallback, IObserver, IProcessor {
        protected IObserver mParentObserver;

        public AbstractCommentDetailPresenter(IObserver parentObserver) {
            this.mParentObserver = parentObserver;
        }

        /** Whether replies may carry pictures. */
        public abstract boolean commentImgEnable();

        /** The bundle the page was opened with. */
        public abstract Bundle getExtraBundle();

        public abstract void setActivityContext(STActivityContext activityContext);

        public abstract void setCommentDataKey(CommentDataKey commentDataKey);

        public abstract void setView(AbstractCommentDetailWindow window);

        /** Passes the event on to the observer that opened the page. */
        @Override
        public boolean handleEvent(int eventCode, EventParams args, EventParams result) {
            return mParentObserver != null && mParentObserver.handleEvent(eventCode, args, result);
        }
    }
}

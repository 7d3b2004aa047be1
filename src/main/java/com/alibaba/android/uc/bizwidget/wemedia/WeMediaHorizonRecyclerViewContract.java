package com.alibaba.android.uc.bizwidget.wemedia;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.uc.framework.core.mvp.ISTPresenter;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.List;

/**
 * A horizontal list of we-media authors (in feed cards and on an author's page) and the presenter
 * that handles its events: follow, open an author, click statistics.
 */
public interface WeMediaHorizonRecyclerViewContract {

    interface IWeMediaHorizonRecyclerView extends ISTView<IWeMediaHorizonPresenter> {
        /** Shows the authors; header is the card item they came with. */
        void bind(ArticleItem header, List<WeMediaAuthor> authors);

        void unbind();

        /** The list came on screen: its items start listening for follow changes. */
        void attach();

        void detach();

        /** Whether the list, rather than its parent, should take this touch. */
        boolean determineTouchEventPriority(MotionEvent event);

        View getView();
    }

    interface IWeMediaHorizonPresenter extends ISTPresenter, IObserver {
    }
}

package com.alibaba.android.uc.business.playlist;

import android.content.Context;

import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.bean.PlayListFirstPageResponseWrapper;

import java.util.Map;

/**
 * Contract between the playlist window and its presenter.
 */
public interface PlayListWindowContract {

    interface IPlayListWindowPresenter {
        /** Binds the window; the presenter becomes its window callback. */
        void bindView(AbstractPlayListWindow playListWindow);

        /** Requests the playlist's first page (title, tabs); the result goes to setPlayListData. */
        void getPlayListFirstPage(String id, Map<String, String> extraParams);

        /** Title of the article the playlist was opened from, used by the play stats. */
        void setArticleTitle(String articleTitle);
    }

    abstract class AbstractPlayListWindow extends AbsWindow {

        public AbstractPlayListWindow(Context context, WindowCallback callback) {
            super(context, callback);
        }

        public abstract void setPlayListData(PlayListFirstPageResponseWrapper data);

        public abstract void onWindowFirstPushIn();

        public abstract void onWindowAttach();

        public abstract void onWindowDetach();
    }
}

package com.alibaba.android.uc.business.bailing.anthology;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.dataitem.SubsetTab;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MVP contract of the anthology (episode collection) page: the main widget is the view, the
 * presenter drives loads through the model.
 */
public interface ImmersiveEpisodeAnthologyContract {

    interface IView<P> {
        void setPresenter(P presenter);

        void showBriefInfo(@NonNull EpisodeAnthologyBriefItem item);

        void showCombinedData(@NonNull List<EpisodeAnthologyVideoItem> combine);

        /** 0 loading, 1 empty, 2 error, 3 offline, 4 content. */
        void switchContentState(int state);

        /** 0 loading, 1 empty, 2 error, 3 offline, other values show the content. */
        void switchPageState(int state);

        void syncReadStatus();

        void updateRedirectionDataInfo();
    }

    interface IModel {
        EpisodeAnthologyBriefItem getCachedBriefInfo();

        void loadBriefInfo(@NonNull String articleId, @NonNull String itemChannelId,
                           @NonNull DataCallback<EpisodeAnthologyBriefItem> dataCallback);

        void loadGroupTabData(@NonNull String id, @NonNull String tabId, int displayStart, int displayCount,
                              @NonNull DataCallback<List<EpisodeAnthologyVideoItem>> dataCallback);

        void syncReadStatus(String tabId, List<EpisodeAnthologyVideoItem> items, @NonNull AtomicBoolean cancel,
                            DataCallback<List<EpisodeAnthologyVideoItem>> dataCallback);

        void onDestroy();
    }

    /**
     * Presenter base: keeps the view weakly so a detached widget can be collected.
     */
    abstract class AbsPresenter<V extends IView> {
        private WeakReference<V> viewRef;

        public void attachView(V view) {
            viewRef = view == null ? null : new WeakReference<>(view);
        }

        public void detachView() {
            if (viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }
        }

        public V getView() {
            return viewRef == null ? null : viewRef.get();
        }

        public boolean isViewAttached() {
            return getView() != null;
        }

        public abstract boolean isRequesting();

        public abstract void loadInitialData();

        public abstract void onGroupTabSelected(SubsetTab subsetTab, @NonNull Runnable callback);

        public abstract void syncReadStatus(List<EpisodeAnthologyVideoItem> relatedItems,
                                            DataCallback<List<EpisodeAnthologyVideoItem>> resultCallback);
    }
}

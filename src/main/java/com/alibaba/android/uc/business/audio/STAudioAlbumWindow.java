/*
 * Shows an audio album in a full window: setData pulls the extra bundle out of the window data,
 * hands it to the presenter and starts a load. The nested AlbumView, the presenter's view, stacks
 * a track list, a progress spinner and a state text in one frame, and shows one of them at a time
 * as the presenter switches the content type. The detail page is added on top of all three on
 * request and removed either by the back key or by the page's own back event, and each of these
 * tells the presenter. Back always stays inside the window: it closes the detail page first and
 * otherwise pops the window.
 */
package com.alibaba.android.uc.business.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.mvp.BaseFrameView;
import com.alibaba.android.uc.business.audio.adapter.STAudioAlbumRVAdapter;
import com.alibaba.android.uc.business.audio.widget.AudioAlbumDetailPage;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallbackAdapter;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

/**
 * Audio album window ("window/audio_album_window", the album's id as "itemId" in the bundle under
 * "extra_bundle"): the album's overview and tracks from STAudioAlbumPresenter, a loading, error or
 * offline state in their place, and the album's detail page over them. Tapping a track plays it.
 */
public class STAudioAlbumWindow extends AbsWindow {

    /**
     * Created once in the constructor; setData and onBackPressed both go through it to reach the
     * presenter and the detail page.
     */
    private final AlbumView albumView;

    public STAudioAlbumWindow(final STActivityContext activityContext) {
        // An exit event pops this window from the activity's window manager, passing the animation
        // flag through.
        super(activityContext.getActivity(), new WindowCallbackAdapter() {
            @Override
            public void onWindowExitEvent(boolean animated) {
                STAppContext.getWindowManager(activityContext.getActivity()).popWindow(animated);
            }
        });
        setStatusBarColor(Color.WHITE);
        setStatusBarFontColor(true);
        albumView = new AlbumView(activityContext.getActivity());
        addView(albumView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        STAudioAlbumPresenter presenter = albumView.getPresenter();
        // With no data bundle, null goes on to AudioAlbumExtraTuple.fromBundle; the extra is set
        // before loadData(true) is called on the next line.
        presenter.setExtraData(AudioAlbumExtraTuple.fromBundle(data != null ? data.getBundle("extra_bundle") : null));
        presenter.loadData(true);
    }

    @Override
    public boolean onBackPressed() {
        // A second back after the page is closed reaches the pop below; true is returned either
        // way, so this window consumes every back press.
        if (albumView.isDetailPageVisible()) {
            albumView.closeDetailPage();
            return true;
        }
        STAppContext.getWindowManager(getContext()).popWindow(true);
        return true;
    }

    /** The album's content, the view of its presenter. */
    static final class AlbumView extends BaseFrameView<ISTAudioAlbumWindow, STAudioAlbumPresenter>
            implements ISTAudioAlbumWindow, IObserver {

        private STAudioAlbumRVAdapter adapter;
        private RecyclerView list;
        private ProgressBar loading;
        private TextView stateView;
        private AudioAlbumDetailPage detailPage;

        AlbumView(Context context) {
            super(context);
        }

        @Override
        public STAudioAlbumPresenter bindPresenter() {
            return new STAudioAlbumPresenter(this);
        }

        @Override
        public void initViews() {
            setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
            adapter = new STAudioAlbumRVAdapter(getContext());
            adapter.setOnItemClickListener(new STAudioAlbumRVAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    presenter.playItem(false, position, true);
                }
            });
            list = new RecyclerView(getContext());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(adapter);
            // Children are added as list, spinner, then state text, so the full-size state text
            // sits above the list, and switchContentType hides the ones not in use.
            addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loading = new ProgressBar(getContext());
            addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            stateView = new TextView(getContext());
            stateView.setGravity(Gravity.CENTER);
            stateView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            // setOnClickListener makes the view clickable, so the switchContentType(0) below must
            // come after it to turn that off until a load fails.
            stateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry tap reloads with false, where the first load from setData passes
                    // true.
                    presenter.loadData(false);
                }
            });
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            switchContentType(0);
        }

        @Override
        public void setData(List<BaseAudioAlbumItem> audioAlbumList) {
            adapter.setData(audioAlbumList);
        }

        /** The album's detail page over the list, from the overview row. */
        @Override
        public void showDetailPage() {
            // The page is built from the first item, the overview row. Nothing happens when there
            // are no items or a page is already open, so at most one page is in the frame.
            List<BaseAudioAlbumItem> items = adapter.getData();
            if (items == null || items.isEmpty() || isDetailPageVisible()) {
                return;
            }
            detailPage = new AudioAlbumDetailPage(getContext(), items.get(0));
            detailPage.setObserver(this);
            addView(detailPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            presenter.onDetailOpen();
        }

        @Override
        public boolean isDetailPageVisible() {
            // The parent is checked as well, so a page detached from this frame counts as closed.
            return detailPage != null && detailPage.getParent() == this;
        }

        void closeDetailPage() {
            removeView(detailPage);
            // Clearing the reference lets showDetailPage add a fresh page later.
            detailPage = null;
            presenter.onDetailClose();
        }

        /** 0 loading, 1 the album, 2 failed (tap to load again), 3 the album is offline. */
        @Override
        public void switchContentType(int type) {
            // Example: type 2 shows the state text, clickable, with the failed message, and type 3
            // shows it unclickable with the offline message. Any value outside 0 to 3 hides all
            // three views.
            loading.setVisibility(type == 0 ? VISIBLE : GONE);
            list.setVisibility(type == 1 ? VISIBLE : GONE);
            stateView.setVisibility(type == 2 || type == 3 ? VISIBLE : GONE);
            stateView.setClickable(type == 2);
            stateView.setText(type == 3 ? ResHelper.getString(R.string.st_audio_album_offline)
                    : ResHelper.getString(R.string.st_feeds_service_failed));
        }

        @Override
        public void scrollToPlayingItem(int position) {
            list.scrollToPosition(position);
        }

        @Override
        public void updateView(int previous, int current, int status) {
            // Both the old and the new playing rows rebind under the new status: moving playback
            // from row 2 to row 5 refreshes rows 2 and 5 only.
            adapter.setState(status);
            adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(current);
        }

        /** The window has no favourite control: the presenter keeps the state (getFavoriteStatus). */
        @Override
        public void setFavoriteStatus(boolean favorite) {
        }

        @Override
        public STAudioAlbumRVAdapter getAdapter() {
            return adapter;
        }

        @Override
        public void setRedirectionDataInfo(Article article, AudioAlbumExtraTuple extra) {
            adapter.setRedirectionDataInfo(article, extra);
        }

        /** Event 3 of the detail page: its back button. */
        @Override
        public boolean handleEvent(int eventId, EventParams params, EventParams result) {
            // Returns true only when a back event closed an open page; any other event is left to
            // the caller.
            if (eventId == 3 && isDetailPageVisible()) {
                closeDetailPage();
                return true;
            }
            return false;
        }
    }
}

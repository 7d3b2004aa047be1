/*
 * Hosts an audio album list inside a FrameLayout and swaps among four child views, each created on
 * first use: a RecyclerView, a network-error view, a loading layout and a no-content view.
 * switchContentType picks which one is shown, and each show method creates its own view if needed
 * and hides the others that already exist. User actions and list state are not handled here. They
 * are forwarded to the IObserver as handleEvent calls, each with an integer code and a pooled
 * EventParams that is recycled right after the call. The adapter may be created early by
 * setRedirectionDataInfo, so createAdapter keeps a single instance, and setData has effect only
 * once that adapter exists.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.audio.AudioAlbumExtraTuple;
import com.alibaba.android.uc.business.audio.adapter.STAudioAlbumRVAdapter;
import com.alibaba.android.uc.business.audio.constant.EventParamsKey;
import com.alibaba.android.uc.business.audio.constant.FilterQuickClickOpenAudioDetailUtils;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class AudioAlbumWindowContent extends FrameLayout {

    private Context mContext;
    private STCommonNoContentView mNoContentView;
    private STCommonNetErrorView mNetErrorView;
    private STCommonLoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private STAudioAlbumRVAdapter mAdapter;
    /**
     * Receives every event this view emits; most senders check it for null before calling.
     */
    private IObserver mObserver;
    /**
     * Created together with the RecyclerView, so it stays null until the list is first shown;
     * scrollToPlayingItem checks for that.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * First visible adapter position seen at the previous onScrolled call. The initial -1 matches
     * neither title transition, so the first callback only records the position. Example: 0 then 1
     * shows the title, 3 then 0 hides it, and 2 then 5 does nothing.
     */
    private int lastFirstVisiblePosition = -1;
    /**
     * Tapping anywhere on the network-error view sends event 5 with no params; the observer
     * decides what to do about it.
     */
    private View.OnClickListener mRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mObserver != null) {
                mObserver.handleEvent(5, null, null);
            }
        }
    };

    /**
     * Adds no children, so nothing is visible until switchContentType is called.
     */
    public AudioAlbumWindowContent(@NonNull Context context, IObserver observer) {
        super(context);
        mContext = context;
        mObserver = observer;
    }

    /**
     * Creates the adapter only if none exists, so setRedirectionDataInfo and initRecyclerView
     * share one adapter whichever runs first, and redirection info set earlier is kept.
     */
    void createAdapter() {
        if (mAdapter == null) {
            mAdapter = new STAudioAlbumRVAdapter(mContext);
        }
    }

    /**
     * Returns null until createAdapter has run, through setRedirectionDataInfo or the first
     * showRecyclerView.
     */
    public STAudioAlbumRVAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Runs only from showRecyclerView when the list is still null, so every listener and the
     * fold-state receiver below is registered once per instance.
     */
    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(mContext);
        createAdapter();
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setAdapter(mAdapter);
        // With the item animator off, notifyItemChanged calls, such as those clearing listen-here
        // flags, redraw rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The visible range is reported only once scrolling settles, not on every frame;
                // the title is handled separately in onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mObserver != null && mRecyclerView != null) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                            // Params come from a pool and are recycled as soon as handleEvent
                            // returns, so the observer must not keep a reference to them.
                            EventParams params = EventParams.obtain();
                            params.put(EventParamsKey.LISTVIEW_FIRST_VISIBLE_POSITION, firstVisiblePosition);
                            params.put(EventParamsKey.LISTVIEW_LAST_VISIBLE_POSITION, lastVisiblePosition);
                            mObserver.handleEvent(6, params, null);
                            params.recycle();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int currentFirstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                // the first item has scrolled out of view: show the title
                if ((lastFirstVisiblePosition == 0) && (currentFirstVisiblePosition >= 1)) {
                    updateShowTitle(true);
                }
                // the first item has come back into view: hide the title
                else if ((lastFirstVisiblePosition >= 1) && (currentFirstVisiblePosition == 0)) {
                    updateShowTitle(false);
                }

                lastFirstVisiblePosition = currentFirstVisiblePosition;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter.setOnItemClickListener(new STAudioAlbumRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The network check runs before onItemViewClick, so an offline tap only shows a
                // toast and writes a log, and never reaches the observer.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                    AudioTracker.reportAudioFireEyeLogs("音频集列表item点击-无网络");
                } else {
                    onItemViewClick(pos);
                }
            }
        });

        mRecyclerView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Thumbnail loading follows the list's window attachment: images are released when
                // the list leaves the window and loaded again when it returns.
                mAdapter.loadThumbnail();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mAdapter.unbindThumbnail();
            }
        });

        // report the visible range again whenever the layout changes
        mRecyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Sends the same event 6 as the idle-scroll handler, which also covers the first
                // layout and resizes, where no scroll happens.
                if (mObserver != null && mRecyclerView != null) {
                    EventParams params = EventParams.obtain();
                    int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                    params.put(EventParamsKey.LISTVIEW_FIRST_VISIBLE_POSITION, firstVisiblePosition);
                    params.put(EventParamsKey.LISTVIEW_LAST_VISIBLE_POSITION, lastVisiblePosition);
                    mObserver.handleEvent(6, params, null);
                    params.recycle();
                }
            }
        });

        // ThrottleClickListener filters out rapid repeat clicks before onSafeClick. The clicked
        // view's id is sent as event 2 so the observer can tell which control was tapped.
        mAdapter.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                int viewId = v.getId();

                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.CONTAINER_CLICK_KEY, viewId);
                mObserver.handleEvent(2, params, null);
                params.recycle();
            }
        });

        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FoldScreenUtil.registerReceiver(getContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // refresh the header item when the fold screen state changes
                mAdapter.notifyItemChanged(0);
            }
        });
    }

    private void initNetErrorView() {
        mNetErrorView = new STCommonNetErrorView(mContext);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A fixed top margin places the error view below the top edge instead of centering it,
        // unlike the loading view.
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_96);
        addView(mNetErrorView, params);
        mNetErrorView.setOnClickListener(mRetryListener);
    }

    private void initLoadingView() {
        mLoadingLayout = new STCommonLoadingLayout(mContext);
        // Set visible explicitly so that the first showLoadingView, which takes the creating
        // branch, leaves the layout shown.
        mLoadingLayout.setVisibility(View.VISIBLE);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        addView(mLoadingLayout, params);
    }

    /**
     * Shows the content-offline text and icon, the same string used by the toast for an offline
     * item in onItemViewClick.
     */
    private void initNoContentView() {
        mNoContentView = new STCommonNoContentView(getContext());
        mNoContentView.setText(ResHelper.getString(R.string.st_feeds_content_offline));
        mNoContentView.setIconResource(R.drawable.st_content_offline);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_150);
        addView(mNoContentView, params);
    }

    /**
     * Public, so it can be called directly as well as from the adapter. It returns silently for a
     * null observer or adapter, empty data, position 0 or 1, or a null item; the item at any other
     * position is cast to AudioAlbumItem.
     */
    public void onItemViewClick(final int pos) {
        if (mObserver == null || pos < 2 || null == mAdapter ||
                CollectionUtil.isEmpty(mAdapter.getData()) ||
                null == mAdapter.getData().get(pos)) {
            return;
        }

        AudioAlbumItem currentItem = (AudioAlbumItem) mAdapter.getData().get(pos);

        // Any status other than 1 shows the content-offline toast and sends nothing to the
        // observer.
        if (1 != currentItem.status) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_content_offline), Toast.LENGTH_SHORT);
        } else {
            // 重定向场景，防连点
            String id = currentItem.id;
            // When the redirection filter returns true, the click is dropped before any row state
            // changes.
            if (FilterQuickClickOpenAudioDetailUtils.disableOpenWithAfterRedirection(id)) {
                return;
            }

            // close listen here
            for (int i = 2; i < mAdapter.getItemCount(); i++) {
                // Clears the listen-here flag on every row from position 2 onward and refreshes
                // only the rows that changed, before the observer is told about the click.
                AudioAlbumItem item = (AudioAlbumItem) mAdapter.getData().get(i);
                if (item.showListenHere) {
                    item.showListenHere = false;
                    mAdapter.notifyItemChanged(i);
                }
            }

            // Event 1 carries the clicked position and that item's selected flag as it stood
            // before the observer handled the click.
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.ITEM_CLICK_KEY, pos);
            params.put(EventParamsKey.ITEM_SELECTED_KEY, currentItem.selected);
            mObserver.handleEvent(1, params, null);
            params.recycle();
        }
    }

    /**
     * 滚动recyclerView到高亮区域
     */
    public void scrollToPlayingItem(final int position) {
        if (mRecyclerView != null && mLayoutManager != null) {
            // Offset 0 puts the target row at the top of the list. The first visible position is
            // read in a posted runnable so that it reflects the layout after the jump. Resetting
            // lastFirstVisiblePosition there keeps later onScrolled transitions relative to the
            // new position.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    lastFirstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                    // The check for greater than 0 also excludes -1, which is returned when no row
                    // is visible.
                    if (lastFirstVisiblePosition > 0) {
                        updateShowTitle(true);
                    }
                }
            });
        }
    }

    /**
     * Sends event 0 with the title of the item at position 0, read as a BriefAudioAlbumItem, when
     * showing. When hiding, or when there is no data, it sends an empty string.
     */
    private void updateShowTitle(boolean show) {
        if (mObserver != null) {
            String title = "";

            if (show && mAdapter != null && !CollectionUtil.isEmpty(mAdapter.getData())) {
                title = ((BriefAudioAlbumItem) mAdapter.getData().get(0)).title;
            }

            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.SHOW_TITLE_KEY, title);
            mObserver.handleEvent(0, params, null);
            params.recycle();
        }
    }

    /**
     * Has no effect while no adapter exists, so setRedirectionDataInfo or a first showRecyclerView
     * must come before it for the data to be kept.
     */
    public void setData(List<BaseAudioAlbumItem> data) {
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
    }

    // Initialize Redirection adapter's params
    public void setRedirectionDataInfo(Article mArticle, AudioAlbumExtraTuple mAudioAlbumExtraTuple) {
        createAdapter();
        mAdapter.setRedirectionDataInfo(mArticle, mAudioAlbumExtraTuple);
    }

    /**
     * Type 0 shows loading, 1 the list, 2 the network error and 3 no content; any other value
     * leaves every view as it is.
     */
    public void switchContentType(int type) {
        switch (type) {
            case 0:
                showLoadingView();
                break;
            case 2:
                showNetErrorView();
                break;
            case 1:
                showRecyclerView();
                break;
            case 3:
                showNoContentView();
                break;
        }
    }

    /**
     * A newly created list is already visible, so only the existing branch sets visibility. Each
     * of the other three views is hidden only if it has already been created.
     */
    private void showRecyclerView() {
        if (null == mRecyclerView) {
            initRecyclerView();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (null != mNetErrorView) {
            mNetErrorView.setVisibility(View.GONE);
        }

        if (null != mLoadingLayout) {
            mLoadingLayout.setVisibility(View.GONE);
        }

        if (null != mNoContentView) {
            mNoContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as showRecyclerView; the error view catches taps through mRetryListener once it
     * is created.
     */
    private void showNetErrorView() {
        if (null == mNetErrorView) {
            initNetErrorView();
        } else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }

        if (null != mRecyclerView) {
            mRecyclerView.setVisibility(View.GONE);
        }

        if (null != mLoadingLayout) {
            mLoadingLayout.setVisibility(View.GONE);
        }

        if (null != mNoContentView) {
            mNoContentView.setVisibility(View.GONE);
        }
    }

    private void showLoadingView() {
        if (null == mLoadingLayout) {
            initLoadingView();
        } else {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }

        if (null != mRecyclerView) {
            mRecyclerView.setVisibility(View.GONE);
        }

        if (null != mNetErrorView) {
            mNetErrorView.setVisibility(View.GONE);
        }

        if (null != mNoContentView) {
            mNoContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Like the other show methods, this leaves at most one of the four children visible.
     */
    private void showNoContentView() {
        if (null == mNoContentView) {
            initNoContentView();
        } else {
            mNoContentView.setVisibility(View.VISIBLE);
        }

        if (null != mRecyclerView) {
            mRecyclerView.setVisibility(View.GONE);
        }

        if (null != mNetErrorView) {
            mNetErrorView.setVisibility(View.GONE);
        }

        if (null != mLoadingLayout) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
}

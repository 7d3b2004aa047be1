/*
 * Shows a live room's speech list. View-model request events drive the loading, content, empty and
 * error pages, while refresh and load-more requests go to SpeechMenuViewModel with 0 for the first
 * page or 1 plus the last item's page param. The theme config read from the arguments styles the
 * item binders, pages, header and footer, so it has to be parsed before those are set up. On page
 * init, speeches already held are shown; otherwise loading starts from the first page. A
 * new-message hint appears on update events, and FixNestedScrollStuck stops a refresh's nested
 * scroll if no list event arrives within its delay.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.base.view.recyclerview.BaseAdapter;
import com.alibaba.android.uc.base.view.refresh.tips.IPullToRefreshTipsGenerator;
import com.alibaba.android.uc.business.liveroom.model.LiveRoomToolbarStatus;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.BaseLiveListFragment;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh.LiveSmartRefreshLayout;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.SpeechMenuViewModel;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechListDTO;
import com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder.BaseSpeechItemBinder;
import com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder.SpeechLongImageItemBinder;
import com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder.SpeechMultiPictureItemBinder;
import com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder.SpeechPureTextItemBinder;
import com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder.SpeechSinglePictureItemBinder;
import com.alibaba.android.uc.business.liveroom.tabcontent.test.LiveRoomTestHelper;
import com.alibaba.android.uc.business.liveroom.tabcontent.util.LiveRoomMenuUtils;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomSpeechThemeConfig;
import com.calteno.mvvm.livedata.pojo.RequestEvent;
import com.calteno.mvvm.livedata.pojo.RvItemEvent;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;
import java.util.Objects;

/**
 * 直播发言列表 fragment
 */
public class SpeechRoomFragment extends BaseLiveListFragment<SpeechMenuViewModel, LiveSpeechDTO> {

    private LiveRoomSpeechThemeConfig themeConfig;
    /**
     * Starts true and is cleared once the initial load has issued its follow-up request. Starting
     * from scratch also clears it, so no second load follows.
     */
    private boolean initialLoadPending = true;
    private final LiveSpeechUpdateHintViewHolder updateHintViewHolder = new LiveSpeechUpdateHintViewHolder();
    /**
     * Generated once per instance, so each fragment returns its own unique view id from getResId.
     */
    private final int resId = View.generateViewId();
    private final FixNestedScrollStuck nestedScrollFixer = new FixNestedScrollStuck();

    /**
     * LOADING shows the loading page and detaches the footer retry click. SUCCESS applies the view
     * model's full list and resets the header or footer. FAILURE shows the error state and sets up
     * a retry.
     */
    private void handleSpeechListEvent(@NonNull RequestEvent<RvItemEvent<LiveSpeechListDTO>> event) {
        switch (event.status) {
            case LOADING: {
                showLoadingPage();
                mFooter.setOnClickListener(null);
                break;
            }
            case SUCCESS: {
                RvItemEvent<LiveSpeechListDTO> rvEvent = event.data;
                Objects.requireNonNull(rvEvent);
                LiveSpeechListDTO response = rvEvent.data;
                Objects.requireNonNull(response);
                // An updateValue of 0 is treated as a refresh, the same value that refresh and
                // loadMore(null) pass to loadSpeechList.
                boolean isRefresh = ((Integer) rvEvent.updateValue).intValue() == 0;
                // A response with an empty list means no more data. For example, an empty
                // load-more response leaves the footer as it is instead of resetting it.
                boolean hasMoreData =  !response.getList().isEmpty();
                handleLoadDataSuccess(isRefresh, getMenuViewModel().getSpeechList(), hasMoreData);

                // An empty adapter after the update leads to the no-content page, which gets the
                // theme's icon and text color.
                if (mAdapter.getItemCount() <= 0) {
                    mBaseFrameLayout.setNoContentIcon(themeConfig.noContentDrawable);
                    mBaseFrameLayout.setNoContentTextColor(themeConfig.noContentColor);
                }
                // A refresh also hides the new-message hint, since the list has just been reloaded
                // from the first page.
                if (isRefresh) {
                    // 刷新也要重置footer状态
                    mRefreshLayout.closeHeaderOrFooter();
                    updateHintViewHolder.showUpdatedHint(false);
                    break;
                }

                if (hasMoreData) {
                    // 有更多数据才需要重置footer状态
                    mRefreshLayout.closeHeaderOrFooter();
                }
                break;
            }
            case FAILURE: {
                handleLoadDataFailure();
                if (mAdapter.getItemCount() <= 0) {
                    mBaseFrameLayout.setErrorIcon(themeConfig.errorDrawable);
                    mBaseFrameLayout.setErrorTextColor(themeConfig.errorTipColor);
                }

                LiveSmartRefreshLayout refreshLayout = (LiveSmartRefreshLayout) mRefreshLayout;
                // Code 0 is handled as a refresh failure that only closes the header. Any other
                // code is handled as a load-more failure, where tapping the footer shows loading
                // and retries from the last loaded item.
                if (event.code == 0) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.closeHeaderOrFooter();
                } else {
                    refreshLayout.finishLoading(false);
                    mFooter.setOnClickListener((v) -> {
                        switchToLoadingAndRetry(refreshLayout, v);
                    });
                }
                break;
            }
            default:

        }
        // Every list event removes the delayed nested-scroll stop that refresh scheduled, because
        // the request has produced a result.
        nestedScrollFixer.cancelPendingStopScroll();
    }

    @UiThread
    // 确保在主线程调用
    private void dispatchSpeechListUpdate() {
        List<LiveSpeechDTO> speechList = getMenuViewModel().getSpeechList();
        AssertUtil.mustOk(ThreadManager.isMainThread());
        ThreadManager.runOnUiThread(() -> applySpeechList(speechList));
    }

    @Override
    public void getArgumentParams() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            themeConfig = new LiveRoomSpeechThemeConfig();
        }
        if (bundle != null) {
            String themeConfigParam = bundle.getString("theme_config", "");
            if (StringUtil.isEmpty(themeConfigParam)) {
                // 使用默认配置
                themeConfig = new LiveRoomSpeechThemeConfig();
            } else {
                themeConfig = GsonUtil.parse(themeConfigParam, LiveRoomSpeechThemeConfig.class);
                if (themeConfig == null) {
                    themeConfig = new LiveRoomSpeechThemeConfig();
                }
            }
        }
    }

    @Override
    @NonNull
    protected IPullToRefreshTipsGenerator getTipsGenerator() {
        return new LiveSpeechTipsGenerator();
    }

    @Override
    protected Class<SpeechMenuViewModel> getViewModelClass() {
        return SpeechMenuViewModel.class;
    }

    @Override
    protected void addItemBinder(@NonNull BaseAdapter<LiveSpeechDTO> adapter) {
        BaseSpeechItemBinder pureTextItemBinder = new SpeechPureTextItemBinder();
        pureTextItemBinder.setThemeConfig(themeConfig);
        BaseSpeechItemBinder longImageItemBinder = new SpeechLongImageItemBinder();
        longImageItemBinder.setThemeConfig(themeConfig);
        BaseSpeechItemBinder multiPictureItemBinder = new SpeechMultiPictureItemBinder();
        multiPictureItemBinder.setThemeConfig(themeConfig);
        BaseSpeechItemBinder singlePictureItemBinder = new SpeechSinglePictureItemBinder();
        singlePictureItemBinder.setThemeConfig(themeConfig);
        adapter.addItemBinder(pureTextItemBinder)
                .addItemBinder(longImageItemBinder)
                .addItemBinder(multiPictureItemBinder)
                .addItemBinder(singlePictureItemBinder);
    }

    @Override
    @IdRes
    public int getResId() {
        return resId;
    }

    @Override
    protected void onRetryClick(View view) {
        if (mAdapter.getItemCount() > 0) {
            loadMore(mAdapter.getData(mAdapter.getItemCount() - 1));
        } else {
            loadMore(null);
        }
    }

    /**
     * Runs from onViewCreated, after the base views exist. It styles the background, header and
     * footer from themeConfig and adds the clickable hint view.
     */
    private void setupViews() {
        mBaseFrameLayout.setBackgroundColor(themeConfig.backgroundColor);
        updateHintViewHolder.initNewMessageHintView(mBaseFrameLayout);
        updateHintViewHolder.getHintView().setOnClickListener(this::onUpdateHintClick);
        LifecycleOwner owner = ContextUtils.getLifecycleOwner(getContext());
        // Toolbar status is only observed when the context resolves to a lifecycle owner, and the
        // observation itself is tied to the view lifecycle.
        if (owner != null) {
            getLiveRoomViewModel().getToolbarLayoutData().observe(getViewLifecycleOwner(), this::onToolbarStatusChanged);
        }
        mHeader.setTipTextBackgroundColor(themeConfig.refreshTipTextBackgroundColor);
        mHeader.setRefreshCompletePaintColor(themeConfig.refreshCompleteTipTextColor);
        mFooter.setTipTextColor(themeConfig.footerTipColor);
    }

    private void onUpdateHintClick(View v) {
        // Tapping the hint refreshes, jumps to the first item and hides the hint until the next
        // update event.
        mRefreshLayout.autoRefresh();
        mRecyclerView.scrollToPosition(0);
        updateHintViewHolder.showUpdatedHint(false);
    }

    private void onToolbarStatusChanged(LiveRoomToolbarStatus status) {
        updateHintViewHolder.configLayout(status.isVisible());
    }

    private void switchToLoadingAndRetry(LiveSmartRefreshLayout refreshLayout, View v) {
        refreshLayout.switchToLoadingWithoutAnimation();
        onRetryClick(v);
    }

    /**
     * If the view model already holds speeches, they are shown, and on the first call loading
     * continues after the adapter's last item. Otherwise the pending flag is cleared and loading
     * starts from the first page.
     */
    private void loadInitialData() {
        if (!CollectionUtil.isEmpty(getMenuViewModel().getSpeechList())) {
            // 已有数据，直接更新界面
            dispatchSpeechListUpdate();
        } else {
            // 没有数据，从头加载
            initialLoadPending = false;
            loadMore(null);
        }
        if (initialLoadPending) {
            initialLoadPending = false;
            // 从最后一条数据继续加载
            loadMore(mAdapter.getData(mAdapter.getItemCount() - 1));
        }
    }

    @Override
    protected void onPageInit() {
        super.onPageInit();
        loadInitialData();
    }

    @Override
    protected void refresh() {
        // Requests the first page with an empty page param and schedules the nested-scroll stop,
        // which the resulting list event cancels.
        getMenuViewModel().loadSpeechList(0, getRoomId(), "");
        nestedScrollFixer.scheduleStopNestedScroll(mRecyclerView);
    }

    @Override
    protected void loadMore(@Nullable LiveSpeechDTO dto) {
        if (dto != null) {
            getMenuViewModel().loadSpeechList(1, getRoomId(), dto.getPageParam());
        } else {
            getMenuViewModel().showLoading();
            getMenuViewModel().loadSpeechList(0, getRoomId(), "");
        }
    }

    @Override
    protected void observeLiveData() {
        // The room id must already be set in the live room view model, because the message
        // receiver is registered with it here. onDestroy unregisters it by getRoomId().
        String roomId = getLiveRoomViewModel().getRoomIdLiveData().getValue();
        AssertUtil.mustOk(!TextUtils.isEmpty(roomId));
        getMenuViewModel().registerMessageReceiver(roomId);
        // Each speech notice value is forwarded to the view model as an arrived version.
        getLiveRoomViewModel().getSpeechNoticeLiveData().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                getMenuViewModel().notifyVersionArrived(aLong);
            }
        });
        getMenuViewModel().getUpdateEvent().observe(getViewLifecycleOwner(), this::showHintOnUpdateEvent);
        getMenuViewModel().getSpeechListChangeEvent().observe(getViewLifecycleOwner(), this::handleSpeechListEvent);
        LiveRoomTestHelper.setMessageUpdateObserver(getMenuViewModel().getUpdateEvent());
    }

    private void showHintOnUpdateEvent(Void v) {
        updateHintViewHolder.showUpdatedHint(true);
    }

    /**
     * Replaces the adapter data with the whole list, then switches to either the theme-styled
     * empty page or the content page.
     */
    private void applySpeechList(List<LiveSpeechDTO> speechList) {
        LiveRoomMenuUtils.traceInfo("LIVE_MENU", TOCTrackerMsgBean.builder().setBizType("LIVE_MENU").setInvokeInfo("updateDataList").setMsg("updateDataList: newSize=" + speechList.size()).build());
        mAdapter.setDatas(speechList);
        if (CollectionUtil.isEmpty(speechList)) {
            showNoContentPage();
            mBaseFrameLayout.setNoContentIcon(themeConfig.noContentDrawable);
            mBaseFrameLayout.setNoContentTextColor(themeConfig.noContentColor);
        } else {
            showContentPage();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks for speech notices each time the fragment resumes, as setUserVisibleHint does
        // when the fragment becomes visible.
        getMenuViewModel().checkSpeechNotice(getRoomId());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible checks for notices. Becoming hidden stops any nested scroll of the
        // list, when the fix is enabled.
        if (isVisibleToUser) {
            getMenuViewModel().checkSpeechNotice(getRoomId());
        } else {
            nestedScrollFixer.stopNestedScroll(mRecyclerView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMenuViewModel().unregisterMessageReceiver(getRoomId());
    }

    /**
     * Delays a stopNestedScroll call after each refresh: refresh posts the stop to run after 10000
     * ms, and the next list event removes it before it runs. Scheduling and immediate stops do
     * nothing unless the flag read at construction is on.
     */
    public static class FixNestedScrollStuck {
        private final boolean enabled = LiveRoomMenuUtils.enableFixRefreshStuck();
        private Runnable pendingStopScroll;

        FixNestedScrollStuck() {
        }

        private void cancelPendingStopScroll() {
            if (pendingStopScroll != null) {
                ThreadManager.removeRunnable(pendingStopScroll);
                pendingStopScroll = null;
            }
        }

        private void stopNestedScroll(RecyclerView recyclerView) {
            if (!enabled) {
                return;
            }
            recyclerView.stopNestedScroll();
        }

        void scheduleStopNestedScroll(RecyclerView recyclerView) {
            if (!enabled) {
                return;
            }
            // Cancelling first keeps at most one delayed stop posted, so repeated refreshes do not
            // stack them.
            cancelPendingStopScroll();
            pendingStopScroll = recyclerView::stopNestedScroll;
            // The stored runnable is the one that cancelPendingStopScroll removes, so this same
            // reference must be kept.
            ThreadManager.postDelayed(2, pendingStopScroll, 10000L);
        }
    }
}

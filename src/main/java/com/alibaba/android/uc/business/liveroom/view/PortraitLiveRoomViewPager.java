/*
 * Wraps a two-page sliding pager for a portrait live room and relays player and room state into a
 * view model fetched per room id. Callers set the room id and fragment callback before init(),
 * because initViewPager builds the adapter from them at that moment. updateLiveRoomArticle stores
 * the params and video widget and registers this view for room status callbacks. Each status
 * callback then posts the status and matching video manager to the view model and moves the pager:
 * to page 1 while live, to page 0 once stopped. destroyDynamicFragment and
 * unRegisterStatusChangedListener undo what init and updateLiveRoomArticle set up.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.uc.business.liveroom.fragment.LiveDynamicFragment;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.model.LiveDynamicParams;
import com.alibaba.android.uc.business.liveroom.model.PlayerInfoData;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomStatusData;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomTrackBizInfo;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomViewModel;
import com.alibaba.android.uc.business.liveroom.model.PortraitRollbackBottomConfig;
import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomVideoWidget;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.framework.ui.widget.viewpager.PageChangeListenerAdapter;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

import unnamed.LiveRoomOfflineBridge;

/**
 * 竖屏直播间的 Wrapper
 */
public class PortraitLiveRoomViewPager extends FrameLayout implements OnStatusChangedListener {
    public static final int VIEW_PAGER_ID = ViewGroup.generateViewId();

    private SlidingViewPager mViewPager;
    private PortraitLiveRoomVideoWidget mVideoWidget;
    private LiveRoomViewPagerAdapter mAdapter;
    private LiveDynamicParams mLiveDynamicParams;
    /**
     * Passed to the adapter only when initViewPager constructs it, so setting it after init() does
     * not reach the adapter.
     */
    private LiveDynamicFragment.LiveDynamicFragmentCallback mDynamicFragmentCallback;
    /**
     * May be created early by getViewModel, then replaced by initViewModel during init(); both use
     * whatever mRoomId holds at that moment.
     */
    private PortraitLiveRoomViewModel mViewModel;
    /**
     * Key for the view model lookup; setRoomId after init() updates the adapter but not a view
     * model already fetched.
     */
    private String mRoomId;


    public PortraitLiveRoomViewPager(@NonNull Context context) {
        super(context);
    }

    public PortraitLiveRoomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViewModel() {
        // 初始化ViewModel
        mViewModel = PortraitLiveRoomViewModel.get(mRoomId, getContext());
    }

    private void initViewPager() {
        mViewPager = new SlidingViewPager(getContext());
        mViewPager.setId(View.generateViewId());
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The hosting context must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        mAdapter = new LiveRoomViewPagerAdapter(activity.getSupportFragmentManager(), mDynamicFragmentCallback);
        mAdapter.setRoomId(mRoomId);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tracking needs the params supplied by updateLiveRoomArticle, so page changes
                // before that call are not tracked.
                if (mLiveDynamicParams == null) {
                    return;
                }
                // 打点
                PortraitLiveRoomTrackBizInfo bizInfo = PortraitLiveRoomTracker.buildTrackBizBean(mLiveDynamicParams.getRecordId(), mLiveDynamicParams.getRoomId(), mLiveDynamicParams.getArticle(), null);
                // Page 0 is the cleared screen and page 1 the normal one, e.g. swiping from 1 to 0
                // records the clear-screen click.
                if (position == 0) {
                    //点击清屏
                    PortraitLiveRoomTracker.trackClickEvent("page_toolbar_mdl", "live_clear_screen_btn", bizInfo);
                } else if (position == 1) {
                    //点击恢复屏幕
                    PortraitLiveRoomTracker.trackClickEvent("page_toolbar_mdl", "live_recover_screen_btn", bizInfo);
                }
            }
        });
        // The pager is attached before selecting the default page so it fills this layout from the
        // start.
        addView(mViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 默认显示动态界面
        mViewPager.setCurrentItem(1);
    }

    /**
     * Asks the widget for the video manager that fits the given status; does nothing until
     * updateLiveRoomArticle has supplied a widget.
     */
    private void updateVideoManager(@LiveRoomStatus int status) {
        if (mVideoWidget != null) {
            getViewModel().getVideoManager().postValue(mVideoWidget.getVideoManager(status));
        }
    }

    private PortraitLiveRoomViewModel getViewModel() {
        if (mViewModel == null) {
            mViewModel = PortraitLiveRoomViewModel.get(mRoomId, getContext());
        }

        return mViewModel;
    }

    /**
     * The adapter is destroyed only when it holds a dynamic fragment, but it is detached and
     * dropped either way, so later pause or stop calls become no-ops until init() runs again.
     */
    public void destroyDynamicFragment() {
        if (mAdapter != null && mAdapter.getLiveDynamicFragment() != null) {
            mAdapter.getLiveDynamicFragment().unRegisterViewModel();
            mAdapter.destroy();
        }
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mAdapter = null;
        }
    }

    /**
     * 初始化 ViewPager 和 ViewModel
     */
    public void init() {
        // The pager is built first, then the view model is fetched again for the current mRoomId,
        // replacing any model created earlier by getViewModel.
        initViewPager();
        initViewModel();
    }

    /**
     * 通知播放器状态，横竖屏等
     *
     * @param displayStatus 播放器状态
     */
    public void notifyPlayerDisplayStatus(PlayerExtendStateData.DisplayStatus displayStatus) {
        if (getViewModel() == null || getViewModel().getDisplayStatus() == null) {
            return;
        }
        getViewModel().getDisplayStatus().postValue(displayStatus);
    }

    @Override
    public void onLiveRoomOffline(@NonNull LiveRoomStatusBean roomStatusBean) {
        // Offline handling is delegated entirely to the bridge, with this view passed along.
        LiveRoomOfflineBridge.onLiveRoomOffline(this, roomStatusBean);
    }

    /**
     * 直播间状态回调
     *
     * @param roomStatusBean 直播间状态
     */
    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean roomStatusBean) {
        // Guards against a null bean even though the parameter is annotated non-null.
        if (roomStatusBean == null) {
            return;
        }
        // Reduces the raw live status and start time to one status code; per the comments below, 0
        // means live and 2 or 4 mean the broadcast has stopped.
        int liveRoomStatus = LiveRoomStatusAdapter.adapt(roomStatusBean.liveStatus, roomStatusBean.startTime);
        // The view model is updated before the pager check, so observers receive the status even
        // when init() has not run.
        getViewModel().getLiveRoomStatus().postValue(new PortraitLiveRoomStatusData(roomStatusBean.roomId, liveRoomStatus));
        updateVideoManager(liveRoomStatus);
        if (mViewPager == null) {
            return;
        }
        if (liveRoomStatus == 0) {
            //直播中状态，显示动态评论页
            if (mViewPager.getCurrentItem() == 0) {
                // For example, status 0 arriving while the clear-screen page is showing brings
                // back page 1; if page 1 already shows, nothing changes.
                mViewPager.setCurrentItem(1);
            }
        } else if (liveRoomStatus == 4 || liveRoomStatus == 2) {
            // 直播已经停止，切回第一页
            if (mViewPager.getCurrentItem() == 1) {
                // Page switch and slide lock happen only when page 1 is showing; if page 0 already
                // shows, sliding stays as it was, and no branch here unlocks it again.
                mViewPager.setCurrentItem(0);
                // 禁止滑动视频
                mViewPager.setEnableSlide(false);
            }
        }
    }

    public void pauseDynamicFragment() {
        if (mAdapter != null && mAdapter.getLiveDynamicFragment() != null) {
            mAdapter.getLiveDynamicFragment().onPause();
        }
    }

    public void setLiveDynamicFragmentCallback(LiveDynamicFragment.LiveDynamicFragmentCallback callback) {
        mDynamicFragmentCallback = callback;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
        if (mAdapter != null) {
            this.mAdapter.setRoomId(roomId);
        }
    }

    /**
     * No-op before init() has created the pager.
     */
    public void setViewPagerEnableSliding(boolean enable) {
        if (mViewPager != null) {
            mViewPager.setEnableSlide(enable);
        }
    }


    public void stopDynamicFragment() {
        if (mAdapter != null && mAdapter.getLiveDynamicFragment() != null) {
            mAdapter.getLiveDynamicFragment().onStop();
        }
    }


    public void unRegisterStatusChangedListener() {
        // Registration happens only in updateLiveRoomArticle, so without its params there is
        // nothing to unregister.
        if (mLiveDynamicParams == null) {
            return;
        }
        LiveRoomStatusService.instance().unRegisterStatusChangedListener(mLiveDynamicParams.getRoomId(), this);
    }

    /**
     * 更新回退底栏配置
     *
     * @param config 底栏配置
     */
    public void updateLiveRollbackBottomConfig(PortraitRollbackBottomConfig config) {
        getViewModel().getPortraitRollbackBottomConfig().postValue(config);
    }

    /**
     * 供外部更新 Widget 的状态
     *
     * @param params 外部传来的参数
     */
    public void updateLiveRoomArticle(LiveDynamicParams params, @LiveRoomStatus int liveRoomStatus) {
        // Null params are ignored and the previous params and widget stay in place.
        if (params == null) {
            return;
        }
        mLiveDynamicParams = params;
        
        mVideoWidget = params.getVideoWidget();
        // Listener is keyed by the params' room id, the same id unRegisterStatusChangedListener
        // uses.
        LiveRoomStatusService.instance().registerStatusChangedListener(params.getRoomId(), this);
        getViewModel().getLiveRoomArticle().postValue(params);
        // Pushes the caller's status right away so observers need not wait for the first callback;
        // unlike onStatusChanged, this path leaves the pager page alone.
        getViewModel().getLiveRoomStatus().postValue(new PortraitLiveRoomStatusData(params.getRoomId(), liveRoomStatus));
        updateVideoManager(liveRoomStatus);
    }

    /**
     * 播放成功和失败
     *
     * @param playStatus play status
     */
    public void updatePlayStatus(PlayerStateData.PlayStatus playStatus) {
        getViewModel().getPlayStatus().postValue(playStatus);
    }

    /**
     * 更新播放器信息
     *
     * @param playInfo 播放配置信息
     */
    public void updatePlayerInfo(PlayerInfoData playInfo) {
        if (getViewModel() == null || getViewModel().getPlayerInfo() == null) {
            return;
        }
        getViewModel().getPlayerInfo().postValue(playInfo);
    }

    /**
     * 更新视频的宽高
     *
     * @param videoWidth  video width
     * @param videoHeight video height
     */
    public void updateVideoSize(int videoWidth, int videoHeight) {
        // Width comes first, e.g. a 720 by 1280 video becomes Pair(720, 1280).
        Pair<Integer, Integer> videoSizePair = new Pair<>(videoWidth, videoHeight);
        if (getViewModel() == null || getViewModel().getVideoSize() == null) {
            return;
        }
        getViewModel().getVideoSize().postValue(videoSizePair);
    }

}

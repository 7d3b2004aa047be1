/*
 * Rotates the current immersive item between screen orientations when a ScreenRotateHelper reports
 * an orientation change, unless event-driven flags hold rotation back. handEvent either registers
 * or unregisters the helper, or sets one of four suppression flags; registering also records the
 * window that the callbacks act on. onScreenRotateChange then checks several things in turn before
 * handing the new status to the current ViewHolder's switchScreen: the window is resumed, nothing
 * blocks rotation, system auto-rotate is on, the article type fits and a paid article is unlocked.
 * A register event must arrive first, because window is assigned only there.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract.AbstractImmersiveWindow;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract.IImersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter.ImmersiveViewHolder;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.video.controller.state.PlayerExtendStateData.ScreenRotateStatus;
import com.calteno.open.video.util.ScreenRotateHelper;
import com.calteno.open.video.util.ScreenRotateHelper.ScreenRotateListener;

/**
 * 屏幕旋转处理策略：
 * 1：记录暂停屏幕旋转的各种状态
 * 2：根据系统屏幕旋转开关和旋转状态，切换当前条目的屏幕方向
 */
public class ScreenRotateStrategy<V extends AbstractImmersiveWindow> implements EventStrategy<IImersiveWindowPresenter, V, EventParams>, ScreenRotateListener {
    /**
     * 横屏播放暂停屏幕旋转的状态
     * 依旧保持横屏播放的判断
     */
    protected boolean mPauseScreenRotate = false;


    /**
     * 稍后播放指引提示显示处理
     */
    protected boolean mPlayNextTipsShowing = false;
    /**
     * 长按状态
     */
    protected boolean mLongClick = false;
    /**
     * 倍数指引提示锁定
     */
    protected boolean mSpeedGuideShowing = false;


    /**
     * Created lazily on register and destroyed and nulled on unregister. A second register event
     * while the helper exists only replaces window; the helper keeps the context it was built
     * with.
     */
    ScreenRotateHelper rotateHelper;

    /**
     * Assigned only by a register event and not cleared by unregister. While it is null, rotation
     * callbacks are ignored.
     */
    AbstractImmersiveWindow window;

    /**
     * 将旋转状态应用到当前条目的 ViewHolder，切换屏幕。
     *
     * @param status 屏幕旋转参数
     */
    private void applyScreenRotateStatus(ScreenRotateStatus status) {


        //根据当前全屏是否是状态来处理 进入全屏和 退出全屏
        RecyclerView.ViewHolder viewHolder = window.getViewHolder();
        // Holders of any other type are left unchanged.
        if (viewHolder instanceof ImmersiveViewHolder) {
            ImmersiveViewHolder immersiveViewHolder = (ImmersiveViewHolder) viewHolder;
            immersiveViewHolder.switchScreen(status);
        }
    }


    @Override
    public void onScreenRotateChange(ScreenRotateStatus old, ScreenRotateStatus newStatus) {
        //需要判断开关是否打开
        if (window != null && window.getResumeStatus()) {
            // Any one of these blocks rotation: dragging, a request in progress, a paused
            // rotation, the play-next tips, a long press, or the speed guide.
            if (!window.getDragging() && !window.isRequesting() && !mPauseScreenRotate && !mPlayNextTipsShowing && !mLongClick && !mSpeedGuideShowing) {
                //需要重新检查下当前屏幕偏转处理
                int ret = Settings.System.getInt(window.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                // 1 means system auto-rotate is on. The default 0, used when the setting is
                // absent, skips rotation.
                if (ret == 1) {
                    //开启屏幕旋转
                    if (old == null) {
                        //避免野指针
                        return;
                    }
                    // The item at the current adapter position is cast to Article, so that
                    // position must hold an Article.
                    Article article = (Article) window.getAdapter().getItemByPosition(window.getCurrentPosition());
                    //不满足以下条件不处理该事件
                    if (!VideoUtil.isLandScapeVideo(article) || VideoUtil.isVrType(article) || VideoUtil.isLiveType(article) || VideoUtil.isVrLiveType(article) || ArticleHelper.isFromList(article)) {
                        // Only landscape videos rotate. VR, live, VR live and list-sourced
                        // articles are skipped.
                        return;
                    }
                    // The context is cast to Activity, so the window must be hosted in an
                    // Activity.
                    int currentRequestOrientation = ((Activity) window.getContext()).getRequestedOrientation();
                    // Rotation runs only when the orientation the activity currently requests
                    // differs from the one mapped from newStatus and is not UNSPECIFIED. If the
                    // activity requests SCREEN_ORIENTATION_UNSPECIFIED, nothing happens.
                    if (currentRequestOrientation != ScreenUtils.getScreenOrientation(newStatus)
                            && currentRequestOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    ) {
                        //符合旋转的流程 则出发 屏幕旋转
                        if (PaidHelper.needPay(article)) {
                            // A paid article rotates only while unlocked; articles that need no
                            // payment skip the lock check.
                            if (PaidHelper.isLock(article)) {
                                return;
                            }
                        }
                        applyScreenRotateStatus(newStatus);
                    }
                }
            }

        }
    }


    /**
     * Needs window to be set first, since the helper is built from its context.
     */
    public void registerScreenRotateListener() {
        if (rotateHelper == null) {
            rotateHelper = new ScreenRotateHelper(window.getContext(), this);
            rotateHelper.init(null);
        }
    }

    public void unRegisterScreenRotateListener() {
        if (rotateHelper != null) {
            rotateHelper.destroy();
            rotateHelper = null;
        }
    }


    @Override
    public boolean handEvent(IImersiveWindowPresenter iImersiveWindowPresenter, V abstractImersiveWindow, EventParams eventParams) {
        // The keys are checked as an else-if chain, so an event carrying several keys applies only
        // the first one in this order. eventParams must be non-null.
        if (eventParams.containsKey(EventParamsKey.REGISTER_SCREEN_ROTATE_LISTENER)) {
            //注册回调事件的，更新当前对应的页面
            boolean isRegier = eventParams.get(EventParamsKey.REGISTER_SCREEN_ROTATE_LISTENER, true);
            if (isRegier) {
                window = abstractImersiveWindow;
                registerScreenRotateListener();
            } else {
                // Only the helper is released; the window reference and the four flags keep their
                // values.
                unRegisterScreenRotateListener();
            }
        } else if (eventParams.containsKey(EventParamsKey.PAUSE_SCREEN_ROTATE_LISTENER)) {
            //用来标记是否暂停屏幕旋转
            mPauseScreenRotate = eventParams.get(EventParamsKey.PAUSE_SCREEN_ROTATE_LISTENER, false);
        } else if (eventParams.containsKey(EventParamsKey.SHOW_PLAY_NEXT_TIPS_LISTENER)) {
            //用来表示稍后播放的引导情况
            mPlayNextTipsShowing = eventParams.get(EventParamsKey.SHOW_PLAY_NEXT_TIPS_LISTENER, false);
        } else if (eventParams.containsKey(EventParamsKey.IMMERSIVE_LONG_CLICK_LISTENER)) {
            //长按
            mLongClick = eventParams.get(EventParamsKey.IMMERSIVE_LONG_CLICK_LISTENER, false);
        } else if (eventParams.containsKey(EventParamsKey.IMMERSIVE_SPEED_GUIDE_SHOW_LISTENER)) {
            // Each flag stays as set until another event with the same key changes it.
            mSpeedGuideShowing = eventParams.get(EventParamsKey.IMMERSIVE_SPEED_GUIDE_SHOW_LISTENER, false);
        }
        return true;
    }
}

/*
 * Touch layer that drives the speed-up gesture. speedUpWhenTouch starts it: it blocks parent touch
 * interception, vibrates and adds a fresh bottom tip view to the given container. hitSpeedLock
 * then follows touch events and switches the tip between lock and unlock states.
 * hideSpeedBottomTipView removes the tip and releases the parent. A touch is in the unlock zone
 * when its y is below screen height minus the 66 dimen, or when it has moved down from its start
 * by more than a configured distance. Releasing in that zone calls the listener's
 * onOperateSpeedLock.
 */
package com.alibaba.android.uc.business.bailing.widget.speed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.VibrateHelper;
import com.alibaba.android.uc.business.bailing.widget.PlayerSpeedUpLayer;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 手势滑动倍速交互层
 */
public class TouchSpeedUpLayer extends PlayerSpeedUpLayer {
    /**
     * Non-null only between speedUpWhenTouch and hideSpeedBottomTipView; the move and release
     * handling does nothing while it is null.
     */
    private  ImmersiveSpeedBottomTipView speedBottomTipView;
    /**
     * Start point recorded on ACTION_DOWN. Zero means none was recorded, and a move event then
     * sets it from the current event.
     */
    private float touchStartY = 0;
    private float touchStartX = 0;
    /**
     * Compared with the long-press rate on every tip update to choose the texts and the flag icon;
     * set from outside through setOnTouchSpeed.
     */
    protected float mOnTouchSpeed = 1.0f;
    /**
     * Limits the unlock-zone vibration to one per entry. It is reset on DOWN and whenever the lock
     * tip shows, so leaving and re-entering the zone vibrates again.
     */
    private boolean hasVibrated = false;

    public TouchSpeedUpLayer(Context context) {
        super(context);
    }

    public TouchSpeedUpLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showBottomTipView(FrameLayout container) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Picks the initial state from the recorded start point. With no DOWN recorded
        // (coordinates still 0), the lock tip is shown.
        boolean hitSpeedLockArea = isTouchInSpeedLockArea((int)touchStartX, (int)touchStartY);
        if (touchStartX > 0 && touchStartY > 0 && hitSpeedLockArea) {
            showUnlockTip();
        } else {
            showLockTip();
        }
        // Added only after its state is set; the params stretch it across the bottom of the
        // container.
        container.addView(speedBottomTipView, params);
    }

    private ImmersiveSpeedBottomTipView createBottomTipView(Context context) {
        return new ImmersiveSpeedBottomTipView(context);
    }

    private String getDictConfig(String key, String defaultValue) {
        return AguaEntry.getInstance().getDictValue("immersive_ui_config", key, defaultValue);
    }

    private boolean isTouchInSpeedLockArea(int x, int y) {
        // Screen size is read only from an Activity; any other context counts as outside the zone.
        Context context = getContext();
        if(!(context instanceof Activity)) {
            return false;
        }
        int screenHeight = ScreenUtils.getScreenPoint((Activity) context).y;
        if (x < 0 || y < 0) {
            return false;
        }
        // The y value is compared directly with the screen height. Example: height 2000 and a 198
        // px dimen give a limit of 1802, so y=1802 is outside and y=1803 is inside.
        if (y <= screenHeight - ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_66)) {
            return false;
        } else {
            return true;
        }
    }

    private void showLockTip() {
        if (speedBottomTipView == null) {
            return;
        }
        // Re-arms the vibration for the next entry into the unlock zone.
        hasVibrated = false;
        float playRate = PlayRateAguaConfig.getInstance().getLongPressPlayRate();
        speedBottomTipView.showLockFlagImage();
        // Exact float comparison: any speed other than the long-press rate picks the
        // bottom_speed_lock_tips key, and the exact rate picks bottom_speed_unlock_tips. Each key
        // falls back to its string resource.
        if (mOnTouchSpeed != playRate) {
            speedBottomTipView.setText(getDictConfig("bottom_speed_lock_tips",
                    ResHelper.getString(R.string.immersive_bottom_speed_lock_tips)));
        } else {
            speedBottomTipView.setText(getDictConfig("bottom_speed_unlock_tips",
                    ResHelper.getString(R.string.immersive_bottom_speed_unlock_tips)));
        }
    }

    private void showUnlockTip() {
        if (speedBottomTipView == null) {
            return;
        }

        if (!hasVibrated) {
            VibrateHelper.vibrate(getContext(), 50L);
            hasVibrated = true;
        }
        float playRate = PlayRateAguaConfig.getInstance().getLongPressPlayRate();
        // A speed different from the long-press rate passes false (lock flag) with the
        // untouch_lock text; the exact rate passes true (unlock flag) with the untouch_unlock
        // text.
        if (mOnTouchSpeed != playRate) {
            speedBottomTipView.showUnlockFlagImage(false);
            speedBottomTipView.setText(getDictConfig("bottom_speed_untouch_lock_tips",
                    ResHelper.getString(R.string.immersive_bottom_speed_untouch_lock_tips)));
        } else {
            speedBottomTipView.showUnlockFlagImage(true);
            speedBottomTipView.setText(getDictConfig("bottom_speed_untouch_unlock_tips",
                    ResHelper.getString(R.string.immersive_bottom_speed_untouch_unlock_tips)));
        }
    }

    public void hideSpeedBottomTipView() {
        // Gives touch interception back to the parent, undoing the request made in
        // speedUpWhenTouch.
        if(getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        if(speedBottomTipView != null) {
            speedBottomTipView.setVisibility(GONE);
            ViewUtils.removeViewFromParent(speedBottomTipView);
            // Dropped so the next gesture builds a new tip view; until then the move and release
            // branches of hitSpeedLock return early.
            speedBottomTipView = null;
        }
    }

    @Override
    public void hideSpeedUpHintView() {
        hideSpeedBottomTipView();
    }

    @Override
    protected void hitSpeedLock(MotionEvent event) {
        final float currentY = event.getY();
        // Downward travel from the start point beyond this value counts as unlock, even outside
        // the bottom band.
        final int hideSpeedLockDistance = ImmersiveAguaSwitcher.getRateTouchDistance();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasVibrated = false;
                this.touchStartY = event.getY();
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (speedBottomTipView == null) {
                    return;
                }
                // No DOWN was seen, so the current point becomes the start and the distance is
                // measured from here.
                if (touchStartX == 0 || this.touchStartY == 0) {
                    touchStartX = event.getX();
                    this.touchStartY = event.getY();
                }
                if (isTouchInSpeedLockArea((int)event.getX(), (int)event.getY())) {
                    showUnlockTip();
                } else {
                    // Example with distance 100 and start y 500: y=601 shows the unlock tip and
                    // y=600 the lock tip, since the difference must be strictly greater.
                    if (touchStartY > 0 && currentY - touchStartY > hideSpeedLockDistance) {
                        showUnlockTip();
                    } else {
                        showLockTip();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (speedBottomTipView == null) {
                    return;
                }
                // Without a recorded start point, the release does nothing.
                if (this.touchStartY <= 0) {
                    return;
                }
                // A release outside the band and within the distance breaks here, keeping the
                // lock. Anything else falls through to onOperateSpeedLock, and the tip view is not
                // hidden here.
                if (!isTouchInSpeedLockArea((int)event.getX(), (int)event.getY())) {
                    if (currentY - this.touchStartY > hideSpeedLockDistance) {
                        //解锁
                    } else {//锁定
                        break;
                    }
                }
                //解锁
                if (speedBottomTipView != null) {
                    if (mSpeedUpListener != null) {
                        mSpeedUpListener.onOperateSpeedLock();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOnTouchSpeed(float speed) {
        // Read on every tip update, so a change during the gesture takes effect on the next move
        // event.
        this.mOnTouchSpeed = speed;
    }

    @Override
    public void speedUpWhenTouch(FrameLayout container, boolean fullscreen) {
        // Without a parent nothing starts: no vibration and no tip view, so hitSpeedLock's move
        // and release branches stay inactive.
        if(getParent() == null) {
            return;
        }
        //启动倍速
        getParent().requestDisallowInterceptTouchEvent(true);
        VibrateHelper.vibrate(getContext(), 50L);
        // Built with the container's context and shown in the state matching the recorded start
        // point.
        speedBottomTipView = createBottomTipView(container.getContext());
        showBottomTipView(container);
    }
}

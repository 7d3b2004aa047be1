/*
 * Announcement card for a portrait live room: it fades in with the texts of a LiveNoticeModel,
 * fades out when closed, and opens LiveIntroductionBottomSheetDialog when tapped. show accepts a
 * model only when its queryTimestamp is newer than the current one. If the card is already
 * visible, show fades it out first and redisplays it 200 ms after the fade ends. Fades run only
 * while the app is in the foreground and this view's context is the top activity; otherwise
 * visibility switches at once. Click tracking uses the info passed to show, and
 * OnCardHandleCallback.onShow fires once the card is visible.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveNoticeModel;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomTrackBizInfo;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class LiveNoticeView extends FrameLayout {

    /**
     * Last model accepted by show. Its timestamp gates later models and its texts feed the dialog
     * on tap; it is null until the first show.
     */
    private LiveNoticeModel noticeModel = null;
    /**
     * Created on the first tap and reused afterwards, with a new arguments bundle each time.
     */
    private LiveIntroductionBottomSheetDialog introductionDialog;
    private OnCardHandleCallback cardCallback;
    /**
     * Replaced together with the model in show; tracking calls are skipped while it is null.
     */
    private PortraitLiveRoomTrackBizInfo trackBizInfo = null;

    public LiveNoticeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LiveNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The card starts GONE, so it only appears through showWithAnimation.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_notice_view, this);
        mNoticeNameView = findViewById(R.id.live_room_announcement_name);
        mNoticeNameView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

        Drawable drawable = ResHelper.getDyeDrawable(R.drawable.st_web_title_voice, R.color.common_default_deep_orange_color);
        if(drawable != null) {
            // The bounds are set explicitly because setCompoundDrawables uses the drawable's own
            // bounds. Top is one dimen negative, width is the 14 dimen and bottom is the 13 dimen.
            // A null drawable is passed as no icon.
            drawable.setBounds(0, -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1),
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_13));
        }
        mNoticeNameView.setCompoundDrawables(drawable, null, null, null);// 设置左图标
        mNoticeTitleView = findViewById(R.id.live_room_notice_title);
        mNoticeTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mNoticeCheck = findViewById(R.id.live_room_check);
        mNoticeCheck.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"), Typeface.BOLD);

        ImageView close = findViewById(R.id.live_room_notice_close);

        close.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(trackBizInfo != null) {
                    PortraitLiveRoomTracker.trackClickEvent("page_content_mdl", "notice_user_close_btn", trackBizInfo);
                }
                LiveNoticeView.this.close();
            }
        });

        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A tap before any model has been accepted does nothing.
                if(noticeModel == null) {
                    return;
                }
                if(trackBizInfo != null) {
                    PortraitLiveRoomTracker.trackClickEvent("page_content_mdl", "notice_user_open_btn", trackBizInfo);
                }
                // Uses the same default-name rule as showWithAnimation, so the dialog header
                // matches the card's label.
                String title = TextUtils.isEmpty(noticeModel.noticeName) ? ResHelper.getString(R.string.st_live_room_announcement) : noticeModel.noticeName;
                showIntroductionDialog(title, noticeModel.noticeTitle, noticeModel.noticeContent);
            }
        });

        setVisibility(View.GONE);
    }

    private void hideWithAnimation(final OnCallback closeCallback) {
        // Hiding a card that is not visible returns without running the callback. Callers must not
        // rely on it firing in that case.
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        // When nobody can see the fade, the card goes GONE at once and the callback runs
        // immediately.
        if(!AppLifeCycleMonitor.isBackground() && AppLifeCycleMonitor.getTopActivity() == getContext()) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            objectAnimator.setDuration(200);
            objectAnimator.start();

            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The callback runs before the card becomes GONE. In show, this callback
                    // schedules the redisplay.
                    if(closeCallback != null) {
                        closeCallback.onClose();
                    }
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        } else {
            setVisibility(View.GONE);
            if(closeCallback != null) {
                closeCallback.onClose();
            }
        }
    }

    /**
     * Either setter hides the whole card on empty input. The name falls back to the default string
     * first, so in practice only an empty title keeps the card hidden.
     */
    final void showWithAnimation(LiveNoticeModel model) {
        setIntroductionName(TextUtils.isEmpty(model.noticeName) ? ResHelper.getString(R.string.st_live_room_announcement) : model.noticeName);
        setIntroductionTitle(model.noticeTitle);
        // An empty title keeps the card hidden, as setIntroductionTitle left it.
        if (TextUtils.isEmpty(model.noticeTitle)) {
            return;
        }
        if(!AppLifeCycleMonitor.isBackground() && AppLifeCycleMonitor.getTopActivity() == getContext()) {
            // The card is made visible before alpha animates up from 0, so the fade can be seen.
            // onShow waits for the animation to end.
            setVisibility(View.VISIBLE);

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            objectAnimator.setDuration(200);
            objectAnimator.start();

            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("LiveNoticeView 结束动画");
                    setVisibility(View.VISIBLE);
                    if(cardCallback != null) {
                        cardCallback.onShow();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        } else {
            setVisibility(View.VISIBLE);
            if(cardCallback != null) {
                cardCallback.onShow();
            }
        }
    }

    /**
     * Without a fragment manager for this context the tap is silently dropped. The bundle carries
     * no live title and no style flag, so the dialog uses its default style.
     */
    private void showIntroductionDialog(String menuTitle, String title, String content) {
        if (ContextUtils.getFragmentManager(getContext()) == null) {
            return;
        }
        if (introductionDialog == null) {
            introductionDialog = new LiveIntroductionBottomSheetDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putString(LiveIntroductionBottomSheetDialog.BUNDLE_MENU_TITLE, menuTitle);
        bundle.putString(LiveIntroductionBottomSheetDialog.BUNDLE_TITLE, title);
        bundle.putString(LiveIntroductionBottomSheetDialog.BUNDLE_CONTENT, content);
        introductionDialog.setArguments(bundle);
        introductionDialog.show(ContextUtils.getFragmentManager(getContext()), "LiveIntroductionBottomSheetDialog");
    }

    /**
     * Fades out without a completion callback; this is the path used by the close button.
     */
    public void close() {
        hideWithAnimation(null);
    }

    public void dismissIntroductionDialog() {
        if (introductionDialog != null) {
            introductionDialog.dismiss();
        }
    }

    TextView mNoticeNameView;
    TextView mNoticeTitleView;
    TextView mNoticeCheck;

    /**
     * An empty name, or an unbound label, hides the entire card and not just the label.
     */
    public void setIntroductionName(String name) {
        if (TextUtils.isEmpty(name) || mNoticeNameView == null) {
            setVisibility(GONE);
        } else {
            mNoticeNameView.setText(name);
        }
    }

    public void setIntroductionTitle(String title) {
        if (TextUtils.isEmpty(title) || mNoticeTitleView == null) {
            setVisibility(GONE);
        } else {
            mNoticeTitleView.setText(title);
        }
    }

    public void setOnCardCallback(OnCardHandleCallback callback) {
        cardCallback = callback;
    }

    /**
     * Equal or older timestamps are dropped: with 100 stored, 100 and 90 are ignored and 101 is
     * accepted. Model and tracking info are replaced before any animation, so a tap during the
     * fade already uses the new model.
     */
    public void show(LiveNoticeModel model, PortraitLiveRoomTrackBizInfo bizInfo) {
        if(noticeModel != null && noticeModel.queryTimestamp >= model.queryTimestamp) {
            return;
        }
        noticeModel = model;
        trackBizInfo = bizInfo;
        if(getVisibility() == VISIBLE) {
            hideWithAnimation(new LiveNoticeView.OnCallback() {
                @Override
                public void onClose() {
                    // Waits 200 ms after the 200 ms fade-out, then shows the model captured by
                    // this call.
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            showWithAnimation(model);
                        }
                    }, 200L);
                }
            });
        } else {
            showWithAnimation(model);
        }

    }

    /**
     * Completion hook for hideWithAnimation, run once the card is hidden.
     */
    public interface OnCallback {
        void onClose();
    }

    /**
     * Notified each time the card has become visible through showWithAnimation.
     */
    public interface OnCardHandleCallback {
        void onShow();
    }
}

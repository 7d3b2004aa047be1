/*
 * Shows a live room notice as a banner with its title, and opens a bottom sheet with the full
 * notice when tapped. show is the entry point. It accepts only a notice with a newer
 * queryTimestamp and stores it with the tracking info that the two click listeners read. It then
 * shows the notice at once, or, if a banner is already visible, plays the exit animation and shows
 * the new one after a delay. Entry and exit animate only while the app is in the foreground and
 * this view's context is the top activity; otherwise visibility switches directly.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveNoticeModel;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomTrackBizInfo;
import com.alibaba.android.uc.business.liveroom.theme.LiveNoticeThemeConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeUtil;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class LiveRoomNoticeView extends FrameLayout {

    public LiveRoomNoticeView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Created on the first tap and reused afterwards; each tap replaces its arguments before
     * showing it again.
     */
    private LiveRoomNoticeBottomSheetDialog bottomSheetDialog;

    ImageView mIvNoticeHint;

    TextView mNoticeTitleView;
    TextView mNoticeCheck;

    IconFontTextView mTvNoticeClose;

    /**
     * Latest accepted notice. show compares it by queryTimestamp, and the banner tap reads it to
     * fill the dialog.
     */
    private LiveNoticeModel notice = null;
    /**
     * Tracking info passed in with the latest notice; click events are reported only once it has
     * been set.
     */
    private PortraitLiveRoomTrackBizInfo trackInfo = null;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_room_notice_view, this);
        mNoticeTitleView = (TextView) findViewById(R.id.live_room_notice_title);
        mNoticeTitleView.setTypeface(TypeFaceUtil.createFZRYS(getContext()));
        mNoticeTitleView.setSelected(true);
        mNoticeCheck = findViewById(R.id.live_room_check);
        mNoticeCheck.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

        mIvNoticeHint = (ImageView) findViewById(R.id.live_room_notice_hint);
        mTvNoticeClose = (IconFontTextView) findViewById(R.id.live_room_notice_close);
        mTvNoticeClose.setText(ResHelper.getString(R.string.icon_Y_close));
        mTvNoticeClose.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onSafeClick(View view) {
                if (trackInfo != null) {
                    PortraitLiveRoomTracker.trackClickEvent("page_content_mdl", "notice_user_close_btn", trackInfo);
                }
                close();
            }
        });

        this.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Taps before show has stored a notice do nothing.
                if (notice == null) {
                    return;
                }
                if (trackInfo != null) {
                    PortraitLiveRoomTracker.trackClickEvent("page_content_mdl", "notice_user_open_btn", trackInfo);
                }
                // The dialog heading falls back to the generic announcement string when the notice
                // has no name, while title and content are passed as they are.
                showNoticeDialog(TextUtils.isEmpty(notice.noticeName) ? ResHelper.getString(R.string.st_live_room_announcement) : notice.noticeName, notice.noticeTitle, notice.noticeContent);
            }
        });


        // The banner starts hidden and becomes visible only through showNotice.
        this.setVisibility(GONE);
    }

    public LiveRoomNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void closeWithAnimation(final OnCallback close) {
        // When the banner is already hidden the callback is not called at all, so a caller that
        // depends on it must call this only while visible, as show does.
        if (getVisibility() != VISIBLE) {
            //already gone
            return;
        }
        // Away from this page the exit animation is skipped: the banner is hidden at once and the
        // callback runs synchronously.
        if (AppLifeCycleMonitor.isBackground() || AppLifeCycleMonitor.getTopActivity() != getContext()) {
            //not in this page
            this.setVisibility(GONE);
            if (close != null) {
                close.onClose();
            }
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.notice_out_live_room);
        this.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback runs before hiding. The callback passed by show only posts
                // showNotice with a delay, so this GONE comes first and the later showNotice makes
                // the banner visible again.
                if (close != null) {
                    close.onClose();
                }
                LiveRoomNoticeView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sets the title and then makes the banner visible, unless the title is empty. It fades in
     * over 200 ms only while this page's activity is on top.
     */
    final void showNotice(LiveNoticeModel notice) {
        setIntroductionTitle(notice.noticeTitle);
        if (TextUtils.isEmpty(notice.noticeTitle)) {
            return;
        }
        // In the background or under another activity the banner is made visible without the fade,
        // so it is already shown when this page is displayed again.
        if (AppLifeCycleMonitor.isBackground() || AppLifeCycleMonitor.getTopActivity() != getContext()) {
            //not in this page
            this.setVisibility(VISIBLE);
            return;
        }
        this.setVisibility(VISIBLE);
        // Fades alpha from fully transparent to opaque over 200 ms, always starting from 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LiveRoomNoticeView.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void showNoticeDialog(String menuTitle, String title, String content) {
        // Without a fragment manager for this context the tap is ignored and no dialog is created.
        if (ContextUtils.getFragmentManager(getContext()) == null) {
            return;
        }
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new LiveRoomNoticeBottomSheetDialog();
        }
        Bundle bundle = new Bundle();
        // The three strings are handed over under the keys menu_title, title and content.
        bundle.putString("menu_title", menuTitle);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bottomSheetDialog.setArguments(bundle);
        bottomSheetDialog.show(ContextUtils.getFragmentManager(getContext()), "LiveRoomNoticeBottomSheetDialog");
    }

    public void close() {
        // Passes no callback, so only the banner is hidden.
        closeWithAnimation(null);
    }

    public void setIntroductionTitle(String title) {
        // An empty title, or a missing title view, hides the banner; a non-empty title only sets
        // the text and leaves visibility to the caller.
        if (!TextUtils.isEmpty(title) && mNoticeTitleView != null) {
            mNoticeTitleView.setText(title);
        } else {
            setVisibility(GONE);
        }
    }

    public void setThemeConfig(LiveNoticeThemeConfig noticeTheme) {
        // A null theme leaves the current colors untouched.
        if (noticeTheme == null) {
            return;
        }
        setBackgroundColor(noticeTheme.backgroundColor);
        LiveRoomThemeUtil.setTextViewTextColor(mNoticeTitleView, noticeTheme.contentFontColor);
        LiveRoomThemeUtil.setTextViewTextColor(mNoticeCheck, noticeTheme.lookDetailFontColor);

        // The hint icon is set from a fixed drawable together with the theme's hint icon color.
        LiveRoomThemeUtil.setImageViewDrawable(mIvNoticeHint, R.drawable.st_web_title_voice, noticeTheme.hintIconColor);
        LiveRoomThemeUtil.setTextViewTextColor(mTvNoticeClose, noticeTheme.closeIconColor);
    }

    public void show(LiveNoticeModel noticeInfo, PortraitLiveRoomTrackBizInfo trackInfo) {
        // Notices that are not strictly newer are dropped. With a stored timestamp of 100, an
        // incoming 100 is ignored and an incoming 101 replaces it. The first notice is always
        // accepted.
        if (this.notice != null && this.notice.queryTimestamp >= noticeInfo.queryTimestamp) {
            return;
        }
        // Stored before any animation, so the click listeners already see the new notice and
        // tracking info while the old banner is leaving.
        this.notice = noticeInfo;
        this.trackInfo = trackInfo;
        if (getVisibility() == VISIBLE) {
            // A visible banner is first closed with the exit animation. Its callback then posts
            // showNotice with a delay of 200, so the new notice appears only after the old one is
            // hidden.
            closeWithAnimation(new OnCallback() {
                @Override
                public void onClose() {
                    // Captures the notice given to this call rather than the field, so a later
                    // show that changes the field does not change what this callback shows.
                    final LiveNoticeModel notice = noticeInfo;
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            showNotice(notice);
                        }
                    }, 200);
                }
            });
        } else {
            showNotice(noticeInfo);
        }
    }

    /**
     * Called once the banner has been hidden by closeWithAnimation.
     */
    public interface OnCallback {
        void onClose();
    }
}

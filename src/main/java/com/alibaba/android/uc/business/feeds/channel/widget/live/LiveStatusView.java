/*
 * A horizontal badge for a live room: an optional 12-dimen icon slot followed by a status label,
 * over a rounded background whose color depends on the state. syncStatus stores the status code
 * and updateState maps it to one of four looks, each setting the background color, the slot
 * content or visibility, and the text. The view registers as a theme observer, and a theme change
 * replays the stored status so skin colors are read again.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.bizwidget.common.LottieDefaultResource;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;

public class LiveStatusView extends LinearLayout implements IThemeObserver {
    /**
     * Used only by the record state, and read when updateState runs, so a new color set through
     * setBackBgDrawableColor shows after the next syncStatus or theme change.
     */
    public int mBackBgDrawableColor = ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color);
    private FrameLayout container;
    private View loadingView;
    private TextView statusText;
    private View playIcon;
    private GradientDrawable backgroundDrawable;
    /**
     * Defaults to 0, so a theme change before any syncStatus draws the advance state.
     */
    private int status;

    public LiveStatusView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        setOrientation(HORIZONTAL);
        initViews(context);
        ThemeManager.INSTANCE.addThemeObserver(this);
    }

    /**
     * Built once and reused. showRecordState detaches it from the container before adding it
     * again.
     */
    private View createPlayIcon() {
        if (playIcon == null) {
            IconFontTextView iconFontTextView = new IconFontTextView(getContext());
            iconFontTextView.setText(ResHelper.getString(R.string.icon_Y_play));
            iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
            iconFontTextView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            playIcon = iconFontTextView;
        }
        return playIcon;
    }

    /**
     * The view is created once, but the animation is started on every call, so each entry into the
     * live state restarts it.
     */
    private View createLoadingView() {
        if (loadingView == null) {
            STLottieAnimationView liveView = new STLottieAnimationView(getContext());
            liveView.setAnimation(LottieDefaultResource.getLiveStatus(getContext()));
            // Repeat forever
            liveView.setRepeatCount(-1);
            liveView.setAnimColor(Color.WHITE);
            loadingView = liveView;
        }
        ((STLottieAnimationView) loadingView).startAnimation();
        return loadingView;
    }

    private void initViews(Context context) {
        final int space = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        container = new FrameLayout(context) {
            @Override
            public void setVisibility(int visibility) {
                // Compared before super.setVisibility, because afterwards the old and new values
                // would always match. The outer badge is asked to lay out again only when
                // visibility actually flips, so its width follows the slot.
                final boolean req = visibility != getVisibility();
                super.setVisibility(visibility);
                if (req) {
                    LiveStatusView.this.requestLayout();
                }
            }
        };
        container.setVisibility(GONE);
        // Square slot, 12 by 12, with a left margin of one `space`.
        LayoutParams lp = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        lp.leftMargin = space;
        addView(container, lp);
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        statusText.setIncludeFontPadding(false);
        statusText.setEnableChangeFontSize(false);
        statusText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        statusText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_live_status_text_size));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = space;
        lp.rightMargin = space;
        addView(statusText, lp);
        // mutate() gives this view its own drawable state, so the setColor calls in the show
        // methods do not recolor other users of the same corner drawable.
        backgroundDrawable = (GradientDrawable) DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3),
                ResHelper.getColor(R.color.common_default_translate)).mutate();
    }

    private void showFinishedState() {
        backgroundDrawable.setColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color));
        container.setVisibility(GONE);
        statusText.setText(ResHelper.getString(R.string.st_live_card_status_finish));
    }

    private void showLiveState() {
        // The skin color is read on each call, so the color for the current theme applies when
        // onThemeChanged replays the state.
        backgroundDrawable.setColor(SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg));
        // Cleared first so the slot holds only one child when switching between the live and
        // record states.
        container.removeAllViews();
        container.addView(createLoadingView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setVisibility(VISIBLE);
        statusText.setText(ResHelper.getString(R.string.st_live_card_status_text));
    }

    private void showRecordState() {
        backgroundDrawable.setColor(mBackBgDrawableColor);
        container.removeAllViews();
        // Fills the 12x12 slot.
        container.addView(createPlayIcon(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setVisibility(VISIBLE);
        statusText.setText(ResHelper.getString(R.string.st_live_card_status_record));
    }

    private void showAdvanceState() {
        backgroundDrawable.setColor(SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg));
        container.setVisibility(GONE);
        statusText.setText(ResHelper.getString(R.string.st_live_card_status_advance));
    }

    @Override
    public void onThemeChanged() {
        updateState(status);
    }

    /**
     * 改变封面上上状态栏的背景色
     */
    public void setBackBgDrawableColor(int color) {
        mBackBgDrawableColor = color;
    }

    private void updateState(int status) {
        // Codes 0 and 4 both give the advance look. Any other code leaves the text, slot and color
        // as they were, but the background is still applied below.
        switch (status) {
            case 0:
                showAdvanceState();
                break;
            case 1:
                showLiveState();
                break;
            case 2:
                showFinishedState();
                break;
            case 3:
                showRecordState();
                break;
            case 4:
                showAdvanceState();
                break;
            default:
        }
        // Applied again after every change, since the color was set on the drawable itself.
        setBackgroundDrawable(backgroundDrawable);
    }

    public void syncStatus(String param, @LiveRoomStatus int status) {
        // Traced with the caller's param before the state is stored and drawn. For example,
        // syncStatus(p, 1) stores 1 and shows the animated live state.
        LiveRoomTraceUtil.liveCardLiveStatus(param, status);
        this.status = status;
        updateState(status);
    }
}

/*
 * Builds a vertically centered overlay for a video player that holds an error block (a tip line
 * above an action button) and a hidden rotating loading indicator, and switches between the two.
 * showErrorView and showLoadingOnErrorView each make one of them visible and hide the other.
 * onThemeChanged reapplies the white text, the rounded button fill and, while needBackground is
 * set, a translucent black backdrop. Every child view is created in the constructor, so the
 * setters for text, size, button layout and click handling can be used on any constructed
 * instance.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeCompatTextView;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.widget.RotateLoadingView;
import com.calteno.open.video.util.VideoEmbedOnTouchWrapper;

public class PlayerTipsView extends ThemeLinearLayout {
    /**
     * Each method first asks AndroidInstantRuntime.support whether a replacement is registered
     * under that method's id. If one is, the call is forwarded through this hook with the
     * arguments packed into an Object array, and the body below is not run.
     */
    private static transient IpChange $ipChange;

    private TextView tipTextView;
    private LinearLayout errorLayout;
    private ThemeCompatTextView actionText;

    private RotateLoadingView loadingView;

    /**
     * Read only in onThemeChanged. Clearing it keeps later theme changes from painting the black
     * backdrop, but it does not remove a backdrop that was already painted.
     */
    private boolean needBackground = true;

    private IObserver observer;
    /**
     * Chosen once in the constructor and read by getGradientDrawable: when true the button is
     * filled with the skin error-tip color, otherwise with the default red.
     */
    private boolean errorStyle;

    /**
     * initViews runs inside the constructor, so tipTextView, actionText, errorLayout and
     * loadingView are non-null as soon as construction returns.
     */
    public PlayerTipsView(Context context, IObserver observer, boolean errorStyle) {
        super(context);
        this.observer = observer;
        this.errorStyle = errorStyle;
        initViews(context);
    }

    private void initViews(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "39145")) {
            $ipChange.ipc$dispatch("39145", new Object[]{this, context});
            return;
        }
        // The error block and the loading view are stacked in this order in one vertical, centered
        // column.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // 错误提示
        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        addView(errorLayout);

        // The default texts are the player-fail message and the refresh label; setTipText replaces
        // both.
        String tip = ResHelper.getString(R.string.st_feeds_player_fail);
        int textSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_text_size);
        tipTextView = new TextView(context);
        // The dimension is used as raw pixels and not
        // scaled again. The int cast truncates, so a 13.5px dimension gives 13px.
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tipTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tipTextView.setText(tip);
        tipTextView.setGravity(Gravity.CENTER);

        String action = ResHelper.getString(R.string.st_feeds_player_refresh);
        int buttonTextSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_button_text_size);
        actionText = new ThemeCompatTextView(context);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        actionText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        actionText.setText(action);
        actionText.setGravity(Gravity.CENTER);

        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorLayout.addView(tipTextView, tipParams);

        // The button width, height and gap below the tip come from dimension resources and are
        // truncated to whole pixels by the int casts.
        int buttonWidth = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_action_button_width);
        int buttonHeight = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_action_button_height);
        int topMargin = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_button_margin);
        // setActionWidthAndHeight later edits this params object in place, casting it to
        // LinearLayout.LayoutParams.
        LayoutParams buttonParams = new LayoutParams(buttonWidth, buttonHeight);
        buttonParams.topMargin = topMargin;
        errorLayout.addView(actionText, buttonParams);

        initLoadingView(context);
    }

    private void initLoadingView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "39156")) {
            $ipChange.ipc$dispatch("39156", new Object[]{this, context});
            return;
        }
        // The loading view is a square whose side is the loading-size dimension. It is added after
        // errorLayout, so it comes second in the column.
        loadingView = new RotateLoadingView(context);
        int size = ResHelper.getDimenInt(R.dimen.st_feeds_video_player_loading_view_size);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        // The fixed PlayerViewId lets other code find this loading view by id.
        loadingView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING);
        // It starts hidden, and showLoadingOnErrorView is the only method here that shows it.
        loadingView.setVisibility(GONE);
        loadingView.setLoadingRes(R.drawable.st_feeds_videoplayer_loading);
        addView(loadingView, layoutParams);
    }

    private GradientDrawable getGradientDrawable() {
        if (AndroidInstantRuntime.support($ipChange, "39120")) {
            return (GradientDrawable) $ipChange.ipc$dispatch("39120", new Object[]{this});
        }
        // A new drawable is built on each call with a 1px stroke of color 0, the dimension corner
        // radius and the errorStyle fill, so each theme change picks up the current skin color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, 0);
        gradientDrawable.setCornerRadius(ResHelper.getDimen(R.dimen.st_feeds_videoplayer_tips_button_round_radius));
        gradientDrawable.setColor(SkinColorUtils.getColor(getContext(), errorStyle ? R.color.skin_video_error_tip_bg : R.color.common_default_red_color));
        return gradientDrawable;
    }

    public ThemeCompatTextView getActionText() {
        if (AndroidInstantRuntime.support($ipChange, "39112")) {
            return (ThemeCompatTextView) $ipChange.ipc$dispatch("39112", new Object[]{this});
        }
        return actionText;
    }

    public RotateLoadingView getLoadingView() {
        if (AndroidInstantRuntime.support($ipChange, "39133")) {
            return (RotateLoadingView) $ipChange.ipc$dispatch("39133", new Object[]{this});
        }
        return loadingView;
    }

    /**
     * 当皮肤变化时调用，用来改变颜色
     */
    @Override
    public void onThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "39164")) {
            $ipChange.ipc$dispatch("39164", new Object[]{this});
            return;
        }
        // Both texts are set to the default white whatever the skin; only the button fill depends
        // on errorStyle.
        tipTextView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        actionText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        actionText.setBackground(getGradientDrawable());

        if (needBackground) {
            // The backdrop combines the alpha_50 integer resource with the default black color.
            this.setBackgroundColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color));
        }
    }

    public void setActionViewClickListener(boolean isFullScreen, OnClickListener onClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "39167")) {
            $ipChange.ipc$dispatch("39167", new Object[]{this, new Boolean(isFullScreen), onClickListener});
            return;
        }
        // In full screen a VideoEmbedOnTouchWrapper becomes the touch listener for the whole
        // overlay; otherwise any touch listener is removed. The click listener goes only to the
        // action button.
        if (isFullScreen) {
            setOnTouchListener(new VideoEmbedOnTouchWrapper(getContext(), null));
        } else {
            setOnTouchListener(null);
        }
        if (actionText != null) {
            actionText.setOnClickListener(onClickListener);
        }
    }

    public void setActionWidthAndHeight(int width, int height, int topMargin) {
        if (AndroidInstantRuntime.support($ipChange, "39176")) {
            $ipChange.ipc$dispatch("39176", new Object[]{this, new Integer(width), new Integer(height), new Integer(topMargin)});
            return;
        }
        // The existing params from initViews are changed and set back. For example, (200, 60, 16)
        // gives a 200x60 px button that sits 16 px below the tip.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionText.getLayoutParams();
        params.width = width;
        params.height = height;
        params.topMargin = topMargin;
        actionText.setLayoutParams(params);
    }

    public void setNeedBackground(boolean needBackground) {
        if (AndroidInstantRuntime.support($ipChange, "39186")) {
            $ipChange.ipc$dispatch("39186", new Object[]{this, new Boolean(needBackground)});
            return;
        }
        // This takes effect at the next onThemeChanged call.
        this.needBackground = needBackground;
    }

    /**
     * 设置文案
     */
    public void setTipText(String tip, String action) {
        if (AndroidInstantRuntime.support($ipChange, "39198")) {
            $ipChange.ipc$dispatch("39198", new Object[]{this, tip, action});
            return;
        }
        // The tip text is set as given. The button is hidden when StringUtil.isEmpty reports the
        // action empty, so a tip-only message shows no blank button.
        if (tipTextView != null) {
            tipTextView.setText(tip);
        }
        if (actionText != null) {
            actionText.setText(action);
            actionText.setVisibility(StringUtil.isEmpty(action) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTipTextSize(int textSize) {
        if (AndroidInstantRuntime.support($ipChange, "39206")) {
            $ipChange.ipc$dispatch("39206", new Object[]{this, new Integer(textSize)});
            return;
        }
        // One pixel size is applied to both the tip and the button, unlike initViews, which uses a
        // separate dimension for each.
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void showErrorView() {
        if (AndroidInstantRuntime.support($ipChange, "39220")) {
            $ipChange.ipc$dispatch("39220", new Object[]{this});
            return;
        }
        // This only swaps visibility. It does not restore a backdrop that showLoadingOnErrorView
        // replaced; that happens only through onThemeChanged with needBackground set.
        errorLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingOnErrorView() {
        if (AndroidInstantRuntime.support($ipChange, "39231")) {
            $ipChange.ipc$dispatch("39231", new Object[]{this});
            return;
        }
        loadingView.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        // The backdrop is replaced with the common_default_translate color while the loader shows.
        setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
    }
}

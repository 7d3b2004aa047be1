/*
 * Builds, entirely in code, a centered tips panel for the player: a message text above a rounded,
 * colored action button made of an icon and a label, plus a rotating loading indicator that starts
 * hidden. Every constructor runs initViews once to create all children. Callers then set the texts
 * with setTipText, attach a handler to the button with setActionViewClickListener, and switch
 * between the message panel and the spinner with showErrorView and showLoadingOnErrorView. The
 * errorStyle flag only picks the button fill color in getGradientDrawable, which runs at build
 * time and again on every theme change.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.widget.RotateLoadingView;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

public class PortraitPlayerTipsView extends ThemeLinearLayout {

    /**
     * Hook checked first in every method. When AndroidInstantRuntime.support accepts it for the
     * method's key, the call goes to ipc$dispatch with this and the arguments, and the local body
     * is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Only the boolean constructor sets this. It stays false otherwise, which gives the button the
     * red fill; true selects the skin error-tip color.
     */
    private boolean errorStyle;
    private TextView errorText;
    private TextView refreshText;
    private LinearLayout errorLayout;
    private ThemeLinearLayout actionLayout;
    private IconFontTextView leftIcon;
    private RotateLoadingView loadingView;

    /**
     * Only the observer constructor sets this; the other three constructors leave it null.
     */
    private IObserver observer;

    public PortraitPlayerTipsView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        initViews(context);
    }

    public PortraitPlayerTipsView(Context context, boolean errorStyle) {
        super(context);
        // This must be assigned before initViews, because initViews builds the button background
        // from errorStyle through getGradientDrawable.
        this.errorStyle = errorStyle;
        initViews(context);
    }

    /**
     * Used for XML inflation, so errorStyle keeps its default of false here.
     */
    public PortraitPlayerTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public PortraitPlayerTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40275")) {
            ipChange.ipc$dispatch("40275", new Object[]{this, context});
            return;
        }

        // Both locals are reused for several children and reassigned before each use.
        int textSize;
        int padding;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        addView(errorLayout);

        String errorTips = ResHelper.getString(R.string.st_feeds_player_fail);

        errorText = new TextView(context);
        textSize = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_tips_text_size);
        // COMPLEX_UNIT_PX applies the dimension value as raw pixels with no further scaling; the
        // button label and icon below use the same unit.
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        errorText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        errorText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        errorText.setText(errorTips);
        errorText.setGravity(Gravity.CENTER);
        // This lp object is replaced by a fresh one before the action row is added, so the row
        // does not share the message text's gravity.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        errorLayout.addView(errorText, lp);

        actionLayout = new ThemeLinearLayout(context);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        // The top margin puts the button the infoflow_common_dimen_8 distance below the message
        // text.
        lp.topMargin = padding;
        // Horizontal padding is the 14 dimension and vertical padding the 6 dimension, which sets
        // the button's size around its content.
        actionLayout.setPadding(ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_14),
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_6),
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_14),
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_6));
        errorLayout.addView(actionLayout, lp);

        actionLayout.setBackground(getGradientDrawable());
        leftIcon = new IconFontTextView(context);
        leftIcon.setText(ResHelper.getString(R.string.icon_Y_play));
        leftIcon.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        textSize = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_tips_button_text_size);
        leftIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
        // Padding on the right only separates the icon from the label that follows it in the
        // horizontal row.
        leftIcon.setPadding(0, 0, padding, 0);
        leftIcon.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        actionLayout.addView(leftIcon, layoutParams);

        String refreshTips = ResHelper.getString(R.string.st_feeds_player_refresh);
        refreshText = new TextView(context);
        textSize = ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_14);
        refreshText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        refreshText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        refreshText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        refreshText.setText(refreshTips);
        refreshText.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        actionLayout.addView(refreshText, layoutParams);

        // The loading view is added after errorLayout, so it comes below it in the vertical order;
        // it starts GONE until showLoadingOnErrorView runs.
        initLoadingView(context);
    }

    private void initLoadingView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40282")) {
            ipChange.ipc$dispatch("40282", new Object[]{this, context});
            return;
        }

        loadingView = new RotateLoadingView(context);
        int loadingSize = ResHelper.getDimenInt(R.dimen.st_feeds_video_player_loading_view_size);
        // The indicator is a square, loadingSize pixels on each side.
        FrameLayout.LayoutParams loadingLp = new FrameLayout.LayoutParams(loadingSize, loadingSize, Gravity.CENTER);
        // The shared PlayerViewId constant gives this spinner a fixed id that other code can look
        // it up by.
        loadingView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING);
        loadingView.setVisibility(GONE);
        loadingView.setLoadingRes(R.drawable.st_feeds_videoplayer_loading);
        addView(loadingView, loadingLp);
    }

    /**
     * Each call returns a new drawable, so callers must set it as the background again for a color
     * change to take effect.
     */
    private GradientDrawable getGradientDrawable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40254")) {
            return (GradientDrawable) ipChange.ipc$dispatch("40254", new Object[]{this});
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, Color.TRANSPARENT);
        float cornerRadius = ResHelper.getDimen(R.dimen.videoplayer_common_dimen_3);
        gradientDrawable.setCornerRadius(cornerRadius);
        // Resolving through SkinColorUtils with the current context lets a rebuilt drawable pick
        // up the active skin's color.
        gradientDrawable.setColor(SkinColorUtils.getColor(getContext(), errorStyle ? R.color.skin_video_error_tip_bg : R.color.common_default_red_color));
        return gradientDrawable;
    }

    @Override
    public void onThemeChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40287")) {
            ipChange.ipc$dispatch("40287", new Object[]{this});
            return;
        }

        // Re-applies the white text colors and rebuilds the button drawable for the new theme,
        // then forces the container itself to stay transparent.
        errorText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        refreshText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        actionLayout.setBackground(getGradientDrawable());
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setActionViewClickListener(boolean clickable, View.OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40294")) {
            ipChange.ipc$dispatch("40294", new Object[]{this, clickable, onClickListener});
            return;
        }

        // Clickable applies to the whole panel, while the listener goes only on the action button.
        // A clickable panel with no handler of its own still absorbs taps outside the button.
        setClickable(clickable);
        if (actionLayout != null) {
            actionLayout.setOnClickListener(onClickListener);
        }
    }

    public void setLeftIconFont(String unicodeString) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40302")) {
            ipChange.ipc$dispatch("40302", new Object[]{this, unicodeString});
            return;
        }

        if (leftIcon != null) {
            leftIcon.setText(unicodeString);
        }
    }

    /**
     * Hides each part whose text StringUtil.isEmpty reports as empty. For example, setTipText("",
     * "Retry", false) hides the message and shows the button with its label but no icon.
     */
    public void setTipText(String tipText, String actionText, boolean needShowLeftIcon) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40306")) {
            ipChange.ipc$dispatch("40306", new Object[]{this, tipText, actionText, needShowLeftIcon});
            return;
        }

        if (errorText != null) {
            errorText.setText(tipText);
            errorText.setVisibility(StringUtil.isEmpty(tipText) ? GONE : VISIBLE);
        }
        // One null check on refreshText guards the whole block. It also covers actionLayout and
        // leftIcon, which initViews creates in the same pass.
        if (refreshText != null) {
            actionLayout.setVisibility(StringUtil.isEmpty(actionText) ? GONE : VISIBLE);
            // Icon visibility follows needShowLeftIcon alone, but when actionText is empty the
            // icon is still hidden because its parent actionLayout is GONE.
            leftIcon.setVisibility(needShowLeftIcon ? VISIBLE : GONE);
            refreshText.setText(actionText);
            refreshText.setVisibility(StringUtil.isEmpty(actionText) ? GONE : VISIBLE);
        }
    }

    /**
     * 显示加载失败的错误提示
     */
    public void showErrorView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40326")) {
            ipChange.ipc$dispatch("40326", new Object[]{this});
            return;
        }

        // This call and showLoadingOnErrorView are mirror images; after either one, exactly one of
        // errorLayout and loadingView is visible.
        errorLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingOnErrorView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40338")) {
            ipChange.ipc$dispatch("40338", new Object[]{this});
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }
}

/*
 * A toggle between normal and sign-language video, inflated from a layout and sized for one of
 * three placements chosen at construction. The style decides the icon and check-mark sizes,
 * whether the tip text shows, where the content sits and which view receives clicks. A click reads
 * the current status from the environment's media source and asks the player callback to switch to
 * the other status. It then logs the click and switches hover on through the state manager. The
 * status pushed in through setSignLanguageStatus drives the check mark and the view's own
 * visibility.
 */
package com.calteno.open.video.controller.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.LogUtils;

import java.util.HashMap;

/**
 * 手语播放View
 */
@SuppressLint("ViewConstructor")
public class SignLanguageView extends FrameLayout {
    // 显示在顶部栏手语按钮位置
    public static final int STYLE_TOP_BAR = 1;
    // 显示在详情态手语按钮位置
    public static final int STYLE_DETAIL = 2;
    // 显示在控制态手语按钮位置
    public static final int STYLE_CONTROLLER = 3;

    /**
     * Fixed at construction and compared against the STYLE_ constants. Any other value gets the
     * larger sizing, centered content and a clickable whole view.
     */
    private final int style;
    private View contentView;
    private ImageView checkIcon;
    /**
     * Can be replaced later through refreshPlayerEnv. The click handler reads it at click time, so
     * a new environment takes effect without rebinding the listener.
     */
    private IVideoEnv playerEnv;

    /**
     * 当前手语状态
     */
    private VideoSource.SignLanguageVideoStatus status;

    public SignLanguageView(Context context, int style, IVideoEnv playerEnv) {
        super(context);
        this.style = style;
        this.playerEnv = playerEnv;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            // The layout is attached to this view, so its views can be found below by id; each
            // lookup result is null-checked before use.
            inflater.inflate(R.layout.st_video_sign_language_view, this, true);
            contentView = findViewById(R.id.video_sign_language_content);

            TextView tipsTv = findViewById(R.id.video_sign_language_tips_tv);
            if (tipsTv != null) {
                tipsTv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            }
            ImageView signIv = findViewById(R.id.video_sign_language_icon_iv);
            checkIcon = findViewById(R.id.video_sign_language_check_iv);
            // INVISIBLE rather than GONE keeps the check mark's space reserved while it is hidden.
            setViewVisibility(checkIcon, INVISIBLE);

            // Existing params are cast to ConstraintLayout params, so the icons' parent in the
            // layout must be a ConstraintLayout. When a view is missing, fresh params are created
            // and sized, but they are never applied because the matching setLayoutParams call
            // below is skipped.
            ViewGroup.MarginLayoutParams signLanguageIcon;
            if (signIv != null) {
                signLanguageIcon = (ConstraintLayout.LayoutParams) signIv.getLayoutParams();
            } else {
                signLanguageIcon = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            ViewGroup.MarginLayoutParams checkLayoutParams;
            if (checkIcon != null) {
                checkLayoutParams = (ConstraintLayout.LayoutParams) checkIcon.getLayoutParams();
            } else {
                checkLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            LayoutParams signLanguageLayout =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // The top-bar style shows the tip text and uses the infoflow_common_dimen_18 icon and
            // _11 check mark. The detail and controller styles hide the text and use _24 and _14.
            if (style == STYLE_TOP_BAR) {
                setViewVisibility(tipsTv, VISIBLE);
                if (signLanguageIcon != null && checkLayoutParams != null) {
                    signLanguageIcon.width = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_18);
                    signLanguageIcon.height = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_18);

                    checkLayoutParams.width = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_11);
                    checkLayoutParams.height = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_11);
                    checkLayoutParams.topMargin = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_7);
                    checkLayoutParams.leftMargin = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_9);
                }
                signLanguageLayout.gravity = Gravity.CENTER;
            } else {
                setViewVisibility(tipsTv, GONE);
                if (signLanguageIcon != null && checkLayoutParams != null) {
                    signLanguageIcon.width = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_24);
                    signLanguageIcon.height = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_24);

                    checkLayoutParams.width = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_14);
                    checkLayoutParams.height = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_14);
                    checkLayoutParams.topMargin = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_11);
                    checkLayoutParams.leftMargin = ResHelper
                            .getDimenInt(R.dimen.infoflow_common_dimen_14);
                }
                if (style == STYLE_CONTROLLER) {
                    // The controller style inserts a strip at index 0, so it is drawn beneath the
                    // inflated content. Its gradient fades from dimmed black at the top to
                    // transparent, and the button is pinned to the top right over it.
                    FrameLayout frameLayout = new FrameLayout(context);
                    LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_80));
                    addView(frameLayout, 0, frameLayoutParams);
                    frameLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM
                            , new int[]{ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color),
                            Color.TRANSPARENT}));

                    signLanguageLayout.gravity = Gravity.TOP | Gravity.RIGHT;
                    signLanguageLayout.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
                    signLanguageLayout.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
                } else {
                    signLanguageLayout.gravity = Gravity.CENTER;
                }
            }
            if (contentView != null) {
                contentView.setLayoutParams(signLanguageLayout);
            }
            if (signIv != null) {
                signIv.setLayoutParams(signLanguageIcon);
            }
            if (checkIcon != null) {
                checkIcon.setLayoutParams(checkLayoutParams);
            }
        }
        // This runs even when no inflater is available. In that case contentView is null, and the
        // detail and controller styles end up with no click target.
        bindClickListener();
    }

    private void bindClickListener() {
        // The top-bar style, and any unknown style, makes the whole view clickable. The detail and
        // controller styles listen on the content only, so taps elsewhere in the view do nothing.
        if(style != STYLE_DETAIL && style != STYLE_CONTROLLER) {
            setOnClickListener(getViewOnClickListener());
        } else {
            if(contentView != null) {
                contentView.setOnClickListener(getViewOnClickListener());
            }
        }
    }

    private void setViewVisibility(View view, int visibility){
        if(view != null){
            view.setVisibility(visibility);
        }
    }

    @Nullable
    private PlayerCallBack getPlayerCallBack() {
        if (playerEnv != null) {
            return playerEnv.getPlayerCallBack();
        }
        return null;
    }

    private ThrottleClickListener getViewOnClickListener() {
        return new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (playerEnv != null) {
                    VideoSource videoSource = playerEnv.getMediaSource_2();
                    PlayerCallBack callBack = getPlayerCallBack();
                    // The value stays empty when the media source or the callback is missing. The
                    // click is still logged with that empty value, and hover is still switched on.
                    String clickValue = "";
                    if (videoSource != null && callBack != null) {
                        // Only a current status of NORMAL requests sign language. Any other
                        // status, including SIGN_LANGUAGE_UNABLE, requests NORMAL.
                        if (videoSource.getCurSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.NORMAL) {
                            callBack.notifyChangeSignLanguageStatus(VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE);
                            clickValue = "sign_language_open_btn";
                        } else {
                            callBack.notifyChangeSignLanguageStatus(VideoSource.SignLanguageVideoStatus.NORMAL);
                            clickValue = "sign_language_close_btn";
                        }
                    }
                    LogUtils.trackVideoClickState(playerEnv.getDependentContext(), clickValue,
                            "player_rigth_mdl", "", "", new HashMap<>());
                    IStateManager stateManager = playerEnv.getStateManager();
                    if(stateManager != null) {
                        stateManager.switchState(PlayerExtendStateData.HoverStatus.class,
                                PlayerExtendStateData.HoverStatus.HoverOn);
                    }
                }
            }
        };
    }

    /**
     * A null environment is ignored, so the view keeps its previous one.
     */
    public void refreshPlayerEnv(IVideoEnv _playerEnv) {
        if (_playerEnv != null) {
            this.playerEnv = _playerEnv;
        }
    }

    /**
     * The status is stored first so that setVisibility can consult it. Any status other than
     * SIGN_LANGUAGE or NORMAL, including null, hides the whole view.
     */
    public void setSignLanguageStatus(VideoSource.SignLanguageVideoStatus status) {
        this.status = status;
        if (status == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE) {
            setViewVisibility(checkIcon, VISIBLE);

        } else if (status == VideoSource.SignLanguageVideoStatus.NORMAL) {
            setViewVisibility(checkIcon, INVISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a VISIBLE request is dropped, and only while the stored status is
        // SIGN_LANGUAGE_UNABLE. GONE and INVISIBLE still pass through. A later status of NORMAL or
        // SIGN_LANGUAGE lifts the block without showing the view.
        if(status != null && status == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE_UNABLE && visibility == VISIBLE) {
            //当前是手语状态不可用，不显示
            return;
        }
        super.setVisibility(visibility);
    }
}

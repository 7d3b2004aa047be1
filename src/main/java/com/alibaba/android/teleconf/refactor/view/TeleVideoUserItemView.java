/*
 * Renders one participant tile of the conference grid from a VideoConfSessionInfo, in either a
 * video form or an avatar form with name and status text. The constructors inflate the cover
 * layout and look up each child view once. After that, showConfContent is the main entry: it
 * either attaches the participant's SurfaceView to a FrameLayout the caller supplies, or shows the
 * avatar and centre status through showAvatar and showCenterStatus. setContent is a lighter
 * refresh that only toggles the avatar, name, cover and mute icon. Each call rewrites the
 * visibility of the views it touches, so one tile can be reused for another participant.
 */
package com.alibaba.android.teleconf.refactor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.widget.TeleVideoJoiningAnimationView;

/**
 * 用户在会议界面的item, 包含两种形态, 显示视频的narrow item和不显示视频的item
 */
public class TeleVideoUserItemView extends RelativeLayout {
    private static final String TAG = "TeleVideoUserItemView";
    // 头像
    private AvatarImageView avatarImageView;
    // 昵称
    private TextView nickNameView;
    // 静音状态
    private IconFontTextView muteIcon;
    // 打电话动画
    private TeleVideoJoiningAnimationView joiningAnimationView;
    // 电话未接听
    private IconFontTextView phoneIcon;
    // 状态文字
    private TextView statusView;
    // 选中框
    private View selectedRectView;
    // 头像背景view
    private View itemCoverView;
    // 底部用户名状态栏
    private View itemNameCoverView;

    public TeleVideoUserItemView(Context context) {
        this(context, null);
    }

    public TeleVideoUserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every child view field is set once construction returns;
     * the other methods use these fields without null checks.
     */
    public TeleVideoUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 加入动画/打电话状态隐藏
     */
    private void hideStatusViews() {
        // The status text uses INVISIBLE and keeps its layout space, while the joining animation
        // and the phone icon use GONE and leave the layout.
        statusView.setVisibility(INVISIBLE);
        joiningAnimationView.setVisibility(GONE);
        phoneIcon.setVisibility(GONE);
    }

    /**
     * 隐藏头像/昵称
     */
    private void hideAvatarAndName() {
        avatarImageView.setVisibility(INVISIBLE);
        nickNameView.setVisibility(INVISIBLE);
    }

    private void initViews() {
        // Inflates with this view as the attached parent, so the layout's views become children of
        // this RelativeLayout and the lookups below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_conf_video_cover, this);
        avatarImageView = findViewById(R.id.avatar_user);
        nickNameView = findViewById(R.id.tv_nick_name);
        muteIcon = findViewById(R.id.ift_mute);
        joiningAnimationView = findViewById(R.id.joining_animation_view);
        phoneIcon = findViewById(R.id.ift_phone_fill);
        statusView = findViewById(R.id.tv_status);
        selectedRectView = findViewById(R.id.view_rect_selected);
        itemCoverView = findViewById(R.id.view_item_cover);
        itemNameCoverView = findViewById(R.id.view_item_name_cover);
        // Runs after inflation so that the text views just created exist when the group's default
        // font is applied.
        TypefaceManager.setViewGroupDefaultFont(this);
    }

    /**
     * 设置详细的narrow item的文字与icon状态(挂机/未加入/呼叫中/入会中/...)
     *
     * @param sessionInfo 用户信息
     */
    private void showCenterStatus(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "showCenterStatus " + sessionInfo);
        // A null session returns early and leaves every view as it was.
        if (sessionInfo == null) return;
        // Starts from the text for the user state; joined users and the local user replace it
        // below, and USER_STATE_RUNNING_CALL overrides it again in the switch.
        String stateStr = TeleVideoMemberObject.getStringByState(sessionInfo.getUserState());

        // hasJoined 或者是自己表示已经加入会议, 当已经加入会议时直接根据cam字段来判断是否关闭了摄像头
        if (sessionInfo.hasJoined() || sessionInfo.mIsSelf) {
            // Camera off gives the close-camera text; camera on gives an empty string, which hides
            // the status view at the end of this method.
            if (!sessionInfo.mIsCameraOpen) {
                stateStr = ResHelper.getString(R.string.st_video_conf_close_camera);
            } else {
                stateStr = "";
            }
        }

        // 宫格View中另外的状态标识(耳机状态, 进入动画状态)的显隐
        if (sessionInfo.mIsSelf) {
            joiningAnimationView.setVisibility(GONE);
            phoneIcon.setVisibility(GONE);
        } else {
            // Each branch sets both the animation and the phone icon, so no visibility left over
            // from a previous participant survives.
            switch (sessionInfo.getUserState()) {
                case USER_STATE_JOINING:
                    joiningAnimationView.setVisibility(VISIBLE);
                    phoneIcon.setVisibility(GONE);
                    break;
                // Each of these not-in-call states shows the phone icon instead of the joining
                // animation.
                case USER_STATE_LEAVED:
                case USER_STATE_BUSY:
                case USER_STATE_REJECTED:
                case USER_STATE_JOINING_FAIL:
                case USER_STATE_NOT_JOINING:
                    phoneIcon.setVisibility(VISIBLE);
                    joiningAnimationView.setVisibility(GONE);
                    break;
                // 会议中呼叫中重写通话状态
                case USER_STATE_RUNNING_CALL:
                    stateStr = ResHelper.getString(R.string.conf_txt_video_call_in_conf);
                    joiningAnimationView.setVisibility(GONE);
                    phoneIcon.setVisibility(GONE);
                    break;
                default:
                    joiningAnimationView.setVisibility(GONE);
                    phoneIcon.setVisibility(GONE);
                    break;
            }
        }

        LogUtil.logD(TAG, "stateStr = " + stateStr);
        // An empty string, for example a joined user with the camera on, clears the text and uses
        // INVISIBLE so the tile layout does not shift.
        if (!TextUtils.isEmpty(stateStr)) {
            statusView.setText(stateStr);
            statusView.setVisibility(VISIBLE);
        } else {
            statusView.setText("");
            statusView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示头像
     * @param sessionInfo 显示的用户
     */
    private void showAvatar(VideoConfSessionInfo sessionInfo) {
        // When getConfUser returns null, the avatar keeps its previous image and its visibility is
        // left unchanged.
        ConfUserObject confUserObject = sessionInfo.getConfUser();
        if (confUserObject != null) {
            avatarImageView.setRectAvatar(confUserObject.getShowAvatarNick(),
                    confUserObject.getShowMediaId());
            avatarImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike showConfContent, this counts the local user's open camera as video even when
     * isShowingVideo is false. The mute icon here depends only on the mic, not on hasJoined, and
     * the SurfaceView container and the status views are not touched.
     */
    public void setContent(VideoConfSessionInfo sessionInfo) {
        if (sessionInfo != null) {
            // && binds tighter than ||, so this reads as (camera open and self) or showing video.
            if (sessionInfo.mIsCameraOpen && sessionInfo.mIsSelf || sessionInfo.isShowingVideo()) {
                LogUtil.logD(TAG, "setContent: " + sessionInfo.getUserId() + " has video");
                avatarImageView.setVisibility(INVISIBLE);
                nickNameView.setVisibility(INVISIBLE);
                itemCoverView.setVisibility(INVISIBLE);
            } else {
                LogUtil.logD(TAG, "setContent: " + sessionInfo.getUserId() + " not has video");
                avatarImageView.setVisibility(VISIBLE);
                nickNameView.setVisibility(VISIBLE);
                itemCoverView.setVisibility(VISIBLE);
                String name = SessionUtil.getUserName(sessionInfo);
                nickNameView.setText(name);
                ConfUserObject confUserObject = sessionInfo.getConfUser();
                if (confUserObject != null) {
                    avatarImageView.setRectAvatar(confUserObject.getShowAvatarNick(),
                            confUserObject.getShowMediaId());
                }
            }

            if (sessionInfo.mIsMicOpen) {
                LogUtil.logD(TAG, "setContent: " + sessionInfo.getUserId() + " mic open");
                muteIcon.setVisibility(INVISIBLE);
            } else {
                LogUtil.logD(TAG, "setContent: " + sessionInfo.getUserId() + " mic close");
                muteIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 显示会中内容, 存在两种显示模式.
     * 1. narrow view(有视频时, 显示surfaceView, 没有视频时, 显示头像, 名字, 当前状态文字)
     * 2. non narrow view(显示头像, 名字, 当前状态文字)
     *
     * @param sessionInfo    用户信息
     * @param v              父ViewGroup
     */
    public void showConfContent(VideoConfSessionInfo sessionInfo, FrameLayout v) {
        LogUtil.logD(TAG, "showConfContent " + sessionInfo);
        // With a null session or container, nothing is updated.
        if (sessionInfo == null || v == null) return;

        // 隐藏头像, 昵称, 以及打电话(未接听)状态
        boolean isShowingVideoInItem = sessionInfo.isShowingVideo() && !sessionInfo.mIsInMainWindow;
        if (isShowingVideoInItem) {
            LogUtil.logD(TAG, "isShowingVideoInItem");
            // 显示为 narrow view
            View oldSurfaceView = v.getChildAt(0);
            // The participant's surface is expected at child index 0. It is re-added only when it
            // differs, so a refresh does not detach and reattach the same surface, and an invalid
            // surface leaves the container as it is.
            if (oldSurfaceView != sessionInfo.mUserSurfaceView
                    && SurfaceViewUtil.isSurfaceViewValid(sessionInfo.mUserSurfaceView)) {
                // 防止surfaceView重复添加
                v.removeAllViews();
                // 添加surfaceView到布局中
                sessionInfo.mUserSurfaceView.setZOrderMediaOverlay(true);
                // The Z order is set before addView because a SurfaceView's Z order has to be
                // chosen before it is attached to the window.
                v.addView(sessionInfo.mUserSurfaceView);
                LogUtil.logD(TAG, "add surfaceView");
            }

            hideAvatarAndName();
            hideStatusViews();
        } else {
            // 显示为non-narrow view
            LogUtil.logD(TAG, "not show video in item");
            // The child at index 0 is removed only when the session holds no surface; if the
            // session still has one, any attached surface stays in place while the avatar form is
            // shown.
            if (sessionInfo.mUserSurfaceView == null) {
                if (v.getChildAt(0) instanceof SurfaceView) {
                    v.removeViewAt(0);
                    LogUtil.logD(TAG, "remove surfaceView");
                }
            }
            // display avatar
            showAvatar(sessionInfo);
            // 宫格item的中心位置状态栏以及入会动画的控制
            showCenterStatus(sessionInfo);
        }

        // 显示麦克风开关状态
        if (sessionInfo.mIsMicOpen) {
            muteIcon.setVisibility(INVISIBLE);
        } else {
            if (sessionInfo.hasJoined()) {
                muteIcon.setVisibility(VISIBLE);
            } else {
                muteIcon.setVisibility(INVISIBLE);
            }
        }

        // 显示主开窗的选中框
        if (sessionInfo.mIsInMainWindow) {
            selectedRectView.setVisibility(VISIBLE);
        } else {
            selectedRectView.setVisibility(INVISIBLE);
        }
        // 每次使用item都进行昵称的刷新
        String name = SessionUtil.getUserName(sessionInfo);
        nickNameView.setText(name);
        // Set visible in both forms, so in the video form this undoes hideAvatarAndName for the
        // name and leaves only the avatar hidden.
        nickNameView.setVisibility(VISIBLE);
        // 背景设置
        itemCoverView.setVisibility(isShowingVideoInItem ? INVISIBLE : VISIBLE);
        // The name cover bar is hidden in both forms.
        itemNameCoverView.setVisibility(INVISIBLE);
    }

}

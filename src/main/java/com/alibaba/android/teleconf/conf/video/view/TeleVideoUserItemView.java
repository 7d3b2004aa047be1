/*
 * Draws one conference member as a tile that shows either the member's live video surface or an
 * avatar, a name and a status line over a cover view. Callers use setContent for a lighter refresh
 * of the avatar, name, cover and mic icon. They use showConfContent for a full refresh, which also
 * moves the member's SurfaceView into a supplied FrameLayout. showConfContent chooses
 * hideAvatarAndName plus resetStatusViews when video plays inside the tile, and showAvatar plus
 * showCenterStatus otherwise. All child views are looked up once in initViews, which every
 * constructor reaches, so the other methods depend on those fields already being set.
 */
package com.alibaba.android.teleconf.conf.video.view;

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
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.widget.TeleVideoJoiningAnimationView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TeleVideoUserItemView extends RelativeLayout {
    /**
     * Patch hook used by each method below except the constructors. When
     * AndroidInstantRuntime.support accepts the method's string key, the call goes to ipc$dispatch
     * with the receiver and arguments, and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    private AvatarImageView avatarImage;
    private View itemCover;
    /**
     * showConfContent sets this to INVISIBLE on every call, and no other method shown here touches
     * it.
     */
    private View itemNameCover;
    private TeleVideoJoiningAnimationView joiningAnimationView;
    private IconFontTextView muteIcon;
    private TextView nickNameText;
    private IconFontTextView phoneIcon;
    private TextView statusText;
    /**
     * Highlight frame, visible only while the member is flagged as being in the main window (see
     * showConfContent).
     */
    private View selectedRect;

    public TeleVideoUserItemView(Context context) {
        this(context, null);
    }

    public TeleVideoUserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initViews runs once per instance and every view
     * field is filled before any public method can be used.
     */
    public TeleVideoUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Clears the status area while video plays in the tile. The status text becomes INVISIBLE, so
     * it keeps its layout space, while the joining animation and the phone icon become GONE.
     */
    private void resetStatusViews() {
        if (!AndroidInstantRuntime.support($ipChange, "45881")) {
            this.statusText.setVisibility(View.INVISIBLE);
            this.joiningAnimationView.setVisibility(View.GONE);
            this.phoneIcon.setVisibility(View.GONE);
            return;
        }
        $ipChange.ipc$dispatch("45881", new Object[]{this});
    }

    /**
     * Called only when video fills the tile. INVISIBLE rather than GONE keeps both views' space,
     * so the rest of the RelativeLayout does not shift.
     */
    private void hideAvatarAndName() {
        if (!AndroidInstantRuntime.support($ipChange, "45886")) {
            this.avatarImage.setVisibility(View.INVISIBLE);
            this.nickNameText.setVisibility(View.INVISIBLE);
            return;
        }
        $ipChange.ipc$dispatch("45886", new Object[]{this});
    }

    private void initViews() {
        if (!AndroidInstantRuntime.support($ipChange, "45895")) {
            // Inflates with this view as the root, so the layout's children become children of
            // this RelativeLayout. The findViewById lookups below depend on this step running
            // first.
            LayoutInflater.from(getContext()).inflate(R.layout.layout_conf_video_cover, this);
            this.avatarImage = (AvatarImageView) findViewById(R.id.avatar_user);
            this.nickNameText = (TextView) findViewById(R.id.tv_nick_name);
            this.muteIcon = (IconFontTextView) findViewById(R.id.ift_mute);
            this.joiningAnimationView = (TeleVideoJoiningAnimationView) findViewById(R.id.joining_animation_view);
            this.phoneIcon = (IconFontTextView) findViewById(R.id.ift_phone_fill);
            this.statusText = (TextView) findViewById(R.id.tv_status);
            this.selectedRect = findViewById(R.id.view_rect_selected);
            this.itemCover = findViewById(R.id.view_item_cover);
            this.itemNameCover = findViewById(R.id.view_item_name_cover);
            // Runs after inflation, so the inflated children already exist when the default font
            // is applied to this view group.
            TypefaceManager.setViewGroupDefaultFont(this);
            return;
        }
        $ipChange.ipc$dispatch("45895", new Object[]{this});
    }

    /**
     * Builds the status line from the member's state, then overrides it for a member who has
     * joined or is self. Null info leaves every view unchanged.
     */
    private void showCenterStatus(VideoConfSessionInfo info) {
        if (!AndroidInstantRuntime.support($ipChange, "45922")) {
            LogUtil.logD("TeleVideoUserItemView", "showCenterStatus " + info);
            if (info != null) {
                TeleVideoMemberObject.State state = info.getUserState();
                String stateStr = TeleVideoMemberObject.getStringByState(state);
                // Example: a joined member with the camera off gets the closed-camera text,
                // whatever getStringByState returned. With the camera on, the text becomes empty
                // and is hidden further down.
                if (info.hasJoined() || info.mIsSelf) {
                    if (info.mIsCameraOpen) {
                        stateStr = "";
                    } else {
                        stateStr = ResHelper.getString(R.string.st_video_conf_close_camera);
                    }
                }
                // The self tile never shows the joining animation or the phone icon, and it skips
                // the switch, so the RUNNING_CALL override below never applies to it.
                if (info.mIsSelf) {
                    this.joiningAnimationView.setVisibility(View.GONE);
                    this.phoneIcon.setVisibility(View.GONE);
                } else {
                    // Joining shows the animation. States where the member is not in the call show
                    // the phone icon. RUNNING_CALL changes the text and hides both indicators.
                    switch (state) {
                        case USER_STATE_JOINING:
                            this.joiningAnimationView.setVisibility(View.VISIBLE);
                            this.phoneIcon.setVisibility(View.GONE);
                            break;
                        case USER_STATE_NOT_JOINING:
                        case USER_STATE_JOINING_FAIL:
                        case USER_STATE_REJECTED:
                        case USER_STATE_LEAVED:
                        case USER_STATE_BUSY:
                            this.phoneIcon.setVisibility(View.VISIBLE);
                            this.joiningAnimationView.setVisibility(View.GONE);
                            break;
                        // This assignment runs after the joined/self override, so it replaces the
                        // closed-camera text or the empty text as well.
                        case USER_STATE_RUNNING_CALL:
                            stateStr = ResHelper.getString(R.string.conf_txt_video_call_in_conf);
                            this.joiningAnimationView.setVisibility(View.GONE);
                            this.phoneIcon.setVisibility(View.GONE);
                            break;
                        default:
                            this.joiningAnimationView.setVisibility(View.GONE);
                            this.phoneIcon.setVisibility(View.GONE);
                            break;
                    }
                }
                LogUtil.logD("TeleVideoUserItemView", "stateStr = " + stateStr);
                // An empty string clears the text and hides it with INVISIBLE, which keeps the
                // row's space reserved.
                if (TextUtils.isEmpty(stateStr)) {
                    this.statusText.setText("");
                    this.statusText.setVisibility(View.INVISIBLE);
                    return;
                }
                this.statusText.setText(stateStr);
                this.statusText.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("45922", new Object[]{this, info});
    }

    /**
     * info must be non-null; showConfContent checks this before calling. When there is no
     * ConfUserObject, the avatar's visibility stays as it was, which may be INVISIBLE from an
     * earlier video refresh.
     */
    private void showAvatar(VideoConfSessionInfo info) {
        if (!AndroidInstantRuntime.support($ipChange, "45946")) {
            ConfUserObject confUser = info.getConfUser();
            if (confUser != null) {
                this.avatarImage.setRectAvatar(confUser.getShowAvatarNick(), confUser.getShowMediaId());
                this.avatarImage.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("45946", new Object[]{this, info});
    }

    /**
     * Touches only the avatar, name, cover and mic icon; it never changes the status line, the
     * highlight frame or any SurfaceView. Null data changes nothing.
     */
    public void setContent(VideoConfSessionInfo data) {
        if (AndroidInstantRuntime.support($ipChange, "45898")) {
            $ipChange.ipc$dispatch("45898", new Object[]{this, data});
        } else if (data != null) {
            // The member's own tile with the camera on is treated as video before isShowingVideo
            // is consulted. Both video branches hide the avatar, name and cover in the same way.
            if (data.mIsCameraOpen && data.mIsSelf) {
                LogUtil.logD("TeleVideoUserItemView", "setContent: " + data.getUserId() + " has video");
                this.avatarImage.setVisibility(View.INVISIBLE);
                this.nickNameText.setVisibility(View.INVISIBLE);
                this.itemCover.setVisibility(View.INVISIBLE);
            } else if (data.isShowingVideo()) {
                LogUtil.logD("TeleVideoUserItemView", "setContent: " + data.getUserId() + " has video");
                this.avatarImage.setVisibility(View.INVISIBLE);
                this.nickNameText.setVisibility(View.INVISIBLE);
                this.itemCover.setVisibility(View.INVISIBLE);
            } else {
                LogUtil.logD("TeleVideoUserItemView", "setContent: " + data.getUserId() + " not has video");
                this.avatarImage.setVisibility(View.VISIBLE);
                this.nickNameText.setVisibility(View.VISIBLE);
                this.itemCover.setVisibility(View.VISIBLE);
                String userName = SessionUtilV3.getUserName(data);
                this.nickNameText.setText(userName);
                // Without a ConfUserObject, the avatar is still made visible but keeps whatever
                // image it already had.
                ConfUserObject confUser = data.getConfUser();
                if (confUser != null) {
                    this.avatarImage.setRectAvatar(confUser.getShowAvatarNick(), confUser.getShowMediaId());
                }
            }
            // Here the mute icon follows only the mic flag. Unlike showConfContent, a member who
            // has not joined still shows the icon while the mic is closed.
            if (data.mIsMicOpen) {
                LogUtil.logD("TeleVideoUserItemView", "setContent: " + data.getUserId() + " mic open");
                this.muteIcon.setVisibility(View.INVISIBLE);
            } else {
                LogUtil.logD("TeleVideoUserItemView", "setContent: " + data.getUserId() + " mic close");
                this.muteIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Full tile refresh, given the FrameLayout that hosts this member's video. Both arguments must
     * be non-null, or nothing changes. z ends up true only when video is showing and the member is
     * not in the main window, meaning video plays inside this tile.
     */
    public void showConfContent(VideoConfSessionInfo info, FrameLayout frameLayout) {
        boolean z = false;
        if (!AndroidInstantRuntime.support($ipChange, "45940")) {
            LogUtil.logD("TeleVideoUserItemView", "showConfContent " + info);
            if (info != null && frameLayout != null) {
                // A member in the main window keeps its SurfaceView there. A View can have only
                // one parent, so the surface is not added to this tile's frame.
                if (!info.mIsInMainWindow) {
                    View view = frameLayout.getChildAt(0);
                    // Attaches the surface only when the frame's first child is a different view
                    // and the surface passes SurfaceViewUtil's check, so repeated refreshes with
                    // the same surface neither remove nor re-add it. removeAllViews leaves the new
                    // surface as the frame's only child.
                    if (view != info.mUserSurfaceView && SurfaceViewUtil.isSurfaceViewValid(info.mUserSurfaceView)) {
                        frameLayout.removeAllViews();
                        // Media-overlay Z order draws this surface above a regular SurfaceView in
                        // the same window.
                        info.mUserSurfaceView.setZOrderMediaOverlay(true);
                        frameLayout.addView(info.mUserSurfaceView);
                        LogUtil.logD("TeleVideoUserItemView", "showConfContent add surfaceView " + info.mUserSurfaceView + " id = " + info.getConfUserId());
                    }
                }
                // Example: with video showing but mIsInMainWindow true, z stays false, so the tile
                // falls back to the avatar and status line, and the highlight frame below is
                // shown.
                if (info.isShowingVideo() && !info.mIsInMainWindow) {
                    z = true;
                }
                if (z) {
                    LogUtil.logD("TeleVideoUserItemView", "isShowingVideoInItem");
                    hideAvatarAndName();
                    resetStatusViews();
                } else {
                    LogUtil.logD("TeleVideoUserItemView", "not show video in item");
                    // When the member has no surface, a SurfaceView left at index 0 by an earlier
                    // refresh is removed so that it does not stay in the frame.
                    if (info.mUserSurfaceView == null && (frameLayout.getChildAt(0) instanceof SurfaceView)) {
                        frameLayout.removeViewAt(0);
                        LogUtil.logD("TeleVideoUserItemView", "remove surfaceView");
                    }
                    showAvatar(info);
                    showCenterStatus(info);
                }
                // The mute icon shows only for a joined member whose mic is closed. A member who
                // has not joined never shows it, whatever the mic flag says.
                if (info.mIsMicOpen) {
                    this.muteIcon.setVisibility(View.INVISIBLE);
                } else if (info.hasJoined()) {
                    this.muteIcon.setVisibility(View.VISIBLE);
                } else {
                    this.muteIcon.setVisibility(View.INVISIBLE);
                }
                if (info.mIsInMainWindow) {
                    this.selectedRect.setVisibility(View.VISIBLE);
                } else {
                    this.selectedRect.setVisibility(View.INVISIBLE);
                }
                // Runs after either branch, so the name is set and made visible on every refresh,
                // while the avatar's visibility comes from the branch above.
                this.nickNameText.setText(SessionUtilV3.getUserName(info));
                this.nickNameText.setVisibility(View.VISIBLE);
                // 4 and 0 are View.INVISIBLE and View.VISIBLE, so the cover is hidden only while
                // video plays inside this tile.
                this.itemCover.setVisibility(z ? 4 : 0);
                this.itemNameCover.setVisibility(View.INVISIBLE);
            }
        } else {
            $ipChange.ipc$dispatch("45940", new Object[]{this, info, frameLayout});
        }
    }
}

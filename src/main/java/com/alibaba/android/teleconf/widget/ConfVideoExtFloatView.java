/*
 * A floating window that shows one conference participant as live video or as an avatar cover,
 * with mic and camera state badges. The constructor sizes the window to wrap its content, places
 * it near the top right of the screen and caches the child views. updateFloatingView takes a
 * TeleVideoUserWindowObject, moves its surfaceView into subWindowLayout and chooses between video
 * and cover from the member's mute, in-conference, screen-share and call or audio state. Any other
 * data empties the window. A click stops this floating type, then returnToConf reopens the
 * conference through a pending intent or Navigation and removes the window.
 */
package com.alibaba.android.teleconf.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.operation.TeleFloatingVideoManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 拓展窗口resideView
 */

public class ConfVideoExtFloatView extends BaseFloatView {
    /**
     * Read at the top of every method: when AndroidInstantRuntime.support reports a handler for
     * the method's id string, ipc$dispatch receives the arguments and the method returns, or
     * returns its value, without running its own body.
     */
    private static transient IpChange $ipChange;
    private final static String TAG = ConfVideoExtFloatView.class.getSimpleName();

    /**
     * Kept for returnToConf, which needs a context to get the pending intent or to navigate
     * outside any update call.
     */
    private Context context;
    private View statusLayout;
    private FrameLayout subWindowLayout;
    private AvatarImageView subWindowCover;
    private View micStateIcon;
    private TextView camStateText;

    public ConfVideoExtFloatView(Context context) {
        super(context);
        this.context = context;
        WindowManager.LayoutParams params = getWindowManagerParam();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The x position leaves 88 dp from the right edge. If dp2px converts at density 3 on a
        // 1080-pixel-wide screen, x = 1080 − 264 = 816 and y = 180.
        params.x = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 88);
        params.y = AndTools.dp2px(context, 60);
        setWindowManagerParam(params);

        // Must run before any updateFloatingView call, because that method uses every cached child
        // without null checks.
        initViews();
    }

    private void returnToConf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65131")) {
            ipChange.ipc$dispatch("65131", new Object[]{this});
            return;
        }

        // The conference is reopened only while it is running. Otherwise the call is just traced,
        // and the window is removed either way.
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            DoraemonTools.getStatistics().ctrlClicked(null, "videoconf_conf_floatwindow_click", null);
            try {
                // The pending intent is preferred. Navigation.recoverVideoConf covers both a
                // missing intent and one that was cancelled when sent.
                PendingIntent pendingIntent = TeleConfNotificationListeners.getInstance(context).getVideoConfIntentV3();
                if (pendingIntent != null) {
                    pendingIntent.send();
                } else {
                    Navigation.recoverVideoConf(context, null);
                }
            } catch (PendingIntent.CanceledException e) {
                TraceUtils.trace("tele_video_h", TAG, "PendingIntent send exp");
                Navigation.recoverVideoConf(context, null);
            }
        } else {
            TraceUtils.trace("tele_video_h", TAG, "Remove run-floating");
        }

        // Runs on every path, so a click always takes the window off screen whether or not the
        // conference could be reopened.
        removeFromWindowManager();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65144")) {
            ipChange.ipc$dispatch("65144", new Object[]{this});
            return;
        }

        subWindowLayout = (FrameLayout) findViewById(R.id.conf_sub_window_layout);
        subWindowCover = (AvatarImageView) findViewById(R.id.conf_sub_window_cover);
        subWindowCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        statusLayout = findViewById(R.id.conf_float_status_layout);
        micStateIcon = findViewById(R.id.user_mic_state_icon);

        camStateText = (TextView) findViewById(R.id.user_cam_state_tv);
        TypefaceManager.setTextViewDefaultFont(camStateText);
    }

    private void updateAvatar(TeleVideoMemberObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65153")) {
            ipChange.ipc$dispatch("65153", new Object[]{this, user});
            return;
        }

        // A null member leaves the cover showing whatever it showed before.
        if (user == null) {
            return;
        }

        //查询当前状态
        String statusString = TeleVideoMemberObject.getStateString(user);
        if (!(TextUtils.isEmpty(statusString))) {
            UserIdentityObject userIdentityObject = user.getUser();
            if (userIdentityObject != null) {
                String showName = userIdentityObject.alias;
                if (TextUtils.isEmpty(showName)) {
                    showName = userIdentityObject.nick;
                }
                subWindowCover.setRectAvatar(showName, userIdentityObject.mediaId);
            }
        }
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65125")) {
            return (int) ipChange.ipc$dispatch("65125", new Object[]{this});
        }

        return R.layout.layout_conf_float_view_video_window_ext;
    }

    @Override
    public void onClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65149")) {
            ipChange.ipc$dispatch("65149", new Object[]{this});
            return;
        }

        TraceUtils.trace("tele_video_h", TAG, "Click for go back video conf");
        // The floating type is stopped first; returnToConf then also calls removeFromWindowManager
        // itself.
        TeleFloatingVideoManager.getInstance().stopShowFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT);
        returnToConf();
    }

    @Override
    public void updateFloatingView(Context context, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65158")) {
            ipChange.ipc$dispatch("65158", new Object[]{this, context, data});
            return;
        }

        // Any non-window data, including null, takes the else branch, which detaches all children
        // and hides the layout.
        if (data instanceof TeleVideoUserWindowObject) {
            final TeleVideoUserWindowObject userWindowObj = (TeleVideoUserWindowObject) data;
            // A null member returns with no change, so the previous frame's visibility stays as it
            // was.
            if (userWindowObj.member == null) {
                return;
            }

            boolean isMicMuted = userWindowObj.member.isMicMuted();
            boolean isCameraMuted = userWindowObj.member.isCameraMuted();
            boolean inConf = userWindowObj.member.isInConf();
            boolean hasScreenShare = userWindowObj.hasScreenShareStream();//是否在分享屏幕

            // 表明Mute和关闭摄像头操作都没有执行
            if (!isMicMuted && !isCameraMuted) {
                micStateIcon.setVisibility(GONE);
                camStateText.setVisibility(GONE);
                subWindowCover.setVisibility(GONE);
                if (inConf && userWindowObj.surfaceView != null) {
                    userWindowObj.surfaceView.setVisibility(VISIBLE);
                }
            } else {
                updateAvatar(userWindowObj.member);
                micStateIcon.setVisibility(isMicMuted ? VISIBLE : GONE);
                camStateText.setVisibility(isCameraMuted ? VISIBLE : GONE);

                if (inConf) {
                    if (isCameraMuted) {
                        // Screen sharing keeps video visible even with the camera off. For
                        // example, a muted camera with a share shows the surface and hides the
                        // cover.
                        if (hasScreenShare) {
                            subWindowCover.setVisibility(GONE);
                            if (userWindowObj.surfaceView != null) {
                                userWindowObj.surfaceView.setVisibility(VISIBLE);
                            }
                        } else {
                            subWindowCover.setVisibility(VISIBLE);
                            if (userWindowObj.surfaceView != null) {
                                userWindowObj.surfaceView.setVisibility(GONE);
                            }
                        }
                    } else {
                        subWindowCover.setVisibility(GONE);
                        if (userWindowObj.surfaceView != null) {
                            userWindowObj.surfaceView.setVisibility(VISIBLE);
                        }
                    }
                }
            }

            if (inConf) {
                // A running call or audio session forces the avatar cover over the video, whatever
                // the first pass chose.
                if (userWindowObj.member.isCallRunning() || userWindowObj.member.isAudioRunning()) {
                    updateAvatar(userWindowObj.member);
                    subWindowCover.setVisibility(VISIBLE);
                    if (userWindowObj.surfaceView != null) {
                        userWindowObj.surfaceView.setVisibility(GONE);
                    }
                } else {
                    if (userWindowObj.surfaceView != null) {
                        // A view can have only one parent, so the surface is detached from any
                        // other container before being added here. That container is assumed to be
                        // a FrameLayout.
                        ViewParent surfaceParent = userWindowObj.surfaceView.getParent();
                        if (surfaceParent == null) {
                            subWindowLayout.addView(userWindowObj.surfaceView);
                        } else {
                            if (surfaceParent != subWindowLayout) {
                                ((FrameLayout) surfaceParent).removeView(userWindowObj.surfaceView);
                                subWindowLayout.addView(userWindowObj.surfaceView);
                            }
                        }

                        // Example: mic muted, camera on, no share. The first pass shows the mic
                        // icon and hides the camera text; here the surface becomes visible and the
                        // cover is hidden.
                        if (hasScreenShare || !isCameraMuted) {
                            userWindowObj.surfaceView.setVisibility(VISIBLE);
                            subWindowCover.setVisibility(GONE);
                        } else {
                            updateAvatar(userWindowObj.member);
                            userWindowObj.surfaceView.setVisibility(GONE);
                            subWindowCover.setVisibility(VISIBLE);
                        }

                    }
                }
            } else {
                // Outside the conference the cover is always shown; the surface's visibility is
                // left untouched on this path.
                updateAvatar(userWindowObj.member);
                subWindowCover.setVisibility(VISIBLE);
            }

            // The status strip gets a dark translucent backing (alpha 0xbf, about 75%) over the
            // cover so the badges stay readable, and is fully transparent over live video.
            String bgColor = (subWindowCover.getVisibility() == View.VISIBLE) ? "#bf000000" : "#00000000";
            statusLayout.setBackgroundColor(Color.parseColor(bgColor));

            subWindowLayout.setVisibility(View.VISIBLE);
            // The order matters: the cover goes above the surface, then the status strip goes
            // above both, so the badges always draw on top.
            subWindowLayout.bringChildToFront(subWindowCover);
            subWindowLayout.bringChildToFront(statusLayout);
        } else {
            // Detaches every child, the surface view included, and hides the whole container.
            subWindowLayout.removeAllViews();
            subWindowLayout.setVisibility(GONE);
        }
    }
}

/*
 * Runs the screen for a one-to-one video call (callType 0) or a multi-party video conference (any
 * other callType). onCreate reads the launch intent to pick the first confState (calling, called,
 * joining or running), binds the views and starts the matching flow. After that the
 * VideoConfContract presenter set through setPresenter drives the screen: its callbacks such as
 * onConfStarted, onConfMediaStart, onConfActionSuccess and onConfStatusUserChanged move confState
 * forward and refresh the views. Taps on the control bar, the main frame, the sub window strip and
 * the member list become presenter calls. The presenter owns the window objects and the main
 * index, while this class tracks windowStartIndex, the first of the four strip items on screen,
 * and starts or stops each window's video as it scrolls into or out of view. Timer fields hold the
 * incoming call timeout, the ready fallback and the duration counter.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.operation.TeleFloatingVideoManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.widget.ConfVideoAnimView;
import com.alibaba.android.teleconf.widget.CustomHorizontalRecyclerView;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleConfCustomFrameLayout;
import com.alibaba.android.teleconf.widget.TeleConfOneLineAvatarView;
import com.alibaba.android.teleconf.widget.TeleVideoAnimationFrameLayout;
import com.alibaba.android.teleconf.widget.TeleVideoRectAvatarView;
import com.alibaba.android.teleconf.widget.TeleVideoRectStatusView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar6;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

import unnamed.ActivityTracker;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.BasePresenter;
import unnamed.CallbackFactory;
import unnamed.ConfEvent;
import unnamed.ConfFloatingHelper;
import unnamed.ConfPresenterFactory;
import unnamed.ConfStateManager;
import unnamed.ConfigManager;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FloatingViewHelper;
import unnamed.FontHelper;
import unnamed.FrameCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.MemberListAdapter;
import unnamed.MemberListHelper;
import unnamed.MiniWindowHelper;
import unnamed.NetworkHelper;
import unnamed.PermissionChecker;
import unnamed.PermissionUtils;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.SubWindowAdapter;
import unnamed.TimeFormatUtils;
import unnamed.TimerManager;
import unnamed.UserCardEvents;
import unnamed.UserCardLoader;
import unnamed.UserInfoManager;
import unnamed.VideoConfConfig;

/**
 * Acts as the View of VideoConfContract. Every presenter callback first checks
 * DisplayUtils.isActivityActive and only logs when the screen is gone, so late events after
 * finish() do not touch views. Window index 0 is treated throughout as the local user's own
 * window, and presenter.getMainIndex() names the window currently drawn in the large main frame.
 */
public class TeleVideoPowerfulConfActivity extends DingtalkBaseActivity implements VideoConfContract.View {

    /**
     * TAG of current activity
     */
    static final String TAG = TeleVideoPowerfulConfActivity.class.getSimpleName();

    /**
     * Extra keys of the intent which launches this activity
     */
    static final String DATA_FROM = "from";
    /**
     * Read with getIntExtra and a default of 1 on the caller and plain-member paths, so an intent
     * without it opens the multi-party layout. Callee and joining paths take callType from the
     * invite object instead.
     */
    static final String DATA_TYPE = "conf_video_to_user_type";
    /**
     * The value of this extra picks the role in onCreate: "conf_caller", "conf_callee" and
     * "conf_caller:conf_calling" each have a branch, and any other value, null included, is
     * treated as a member of a conference that is already running.
     */
    private static final String CALL_ROLE = "message";
    /**
     * Becomes conversationId, which is handed to presenter.init in setPresenter.
     */
    private static final String CONF_ID = "conversation_id";
    /**
     * Carries the VideoConfInviteObject for the callee and joining roles. The caller and
     * plain-member roles leave inviteInfo null, so code reading it checks for null first.
     */
    static final String DATA_INFO = "conf_video_from_page";
    /**
     * Only read on the caller path. When true and the device is not on Wi-Fi, the conf does not
     * start until the user confirms the mobile network dialog.
     */
    static final String DATA_3G_FLAG = "conf_video_3g_remind_flag";

    /**
     * Max sub windows count in one screen
     */
    private static final int MAX_SUB_WINDOW_COUNT = 4;

    /**
     * Handler to show the caller nick and the network disconnected toast
     */
    MessageHandler handler = new MessageHandler(this);

    /**
     * calling pages
     */
    private View preparingPanel, calleeInviteLayout;
    /**
     * Shows the invitees of a multi-party incoming call: at most four avatars plus a tail marker
     * when there are more, filled in updateViewByState from calleeUsers.
     */
    private TeleConfOneLineAvatarView calleeInviteMembers;
    private TextView calleeInviteTitle;
    /**
     * Visible only on the one-to-one incoming screen; the multi-party incoming screen hides it and
     * shows the avatar row instead.
     */
    private View calleeInviteTitleSuffix;
    /**
     * Shown only to the caller of a one-to-one call while it is ringing; updateCallingText changes
     * its title as the state moves.
     */
    private View callerInviteLayout;
    private TextView callerInviteTitle;
    /**
     * Despite the name these views show the other party: firstCallee on the caller side, the
     * invite's callerNick on the callee side via setUserFromIntent.
     */
    private AvatarImageView callerAvatar;
    private TextView callerNickname, callerCompany, callerPosition;

    /**
     * Main panel and control view
     */
    TeleVideoAnimationFrameLayout animationLayout;
    private View mainPanel;
    /**
     * Hosts the main surface view and the mainCover. Its height is switched between full screen
     * and a height that stops above the control bar by setFullScreenLayout, and its public zoom
     * and drag fields are written directly by updateZoomAndDrag and resetZoomAndDrag.
     */
    private TeleConfCustomFrameLayout mainLayout;
    /**
     * Cover with avatar and state text. updateMainView shows it when the main user has no visible
     * video and brings it to the front after the surface is re-added.
     */
    private View mainCover, controlLayout, controlAction;
    /**
     * Holds the left, middle, right and extra right buttons. Their meaning depends on confState,
     * so the listeners below branch on it instead of using fixed actions.
     */
    private TeleConfCallControlLayout callControlLayout;
    private AvatarImageView mainCoverAvatar;
    /**
     * Refreshed once a second by the counter timer through updateCounterTime.
     */
    private TextView mainCoverState, nickShow, memberListText, titleShow, micStatusShow, timeShow;
    private IconFontTextView cameraSwitch, minimizeIcon, shareWindowIcon;
    private View memberListView, statusLayout, shareWindowEnter;
    /**
     * The single small window of a one-to-one call. Tapping it swaps the main frame between window
     * 0 and window 1.
     */
    private FrameLayout subLayout;
    private View subCoverBg, addMemberButton;
    private TeleVideoRectAvatarView subCover;
    /**
     * Mic and camera muted badge over the one-to-one sub window; updateSubView brings it to the
     * front after the surface is re-added.
     */
    private TeleVideoRectStatusView subStatus;
    private ImageView redDot;
    /**
     * Horizontal strip of the multi-party conference, sized in onCreate so four items fill the
     * screen width. Its scroll callback decides which windows have their video watched.
     */
    private CustomHorizontalRecyclerView subWindowsView;
    /**
     * Fed with presenter.getWindowObjects() right before each notify call, so positions passed to
     * notify methods are indices into the presenter's window list.
     */
    private SubWindowAdapter subWindowAdapter;

    /**
     * Member list panel
     */
    private View memberListPanel;
    /**
     * Owns the member list panel. Calls to notifyChanged are made only while isMemberListShowing()
     * is true, since a hidden panel's adapter is cleared and fully reloaded when it opens.
     */
    private MemberListHelper memberListHelper;

    /**
     * Guide animation of the sub windows
     */
    ConfVideoAnimView videoAnimView;

    /**
     * All kinds of states
     */
    VideoConfContract.VideoConfState confState = VideoConfContract.VideoConfState.STATE_IDE;
    /**
     * True for the caller, for an invitee whose invite hostId equals the current uid, and for a
     * running member launched with DATA_FROM true. It selects the hang-up confirmation, is passed
     * to presenter.leaveConf and picks the reservation broadcast action.
     */
    private boolean isHost = false;
    /**
     * Set when the invite's camera status is 1 or the call is answered with the audio-only button;
     * the right button clears it when the user turns the camera on.
     */
    boolean audioOnly = false;
    /**
     * camOffByPhone and micOffByPhone record what onPhoneCall switched off so it restores only
     * that. micMutedAtStart comes from the invite and is applied by applyMicState. addMemberOpened
     * is true from the add-member tap until the next onStart and suppresses the floating window
     * and the main and sub refresh. confStarted is true only while onConfStarted runs, so its call
     * to updateViewByState skips the main view refresh.
     */
    private boolean camOffByPhone = false, micMutedAtStart = false, micOffByPhone = false, addMemberOpened = false, confStarted = false;
    /**
     * Gates the mic button. It becomes true on onConfReady, or 2000 ms after onConfStarted through
     * the fallback timer, whichever comes first.
     */
    boolean confReady = false;
    /**
     * subWindowShown is used by one-to-one calls and turns true once the other party's media
     * starts. shareFullScreen marks the landscape, immersive mode for a shared screen.
     */
    private boolean subWindowShown = false, shareFullScreen = false;
    /**
     * fullScreenFlag is true while toggleControlVisibility has hidden the status and control bars;
     * setShareFullScreenMode(false) resets it.
     */
    private boolean fullScreenFlag = false, mobileRemindFlag = false;

    /**
     * Info of the users when conf is created
     */
    private int networkType, callType = 1;
    /**
     * Null for the caller and for a plain running member, so the uses below check it before
     * reading hostId, callerId or calleeIds.
     */
    VideoConfInviteObject inviteInfo;
    private String conversationId;
    /**
     * Set by onConfStarted and sent in the reservation broadcast when this user is the host.
     */
    private String confId;
    /**
     * firstCallee is the first chosen user after the caller removes itself, used for the
     * one-to-one calling and incoming screens. selfUser comes from the current user in onCreate
     * and is compared by uid to tell the local user apart.
     */
    UserIdentityObject firstCallee, selfUser;
    /**
     * On the caller side this comes from the intent and is passed to presenter.setCallees. On the
     * callee side it is rebuilt from fetched user cards, excluding the local user, and drives the
     * invitee avatar row.
     */
    List<UserIdentityObject> calleeUsers;

    /**
     * Timer related definitions
     */
    private TimerTask counterTask;
    /**
     * Each TimerTask is kept with its ScheduledFuture so the cancel methods can stop both and null
     * them, which lets a later call create a fresh task.
     */
    private ScheduledFuture counterFuture;
    private TimerTask callTimeoutTask;
    private ScheduledFuture callTimeoutFuture;
    private TimerTask inviteTimerTask;
    private ScheduledFuture inviteTimerFuture;
    /**
     * Zero until the first counter tick. It is then back-dated by ConfStateManager's confDuration,
     * so a screen reopened during a conf keeps counting from the real start rather than from zero.
     */
    private long startTime = 0L;

    /**
     * Overall index of window's list
     */
    private int windowStartIndex;

    /**
     * Screen width
     */
    private int screenWidth;

    /**
     * Presenter of video conf
     */
    VideoConfContract.Presenter presenter;

    /**
     * Left btn of conf
     * Rejects an incoming call, turns the mic on/off while running
     */
    private View.OnClickListener leftClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            if (presenter != null) {
                // In STATE_CALLED the left button rejects the call; in STATE_RUNNING it toggles
                // the mic. Any other state ignores the tap. onPhoneCall also calls this listener
                // with a null view, which works because the view argument is never read.
                if (confState == VideoConfContract.VideoConfState.STATE_CALLED) {
                    rejectCall();
                } else if (confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    // Before the conf counts as ready the mic button does nothing but log.
                    if (!confReady) {
                        Logger.info(TAG, "Video conf not ready, no mic control");
                    } else {
                        CallbackFactory.getInstance().ctrlClicked("videoconf_conf_mic_control_click");
                        presenter.toggleMic();
                        // The mute state is read back from the presenter after toggling instead of
                        // being assumed flipped, so the button and the window object follow what
                        // the presenter really holds.
                        boolean micMuted = presenter.isMicMuted();
                        callControlLayout.updateSilenceUI(micMuted);
                        Logger.info(TAG, "Mute the voip-conf: " + micMuted);
                        // Window 0 is the local user. Its member is updated so the strip, the sub
                        // view and the member list show the new mic state.
                        TeleVideoUserWindowObject mySelfWindowObj = presenter.getWindowObject(0);
                        if (mySelfWindowObj != null && mySelfWindowObj.member != null) {
                            mySelfWindowObj.member.setMicMuted(micMuted);
                            if (mySelfWindowObj.beMainSurface) {
                                updateNickAndMicStatus(mySelfWindowObj.member);
                            }
                            // MODE_MIC_STATUS_RENDER is passed as the adapter payload below,
                            // asking the strip item to redraw only its mic status rather than
                            // rebind the whole item.
                            mySelfWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_MIC_STATUS_RENDER;
                            // In a one-to-one call the local window is either main, whose nick
                            // line was just refreshed, or the single sub window, refreshed here.
                            // In a conference strip item 0 and member row 0 are refreshed.
                            if (callType == 0) {
                                if (!mySelfWindowObj.beMainSurface) {
                                    updateSubView(mySelfWindowObj);
                                }
                            } else {
                                if (subWindowAdapter != null) {
                                    subWindowAdapter.setWindowObjects(presenter.getWindowObjects());
                                    subWindowAdapter.notifyItemChanged(0, mySelfWindowObj.renderMode);
                                }
                                if (isMemberListShowing()) {
                                    memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, 0, 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Right btn of conf
     * Accepts an incoming call, turns the camera on/off while running
     */
    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            if (presenter != null) {
                // Accepts in STATE_CALLED and toggles the camera in STATE_RUNNING; other states
                // are ignored.
                if (confState == VideoConfContract.VideoConfState.STATE_CALLED) {
                    acceptCall();
                } else if (confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_cam_control_click");
                    // The new camera state is computed from the presenter's current one and then
                    // read back, so the member state below matches what the presenter accepted.
                    boolean enabled = presenter.isCameraEnabled();
                    presenter.setCameraEnabled(!enabled);
                    callControlLayout.updateCameraUI(!enabled);
                    boolean isEnabled = presenter.isCameraEnabled();
                    Logger.info(TAG, StringUtils2.concat("Turn on/off camera : ", String.valueOf(isEnabled)));
                    TeleVideoUserWindowObject mySelfWindowObj = presenter.getWindowObject(0);
                    // Without a local window or member there is nothing more to redraw, so the
                    // handler stops after switching the camera.
                    if (mySelfWindowObj == null || mySelfWindowObj.member == null) {
                        return;
                    }
                    mySelfWindowObj.member.setCameraMuted(isEnabled ? false : true);
                    // Turning the camera on in an audio-only session leaves audio-only mode: the
                    // local window is watched again with video and the switch-camera icon returns.
                    // This branch skips the member state update and redraw done below.
                    if (audioOnly && isEnabled) {
                        audioOnly = false;
                        presenter.watchVideo(mySelfWindowObj, false);
                        cameraSwitch.setVisibility(View.VISIBLE);
                    } else {
                        // With the camera on, the member shows as running video only if camera
                        // permission was granted; without it the member is audio-only with video
                        // stopped. With the camera off the member is audio-only with video muted
                        // and the switch icon is hidden.
                        if (isEnabled) {
                            boolean camGranted = presenter.isCameraGranted();
                            if (camGranted) {
                                mySelfWindowObj.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
                                mySelfWindowObj.member.setRunState(TeleVideoMemberObject.RunState.USER_RUN_STATE_VIDEO_RUN);
                            } else {
                                mySelfWindowObj.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                                mySelfWindowObj.member.setRunState(TeleVideoMemberObject.RunState.USER_RUN_STATE_VIDEO_STOPPED);
                            }
                            cameraSwitch.setVisibility(View.VISIBLE);
                        } else {
                            mySelfWindowObj.member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO);
                            mySelfWindowObj.member.setRunState(TeleVideoMemberObject.RunState.USER_RUN_STATE_VIDEO_MUTED);
                            cameraSwitch.setVisibility(View.GONE);
                        }
                        // MODE_CAM_STATUS_RENDER tells the main view, sub view and strip adapter
                        // that only the camera state changed.
                        mySelfWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_CAM_STATUS_RENDER;
                        if (mySelfWindowObj.beMainSurface) {
                            updateMainView();
                        }
                        // One-to-one calls redraw the single sub window when the local user is not
                        // main; conferences refresh strip item 0 with the camera payload. The
                        // member list is not notified here.
                        if (callType == 0) {
                            if (!mySelfWindowObj.beMainSurface) {
                                updateSubView(mySelfWindowObj);
                            }
                        } else {
                            if (subWindowAdapter != null) {
                                subWindowAdapter.setWindowObjects(presenter.getWindowObjects());
                                subWindowAdapter.notifyItemChanged(0, mySelfWindowObj.renderMode);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Middle btn of conf
     * Hangs up; the host of a multi-user conf confirms first
     */
    private View.OnClickListener middleClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            Logger.info(TAG, "Clk end btn");
            CallbackFactory.getInstance().ctrlClicked("videoconf_conf_hangup_click");
            // Only the host of a multi-party conference is asked to confirm ending it; everyone
            // else, and both sides of a one-to-one call, leave at once through leaveConference.
            if (callType != 0 && isHost) {
                showConfirmDialog(R.string.dt_conference_video_terminate_tip);
            } else {
                leaveConference();
            }
        }
    };

    /**
     * Extra right btn of conf
     * Answer the call with audio only
     */
    private View.OnClickListener extraRightClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            // Audio-only answer: sets audioOnly before answering so presenter.answerCall gets
            // true, and cancels the call timeout and ringing first. Unlike acceptCall this path
            // does not go through checkPermissionsThen.
            if (confState == VideoConfContract.VideoConfState.STATE_CALLED && presenter != null) {
                audioOnly = true;
                cancelCallTimers();
                presenter.stopRing();
                presenter.answerCall(audioOnly, true);
                Logger.info(TAG, StringUtils2.concat("Answer the call with audio only"));
            }
        }
    };

    /**
     * Generic view click
     */
    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            int id = v.getId();
            // Dispatches by view id for the camera switch, member list, add member, minimize,
            // share-screen toggle and one-to-one sub window.
            if (id == R.id.conf_camera_switch) {
                Logger.info(TAG, "Switch cam");
                CallbackFactory.getInstance().ctrlClicked("videoconf_conf_switch_camera_click");
                if (presenter != null) {
                    presenter.switchCamera();
                }
            } else if (id == R.id.video_member_list_view) {
                Logger.info(TAG, "Show member list");
                CallbackFactory.getInstance().ctrlClicked("videoconf_conf_memlist_panel_click");
                animateMemberList(true);
            } else if (id == R.id.conf_add_mem) {
                if (callType != 0) {
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_main_add_mem_click");
                    // Set before the member picker opens so the coming onStop does not show the
                    // floating window; onStart clears it on return.
                    if (!addMemberOpened) {
                        addMemberOpened = true;
                    }
                    if (presenter != null) {
                        presenter.addMembers();
                    }
                }
            } else if (id == R.id.conf_minimize) {
                if (confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    Logger.info(TAG, "Press left-btn for Minimize");
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_minimize_click");
                    minimizeWindow();
                }
            } else if (id == R.id.conf_share_window_enter) {
                // Entering share full screen stops video for the four strip windows starting at
                // windowStartIndex, passing true for ignoreShareStream. Leaving watches them again
                // with a strip refresh. The literal 4 matches MAX_SUB_WINDOW_COUNT.
                if (!shareFullScreen) {
                    // 点击主画面上的分享窗口按钮
                    Logger.info(TAG, "Click main share window enter");
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_enter_fullscreen_click");
                    if (callType != 0 && presenter != null) {
                        List<TeleVideoUserWindowObject> windows = presenter.getWindowObjects();
                        if (windows != null) {
                            // 分享全屏状态下，将副窗口的激活视频都停掉
                            stopWatchSubWindows(windows, windowStartIndex, 4, true, false);
                        }
                    }
                } else {
                    // 全屏状态下，点击退出全屏
                    Logger.info(TAG, "Exit the share fullscreen window");
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_quit_fullscreen_click");
                    if (callType != 0 && presenter != null) {
                        List<TeleVideoUserWindowObject> windows = presenter.getWindowObjects();
                        if (windows != null) {
                            // 退出分享全屏状态时，副窗口的激活视频都重新打开
                            watchSubWindows(windows, windowStartIndex, 4, false, true);
                        }
                    }
                }
                // The mode flips after the branch, so the branch above sees the old value of
                // shareFullScreen, and updateSubWindowVisibility then hides or restores the strip
                // surfaces for the new value.
                setShareFullScreenMode(!shareFullScreen);
                updateSubWindowVisibility(shareFullScreen);
            } else if (id == R.id.conf_sub_layout) {
                Logger.info(TAG, StringUtils2.concat("Clk sub window 1"));
                // One-to-one calls have only windows 0 and 1, so the target is the one that is not
                // main: main index 0 gives target 1, any other main index gives 0.
                if (presenter != null && callType == 0) {
                    int destIndex = presenter.getMainIndex();
                    if (destIndex == 0) {
                        destIndex = 1;
                    } else {
                        destIndex = 0;
                    }
                    TeleVideoUserWindowObject destWindowObj = presenter.getWindowObject(destIndex);
                    if (destWindowObj != null) {
                        switchMainWindow(destWindowObj, destIndex);
                    }
                }
            }
        }
    };

    /**
     * Listener of main video window click
     */
    private FrameCallback mainWindowListener = new FrameCallback() {
        @Override
        public final void onClick(View view) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            CallbackFactory.getInstance().ctrlClicked("videoconf_conf_main_panel_click");
            boolean beShareWindow = false;
            if (presenter != null) {
                TeleVideoUserWindowObject mainWindow = presenter.getMainWindowObject();
                if (mainWindow != null && mainWindow.hasScreenShareStream()) {
                    beShareWindow = true;
                }
            }
            if (beShareWindow) {
                // 共享状态下，点击操作
                if (shareFullScreen) {
                    // Tapping a shared screen in share full screen keeps the layout full screen
                    // with zoom on and the strip hidden, and toggles the share button between
                    // hidden and shown in its full-screen style.
                    setFullScreenLayout(true);
                    updateZoomAndDrag(true);
                    subWindowsView.setVisibility(View.GONE);
                    if (shareWindowEnter.getVisibility() == View.VISIBLE) {
                        setShareButtonVisible(false, false);
                    } else {
                        setShareButtonVisible(true, true);
                    }
                } else {
                    // Outside share full screen the tap toggles the control bars.
                    // setFullScreenLayout reads fullScreenFlag before toggleControlVisibility
                    // flips it, and updateZoomAndDrag reads it after, so zoom is on only in the
                    // new full-screen state.
                    setShareButtonVisible(true, false);
                    if (callType != 0) {
                        setFullScreenLayout(!fullScreenFlag);
                    }
                    toggleControlVisibility(!fullScreenFlag);
                    updateZoomAndDrag(fullScreenFlag);
                }
            } else if (callType != 0 || subWindowShown) {
                // Here should be full-screen to reserve the view by ratio
                setFullScreenLayout(true);
                // For a plain video main frame, tapping keeps a full-screen layout, turns zoom
                // off, hides the share button and toggles the control bars. A one-to-one call does
                // this only after the other party's video has appeared.
                updateZoomAndDrag(false);
                if (controlLayout != null) {
                    setShareButtonVisible(false, false);
                    toggleControlVisibility(!fullScreenFlag);
                }
            }
        }

        @Override
        public final void onDoubleClick() {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            // A double tap undoes any zoom; passing true makes resetZoomAndDrag report the full
            // frame back through onFrameChanged.
            resetZoomAndDrag(true);
        }

        @Override
        public final void onFrameChanged(int left, int top, int right, int bottom) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            Logger.info(TAG, StringUtils2.concat("(", String.valueOf(left), ",", String.valueOf(top), ",", String.valueOf(right), ",", String.valueOf(bottom), ")"));
            // The custom frame reports the frame the main video should take after zoom or drag,
            // and the main surface is laid out to it. After a reset it receives (0, 0, viewWidth,
            // viewHeight).
            TeleVideoUserWindowObject mainWindowObj = presenter.getMainWindowObject();
            if (mainWindowObj != null && mainWindowObj.surfaceView != null) {
                mainWindowObj.surfaceView.layout(left, top, right, bottom);
            }
        }
    };

    /**
     * Item view click
     */
    private MemberListAdapter.OnItemClickListener subItemClick = new MemberListAdapter.OnItemClickListener() {
        @Override
        public final void onItemClick(View view, int position) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            Logger.info(TAG, StringUtils2.concat("Clk window ", String.valueOf(position)));
            if (presenter == null) {
                return;
            }
            // position indexes the presenter's whole window list, not the four visible slots.
            TeleVideoUserWindowObject destWindowObj = presenter.getWindowObject(position);
            if (destWindowObj != null && destWindowObj.member != null) {
                // A member that can be recalled opens the recall dialog instead of taking the main
                // frame.
                if (destWindowObj.member.isCanRecall()) {
                    Logger.info(TAG, StringUtils2.concat("For recall user"));
                    showRecallDialog(destWindowObj.member);
                } else {
                    Logger.info(TAG, StringUtils2.concat("For switch user"));
                    Map<String, String> args = new HashMap<>();
                    args.put("index", Integer.toString(position));
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_main_subwindow_click", args);
                    switchMainWindow(destWindowObj, position);
                }
            }
        }

        @Override
        public final void onItemClick(View view, int position, VoipConfContract.ConfAction confAction) {
        }
    };

    /**
     * Listener of recyclerview
     */
    private CustomHorizontalRecyclerView.OnScrollChangeListener subScrollListener = new CustomHorizontalRecyclerView.OnScrollChangeListener() {
        @Override
        public final void onScrollComplete(RecyclerView view, int startPosition, int endPosition) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            if (presenter != null) {
                List<TeleVideoUserWindowObject> windowObjects = presenter.getWindowObjects();
                // Acts only when there are more than four windows and the first visible position
                // really changed. The three branches below stop video for windows that left the
                // screen and watch those that entered.
                if (windowObjects != null && !windowObjects.isEmpty() && windowObjects.size() > MAX_SUB_WINDOW_COUNT && startPosition != windowStartIndex) {
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_main_scrollwindow_click");
                    int oldStartPosition = windowStartIndex;
                    Logger.info(TAG, StringUtils2.concat("Scroll the window list: ", "[", String.valueOf(oldStartPosition), ",",
                            String.valueOf(oldStartPosition + MAX_SUB_WINDOW_COUNT - 1), "]", "-->", "[", String.valueOf(startPosition),
                            ",", String.valueOf(endPosition), "]"));
                    int changeStartPos, changeCount;
                    // Jump case: the new start is past the old range, or the new end is before the
                    // old start. All four old windows are stopped and the whole new range is
                    // watched; for example old 0 and new 8..11 stops 0..3 and watches 8..11.
                    if ((startPosition > oldStartPosition && startPosition >= oldStartPosition + MAX_SUB_WINDOW_COUNT) ||
                            (startPosition < oldStartPosition && endPosition < oldStartPosition)) {
                        // Scrolled past the whole old range
                        changeStartPos = startPosition;
                        changeCount = endPosition - startPosition + 1;
                        stopWatchSubWindows(windowObjects, oldStartPosition, MAX_SUB_WINDOW_COUNT, false, false);
                        watchSubWindows(windowObjects, changeStartPos, changeCount, false, false);
                    } else if (startPosition > oldStartPosition && startPosition < oldStartPosition + MAX_SUB_WINDOW_COUNT) {
                        // Scrolled left partially
                        changeStartPos = oldStartPosition + MAX_SUB_WINDOW_COUNT;
                        // Forward overlap: windows from the old start up to the new start are
                        // stopped and those after the old range are watched. Old 0, new 2..5 stops
                        // 0 and 1 and watches 4 and 5, giving changeStartPos 4 and changeCount 2.
                        changeCount = endPosition - changeStartPos + 1;
                        stopWatchSubWindows(windowObjects, oldStartPosition, startPosition - oldStartPosition, false, false);
                        watchSubWindows(windowObjects, changeStartPos, changeCount, false, false);
                    } else {
                        // Scrolled right partially
                        changeStartPos = startPosition;
                        // Backward overlap: windows after the new end up to the old range end are
                        // stopped and those before the old start are watched. Old 4, new 2..5
                        // stops 6 and 7 (count 4 + 4 - 5 - 1 = 2) and watches 2 and 3.
                        changeCount = oldStartPosition - startPosition;
                        stopWatchSubWindows(windowObjects, endPosition + 1, oldStartPosition + MAX_SUB_WINDOW_COUNT - endPosition - 1, false, false);
                        watchSubWindows(windowObjects, changeStartPos, changeCount, false, false);
                    }
                    // Update recycler view
                    if (subWindowAdapter != null) {
                        // Only the newly watched range is rebound; items that stayed on screen
                        // keep their views.
                        subWindowAdapter.setWindowObjects(windowObjects);
                        subWindowAdapter.notifyItemRangeChanged(changeStartPos, changeCount);
                    }
                    // Updated last so the branches above could compare against the old start.
                    windowStartIndex = startPosition;
                } else {
                    Logger.info(TAG, "Invalid scroll");
                }
            }
        }
    };

    /**
     * Ask before starting the conf on a mobile network
     */
    private void showMobileNetWarning() {
        // Confirming starts the conf through startVideoConf; the cancel button and back both end
        // the screen.
        if (DisplayUtils.isActivityActive(this)) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(R.string.dt_conf_callselect_3g_warning_tip);
            builder.setPositiveButton(AppContextHolder.getInstance().getContext().getString(R.string.login_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    // startVideoConf still runs the permission checks before creating the conf.
                    startVideoConf();
                }
            });
            builder.setNegativeButton(AppContextHolder.getInstance().getContext().getString(R.string.login_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    // With no message given, endConference shows the default ending toast only for
                    // a one-to-one call, then finishes.
                    endConference(true, null, false);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    endConference(true, null, false);
                }
            });
            builder.show();
        }
    }

    private void loadCalleeUsers() {
        // Reloads invitee cards for an incoming invite with the same fetch as the STATE_CALLED
        // path of onCreate, but without scheduling the delayed caller-nick message.
        if (inviteInfo != null && inviteInfo.calleeIds != null) {
            if (calleeUsers == null) {
                calleeUsers = new ArrayList<>();
            } else {
                calleeUsers.clear();
            }
            // collectUids adds the caller and host to the callee ids, so the fetched cards cover
            // everyone in the invite once.
            List<Long> list = collectUids(inviteInfo);
            if (list != null && !list.isEmpty()) {
                ContactInterface.getInstance().fetchUsers(list, new UserCardEvents.CardCallback() {
                    @Override
                    public void onDataReceived(Object result) {
                        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                        onCalleeUsersLoaded(result);
                    }

                    @Override
                    public void onException(String code, String reason, Throwable cause) {
                        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                        Logger.info(TAG, "Load callee users " + code + " " + reason);
                    }
                });
            }
        }
    }

    /**
     * Keeps the loaded invitees except the current user and refreshes the view
     */
    private void onCalleeUsersLoaded(Object result) {
        // Ignores a result that is not a List and any result that arrives after the screen stops
        // being active.
        if (!(result instanceof List) || !DisplayUtils.isActivityActive(this)) {
            return;
        }
        for (Object item : (List<?>) result) {
            if (item instanceof UserIdentityObject) {
                UserIdentityObject user = (UserIdentityObject) item;
                // The caller's card gives inviteInfo a caller nick, the alias when set and the
                // nick otherwise, which setUserFromIntent shows.
                if (inviteInfo != null && user.uid == inviteInfo.callerId) {
                    inviteInfo.callerNick = TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
                }
                // The local user is left out by uid, so the invitee row never shows oneself, while
                // the caller and host stay in the list.
                if (calleeUsers != null && user.uid != selfUser.uid) {
                    calleeUsers.add(user);
                }
            }
        }
        // Redraws the incoming screen now that calleeUsers holds the fetched users.
        updateViewByState();
    }

    private void updateCounterTime() {
        // Elapsed time is the wall clock minus startTime. If confDuration is 30000 ms, the first
        // tick sets startTime to now minus 30000 and shows 30 seconds.
        long duration = 0L;
        long currentTime = System.currentTimeMillis();
        // startTime is derived only once per screen, on the first tick.
        if (startTime <= 0L) {
            long confDuration = ConfStateManager.getInstance().confDuration;
            if (confDuration > 0L) {
                startTime = System.currentTimeMillis() - confDuration;
            } else {
                startTime = System.currentTimeMillis();
            }
        }
        // If the clock moves backwards the gap is negative; startTime is reset to now and 0 is
        // shown instead of a negative time.
        long gapTime = currentTime - startTime;
        if (gapTime < 0L) {
            startTime = currentTime;
        } else {
            duration = gapTime;
        }
        if (timeShow != null) {
            timeShow.setVisibility(View.VISIBLE);
            // duration is narrowed to int and then divided by 1000, so 125400 ms becomes 125
            // seconds for formatDuration.
            String timeText = TimeFormatUtils.formatDuration((int) duration / 1000);
            timeShow.setText(timeText);
        }
    }

    private void setUserFromIntent() {
        Logger.info(TAG, "setUserFromIntent");
        // Runs from handler message 1, one second after the incoming screen starts. It shows the
        // caller nick carried by the invite, which onCalleeUsersLoaded may have replaced with the
        // alias.
        if (inviteInfo != null) {
            String callerNick = inviteInfo.callerNick;
            if (!TextUtils.isEmpty(callerNick)) {
                callerNickname.setText(callerNick);
                callerAvatar.showAvatar(callerNick, "");
            }
        }
    }

    /**
     * Used for the host's terminate prompt. Confirm leaves the conf through leaveConference;
     * cancel only closes the dialog.
     */
    private void showConfirmDialog(int messageId) {
        if (DisplayUtils.isActivityActive(this)) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(messageId);
            builder.setPositiveButton(AppContextHolder.getInstance().getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    dialog.dismiss();
                    leaveConference();
                }
            });
            builder.setNegativeButton(AppContextHolder.getInstance().getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void showNetworkDisconnectedToast() {
        // Shown from handler message 3, which onNetworkChanged posts 500 ms after a disconnect and
        // removes if the network comes back first.
        DisplayUtils.showToast("200", getString(R.string.conf_txt_video_network_disconnected));
    }

    private void showRecallDialog(final TeleVideoMemberObject member) {
        if (member != null && member.getUser() != null && DisplayUtils.isActivityActive(this)) {
            UserIdentityObject user = member.getUser();
            // The prompt names the member by alias, or by nick when the alias is empty.
            String s = TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
            String string = getString(R.string.and_conf_video_conference_recall_mem_tip, s);
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(string).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    dialog.dismiss();
                }
            }).setPositiveButton(R.string.dt_conf_callselect_btn_make_call, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    dialog.dismiss();
                    if (presenter != null) {
                        // The recall result comes back through onConfActionSuccess with
                        // ACTION_RECALL_MEM and the window index.
                        presenter.recallMember(member);
                    }
                }
            });
            builder.show();
        }
    }

    private void rejectCall() {
        if (presenter != null) {
            Logger.info(TAG, "Reject the video-conf");
            CallbackFactory.getInstance().ctrlClicked("videoconf_conf_reject_click");
            // The timeout timer is cancelled before rejecting so it cannot reject a second time;
            // the timeout task itself calls this method.
            cancelCallTimers();
            presenter.stopRing();
            presenter.rejectCall(true);
        }
    }

    /**
     * Hide or show the status and control layouts
     */
    private void toggleControlVisibility(boolean hide) {
        // Hiding both bars sets fullScreenFlag and showing them clears it; the main frame tap
        // handler and updateMainView read that flag.
        if (hide) {
            controlLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            fullScreenFlag = true;
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            fullScreenFlag = false;
        }
    }

    private void acceptCall() {
        // If audio permission is denied, checkPermissionsThen shows the settings dialog and this
        // callback does not run.
        checkPermissionsThen(new PermissionUtils.Callback() {
            @Override
            public final void onResult(boolean granted) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                if (presenter != null) {
                    // Answering stops the ring and the one-minute timeout first.
                    cancelCallTimers();
                    presenter.stopRing();
                    // The camera result is handed to the presenter before answering, so a denied
                    // camera still lets the call connect.
                    presenter.setCameraGranted(granted);
                    presenter.answerCall(audioOnly, true);
                }
            }
        });
    }

    private void showPermissionDialog(final boolean isCamera) {
        if (DisplayUtils.isActivityActive(this)) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            // The camera message and the record-audio message share one dialog; isCamera picks the
            // text and decides whether cancel ends the call.
            builder.setMessage(isCamera ? AppContextHolder.getInstance().getContext().getString(R.string.and_conf_camera_permission_warn_tip)
                    : AppContextHolder.getInstance().getContext().getString(R.string.and_conf_voip_record_permission_warn_tip))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            dialog.dismiss();
                            // Only a missing audio permission ends the call on cancel; without the
                            // camera the call goes on.
                            if (!isCamera) {
                                endConference(true, null, false);
                            }
                        }
                    })
                    .setPositiveButton(R.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            dialog.dismiss();
                            // Opens the system details page for this app so the user can grant the
                            // permission; onStart checks the camera permission again on return.
                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            startActivity(settingsIntent);
                        }
                    });
            AlertDialog dialog = builder.create();
            if (dialog != null) {
                // The dialog cannot be cancelled by back or an outside tap, so the user must pick
                // one of the two buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // The presenter arrives as a BasePresenter and is cast to the video contract type.
        this.presenter = (VideoConfContract.Presenter) basePresenter;
        // Parameters read in onCreate are handed to the presenter here
        if (this.presenter != null) {
            // init gets whatever networkType, callType, inviteInfo and conversationId hold at this
            // moment; onCreate fills them before it builds the presenter factory.
            this.presenter.init(this.networkType, this.callType, this.inviteInfo, this.conversationId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // The window flags below keep the screen on and let the call show over the lock screen.
        super.onCreate(savedInstanceState);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Let the volume keys adjust the call volume
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Paired with VideoConfConfig.unregister in onDestroy.
        VideoConfConfig.register(null);
        // All findViewById calls below depend on this layout.
        setContentView(R.layout.activity_teleconf_video_conf_running);

        try {
            // Any exception while reading the intent is caught below, so onCreate continues with
            // the defaults: callType 1, not host, and confState STATE_IDE unless a branch already
            // set it.
            Intent intent = getIntent();
            if (intent != null) {
                conversationId = intent.getStringExtra(CONF_ID);
                // The role string picks isHost, callType and the first confState.
                String stringExtra = intent.getStringExtra(CALL_ROLE);
                // The caller starts in STATE_CALLING with the chosen users from the intent; the
                // local user is removed from that list later.
                if ("conf_caller".equals(stringExtra)) { // If be a caller
                    this.isHost = true;
                    // Parcelable list extra; null when absent, and the calling branch below checks
                    // that.
                    this.calleeUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                    this.callType = intent.getIntExtra(DATA_TYPE, 1);
                    this.mobileRemindFlag = intent.getBooleanExtra(DATA_3G_FLAG, false);
                    this.confState = VideoConfContract.VideoConfState.STATE_CALLING;
                } else if ("conf_callee".equals(stringExtra)) { // If is a callee
                    // A callee is normally not host, but the check below promotes one whose invite
                    // names them as host.
                    this.isHost = false;
                    this.inviteInfo = (VideoConfInviteObject) intent.getParcelableExtra(DATA_INFO);
                    if (this.inviteInfo != null) {
                        this.callType = this.inviteInfo.calltype;
                        if (this.inviteInfo.hostId == UserInfoManager.getInstance().getCurrentUid()) {
                            this.isHost = true;
                        }
                    }
                    // STATE_CALLED shows the incoming screen, rings and starts the one-minute
                    // timeout.
                    this.confState = VideoConfContract.VideoConfState.STATE_CALLED;
                } else if ("conf_caller:conf_calling".equals(stringExtra)) { // If join the conf during the call
                    // Joining a conference already in progress goes to STATE_JOINING; onCreate
                    // then answers straight after the permission check.
                    this.inviteInfo = (VideoConfInviteObject) intent.getParcelableExtra(DATA_INFO);
                    if (this.inviteInfo != null) {
                        if (this.inviteInfo.hostId == UserInfoManager.getInstance().getCurrentUid()) {
                            isHost = true;
                        }
                        this.callType = this.inviteInfo.calltype;
                    }
                    // Unlike the callee branch, isHost keeps its default false unless the invite
                    // names this user as host.
                    this.confState = VideoConfContract.VideoConfState.STATE_JOINING;
                } else { // Must be a conf member
                    // Reopening a running conf, for example from the floating window, takes
                    // callType and host from plain extras and no invite.
                    this.callType = intent.getIntExtra(DATA_TYPE, 1);
                    this.isHost = intent.getBooleanExtra(DATA_FROM, false);
                    this.confState = VideoConfContract.VideoConfState.STATE_RUNNING;
                }
                // A confCameraStatus of 1 makes the session start audio only, and a confMicStatus
                // of 1 starts it muted through applyMicState.
                if (this.inviteInfo != null) {
                    if (this.inviteInfo.confCameraStatus == 1) {
                        audioOnly = true;
                    }
                    if (this.inviteInfo.confMicStatus == 1) {
                        micMutedAtStart = true;
                    }
                    AppLogger2.log("tele_video_h", TAG, StringUtils2.concat(TAG, " onCreate ", "calltype = ", String.valueOf(this.inviteInfo.calltype), " conferenceId = " + this.inviteInfo.conferenceId, " role = " + stringExtra));
                } else {
                    AppLogger2.log("tele_video_h", TAG, TAG + " onCreate mInviteInfoObj is null");
                }
            }
        } catch (Exception e) {
            // Parsing failures are logged; the screen still opens with whatever fields were set
            // before the exception.
            e.printStackTrace();
            AppLogger2.log("tele_video_h", TAG, String.valueOf(e));
        }

        // The network type is taken after init and handed to presenter.init through setPresenter.
        NetworkHelper.init();
        this.networkType = NetworkHelper.getNetworkType();

        // The screen width sizes the four-item strip below.
        this.screenWidth = DisplayUtils.getScreenWidth(this);

        // selfUser is needed by uid comparisons throughout, such as leaving oneself out of the
        // invitee list.
        this.selfUser = UserIdentityObject.getUserIdentityObject(UserInfoManager.getInstance().getCurrentUser());

        // A presenter factory is created only when no presenter has been set yet.
        if (this.presenter == null) {
            new ConfPresenterFactory(this);
        }

        // The mic button stays disabled until onConfReady or the fallback timer.
        confReady = false;

        // Bind session layout
        this.animationLayout = (TeleVideoAnimationFrameLayout) findViewById(R.id.conf_main_parent);
        this.mainPanel = findViewById(R.id.conf_main_panel);
        this.mainLayout = (TeleConfCustomFrameLayout) findViewById(R.id.conf_main_layout);
        // Taps, double taps and frame changes on the main frame go to mainWindowListener.
        this.mainLayout.setOnClickListener(mainWindowListener);
        this.mainCover = findViewById(R.id.conf_main_surface_view_cover_bg);
        this.mainCoverAvatar = (AvatarImageView) findViewById(R.id.conf_main_surface_view_cover_avatar);
        this.mainCoverState = (TextView) findViewById(R.id.conf_main_surface_view_cover_state);
        FontHelper.applyFont(this.mainCoverState);
        this.shareWindowEnter = findViewById(R.id.conf_share_window_enter);
        this.shareWindowEnter.setOnClickListener(viewClick);
        this.shareWindowIcon = (IconFontTextView) findViewById(R.id.conf_share_window_enter_icon);

        // Bind status layout
        this.statusLayout = findViewById(R.id.conf_status_layout);
        this.minimizeIcon = (IconFontTextView) findViewById(R.id.conf_minimize);
        this.minimizeIcon.setOnClickListener(viewClick);
        this.titleShow = (TextView) findViewById(R.id.conf_title_show);
        FontHelper.applyFont(this.titleShow);
        this.redDot = (ImageView) findViewById(R.id.shortcut_adding_red_dot);
        this.nickShow = (TextView) findViewById(R.id.conf_nick_show);
        FontHelper.applyFont(this.nickShow);
        this.micStatusShow = (TextView) findViewById(R.id.conf_mic_status_show);
        FontHelper.applyFont(this.micStatusShow);
        this.timeShow = (TextView) findViewById(R.id.conf_time_show);
        FontHelper.applyFont(this.timeShow);
        this.addMemberButton = findViewById(R.id.conf_add_mem);
        this.addMemberButton.setOnClickListener(viewClick);
        this.cameraSwitch = (IconFontTextView) findViewById(R.id.conf_camera_switch);
        this.cameraSwitch.setOnClickListener(viewClick);

        // Bind preparing layout
        this.preparingPanel = findViewById(R.id.conf_preparing_panel);

        this.callerAvatar = (AvatarImageView) findViewById(R.id.conf_caller_avatar);
        this.callerNickname = (TextView) findViewById(R.id.conf_caller_nickname);
        this.callerCompany = (TextView) findViewById(R.id.conf_caller_company);
        this.callerPosition = (TextView) findViewById(R.id.conf_caller_position);

        this.calleeInviteLayout = findViewById(R.id.conf_callee_invite_layout);
        this.calleeInviteTitle = (TextView) findViewById(R.id.conf_callee_invite_title);
        this.calleeInviteMembers = (TeleConfOneLineAvatarView) findViewById(R.id.conf_callee_invite_mems);
        this.calleeInviteTitleSuffix = findViewById(R.id.conf_callee_invite_title_suffix);

        this.callerInviteLayout = findViewById(R.id.conf_caller_invite_layout);
        this.callerInviteTitle = (TextView) findViewById(R.id.conf_caller_invite_title);

        // Bind member list panel
        this.memberListPanel = findViewById(R.id.conf_member_list_panel);

        // Bind control layout
        this.controlLayout = findViewById(R.id.conf_control_layout);
        // A null listener still marks the view clickable in Android, so taps on the control bar
        // stop there instead of reaching the main frame behind it.
        this.controlLayout.setOnClickListener(null);
        this.callControlLayout = (TeleConfCallControlLayout) findViewById(R.id.conf_control_btns);
        this.callControlLayout.setLeftOnClickListener(leftClick);
        this.callControlLayout.setMiddleClickListener(middleClick);
        this.callControlLayout.setRightClickListener(rightClick);
        this.callControlLayout.setExtraRightOnClick(extraRightClick);
        // The control layout is told whether this user is host before its buttons are drawn.
        this.callControlLayout.setCaller(isHost);
        // Enables the camera control and the video answer button.
        this.callControlLayout.setCameraControlEnable(true);
        this.callControlLayout.setVideoAcceptEnable(true);
        this.controlAction = findViewById(R.id.conf_control_action);
        this.memberListText = (TextView) findViewById(R.id.video_member_list_txt);
        FontHelper.applyFont(this.memberListText);
        this.memberListView = findViewById(R.id.video_member_list_view);
        this.memberListView.setOnClickListener(viewClick);

        // Bind sub layout
        this.subLayout = (FrameLayout) findViewById(R.id.conf_sub_layout);
        this.subLayout.setOnClickListener(viewClick);
        this.subCoverBg = findViewById(R.id.conf_sub_surface_view_cover_bg);
        this.subCover = (TeleVideoRectAvatarView) findViewById(R.id.conf_sub_surface_view_cover);
        this.subStatus = (TeleVideoRectStatusView) findViewById(R.id.conf_sub_surface_view_status);
        this.subWindowsView = (CustomHorizontalRecyclerView) findViewById(R.id.conf_sub_windows_view);
        // Size the items so that four of them fill the screen width; the list is one item high.
        // With no spacing, 1080 gives items of 270, and the square ratio gives itemHeight 271.
        this.subWindowsView.setViewSizeInfo(this.screenWidth, 0, MAX_SUB_WINDOW_COUNT, CustomHorizontalRecyclerView.ItemRatioType.RATIO_1_1);
        this.subWindowsView.setOnItemClickListener(subItemClick);
        this.subWindowsView.setOnScrollChangeListener(subScrollListener);
        // The adapter starts empty; onConfStarted and onConfMembersPrepared fill it with the
        // presenter's window list.
        this.subWindowAdapter = new SubWindowAdapter(this);
        this.subWindowsView.setAdapter(subWindowAdapter);
        // 刷新部分item，不希望有闪动，强制关闭动画效果
        RecyclerView.ItemAnimator itemAnimator = this.subWindowsView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Bind member list helper
        this.memberListHelper = new MemberListHelper(this, this.memberListPanel);
        // The host flag is copied once here, and animateMemberList passes it on to the list
        // adapter each time the panel opens.
        this.memberListHelper.isHost = this.isHost;

        // Without a presenter none of the call flows start and the screen stays in its bound but
        // idle layout.
        if (this.presenter != null) {
            // Tells the shared conf state that a video conf began; onDestroy reports the end if a
            // conf is still held.
            ConfStateManager.getInstance().onEvent(ConfEvent.VIDEO_CONF_STARTED);
            // If caller
            if (confState == VideoConfContract.VideoConfState.STATE_CALLING) {
                // A caller without any network gets a toast and the screen ends before a conf is
                // created.
                if (!DisplayUtils.isNetworkConnected((Context) null)) {
                    Logger.info(TAG, "Net is error.");
                    DisplayUtils.showToast("200", getString(R.string.dt_conference_no_network_exp));
                    endConference(true, null, false);
                } else {
                    // Init callees
                    if (calleeUsers != null && this.presenter != null) {
                        // The caller removes itself from the chosen users so the presenter gets
                        // only the people to call.
                        calleeUsers.remove(selfUser);
                        this.presenter.setCallees(calleeUsers);
                        // firstCallee is the first remaining user; it fills the one-to-one calling
                        // screen.
                        firstCallee = calleeUsers.get(0);
                        // For a one-to-one call the callee's card is loaded to show position and
                        // company under the name.
                        if (callType == 0 && firstCallee != null) {
                            loadCallerInfo(firstCallee.uid);
                        }
                    }
                    // On mobile data with the reminder flag set, the warning appears after 1200 ms
                    // and the conf starts only if the user confirms; otherwise it starts at once.
                    if (!DisplayUtils.isWifiConnected((Context) null) && mobileRemindFlag) {
                        Logger.info(TAG, "Net is mobile net");
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                                showMobileNetWarning();
                            }
                        }, 1200L);
                    } else {
                        Logger.info(TAG, "Start video");
                        startVideoConf();
                    }
                }
            } else if (confState == VideoConfContract.VideoConfState.STATE_CALLED) {
                // An incoming call applies the invite's mic state before anything else, so
                // answering starts muted when asked.
                applyMicState();
                Logger.info(TAG, "loadUserData");
                if (inviteInfo != null && inviteInfo.calleeIds != null) {
                    // Message 1 shows the caller nick one second later through MessageHandler,
                    // which holds the activity only weakly.
                    handler.sendEmptyMessageDelayed(1, 1000L);
                    if (calleeUsers == null) {
                        calleeUsers = new ArrayList<>();
                    } else {
                        calleeUsers.clear();
                    }
                    // The fetch fills calleeUsers through onCalleeUsersLoaded; a failure is only
                    // logged and the invitee row stays empty.
                    List<Long> list = collectUids(inviteInfo);
                    if (list != null && !list.isEmpty()) {
                        ContactInterface.getInstance().fetchUsers(list, new UserCardEvents.CardCallback() {
                            @Override
                            public void onDataReceived(Object result) {
                                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                                onCalleeUsersLoaded(result);
                            }

                            @Override
                            public void onException(String code, String reason, Throwable cause) {
                                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                                Logger.info(TAG, "Load callee users " + code + " " + reason);
                            }
                        });
                    }
                }
                // Ring
                this.presenter.playRing(VoipConfContract.RingType.RING_INCOMING);
                // Reject the call when nobody answers within a minute
                if (callTimeoutTask == null) {
                    // The task is created only when none exists, and it rejects only if the screen
                    // is still active when it fires.
                    callTimeoutTask = new TimerTask() {
                        @Override
                        public final void run() {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            // The timer fires off the view callbacks, so the active check keeps a
                            // finished screen from rejecting.
                            if (DisplayUtils.isActivityActive(TeleVideoPowerfulConfActivity.this)) {
                                Logger.info(TAG, "Call timeout. Reject!");
                                rejectCall();
                            }
                        }
                    };
                }
                // The future is kept so that acceptCall, rejectCall, the audio-only answer and
                // onDestroy can cancel the timeout through cancelCallTimers.
                callTimeoutFuture = TimerManager.getInstance().schedule(callTimeoutTask, 60000L);
            } else if (confState == VideoConfContract.VideoConfState.STATE_JOINING) {
                // Joining answers as soon as audio permission is granted; the camera result only
                // tells the presenter whether video can be sent.
                checkPermissionsThen(new PermissionUtils.Callback() {
                    @Override
                    public void onResult(boolean granted) {
                        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                        if (presenter != null) {
                            presenter.setCameraGranted(granted);
                            presenter.answerCall(audioOnly, true);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onStart();

        Logger.info(TAG, "onStart");
        // While the full screen is in front no floating window listener is needed.
        ConfFloatingHelper.setActivityListener((ActivityTracker.Listener) null);

        // A global end-of-conf warning shown while the screen was away is closed when it returns.
        TeleConfGlobalDialogActivity.dismissWarningDialog(this);
        // The floating window is removed because the full screen is visible again.
        updateFloatingView(false);
        updateViewByState();

        if (presenter != null) {
            // The presenter is told the view is visible again.
            presenter.onViewStart();
            boolean camGranted = presenter.isCameraGranted();
            // Camera permission is checked again on return, so a grant made in system settings is
            // picked up without restarting the call.
            if (!camGranted) {
                camGranted = PermissionChecker.hasCameraPermission(this);
                presenter.setCameraGranted(camGranted);
            }
        }

        // Returning from the member picker ends the add-member state.
        addMemberOpened = false;
    }

    @Override
    protected void onStop() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onStop();

        Logger.info(TAG, "onStop");

        // A running conf keeps its video in a floating window when the screen goes to the
        // background; without a conf any floating window is removed.
        if (ConfStateManager.getInstance().hasConf()) {
            Logger.info(TAG, "show floating view");
            // No floating view while adding members
            if (!addMemberOpened) {
                // While the member picker is open no floating window is shown.
                if (presenter != null) {
                    TeleVideoUserWindowObject mainWindowObj = presenter.getMainWindowObject();
                    if (mainWindowObj != null) {
                        // A full render mode makes the floating manager draw the main user's whole
                        // state.
                        mainWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                        TeleFloatingVideoManager.getInstance().updateWindow(mainWindowObj, false);
                    }
                }

                // Shown after the main window is handed over, so the floating view opens with the
                // current main user.
                updateFloatingView(true);
            }
        } else {
            // Without a conf, stopping the screen also drops the floating window and the activity
            // listener.
            Logger.info(TAG, "dismiss floating view");
            updateFloatingView(false);
            ConfFloatingHelper.clearActivityListener(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onSaveInstanceState(outState);
        Logger.info(TAG, TAG + " onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        updateFloatingView(false);
        // Both the counter task and its future are cancelled so no tick reaches views after
        // destruction.
        if (counterTask != null) {
            counterTask.cancel();
            counterTask = null;
        }
        if (counterFuture != null) {
            counterFuture.cancel(true);
            counterFuture = null;
        }
        // Also stops a pending incoming call timeout.
        cancelCallTimers();

        // Update conf state
        if (ConfStateManager.getInstance().hasConf()) {
            // Reports the end only when the shared state still holds a conf.
            ConfStateManager.getInstance().onEvent(ConfEvent.VIDEO_CONF_ENDED);
        }

        // The state is set to STATE_IDE before leaving, so any later endConference call sees
        // STATE_IDE and does nothing more.
        if (confState != VideoConfContract.VideoConfState.STATE_IDE) {
            confState = VideoConfContract.VideoConfState.STATE_IDE;
            leaveConference();
        }

        // The ring is stopped and the presenter released after the conf has been left.
        if (presenter != null) {
            presenter.stopRing();
            presenter.release();
        }

        // Undoes the register call and the floating listener from onCreate and onStart.
        ConfFloatingHelper.clearActivityListener(null);
        VideoConfConfig.unregister();

        // false selects the leaving action: host users send their confId with it.
        sendReservationBroadcast(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        boolean flag = false;
        if (presenter != null) {
            // Volume keys go to the presenter and are consumed. Every other key goes to the base
            // class.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    presenter.adjustVolume(true);
                    flag = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    presenter.adjustVolume(false);
                    flag = true;
                    break;
                default:
                    break;
            }
        }
        // A consumed volume key returns true without calling the base class; other keys go to the
        // base class.
        return flag || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Back is handled only while calling, prepared or running. In STATE_CALLED and
        // STATE_JOINING the key is swallowed, so the incoming screen cannot be left with back.
        if (confState == VideoConfContract.VideoConfState.STATE_CALLING || confState == VideoConfContract.VideoConfState.STATE_PREPARED
                || confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
            // An open member list is closed first; otherwise the call is minimized, not ended.
            if (isMemberListShowing()) {
                Logger.info(TAG, "Back from member list panel");
                CallbackFactory.getInstance().ctrlClicked("videoconf_conf_back_memlist_panel_click");
                animateMemberList(false);
            } else {
                Logger.info(TAG, "Press back for Minimize");
                // Minimizing moves the task to the back after the overlay permission check,
                // leaving the conf running.
                minimizeWindow();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onConfigurationChanged(configuration);
        // Returning to portrait, for example after leaving share full screen, restores the ratio
        // layout for a shared screen when neither full-screen mode is on, and always clears zoom
        // without a callback.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info(TAG, "Screen orientation is portrait");
            boolean beShareWindow = false;
            TeleVideoUserWindowObject mainWindow = presenter.getMainWindowObject();
            if (mainWindow != null && mainWindow.hasScreenShareStream()) {
                beShareWindow = true;
            }
            // Only the conference layout uses the ratio height; a one-to-one call keeps full
            // screen and only turns zoom off.
            if (beShareWindow && !shareFullScreen && !fullScreenFlag) {
                if (callType != 0) {
                    // 退出全屏状态，恢复比例布局
                    setFullScreenLayout(false);
                }
                updateZoomAndDrag(false);
            }
            // Zoom is reset silently because the layout is about to change size anyway.
            resetZoomAndDrag(false);
        }
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final void onConfPrepared() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfPrepared:Activity not active");
        } else {
            Logger.info(TAG, "onConfPrepared");
            // STATE_PREPARED lets back minimize; only the main view is redrawn, not the whole
            // state layout.
            confState = VideoConfContract.VideoConfState.STATE_PREPARED;
            updateMainView();
        }
    }

    @Override
    public final void onConfStarted(String confId) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfStarted:Activity not active");
        } else {
            Logger.info(TAG, "onConfStarted");
            // The conf id is kept for the host's reservation broadcast.
            this.confId = confId;
            confStarted = true;
            confState = VideoConfContract.VideoConfState.STATE_RUNNING;
            updateViewByState();
            // startCounterTimer does nothing if startVideoConf already started the counter while
            // calling, so there is never a second ticking task.
            startCounterTimer();
            // Treat the conf as ready if no ready event arrives in time
            if (inviteTimerTask == null) {
                // Fallback: if onConfReady has not arrived within 2000 ms the conf is treated as
                // ready. Only one fallback task is created per screen.
                inviteTimerTask = new TimerTask() {
                    @Override
                    public final void run() {
                        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                        confReady = true;
                    }
                };
                // onConfReady cancels this future when the real event comes first.
                inviteTimerFuture = TimerManager.getInstance().schedule(inviteTimerTask, 2000L);
            }

            if (presenter != null) {
                // The main window's video is watched at once; audioOnly asks for audio alone.
                watchMainVideo(audioOnly);

                // The strip starts at the first window each time the conf starts.
                windowStartIndex = 0;
                // Update sub windows and start watch immediately
                if (callType != 0) {
                    List<TeleVideoUserWindowObject> list = presenter.getWindowObjects();
                    if (list != null && !list.isEmpty()) {
                        // At most four items are rebound: six windows rebind 0..3, three windows
                        // rebind 0..2.
                        int count = list.size() >= MAX_SUB_WINDOW_COUNT ? MAX_SUB_WINDOW_COUNT : list.size();
                        if (subWindowAdapter != null) {
                            subWindowAdapter.setWindowObjects(list);
                            subWindowAdapter.notifyItemRangeChanged(windowStartIndex, count);
                        }
                    }
                }
            }
            // Cleared after updateViewByState has run, so later calls refresh the main view again.
            confStarted = false;
        }
    }

    @Override
    public final void onConfReady() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Repeated ready events are ignored; the first one cancels the 2000 ms fallback.
        if (confReady) {
            Logger.info(TAG, "Conf has been ready");
        } else {
            Logger.info(TAG, "Conf ready");
            confReady = true;
            cancelInviteTimers();
        }
    }

    /**
     * Terminate conf
     */
    private void endConference(boolean singleShow, String notifyMsg, boolean confEndDialog) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "ConfEndedSingShowToast:Activity not active");
        } else if (confState != VideoConfContract.VideoConfState.STATE_IDE) {
            // Runs at most once: setting STATE_IDE makes later calls skip this branch.
            Logger.info(TAG, "Conf ended");
            confState = VideoConfContract.VideoConfState.STATE_IDE;
            // Only a conference with callType exactly 1, a message and the dialog flag shows the
            // global warning dialog. A one-to-one call shows a toast instead when singleShow is
            // set; any other combination finishes silently.
            if (confEndDialog && !TextUtils.isEmpty(notifyMsg) && callType == 1) {
                String sureBtn = getString(R.string.dt_common_i_know);
                TeleConfGlobalDialogActivity.showWarningDialog(this, sureBtn, notifyMsg);
            } else if (callType == 0) {
                String endToast = notifyMsg;
                // An empty message falls back to the default call ending text.
                if (TextUtils.isEmpty(notifyMsg)) {
                    endToast = getString(R.string.conf_txt_video_call_ending);
                }
                if (singleShow) {
                    DisplayUtils.showToast("200", endToast);
                }
            }
            // The screen finishes whenever the state was not already idle.
            finish();
        }
    }

    @Override
    public final void onConfEnded(String confId, String toast, boolean notifyDialog) {
        // The presenter's end event always asks for the toast, with the presenter's text and
        // dialog choice.
        endConference(true, toast, notifyDialog);
    }

    @Override
    public final void onConfMediaPrepare(TeleVideoUserWindowObject userWindowObject, int position) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfMediaPrepare:Activity not active");
        } else if (userWindowObject != null && position >= 0) {
            Logger.info(TAG, StringUtils2.concat("onConfMediaPrepare ", String.valueOf(position)));
        }
    }

    /**
     * On media start
     */
    @Override
    public final void onConfMediaStart(final TeleVideoUserWindowObject windowObj, final int position) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfMediaStart:Activity not active");
        } else if (windowObj != null && position >= 0) {
            Logger.info(TAG, StringUtils2.concat("onConfMediaStart ", String.valueOf(position)));
            // 更新媒体数据播放状态
            windowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;

            // In a one-to-one call the first media start of a window that is not main is the other
            // party arriving: it is switched into the main frame once, after the rotation
            // animation when animations are enabled.
            if (callType == 0) {
                // subWindowShown is set before any redraw so updateViewByState shows the sub
                // window and status bar.
                if (!windowObj.beMainSurface && !subWindowShown) {
                    subWindowShown = true;
                    // Show sub view after the animation ends (only once)
                    if (VideoConfConfig.isAnimationEnabled(null) && animationLayout != null) {
                        // The listener runs the switch when the rotation ends so the new layout
                        // appears after the animation.
                        animationLayout.setAnimationListener(new TeleVideoAnimationFrameLayout.ApplyRotationAnimationListener() {
                            @Override
                            public final void onApplyStart(TeleVideoAnimationFrameLayout layout, boolean applying) {
                            }

                            @Override
                            public final void onApplyEnd(TeleVideoAnimationFrameLayout layout, boolean applying) {
                                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                                updateViewByState();
                                switchMainWindow(windowObj, position);
                            }

                            @Override
                            public final void onApplyProgress(TeleVideoAnimationFrameLayout layout, boolean applying) {
                            }
                        });
                        // true starts the rotation animation; the view update waits for
                        // onApplyEnd.
                        animationLayout.applyRotation(true);
                    } else {
                        // Without animation the sub window and the switch happen at once.
                        updateViewByState();
                        switchMainWindow(windowObj, position);
                    }
                }
                // Stop the ring
                if (presenter != null && presenter.isRinging()) {
                    // The outgoing ring stops once media flows.
                    presenter.stopRing();
                }
            } else {
                // In a conference the main frame is redrawn if it is this window, and the strip
                // item is fully rebound because its surface is new.
                if (windowObj.beMainSurface) {
                    updateMainView();
                }
                // notifyItemChanged without a payload makes the strip item rebuild with the new
                // surface.
                if (subWindowAdapter != null) {
                    subWindowAdapter.setWindowObjects(presenter.getWindowObjects());
                    subWindowAdapter.notifyItemChanged(position);
                }
                if (isMemberListShowing()) {
                    memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, position, 1);
                }
            }
        }
    }

    /**
     * Refresh the windows after a conf action succeeded
     */
    @Override
    public final void onConfActionSuccess(VoipConfContract.ConfAction confAction, Object objModel) {
        // The action result arrives after the presenter already carried it out; this method only
        // adjusts windows and lists.
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfActionSuccess:Activity not active");
        } else if (presenter == null) {
            // Do nothing when presenter is invalid
        } else if (VoipConfContract.ConfAction.ACTION_KICK_MEM == confAction) {
            // objModel carries the index of the kicked window in the presenter's list.
            if (objModel != null && objModel instanceof Integer) {
                Logger.info(TAG, StringUtils2.concat("Kick off user ", objModel.toString()));
                int tempIndex = (Integer) objModel;
                // A negative index means there is nothing to remove.
                if (tempIndex >= 0) {
                    List<TeleVideoUserWindowObject> windowObjects = presenter.getWindowObjects();
                    if (windowObjects != null) {
                        // Window count before removal; the range checks below use it.
                        int windowCount = windowObjects.size();
                        // freshPos and freshCount name the one window that becomes visible after
                        // the removal and needs its video watched.
                        int freshPos = -1, freshCount = 0;
                        // A kicked window on screen opens a gap. If windows follow the visible
                        // range, the one that slides into the last slot is watched: start 4, 9
                        // windows, kick 5 gives freshPos 7.
                        if (isInCurrentWindowRange(tempIndex)) {
                            // windowStartIndex + 4 < windowCount means at least one window lies to
                            // the right of the visible range.
                            if (windowStartIndex + MAX_SUB_WINDOW_COUNT < windowCount) {
                                freshPos = windowStartIndex + MAX_SUB_WINDOW_COUNT - 1;
                                freshCount = 1;
                            } else if (windowStartIndex + MAX_SUB_WINDOW_COUNT == windowCount && windowStartIndex > 0) {
                                // At the end of the list the range moves one step left instead and
                                // the window entering at the left is watched: start 4, 8 windows,
                                // kick 6 gives start 3 and freshPos 3.
                                windowStartIndex--;
                                freshPos = windowStartIndex;
                                freshCount = 1;
                            }
                        } else if (tempIndex < windowStartIndex && windowStartIndex > 0) {
                            // Removed left of the screen, the screen start moves left too
                            windowStartIndex--;
                        }
                        // Compare with main
                        boolean mainIndexChanged = false;
                        // A removal before the main window shifts the main index down by one; that
                        // new value is stored only after the removal.
                        int judgeIndex = presenter.getMainIndex();
                        if (tempIndex < judgeIndex) {
                            judgeIndex--;
                            mainIndexChanged = true;
                        } else if (tempIndex == judgeIndex) {
                            // The main window was kicked out, switch to the first window
                            switchMainWindow(presenter.getWindowObject(0), 0);
                            // If the main window itself was kicked, window 0 takes the main frame
                            // first and its index is read back.
                            judgeIndex = presenter.getMainIndex();
                        }
                        // Delete the object from the window list
                        presenter.removeWindowObject(tempIndex);
                        // Runs after removeWindowObject, so freshPos names the slot that the shift
                        // has filled.
                        if (freshPos >= 0 && freshCount > 0) {
                            watchSubWindows(windowObjects, freshPos, freshCount, false, true);
                        }
                        // Setting the lowered main index after the removal keeps it pointing at
                        // the same window object.
                        if (mainIndexChanged) {
                            presenter.setMainIndex(judgeIndex);
                        }
                        if (subWindowAdapter != null) {
                            subWindowAdapter.setWindowObjects(presenter.getWindowObjects());
                            // The removal animation comes first, then every item from the removed
                            // index on is rebound because their positions changed.
                            subWindowAdapter.notifyItemRemoved(tempIndex);
                            int count = subWindowAdapter.getItemCount();
                            // The count is the adapter's full item count, not the number of items
                            // after tempIndex.
                            subWindowAdapter.notifyItemRangeChanged(tempIndex, count);
                            Logger.info(TAG, StringUtils2.concat("Remove update ", String.valueOf(tempIndex), ", count ", String.valueOf(count)));
                        }
                        // Notify member list adapter refresh
                        if (isMemberListShowing()) {
                            memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_KICK_MEM, tempIndex, 1);
                        }
                        Logger.info(TAG, StringUtils2.concat("Screen start index: ", String.valueOf(windowStartIndex), ", main index :", String.valueOf(judgeIndex)));
                    }
                }
            }
        } else if (VoipConfContract.ConfAction.ACTION_MUTE_MEM == confAction || VoipConfContract.ConfAction.ACTION_UNMUTE_MEM == confAction) {
            Logger.info(TAG, StringUtils2.concat("Mute/Unmute user ", objModel != null ? objModel.toString() : ""));
            int position = (Integer) objModel;
            // objModel carries the index of the muted or unmuted window; a negative index is
            // ignored.
            if (position >= 0) {
                // Check self mic state
                if (position == 0) {
                    // A change to window 0 is the local user's mic, so the mic button is brought
                    // in line.
                    boolean micMuted = presenter.isMicMuted();
                    callControlLayout.updateSilenceUI(micMuted);
                }
                boolean beMainUser = false;
                // No window at that index ends the handling.
                TeleVideoUserWindowObject windowObject = presenter.getWindowObject(position);
                if (windowObject == null) {
                    return;
                }
                // Only the mic status is redrawn for this change.
                windowObject.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_MIC_STATUS_RENDER;
                // The main user's mic shows in the nick line and in the floating window when it is
                // open.
                if (windowObject.beMainSurface) {
                    beMainUser = true;
                    updateNickAndMicStatus(windowObject.member);
                    // Update window in floating view if exists
                    if (TeleFloatingVideoManager.getInstance().isShowing()) {
                        TeleFloatingVideoManager.getInstance().updateWindow(windowObject, true);
                    }
                }
                // One-to-one calls redraw the single sub view when the changed window is not main;
                // conferences refresh the strip item and member row.
                if (callType == 0) {
                    if (!beMainUser) {
                        updateSubView(windowObject);
                    }
                } else {
                    if (subWindowAdapter != null) {
                        subWindowAdapter.setWindowObjects(presenter.getWindowObjects());
                        subWindowAdapter.notifyItemChanged(position, windowObject.renderMode);
                    }
                    if (isMemberListShowing()) {
                        memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, position, 1);
                    }
                }
            }
        } else if (VoipConfContract.ConfAction.ACTION_RECALL_MEM == confAction || VoipConfContract.ConfAction.ACTION_CLOSE_CAM == confAction || VoipConfContract.ConfAction.ACTION_OPEN_CAM == confAction) {
            // These actions must carry an Integer index; anything else is ignored.
            if (objModel == null || !(objModel instanceof Integer)) {
                return;
            }
            Logger.info(TAG, StringUtils2.concat(confAction.toString(), " user ", objModel.toString()));
            int position = (Integer) objModel;
            // -1 is passed as the identity because onConfStatusUserChanged reads it only for
            // ACTION_JOIN_CONF.
            onConfStatusUserChanged(confAction, position, -1L);
        } else if (VoipConfContract.ConfAction.ACTION_MUTE_ALL == confAction || VoipConfContract.ConfAction.ACTION_UNMUTE_ALL == confAction) {
            Logger.info(TAG, StringUtils2.concat("Muteall/unmuteall ", objModel != null ? objModel.toString() : ""));
            // Mute all changes everyone's mic state, so the main nick line is refreshed, except
            // for the user who issued it.
            TeleVideoUserWindowObject mainWindowObj = presenter.getMainWindowObject();
            // The check below needs the main member's user to compare uids.
            if (mainWindowObj != null && mainWindowObj.member != null && mainWindowObj.member.getUser() != null) {
                UserIdentityObject user = mainWindowObj.member.getUser();
                // The user who muted everyone is not affected
                if ((!isHost && inviteInfo != null && user.uid != inviteInfo.hostId) || (isHost && user.uid != selfUser.uid)) {
                    // The main user is not the issuer: for a non-host that issuer is the invite's
                    // host, for the host it is the local user. A non-host without an invite skips
                    // this refresh.
                    updateNickAndMicStatus(mainWindowObj.member);
                    if (TeleFloatingVideoManager.getInstance().isShowing()) {
                        mainWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_MIC_STATUS_RENDER;
                        TeleFloatingVideoManager.getInstance().updateWindow(mainWindowObj, true);
                    }
                }
            }
            // Update mic state of the user
            boolean micMuted = presenter.isMicMuted();
            // The local mic may have changed too, so the button is read from the presenter.
            callControlLayout.updateSilenceUI(micMuted);
            // Update windows
            List<TeleVideoUserWindowObject> windowObjects = presenter.getWindowObjects();
            // Only the visible strip items are redrawn with the mic payload: from
            // windowStartIndex, four items or fewer when the list is shorter.
            if (subWindowAdapter != null && windowObjects != null) {
                // With three windows the count becomes three.
                int itemCount = MAX_SUB_WINDOW_COUNT;
                if (windowObjects.size() < MAX_SUB_WINDOW_COUNT) {
                    itemCount = windowObjects.size();
                }
                subWindowAdapter.setWindowObjects(windowObjects);
                // Off-screen items rebind when scrolled into view.
                subWindowAdapter.notifyItemRangeChanged(windowStartIndex, itemCount, TeleVideoUserWindowObject.RenderMode.MODE_MIC_STATUS_RENDER);
            }
            if (isMemberListShowing()) {
                // The member list is told that every row may have changed.
                memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, 0, windowObjects.size());
            }
        }
    }

    @Override
    public final void onConfActionException(VoipConfContract.ConfAction action, int errCode, String errMsg) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfActionException:Activity not active");
        } else if (action != null) {
            Logger.info(TAG, StringUtils2.concat("Action ", action.toString(), " fail, ", String.valueOf(errCode), ",", errMsg));
            // A failed conf creation shows the server message when it has one, else a default
            // text.
            if (action == VoipConfContract.ConfAction.ACTION_CREATE_CONF) {
                String toast = getString(R.string.conf_txt_create_failed_toast);
                // errMsg replaces the default text whenever it is not empty.
                if (!TextUtils.isEmpty(errMsg)) {
                    toast = errMsg;
                }
                DisplayUtils.showToast("200", toast);
                // For codes 404034 and 404036 endConference gets the toast text but singleShow
                // false, so no second toast appears; any other code ends with singleShow true and
                // no text, which for a one-to-one call adds the default ending toast.
                if (errCode != 404034 && errCode != 404036) {
                    endConference(true, null, false);
                } else {
                    endConference(false, toast, false);
                }
            } else if (action == VoipConfContract.ConfAction.ACTION_INIT) { // 初始化异常，关闭界面
                // Failed initialization also closes the screen.
                endConference(true, null, false);
            } else if (action == VoipConfContract.ConfAction.ACTION_KICK_MEM) {
                // A failed kick only shows a toast; the window list stays unchanged.
                String toast = getString(R.string.dt_conference_video_kickout_fail);
                if (!TextUtils.isEmpty(errMsg)) {
                    toast = errMsg;
                }
                DisplayUtils.showToast("200", toast);
            } else if (errCode != 408 && !TextUtils.isEmpty(errMsg)) {
                // Other failures show the server message with its code, except code 408 or an
                // empty message.
                DisplayUtils.showToast(String.valueOf(errCode), errMsg);
            }
        }
    }

    @Override
    public final void onConfError(int errCode) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfError:Activity not active");
        } else {
            Logger.info(TAG, "Video conference error");
            // Join and publish failures offer a retry instead of ending at once.
            if (errCode == VideoConfContract.VideoConfError.ERR_JoinFail.value() || errCode == VideoConfContract.VideoConfError.ERR_PublishFail.value()) {
                String toast = getString(R.string.dt_conf_video_member_status_join_failed);
                // beJoining decides what retry does: answer the call again for a join failure,
                // create the conf again for a publish failure.
                boolean beJoining = false;
                if (errCode == VideoConfContract.VideoConfError.ERR_JoinFail.value()) {
                    beJoining = true;
                }
                // Offer a retry
                if (DisplayUtils.isActivityActive(this)) {
                    // Copied into a final local for use inside the dialog callback.
                    final boolean joining = beJoining;
                    DialogHelper.Builder builder = new DialogHelper.Builder(this);
                    // Cancel ends the screen; retry keeps it open and repeats the failed step.
                    builder.setMessage(toast).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int index) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            di.dismiss();
                            endConference(true, null, false);
                        }
                    }).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int index) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            di.dismiss();
                            Logger.info(TAG, "Click retry to join conf");
                            if (presenter != null) {
                                if (joining) {
                                    presenter.answerCall(audioOnly, true);
                                } else {
                                    presenter.createConf();
                                }
                            }
                        }
                    });
                    // The dialog cannot be cancelled by back or an outside tap, so the user must
                    // choose.
                    AlertDialog dialog = builder.create();
                    if (dialog != null) {
                        // Not cancelable, so neither back nor an outside tap closes it.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            } else if (errCode == VideoConfContract.VideoConfError.ERR_ServerError.value()) {
                // A server error ends with the dialog and connect-error text; endConference shows
                // the dialog only for callType 1.
                String toast = getString(R.string.dt_conf_video_connect_error_alert);
                // endConference sets STATE_IDE and finishes, and the presenter is then asked to
                // leave.
                endConference(true, toast, true);
                // Leaving still runs after finish() because the presenter outlives this call.
                leaveConference();
            }
        }
    }

    /**
     * Update by startIndex continuously
     */
    @Override
    public final void onConfMembersPrepared(int startIndex, List<TeleVideoMemberObject> list) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfMembersPrepared:Activity not active");
        } else if (list != null && presenter != null && callType == 1) {
            // Only callType 1 uses the strip; startIndex and count come from the presenter's batch
            // of added members.
            int count = list.size();
            if (subWindowAdapter != null) {
                // The adapter gets the presenter's list before the insert notice, so the new
                // positions already hold their items.
                subWindowAdapter.setWindowObjects(presenter.getWindowObjects());
                // count items are announced as inserted at startIndex, then rebound.
                subWindowAdapter.notifyItemRangeInserted(startIndex, count);
                // The inserted range is also marked changed so the new items bind their surfaces.
                subWindowAdapter.notifyItemRangeChanged(startIndex, count);
            }
            // Add to member list adapter
            if (isMemberListShowing()) {
                // The member list gets the same range as an add.
                memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_ADD_MEM, startIndex, count);
            }
        }
    }

    /**
     * Refresh the window of a user whose state changed
     */
    @Override
    public final void onConfStatusUserChanged(VoipConfContract.ConfAction action, int index, long identity) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfStatusUserChanged:Activity not active");
        } else if (presenter != null && index >= 0 && action != null) {
            Logger.info(TAG, StringUtils2.concat("User state changed ", String.valueOf(index), ", action ", action.toString()));

            // A join is handled only for a positive uid that is not the local user; the local join
            // gives no window update here.
            if (VoipConfContract.ConfAction.ACTION_JOIN_CONF == action) {
                // identity 0 or negative, or the local uid, skips the join handling.
                if (identity > 0 && identity != selfUser.uid) {
                    List<TeleVideoUserWindowObject> windowObjects = presenter.getWindowObjects();
                    if (windowObjects != null && !windowObjects.isEmpty()) {
                        // An index past the list end is ignored.
                        if (index >= windowObjects.size()) return;
                        TeleVideoUserWindowObject destUserWindowObj = windowObjects.get(index);
                        if (destUserWindowObj != null) {
                            // A window with a screen share stream takes the main frame and leaves
                            // share full screen, so the new share first appears in the normal
                            // layout.
                            if (destUserWindowObj.hasScreenShareStream()) {
                                // Cleared before switchMainWindow, which calls updateMainView and
                                // reads this flag.
                                shareFullScreen = false;
                                // A share from a window that is not main is moved into the main
                                // frame.
                                if (!destUserWindowObj.beMainSurface) {
                                    // 只要有共享画面加入，切换画面到共享画面上
                                    switchMainWindow(destUserWindowObj, index);
                                } else {
                                    // A share already in the main frame is watched again; a
                                    // conference gets the ratio layout when the bars are visible,
                                    // and zoom is allowed only with the bars hidden.
                                    watchMainVideo(false);
                                    // The ratio layout applies only to a conference whose control
                                    // bars are visible.
                                    if (!fullScreenFlag && callType != 0) {
                                        setFullScreenLayout(false);
                                    }
                                    // Zoom is allowed only while the bars are hidden.
                                    updateZoomAndDrag(fullScreenFlag);
                                }
                                // With the sharer's camera off only the camera state is redrawn on
                                // the main frame.
                                if (destUserWindowObj.member != null && destUserWindowObj.member.isCameraMuted()) {
                                    destUserWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_CAM_STATUS_RENDER;
                                    updateMainView();
                                }
                                // The small share button shows while a share is on screen.
                                setShareButtonVisible(true, false);
                            } else {
                                // 分享结束
                                setShareButtonVisible(false, false);
                                // A join without a share stream also covers a share that ended. In
                                // share full screen the normal layout returns and the strip
                                // windows are watched again.
                                if (shareFullScreen) {
                                    // 全屏状态，设置非全屏显示
                                    setShareFullScreenMode(false);
                                    // Strip surfaces hidden by share full screen are shown again.
                                    updateSubWindowVisibility(false);
                                    // If the sharer is main, zoom is turned off and their video is
                                    // watched again.
                                    if (destUserWindowObj.beMainSurface) {
                                        updateZoomAndDrag(false);
                                        watchMainVideo(false);
                                    }
                                    // 退出全屏状态时，副窗口的激活视频都重新打开
                                    if (callType != 0) {
                                        // The literal 4 matches MAX_SUB_WINDOW_COUNT.
                                        watchSubWindows(windowObjects, windowStartIndex, 4, false, true);
                                    }
                                    if (destUserWindowObj.member != null && destUserWindowObj.member.isCameraMuted()) {
                                        destUserWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_CAM_STATUS_RENDER;
                                        updateMainView();
                                    }
                                } else {
                                    // Outside share full screen a main window is fully redrawn. A
                                    // visible strip window gets video and a refresh; an off-screen
                                    // one gets audio only, so hidden windows send no video.
                                    if (destUserWindowObj.beMainSurface) {
                                        destUserWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                                        watchMainVideo(false);
                                        updateZoomAndDrag(false);
                                        updateMainView();
                                    } else if (isInCurrentWindowRange(index)) {
                                        // 在窗口中，直接更新视频
                                        watchSubWindows(windowObjects, index, 1, false, true);
                                    } else {
                                        // 不在窗口中的，只打开音频
                                        watchSubWindows(windowObjects, index, 1, true, true);
                                    }
                                    // The member list row shows the join in this branch only.
                                    if (isMemberListShowing()) {
                                        // 更新成员列表
                                        memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, index, 1);
                                    }
                                }
                                // 更新悬浮窗口
                                if (destUserWindowObj.beMainSurface && TeleFloatingVideoManager.getInstance().isShowing()) {
                                    // The floating window, if open, shows the main user's whole
                                    // state again.
                                    destUserWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                                    TeleFloatingVideoManager.getInstance().updateWindow(destUserWindowObj, true);
                                }
                            }
                        }
                    }
                }
            } else if (VoipConfContract.ConfAction.ACTION_LEAVE_CONF == action || VoipConfContract.ConfAction.ACTION_STATE_CHANGE == action
                    || VoipConfContract.ConfAction.ACTION_RECALL_MEM == action || VoipConfContract.ConfAction.ACTION_CLOSE_CAM == action || VoipConfContract.ConfAction.ACTION_OPEN_CAM == action) {
                // Leave, state change, recall and camera actions all redraw the window at index
                // the same way.
                TeleVideoUserWindowObject destUserWindowObj = presenter.getWindowObject(index);
                if (destUserWindowObj != null) {
                    // Most actions redraw everything; camera on and off redraw only the camera
                    // state.
                    destUserWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                    // Camera changes get a lighter redraw than a join or leave.
                    if (VoipConfContract.ConfAction.ACTION_CLOSE_CAM == action || VoipConfContract.ConfAction.ACTION_OPEN_CAM == action) {
                        destUserWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_CAM_STATUS_RENDER;
                    }
                    // The main frame and an open floating window follow the main user.
                    if (destUserWindowObj.beMainSurface) {
                        updateMainView();
                        if (TeleFloatingVideoManager.getInstance().isShowing()) {
                            TeleFloatingVideoManager.getInstance().updateWindow(destUserWindowObj, true);
                        }
                    }
                    // One-to-one calls redraw the single sub view; conferences refresh the strip
                    // item, with a payload for a partial redraw or without one for a full rebind.
                    if (callType == 0) {
                        if (!destUserWindowObj.beMainSurface) {
                            updateSubView(destUserWindowObj);
                        }
                    } else {
                        if (subWindowAdapter != null) {
                            subWindowAdapter.setWindowObjects(presenter.getWindowObjects());
                            // A payload makes the strip item redraw only the changed status
                            // instead of rebinding.
                            if (destUserWindowObj.renderMode != TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER) {
                                subWindowAdapter.notifyItemChanged(index, destUserWindowObj.renderMode);
                            } else {
                                subWindowAdapter.notifyItemChanged(index);
                            }
                        }
                        if (isMemberListShowing()) {
                            memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, index, 1);
                        }
                    }
                }
            } else if (VoipConfContract.ConfAction.ACTION_KICK_MEM == action) {
                // A kick reported here runs the same removal as a successful kick action.
                onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, Integer.valueOf(index));
            }
        } else {
            Logger.info(TAG, "Invalid user enter the conference: " + action);
        }
    }

    /**
     * Refresh the windows of the members whose call timed out
     */
    @Override
    public final void onConfMemberCallTimeout(List<Integer> list) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onConfMemberCallTimeout:Activity not active");
        } else if (list != null && !list.isEmpty() && presenter != null) {
            // The list holds window indices of timed-out members; startPos is its first entry.
            int size = list.size(), startPos = list.get(0);
            // A single timeout in a one-to-one call means the callee never answered: the calling
            // title shows the timeout text and the call is left.
            if (size == 1) {
                if (callType == 0) {
                    // STATE_IDE falls to the default text in updateCallingText, which is the
                    // timeout message.
                    updateCallingText(VideoConfContract.VideoConfState.STATE_IDE);
                    leaveConference();
                } else {
                    // In a conference only the visible window is redrawn and its member row
                    // updated.
                    refreshWindowAt(startPos);
                    if (isMemberListShowing()) {
                        memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, startPos, size);
                    }
                }
            } else {
                // Several timeouts are redrawn only where they are on screen.
                int endPos = list.get(size - 1);
                // The walk starts from whichever end of the list lies in the visible range.
                if (isInCurrentWindowRange(startPos) || isInCurrentWindowRange(endPos)) {
                    // If the first index is visible the walk goes forward and stops at the first
                    // index off screen. With start 4 and list [5, 6, 9], windows 5 and 6 are
                    // redrawn.
                    if (isInCurrentWindowRange(startPos)) {
                        // Forward walk over the list in order.
                        for (int i = 0; i <= size - 1; i++) {
                            Integer index = list.get(i);
                            if (index != null) {
                                // The first index off screen ends the walk.
                                if (!isInCurrentWindowRange(index)) {
                                    break;
                                }
                                refreshWindowAt(index);
                            }
                        }
                    } else {
                        // Otherwise the last index is visible and the walk goes backwards: with
                        // start 4 and list [1, 2, 5], only 5 is redrawn.
                        for (int i = size - 1; i >= 0; i--) {
                            Integer index = list.get(i);
                            if (index != null) {
                                if (!isInCurrentWindowRange(index)) {
                                    break;
                                }
                                refreshWindowAt(index);
                            }
                        }
                    }
                }
                // The member list refreshes every row from startPos to the end of the window list.
                int totalSize = 0;
                List<TeleVideoUserWindowObject> windowObjects = presenter.getWindowObjects();
                if (windowObjects != null) {
                    totalSize = windowObjects.size();
                }
                // Runs only when startPos still lies inside the window list.
                if (isMemberListShowing() && totalSize > startPos) {
                    memberListHelper.notifyChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, startPos, totalSize - startPos);
                }
            }
        }
    }

    /**
     * Turns off mic and camera during a phone call and restores them afterwards
     */
    @Override
    public final void onPhoneCall(boolean offhook) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onPhoneCall:Activity not active");
        } else if (confState == VideoConfContract.VideoConfState.STATE_RUNNING && presenter != null) {
            // Window 0 is the local user and is redrawn in the floating window after the changes.
            TeleVideoUserWindowObject windowObject = presenter.getWindowObject(0);
            // When a phone call goes off hook, the mic is muted and the camera turned off by
            // clicking the same buttons the user would, and each change is remembered.
            if (offhook) {
                if (confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    boolean isMicMuted = presenter.isMicMuted();
                    // Only an unmuted mic is muted, so a mic the user had already muted stays
                    // untouched when the phone call ends.
                    if (!isMicMuted) {
                        // Set before the click so the restore step knows the mute came from the
                        // phone call.
                        micOffByPhone = true;
                        // leftClick ignores its view argument, so null is passed. Its mute toggle
                        // runs only when confReady is true.
                        leftClick.onClick(null);
                    }
                    boolean isCamEnabled = presenter.isCameraEnabled();
                    // A camera the user had already turned off is left alone.
                    if (isCamEnabled) {
                        camOffByPhone = true;
                        rightClick.onClick(null);
                    }
                    Logger.info(TAG, StringUtils2.concat("Phone call offhook ", String.valueOf(isMicMuted), ",", String.valueOf(isCamEnabled)));
                }
            } else {
                // Recover the state before the phone call
                if (confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    // When the phone call ends, only what the phone call switched off is switched
                    // back on, by clicking the same buttons again.
                    if (micOffByPhone) {
                        micOffByPhone = false;
                        Logger.info(TAG, "Phone call idl mic reset");
                        // Clicking again unmutes the mic.
                        leftClick.onClick(null);
                    }
                    if (camOffByPhone) {
                        camOffByPhone = false;
                        Logger.info(TAG, "Phone call idl cam reset");
                        rightClick.onClick(null);
                    }
                }
            }
            // An open floating window showing the local user redraws the camera state.
            if (TeleFloatingVideoManager.getInstance().isShowing() && windowObject != null && windowObject.beMainSurface) {
                windowObject.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_CAM_STATUS_RENDER;
                TeleFloatingVideoManager.getInstance().updateWindow(windowObject, true);
            }
        } else {
            Logger.info(TAG, "Phone call is ignored when conf is not running");
        }
    }

    @Override
    public final void onHeadsetPluggedIn() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onHeadsetPluggedIn:ctivity not active");
        } else {
            Logger.info(TAG, "Headset plugged in");
            String toast = getString(R.string.conf_txt_voip_headset_in);
            DisplayUtils.showToast("200", toast);
        }
    }

    @Override
    public final void onHeadsetPulledOut(boolean isEar) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onHeadsetPulledOut:Activity not active");
        } else {
            Logger.info(TAG, StringUtils2.concat("Headset plugged out ", String.valueOf(isEar)));
            String toast = getString(R.string.conf_txt_voip_headset_out_speaker_mode);
            DisplayUtils.showToast("200", toast);
        }
    }

    /**
     * Shows a toast when the network stays disconnected for a while
     */
    @Override
    public final void onNetworkChanged(boolean connected) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onNetworkChanged:Activity not active");
        } else if (!connected) {
            // A disconnect shows its toast only if it lasts 500 ms; a quick reconnect removes
            // message 3 before it runs.
            handler.sendEmptyMessageDelayed(3, 500L);
        } else if (handler.hasMessages(3)) {
            // Removing the pending message cancels the toast.
            handler.removeMessages(3);
        }
    }

    @Override
    public final void onMemberListPanelClosed() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onMemberListPanelClosed:Activity not active");
        } else {
            animateMemberList(false);
        }
    }

    @Override
    public final void onMemberListAddClick() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "onMemberListAddClick:Activity not active");
        } else if (this.addMemberButton != null) {
            // The member list's add button follows the same path as the status bar's add button,
            // including the addMemberOpened flag.
            this.addMemberButton.performClick();
        }
    }

    @Override
    public final VideoConfContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public final void showLoadingDialog() {
    }

    @Override
    public final void dismissLoadingDialog() {
    }

    @Override
    public final void showToast(String code, String msg) {
        DisplayUtils.showToast(code, msg);
    }

    @Override
    public final boolean isActive() {
        return DisplayUtils.isActivityActive(this);
    }

    final void applyMicState() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Applied only when the invite asked to start muted.
        if (micMutedAtStart) {
            boolean isMuted = presenter.isMicMuted();
            if (!isMuted) {
                // toggleMic flips the state, so it is called only when the mic is not already
                // muted.
                presenter.toggleMic();
            }
            TeleVideoUserWindowObject windowObject = presenter.getWindowObject(0);
            if (windowObject != null && windowObject.member != null) {
                windowObject.member.setMicMuted(micMutedAtStart);
            }
        }
    }

    /**
     * Update calling title text
     */
    private void updateCallingText(VideoConfContract.VideoConfState stateChanged) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Only a visible caller title is changed, so this does nothing on the callee screen.
        if (callerInviteTitle != null && callerInviteTitle.getVisibility() != View.GONE) {
            // STATE_CALLING shows the connecting text and STATE_RUNNING the joining text; any
            // other state, STATE_IDE included, shows the timeout text.
            int resId = R.string.and_conf_voip_state_calling_timeout;
            if (stateChanged == VideoConfContract.VideoConfState.STATE_CALLING) {
                resId = R.string.and_conf_voip_state_connecting;
            } else if (stateChanged == VideoConfContract.VideoConfState.STATE_RUNNING) {
                resId = R.string.conf_txt_video_joining_conf;
            }
            callerInviteTitle.setText(resId);
        }
    }

    final void updateViewByState() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        Logger.info(TAG, StringUtils2.concat("Update view by state ", String.valueOf(confState)));
        // Incoming screen: the preparing panel replaces the main panel and the callee invite
        // layout is shown.
        if (confState == VideoConfContract.VideoConfState.STATE_CALLED) {
            callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);

            subWindowsView.setVisibility(View.GONE);

            mainPanel.setVisibility(View.GONE);
            preparingPanel.setVisibility(View.VISIBLE);
            callerInviteLayout.setVisibility(View.GONE);
            calleeInviteLayout.setVisibility(View.VISIBLE);

            // firstCallee is set only on the caller path, so the incoming screen usually keeps the
            // caller shown by setUserFromIntent.
            if (firstCallee != null) {
                String nickName;
                if (TextUtils.isEmpty(firstCallee.alias)) {
                    nickName = firstCallee.nick;
                } else {
                    nickName = firstCallee.alias;
                }

                callerAvatar.showAvatar(nickName, firstCallee.mediaId);
                callerNickname.setText(nickName);
            }

            // single: set title
            if (callType == 0) {
                // A one-to-one incoming call shows a single large title with its suffix and no
                // avatar row.
                calleeInviteMembers.setVisibility(View.GONE);
                calleeInviteTitle.setText(R.string.dt_conference_video_invite_incoming);
                calleeInviteTitle.setTextColor(getResources().getColor(R.color.ui_common_content_bg_color));
                calleeInviteTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.uidic_global_text_size_s19));
                calleeInviteTitleSuffix.setVisibility(View.VISIBLE);
            } else {
                calleeInviteTitle.setTextColor(getResources().getColor(R.color.ui_common_level2_white_text_color));
                calleeInviteTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.text_size_13));
                calleeInviteTitle.setText(R.string.dt_conference_video_conf_invite_incoming);
                calleeInviteMembers.setVisibility(View.VISIBLE);
                calleeInviteTitleSuffix.setVisibility(View.GONE);

                // Multi-party incoming calls list the invitees fetched in onCalleeUsersLoaded.
                if (calleeUsers != null && !calleeUsers.isEmpty()) {
                    // Show at most four invitees, with a tail if there are more
                    calleeInviteMembers.setNickVisible(false);
                    List<UserIdentityObject> destCallees = new ArrayList<>();
                    // Five or more invitees show the first four and a tail marker: six give four
                    // avatars plus the tail, four give all four without one.
                    boolean hasTail = calleeUsers.size() >= 5;
                    if (hasTail) {
                        // subList(0, 4) gives the first four invitees.
                        destCallees = calleeUsers.subList(0, 4);
                    } else {
                        destCallees.addAll(calleeUsers);
                    }
                    calleeInviteMembers.setUsers(destCallees, hasTail);
                }
            }

            // The control buttons are set after the layout so the incoming state hides add-member
            // and the camera switch.
            updateControlButtons();
        } else if (confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
            // Running state: the talking buttons and the main panel are shown for both call types.
            callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            mainPanel.setVisibility(View.VISIBLE);
            // One-to-one calls never show the strip. The small sub window appears only once the
            // other party's video has started.
            if (callType == 0) {
                subWindowsView.setVisibility(View.GONE);
                // After the other party's media arrives the preparing panel goes and the sub
                // window shows.
                if (subWindowShown) {
                    preparingPanel.setVisibility(View.GONE);
                    redDot.setImageDrawable(getResources().getDrawable(R.drawable.conf_common_green_dot_icon));
                    subLayout.setVisibility(View.VISIBLE);
                    // While the member picker is open the sub window is not rebuilt.
                    if (!addMemberOpened) {
                        // The sub window shows whichever of windows 0 and 1 is not main.
                        int destIndex = presenter.getMainIndex();
                        if (destIndex == 0) {
                            destIndex = 1;
                        } else {
                            destIndex = 0;
                        }
                        TeleVideoUserWindowObject subWindow = presenter.getWindowObject(destIndex);
                        if (subWindow != null) {
                            subWindow.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                            updateSubView(subWindow);
                        }
                    }
                } else {
                    // 隐藏右上角小窗口
                    subLayout.setVisibility(View.GONE);
                    // Before the other party's media arrives the incoming or calling title says
                    // the call is joining.
                    if (calleeInviteTitle.getVisibility() == View.VISIBLE) {
                        calleeInviteTitle.setText(R.string.conf_txt_video_joining_conf);
                    }
                    // Changes the caller title to the joining text when it is visible.
                    updateCallingText(confState);
                }
            } else {
                // Conferences show the strip and hide the single sub window.
                preparingPanel.setVisibility(View.GONE);
                // 说明视频建立成功了，重置为绿点
                redDot.setImageDrawable(getResources().getDrawable(R.drawable.conf_common_green_dot_icon));
                // The strip appears once the conf is running.
                subWindowsView.setVisibility(View.VISIBLE);
                subLayout.setVisibility(View.GONE);
                // Show the scroll guide once when there are more windows than one screen holds
                if (presenter != null) {
                    // The scroll guide shows only when there are more than four windows, so the
                    // strip can actually scroll.
                    List<TeleVideoUserWindowObject> list = presenter.getWindowObjects();
                    // More than four windows means the strip scrolls.
                    boolean showAnimation = list != null && list.size() > 4;
                    if (!isMemberListShowing() && showAnimation) {
                        // The preference starts true and is set false the first time the guide is
                        // shown, so the guide appears at most once per install.
                        boolean showGuide = PreferenceHelper.getBoolean("conf_fir_video_control_guide_warning", true);
                        // Cleared at once, so the guide does not show again.
                        if (showGuide) {
                            PreferenceHelper.putBoolean("conf_fir_video_control_guide_warning", false);
                        }
                        // showGuide still holds the value read before it was cleared.
                        if (showGuide) {
                            if (videoAnimView == null) {
                                videoAnimView = new ConfVideoAnimView(this);
                            }
                            // Tapping the guide removes it from the animation layout.
                            videoAnimView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                                    animationLayout.removeView(videoAnimView);
                                }
                            });
                            // The guide sits over the whole call layout.
                            animationLayout.addView(videoAnimView);
                        }
                    }
                }
            }

            // The main view is refreshed with a full render, except while the member picker is
            // open or during onConfStarted.
            if (!addMemberOpened && !confStarted) {
                TeleVideoUserWindowObject userWindowObject = presenter.getMainWindowObject();
                if (userWindowObject != null) {
                    userWindowObject.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                }
                updateMainView();
            }

            // Buttons follow the layout for every state.
            updateControlButtons();
            // 共享全屏时对窗口和布局进行特殊处理
            if (shareFullScreen) {
                setShareFullScreenMode(true);
                updateSubWindowVisibility(true);
            }
        } else if (confState == VideoConfContract.VideoConfState.STATE_JOINING) {
            // Joining shows the joining buttons and the main panel; one-to-one calls keep the
            // preparing panel.
            callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_JOINING);
            mainPanel.setVisibility(View.VISIBLE);
            subWindowsView.setVisibility(View.GONE);
            subLayout.setVisibility(View.GONE);
            // A conference being joined hides the preparing panel.
            if (callType != 0) {
                preparingPanel.setVisibility(View.GONE);
            }
            updateControlButtons();
        } else if (confState == VideoConfContract.VideoConfState.STATE_CALLING) {
            // Calling: a one-to-one caller sees the preparing panel with the callee's name; a
            // conference caller sees the main panel with the local video.
            callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);

            mainPanel.setVisibility(View.VISIBLE);
            subWindowsView.setVisibility(View.GONE);
            subLayout.setVisibility(View.GONE);
            // The one-to-one caller sees the callee's name and avatar while it rings.
            if (callType == 0) {
                preparingPanel.setVisibility(View.VISIBLE);
                callerInviteLayout.setVisibility(View.VISIBLE);
                calleeInviteLayout.setVisibility(View.GONE);
                updateCallingText(confState);
                if (firstCallee != null) {
                    String nick;
                    if (TextUtils.isEmpty(firstCallee.alias)) {
                        nick = firstCallee.nick;
                    } else {
                        nick = firstCallee.alias;
                    }
                    callerAvatar.showAvatar(nick, firstCallee.mediaId);
                    callerNickname.setText(nick);
                }
            } else {
                // A conference caller sees the main panel with the local video right away.
                preparingPanel.setVisibility(View.GONE);
                updateMainView();
            }

            updateControlButtons();
        } else if (confState == VideoConfContract.VideoConfState.STATE_IDE) {
            // An idle state ends and finishes the screen through endConference.
            endConference(true, null, false);
        }
    }

    /**
     * Update mainCover or subCover view with the member state
     */
    private void updateMainStatus(boolean isMain, TeleVideoMemberObject memberObject) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (memberObject != null) {
            // Nothing is drawn without a state string and a user.
            String stateStr = TeleVideoMemberObject.getStateString(memberObject);
            UserIdentityObject user = memberObject.getUser();
            // Both the state text and the user are needed to draw the cover.
            if (!TextUtils.isEmpty(stateStr) && user != null) {
                String nickName;
                if (TextUtils.isEmpty(user.alias)) {
                    nickName = user.nick;
                } else {
                    nickName = user.alias;
                }
                // isMain chooses the main cover, which takes avatar and state text, or the sub
                // cover, which binds the whole member.
                if (isMain) {
                    mainCoverAvatar.showAvatar(nickName, user.mediaId);
                    mainCoverState.setText(stateStr);
                } else {
                    subCover.bindMember(nickName, user.mediaId, memberObject);
                }
            }
        }
    }

    /**
     * Update sub view
     */
    private void updateSubView(TeleVideoUserWindowObject windowObject) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (presenter != null && windowObject != null && windowObject.member != null) {
            Logger.info(TAG, StringUtils2.concat("Update sub view"));
            // The mic and camera flags decide the badge; the join and run flags decide whether the
            // surface shows.
            boolean isMicMuted = windowObject.member.isMicMuted();
            boolean isCamMuted = windowObject.member.isCameraMuted();
            boolean beInConf = windowObject.member.isInConf();
            boolean hasWindowShare = windowObject.hasScreenShareStream();
            // A member counts as running if either its audio or its call is running.
            boolean isInAudioOrCall = windowObject.member.isAudioRunning() || windowObject.member.isCallRunning();
            // The badge shows when the mic or the camera is muted; otherwise it is hidden.
            if (isMicMuted || isCamMuted) {
                subStatus.setVisibility(View.VISIBLE);
                subStatus.updateStatus(isMicMuted, isCamMuted);

                // For a member in the conf with the camera muted the surface shows only when a
                // screen share stream is present.
                if (beInConf && isCamMuted) {
                    if (hasWindowShare) {
                        subStatus.updateStatus(isMicMuted, isCamMuted);
                    }
                    // No video surface when camera turned off
                    if (windowObject.surfaceView != null) {
                        // A screen share keeps the surface visible even with the camera off.
                        windowObject.surfaceView.setVisibility(hasWindowShare ? View.VISIBLE : View.GONE);
                    }
                } else {
                    // A member in the conf with only the mic muted keeps its surface visible.
                    if (beInConf) {
                        if (windowObject.surfaceView != null) {
                            windowObject.surfaceView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                subStatus.setVisibility(View.GONE);

                // With nothing muted, a member in the conf shows its surface. Outside a full
                // render, the cover background shows only when the camera is on and audio or call
                // is running.
                if (beInConf) {
                    if (windowObject.surfaceView != null) {
                        windowObject.surfaceView.setVisibility(View.VISIBLE);
                    }
                    // A partial render decides the cover only from the camera and run flags.
                    if (windowObject.renderMode != TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER) {
                        // Camera on with audio or call running shows the cover with the member's
                        // state.
                        if (!isCamMuted && isInAudioOrCall) {
                            updateMainStatus(false, windowObject.member);
                            subCoverBg.setVisibility(View.VISIBLE);
                        } else {
                            subCoverBg.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // A full render re-adds the surface to the sub layout when the member is in the conf
            // and either the camera is muted or neither audio nor call is running; otherwise the
            // cover with the member state is shown.
            if (windowObject.renderMode == TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER) {
                // These flags decide between the surface and the cover.
                if (beInConf && (isCamMuted || !isInAudioOrCall)) {
                    if (windowObject.surfaceView != null) {
                        // A surface can have only one parent, so it is detached from the main
                        // frame or elsewhere before being added here.
                        ViewParent group = windowObject.surfaceView.getParent();
                        if (group != null) {
                            ((ViewGroup) group).removeView(windowObject.surfaceView);
                        }
                        Logger.info(TAG, "NEW SURFACE VIEW for sub_s window ");
                        // Place the sub surface above the main one
                        windowObject.surfaceView.setZOrderMediaOverlay(true);
                        // The surface is placed in the sub layout, above the main surface.
                        subLayout.addView(windowObject.surfaceView);
                        windowObject.surfaceView.setVisibility(View.VISIBLE);
                    }
                    subCoverBg.setVisibility(View.GONE);
                } else {
                    // Otherwise the cover with the member's state is shown.
                    updateMainStatus(false, windowObject.member);
                    subCoverBg.setVisibility(View.VISIBLE);
                }
            }

            // Adjust the order of the views
            subLayout.bringChildToFront(subCoverBg);
            // Badge last, so it sits above both the surface and the cover.
            subLayout.bringChildToFront(subStatus);
        }
    }

    /**
     * Set main layout full screen or not
     */
    private void setFullScreenLayout(boolean fullScreen) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (mainLayout != null) {
            ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
            // Full screen means MATCH_PARENT; the ratio mode stops the main frame above the
            // control bar.
            if (fullScreen) {
                // The early return skips a relayout when the height already matches.
                if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return;
                }
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // The control bar height is read from the current layout, so this needs the bar to
                // have been measured.
                int controlHeight = controlLayout.getHeight();
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Screen height minus the visible frame's top minus the control bar: 1920 with top
                // 72 and a bar of 400 gives 1448.
                int destHeight = DisplayUtils.getScreenHeight(this) - rect.top - controlHeight;
                // An unchanged height skips setLayoutParams and its relayout.
                if (layoutParams.height == destHeight) {
                    return;
                }
                layoutParams.height = destHeight;
            }
            // Setting the params again makes the frame lay out with the new height.
            mainLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Refresh zoom&drag status of layout
     */
    private void updateZoomAndDrag(boolean openAction) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        boolean enable = true;
        if (mainLayout != null) {
            // Zoom and drag are on only when asked and when the config switch
            // "f_conf_video_share_zoom_enable", which defaults to true, allows it.
            if (!openAction || !ConfigManager.getInstance().isEnabled("f_conf_video_share_zoom_enable", true)) {
                enable = false;
            }
            TeleConfCustomFrameLayout layout = mainLayout;
            Logger.info(TeleConfCustomFrameLayout.TAG, "updateZoomAndDrag: " + enable);
            // Scale and drag are switched together.
            layout.scaleEnabled = enable;
            layout.dragEnabled = enable;
        }
    }

    /**
     * Reset the zoom of the main layout if it is zoomed in
     */
    private void resetZoomAndDrag(boolean notify) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (mainLayout != null) {
            TeleConfCustomFrameLayout layout = mainLayout;
            // Nothing happens unless the frame is zoomed beyond its minimum scale.
            if (layout.scale > layout.minScale) {
                Logger.info(TeleConfCustomFrameLayout.TAG, "resetZoomAndDragConfig: " + notify);
                // The current size is stored so the reported frame below covers the whole layout.
                layout.viewWidth = layout.getWidth();
                layout.viewHeight = layout.getHeight();
                layout.lastTouchY = -1.0F;
                layout.lastTouchX = -1.0F;
                layout.offsetY = 0;
                layout.offsetX = 0;
                layout.lastPointerCount = 0;
                // Touch tracking, offsets and scale all return to their unzoomed values.
                layout.scale = 1.0F;
                // With notify, the gesture listener receives the full frame, which lays the main
                // surface out again through onFrameChanged.
                if (notify && layout.gestureListener != null) {
                    FrameCallback listener = layout.gestureListener;
                    TeleConfCustomFrameLayout.ActionType.ACTION_RESET.ordinal();
                    // Reports the whole frame, from (0, 0) to the stored width and height.
                    listener.onFrameChanged(0, 0, layout.viewWidth, layout.viewHeight);
                }
            }
        }
    }

    private void updateNickAndMicStatus(TeleVideoMemberObject memberObject) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (memberObject != null && memberObject.getUser() != null) {
            UserIdentityObject user = memberObject.getUser();
            String nickName = "";
            String micStatus = "";
            // A one-to-one call shows no nick on the main frame, only the mute text when muted.
            if (callType == 0) { // VOIP
                if (memberObject.isMicMuted()) {
                    micStatus = getString(R.string.st_conf_txt_enter_mute_mode);
                }
            } else { // Multi call
                if (TextUtils.isEmpty(user.alias)) {
                    nickName = user.nick;
                } else {
                    nickName = user.alias;
                }
                // In a conference the local user shows as the "me" label instead of the own name.
                if (user.uid == selfUser.uid) {
                    nickName = getString(R.string.conf_txt_me_flag);
                }
                // A muted member gets the mute text in brackets.
                if (memberObject.isMicMuted()) {
                    String muteMode = getString(R.string.st_conf_txt_enter_mute_mode);
                    micStatus = StringUtils2.concat(new String[]{"(", muteMode, ")"});
                }
            }
            boolean hasNick = false;
            boolean hasMicStatus = false;
            // Empty texts hide their views so no gap remains.
            if (!TextUtils.isEmpty(nickName)) {
                hasNick = true;
                nickShow.setVisibility(View.VISIBLE);
                nickShow.setText(nickName);
            } else {
                nickShow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(micStatus)) {
                hasMicStatus = true;
                micStatusShow.setVisibility(View.VISIBLE);
                micStatusShow.setText(micStatus);
            } else {
                micStatusShow.setVisibility(View.GONE);
            }
            // Only the last visible text gets the right padding
            if (hasMicStatus || hasNick) {
                // Only the last visible text gets 4 dp of right padding: the mic text when both
                // show, otherwise whichever one is visible.
                int rightPadding = DisplayUtils.dp2px(this, 4.0f);
                if (hasMicStatus && hasNick) {
                    nickShow.setPadding(0, 0, 0, 0);
                    micStatusShow.setPadding(0, 0, rightPadding, 0);
                } else if (hasMicStatus) {
                    micStatusShow.setPadding(0, 0, rightPadding, 0);
                } else if (hasNick) {
                    nickShow.setPadding(0, 0, rightPadding, 0);
                }
            }
            // The nick line is laid out again after the padding changes.
            nickShow.requestLayout();
        }
    }

    private void updateMainView() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (presenter != null) {
            Logger.info(TAG, StringUtils2.concat("Update main view"));
            TeleVideoUserWindowObject mainWindowObj = presenter.getMainWindowObject();
            if (mainWindowObj == null || mainWindowObj.member == null) {
                return;
            }
            // The main frame is full screen unless a conference shows a shared screen with both
            // full-screen modes off.
            boolean fullScreenLayoutPara = true;
            boolean hasWindowShare = mainWindowObj.hasScreenShareStream();
            boolean beInConf = mainWindowObj.member.isInConf();
            boolean beCamMuted = mainWindowObj.member.isCameraMuted();
            boolean isInAudioOrCall = mainWindowObj.member.isAudioRunning() || mainWindowObj.member.isCallRunning();
            // 多人视频共享时，非全屏状态使用比例布局
            if (hasWindowShare && !shareFullScreen && !fullScreenFlag && callType != 0) {
                // That case uses the ratio height so the control bar stays visible below the
                // shared screen.
                fullScreenLayoutPara = false;
            }
            // The nick and mic line is refreshed on every main view update.
            updateNickAndMicStatus(mainWindowObj.member);
            // For a member in the conf, the surface and cover follow the camera state; a screen
            // share keeps the surface shown and not covered even with the camera off.
            if (beInConf) {
                updateMainStatus(true, mainWindowObj.member);
                // A muted camera hides the surface unless a share is present.
                if (beCamMuted) {
                    if (mainWindowObj.surfaceView != null) {
                        // A shared screen stays visible even with the camera off.
                        mainWindowObj.surfaceView.setVisibility(hasWindowShare ? View.VISIBLE : View.GONE);
                    }
                    // If share, do not cover the share by default bg
                    if (!hasWindowShare) {
                        // Without a share, the cover hides the empty surface.
                        mainCover.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mainWindowObj.surfaceView != null) {
                        mainWindowObj.surfaceView.setVisibility(View.VISIBLE);
                        mainCover.setVisibility(View.GONE);
                    }
                }
            }

            // A full render re-adds the main surface under the same condition updateSubView uses,
            // and then picks the cover from the camera state.
            if (mainWindowObj.renderMode == TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER) {
                updateMainStatus(true, mainWindowObj.member);
                // The surface is re-added only for a member in the conf whose camera is muted or
                // who runs neither audio nor call.
                if (beInConf && (beCamMuted || !isInAudioOrCall)) {
                    // Add surface
                    if (mainWindowObj.surfaceView != null) {
                        // The surface is detached from any current parent, such as the sub layout,
                        // before being added here.
                        ViewParent group = mainWindowObj.surfaceView.getParent();
                        if (group != null) {
                            ((ViewGroup) group).removeView(mainWindowObj.surfaceView);
                        }
                        Logger.info(TAG, "NEW SURFACE VIEW for main ");
                        // false keeps the main surface below sub surfaces, which are placed on
                        // top.
                        mainWindowObj.surfaceView.setZOrderMediaOverlay(false);
                        mainLayout.addView(mainWindowObj.surfaceView);
                        mainWindowObj.surfaceView.setVisibility(View.VISIBLE);
                        // 因为全屏/比例可能改变，这里将缩放参数进行reset
                        resetZoomAndDrag(false);
                        // After re-adding, the cover shows only when the camera is muted.
                        if (beCamMuted) {
                            mainCover.setVisibility(View.VISIBLE);
                        } else {
                            mainCover.setVisibility(View.GONE);
                        }
                    } else {
                        mainCover.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Members not in the conf, or with audio or call running and the camera on,
                    // get the cover.
                    mainCover.setVisibility(View.VISIBLE);
                }
            }

            // Applied last so the height matches the share and full-screen flags read above.
            setFullScreenLayout(fullScreenLayoutPara);
            // 分享全屏或者全屏布局才允许有缩放操作
            updateZoomAndDrag(hasWindowShare && (shareFullScreen || fullScreenFlag));
            // Keep the cover above the surface
            mainLayout.bringChildToFront(mainCover);

            // The share button shows whenever the main user is sharing, styled for the current
            // full-screen mode.
            setShareButtonVisible(hasWindowShare, shareFullScreen);
        }
    }

    private void updateControlButtons() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        boolean isSingleCall;
        // One-to-one calls get a transparent control bar and the video call title; conferences get
        // a solid bar and the conference title.
        if (callType == 0) {
            isSingleCall = true;
            controlLayout.setBackgroundResource(R.color.ui_common_transparent_cell_bg_color);
            titleShow.setText(R.string.dt_conference_start_btntitle_video);
        } else {
            isSingleCall = false;
            controlLayout.setBackgroundResource(R.color.conf_call_and_video_bg_color);
            titleShow.setText(R.string.dt_conference_start_btntitle_videoconf);
        }

        // While running, the camera and mic buttons follow the presenter, and the switch-camera
        // icon shows only with the camera on.
        if (confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
            if (presenter != null) {
                // The presenter's camera state drives both the button and the switch icon.
                boolean isCameraEnabled = presenter.isCameraEnabled();
                callControlLayout.updateCameraUI(isCameraEnabled);
                callControlLayout.updateSilenceUI(presenter.isMicMuted());
                if (isCameraEnabled) {
                    cameraSwitch.setVisibility(View.VISIBLE);
                } else {
                    cameraSwitch.setVisibility(View.GONE);
                }
            }
            // A one-to-one call shows the status bar only after the other party's video appears
            // and never shows add-member.
            if (isSingleCall) {
                // Without the other party's video the status bar stays hidden.
                if (subWindowShown) {
                    statusLayout.setVisibility(View.VISIBLE);
                    addMemberButton.setVisibility(View.GONE);
                } else {
                    statusLayout.setVisibility(View.GONE);
                }
                // One-to-one calls never show the member list action.
                controlAction.setVisibility(View.GONE);
            } else {
                controlAction.setVisibility(View.VISIBLE);
                addMemberButton.setVisibility(View.VISIBLE);
            }
            callControlLayout.setExtraActionVisible(false);
        } else if (confState == VideoConfContract.VideoConfState.STATE_CALLING || confState == VideoConfContract.VideoConfState.STATE_JOINING) {
            // While calling or joining the camera state is shown, but not the mic state.
            if (presenter != null) {
                boolean isCameraEnabled = presenter.isCameraEnabled();
                callControlLayout.updateCameraUI(isCameraEnabled);
                if (isCameraEnabled) {
                    cameraSwitch.setVisibility(View.VISIBLE);
                } else {
                    cameraSwitch.setVisibility(View.GONE);
                }
            }
            // A one-to-one caller sees neither the status bar nor the member actions; a conference
            // caller sees both.
            if (isSingleCall) {
                statusLayout.setVisibility(View.GONE);
                addMemberButton.setVisibility(View.GONE);
                controlAction.setVisibility(View.GONE);
            } else {
                statusLayout.setVisibility(View.VISIBLE);
                controlAction.setVisibility(View.VISIBLE);
                addMemberButton.setVisibility(View.VISIBLE);
            }
        } else if (confState == VideoConfContract.VideoConfState.STATE_CALLED) {
            // The incoming screen hides add-member, the member actions and the camera switch.
            controlAction.setVisibility(View.GONE);
            addMemberButton.setVisibility(View.GONE);
            cameraSwitch.setVisibility(View.GONE);
            callControlLayout.setExtraActionVisible(false);
        }
    }

    /**
     * Enter or leave the share full screen mode
     */
    private void setShareFullScreenMode(boolean enterFullScreen) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Share full screen hides every bar, turns zoom on from an unzoomed start, and goes
        // immersive in sensor landscape.
        if (enterFullScreen) {
            shareFullScreen = true;
            // The whole screen is given to the shared stream.
            setFullScreenLayout(true);
            updateZoomAndDrag(true);
            // The zoom from the previous layout is dropped without a callback.
            resetZoomAndDrag(false);
            controlLayout.setVisibility(View.GONE);
            subWindowsView.setVisibility(View.GONE);
            subLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            // true, true: sensor landscape and immersive system bars.
            setSystemUiFullScreen(true, true);
            setShareButtonVisible(true, true);
        } else {
            // Leaving restores the bars for the call type, goes back to portrait and clears
            // fullScreenFlag.
            shareFullScreen = false;
            statusLayout.setVisibility(View.VISIBLE);
            // One-to-one calls bring back the single sub window; conferences bring back the strip
            // and add-member.
            if (callType == 0) {
                subWindowsView.setVisibility(View.GONE);
                subLayout.setVisibility(View.VISIBLE);
                addMemberButton.setVisibility(View.GONE);
                cameraSwitch.setVisibility(View.VISIBLE);
                controlAction.setVisibility(View.GONE);
            } else {
                subWindowsView.setVisibility(View.VISIBLE);
                subLayout.setVisibility(View.GONE);
                addMemberButton.setVisibility(View.VISIBLE);
                cameraSwitch.setVisibility(View.VISIBLE);
                controlAction.setVisibility(View.VISIBLE);
            }
            controlLayout.setVisibility(View.VISIBLE);
            minimizeIcon.setVisibility(View.VISIBLE);
            setSystemUiFullScreen(false, false);
            // The control bars are visible again, so the flag toggled by taps is cleared.
            fullScreenFlag = false;
            // 退出全屏，判断当前是否是分享窗口，显示分享按钮
            boolean beShareWindow = false;
            if (presenter != null) {
                TeleVideoUserWindowObject mainWindow = presenter.getMainWindowObject();
                if (mainWindow != null && mainWindow.hasScreenShareStream()) {
                    beShareWindow = true;
                }
            }
            // If the main frame still shows a share, the small share button returns.
            if (beShareWindow) {
                setShareButtonVisible(true, false);
            }
        }
    }

    private void updateSubWindowVisibility(boolean enterFullScreen) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (presenter != null) {
            // Share full screen hides the video surfaces of the small windows, and leaving shows
            // them again.
            List<TeleVideoUserWindowObject> windowObjects = presenter.getWindowObjects();
            if (windowObjects != null && !windowObjects.isEmpty()) {
                // 全屏后，将显示了画面窗口的视图隐藏，再退出全屏后，恢复显示
                if (callType == 0) {
                    // A one-to-one call hides or shows window 0's surface, the local video.
                    TeleVideoUserWindowObject windowObject = windowObjects.get(0);
                    if (windowObject != null && windowObject.surfaceView != null) {
                        windowObject.surfaceView.setVisibility(enterFullScreen ? View.GONE : View.VISIBLE);
                    }
                } else {
                    // Conferences change only the visible strip windows that are in the conf and
                    // not main.
                    int size = windowObjects.size();
                    // The loop covers the window list from the start up to start +
                    // MAX_SUB_WINDOW_COUNT - 1, clamped to the last index. Example: start 4 and six
                    // windows give 4..5.
                    int destPos = windowStartIndex + MAX_SUB_WINDOW_COUNT - 1;
                    if (destPos >= size) {
                        destPos = size - 1;
                    }
                    // destPos is clamped to the last index, so the loop never reads past the list.
                    for (int i = windowStartIndex; i <= destPos; i++) {
                        TeleVideoUserWindowObject windowObject = windowObjects.get(i);
                        // The main window is skipped because it remains on screen in full screen.
                        if (windowObject != null && !windowObject.beMainSurface && windowObject.member != null &&
                                windowObject.surfaceView != null && windowObject.member.isInConf()) {
                            windowObject.surfaceView.setVisibility(enterFullScreen ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Show or hide the share window button
     */
    private void setShareButtonVisible(boolean enterShow, boolean fullScreenMode) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (shareWindowEnter != null) {
            // enterShow shows the button; fullScreenMode picks the white style used in share full
            // screen or the small style used otherwise.
            if (enterShow) {
                shareWindowEnter.setVisibility(View.VISIBLE);
                // The white style marks share full screen; the small style marks the normal
                // layout.
                if (fullScreenMode) {
                    shareWindowEnter.setBackgroundResource(R.drawable.conf_status_bg_circle_44_white_shape);
                    shareWindowIcon.setTextColor(getResources().getColor(R.color.ui_common_content_fg_color));
                } else {
                    shareWindowEnter.setBackgroundResource(R.drawable.conf_status_bg_circle_44_small_shape);
                    shareWindowIcon.setTextColor(getResources().getColor(R.color.ui_common_content_bg_color));
                }
            } else {
                shareWindowEnter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pick out the unique uids of caller, host and callees
     */
    private static List<Long> collectUids(VideoConfInviteObject inviteObj) {
        List<Long> uids;
        if (inviteObj == null) {
            uids = null;
        } else {
            // The caller comes first, then the host when different, then the callees.
            uids = new ArrayList<>();
            // The caller is always the first uid.
            uids.add(Long.valueOf(inviteObj.callerId));
            // A host who is also the caller is added only once.
            if (inviteObj.hostId != inviteObj.callerId) {
                uids.add(Long.valueOf(inviteObj.hostId));
            }
            // calleeIds must not be null; both callers check it before calling.
            uids.addAll(inviteObj.calleeIds);

            // A LinkedHashSet removes duplicates while keeping first-seen order: caller 7, host 7
            // and callees [9, 7, 8] give [7, 9, 8].
            Set<Long> set = new LinkedHashSet<>();
            set.addAll(uids);
            uids.clear();
            uids.addAll(set);
        }
        return uids;
    }

    final void leaveConference() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        Logger.info(TAG, "Leave conf");
        if (presenter != null) {
            // isHost is forwarded so the presenter can treat a host's leave differently.
            presenter.leaveConf(isHost, 2);
        }
    }

    final void startVideoConf() {
        // Creation waits for audio permission; if audio is denied the conf is never created and
        // the permission dialog appears.
        checkPermissionsThen(new PermissionUtils.Callback() {
            /**
             * Create video conf after the permission check
             */
            @Override
            public final void onResult(boolean granted) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                Logger.info(TAG, "Create video conf per check");
                if (presenter != null) {
                    // A denied camera still creates the conf, with the presenter told video cannot
                    // be sent.
                    presenter.setCameraGranted(granted);
                    // The conf is requested; onConfStarted or onConfActionException reports the
                    // outcome.
                    presenter.createConf();
                    // 如果是视频通话状态，播放sound
                    if (callType == 0) {
                        // Only one-to-one calls play the outgoing ring here.
                        presenter.playRing(VoipConfContract.RingType.RING_CALLING);
                    }
                    // The duration counter starts while calling, and the later call from
                    // onConfStarted finds it already running.
                    startCounterTimer();
                }
            }
        });
    }

    private void loadCallerInfo(long uid) {
        // A uid of 0 or less is logged and no card is loaded.
        if (uid <= 0L) {
            Logger.info(TAG, "Invalid uid when loading caller info");
        } else {
            // The card callback is wrapped by the event butler and tied to this activity.
            UserCardLoader.getInstance().loadUserCard(uid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new UserCardEvents.CardCallback() {
                @Override
                public final void onDataReceived(Object o) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    UserInfoCard card = (UserInfoCard) o;
                    // A card that arrives after the screen stopped being active is ignored.
                    if (card != null && DisplayUtils.isActivityActive(TeleVideoPowerfulConfActivity.this)) {
                        // Empty title and organization values hide their rows instead of showing
                        // blanks.
                        if (TextUtils.isEmpty(card.title)) {
                            callerPosition.setVisibility(View.GONE);
                        } else {
                            callerPosition.setVisibility(View.VISIBLE);
                            callerPosition.setText(card.title);
                        }
                        if (TextUtils.isEmpty(card.orgName)) {
                            callerCompany.setVisibility(View.GONE);
                        } else {
                            callerCompany.setVisibility(View.VISIBLE);
                            callerCompany.setText(card.orgName);
                        }
                        Logger.info(TAG, "User position " + card.title + " company " + card.orgName);
                    } else {
                        Logger.info(TAG, "Get user card info no show");
                    }
                }

                @Override
                public final void onException(String code, String reason, Throwable cause) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    Logger.info(TAG, "Get user card info " + code + " " + reason);
                }
            }, UserCardEvents.CardCallback.class, this));
        }
    }

    private boolean isInCurrentWindowRange(int index) {
        // The visible range is windowStartIndex and the three windows after it: start 4 covers 4
        // to 7.
        return index >= windowStartIndex && index < (windowStartIndex + MAX_SUB_WINDOW_COUNT);
    }

    private boolean isMemberListShowing() {
        // The panel counts as showing only while it is visible and a helper exists.
        return memberListPanel != null && memberListPanel.getVisibility() == View.VISIBLE && memberListHelper != null;
    }

    /**
     * Show/Hide member panel
     */
    private void animateMemberList(final boolean show) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Showing takes 200 ms and hiding 150 ms.
        if (memberListPanel != null) {
            Animation animation;
            if (show) {
                // The panel slides up from the bottom to show and down to hide.
                animation = AnimationUtils.loadAnimation(this, R.anim.conf_view_enter_from_bottom);
                animation.setDuration(200L);
            } else {
                animation = AnimationUtils.loadAnimation(this, R.anim.conf_view_exit_to_bottom);
                animation.setDuration(150L);
            }
            // The panel is made visible when either animation starts, so the exit animation can be
            // seen; the end callback settles its final state.
            animation.setAnimationListener(new Animation.AnimationListener() {
                /**
                 * Show panel immediately when animation begins
                 */
                @Override
                public final void onAnimationStart(Animation animation) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    // Made visible at the start of both animations so the exit animation can play.
                    memberListPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    // When shown, the mute-all label follows the shared allMuted flag and the
                    // adapter is reloaded from the presenter's windows.
                    if (show) {
                        MemberListHelper helper = memberListHelper;
                        // The shared allMuted state picks the unmute-all or mute-all text.
                        if (ConfStateManager.getInstance().allMuted) {
                            helper.muteAllText.setText(R.string.dt_conf_video_unmute_all);
                        } else {
                            helper.muteAllText.setText(R.string.conf_txt_mute_everyone);
                        }
                        // The adapter is reloaded from the presenter's windows each time the panel
                        // opens.
                        if (helper.adapter != null) {
                            helper.adapter.isHost = helper.isHost;
                            List<TeleVideoUserWindowObject> list = helper.presenter.getWindowObjects();
                            MemberListAdapter adapter = helper.adapter;
                            adapter.setWindowObjects(list);
                            adapter.notifyDataSetChanged();
                        }
                        // Host-only actions show only for the host.
                        if (helper.isHost) {
                            helper.hostActionView.setVisibility(View.VISIBLE);
                        } else {
                            helper.hostActionView.setVisibility(View.GONE);
                        }
                        memberListPanel.setVisibility(View.VISIBLE);
                    } else {
                        // When hidden, the adapter data is cleared, which is why notifyChanged
                        // calls elsewhere are skipped while the panel is closed.
                        memberListPanel.setVisibility(View.GONE);
                        MemberListHelper helper = memberListHelper;
                        // The list adapter is emptied while the panel is closed.
                        if (helper.adapter != null) {
                            helper.adapter.clearData();
                            helper.adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            });
            // The listener callbacks above set the final visibility.
            memberListPanel.startAnimation(animation);
        }
    }

    private void sendReservationBroadcast(boolean isEnterFloating) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // The broadcast tells the reservation side whether the conf went to the floating window or
        // ended.
        int stopAction = 1001;
        // The intent goes out as a local broadcast below.
        Intent intent = new Intent("com.workapp.teleconf.control.reservation");
        intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
        // Entering the floating window sends 1001 for every role.
        if (isEnterFloating) {
            intent.putExtra("conf_reservation_action", 1001);
        } else {
            // On leaving, the host sends 1004 with confId and others send 1001.
            intent.putExtra("conf_reservation_action", isHost ? 1004 : stopAction);
            if (isHost) {
                intent.putExtra("conf_reservation_id", confId);
            }
        }
        // Sent as a local broadcast within the app.
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Counter timer for conference duration
     */
    final void startCounterTimer() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Created once per screen; later calls while the task exists do nothing.
        if (counterTask == null) {
            counterTask = new TimerTask() {
                @Override
                public final void run() {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    // Each tick posts to the main handler before touching views.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            // Ticks that arrive after the screen stopped being active are skipped.
                            if (!DisplayUtils.isActivityActive(TeleVideoPowerfulConfActivity.this)) {
                                Logger.info(TAG, "startCounterTimer:Activity not active");
                            } else {
                                updateCounterTime();
                            }
                        }
                    });
                }
            };
            // The first tick runs without delay and then every 1000 ms.
            counterFuture = TimerManager.getInstance().scheduleAtFixedRate(counterTask, 0L, 1000L);
        }
    }

    /**
     * Cancel the timer waiting for the conf to be ready
     */
    final void cancelInviteTimers() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Both the task and its future are cancelled and nulled, so the fallback cannot set
        // confReady afterwards.
        if (inviteTimerTask != null) {
            inviteTimerTask.cancel();
            inviteTimerTask = null;
        }
        // Cancelling the future too stops the scheduled run.
        if (inviteTimerFuture != null) {
            inviteTimerFuture.cancel(true);
            inviteTimerFuture = null;
        }
    }

    /**
     * Cancel the incoming call timeout timer
     */
    final void cancelCallTimers() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Nulling the task lets a later incoming call create a new one.
        if (callTimeoutTask != null) {
            callTimeoutTask.cancel();
            callTimeoutTask = null;
        }
        // The future is cancelled as well as the task so the scheduled run cannot fire.
        if (callTimeoutFuture != null) {
            callTimeoutFuture.cancel(true);
            callTimeoutFuture = null;
        }
    }

    /**
     * Open audio and video for main
     */
    private void watchMainVideo(boolean onlyAudio) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Watches the window in the main frame; onlyAudio asks for its audio alone.
        if (presenter != null) {
            Logger.info(TAG, "watchMainVideoOnScreen " + onlyAudio);
            TeleVideoUserWindowObject mainWindowObj = presenter.getMainWindowObject();
            // A main window without a member or user is not watched.
            if (mainWindowObj != null && mainWindowObj.member != null && mainWindowObj.member.getUser() != null) {
                // onlyAudio asks the presenter for audio alone.
                presenter.watchVideo(mainWindowObj, onlyAudio);
            }
        }
    }

    /**
     * Start watching the sub windows in the given range
     */
    private void watchSubWindows(List<TeleVideoUserWindowObject> windowObjects, int startIndex, int windowCount, boolean isPureAudio, boolean updateUI) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Invalid ranges are logged and nothing is watched.
        if (windowObjects == null || windowObjects.isEmpty() || startIndex < 0 || startIndex >= windowObjects.size() || windowCount <= 0) {
            Logger.info(TAG, "Invalid parameter when start watch sub window video");
        } else {
            // The count is capped at the list size.
            if (windowCount > windowObjects.size()) {
                windowCount = windowObjects.size();
            }
            Logger.info(TAG, "watchSubVideoOnScreen " + startIndex + "," + windowCount + "," + isPureAudio);
            // The end may pass the last index; the loop bounds keep the watch inside the list. Six
            // windows with start 4 and count 4 watch only 4 and 5.
            int endIndex = startIndex + windowCount - 1;
            // The whole list is walked and only indices inside the range act.
            for (int i = 0; i < windowObjects.size(); i++) {
                TeleVideoUserWindowObject windowObj = windowObjects.get(i);
                // The main window is skipped because its video is handled through watchMainVideo.
                if (windowObj != null && i >= startIndex && i <= endIndex && !windowObj.beMainSurface &&
                        windowObj.member != null && windowObj.member.getUser() != null) {
                    presenter.watchVideo(windowObj, isPureAudio);
                }
            }
            // With updateUI the same range of strip items is rebound.
            if (updateUI && subWindowAdapter != null) {
                subWindowAdapter.setWindowObjects(windowObjects);
                subWindowAdapter.notifyItemRangeChanged(startIndex, windowCount);
            }
        }
    }

    /**
     * Stop watching the sub windows in the given range
     */
    private void stopWatchSubWindows(List<TeleVideoUserWindowObject> windowList, int startIndex, int windowCount, boolean ignoreShareStream, boolean updateUI) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Unlike watchSubWindows this also needs a presenter, and stops nothing when the adapter
        // is null.
        if (windowList == null || windowList.isEmpty() || startIndex < 0 || startIndex >= windowList.size() || windowCount <= 0 || presenter == null) {
            Logger.info(TAG, "Invalid parameter when stop watch sub window video");
        } else {
            if (windowCount > windowList.size()) {
                windowCount = windowList.size();
            }
            Logger.info(TAG, "stopWatchSubVideoOnScreen " + startIndex + "," + windowCount);
            // The loop and the refresh both run only when the strip adapter exists.
            if (subWindowAdapter != null) {
                // Same range rule as watchSubWindows: indices from startIndex to endIndex inside
                // the list.
                int endIndex = startIndex + windowCount - 1;
                for (int i = 0; i < windowList.size(); i++) {
                    TeleVideoUserWindowObject windowObj = windowList.get(i);
                    if (windowObj != null && i >= startIndex && i <= endIndex && !windowObj.beMainSurface &&
                            windowObj.member != null && windowObj.member.getUser() != null) {
                        // The main window keeps its video; ignoreShareStream is passed to the
                        // presenter.
                        presenter.stopWatchVideo(windowObj, ignoreShareStream);
                    }
                }
                // With updateUI the stopped range of strip items is rebound.
                if (updateUI) {
                    subWindowAdapter.setWindowObjects(windowList);
                    subWindowAdapter.notifyItemRangeChanged(startIndex, windowCount);
                }
            }
        }
    }

    /**
     * Switch the main window
     * @param currUserWindow target object
     * @param currIndex index of the target window object
     */
    private void switchMainWindow(TeleVideoUserWindowObject currUserWindow, int currIndex) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // The swap is synchronized on the activity so two swaps do not interleave.
        synchronized (this) {
            if (currUserWindow != null && currIndex >= 0 && presenter != null) {
                // A window that is already main is not moved.
                if (currUserWindow.beMainSurface) {
                    Logger.info(TAG, StringUtils2.concat("Window ", String.valueOf(currIndex), " has been main window"));
                } else {
                    Logger.info(TAG, StringUtils2.concat("Switch to main from: ", String.valueOf(currIndex)));
                    // The old main window gives up the main frame.
                    TeleVideoUserWindowObject oldWindowObj = presenter.getMainWindowObject();
                    // Both windows need members; otherwise nothing moves.
                    if (currUserWindow != null && currUserWindow.member != null && oldWindowObj != null && oldWindowObj.member != null) {
                        // The surfaces must be detached from their old parents before being added again
                        if (oldWindowObj.surfaceView != null) {
                            // Both surfaces are detached before either is re-added, so neither
                            // keeps its old parent.
                            ViewParent group = oldWindowObj.surfaceView.getParent();
                            if (group != null) {
                                ((FrameLayout) group).removeView(oldWindowObj.surfaceView);
                            }
                        }
                        // The new main surface is detached from the sub layout or strip too.
                        if (currUserWindow.surfaceView != null) {
                            ViewParent group = currUserWindow.surfaceView.getParent();
                            if (group != null) {
                                ((FrameLayout) group).removeView(currUserWindow.surfaceView);
                            }
                        }
                        // Uid of the new main window
                        long destMainUid = 0L;
                        // The new main uid decides below whether its video must be watched; 0 is
                        // kept when there is no user.
                        if (currUserWindow.member.getUser() != null) {
                            destMainUid = currUserWindow.member.getUser().uid;
                        }
                        // Position of old main window
                        int oldMainPosition = presenter.getMainIndex();
                        // Uid of old main window
                        long oldMainUid = 0L;
                        // The old main uid decides whether that window needs watching again.
                        if (oldWindowObj.member.getUser() != null) {
                            oldMainUid = oldWindowObj.member.getUser().uid;
                        }
                        // The main index changes before updateMainView, which reads the main
                        // window from the presenter.
                        presenter.setMainIndex(currIndex);

                        // A full render re-adds the new main surface to the main frame.
                        currUserWindow.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                        // Redraws the main frame for the new main window.
                        updateMainView();
                        // Start the new main video and audio
                        if (destMainUid != selfUser.uid) {
                            // Remote video is watched again in the main frame; the local video
                            // needs no watch.
                            watchMainVideo(false);
                        }

                        // In a one-to-one call the old main becomes the single sub window and, if
                        // remote, is watched with video.
                        if (callType == 0) {
                            // A full render moves its surface into the sub layout.
                            oldWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                            updateSubView(oldWindowObj);
                            // A remote old main is watched again with video.
                            if (oldMainUid != selfUser.uid) {
                                presenter.watchVideo(oldWindowObj, false);
                            }
                        } else if (subWindowAdapter != null) {
                            // In a conference a visible old main gets its strip item back with
                            // video, and one off screen keeps only its audio.
                            subWindowAdapter.setWindowObjects(presenter.getWindowObjects());
                            // The old main index is compared with the visible range.
                            if (isInCurrentWindowRange(oldMainPosition)) {
                                subWindowAdapter.notifyItemChanged(oldMainPosition);
                                if (oldMainUid != selfUser.uid) {
                                    // The old main is on screen, so it is watched with video.
                                    presenter.watchVideo(oldWindowObj, false);
                                }
                            } else if (oldMainUid != selfUser.uid) {
                                // Off screen, keep the audio only
                                presenter.watchVideo(oldWindowObj, true);
                            }

                            // The new main's strip item is refreshed if visible so it no longer
                            // shows the surface.
                            if (isInCurrentWindowRange(currIndex)) {
                                subWindowAdapter.notifyItemChanged(currIndex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set if system ui full screen or not
     */
    private void setSystemUiFullScreen(boolean beLandscape, boolean fullScreen) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // The placeholder under the status bar is hidden in full screen and shown otherwise.
        View placeholder = findViewById(getImmersiveStatusBarPlaceholderId());
        // Before KitKat window flags give full screen; from KitKat on, sticky immersive system UI
        // flags are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 低于4.4的版本
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The fullscreen flag is set through the window attributes.
            if (fullScreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                // Window flags let the layout extend under the system bars.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                // The placeholder is hidden so the content reaches the top.
                if (placeholder != null) {
                    placeholder.setVisibility(View.GONE);
                }
            } else {
                // Leaving clears the same flags that entering set.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                if (placeholder != null) {
                    placeholder.setVisibility(View.VISIBLE);
                }
            }
        } else if (fullScreen) {
            // Sticky immersive hides the status and navigation bars, and a swipe shows them only
            // for a moment.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Applied to the decor view, the system UI flags hide both bars.
            getWindow().getDecorView().setSystemUiVisibility(flag);
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
        } else {
            // Leaving keeps a stable layout drawn under the status bar, with the placeholder
            // visible again.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            if (placeholder != null) {
                placeholder.setVisibility(View.VISIBLE);
            }
        }
        // beLandscape picks sensor landscape; otherwise the screen is locked to portrait.
        if (beLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Add or remove the floating window
     */
    private void updateFloatingView(boolean showOrHide) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // true starts the floating video window for this conf type; false stops it and also
        // dismisses any floating view helper.
        if (showOrHide) {
            TeleFloatingVideoManager.getInstance().startShowFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT);
        } else {
            TeleFloatingVideoManager.getInstance().stopShowFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT);
            // The floating view helper is dismissed as well.
            FloatingViewHelper.getInstance(this).dismiss();
        }
    }

    private void refreshWindowAt(int index) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Windows outside the visible range are not redrawn.
        if (index >= 0 && isInCurrentWindowRange(index)) {
            List<TeleVideoUserWindowObject> windowObjects = presenter.getWindowObjects();
            if (windowObjects != null) {
                // The index must also lie inside the window list.
                TeleVideoUserWindowObject destUser = windowObjects.get(index);
                if (destUser != null) {
                    // A full redraw, including the main frame when the window is main.
                    destUser.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                    if (destUser.beMainSurface) {
                        updateMainView();
                    }
                    if (subWindowAdapter != null) {
                        subWindowAdapter.setWindowObjects(windowObjects);
                        subWindowAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    private void minimizeWindow() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        Logger.info(TAG, "Minimize the video window");
        // The task goes to the back whatever the overlay result; without overlay permission a
        // toast warns the user.
        MiniWindowHelper.checkOverlayPermission(this, new PermissionUtils.Callback() {
            @Override
            public final void onResult(boolean hasOverlayPermission) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                Logger.info(TAG, "Mini window after click");
                // Without overlay permission the user is warned before the screen goes to the
                // back.
                if (!hasOverlayPermission) {
                    String toast = getString(R.string.dt_conference_notification_enter_warn);
                    showToast("200", toast);
                }
                // The task moves to the back and the conf keeps running; onStop then shows the
                // floating window if a conf is held.
                moveTaskToBack(true);
                // true tells the reservation side the conf went to the floating window.
                sendReservationBroadcast(true);
            }
        });
    }

    /**
     * Check audio and camera permissions
     */
    private void checkPermissionsThen(final PermissionUtils.Callback listener) {
        // Audio is checked first; a denial shows the dialog and the listener never runs.
        PermissionChecker.checkAudioPermission(this, new PermissionUtils.Callback() {
            @Override
            public final void onResult(boolean granted) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                // Without audio the camera is not checked and the caller's listener is not called.
                if (!granted) {
                    showPermissionDialog(false);
                } else {
                    // After audio is granted, the camera result goes to the listener whether
                    // granted or not, then a denial shows the camera dialog.
                    PermissionChecker.checkCameraPermission(TeleVideoPowerfulConfActivity.this, new PermissionUtils.Callback() {
                        @Override
                        public final void onResult(boolean cameraGranted) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            // The listener receives the camera result whether it was granted or
                            // not.
                            if (listener != null) {
                                listener.onResult(cameraGranted);
                            }
                            // A denied camera shows its dialog after the listener has run.
                            if (!cameraGranted) {
                                showPermissionDialog(true);
                            }
                        }
                    });
                }
            }
        });
    }

    /** The mobile network warning, for TeleVideoPowerfulConfActivity$5. */
    static void access$15600(TeleVideoPowerfulConfActivity activity) {
        activity.showMobileNetWarning();
    }

    /** The users of the invite, loaded for the join ($7). */
    static void access$15900(TeleVideoPowerfulConfActivity activity) {
        activity.loadCalleeUsers();
    }

    /** The caller's card ($3). */
    static void access$17000(TeleVideoPowerfulConfActivity activity, long uid) {
        activity.loadCallerInfo(uid);
    }

    /** Rejects the incoming call ($18, $19). */
    static void access$18700(TeleVideoPowerfulConfActivity activity) {
        activity.rejectCall();
    }

    /** The conference counts as ready ($13$1). */
    static void access$19800(TeleVideoPowerfulConfActivity activity, boolean ready) {
        // Writes confReady directly, the same effect as the 2000 ms fallback task.
        activity.confReady = ready;
    }

    /**
     * Shows the caller nick and the network disconnected toast
     */
    static final class MessageHandler extends Handler {

        /**
         * A weak reference lets the screen be collected while delayed messages are queued; once it
         * is gone the messages do nothing.
         */
        private WeakReference<TeleVideoPowerfulConfActivity> activityRef;

        /**
         * Holds the activity only weakly, so queued messages do not keep it in memory.
         */
        public MessageHandler(TeleVideoPowerfulConfActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            super.handleMessage(msg);
            // A collected activity means the message is dropped.
            TeleVideoPowerfulConfActivity activity = this.activityRef.get();
            if (activity != null) {
                // Message 1 shows the caller nick and message 3 the network disconnected toast;
                // other values are ignored.
                switch (msg.what) {
                    case 1:
                        activity.setUserFromIntent();
                        break;
                    case 3:
                        activity.showNetworkDisconnectedToast();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

/*
 * Drives the in-call video conference screen: a main video area with an avatar and status cover, a
 * horizontal strip of member tiles, a top panel, a bottom control bar, a members panel and a
 * comment overlay. The presenter held in mPresenter owns all session state; it pushes changes in
 * through view callbacks such as setConfMemberList, refreshAllView, refreshItemView and
 * updateMainWindowView, which redraw from its lists. User taps go through listeners to presenter
 * calls, and the affected controls are then updated locally. onCreate must build commentComponent
 * before onViewCreated adds its view, wires every widget and only then calls initVideoConf. The
 * main window's SurfaceView always sits at child index 0 of mainContainer.
 */
package com.alibaba.android.teleconf.conf.video.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.adapter.TeleVideoUserAdapter;
import com.alibaba.android.teleconf.conf.video.presenter.TeleVideoRunningPresenter;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.conf.video.view.OnMembersPanelListener;
import com.alibaba.android.teleconf.conf.video.view.VideoConfMembersV2Panel;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleConfUserGuideCenter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfCommentComponent;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.BluetoothConnectUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.CopyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.utils.ToastUtil;
import com.alibaba.android.teleconf.utils.VideoConfUtil;
import com.alibaba.android.teleconf.widget.ConfVideoAnimView;
import com.alibaba.android.teleconf.widget.CustomHorizontalRecyclerView;
import com.alibaba.android.teleconf.widget.TeleConfTopPanelView;
import com.alibaba.android.teleconf.widget.TeleConfVideoCallControlLayout;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.List;

/**
 * @desc 音视频通话中界面
 */
public class TeleConfRunningFragment extends AbstractTeleRunningFragment implements VideoConfCommentComponent.CommentCallBack {
    /**
     * Adapter for the member strip; its item positions are the VideoConfSessionInfo.mPos values
     * passed to notifyItemChanged throughout this class.
     */
    private TeleVideoUserAdapter userAdapter;
    /**
     * Holds the main window's SurfaceView as child 0 and at most one surface at a time; tapping it
     * toggles the top and bottom panels.
     */
    private FrameLayout mainContainer;
    private FrameLayout commentLayout;
    /**
     * Shown over the main video whenever the main user's video is not on screen;
     * updateShowMainCover decides its visibility and text.
     */
    private RelativeLayout mainCoverLayout; //底层封面信息
    private ViewGroup rootLayout;
    /**
     * Hidden and shown together with topPanel by toggleBottomPanel.
     */
    private ViewGroup bottomControlLayout; //底层控制layout

    /**
     * Status text on the cover, for example the camera-closed message or a call-state string.
     */
    private TextView mainCoverText;

    //底层封面头像
    private AvatarImageView mainAvatar;

    /**
     * Its updateSilenceUI and updateCameraUI take an "is off" flag, so callers pass the negation
     * of the open or enabled state.
     */
    private TeleConfVideoCallControlLayout callControlLayout;
    private TeleConfTopPanelView topPanel;
    /**
     * Member tile strip; when it stops scrolling, scrollChangeListener passes the visible range to
     * the presenter for subscription.
     */
    private CustomHorizontalRecyclerView subWindowList;
    /**
     * Only refreshed while it is visible; showMembersPanel fills it from the presenter at the
     * moment it opens.
     */
    private VideoConfMembersV2Panel membersPanel; //成员列表面板

    /**
     * Created in onCreate with the host activity; while its input panel is visible,
     * toggleBottomPanel does nothing and onBackPressed reports true.
     */
    private VideoConfCommentComponent commentComponent;

    /**
     * A null bundle leaves the fragment without arguments instead of setting an empty bundle.
     */
    public static TeleConfRunningFragment getInstance(Bundle bundle) {
        TeleConfRunningFragment fragment = new TeleConfRunningFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    /*键盘高度变化*/
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Carries the value returned by the previous call back into the next one, so each layout
        // pass lets the component compare the new input panel height with the last one.
        private int lastPanelHeight;

        @Override
        public void onGlobalLayout() {
            // Layout passes can arrive after onDestroy has released the component, so a null
            // component is skipped.
            if (commentComponent != null) {
                lastPanelHeight = commentComponent.inputPanelHeightStatusChange(lastPanelHeight);
            }
        }
    };

    /**
     * 用户背景透明度改变
     *
     * @param alpha       背景透明度
     * @param textAlphaId 名字颜色资源id
     */
    @Override
    public void avatarStatusChange(float alpha, int textAlphaId) {
        // Callback from the comment component; initConfStatus also calls it directly with an alpha
        // of 0.5 and the status layer color.
        LogUtil.logD("TeleConfRunningFragment", "avatarStatusChange: alpha = " + alpha + "  color = " + textAlphaId);
        if (mainAvatar != null) {
            mainAvatar.setAlpha(alpha);
        }
        if (mainCoverText != null) {
            mainCoverText.setTextColor(ResHelper.getColor(textAlphaId));
        }
    }

    @Override
    public void fullScreenClick() {
        // The comment component's full-screen tap has the same effect as tapping the main
        // container.
        toggleBottomPanel();
    }

    /**
     * @param recover   true,恢复界面；false,刷新
     * @desc 全部view刷新
     */
    @Override
    public void refreshAllView(boolean recover) {
        // With recover true the adapter list, main window and member count are rebuilt from the
        // presenter; with false only the existing tiles are rebound and the main window redrawn.
        LogUtil.logD("TeleConfRunningFragment", "refreshAllView: recover = " + recover);
        if (mPresenter == null) {
            LogUtil.logW("TeleConfRunningFragment", "refreshAllView: mPresenter is null");
            return;
        }
        // When isFixSurfaceNavShadow is on, the main views are hidden while another page is opened
        // from the members panel; they are restored here unless that panel is still showing.
        if (VideoConfUtil.isFixSurfaceNavShadow() && !isMembersPanelVisible()) {
            setMainViewsVisible(true);
        }
        if (recover) {
            userAdapter.setList(mPresenter.getAllSessionInfoList());
            updateMainWindowView(mPresenter.getMainWindowSessionInfo());
            showMemberNumInfo();
        } else {
            // Rebinds every current tile, rows 0 to size - 1, without replacing the adapter's
            // list; a null or empty list skips the rebind.
            if (mPresenter.getAllSessionInfoList() != null
                    && mPresenter.getAllSessionInfoList().size() > 0) {
                userAdapter.notifyItemRangeChanged(0, mPresenter.getAllSessionInfoList().size());

            }

            updateMainWindowView(mPresenter.getMainWindowSessionInfo());
        }

        // Panel state is copied only while the panel is open, because showMembersPanel reloads all
        // of it when the panel is opened again.
        if (membersPanel.isVisibility()) {
            membersPanel.setMemberInfoList(mPresenter.getAllSessionInfoList());
            membersPanel.updateMuteAllBtn(mPresenter.isMuteAll());
            membersPanel.setSpecialInvite(mPresenter.isSpecialInvite());
            membersPanel.setIntoMute(mPresenter.isIntoMute());
        }
        VideoConfSessionInfo szelfSessionInfo = mPresenter.getMySessionInfo();
        if (szelfSessionInfo != null) {
            // Own mic and camera buttons follow the self session; the open flags are negated
            // because these methods take an "is off" flag.
            callControlLayout.updateSilenceUI(!szelfSessionInfo.mIsMicOpen);
            callControlLayout.updateCameraUI(!szelfSessionInfo.mIsCameraOpen);
            // The camera-switch button is hidden only when recovering with the camera closed; a
            // plain refresh leaves its current visibility alone.
            if (recover && !szelfSessionInfo.mIsCameraOpen) {
                topPanel.setCameraSwitchVisible(false);
            }
        }
    }

    /**
     * @param mediaStatus 当前用户媒体状态
     * @desc 单个view刷新
     */
    @Override
    public void refreshItemView(VideoConfSessionInfo mediaStatus) {
        // Rebinds the one tile at mPos and redraws the main window only when this session occupies
        // it; an open members panel gets the whole list again.
        LogUtil.logD("TeleConfRunningFragment", "refreshItemView " + mediaStatus);
        if (mediaStatus != null && userAdapter != null) {
            userAdapter.notifyItemChanged(mediaStatus.mPos);
            if (mediaStatus.mIsInMainWindow) {
                updateMainWindowView(mediaStatus);
            }
            if (membersPanel != null && membersPanel.isVisibility()) {
                membersPanel.setMemberInfoList(mPresenter.getAllSessionInfoList());
            }
        }
    }

    /**
     * 更新用户活跃状态
     */
    @Override
    public void updateUserActiveStatus(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD("TeleConfRunningFragment", "updateUserActiveStatus");
        // The position must fall inside the adapter, so for example mPos -1, or mPos equal to
        // getItemCount(), is ignored without any redraw.
        if (sessionInfo != null && userAdapter != null && sessionInfo.mPos >= 0 && sessionInfo.mPos < userAdapter.getItemCount()) {
            userAdapter.notifyItemChanged(sessionInfo.mPos);
            if (sessionInfo.mIsInMainWindow) {
                updateMainWindowView(sessionInfo);
            }
        }
    }

    /**
     * 设置成员列表
     *
     * @param videoUserState
     */
    @Override
    public void setConfMemberList(List<VideoConfSessionInfo> videoUserState) {
        LogUtil.logD("TeleConfRunningFragment", "setConfMemberList");
        // The adapter list is set first because showControlGuide and showMemberNumInfo read
        // presenter data that this list now reflects on screen.
        userAdapter.setList(videoUserState);
        if (membersPanel.isVisibility()) {
            membersPanel.setMemberInfoList(videoUserState);
        }
        showControlGuide();
        showMemberNumInfo();
        VideoConfSessionInfo mainSessionUserStatus = mPresenter.getMainWindowSessionInfo();
        updateMainWindowView(mainSessionUserStatus);
        if (mPresenter != null && callControlLayout != null && topPanel != null) {
            // The top panel's name, timer reset, mic icon and camera-switch visibility all follow
            // the main-window user and the presenter's current mic and camera flags.
            topPanel.setNickName(SessionUtilV3.getUserName(mainSessionUserStatus));
            topPanel.initTimeToUnt();
            callControlLayout.updateCameraUI(!mPresenter.isCameraEnabled());
            callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
            if (mainSessionUserStatus != null) {
                topPanel.setMicOpenStatus(mainSessionUserStatus.mIsMicOpen);
            }
            topPanel.setCameraSwitchVisible(mPresenter.isCameraEnabled());
        }
    }


    /**
     * 更新主窗口视频布局
     *
     * @param mediaStatus 当前用户媒体状态
     */
    @Override
    public void updateMainWindowView(final VideoConfSessionInfo mediaStatus) {
        // Fills the top panel and avatar from the session, moves its SurfaceView into
        // mainContainer when video can be shown, then sets the cover; a null session changes
        // nothing.
        LogUtil.logD("TeleConfRunningFragment", "updateMainWindowView " + mediaStatus);
        if (mediaStatus == null) {
            LogUtil.logD("TeleConfRunningFragment", "updateMainWindowView but mainWindowSessionInfo is null");
            return;
        }
        // Nickname, elapsed conference time and mic icon always follow whoever is in the main
        // window.
        String userName = SessionUtilV3.getUserName(mediaStatus);
        topPanel.setNickName(userName);
        topPanel.setTimeCount(mPresenter.getConfDurationStr());
        topPanel.setMicOpenStatus(mediaStatus.mIsMicOpen);

        // The avatar stays from the previous user if this session has no ConfUserObject.
        ConfUserObject confUser = mediaStatus.getConfUser();
        if (confUser != null) {
            mainAvatar.setAvatar(confUser.getShowAvatarNick(), confUser.getShowMediaId());
        }

        // Video is attached only when a surface exists, the camera is open and the user has joined
        // or is the local user; otherwise only the cover is updated below.
        if (mediaStatus.mUserSurfaceView != null && mediaStatus.mIsCameraOpen && (mediaStatus.hasJoined() || mediaStatus.mIsSelf)) {
            // Only child 0 is compared because the main surface is always inserted at index 0; if
            // it is already there, no view is removed or added.
            View child = mainContainer.getChildAt(0);
            if (child != mediaStatus.mUserSurfaceView) {
                // An invalid surface is not attached, and the cover set below covers the area
                // instead.
                if (SurfaceViewUtil.isSurfaceViewValid(mediaStatus.mUserSurfaceView)) {
                    // Removing all children first keeps exactly one surface in the container when
                    // the main user changes.
                    mainContainer.removeAllViews();
                    // When isFixSurfaceNavShadow is on and the members panel is open, the
                    // container stays hidden until the panel closes.
                    if (!VideoConfUtil.isFixSurfaceNavShadow() || !isMembersPanelVisible()) {
                        mainContainer.setVisibility(View.VISIBLE);
                    }
                    // Keeps this surface out of the media-overlay Z layer, so it is placed at the
                    // normal SurfaceView level beneath any overlay-ordered surfaces.
                    mediaStatus.mUserSurfaceView.setZOrderMediaOverlay(false);
                    mediaStatus.mUserSurfaceView.setVisibility(View.VISIBLE);
                    // On Android 12 (API level S) and later the surface is added with 0 x 0 size
                    // and the cover is shown with empty text; the posted runnable then grows the
                    // same params object to full size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        mainCoverText.setText("");
                        mainCoverLayout.setVisibility(View.VISIBLE);
                        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
                        mainContainer.addView(mediaStatus.mUserSurfaceView, 0, layoutParams);
                        mainContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                // The field is read again when the runnable runs, and the resize
                                // is skipped if the surface was cleared in the meantime.
                                SurfaceView surfaceView = mediaStatus.mUserSurfaceView;
                                if (surfaceView != null) {
                                    // These are the same params passed to addView, so editing them
                                    // in place and calling requestLayout resizes the attached
                                    // surface.
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    surfaceView.requestLayout();
                                }
                            }
                        });
                    } else {
                        mainContainer.addView(mediaStatus.mUserSurfaceView, 0);
                    }
                    LogUtil.logD("TeleConfRunningFragment", "updateMainWindowView real add view");
                }
            }
            // Also re-marks the surface visible when it was already child 0 and nothing was
            // re-added.
            mediaStatus.mUserSurfaceView.setVisibility(View.VISIBLE);
        }

        // On API level S and later the cover update is posted on mainContainer after the resize
        // runnable, so both run in that order on the UI queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mainContainer.post(new Runnable() {
                @Override
                public void run() {
                    updateShowMainCover(mediaStatus);
                }
            });
        } else {
            updateShowMainCover(mediaStatus);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tags the root view with the page name and registers it with the page tracker;
        // onDestroyView unregisters the same view.
        TrackerHelper.putBizPage(view, "conference_video_going_page");
        Seer.getTracker().registerPageView(view);
        rootLayout = view.findViewById(R.id.layout_root);
        mainContainer = view.findViewById(R.id.fl_main_container);
        mainCoverLayout = view.findViewById(R.id.layout_main_view_cover);
        // Avatar and text are looked up inside the cover layout, not the whole root.
        mainAvatar =  mainCoverLayout.findViewById(R.id.avatar_main_view_cover);
        mainCoverText = mainCoverLayout.findViewById(R.id.tv_main_view_cover);
        bottomControlLayout = view.findViewById(R.id.layout_bottom_control);
        topPanel = view.findViewById(R.id.conf_video_top_panel);
        // Camera switching uses a 1000 ms throttle; the other buttons use the listeners' default
        // throttle.
        topPanel.setSwitchCameraListener(new SelfThrottleClickListener(1000L) {
            @Override
            public void onSafeClick(View view) {
                switchCamera();
            }
        });
        topPanel.setLoudspeakerListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                switchSpeaker();
            }
        });

        //最小化
        topPanel.setMiniClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main video container is hidden before the window is minimized.
                mainContainer.setVisibility(View.GONE);
                minimizeVideoWindow();
            }
        });

        //标题信息点击
        topPanel.setTitleClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                showConfInfoDialog();
            }
        });

        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBottomPanel();
            }
        });

        membersPanel = view.findViewById(R.id.panel_member_conf_v2);
        membersPanel.setOnMembersPanelListener(membersPanelListener);

        //底层控制面板
        callControlLayout = view.findViewById(R.id.layout_teleconf_control);
        // Puts the control bar into its talking layout before any listeners are attached.
        callControlLayout.updateBtnsUI(TeleConfVideoCallControlLayout.ControlType.TYPE_TALKING);
        callControlLayout.setMicroPhoneOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                toggleMic();
            }
        });
        // Hang-up only opens the choice dialog; leaving or ending happens from that dialog's
        // buttons.
        callControlLayout.setHangUpClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                showHangupDialog();
                VideoConfSeerUtil.trackClick(null, "conference_hangup_btn");
            }
        });
        callControlLayout.setCameraClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                toggleCamera();
            }
        });
        callControlLayout.setParticipantClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                showMembersPanel();
            }
        });
        callControlLayout.setCommentClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                showComment();
            }
        });

        //子窗口列表
        subWindowList = view.findViewById(R.id.recyclerview_sub_windows);
        // Sizes the strip from the full screen width with square tiles; the count 4 matches the
        // threshold used by showControlGuide and onScrollComplete, which act only on lists longer
        // than four.
        subWindowList.setViewSizeInfo(AndTools.getScreenWidth(getContext()), 0, 4,
                CustomHorizontalRecyclerView.ItemRatioType.RATIO_1_1);
        // Without change animations, notifyItemChanged rebinds a tile in place instead of
        // cross-fading between old and new holders.
        RecyclerView.ItemAnimator animator = subWindowList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        subWindowList.setOnScrollChangeListener(scrollChangeListener);
        subWindowList.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(View view, int position) {
                LogUtil.logD("TeleConfRunningFragment", "onItemClick " + position);
                // Tapping a member who can be recalled opens the recall confirmation and leaves
                // the main window as it is.
                VideoConfSessionInfo data = mPresenter.getSessionInfoByPos(position);
                if (data != null && data.isCanRecall()) {
                    showRecallConfirmDialog(data);
                    return;
                }
                VideoConfSessionInfo mainSessionInfo = mPresenter.getMainWindowSessionInfo();
                if (mainSessionInfo != null) {
                    // The old position is saved before setMainWindowByPos changes which session is
                    // main.
                    final int oldMainWindowPos = mainSessionInfo.mPos;
                    // Tapping the tile that is already in the main window does nothing.
                    if (oldMainWindowPos != position) {
                        // Subscriptions are swapped first, then the main window is moved and
                        // redrawn from the presenter's new main session.
                        mPresenter.switchSubscribeMainSubPos(oldMainWindowPos, position);
                        mPresenter.setMainWindowByPos(position);
                        updateMainWindowView(mPresenter.getMainWindowSessionInfo());
                        // With a valid old position only the two affected rows rebind, for example
                        // old 2 and new 5 rebind rows 2 and 5; -1 means no old row is known, so
                        // the whole list rebinds.
                        if (oldMainWindowPos != -1) {
                            LogUtil.logD("TeleConfRunningFragment", "notify pos " + oldMainWindowPos + "," + position);
                            userAdapter.notifyItemChanged(oldMainWindowPos);
                            userAdapter.notifyItemChanged(position);
                        } else {
                            userAdapter.notifyDataSetChanged();
                            LogUtil.logD("TeleConfRunningFragment", "notify all");
                        }
                    }
                }
            }

            // The action variant of the item click is only logged.
            @Override
            public void onItemClick(View view, int position, VoipConfContract.ConfAction itemAction) {
                LogUtil.logD("TeleConfRunningFragment", "onItemClick " + position + "," + itemAction);
            }
        });

        userAdapter = new TeleVideoUserAdapter(getContext());
        subWindowList.setAdapter(userAdapter);
        commentLayout = view.findViewById(R.id.video_comment_layout);
        // commentComponent is already set here because onCreate runs before onViewCreated.
        commentLayout.addView(commentComponent.createCommentView());
        commentComponent.setCommentCallBack(this);
        // Removing before adding keeps at most one registration of this listener on the observer.
        commentLayout.getViewTreeObserver().removeOnGlobalLayoutListener((globalLayoutListener));
        commentLayout.getViewTreeObserver().addOnGlobalLayoutListener((globalLayoutListener));
        // Conference setup runs last, after every view and listener it may call back into has been
        // assigned.
        initVideoConf();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View view = getView();
        if (view != null) {
            // Pairs with the registerPageView call in onViewCreated.
            Seer.getTracker().unregisterPageView(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tele_conf_running_v3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onViewCreated so it exists before the view is created.
        commentComponent = new VideoConfCommentComponent(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD("TeleConfRunningFragment", "onDestroy");
        // The presenter is told the view is gone before the layout listener is removed and the
        // comment component is released.
        mPresenter.onViewDestroy();
        commentLayout.getViewTreeObserver().removeOnGlobalLayoutListener((globalLayoutListener));
        if (commentComponent != null) {
            commentComponent.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logD("TeleConfRunningFragment", "onStop");
    }

    /**
     * 退出界面
     *
     * @param needToast true，弹出提示
     */
    @Override
    public void exitPage(boolean needToast) {
        LogUtil.logD("TeleConfRunningFragment", "exitPage " + needToast);
        // The ending warning is raised through TeleConfGlobalDialogActivity with the host activity
        // before finish() runs.
        if (needToast) {
            TeleConfGlobalDialogActivity.showWarningDialog(getActivity(), ResHelper.getString(R.string.st_conference_define),
                    ResHelper.getString(R.string.st_conference_conf_ending));
        }
        finish();
    }

    /**
     * @desc 显示参会人数
     */
    @Override
    public void showMemberNumInfo() {
        // Formats the count as "(joined/total)", so 3 joined out of 5 invited shows "(3/5)".
        int joinedNumber = mPresenter.getJoinedNumber();
        int totalNumber = mPresenter.getTotalNumber();

        String countStr = StringUtils.getAppendString("(", String.valueOf(joinedNumber), "/", String.valueOf(totalNumber), ")");
        topPanel.setNumberStr(countStr);
        LogUtil.logD("TeleConfRunningFragment", "showMemberNumInfo " + joinedNumber + "," + totalNumber);
    }

    @Override
    public void showMainSurfaceView(final SurfaceView surfaceView) {
        LogUtil.logD("TeleConfRunningFragment", "showMainSurfaceView");
        // Validity is checked now and again inside the posted runnable, since the surface can
        // become invalid before it runs; it is added at index 0 without removing other children.
        if (SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
            surfaceView.setVisibility(View.VISIBLE);
            mainContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
                        mainContainer.addView(surfaceView, 0);
                    }

                }
            });
        }
    }

    /**
     * @desc 更新成员状态
     */
    @Override
    public void showMemberStatusTip(String userName, String statusTip) {
        LogUtil.logD("TeleConfRunningFragment", "showMemberStatusTip: userName = " + userName + " status = " + statusTip);
        ToastUtil.showToast(userName, statusTip, getActivity());
    }

    /**
     * @desc 更新当前通话时间
     */
    @Override
    public void showTimeCount(String timeCountStr) {
        topPanel.setTimeCount(timeCountStr);
    }

    /**
     * 会议请求处理结果的回调
     *
     * @param action
     */
    @Override
    public void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo membersConfSessionInfo) {
        LogUtil.logD("TeleConfRunningFragment", "onConfActionSuccess  action " + action);
        // A null session ends the callback before any branch runs, including the mute-all
        // branches, which do not read it.
        if (membersConfSessionInfo == null) {
            LogUtil.logE("TeleConfRunningFragment", "onConfActionSuccess: videoConfSessionInfo is null");
            return;
        }
        switch (action) {
            case ACTION_MUTE_ALL:
            case ACTION_UNMUTE_ALL:
                // Mute-all changes the local mic as well, so the silence button is read from the
                // presenter before a non-recover full refresh.
                callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
                refreshAllView(false);
                break;
            case ACTION_KICK_MEM:
                // Shows the removal reason for this conference and user, leaves the conference and
                // exits without the ending toast.
                String msg = ResHelper.getString(R.string.st_conference_been_remove_tip);
                CheckCertifyUtil.showCheckMemberLeaveReason(mPresenter.getConfId(), mPresenter.getMyConfUserId(), msg);
                mPresenter.leaveConf();
                exitPage(false);
                break;
            case ACTION_OPEN_CAM:
            case ACTION_CLOSE_CAM:
                refreshItemView(membersConfSessionInfo);
                // The active status is set only after the tile has been rebound, so this redraw
                // still uses the previous value.
                membersConfSessionInfo.mUserActiveStatus = 1;
                break;
            case ACTION_MUTE_MEM:
            case ACTION_UNMUTE_MEM:
                // Only a change to the local user affects the bottom mic button; any member's tile
                // is rebound.
                if (membersConfSessionInfo.mIsSelf) {
                    callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
                }
                refreshItemView(membersConfSessionInfo);
                break;
            // Every other action also rebinds the member's tile and refreshes the joined/total
            // count in the top panel.
            default:
                if (membersConfSessionInfo.mIsSelf) {
                    callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
                }
                refreshItemView(membersConfSessionInfo);
                showMemberNumInfo();
                break;
        }

    }

    private void switchCamera() {
        if (mPresenter == null) {
            return;
        }
        // Closes the comment keyboard before switching between cameras.
        if (commentComponent != null) {
            commentComponent.hideInputBoard();
        }
        LogUtil.logD("TeleConfRunningFragment", "switchCamera");
        VideoConfSeerUtil.trackClick("top_bar", "conference_camera_setup_btn");
        mPresenter.switchCamera();
    }


    /**
     * Flips between speaker and earpiece; with a Bluetooth headset or a wired headset connected it
     * only shows a toast and changes nothing.
     */
    public void switchSpeaker() {
        if (mPresenter == null) {
            return;
        }
        if (commentComponent != null) {
            commentComponent.hideInputBoard();
        }
        if (mPresenter.isBluetoothHeadsetConnected()) {
            AndTools.showToast(ResHelper.getString(R.string.st_conference_click_bluebooth_tips));
            return;
        }
        if (mPresenter.isHeadSetPlugin()) {
            AndTools.showToast(ResHelper.getString(R.string.st_conference_click_earphone_tips));
            return;
        }
        // The click is tracked under the mode being switched to, so speaker on records the
        // switch-to-ear event.
        boolean isSpeakerOn = mPresenter.isSpeakerOn();
        if (isSpeakerOn) {
            VideoConfSeerUtil.trackClick("top_bar", "conference_switchto_ear_btn");
        } else {
            VideoConfSeerUtil.trackClick("top_bar", "conference_switchto_speaker_btn");
        }
        LogUtil.logD("TeleConfRunningFragment", "switchSpeaker: " + (isSpeakerOn ? "off" : "on"));
        mPresenter.enableSpeaker(!isSpeakerOn);
    }

    /**
     * @desc 处理扬声器模式改变
     */
    @Override
    public void onAudioOutModeChanged(boolean isHandsFreeOn, boolean isHeadsetOn, boolean isBluetoothOn) {
        LogUtil.logD("TeleConfRunningFragment", "onAudioOutModeChanged isHandFree = " + isHandsFreeOn
                + " isHeadSetPlugin = " + isHeadsetOn + " isBluetoothHeadsetConnected = " + isBluetoothOn);
        // The Bluetooth permission check runs on every audio route change, before the top panel
        // icons are updated.
        BluetoothConnectUtil.checkPermission(this);
        topPanel.updateSpeakerStatus(isHandsFreeOn, isHeadsetOn, isBluetoothOn);
    }

    /**
     * @return true，评论输入面板正在显示
     */
    public boolean onBackPressed() {
        // Reports only whether the comment input panel is open; it does not close the panel
        // itself.
        return commentComponent != null && commentComponent.isInputPanelVisible();
    }

    /**
     * @desc 处理网络变化
     */
    @Override
    public void onNetworkChanged(boolean isConnected) {
        super.onNetworkChanged(isConnected);
        LogUtil.logD("TeleConfRunningFragment", "onNetworkChanged: isConnected = " + isConnected);
        // On reconnect the comment list is requested again, with null passed instead of a
        // conference id.
        if (isConnected) {
            if (commentComponent != null) {
                commentComponent.getCommentListData(null);
            }
        }
    }

    /**
     * 处理电话呼叫
     */
    @Override
    public void onPhoneCall(boolean offHook) {
        LogUtil.logD("TeleConfRunningFragment", "onPhoneCall: offHook = " + offHook);
        // When the phone goes off hook, camera and mic are each turned off only if they are on;
        // both toggles first require a network connection and otherwise show a toast and do
        // nothing.
        if (offHook && mPresenter != null) {
            if (mPresenter.isCameraEnabled()) {
                toggleCamera();
            }
            if (mPresenter.isMicOpen()) {
                toggleMic();
            }
        }
    }

    /**
     * 处理锁屏状态
     */
    @Override
    public void onScreenOff() {
        LogUtil.logD("TeleConfRunningFragment", "onScreenOff");
        // Screen off closes the camera only when it is enabled and the control bar exists; the mic
        // is left alone.
        if (mPresenter != null && mPresenter.isCameraEnabled()
                && callControlLayout != null) {
            LogUtil.logD("TeleConfRunningFragment", "onScreenOff and close camera");
            toggleCamera();
        }
    }

    /**
     * 处理session变化
     */
    @Override
    public void onSessionChanged() {
        LogUtil.logD("TeleConfRunningFragment", "onSessionChanged");
        // Copies the invite and join-mute settings into the panel whether or not it is visible.
        if (membersPanel != null && mPresenter != null) {
            membersPanel.setSpecialInvite(mPresenter.isSpecialInvite());
            membersPanel.setIntoMute(mPresenter.isIntoMute());
        }
    }

    /**
     * Requires a network connection; otherwise it shows a toast and changes nothing.
     */
    private void toggleCamera() {
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD("TeleConfRunningFragment", "updateCameraStatus isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        // Target state is the opposite of the current one, so an enabled camera gives isEnabled
        // false and closes it.
        boolean isEnabled = !mPresenter.isCameraEnabled();
        LogUtil.logD("TeleConfRunningFragment", "updateMicStatus: isCameraEnabled = " + isEnabled);
        if (isEnabled) {
            VideoConfSeerUtil.trackClick(null, "conference_camera_open_btn");
        } else {
            VideoConfSeerUtil.trackClick(null, "conference_camera_close_btn");
        }
        mPresenter.enableCamera(isEnabled);
        // The control button takes "is off", the camera-switch button shows only while the camera
        // is on, and the local tile is rebound from the self session.
        callControlLayout.updateCameraUI(!isEnabled);
        topPanel.setCameraSwitchVisible(isEnabled);
        refreshItemView(mPresenter.getMySessionInfo());
    }

    private void toggleMic() {
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD("TeleConfRunningFragment", "updateMicStatus isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        // Target mic state is the opposite of the current one.
        boolean isEnabled = !mPresenter.isMicOpen();
        LogUtil.logD("TeleConfRunningFragment", "updateMicStatus: isMicOpen = " + isEnabled);
        // Opening is refused for a member who is neither host nor manager when isEnableOpenMic is
        // false; closing is always allowed.
        if (!mPresenter.isHost() && !mPresenter.isManager()
                && !mPresenter.isEnableOpenMic() && isEnabled) {
            AndTools.showToast(R.string.st_conference_open_mute_all_force);
            return;
        }
        if (isEnabled) {
            VideoConfSeerUtil.trackClick(null, "conference_mic_open_btn");
        } else {
            VideoConfSeerUtil.trackClick(null, "conference_mic_close_btn");
        }
        // After the presenter call, the button takes the "is off" flag and the local tile is
        // redrawn.
        mPresenter.enableMic(isEnabled);
        callControlLayout.updateSilenceUI(!isEnabled);
        refreshItemView(mPresenter.getMySessionInfo());
    }

    /**
     * @desc 会议初始化成功：显示会议号，拉取评论，提示静音状态
     */
    @Override
    public void onConfInitSuccess(String confId, boolean isRecover) {
        // The conference code is shown and comments are fetched both on first join and on
        // recovery.
        if (topPanel != null && mPresenter != null) {
            topPanel.setTopCode(mPresenter.getConfCode());
        }
        if (commentComponent != null) {
            LogUtil.logE("TeleConfRunningFragment", "onConfInitSuccess confId :" + confId);
            commentComponent.getCommentListData(confId);
        }
        // Recovery skips the mute notices, so they appear only on the first join.
        if (isRecover) {
            return;
        }
        // Only non-host users see a notice; a forced mute takes priority over a mute-all notice.
        if (mPresenter != null && !mPresenter.isHost()) {
            LogUtil.logE("TeleConfRunningFragment", "onConfInitSuccess isEnableOpenMic = "
                    + mPresenter.isEnableOpenMic() + " isMuteAll = " + mPresenter.isMuteAll());
            if (!mPresenter.isEnableOpenMic()) {
                AndTools.showToast(R.string.st_conference_open_mute_all_force);
            } else if (mPresenter.isMuteAll()) {
                AndTools.showToast(R.string.st_conference_open_all_member_mute);
            }
        }
    }

    /**
     * @desc 处理第一次进入会议的状态初始化
     */
    @Override
    public void initConfStatus() {
        LogUtil.logD("TeleConfRunningFragment", "initConfStatus");
        // Sets the mic and camera buttons from presenter flags, rebinds the local tile and dims
        // the cover with alpha 0.5 and the status layer color.
        if (mPresenter != null && callControlLayout != null && topPanel != null) {
            callControlLayout.updateCameraUI(!mPresenter.isCameraEnabled());
            callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
            topPanel.setCameraSwitchVisible(mPresenter.isCameraEnabled());
            refreshItemView(mPresenter.getMySessionInfo());
            avatarStatusChange(0.5f, R.color.conf_main_surface_view_status_layer);
        }
    }

    private void toggleBottomPanel() {
        // While the comment input panel is open, taps do not toggle the panels.
        boolean isCommentVisible = commentComponent != null && commentComponent.isInputPanelVisible();
        if (isCommentVisible) {
            return;
        }
        // Hiding the control bar gives the tile strip a 15 dp bottom margin, and showing it gives
        // 2 dp; the comment component is told which of the two states applies.
        if (bottomControlLayout.getVisibility() == View.VISIBLE) {
            bottomControlLayout.setVisibility(View.GONE);
            // The cast requires the strip's parent to be a LinearLayout; the margin is edited in
            // place on its existing params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subWindowList.getLayoutParams();
            layoutParams.bottomMargin = AndTools.dp2px(getContext(), 15f);
            if (commentComponent != null) {
                commentComponent.showCommentBottomSpaceStatus(true, false);
            }

        } else {
            bottomControlLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subWindowList.getLayoutParams();
            layoutParams.bottomMargin = AndTools.dp2px(getContext(), 2f);
            if (commentComponent != null) {
                commentComponent.showCommentBottomSpaceStatus(true, true);
            }
        }
        // The top panel is flipped from its own current visibility rather than from the bottom
        // bar's new state.
        topPanel.setVisibility(topPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void showTerminateDialog() {
        LogUtil.logD("TeleConfRunningFragment", "showTerminateDialog");
        // Stops if the fragment is not attached, since requireActivity() would throw.
        if (!AndTools.isFragmentAttached(this)) {
            return;
        }
        // Confirming ends the conference for everyone; cancelling only closes the dialog.
        StCenterTipDialog.Builder dialog = StCenterTipDialog.from(requireActivity())
                .setTitle(R.string.dt_conference_video_terminate_tip)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endConf();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.show();
    }

    private void showComment() {
        // Opening comments is tracked as a click before the component shows its panel.
        if (commentComponent == null) {
            return;
        }
        LogUtil.logD("TeleConfRunningFragment", "showComment");
        VideoConfSeerUtil.trackClick(null, "conference_barrage_open_btn");
        commentComponent.showComment();
    }

    private void endConf() {
        if (mPresenter == null) {
            LogUtil.logD("TeleConfRunningFragment", "endConf mPresenter is null");
            return;
        }
        LogUtil.logD("TeleConfRunningFragment", "endConf");
        // Ending the conference is left to the presenter; the page is not finished here.
        mPresenter.endConf();
    }

    private boolean isMembersPanelVisible() {
        return membersPanel != null && membersPanel.isVisibility();
    }

    /**
     * Hides or shows the main video container and the tile strip together.
     */
    private void setMainViewsVisible(boolean isVisible) {
        if (mainContainer != null) {
            mainContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (subWindowList != null) {
            subWindowList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Picks the cover from the session: it is hidden only for a joined or local user whose camera
     * is open and video is showing; otherwise it shows text.
     */
    private void updateShowMainCover(VideoConfSessionInfo mediaStatus) {
        LogUtil.logD("TeleConfRunningFragment", "updateShowMainCover");
        if (mainCoverLayout != null && mainCoverText != null) {
            // A user without a surface, or one not yet joined who is not the local user, gets the
            // call-state text for their user state.
            if (mediaStatus.mUserSurfaceView != null && (mediaStatus.hasJoined() || mediaStatus.mIsSelf)) {
                if (mediaStatus.mIsCameraOpen && mediaStatus.isShowingVideo()) {
                    mainCoverLayout.setVisibility(View.GONE);
                    LogUtil.logD("TeleConfRunningFragment", "updateShowMainCover MainCoverLayout Gone");
                } else {
                    mainCoverLayout.setVisibility(View.VISIBLE);
                    // A running call is checked before the camera flag, so it shows the call-state
                    // text even when the camera is closed; joined, camera open but no video gives
                    // empty text.
                    if (mediaStatus.isCallRunning()) {
                        mainCoverText.setText(TeleVideoMemberObject.getMainStateStringByState(mediaStatus.getUserState()));
                    } else if (!mediaStatus.mIsCameraOpen) {
                        mainCoverText.setText(R.string.st_video_conf_close_camera);
                    } else {
                        mainCoverText.setText("");
                    }
                }
            } else {
                mainCoverText.setText(TeleVideoMemberObject.getMainStateStringByState(mediaStatus.getUserState()));
                mainCoverLayout.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtil.logE("TeleConfRunningFragment", "updateShowMainCover view is null");
        }
    }

    private void showRecallConfirmDialog(final VideoConfSessionInfo data) {
        LogUtil.logD("TeleConfRunningFragment", "showRecallConfirmDialog " + data);
        if (data == null) {
            LogUtil.logE("TeleConfRunningFragment", "showRecallConfirmDialog sessionInfo is null");
            return;
        }
        String userName = SessionUtilV3.getUserName(data);
        // The prompt text includes the member's name.
        String content = ResHelper.getString(R.string.and_conf_video_conference_recall_mem_tip, userName);
        StCenterTipDialog.Builder dialog = StCenterTipDialog.from(requireActivity())
                .setTitle(content)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD("TeleConfRunningFragment", "showRecallConfirmDialog dismiss");
                    }
                })
                .setPositiveButton(R.string.dt_conf_callselect_btn_make_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPresenter != null) {
                            mPresenter.handleConfAction(data, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
                        }
                        LogUtil.logD("TeleConfRunningFragment", "showRecallConfirmDialog sure");
                    }
                });
        dialog.show();
    }

    /**
     * Listener for the members panel; with isFixSurfaceNavShadow on, opening another page from the
     * panel hides the main views, and closing the panel or refreshAllView brings them back.
     */
    private final OnMembersPanelListener membersPanelListener = new OnMembersPanelListener() {
        @Override
        public void onPanelClosed() {
            LogUtil.logD("TeleConfRunningFragment", "onPanelClosed");
            if (VideoConfUtil.isFixSurfaceNavShadow()) {
                setMainViewsVisible(true);
            }
        }

        @Override
        public void onHandleInvite() {
            LogUtil.logD("TeleConfRunningFragment", "onHandleInvite");
            if (mPresenter != null) {
                // The member-adding page is opened first, and the main views are hidden only while
                // the panel is still open.
                mPresenter.gotoConfMemberAddingPage();
                if (VideoConfUtil.isFixSurfaceNavShadow() && isMembersPanelVisible()) {
                    setMainViewsVisible(false);
                }
            }
        }

        @Override
        public void onHandleCallAll() {
            LogUtil.logD("TeleConfRunningFragment", "onHandleCallAll");
            // Sends a separate recall for each member who can be recalled; if none can, a toast
            // says everyone has already been called.
            TeleVideoRunningPresenter presenter = mPresenter;
            boolean isCanRecallAll = false;
            if (presenter != null) {
                List<VideoConfSessionInfo> data = presenter.getMemberSessionInfoList();
                for (VideoConfSessionInfo user : data) {
                    if (user.isCanRecall()) {
                        mPresenter.handleConfAction(user, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
                        isCanRecallAll = true;
                    }
                }
                if (!isCanRecallAll) {
                    AndTools.showToast(getString(R.string.st_conference_has_call_all));
                }
            }
        }

        @Override
        public void onGotoUserInfo(@NonNull VideoConfSessionInfo sessionInfoObject) {
            LogUtil.logD("TeleConfRunningFragment", "onGotoUserInfo uid = " + sessionInfoObject.getUserId());
            if (getActivity() != null) {
                // Opens the member's profile with the voice/video friend-request source, then
                // hides the main views if the panel is open.
                int friendSource = FriendRequestObject.FriendRequestSource.VOICE_VIDEO.getValue();
                ContactInterface.getInterfaceImpl().navToUserProfile(getActivity(),
                        sessionInfoObject.getUserId(), friendSource, false, false);
                if (VideoConfUtil.isFixSurfaceNavShadow() && isMembersPanelVisible()) {
                    setMainViewsVisible(false);
                }
            }
        }

        @Override
        public void onHandleCall(@NonNull VideoConfSessionInfo sessionInfoObject) {
            LogUtil.logD("TeleConfRunningFragment", "onHandleCall uid = " + sessionInfoObject.getUserId()
                    + " UserState = " + sessionInfoObject.getUserState());
            if (mPresenter != null) {
                // Recalls this one member without a confirmation dialog.
                mPresenter.handleConfAction(sessionInfoObject, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
            }
        }

        @Override
        public void onUpdateMute(@NonNull VideoConfSessionInfo info) {
            LogUtil.logD("TeleConfRunningFragment", "onUpdateMute uid = " + info.getUserId()
                    + " mIsMicOpen = " + info.mIsMicOpen);
            if (mPresenter != null) {
                // mIsMicOpen is the member's state before the tap, so a closed mic means an
                // attempt to open it, which is refused for plain members without open-mic
                // permission.
                if (!mPresenter.isHost() && !mPresenter.isManager()
                        && !mPresenter.isEnableOpenMic() && !info.mIsMicOpen) {
                    AndTools.showToast(R.string.st_conference_open_mute_all_force);
                    return;
                }
                // The local user goes through toggleMic, which runs its own network and permission
                // checks; other members get ACTION_MUTE_MEM.
                if (info.mIsSelf) {
                    toggleMic();
                } else {
                    mPresenter.handleConfAction(info, VoipConfContract.ConfAction.ACTION_MUTE_MEM);
                }
            }
        }

        @Override
        public void onUpdateMuteAll(final boolean isMuteAll) {
            LogUtil.logD("TeleConfRunningFragment", "onUpdateMuteAll force = " + isMuteAll);
            if (mPresenter != null && membersPanel != null) {
                // The mute-all control is disabled while the request is pending and re-enabled on
                // both success and failure; only success syncs the button from the presenter.
                membersPanel.setTvMenuAllEnable(false);
                mPresenter.muteOpenAllConfMember(isMuteAll, new TeleCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        LogUtil.logD("TeleConfRunningFragment", "onUpdateMuteAll onSuccess");
                        if (membersPanel != null && mPresenter != null) {
                            membersPanel.setTvMenuAllEnable(true);
                            membersPanel.updateMuteAllBtn(mPresenter.isMuteAll());
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        LogUtil.logD("TeleConfRunningFragment", "onUpdateMuteAll "
                                + errorCode + "," + errorMsg);
                        if (membersPanel != null) {
                            membersPanel.setTvMenuAllEnable(true);
                        }
                    }
                });
            }
        }

        @Override
        public void onUpdateManager(@NonNull VideoConfSessionInfo member) {
            LogUtil.logD("TeleConfRunningFragment", "onUpdateManager uid = " + member.getUserId()
                    + " mIsManager = " + member.mIsManager);
            if (mPresenter != null) {
                // The presenter applies the member's mIsManager change.
                mPresenter.updateMemberManager(member);
            }
        }

        @Override
        public void onUpdateIntoMute(boolean force) {
            LogUtil.logD("TeleConfRunningFragment", "onUpdateIntoMute " + force);
            if (mPresenter != null) {
                mPresenter.updateIntoMute(force);
            }
        }

        @Override
        public void onUpdateSpecialInvite(boolean isCanInvite) {
            LogUtil.logD("TeleConfRunningFragment", "onUpdateSpecialInvite " + isCanInvite);
            if (mPresenter != null) {
                mPresenter.updateSpecialInvite(isCanInvite);
            }
        }

        @Override
        public void onOpenSettingAction() {
            LogUtil.logD("TeleConfRunningFragment", "pullConferenceInfo");
            // The panel is first filled from cached settings, then fresh conference info is pulled
            // for the settings view.
            if (membersPanel != null && mPresenter != null) {
                membersPanel.setSpecialInvite(mPresenter.isSpecialInvite());
                membersPanel.setIntoMute(mPresenter.isIntoMute());
                mPresenter.pullConferenceInfoBySetting();
            }
        }

        @Override
        public void onRemoveMember(@NonNull VideoConfSessionInfo member) {
            LogUtil.logD("TeleConfRunningFragment", "onRemoveMember uid = " + member.getUserId());
            if (mPresenter != null) {
                // Removal is sent as ACTION_KICK_MEM for the chosen member.
                mPresenter.handleConfAction(member, VoipConfContract.ConfAction.ACTION_KICK_MEM);
            }
        }
    };

    private void showHangupDialog() {
        // Nothing is shown without an activity, top panel, presenter or self session; the comment
        // keyboard is closed first.
        if (getActivity() == null || topPanel == null || mPresenter == null) {
            return;
        }
        LogUtil.logD("TeleConfRunningFragment", "showHangupDialog");
        if (commentComponent != null) {
            commentComponent.hideInputBoard();
        }

        final VideoConfSessionInfo sessionInfo = mPresenter.getMySessionInfo();
        if (sessionInfo == null) {
            LogUtil.logD("TeleConfRunningFragment", "showHangupDialog : mySessionInfo is null");
            return;
        }

        final Dialog dialog = new DDDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = View.inflate(getActivity(), R.layout.layout_conf_video_bottom_hangup_dialog, null);
        TextView hangupTipTv = contentView.findViewById(R.id.tv_hangup_tip);
        TextView leaveConf = contentView.findViewById(R.id.tv_leave_conf);
        TextView endConf = contentView.findViewById(R.id.tv_end_conf);
        View divider = contentView.findViewById(R.id.v_leave_conf);
        View divider2 = contentView.findViewById(R.id.v_end_conf);
        TextView cancel = contentView.findViewById(R.id.tv_hangup_cancel);

        // Three layouts: the host sees only end conference, a manager on the new UI sees both
        // leave and end, and everyone else sees only leave.
        if (sessionInfo.mIsHost) {
            hangupTipTv.setText(R.string.st_conference_end_conf_all_members_will_be_hangup);
            divider.setVisibility(View.GONE);
            leaveConf.setVisibility(View.GONE);
        } else if (sessionInfo.mIsManager && mPresenter.isUserNewUi()) {
            hangupTipTv.setText(R.string.st_conference_if_conf_need_continue_choose_leave_conf);
        } else {
            hangupTipTv.setText(R.string.st_conference_sure_leave_conf);
            divider2.setVisibility(View.GONE);
            endConf.setVisibility(View.GONE);
        }

        leaveConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // Leaving dismisses the dialog, tells the presenter to leave with the
                    // arguments false and 2, and exits without the ending toast.
                    dialog.dismiss();
                    mPresenter.leaveConf(false, 2);
                    exitPage(false);
                }
            }
        });
        endConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The host ends at once; a non-host can only reach this button as a new-UI
                // manager, and gets a second confirmation first.
                if (sessionInfo.mIsHost) {
                    endConf();
                } else {
                    showTerminateDialog();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // If the dialog has no window or attributes, it returns without showing the dialog.
        if (window == null) {
            return;
        }
        // A transparent background, zero decor padding, full width, wrap height and bottom gravity
        // make the content a bottom sheet with the bottom-dialog animation.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (window.getDecorView() != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        if (windowLayoutParams == null) {
            return;
        }
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
        window.setAttributes(windowLayoutParams);
        dialog.show();
    }

    private void showMembersPanel() {
        if (membersPanel == null) {
            return;
        }
        LogUtil.logD("TeleConfRunningFragment", "showMembersPanel");
        // Requests a fresh member pull, applies feature switches when the presenter has them,
        // opens the panel and fills it from current presenter state.
        mPresenter.pullConferenceMembers();
        TeleConfSwitchManager.FuncGrayInfo grayInfo = mPresenter.getFuncGrayInfo();
        if (grayInfo != null) {
            membersPanel.setGraySwitch(grayInfo.inviteModeSwitch, grayInfo.forceMuteSwitch, grayInfo.joinMuteSwitch);
        }
        membersPanel.handleMembersPanel(true);
        membersPanel.updateMuteAllBtn(mPresenter.isMuteAll());
        membersPanel.setSpecialInvite(mPresenter.isSpecialInvite());
        membersPanel.setIntoMute(mPresenter.isIntoMute());
        membersPanel.setMemberInfoList(mPresenter.getAllSessionInfoList());
    }

    private void showControlGuide() {
        LogUtil.logD("TeleConfRunningFragment", "showControlGuide ");
        List<VideoConfSessionInfo> data = mPresenter.getAllSessionInfoList();
        // The swipe guide appears only when there are more than four tiles and the first-entry
        // flag allows it; tapping it removes it.
        boolean isNeedShow = data != null && data.size() > 4;
        if (isNeedShow && TeleConfUserGuideCenter.isFirstEnterVideoSwipeWarning()) {
            //用户引导view
            final ConfVideoAnimView guideView = new ConfVideoAnimView(getActivity());
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(guideView);
                    LogUtil.logD("TeleConfRunningFragment", "hide guide view");
                }
            });

            // Inserting right after commentLayout draws the guide just above it, for example index
            // 3 gives 4; if commentLayout is not a child, indexOfChild returns -1 and the guide
            // goes to index 0.
            int index = rootLayout.indexOfChild(commentLayout) + 1;

            rootLayout.addView(guideView, index);
            LogUtil.logD("TeleConfRunningFragment", "add guide view " + index);
        }
    }

    private void showConfInfoDialog() {
        // Shows title, creator and conference code in a bottom sheet; the code row is hidden when
        // the code is empty.
        if (getActivity() == null || topPanel == null || mPresenter == null) {
            return;
        }
        LogUtil.logD("TeleConfRunningFragment", "showBottomDialog");
        if (commentComponent != null) {
            commentComponent.hideInputBoard();
        }
        final Dialog dialog = new DDDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = View.inflate(getActivity(), R.layout.layout_conf_video_bottom_title_dialog, null);
        TextView confTitle = contentView.findViewById(R.id.tv_conf_title);
        TextView creatorName = contentView.findViewById(R.id.tv_creator_name);
        TextView confCode = contentView.findViewById(R.id.tv_code_num);
        TextView confLabel = contentView.findViewById(R.id.tv_code_label);
        TextView conCopy = contentView.findViewById(R.id.tv_code_copy);

        confTitle.setTypeface(TypeFaceUtil.createFZTEYS(confTitle.getContext()));
        confTitle.setText(mPresenter.getTitle());
        creatorName.setText(mPresenter.getCreatorNick());
        if (TextUtils.isEmpty(mPresenter.getConfCode())) {
            confLabel.setVisibility(View.GONE);
            confCode.setVisibility(View.GONE);
            conCopy.setVisibility(View.GONE);
        } else {
            confLabel.setVisibility(View.VISIBLE);
            confCode.setVisibility(View.VISIBLE);
            conCopy.setVisibility(View.VISIBLE);
            //格式化会议号，增加空格
            StringBuilder formatId = new StringBuilder(mPresenter.getConfCode());

            // Spaces are inserted at 4 and then at 9, so "123456789012" becomes "1234 56789012"
            // and then "1234 5678 9012"; a code of five or fewer characters is left unchanged.
            if (formatId.length() > 5) {
                formatId.insert(4, ' ');
            }
            if (formatId.length() > 10) {
                formatId.insert(9, ' ');
            }
            confCode.setText(formatId.toString());
            conCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the presenter's session text, not the displayed code; the toast and
                    // dismiss happen only if the copy succeeds.
                    if (CopyUtil.copyStr(v.getContext(), mPresenter.getCopySessionInfo())) {
                        AndTools.showToast(ResHelper.getString(R.string.st_conference_already_copy));
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (window.getDecorView() != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        if (windowLayoutParams == null) {
            return;
        }
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
        window.setAttributes(windowLayoutParams);
        // The title arrow points up while the sheet is shown, and the dismiss listener turns it
        // back down.
        topPanel.setArrowUp(true);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (topPanel != null) {
                    topPanel.setArrowUp(false);
                }
            }
        });

    }

    @Override
    public void onGetRemoteInfo(SurfaceView view) {
    }

    /**
     * With more than four tiles, the visible range from start to end position goes to the
     * presenter for resubscription; shorter lists need no handling.
     */
    private final CustomHorizontalRecyclerView.OnScrollChangeListener scrollChangeListener = new CustomHorizontalRecyclerView.OnScrollChangeListener() {

        @Override
        public void onScrollComplete(RecyclerView recyclerView, int startPosition, int endPosition) {
            LogUtil.logD("TeleConfRunningFragment", "onScrollComplete startPosition = " + startPosition + ",endPosition = " + endPosition);
            List<VideoConfSessionInfo> data = mPresenter.getAllSessionInfoList();
            if (data != null && !data.isEmpty() && data.size() > 4) {
                mPresenter.handleSubscribeByPos(startPosition, endPosition);
                return;
            }
            LogUtil.logD("TeleConfRunningFragment", "scroll not need handle");
        }
    };
}

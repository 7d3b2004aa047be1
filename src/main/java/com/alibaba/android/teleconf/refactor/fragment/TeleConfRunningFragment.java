/*
 * Drives the running screen of a video conference: a main video container with a cover overlay, a
 * horizontal strip of member sub-windows, a top panel, a bottom control bar, a comment area and a
 * members panel. Taps in these views become calls on the inherited mPresenter, and the presenter
 * reports back through the overridden view methods, which redraw the affected parts. The session
 * list held by the presenter is shared state: the strip adapter, the members panel and the main
 * window all read it, and each session's mPos is its adapter position. onCreate must build
 * commentComponent before onViewCreated adds its view, wires every listener and only then calls
 * initVideoConf.
 */
package com.alibaba.android.teleconf.refactor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleConfUserGuideCenter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfCommentComponent;
import com.alibaba.android.teleconf.refactor.adapter.TeleVideoUserAdapter;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.refactor.view.OnMembersPanelListener;
import com.alibaba.android.teleconf.refactor.view.VideoConfMembersV1Panel;
import com.alibaba.android.teleconf.refactor.view.VideoConfMembersV2Panel;
import com.alibaba.android.teleconf.refactor.view.VideoConfMembersWrapper;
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
 * Implements the comment callback so that commentComponent can call back into this fragment; the
 * link is made with setCommentCallBack(this) in onViewCreated.
 */
public class TeleConfRunningFragment extends AbstractTeleRunningFragment implements
        VideoConfCommentComponent.CommentCallBack {

    private static final String TAG = "TeleConfRunningFragment";

    /**
     * Shows the main window's nickname, timer, member count, mic state and speaker route, and
     * holds the camera-switch, speaker, minimize and title buttons.
     */
    private TeleConfTopPanelView topPanel;
    /**
     * Strip of member sub-windows, sized in onViewCreated to show 4 square items across the screen
     * width.
     */
    private CustomHorizontalRecyclerView subWindowsList;
    private TeleConfVideoCallControlLayout callControlLayout;
    /**
     * Adapter for the sub-window strip; positions match each session's mPos, which is why
     * notifyItemChanged(sessionInfo.mPos) redraws one member.
     */
    private TeleVideoUserAdapter userAdapter;

    private ViewGroup rootLayout;
    private ViewGroup bottomControlLayout;
    /**
     * Its child at index 0 is the SurfaceView shown as the main video; updateMainWindowView
     * compares that child with the session's surface to decide whether to swap it.
     */
    private FrameLayout mainContainer;

    /**
     * Overlay drawn over the main video when no live picture should show; updateMainCover decides
     * its visibility and text, and on API 31+ it also covers the surface while it is resized.
     */
    private RelativeLayout mainCoverLayout;
    private AvatarImageView mainAvatar;
    private TextView mainCoverText;

    // 评论模块
    private VideoConfCommentComponent commentComponent;
    /**
     * Hosts the comment view. Its view tree observer drives layoutListener, and its index in
     * rootLayout sets where the swipe guide is inserted.
     */
    private FrameLayout commentLayout;
    /**
     * Wraps the V1 and V2 member panels behind one API; showMembersPanel picks the variant through
     * setUseNewUi before opening.
     */
    private VideoConfMembersWrapper membersWrapper;

    /**
     * On every global layout of commentLayout, hands the previously stored input panel height to
     * commentComponent and keeps the value it returns, so each call can compare the new height
     * with the previous one. The stored height starts at 0.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private int inputPanelHeight;

        @Override
        public void onGlobalLayout() {
            if (commentComponent != null) {
                inputPanelHeight = commentComponent.inputPanelHeightStatusChange(inputPanelHeight);
            }
        }
    };

    /**
     * Factory; a null bundle leaves the fragment without arguments instead of setting an empty
     * set.
     */
    public static TeleConfRunningFragment getInstance(Bundle bundle) {
        TeleConfRunningFragment fragment = new TeleConfRunningFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Handles taps on the sub-window strip, where vId is the tapped position. For example, with
     * the main window at position 0 and a tap on position 2: subscriptions for 0 and 2 are
     * swapped, position 2 becomes main, the main view is redrawn, and only items 0 and 2 are
     * notified.
     */
    @SuppressLint("NotifyDataSetChanged")
    private final BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int vId) {
            LogUtil.logD(TAG, "onItemClick " + vId);
            VideoConfSessionInfo currentSessionInfo = mPresenter.getSessionInfoByPos(vId);
            //点击召回
            if (currentSessionInfo != null && currentSessionInfo.isCanRecall()) {
                showRecallConfirmDialog(currentSessionInfo);
                return;
            }
            VideoConfSessionInfo sessionInfo = mPresenter.getMainWindowSessionInfo();
            if (sessionInfo == null) {
                return;
            }
            // Read before the switch, because after setMainWindowByPos the presenter reports the
            // new main window.
            int mainWindowId = sessionInfo.mPos;
            //如果点击的是同一个窗口不做处理
            if (mainWindowId == vId) {
                return;
            }
            //切换原主窗口与点击窗口的订阅
            mPresenter.switchSubscribeMainSubPos(mainWindowId, vId);
            mPresenter.setMainWindowByPos(vId);
            //此时，需要更新主界面和子窗口
            VideoConfSessionInfo mainWindowSessionInfo = mPresenter.getMainWindowSessionInfo();
            updateMainWindowView(mainWindowSessionInfo);
            // A main position of -1 means there was no old item to redraw, so the whole strip is
            // refreshed.
            if (mainWindowId != -1) {
                LogUtil.logD(TAG, "notify pos " + mainWindowId + "," + vId);
                userAdapter.notifyItemChanged(mainWindowId);
                userAdapter.notifyItemChanged(vId);
            } else {
                userAdapter.notifyDataSetChanged();
                LogUtil.logD(TAG, "notify all");
            }
        }

        @Override
        public void onItemClick(View view, int vId, VoipConfContract.ConfAction action) {
            LogUtil.logD(TAG, "onItemClick " + vId + "," + action);
        }
    };

    /**
     * After a scroll of the strip, asks the presenter to subscribe to the visible range, but only
     * when there are more than 4 sessions, matching the 4 items per screen passed to
     * setViewSizeInfo. Example: with 6 sessions and a scroll ending at start 2, end 5,
     * handleSubscribeByPos(2, 5) is called; with 4 sessions nothing happens.
     */
    private final CustomHorizontalRecyclerView.OnScrollChangeListener scrollListener = new
            CustomHorizontalRecyclerView.OnScrollChangeListener() {
                @Override
                public void onScrollComplete(RecyclerView recyclerView, int start, int end) {
                    LogUtil.logD(TAG, "onScrollComplete startPosition = " + start + ",endPosition = " + end);
                    List<VideoConfSessionInfo> infoList = mPresenter.getAllSessionInfoList();
                    if (infoList != null && !infoList.isEmpty() && infoList.size() > 4) {
                        mPresenter.handleSubscribeByPos(start, end);
                    } else {
                        LogUtil.logD(TAG, "scroll not need handle");
                    }
                }
            };

    /**
     * Toggles the bottom control bar and top panel. It does nothing while the comment input panel
     * is visible.
     */
    private void toggleBottomControls() {
        if (commentComponent != null && commentComponent.isInputPanelVisible()) {
            return;
        }
        // Hiding the bar raises the strip's bottom margin to 15dp and showing it sets 2dp; the
        // comment component is told whether the bar is now shown.
        if (bottomControlLayout.getVisibility() == View.VISIBLE) {
            bottomControlLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subWindowsList.getLayoutParams();
            layoutParams.bottomMargin = AndTools.dp2px(getContext(), 15);
            if (commentComponent != null) {
                commentComponent.showCommentBottomSpaceStatus(true, false);
            }
        } else {
            bottomControlLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subWindowsList.getLayoutParams();
            layoutParams.bottomMargin = AndTools.dp2px(getContext(), 2);
            if (commentComponent != null) {
                commentComponent.showCommentBottomSpaceStatus(true, true);
            }
        }
        // The top panel flips from its own current visibility, not from the bottom bar's new
        // state.
        topPanel.setVisibility(topPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Attached to mainContainer, so a tap on the main video hides or shows the surrounding
     * controls.
     */
    private final View.OnClickListener onFullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleBottomControls();
        }
    };

    /**
     * Throttled so that repeated fast taps on the title do not stack several dialogs.
     */
    private final View.OnClickListener onTitleClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            showTitleDialog();
        }
    };

    /**
     * 结束会议
     */
    private void endConference() {
        // Returns silently apart from a log when the presenter is gone, so callers in dialog
        // handlers need no check of their own.
        if (mPresenter == null) {
            LogUtil.logD(TAG, "endConf mPresenter is null");
            return;
        }
        LogUtil.logD(TAG, "endConf");
        mPresenter.endConf();
    }

    private boolean isMembersPanelVisible() {
        // False when the wrapper has not been built yet, so callers before onViewCreated treat the
        // panel as closed.
        return membersWrapper != null && membersWrapper.isVisibility();
    }

    /**
     * 切换mainContainer和subWindowsList显隐
     */
    private void setVideoAreaVisible(boolean visible) {
        // Both views are null-checked because this can be reached from panel callbacks and
        // refreshAllView; it is used only when VideoConfUtil.isFixSurfaceNavShadow() is on.
        if (mainContainer != null) {
            mainContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (subWindowsList != null) {
            subWindowsList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens a bottom-sheet dialog with the conference title, creator and code. The keyboard is
     * hidden first, and the top panel arrow points up while the dialog is shown and is reset by
     * the dismiss listener.
     */
    private void showTitleDialog() {
        if (getActivity() == null || topPanel == null || mPresenter == null) {
            return;
        }

        LogUtil.logD(TAG, "showBottomDialog");

        // 隐藏键盘
        if (commentComponent != null) {
            commentComponent.hideInputBoard();
        }

        final Dialog dialog = new DDDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = View.inflate(getActivity(), R.layout.layout_conf_video_bottom_title_dialog, null);
        TextView tvConfTitle = (TextView) contentView.findViewById(R.id.tv_conf_title);
        TextView tvCreatorName = (TextView) contentView.findViewById(R.id.tv_creator_name);
        TextView tvCodeNum = (TextView) contentView.findViewById(R.id.tv_code_num);
        TextView tvCodeLabel = (TextView) contentView.findViewById(R.id.tv_code_label);
        TextView tvCopyCode = (TextView) contentView.findViewById(R.id.tv_code_copy);

        // 修饰字体
        tvConfTitle.setTypeface(TypeFaceUtil.createFZTEYS(tvConfTitle.getContext()));

        tvConfTitle.setText(mPresenter.getTitle()); // 会议主题
        tvCreatorName.setText(mPresenter.getCreatorNick()); // 创建人
        // With no conference code, the code label, the number and the copy button are all hidden.
        if (TextUtils.isEmpty(mPresenter.getConfCode())) { // 会议code
            tvCodeNum.setVisibility(View.GONE);
            tvCodeLabel.setVisibility(View.GONE);
            tvCopyCode.setVisibility(View.GONE);
        } else {
            StringBuilder codeBuilder = new StringBuilder(mPresenter.getConfCode());
            tvCodeLabel.setVisibility(View.VISIBLE);
            tvCodeNum.setVisibility(View.VISIBLE);
            tvCopyCode.setVisibility(View.VISIBLE);
            // Groups the code with spaces. The second check runs on the already-lengthened text.
            // Example: "123456789012" becomes "1234 56789012" (13 chars), then "1234 5678 9012". A
            // 9-digit "123456789" becomes "1234 56789" (10 chars) and gets no second space; a
            // 5-digit code gets none.
            if (codeBuilder.length() > 5) {
                codeBuilder.insert(4, ' ');
            }
            if (codeBuilder.length() > 10) {
                codeBuilder.insert(9, ' ');
            }
            tvCodeNum.setText(codeBuilder.toString());
            tvCopyCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the presenter's full session text, not just the code; the toast and
                    // dismiss happen only when copyStr reports success.
                    if (CopyUtil.copyStr(view.getContext(), mPresenter.getCopySessionInfo())) {
                        AndTools.showToast(ResHelper.getString(R.string.st_conference_already_copy));
                        dialog.dismiss();
                    }
                }
            });
        }

        // 设置样式
        dialog.setContentView(contentView);
        // If the dialog has no window or attributes, the method returns before show() and before
        // the arrow is flipped, so no dialog appears.
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The transparent background and zero decor padding, with MATCH_PARENT width and bottom
        // gravity, make the content span the screen bottom edge to edge.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (window.getDecorView() != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        final WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
        window.setAttributes(lp);

        // Set just before show; the dismiss listener registered below turns it back down.
        topPanel.setArrowUp(true);

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (topPanel != null) {
                    topPanel.setArrowUp(false);
                }
            }
        });
    }

    /**
     * 说点什么
     **/
    private void openCommentPanel() {
        // Does nothing when the comment component was never created.
        if (commentComponent == null) {
            return;
        }
        LogUtil.logD(TAG, "showComment");
        VideoConfSeerUtil.trackClick(null, "conference_barrage_open_btn");
        commentComponent.showComment();
    }

    /**
     * Adds a one-tap-to-close swipe guide when there are more than 4 sessions and
     * TeleConfUserGuideCenter.isFirstEnterVideoSwipeWarning() returns true.
     */
    private void showSwipeGuide() {
        LogUtil.logD(TAG, "showControlGuide ");
        List<VideoConfSessionInfo> infoList = mPresenter.getAllSessionInfoList();
        boolean showSwipeLeftGuide = infoList != null && infoList.size() > 4;
        if (showSwipeLeftGuide && TeleConfUserGuideCenter.isFirstEnterVideoSwipeWarning()) {
            final ConfVideoAnimView guideView = new ConfVideoAnimView(getActivity());
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(guideView);
                    LogUtil.logD(TAG, "hide guide view");
                }
            });
            // Inserts the guide right after commentLayout so it draws above it. Example:
            // commentLayout at index 3 gives index 4; if commentLayout is not a direct child,
            // indexOfChild returns -1 and the guide goes to index 0.
            int addIndex = rootLayout.indexOfChild(commentLayout) + 1;
            rootLayout.addView(guideView, addIndex);
            LogUtil.logD(TAG, "add guide view " + addIndex);
        }
    }

    /**
     * Builds the hang-up sheet, whose options depend on the user's role; nothing is shown when the
     * own session is unknown.
     */
    private void showHangupDialog() {
        if (getActivity() == null || topPanel == null || mPresenter == null) {
            return;
        }

        LogUtil.logD(TAG, "showHangupDialog");

        if (commentComponent != null) {
            commentComponent.hideInputBoard();
        }

        final VideoConfSessionInfo mySessionInfo = mPresenter.getMySessionInfo();
        if (mySessionInfo == null) {
            LogUtil.logD(TAG, "showHangupDialog : mySessionInfo is null");
            return;
        }

        final Dialog dialog = new DDDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = View.inflate(getActivity(), R.layout.layout_conf_video_bottom_hangup_dialog, null);
        TextView tvHangupTip = (TextView) contentView.findViewById(R.id.tv_hangup_tip);
        TextView tvLeaveConf = (TextView) contentView.findViewById(R.id.tv_leave_conf);
        TextView tvEndConf = (TextView) contentView.findViewById(R.id.tv_end_conf);
        View lineLeaveConf = contentView.findViewById(R.id.v_leave_conf);
        View lineEndConf = contentView.findViewById(R.id.v_end_conf);
        TextView tvCancelHangUp = (TextView) contentView.findViewById(R.id.tv_hangup_cancel);

        // Host: the tip warns that all members will be hung up and the leave option is hidden,
        // leaving end and cancel. A manager on the new UI gets both leave and end; every other
        // member gets only leave.
        if (mySessionInfo.mIsHost) {
            tvHangupTip.setText(R.string.st_conference_end_conf_all_members_will_be_hangup);
            lineLeaveConf.setVisibility(View.GONE);
            tvLeaveConf.setVisibility(View.GONE);
        } else {
            if (mySessionInfo.mIsManager && mPresenter.isUserNewUi()) {
                tvHangupTip.setText(R.string.st_conference_if_conf_need_continue_choose_leave_conf);
            } else {
                tvHangupTip.setText(R.string.st_conference_sure_leave_conf);
                lineEndConf.setVisibility(View.GONE);
                tvEndConf.setVisibility(View.GONE);
            }
        }

        // Leaving dismisses the sheet, calls leaveConf(false, 2) and finishes the page with no
        // toast.
        tvLeaveConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    dialog.dismiss();
                    mPresenter.leaveConf(false, 2);
                    exitPage(false);
                }
            }
        });

        // The host ends the conference at once; a non-host who can see this button, a manager,
        // must confirm first in showTerminateDialog.
        tvEndConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mySessionInfo.mIsHost) {
                    endConference();
                } else {
                    showTerminateDialog();
                }
            }
        });

        tvCancelHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);

        // Same bottom-sheet window setup as the title dialog; a missing window or attributes
        // returns before show().
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (window.getDecorView() != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
        window.setAttributes(lp);

        dialog.show();
    }

    /**
     * Opens the members panel. A fresh member pull is started without waiting for its result, then
     * the feature switches are applied before handleMembersPanel(true) so the panel opens in the
     * right variant, and only then the mute-all, invite and mute-on-join flags and the presenter's
     * current session list are pushed.
     */
    private void showMembersPanel() {
        if (membersWrapper == null) {
            return;
        }
        LogUtil.logD(TAG, "showMembersPanel");
        // 显示参会人员时需要获取最新参会成员信息
        mPresenter.pullConferenceMembers();
        // 设置会议配置
        TeleConfSwitchManager.FuncGrayInfo funcGrayInfo = mPresenter.getFuncGrayInfo();
        if (funcGrayInfo != null) {
            membersWrapper.setUseNewUi(funcGrayInfo.newUISwitch);
            membersWrapper.setGraySwitch(funcGrayInfo.inviteModeSwitch, funcGrayInfo.forceMuteSwitch, funcGrayInfo.joinMuteSwitch);
        }
        membersWrapper.handleMembersPanel(true);
        membersWrapper.updateMuteAllBtn(mPresenter.isMuteAll());
        membersWrapper.setSpecialInvite(mPresenter.isSpecialInvite());
        membersWrapper.setIntoMute(mPresenter.isIntoMute());
        membersWrapper.setMemberInfoList(mPresenter.getAllSessionInfoList());
    }

    /**
     * Turns each members-panel action into a presenter call; every handler that uses the presenter
     * checks it for null first.
     */
    private final OnMembersPanelListener membersPanelListener = new OnMembersPanelListener() {
        @Override
        public void onGotoUserInfo(@NonNull VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onGotoUserInfo uid = " + sessionInfo.getUserId());
            if (getActivity() != null) {
                ContactInterface.getInterfaceImpl().
                        navToUserProfile(getActivity(), sessionInfo.getUserId(),
                                FriendRequestObject.FriendRequestSource.VOICE_VIDEO.getValue(), false, false);
                // 跳转前先隐藏视频区域
                if (VideoConfUtil.isFixSurfaceNavShadow() && isMembersPanelVisible()) {
                    setVideoAreaVisible(false);
                }
            }
        }

        @Override
        public void onPanelClosed() {
            LogUtil.logD(TAG, "onPanelClosed");
            // 人员侧边面板关闭后，恢复mainContainer
            if (VideoConfUtil.isFixSurfaceNavShadow()) {
                setVideoAreaVisible(true);
            }
        }

        @Override
        public void onHandleCallAll() {
            LogUtil.logD(TAG, "onHandleCallAll");
            if (mPresenter == null) {
                return;
            }
            boolean callAll = false;
            // 召回所有可以召回的人
            List<VideoConfSessionInfo> memberList = mPresenter.getMemberSessionInfoList();
            for (VideoConfSessionInfo sessionInfo : memberList) {
                if (sessionInfo.isCanRecall()) {
                    mPresenter.handleConfAction(sessionInfo, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
                    callAll = true;
                }
            }
            if (!callAll) {
                AndTools.showToast(getString(R.string.st_conference_has_call_all));
            }
        }

        @Override
        public void onHandleCall(@NonNull VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onHandleCall uid = " + sessionInfo.getUserId() + " UserState = " + sessionInfo.getUserState());
            if (mPresenter != null) {
                mPresenter.handleConfAction(sessionInfo, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
            }
        }

        @Override
        public void onOpenSettingAction() {
            LogUtil.logD(TAG, "pullConferenceInfo");
            if (membersWrapper != null && mPresenter != null) {
                // 获取可能变化的会议配置
                membersWrapper.setSpecialInvite(mPresenter.isSpecialInvite());
                membersWrapper.setIntoMute(mPresenter.isIntoMute());
                // 拉取最新的会议配置信息
                mPresenter.pullConferenceInfoBySetting();
            }
        }

        @Override
        public void onRemoveMember(@NonNull VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onRemoveMember uid = " + sessionInfo.getUserId());
            if (mPresenter != null) {
                mPresenter.handleConfAction(sessionInfo, VoipConfContract.ConfAction.ACTION_KICK_MEM);
            }
        }

        @Override
        public void onUpdateManager(@NonNull VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onUpdateManager uid = " + sessionInfo.getUserId() + " mIsManager = " + sessionInfo.mIsManager);
            if (mPresenter != null) {
                mPresenter.updateMemberManager(sessionInfo);
            }
        }

        @Override
        public void onUpdateMute(@NonNull VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onUpdateMute uid = " + sessionInfo.getUserId() + " mIsMicOpen = " + sessionInfo.mIsMicOpen);
            if (mPresenter != null) {
                if (!mPresenter.isHost() && !mPresenter.isManager() && !mPresenter.isEnableOpenMic() && !sessionInfo.mIsMicOpen) {
                    AndTools.showToast(R.string.st_conference_open_mute_all_force);
                    return;
                }
                if (sessionInfo.mIsSelf) {
                    toggleMic();
                } else {
                    mPresenter.handleConfAction(sessionInfo, VoipConfContract.ConfAction.ACTION_MUTE_MEM);
                }
            }
        }

        @Override
        public void onUpdateMuteAll(boolean isForce) {
            LogUtil.logD(TAG, "onUpdateMuteAll force = " + isForce);
            if (mPresenter != null && membersWrapper != null) {
                membersWrapper.setTvMenuAllEnable(false);
                mPresenter.muteOpenAllConfMember(isForce, new TeleCallback<Object>() {

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        LogUtil.logD(TAG, "onUpdateMuteAll " + errorCode + "," + errorMsg);
                        if (membersWrapper != null) {
                            membersWrapper.setTvMenuAllEnable(true);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        LogUtil.logD(TAG, "onUpdateMuteAll onSuccess");
                        if (membersWrapper != null && mPresenter != null) {
                            membersWrapper.setTvMenuAllEnable(true);
                            membersWrapper.updateMuteAllBtn(mPresenter.isMuteAll());
                        }
                    }
                });
            }
        }

        @Override
        public void onUpdateIntoMute(boolean isEnable) {
            LogUtil.logD(TAG, "onUpdateIntoMute " + isEnable);
            if (mPresenter != null) {
                mPresenter.updateIntoMute(isEnable);
            }
        }

        @Override
        public void onUpdateSpecialInvite(boolean isEnable) {
            LogUtil.logD(TAG, "onUpdateSpecialInvite " + isEnable);
            if (mPresenter != null) {
                mPresenter.updateSpecialInvite(isEnable);
            }
        }

        @Override
        public void onHandleInvite() {
            LogUtil.logD(TAG, "onHandleInvite");
            if (mPresenter != null) {
                mPresenter.gotoConfMemberAddingPage();
                // 跳转前先隐藏视频区域
                if (VideoConfUtil.isFixSurfaceNavShadow() && isMembersPanelVisible()) {
                    setVideoAreaVisible(false);
                }
            }
        }
    };

    /**
     * Asks before recalling a member from the strip; the title shows the member's name and only
     * the positive button sends ACTION_RECALL_MEM. requireActivity throws if the fragment is no
     * longer attached.
     */
    private void showRecallConfirmDialog(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "showRecallConfirmDialog " + sessionInfo);
        if (sessionInfo == null) {
            LogUtil.logE(TAG, "showRecallConfirmDialog sessionInfo is null");
            return;
        }
        String userName = SessionUtil.getUserName(sessionInfo);
        String title = ResHelper.getString(R.string.and_conf_video_conference_recall_mem_tip, userName);
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(requireActivity());
        builder.setTitle(title)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logD(TAG, "showRecallConfirmDialog dismiss");
                    }
                })
                .setPositiveButton(R.string.dt_conf_callselect_btn_make_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPresenter != null) {
                            mPresenter.handleConfAction(sessionInfo, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
                        }
                        LogUtil.logD(TAG, "showRecallConfirmDialog sure");
                    }
                });
        builder.show();
    }

    /**
     * Second confirmation for a manager ending the conference; it returns early when the fragment
     * is detached so that requireActivity cannot throw, and only the positive button ends the
     * conference.
     */
    private void showTerminateDialog() {
        LogUtil.logD(TAG, "showTerminateDialog");
        if (!AndTools.isFragmentAttached(this)) {
            return;
        }

        StCenterTipDialog.Builder builder = StCenterTipDialog.from(requireActivity());
        builder.setTitle(R.string.dt_conference_video_terminate_tip)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endConference();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Camera switching is throttled to one tap per 1000 ms.
     */
    private final View.OnClickListener onSwitchCameraClickListener = new SelfThrottleClickListener(1000L) {
        @Override
        public void onSafeClick(View v) {
            switchCameraClick();
        }
    };

    /**
     * Hides the keyboard and records the click before asking the presenter to switch between
     * cameras.
     */
    private void switchCameraClick() {
        if (mPresenter == null) {
            return;
        }
        if (commentComponent != null) {
            commentComponent.hideInputBoard();
        }
        LogUtil.logD(TAG, "switchCamera");
        VideoConfSeerUtil.trackClick("top_bar", "conference_camera_setup_btn");
        mPresenter.switchCamera();
    }

    /**
     * Flips the audio route between speaker and earpiece. A connected Bluetooth headset or a
     * plugged wired headset blocks the switch, each with its own toast, and Bluetooth is checked
     * first. The tracked event names the target route: when the speaker is on, the click is
     * recorded as switching to the ear.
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
        boolean isSpeakerOn = mPresenter.isSpeakerOn();
        if (isSpeakerOn) {
            VideoConfSeerUtil.trackClick("top_bar", "conference_switchto_ear_btn");
        } else {
            VideoConfSeerUtil.trackClick("top_bar", "conference_switchto_speaker_btn");
        }
        LogUtil.logD(TAG, "switchSpeaker: " + (isSpeakerOn ? "off" : "on"));
        mPresenter.enableSpeaker(!isSpeakerOn);
    }

    private final ThrottleClickListener onSpeakerClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            switchSpeaker();
        }
    };

    /**
     * Hides the main container before minimizing, so the main video area is not visible while the
     * window shrinks.
     */
    private final View.OnClickListener onMiniClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mainContainer.setVisibility(View.GONE);
            minimizeVideoWindow();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tele_conf_running;
    }

    /**
     * The color argument is a resource id resolved through ResHelper; initConfStatus, for example,
     * passes alpha 0.5 with the status-layer color.
     */
    @Override
    public void avatarStatusChange(float alpha, int color) {
        LogUtil.logD(TAG, "avatarStatusChange: alpha = " + alpha + "  color = " + color);
        if (mainAvatar != null) {
            mainAvatar.setAlpha(alpha);
        }
        if (mainCoverText != null) {
            mainCoverText.setTextColor(ResHelper.getColor(color));
        }
    }

    @Override
    public void exitPage(boolean showToast) {
        LogUtil.logD(TAG, "exitPage " + showToast);
        if (showToast) {
            TeleConfGlobalDialogActivity.showWarningDialog(
                    getActivity(),
                    ResHelper.getString(R.string.st_conference_define),
                    ResHelper.getString(R.string.st_conference_conf_ending));
        }
        finish();
    }

    @Override
    public void fullScreenClick() {
        toggleBottomControls();
    }

    /**
     * Syncs the control icons with the presenter's camera and mic state. The UI setters take the
     * negated flag, so a closed camera gives updateCameraUI(true); then it redraws the own item
     * and dims the avatar to half opacity.
     */
    @Override
    public void initConfStatus() {
        LogUtil.logD(TAG, "initConfStatus");
        if (mPresenter == null || callControlLayout == null || topPanel == null) {
            return;
        }
        callControlLayout.updateCameraUI(!mPresenter.isCameraEnabled());
        callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
        topPanel.setCameraSwitchVisible(mPresenter.isCameraEnabled());
        refreshItemView(mPresenter.getMySessionInfo());
        avatarStatusChange(.5f, R.color.conf_main_surface_view_status_layer);
    }

    @Override
    public void onAudioOutModeChanged(boolean isHandFree, boolean isHeadSetPlugin, boolean isBluetoothHeadsetConnected) {
        LogUtil.logD(TAG, "onAudioOutModeChanged isHandFree = " + isHandFree + " isHeadSetPlugin = " + isHeadSetPlugin + " " +
                "isBluetoothHeadsetConnected = " + isBluetoothHeadsetConnected);
        BluetoothConnectUtil.checkPermission(this);
        topPanel.updateSpeakerStatus(isHandFree, isHeadSetPlugin, isBluetoothHeadsetConnected);
    }

    /**
     * True only while the comment input panel is showing; this method itself does not close the
     * panel.
     */
    public boolean onBackPressed() {
        return commentComponent != null && commentComponent.isInputPanelVisible();
    }

    @Override
    public void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "onConfActionSuccess  action " + action);
        if (sessionInfo == null) {
            LogUtil.logE(TAG, "onConfActionSuccess: videoConfSessionInfo is null");
            return;
        }
        switch (action) {
            case ACTION_UNMUTE_ALL:
            case ACTION_MUTE_ALL:
                callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
                refreshAllView(false);
                break;
            case ACTION_MUTE_MEM:
            case ACTION_UNMUTE_MEM:
                // Only a change to the user's own mic updates the bottom mic icon.
                if (sessionInfo.mIsSelf) {
                    callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
                }
                refreshItemView(sessionInfo);
                break;
            case ACTION_OPEN_CAM:
            case ACTION_CLOSE_CAM:
                refreshItemView(sessionInfo);
                // Set after refreshItemView, so that redraw still sees the previous active status.
                sessionInfo.mUserActiveStatus = 1;
                break;
            case ACTION_KICK_MEM:
                // A successful kick is handled as this user having been removed: the reason is
                // shown, the user leaves and the page closes with no toast.
                String reason = ResHelper.getString(R.string.st_conference_been_remove_tip);
                CheckCertifyUtil.showCheckMemberLeaveReason(mPresenter.getConfId(), mPresenter.getMyConfUserId(), reason);
                mPresenter.leaveConf();
                exitPage(false);
                break;
            default:
                // Any other action redraws the own mic icon if needed, the item and the
                // joined/total count.
                if (sessionInfo.mIsSelf) {
                    callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
                }
                refreshItemView(sessionInfo);
                showMemberNumInfo();
                break;
        }
    }

    @Override
    public void onConfInitSuccess(String confId, boolean isNewConf) {
        if (topPanel != null && mPresenter != null) {
            topPanel.setTopCode(mPresenter.getConfCode());
        }
        if (commentComponent != null) {
            LogUtil.logE(TAG, "onConfInitSuccess confId :" + confId);
            commentComponent.getCommentListData(confId);
        }
        // 非新会议判断是否已经被禁麦
        if (!isNewConf && mPresenter != null && !mPresenter.isHost()) {
            LogUtil.logE(TAG, "onConfInitSuccess isEnableOpenMic = " + mPresenter.isEnableOpenMic()
                    + " isMuteAll = " + mPresenter.isMuteAll());
            if (!mPresenter.isEnableOpenMic()) {
                AndTools.showToast(R.string.st_conference_open_mute_all_force);
            } else if (mPresenter.isMuteAll()) {
                AndTools.showToast(R.string.st_conference_open_all_member_mute);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, because onViewCreated adds its view and sets its
        // callback.
        commentComponent = new VideoConfCommentComponent(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy");
        // Tells the presenter the view is gone before releasing the comment component.
        mPresenter.onViewDestroy();
        if (commentComponent != null) {
            commentComponent.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        if (commentLayout != null) {
            // The layout listener is removed while the view tree is still attached, before super
            // tears the view down; the page view registered in onViewCreated is then unregistered.
            commentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
        View rootView = getView();
        if (rootView != null) {
            Seer.getTracker().unregisterPageView(rootView);
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        super.onNetworkChanged(isConnected);
        LogUtil.logD(TAG, "onNetworkChanged: isConnected = " + isConnected);
        // On reconnection the comments are reloaded, passing null instead of a conference id.
        if (isConnected && commentComponent != null) {
            commentComponent.getCommentListData(null);
        }
    }


    @Override
    public void onGetRemoteInfo(SurfaceView surface) {
    }

    @Override
    public void onPhoneCall(boolean incomeCall) {
        LogUtil.logD(TAG, "onPhoneCall: offHook = " + incomeCall);
        if (incomeCall) {
            if (mPresenter != null) {
                if (mPresenter.isCameraEnabled()) {
                    toggleCamera();
                }
                if (mPresenter.isMicOpen()) {
                    toggleMic();
                }
            }
        }
    }

    @Override
    public void onScreenOff() {
        LogUtil.logD(TAG, "onScreenOff");
        if (mPresenter != null && mPresenter.isCameraEnabled() && callControlLayout != null) {
            LogUtil.logD(TAG, "onScreenOff and close camera");
            toggleCamera();
        }
    }

    @Override
    public void onSessionChanged() {
        LogUtil.logD(TAG, "onSessionChanged");
        if (membersWrapper != null && mPresenter != null) {
            // 获取可能变化的会议配置
            membersWrapper.setSpecialInvite(mPresenter.isSpecialInvite());
            membersWrapper.setIntoMute(mPresenter.isIntoMute());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logD(TAG, "onStop");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TrackerHelper.putBizPage(view, "conference_video_going_page");
        Seer.getTracker().registerPageView(view);
        rootLayout = (ViewGroup) view.findViewById(R.id.layout_root);
        mainContainer = (FrameLayout) view.findViewById(R.id.fl_main_container);
        mainCoverLayout = (RelativeLayout) view.findViewById(R.id.layout_main_view_cover);
        mainAvatar = (AvatarImageView) mainCoverLayout.findViewById(R.id.avatar_main_view_cover);
        mainCoverText = (TextView) mainCoverLayout.findViewById(R.id.tv_main_view_cover);
        bottomControlLayout = (ViewGroup) view.findViewById(R.id.layout_bottom_control);
        topPanel = (TeleConfTopPanelView) view.findViewById(R.id.conf_video_top_panel);
        topPanel.setSwitchCameraListener(onSwitchCameraClickListener);
        topPanel.setLoudspeakerListener(onSpeakerClickListener);
        topPanel.setMiniClickListener(onMiniClickListener);
        topPanel.setTitleClickListener(onTitleClickListener);
        mainContainer.setOnClickListener(onFullScreenClickListener);
        VideoConfMembersV1Panel membersV1Panel = (VideoConfMembersV1Panel) view.findViewById(R.id.panel_member_conf_v1);
        VideoConfMembersV2Panel membersV2Panel= (VideoConfMembersV2Panel) view.findViewById(R.id.panel_member_conf_v2);
        membersWrapper = new VideoConfMembersWrapper(membersV1Panel, membersV2Panel);
        membersWrapper.setOnMembersPanelListener(membersPanelListener);
        callControlLayout = (TeleConfVideoCallControlLayout) view.findViewById(R.id.layout_teleconf_control);
        // Puts the control bar into its in-call button layout.
        callControlLayout.updateBtnsUI(TeleConfVideoCallControlLayout.ControlType.TYPE_TALKING);
        callControlLayout.setMicroPhoneOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                toggleMic();
            }
        });
        // Hang-up uses the default throttle of SelfThrottleClickListener and records the click
        // after the sheet is requested.
        callControlLayout.setHangUpClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                showHangupDialog();
                VideoConfSeerUtil.trackClick(null, "conference_hangup_btn");
            }
        });
        callControlLayout.setCameraClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                toggleCamera();
            }
        });
        callControlLayout.setParticipantClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                showMembersPanel();
            }
        });
        callControlLayout.setCommentClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                openCommentPanel();
            }
        });
        subWindowsList = (CustomHorizontalRecyclerView) view.findViewById(R.id.recyclerview_sub_windows);
        // Four square items per screen width; the scroll listener and swipe guide both assume this
        // count of 4.
        subWindowsList.setViewSizeInfo(AndTools.getScreenWidth(getContext()), 0, 4, CustomHorizontalRecyclerView.ItemRatioType.RATIO_1_1);
        RecyclerView.ItemAnimator itemAnimator = subWindowsList.getItemAnimator();
        // Change animations are turned off so notifyItemChanged on a video item redraws it in
        // place without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        subWindowsList.setOnScrollChangeListener(scrollListener);
        subWindowsList.setOnItemClickListener(onItemClickListener);
        userAdapter = new TeleVideoUserAdapter(getContext());
        subWindowsList.setAdapter(userAdapter);

        commentLayout = (FrameLayout) view.findViewById(R.id.video_comment_layout);
        // commentComponent must already exist here, which onCreate guarantees.
        commentLayout.addView(commentComponent.createCommentView());
        commentComponent.setCommentCallBack(this);
        // Removed before adding so a recreated view never ends up with the listener registered
        // twice. It is removed for good in onDestroyView.
        commentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        commentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // 会议相关参数设置
        initVideoConf();
    }

    @Override
    public void refreshAllView(boolean firstInit) {
        LogUtil.logD(TAG, "refreshAllView: recover = " + firstInit);

        if (mPresenter == null) {
            LogUtil.logW(TAG, "refreshAllView: mPresenter is null");
            return;
        }

        // 成员面板未显示时恢复视频区域
        if (VideoConfUtil.isFixSurfaceNavShadow() && !isMembersPanelVisible()) {
            setVideoAreaVisible(true);
        }

        if (firstInit) {
            userAdapter.setList(mPresenter.getAllSessionInfoList());
            updateMainWindowView(mPresenter.getMainWindowSessionInfo());
            showMemberNumInfo();
        } else {
            // The size check avoids notifying an empty range.
            if (mPresenter.getAllSessionInfoList() != null && mPresenter.getAllSessionInfoList().size() > 0) {
                userAdapter.notifyItemRangeChanged(0, mPresenter.getAllSessionInfoList().size());
            }
            updateMainWindowView(mPresenter.getMainWindowSessionInfo());
        }

        // The open members panel receives the list and all three flags so it matches the strip.
        if (membersWrapper.isVisibility()) {
            membersWrapper.setMemberInfoList(mPresenter.getAllSessionInfoList());
            membersWrapper.updateMuteAllBtn(mPresenter.isMuteAll());
            membersWrapper.setSpecialInvite(mPresenter.isSpecialInvite());
            membersWrapper.setIntoMute(mPresenter.isIntoMute());
        }
        final VideoConfSessionInfo sessionInfo = mPresenter.getMySessionInfo();
        if (sessionInfo != null) {
            // Icons follow the own session's flags, negated as the UI setters expect.
            callControlLayout.updateSilenceUI(!sessionInfo.mIsMicOpen);
            callControlLayout.updateCameraUI(!sessionInfo.mIsCameraOpen);
            // On first init a closed camera hides the camera-switch button; later refreshes do not
            // change its visibility.
            if (firstInit && !sessionInfo.mIsCameraOpen) {
                topPanel.setCameraSwitchVisible(false);
            }
        }
    }

    @Override
    public void refreshItemView(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "refreshItemView " + sessionInfo);
        if (sessionInfo != null && userAdapter != null) {
            userAdapter.notifyItemChanged(sessionInfo.mPos);
            boolean inMain = sessionInfo.mIsInMainWindow;
            if (inMain) {
                updateMainWindowView(sessionInfo);
            }
            if (membersWrapper != null && membersWrapper.isVisibility()) {
                membersWrapper.setMemberInfoList(mPresenter.getAllSessionInfoList());
            }
        }
    }

    @Override
    public void setConfMemberList(List<VideoConfSessionInfo> sessionInfoList) {
        LogUtil.logD(TAG, "setConfMemberList");
        userAdapter.setList(sessionInfoList);
        if (membersWrapper.isVisibility()) {
            membersWrapper.setMemberInfoList(sessionInfoList);
        }
        showSwipeGuide();
        showMemberNumInfo();
        VideoConfSessionInfo myMainSessionInfo = mPresenter.getMainWindowSessionInfo();
        this.updateMainWindowView(myMainSessionInfo);
        // When the presenter, control bar or top panel is null, the remaining top panel and icon
        // updates are skipped.
        if (mPresenter == null || callControlLayout == null || topPanel == null) {
            return;
        }

        // The nickname comes from the main-window session, which may be someone other than the
        // user.
        topPanel.setNickName(SessionUtil.getUserName(myMainSessionInfo));
        topPanel.initTimeToUnt();
        callControlLayout.updateCameraUI(!mPresenter.isCameraEnabled());
        callControlLayout.updateSilenceUI(!mPresenter.isMicOpen());
        if (myMainSessionInfo != null) {
            topPanel.setMicOpenStatus(myMainSessionInfo.mIsMicOpen);
        }
        topPanel.setCameraSwitchVisible(mPresenter.isCameraEnabled());
    }

    @Override
    public void showMainSurfaceView(final SurfaceView surface) {
        LogUtil.logD(TAG, "showMainSurfaceView");
        if (SurfaceViewUtil.isSurfaceViewValid(surface)) {
            surface.setVisibility(View.VISIBLE);

            mainContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (SurfaceViewUtil.isSurfaceViewValid(surface)) {
                        mainContainer.addView(surface, 0);
                    }
                }
            });
        }
    }

    @Override
    public void showMemberNumInfo() {
        int currentNum = mPresenter.getJoinedNumber();
        int totalNum = mPresenter.getTotalNumber();
        String numString = StringUtils.getAppendString("(",
                String.valueOf(currentNum), "/", String.valueOf(totalNum), ")");
        topPanel.setNumberStr(numString);
        LogUtil.logD(TAG, "showMemberNumInfo " + currentNum + "," + totalNum);
    }

    @Override
    public void showMemberStatusTip(String showName, String userState) {
        LogUtil.logD(TAG, "showMemberStatusTip: userName = " + showName + " status = " + userState);
        ToastUtil.showToast(showName, userState, getActivity());
    }

    @Override
    public void showTimeCount(String timeStr) {
        topPanel.setTimeCount(timeStr);
    }

    @Override
    public void updateMainWindowView(final VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "updateMainWindowView " + sessionInfo);
        if (sessionInfo == null) {
            LogUtil.logD(TAG, "updateMainWindowView but mainWindowSessionInfo is null");
            return;
        }

        String userName = SessionUtil.getUserName(sessionInfo);
        topPanel.setNickName(userName);
        topPanel.setTimeCount(mPresenter.getConfDurationStr());
        topPanel.setMicOpenStatus(sessionInfo.mIsMicOpen);

        ConfUserObject user = sessionInfo.getConfUser();
        if (user != null) {
            mainAvatar.setAvatar(user.getShowAvatarNick(), user.getShowMediaId());
        }

        // 设置主surfaceview
        if (sessionInfo.mUserSurfaceView != null && sessionInfo.mIsCameraOpen && (sessionInfo.hasJoined() || sessionInfo.mIsSelf)) {
            View currentMainView = mainContainer.getChildAt(0);
            // The surface is re-added only when it differs from the current child 0 and is valid;
            // removeAllViews drops the previous surface first.
            if (currentMainView != sessionInfo.mUserSurfaceView && SurfaceViewUtil.isSurfaceViewValid(sessionInfo.mUserSurfaceView)) {
                mainContainer.removeAllViews();
                // With the surface fix on and the members panel open, the container stays hidden.
                if (!VideoConfUtil.isFixSurfaceNavShadow() || !isMembersPanelVisible()) {
                    mainContainer.setVisibility(View.VISIBLE);
                }
                sessionInfo.mUserSurfaceView.setZOrderMediaOverlay(false);
                sessionInfo.mUserSurfaceView.setVisibility(View.VISIBLE);
                // On API 31+ the surface is added at 0x0 with the blank cover showing, then grown
                // to MATCH_PARENT after layout by a posted runnable.
                if (Build.VERSION.SDK_INT >= 31) {
                    // 先以0大小加入，布局后再撑满
                    mainCoverText.setText("");
                    mainCoverLayout.setVisibility(View.VISIBLE);
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
                    mainContainer.addView(sessionInfo.mUserSurfaceView, 0, layoutParams);
                    mainContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sessionInfo.mUserSurfaceView != null) {
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                sessionInfo.mUserSurfaceView.requestLayout();
                            }
                        }
                    });
                } else {
                    mainContainer.addView(sessionInfo.mUserSurfaceView, 0);
                }
                LogUtil.logD(TAG, "updateMainWindowView real add view");
            }
            // Runs even when the surface was already in place, so a reused surface is made visible
            // again.
            sessionInfo.mUserSurfaceView.setVisibility(View.VISIBLE);
        }

        // 更新主窗口遮罩
        if (Build.VERSION.SDK_INT >= 31) {
            // 延后到布局之后再更新
            mainContainer.post(new Runnable() {
                @Override
                public void run() {
                    updateMainCover(sessionInfo);
                }
            });
        } else {
            updateMainCover(sessionInfo);
        }
    }

    /**
     * Chooses the cover. No surface, or a member who has not joined and is not the user, shows the
     * state text. Camera open with video showing hides the cover. Otherwise it stays visible: a
     * running call shows the state text, a closed camera shows the camera-closed text, and any
     * other case is blank.
     */
    private void updateMainCover(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "updateShowMainCover");
        if (mainCoverLayout == null || mainCoverText == null) {
            LogUtil.logE(TAG, "updateShowMainCover view is null");
            return;
        }
        if (sessionInfo.mUserSurfaceView == null || (!sessionInfo.hasJoined() && !sessionInfo.mIsSelf)) {
            mainCoverText.setText(TeleVideoMemberObject.getMainStateStringByState(sessionInfo.getUserState()));
            mainCoverLayout.setVisibility(View.VISIBLE);
        } else {
            if (sessionInfo.mIsCameraOpen && sessionInfo.isShowingVideo()) {
                mainCoverLayout.setVisibility(View.GONE);
                LogUtil.logD(TAG, "updateShowMainCover MainCoverLayout Gone");
            } else {
                mainCoverLayout.setVisibility(View.VISIBLE);
                if (sessionInfo.isCallRunning()) {
                    mainCoverText.setText(TeleVideoMemberObject.getMainStateStringByState(sessionInfo.getUserState()));
                } else if (!sessionInfo.mIsCameraOpen) {
                    mainCoverText.setText(R.string.st_video_conf_close_camera);
                } else {
                    mainCoverText.setText("");
                }
            }
        }
    }

    @Override
    public void updateUserActiveStatus(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "updateUserActiveStatus");
        if (sessionInfo != null && userAdapter != null && sessionInfo.mPos >= 0 && sessionInfo.mPos < userAdapter.getItemCount()) {
            userAdapter.notifyItemChanged(sessionInfo.mPos);
            if (sessionInfo.mIsInMainWindow) {
                updateMainWindowView(sessionInfo);
            }
        }
    }

    /**
     * Flips the camera. Offline, only a network toast is shown. The local named micOpen holds the
     * new camera state; the control icon, camera-switch button and own item are updated right away
     * rather than waiting for the presenter to report back.
     */
    private void toggleCamera() {
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD(TAG, "updateCameraStatus isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        boolean micOpen = !mPresenter.isCameraEnabled();
        LogUtil.logD(TAG, "updateMicStatus: isCameraEnabled = " + micOpen);
        if (micOpen) { // 点开摄像头
            VideoConfSeerUtil.trackClick(null, "conference_camera_open_btn");
        } else {
            VideoConfSeerUtil.trackClick(null, "conference_camera_close_btn");
        }
        mPresenter.enableCamera(micOpen);
        callControlLayout.updateCameraUI(!micOpen);
        topPanel.setCameraSwitchVisible(micOpen);
        refreshItemView(mPresenter.getMySessionInfo());
    }

    /**
     * Flips the mic. Offline, only a network toast is shown.
     */
    private void toggleMic() {
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD(TAG, "updateMicStatus isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        boolean enabled = !mPresenter.isMicOpen();
        LogUtil.logD(TAG, "updateMicStatus: isMicOpen = " + enabled);
        // The forced-mute rule blocks only turning the mic on for a plain member (neither host nor
        // manager); turning it off is always allowed. Example: a plain member with mic opening
        // disabled and the mic closed gets the toast and no change.
        if (!mPresenter.isHost() && !mPresenter.isManager() && !mPresenter.isEnableOpenMic() && enabled) {
            AndTools.showToast(R.string.st_conference_open_mute_all_force);
            return;
        }

        if (enabled) { // 点开麦克风
            VideoConfSeerUtil.trackClick(null, "conference_mic_open_btn");
        } else {
            VideoConfSeerUtil.trackClick(null, "conference_mic_close_btn");
        }
        // The icon and own item are updated right after the request, without waiting for the
        // presenter to confirm.
        mPresenter.enableMic(enabled);
        callControlLayout.updateSilenceUI(!enabled);
        refreshItemView(mPresenter.getMySessionInfo());
    }
}

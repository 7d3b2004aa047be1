/*
 * Shows the in-call screen of a voice conference for the caller, a callee and a late joiner, and
 * routes every user action to a presenter built in onCreate. initView picks the screen from the
 * engine's conference state: an incoming view with ringing and an accept timeout, a calling screen
 * with a waiting tone, or a running screen. The presenter calls back into this fragment to fill
 * the member grid, update the mute, hands-free and timer UI, and report conference actions. A
 * bottom-sheet menu per member is kept in bottomDialogViewHolder so that later member updates can
 * rebind or close it while it is open.
 */
package com.alibaba.android.teleconf.voiprefactor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.utils.BluetoothConnectUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.voiprefactor.adapter.TeleVoipNewAdapter;
import com.alibaba.android.teleconf.voiprefactor.presenter.TeleVoipPresenter;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfEngine;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSession;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleConfOneLineAvatarView;
import com.alibaba.android.teleconf.refactor.view.TeleVideoTopPanelView;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;

import java.util.List;

/**
 * 电话会议中界面(发起者、被叫、后来者)
 */
public class TeleVoipConfFragment extends AbstractTeleVoipFragment {

    /**
     * Top bar holding the minimize and add-member buttons and the duration counter; it is created
     * in initView and also refreshed from showTimeCount and recoverFromSession.
     */
    private TeleVideoTopPanelView topPanelView;
    /**
     * Grid of member tiles, three per row. refreshMemberList and showHandleMenuDialog treat a null
     * value here as "view not built yet".
     */
    private RecyclerView itemsRecyclerView;
    /**
     * Host-only mute-all toggle; it is made visible only when the presenter or session reports the
     * current user as host.
     */
    private ViewGroup muteControlLayout;
    private IconFontTextView muteIcon;
    private TextView muteText;
    /**
     * Main in-conference control bar (mic, hang up, hands-free); it is reused for the calling,
     * talking and post-accept states by switching its ControlType.
     */
    private TeleConfCallControlLayout callControlLayout;
    /**
     * Non-null only when the fragment was opened in STATE_CALLED and the incoming stub was
     * inflated; showConfMemberList hides it once member data arrives.
     */
    private View incomingView;
    private TextView membersCountText;
    private TextView callerNickname;
    private AvatarImageView callerAvatar;
    private TeleConfOneLineAvatarView inviteMembersView;

    /**
     * Adapter for the member grid; its data list is replaced wholesale by recoverFromSession and
     * showConfMemberList.
     */
    private TeleVoipNewAdapter adapter;

    /**
     * Non-null only while a member menu dialog is open. It is set in showHandleMenuDialog and
     * cleared on dismiss or when a menu option is tapped, so updateBottomDialogView can tell
     * whether a menu needs rebinding.
     */
    private BottomDialogViewHolder bottomDialogViewHolder;

    /**
     * Read back from the arguments in onCreate; when false, the invite object is also taken from
     * the arguments.
     */
    private boolean isCaller;

    /**
     * Builds the fragment and stores isCaller under "key_is_caller" inside the caller's bundle. If
     * args is null, getArguments() stays null, no flag is stored, and onCreate then creates no
     * presenter.
     */
    public static TeleVoipConfFragment getInstance(Bundle args, boolean isCaller) {
        TeleVoipConfFragment teleVoipConfFragment = new TeleVoipConfFragment();
        teleVoipConfFragment.setArguments(args);
        if (teleVoipConfFragment.getArguments() != null) {
            teleVoipConfFragment.getArguments().putBoolean("key_is_caller", isCaller);
        }
        return teleVoipConfFragment;
    }

    /**
     * Does a full rebind instead of per-item updates because it is used for mute-all, where every
     * tile's mic state can change at once.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refreshMemberList() {
        // Skips work until initView has created the grid and adapter, which can happen if a
        // presenter callback arrives before the view exists.
        if (itemsRecyclerView != null && adapter != null) {
            adapter.notifyDataSetChanged();
            // Also refreshes an open member menu so its mic label follows the new mute state.
            updateBottomDialogView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tele_voip_conf_running;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter must exist before onViewCreated, because initView immediately calls
        // loadCallerInfo and initVoipConf through it.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isCaller = arguments.getBoolean("key_is_caller", false);
            // Only the callee side reads the invite object; rejecting an incoming call later needs
            // its conferenceId.
            if (!isCaller) {
                mInviteObject = arguments.getParcelable("conf_video_from_page");
            }
            // The presenter gets this fragment as its view plus the raw arguments.
            mTeleVoipPresenter = new TeleVoipPresenter(this, true, arguments);
        }
    }

    @Override
    public void onSessionStart(VoipConfSession session) {
        LogUtil.logD("TeleVoipConfFragment", "onSessionStart " + session);
        // Hands-free can be toggled only while calling or running and with no wired or Bluetooth
        // headset. For example, a running conference with a Bluetooth headset connected leaves the
        // button disabled but still shows the speaker state.
        boolean enableHandsFree = isConfActive() && !session.isHeadSetPlugin() && !session.isBluetoothHeadsetConnected();
        callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
        callControlLayout.updateHandsFreeUI(session.isSpeakerOn(), enableHandsFree);
        // Stops whichever ring is playing, incoming or caller-waiting, once the session starts.
        RingUtil.getInstance().stopVoipRingTone();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired here rather than in onCreate because initView needs the inflated layout
        // and the presenter created earlier.
        initView(view);
    }

    @Override
    public void onCalleeConnectFail(boolean isBusy) {

    }

    /**
     * Wires the incoming-call panel inflated from the ViewStub: caller identity, invited-member
     * summary, and reject and accept buttons on a separate control layout in TYPE_CALLED mode.
     */
    private void initIncomingView(View parent) {
        callerAvatar = parent.findViewById(R.id.conf_caller_avatar);
        callerNickname = parent.findViewById(R.id.conf_caller_nickname);
        membersCountText = parent.findViewById(R.id.conf_callee_members_count);
        inviteMembersView = parent.findViewById(R.id.conf_callee_invite_mems);

        TeleConfCallControlLayout calleeCtrlLayout = parent.findViewById(R.id.layout_control_incoming);
        calleeCtrlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
        calleeCtrlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                //被叫：拒绝
                if (mInviteObject != null) {
                    // Rejecting notifies the engine only when an invite object was passed in; the
                    // page is closed either way.
                    VoipConfEngine.getInstance().rejectConf(true, mInviteObject.conferenceId);
                }
                LogUtil.logD("TeleVoipConfFragment", "点击 拒接");
                exitPage();
                // The accept timeout is stopped after leaving the page, so it cannot fire a second
                // exit.
                stopAcceptTimeoutTask();
            }
        });
        calleeCtrlLayout.setRightClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                //被叫：接听
                LogUtil.logD("TeleVoipConfFragment", "点击 接听");
                // Accepting starts the conference through initVoipConf; the incoming panel stays
                // visible until showConfMemberList hides it.
                initVoipConf();
                stopAcceptTimeoutTask();
                RingUtil.getInstance().stopVoipRingTone();

                //设置会议中的控制 UI
                callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            }
        });
    }

    /**
     * 初始化 View
     *
     * @param view
     */
    private void initView(@NonNull View view) {
        // Builds the top bar, member grid, mute-all toggle and control bar, then branches on the
        // engine's current conference state. States other than called, calling and running leave
        // the incoming stub uninflated and start no conference.
        LogUtil.logD("TeleVoipConfFragment", "initView mIsCaller = " + isCaller);

        // 顶部
        topPanelView = view.findViewById(R.id.panelview_top_voip);
        topPanelView.updateVoipType();

        topPanelView.setMiniClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                //最小化
                minimizeVoipWindow();
            }
        });

        topPanelView.setAddMemberListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                //加人
                mTeleVoipPresenter.gotoConfMemberAddPage();
            }
        });

        // Starts the top bar's duration display; showTimeCount and recoverFromSession later push
        // the actual duration strings into it.
        topPanelView.initTimeTount();

        // voip 界面
        itemsRecyclerView = view.findViewById(R.id.recyclerview_voip_items);
        adapter = new TeleVoipNewAdapter(getContext());
        // Tapping a tile opens the per-member bottom menu; the position is resolved back to a
        // session through the presenter.
        adapter.setOnItemClickListener(new TeleVoipNewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                showHandleMenuDialog(position);
            }
        });
        itemsRecyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        itemsRecyclerView.setLayoutManager(gridLayoutManager);
        // Adds 12dp below every tile to space the grid rows; no horizontal offsets are set.
        itemsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = ResHelper.dpToPx(12);
            }
        });

        muteControlLayout = view.findViewById(R.id.ll_control_mute);
        muteIcon = view.findViewById(R.id.ift_mute_icon);
        muteText = view.findViewById(R.id.tv_mute_txt);
        TypefaceManager.setTextViewDefaultFont(muteText);

        muteControlLayout.setOnClickListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                // The toggle is disabled while the request is in flight so repeated taps cannot
                // send overlapping mute-all requests. Both callbacks re-enable it.
                muteControlLayout.setEnabled(false);
                mTeleVoipPresenter.muteOrOpenConfMembers(new TeleCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The icon and colors change only after the server accepts the change. A
                        // failure leaves the previous mute-all look unchanged.
                        updateMuteButtonUI();
                        muteControlLayout.setEnabled(true);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        muteControlLayout.setEnabled(true);
                    }
                });
            }

        });

        //设置会议中的控制 UI
        ViewStub incomingViewStub = view.findViewById(R.id.viewstub_incoming);
        callControlLayout = view.findViewById(R.id.layout_voip_control);
        callControlLayout.setIsConf(true);

        callControlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                //会议中：静音
                updateMicStatus(false);
            }
        });

        callControlLayout.setMiddleClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                //会议中：挂断
                if (mTeleVoipPresenter != null) {
                    // Hosts get a confirmation sheet that ends the conference for everyone, while
                    // other members leave at once with leaveConf(true).
                    if (mTeleVoipPresenter.isHost()) {
                        showHangupDialog();
                    } else {
                        mTeleVoipPresenter.leaveConf(true);
                    }
                }
            }
        });

        callControlLayout.setRightClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                updateHandFreeStatus();
            }
        });

        // The engine is a shared singleton, so the screen follows its state at inflation time
        // rather than the arguments or isCaller.
        if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
            //来电界面
            incomingView = incomingViewStub.inflate();
            initIncomingView(incomingView);

            // Caller details arrive later through showMemberInfo, which fills the incoming panel's
            // views initialized just above.
            mTeleVoipPresenter.loadCallerInfo();
            RingUtil.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_INCOMING);
            // The incoming state also registers a conference status listener, starts an accept
            // countdown and keeps the screen on, none of which the calling or running branches do.
            registerConfStatusListener();
            // 启动来电倒计时
            startAcceptTimeoutTask();
            // 亮屏
            wakeLock();
        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING) {
            //会议中：正在呼叫中页面
            callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
            // In the calling state the conference is started immediately and the caller hears a
            // waiting tone until onSessionStart stops it.
            initVoipConf();

            //播放呼叫等待铃
            RingUtil.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_CALLER_WAITING);
        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
            //会议中：正在通话中页面
            callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            initVoipConf();
        }
    }

    /**
     * True for calling and running. Hands-free and audio-route updates are applied only in these
     * two states, so an incoming screen never enables the speaker button.
     */
    private boolean isConfActive() {
        VideoConfContract.VideoConfState videoConfState = VoipConfEngine.getInstance().getVideoConfState();
        return videoConfState == VideoConfContract.VideoConfState.STATE_RUNNING
            || videoConfState == VideoConfContract.VideoConfState.STATE_CALLING;
    }

    /**
     * 音频输出模式变化回调
     *
     * @param isOpenSpeaker
     * @param isHeadSetPlugin
     * @param isBluetoothHeadsetConnected
     */
    @Override
    public void onAudioOutModeChanged(boolean isOpenSpeaker, boolean isHeadSetPlugin, boolean isBluetoothHeadsetConnected) {
        // Invoked when speaker, wired headset or Bluetooth routing changes; UI work is skipped
        // unless the conference is calling or running.
        LogUtil.logD("TeleVoipConfFragment", "onAudioOutModeChanged " + isOpenSpeaker);

        if (isConfActive()) {
            BluetoothConnectUtil.checkPermission(this);
            // Any headset disables the hands-free button. For example, plugging in a wired headset
            // gives isHeadSetPlugin=true, so the button is shown with the speaker state but cannot
            // be tapped.
            boolean enableHandsFree = !isHeadSetPlugin && !isBluetoothHeadsetConnected;
            callControlLayout.updateHandsFreeUI(isOpenSpeaker, enableHandsFree);
        }
    }

    @Override
    public void onConfActionSuccess(VoipConfContract.ConfAction action, VoipConfSessionInfo sessionInfo) {
        LogUtil.logD("TeleVoipConfFragment", "onConfActionSuccess " + action + "," + sessionInfo);

        // Every action needs a session, including the kick case, so a null session drops the event
        // entirely.
        if (sessionInfo == null) {
            return;
        }

        switch (action) {
            case ACTION_MUTE_MEM:
            case ACTION_UNMUTE_MEM: {
                // Only the current user's own mute change touches the control bar's silence UI.
                // Changes to other members update just their tile.
                if (sessionInfo.mIsSelf) {
                    callControlLayout.updateSilenceUI(!mTeleVoipPresenter.isMicOpen());
                }
                updateItemView(sessionInfo);
            }
            break;
            case ACTION_MUTE_ALL:
            case ACTION_UNMUTE_ALL: {
                // 全员静音/解除全员静音
                callControlLayout.updateSilenceUI(!mTeleVoipPresenter.isMicOpen());
                refreshMemberList();
            }
            break;
            case ACTION_STATE_CHANGE: {
                updateItemView(sessionInfo);
            }
            break;
            // On a successful kick this fragment shows a removal warning in a global dialog,
            // leaves the conference and closes the page, whichever member the session describes.
            case ACTION_KICK_MEM:
                String str = ResHelper.getString(R.string.st_conference_been_remove_tip);
                String confirm = ResHelper.getString(R.string.dt_common_i_know);
                TeleConfGlobalDialogActivity.showWarningDialog(getActivity(), confirm, str);
                this.mTeleVoipPresenter.leaveConf();
                exitPage("");
                break;
            default:

                break;
        }
    }

    /**
     * Opens a bottom-sheet menu for the tapped member if the current user has at least one option
     * for that member; otherwise it only logs and returns.
     */
    private void showHandleMenuDialog(int position) {
        Context context = getContext();
        if (context == null) {
            LogUtil.logW("TeleVoipConfFragment", "showHandleMenuDialog getContext() is null!");
            return;
        }
        if (this.mTeleVoipPresenter == null || this.itemsRecyclerView == null) {
            LogUtil.logW("TeleVoipConfFragment", "showHandleMenuDialog mTeleVoipPresenter or mVoipRecyclerView is null!");
            return;
        }

        // The position is translated back to a session by the presenter, so it must index the same
        // list the adapter was given.
        VoipConfSessionInfo sessionInfo = this.mTeleVoipPresenter.getSessionInfoByPos(position);

        LogUtil.logD("TeleVoipConfFragment", "showHandleDialog " + sessionInfo + "," + position);

        if (sessionInfo == null) {
            LogUtil.logW("TeleVoipConfFragment", "showHandleMenuDialog voipSessionInfo is null!");
            return;
        }

        // Non-hosts get a menu only for themselves (mic toggle) or for members who can be called
        // again. This matches the non-host branch in bindData and the check repeated in
        // updateBottomDialogView.
        if (!this.mTeleVoipPresenter.isHost() && !sessionInfo.mIsSelf && !sessionInfo.canRecall()) {
            LogUtil.logW("TeleVoipConfFragment", "showHandleMenuDialog no menu!");
            return;
        }

        final Dialog dialog = new DDDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        // The holder is stored before the dialog shows so that member updates arriving while the
        // menu is open can rebind or dismiss it.
        this.bottomDialogViewHolder = new BottomDialogViewHolder(context, sessionInfo, dialog);
        this.bottomDialogViewHolder.bindData();

        dialog.setContentView(this.bottomDialogViewHolder.contentView);
        Window window = dialog.getWindow();

        if (window == null) {
            return;
        }

        // A transparent background and zero decor padding let the menu layout reach the screen
        // edges; the sheet is full width, wraps its content and sits at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (window.getDecorView() != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        if (windowParams == null) {
            return;
        }

        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM;

        window.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
        window.setAttributes(windowParams);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the holder on dismiss stops updateBottomDialogView from rebinding a
                // dialog that is gone.
                bottomDialogViewHolder = null;
            }
        });

        dialog.show();

    }

    /**
     * Holds the views of one member's bottom menu together with the session and dialog they belong
     * to. bindData can then be called again when that member's state changes.
     */
    public class BottomDialogViewHolder {
        @NonNull
        final VoipConfSessionInfo sessionInfo;
        @NonNull
        final Dialog dialog;
        final View contentView;
        final TextView userNameText;
        final ViewGroup setMicLayout;
        final IconFontTextView setMicIcon;
        final TextView setMicText;
        final View setMicLine;
        final ViewGroup recallLayout;
        final View recallLine;
        final ViewGroup removeLayout;
        final View removeLine;

        /**
         * Inflates the menu layout and wires three options. Each one clears the fragment's holder
         * reference before calling the presenter, so an update triggered by that call does not
         * rebind the menu that is closing.
         */
        BottomDialogViewHolder(@NonNull Context context, @NonNull VoipConfSessionInfo sessionInfo, @NonNull Dialog dialog) {
            this.sessionInfo = sessionInfo;
            this.dialog = dialog;
            this.contentView = View.inflate(context, R.layout.layout_conf_voip_member_list_setting_dialog, null);
            this.userNameText = this.contentView.findViewById(R.id.tv_user_name);
            this.setMicLayout = this.contentView.findViewById(R.id.cl_set_mic);
            this.setMicIcon = this.contentView.findViewById(R.id.ift_set_mic);
            this.setMicText = this.contentView.findViewById(R.id.tv_set_mic);
            this.setMicLine = contentView.findViewById(R.id.v_line_set_mic);
            this.recallLayout = this.contentView.findViewById(R.id.cl_set_recall);
            this.recallLine = contentView.findViewById(R.id.v_line_set_recall);
            this.removeLayout = this.contentView.findViewById(R.id.cl_set_remove);
            this.removeLine = contentView.findViewById(R.id.v_line_set_remove);

            this.setMicLayout.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    bottomDialogViewHolder = null;
                    if (mTeleVoipPresenter != null) {
                        // The current user's own entry toggles the local mic. Any other member
                        // always goes through ACTION_MUTE_MEM, whatever their current mic state.
                        if (sessionInfo.mIsSelf) {
                            mTeleVoipPresenter.updateMicStatus();
                        } else {
                            mTeleVoipPresenter.handleConfAction(sessionInfo, VoipConfContract.ConfAction.ACTION_MUTE_MEM);
                        }
                    }
                    dialog.dismiss();
                }
            });
            // Asks the presenter to call the member again; bindData shows this entry only when
            // canRecall() is true.
            this.recallLayout.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    bottomDialogViewHolder = null;
                    if (mTeleVoipPresenter != null) {
                        mTeleVoipPresenter.handleConfAction(sessionInfo, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
                    }
                    dialog.dismiss();
                }
            });
            // Asks the presenter to remove the member; bindData shows this entry only to hosts and
            // never on the host's own row.
            this.removeLayout.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    bottomDialogViewHolder = null;
                    if (mTeleVoipPresenter != null) {
                        mTeleVoipPresenter.handleConfAction(sessionInfo, VoipConfContract.ConfAction.ACTION_KICK_MEM);
                    }
                    dialog.dismiss();
                }
            });
        }

        /**
         * Fills the menu from the current session and chooses which entries and dividers show.
         * Called once when the dialog is built and again from updateBottomDialogView.
         */
        void bindData() {
            VoipConfSessionInfo sessionInfo = this.sessionInfo;
            this.userNameText.setText(SessionUtil.getUserName(sessionInfo));
            // Labels describe the action, not the state: an open mic shows the mic-off icon and
            // "close mic" text, and a closed mic shows the opposite.
            this.setMicIcon.setText(sessionInfo.mIsMicOpen ? R.string.icon_Y_24_meeting_micoff : R.string.icon_Y_24_meeting_micon);
            this.setMicText.setText(sessionInfo.mIsMicOpen ? R.string.st_conference_close_mic : R.string.st_conference_open_mic);
            // Host options: self shows only mic; a running member shows mic and remove; a
            // recallable member shows recall and remove; any other member shows only remove.
            // removeLine is hidden whenever remove is shown.
            if (mTeleVoipPresenter != null && mTeleVoipPresenter.isHost()) {
                if (sessionInfo.mIsSelf) {
                    this.setMicLayout.setVisibility(View.VISIBLE);
                    this.recallLayout.setVisibility(View.GONE);
                    this.removeLayout.setVisibility(View.GONE);
                    this.setMicLine.setVisibility(View.GONE);
                } else if (sessionInfo.isRunning()) {
                    //通话中
                    this.setMicLayout.setVisibility(View.VISIBLE);
                    this.recallLayout.setVisibility(View.GONE);
                    this.removeLayout.setVisibility(View.VISIBLE);
                    this.setMicLine.setVisibility(View.VISIBLE);
                    this.removeLine.setVisibility(View.GONE);
                } else if (sessionInfo.canRecall()) {
                    //可以重新呼叫
                    this.setMicLayout.setVisibility(View.GONE);
                    this.recallLayout.setVisibility(View.VISIBLE);
                    this.removeLayout.setVisibility(View.VISIBLE);
                    this.recallLine.setVisibility(View.VISIBLE);
                    this.removeLine.setVisibility(View.GONE);
                } else {
                    this.setMicLayout.setVisibility(View.GONE);
                    this.recallLayout.setVisibility(View.GONE);
                    this.removeLayout.setVisibility(View.VISIBLE);
                    this.removeLine.setVisibility(View.GONE);
                }

            } else {
                // Non-host options: self shows only mic, and a recallable member shows only
                // recall. Other members never get here, because showHandleMenuDialog and
                // updateBottomDialogView refuse to show the menu for them.
                if (sessionInfo.mIsSelf) {
                    this.setMicLayout.setVisibility(View.VISIBLE);
                    this.recallLayout.setVisibility(View.GONE);
                    this.removeLayout.setVisibility(View.GONE);
                    this.setMicLine.setVisibility(View.GONE);
                } else if (sessionInfo.canRecall()) {
                    //可以重新呼叫
                    this.setMicLayout.setVisibility(View.GONE);
                    this.recallLayout.setVisibility(View.VISIBLE);
                    this.removeLayout.setVisibility(View.GONE);
                    this.recallLine.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 用户信息发生变化后更新单个item在列表的显示
     *
     * @param sessionInfo 会话信息
     */
    private void updateItemView(VoipConfSessionInfo sessionInfo) {
        // Refreshes one tile after a member's state changes and rebinds the open menu if it
        // belongs to that same session object.
        LogUtil.logD("TeleVoipConfFragment", "updateItemView " + sessionInfo);

        if (sessionInfo != null) {
            // The tile is found through the session's mPos, so that field must match the member's
            // index in the adapter's current list.
            this.adapter.notifyItemChanged(sessionInfo.mPos);
            // A reference comparison, so the menu refreshes only when the presenter reports the
            // very session object the menu was built with.
            if (this.bottomDialogViewHolder != null && bottomDialogViewHolder.sessionInfo == sessionInfo) {
                updateBottomDialogView();
            }
        }
    }

    /**
     * 更新 BottomDialog 的 View
     */
    private void updateBottomDialogView() {
        // A remote switch read through AguaEntry, defaulting to true. When it is off, an open menu
        // is never refreshed or auto-dismissed after it is shown.
        if (!AguaEntry.getInstance().getDictValue("st_conference_module", "voip_update_bottom_dialog", true)) {
            LogUtil.logW("TeleVoipConfFragment", "updateBottomDialogView : isUpdateBottomDialog is false");
            return;
        }

        if (this.bottomDialogViewHolder == null || this.mTeleVoipPresenter == null) {
            LogUtil.logW("TeleVoipConfFragment", "updateBottomDialogView : mDialogViewHolder is null");
            return;
        }
        VoipConfSessionInfo sessionInfo = this.bottomDialogViewHolder.sessionInfo;

        // If the menu's member is no longer part of the session, the menu is closed instead of
        // rebound, so no option can act on a departed member.
        if (!this.mTeleVoipPresenter.isSessionMember(sessionInfo)) {
            LogUtil.logW("TeleVoipConfFragment", "updateBottomDialogView itemInfo leave conf!");
            if (bottomDialogViewHolder.dialog.isShowing()) {
                bottomDialogViewHolder.dialog.dismiss();
            }
            return;
        }

        // Roles can change while the menu is open; if the current user would no longer be allowed
        // this menu, it is dismissed.
        if (!this.mTeleVoipPresenter.isHost() && !sessionInfo.mIsSelf && !sessionInfo.canRecall()) {
            LogUtil.logW("TeleVoipConfFragment", "updateBottomDialogView no menu!");
            if (bottomDialogViewHolder.dialog.isShowing()) {
                bottomDialogViewHolder.dialog.dismiss();
            }
            return;
        }

        LogUtil.logD("TeleVoipConfFragment", "updateBottomDialogView");
        bottomDialogViewHolder.bindData();
    }

    /**
     * 根据 session 信息初始化语音会议
     */
    @Override
    public void recoverFromSession(VoipConfSession voipConfSession) {
        // Rebuilds the whole screen from an existing session: duration, member list, mic and
        // hands-free state, and the host-only mute-all toggle.
        LogUtil.logD("TeleVoipConfFragment", "recoverFromSession " + voipConfSession);
        if (voipConfSession == null) {
            return;
        }

        topPanelView.setTimeCount(voipConfSession.getConfDurationStr());

        this.adapter.setDataList(voipConfSession.getAllSessionInfoList());

        callControlLayout.updateSilenceUI(!voipConfSession.isMicOpen());

        // Uses the same rule as onSessionStart: hands-free is enabled only in an active conference
        // with no headset.
        boolean enableHandsFree = isConfActive() && !voipConfSession.isHeadSetPlugin() && !voipConfSession.isBluetoothHeadsetConnected();
        callControlLayout.updateHandsFreeUI(voipConfSession.isSpeakerOn(), enableHandsFree);

        // The mute-all toggle appears only for the host of a conference. Here INVISIBLE keeps its
        // layout space, whereas showConfMemberList uses GONE for non-hosts.
        if (voipConfSession.isConf() && voipConfSession.isHost()) {
            muteControlLayout.setVisibility(View.VISIBLE);
            updateMuteButtonUI();
        } else {
            muteControlLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 获取最新会议成员展示
     *
     * @param sessionInfoList
     */
    @Override
    public void showConfMemberList(List<VoipConfSessionInfo> sessionInfoList) {
        // The add-member button and silence UI are refreshed only once the presenter and views
        // exist, since this callback can run when either is missing.
        if (this.mTeleVoipPresenter != null && this.topPanelView != null && this.callControlLayout != null) {
            boolean showAddMember = this.mTeleVoipPresenter.isHost();
            this.topPanelView.setShowAddMember(showAddMember);
            this.callControlLayout.updateSilenceUI(!this.mTeleVoipPresenter.isMicOpen());
        }
        // 隐藏来电, 显示会议接听布局
        if (incomingView != null) {
            incomingView.setVisibility(View.GONE);
        }

        if (mTeleVoipPresenter != null && mTeleVoipPresenter.isHost()) {
            muteControlLayout.setVisibility(View.VISIBLE);
            updateMuteButtonUI();
        } else {
            muteControlLayout.setVisibility(View.GONE);
        }
        // The list is replaced before the menu refresh so updateBottomDialogView checks membership
        // against the new data.
        adapter.setDataList(sessionInfoList);
        updateBottomDialogView();
    }

    @Override
    public void showMemberInfo(UserIdentityObject creator, List<UserIdentityObject> members) {
        if (creator != null) {
            String creatorNickname = SessionUtil.getUserName(creator);
            callerAvatar.setAvatar(creator.nick, creator.mediaId);
            callerNickname.setText(creatorNickname);
        }

        // The count adds one for the creator; for example, three invited members display a count
        // of 4.
        String membersStr = ResHelper.getString(R.string.st_conference_members_count, members.size() + 1);
        LogUtil.logD("TeleVoipConfFragment", "showConfMemberInfo members: " + membersStr);
        membersCountText.setText(membersStr);

        if (!CollectionUtil.isEmpty(members)) {
            // Five or more members show only the first four avatars, with the list view's extra
            // flag set to true. For example, seven members pass indices 0 to 3, while four members
            // are passed whole with the flag false.
            boolean isShowBg = members.size() >= 5;
            if (isShowBg) {
                inviteMembersView.setList(members.subList(0, 4), true);
            } else {
                inviteMembersView.setList(members, false);
            }
        }
    }

    /**
     * 设置会议时长
     *
     * @param duration 会议时长字符串
     */
    @Override
    public void showTimeCount(String duration) {
        // Guards against ticks that arrive before initView has built the top bar.
        if (this.topPanelView != null) {
            this.topPanelView.setTimeCount(duration);
        }
    }

    /**
     * 点击免提
     */
    @Override
    public void updateHandFreeStatus() {
        // Reads the current speaker state and draws the inverted state right away, before the
        // presenter switches the speaker. The button is forced enabled because it can only be
        // tapped while enabled.
        boolean isHandFreeNow = mTeleVoipPresenter.isSpeakerOn();
        LogUtil.logD("TeleVoipConfFragment", "updateHandFreeStatus " + isHandFreeNow);
        callControlLayout.updateHandsFreeUI(!isHandFreeNow, true);
        mTeleVoipPresenter.updateSpeakerState();
    }

    /**
     * 点击麦克风
     */
    @Override
    public void updateMicStatus(boolean isCameraOn) {
        // The camera flag is unused for voice calls; the presenter toggles the local mic, and the
        // new state reaches the UI through the presenter's later callbacks.
        mTeleVoipPresenter.updateMicStatus();
    }

    /**
     * Builds the host's hang-up sheet. For voice conferences it offers only ending the conference
     * for everyone, or cancelling.
     */
    private void showHangupDialog() {
        if (getActivity() == null || mTeleVoipPresenter == null) {
            return;
        }

        LogUtil.logD("TeleVoipConfFragment", "showHangupDialog");

        final Dialog hangupDialog = new DDDialog(getActivity());
        hangupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hangupDialog.setCanceledOnTouchOutside(true);

        View hangupView = View.inflate(getActivity(), R.layout.layout_conf_video_bottom_hangup_dialog, null);
        TextView hangupTip = hangupView.findViewById(R.id.tv_hangup_tip);
        TextView leaveTxt = hangupView.findViewById(R.id.tv_leave_conf);
        TextView endConfTxt = hangupView.findViewById(R.id.tv_end_conf);
        View leaveTxtLine = hangupView.findViewById(R.id.v_leave_conf);
        TextView cancelTxt = hangupView.findViewById(R.id.tv_hangup_cancel);

        //语音会议只有结束一个选项
        hangupTip.setText(R.string.st_conference_end_conf_all_members_will_be_hangup);
        // The leave option and its divider are hidden, so hosts cannot drop out and leave the
        // conference running from this sheet.
        leaveTxtLine.setVisibility(View.GONE);
        leaveTxt.setVisibility(View.GONE);

        endConfTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD("TeleVoipConfFragment", "音频会议挂断");
                hangupDialog.dismiss();
                if (mTeleVoipPresenter != null) {
                    // Ending goes through the same leaveConf(true) call that non-hosts make
                    // directly from the control bar.
                    mTeleVoipPresenter.leaveConf(true);
                }
            }
        });

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD("TeleVoipConfFragment", "音频会议取消挂断");
                hangupDialog.dismiss();
            }
        });

        hangupDialog.setContentView(hangupView);

        Window dialogWindow = hangupDialog.getWindow();
        // The window is styled like the member menu: full width, content height, bottom gravity
        // and the bottom-sheet animation. If there is no window, the dialog is not shown.
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (dialogWindow.getDecorView() != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        }
        WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        if (windowParams == null) {
            return;
        }

        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM;

        dialogWindow.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
        dialogWindow.setAttributes(windowParams);
        hangupDialog.show();
    }

    /**
     * Sets the mute-all toggle's look from the presenter's mute-all state: muted shows the mic-off
     * icon in the conference color on the unmute background, otherwise the mic-on icon in white on
     * the stroked background.
     */
    private void updateMuteButtonUI() {
        if (mTeleVoipPresenter.isMuteAll()) {
            muteIcon.setText(R.string.icon_Y_24_meeting_micoff);
            muteIcon.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
            muteText.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
            muteControlLayout.setBackgroundResource(R.drawable.conf_panel_unmute_bg_shape);
        } else {
            muteIcon.setText(R.string.icon_Y_24_meeting_micon);
            muteIcon.setTextColor(getResources().getColor(R.color.pure_white));
            muteText.setTextColor(getResources().getColor(R.color.pure_white));
            muteControlLayout.setBackgroundResource(R.drawable.conf_voip_switch_stroke_shape);
        }
    }
}

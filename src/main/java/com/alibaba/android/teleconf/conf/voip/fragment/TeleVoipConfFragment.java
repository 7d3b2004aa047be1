/*
 * Runs the screen for a multi-party voice conference: the panel for an incoming call, a grid of
 * members, a mute-all button, hang-up, and a bottom menu for each member. onCreate reads the
 * caller flag and the invitation from the arguments and builds a TeleVoipPresenter. onViewCreated
 * then wires the views according to the engine's current conference state. The overridden view
 * methods (showConfMemberList, recoverFromSession, onConfActionSuccess, onSessionStart and the
 * rest) receive member lists and mic, speaker and timer state and push them into the views. The
 * bottomDialogViewHolder field holds the open member menu, so updates to the list or to one item
 * can rebind or dismiss it.
 */
package com.alibaba.android.teleconf.conf.voip.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.voip.adapter.TeleVoipNewAdapter;
import com.alibaba.android.teleconf.conf.voip.presenter.TeleVoipPresenter;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfEngine;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSession;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.utils.BluetoothConnectUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleConfOneLineAvatarView;
import com.alibaba.android.teleconf.refactor.view.TeleVideoTopPanelView;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;

import java.util.List;

/**
 * A voice conference fragment whose views are created in initMainView and kept up to date through
 * the view callbacks it overrides.
 */
public class TeleVoipConfFragment extends AbstractTeleVoipFragment {

    /**
     * Set by showMemberMenuDialog and cleared on dismiss and by each menu action, so a non-null
     * value means a member menu may still be on screen.
     */
    private BottomDialogViewHolder bottomDialogViewHolder;
    private TeleConfCallControlLayout callControlLayout;
    private TextView calleeMembersCount;
    private AvatarImageView callerAvatar;
    private TextView callerNickname;
    private TeleVoipNewAdapter adapter;
    private ViewGroup muteControlLayout;
    private IconFontTextView muteIcon;
    private TextView muteText;
    private RecyclerView itemsRecyclerView;
    /**
     * Read from the arguments in onCreate; for a callee, the invitation object is also loaded.
     */
    private boolean isCaller;
    private TeleConfOneLineAvatarView inviteMembersAvatarView;
    /**
     * Inflated from the ViewStub only when the screen opens in STATE_CALLED, and hidden once
     * showConfMemberList runs; it stays null in every other state.
     */
    private View incomingView;
    private TeleVideoTopPanelView topPanelView;

    /**
     * Stores the caller flag under "key_is_caller" inside the given bundle. With a null bundle
     * nothing is stored, and onCreate then creates no presenter.
     */
    public static TeleVoipConfFragment getInstance(Bundle bundle, boolean isCaller) {
        TeleVoipConfFragment fragment = new TeleVoipConfFragment();
        fragment.setArguments(bundle);
        if (fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("key_is_caller", isCaller);
        }
        return fragment;
    }

    /**
     * Binds the incoming-call panel and its two buttons. Reject is the left button and answer is
     * the right one.
     */
    private void initIncomingView(View incomingView) {
        this.callerAvatar = incomingView.findViewById(R.id.conf_caller_avatar);
        this.callerNickname = incomingView.findViewById(R.id.conf_caller_nickname);
        this.calleeMembersCount = incomingView.findViewById(R.id.conf_callee_members_count);
        this.inviteMembersAvatarView = incomingView.findViewById(R.id.conf_callee_invite_mems);
        TeleConfCallControlLayout incomingCallControlLayout = incomingView.findViewById(R.id.layout_control_incoming);
        incomingCallControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
        incomingCallControlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                // A reject is sent to the engine only when an invitation was passed in; either way
                // the page exits and the answer timeout stops.
                if (TeleVoipConfFragment.this.mInviteObject != null) {
                    VoipConfEngine.getInstance().rejectConf(true, TeleVoipConfFragment.this.mInviteObject.conferenceId);
                }
                LogUtil.logD("TeleVoipConfFragment", "点击 拒接");
                TeleVoipConfFragment.this.exitPage();
                TeleVoipConfFragment.this.stopAcceptTimeoutTask();
            }
        });
        incomingCallControlLayout.setRightClickListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                LogUtil.logD("TeleVoipConfFragment", "点击 接听");
                // Answering joins the conference, cancels the timeout started in initMainView and
                // stops the incoming ring. It also switches the main control bar, not the incoming
                // one, to talking buttons.
                TeleVoipConfFragment.this.initVoipConf();
                TeleVoipConfFragment.this.stopAcceptTimeoutTask();
                RingUtilV3.getInstance().stopVoipRingTone();
                TeleVoipConfFragment.this.callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            }
        });
    }

    /**
     * Builds the main conference layout. The last block picks the start-up path from the engine
     * state, so nothing is initialised for any state other than CALLED, CALLING or RUNNING.
     */
    private void initMainView(View rootView) {
        LogUtil.logD("TeleVoipConfFragment", "initView mIsCaller = " + this.isCaller);
        this.topPanelView = rootView.findViewById(R.id.panelview_top_voip);
        this.topPanelView.updateVoipType();
        this.topPanelView.setMiniClickListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                TeleVoipConfFragment.this.minimizeVoipWindow();
            }
        });
        this.topPanelView.setAddMemberListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                TeleVoipConfFragment.this.mTeleVoipPresenter.gotoConfMemberAddPage();
            }
        });
        this.topPanelView.initTimeTount();
        this.itemsRecyclerView = rootView.findViewById(R.id.recyclerview_voip_items);
        this.adapter = new TeleVoipNewAdapter(getContext());
        this.adapter.setOnItemClickListener(new TeleVoipNewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                TeleVoipConfFragment.this.showMemberMenuDialog(position);
            }
        });
        this.itemsRecyclerView.setAdapter(this.adapter);
        // Members are laid out three per row, and each cell gets 12 dp of bottom spacing from the
        // decoration below.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        this.itemsRecyclerView.setLayoutManager(manager);
        this.itemsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = ResHelper.dpToPx(12);
            }
        });
        this.muteControlLayout = rootView.findViewById(R.id.ll_control_mute);
        this.muteIcon = rootView.findViewById(R.id.ift_mute_icon);
        this.muteText = rootView.findViewById(R.id.tv_mute_txt);
        TypefaceManager.setTextViewDefaultFont(this.muteText);
        // The mute-all toggle is disabled until the presenter answers, which blocks repeated
        // requests. It is re-enabled on success and on failure, but the icon is refreshed only on
        // success.
        this.muteControlLayout.setOnClickListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                TeleVoipConfFragment.this.muteControlLayout.setEnabled(false);
                TeleVoipConfFragment.this.mTeleVoipPresenter.muteOrOpenConfMembers(new TeleCallback<Object>() {

                    @Override
                    public void onSuccess(Object o) {
                        TeleVoipConfFragment.this.updateMuteButtonUI();
                        TeleVoipConfFragment.this.muteControlLayout.setEnabled(true);
                    }

                    @Override
                    public void onFail(String s, String s2) {
                        TeleVoipConfFragment.this.muteControlLayout.setEnabled(true);
                    }
                });
            }
        });
        ViewStub incomingStub = rootView.findViewById(R.id.viewstub_incoming);
        this.callControlLayout = rootView.findViewById(R.id.layout_voip_control);
        this.callControlLayout.setIsConf(true);
        this.callControlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                TeleVoipConfFragment.this.updateMicStatus(false);
            }
        });
        // The hang-up button asks a host to confirm, because ending the call drops everyone. Other
        // members leave at once, and nothing happens while the presenter is null.
        this.callControlLayout.setMiddleClickListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                if (TeleVoipConfFragment.this.mTeleVoipPresenter != null) {
                    if (TeleVoipConfFragment.this.mTeleVoipPresenter.isHost()) {
                        TeleVoipConfFragment.this.showHangupDialog();
                    } else {
                        TeleVoipConfFragment.this.mTeleVoipPresenter.leaveConf(true);
                    }
                }
            }
        });
        this.callControlLayout.setRightClickListener(new SelfThrottleClickListener() {

            @Override
            public void onSafeClick(View v) {
                TeleVoipConfFragment.this.updateHandFreeStatus();
            }
        });
        // Callee path: shows the incoming panel, loads caller info for showMemberInfo, rings,
        // listens for status changes, starts the answer timeout and keeps the device awake. The
        // caller path plays the waiting ring instead, and a running conference simply joins.
        if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
            this.incomingView = incomingStub.inflate();
            initIncomingView(this.incomingView);
            this.mTeleVoipPresenter.loadCallerInfo();
            RingUtilV3.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_INCOMING);
            registerConfStatusListener();
            startAcceptTimeoutTask();
            wakeLock();
        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING) {
            this.callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
            initVoipConf();
            RingUtilV3.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_CALLER_WAITING);
        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
            this.callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            initVoipConf();
        }
    }

    /**
     * Only RUNNING and CALLING count as active. While a call is still ringing (CALLED),
     * audio-route updates are therefore ignored and hands-free stays disabled.
     */
    private boolean isConfActive() {
        return VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING || VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING;
    }

    /**
     * Redraws the whole grid and refreshes any open member menu, since a bulk change such as
     * mute-all may affect the member it shows.
     */
    @SuppressLint({"NotifyDataSetChanged"})
    private void refreshMemberList() {
        if (this.itemsRecyclerView != null && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            updateBottomDialogView();
        }
    }

    /**
     * Opens the bottom menu for the tapped grid position. It logs and returns when the context,
     * presenter, list or member is missing.
     */
    private void showMemberMenuDialog(int position) {
        Context context = getContext();
        if (context == null) {
            LogUtil.logW("TeleVoipConfFragment", "showHandleMenuDialog getContext() is null!");
        } else if (this.mTeleVoipPresenter == null || this.itemsRecyclerView == null) {
            LogUtil.logW("TeleVoipConfFragment", "showHandleMenuDialog mTeleVoipPresenter or mVoipRecyclerView is null!");
        } else {
            VoipConfSessionInfo sessionInfo = this.mTeleVoipPresenter.getSessionInfoByPos(position);
            LogUtil.logD("TeleVoipConfFragment", "showHandleDialog " + sessionInfo + "," + position);
            if (sessionInfo == null) {
                LogUtil.logW("TeleVoipConfFragment", "showHandleMenuDialog voipSessionInfo is null!");
                return;
            }
            // A non-host tapping another member gets a menu only if that member can be recalled.
            // The host and the user's own entry always get one. updateBottomDialogView applies the
            // same rule.
            if (!this.mTeleVoipPresenter.isHost() && !sessionInfo.mIsSelf) {
                if (!sessionInfo.canRecall()) {
                    LogUtil.logW("TeleVoipConfFragment", "showHandleMenuDialog no menu!");
                    return;
                }
            }
            Dialog dialog = new DDDialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCanceledOnTouchOutside(true);
            // The holder is kept in a field so that later member updates can rebind the open menu
            // by reference; onDismiss below releases it.
            this.bottomDialogViewHolder = new BottomDialogViewHolder(context, sessionInfo, dialog);
            this.bottomDialogViewHolder.bind();
            dialog.setContentView(this.bottomDialogViewHolder.contentView);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp == null) {
                return;
            }
            // MATCH_PARENT width, WRAP_CONTENT height, gravity 80 (Gravity.BOTTOM): a
            // full-width sheet pinned to the bottom.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = 80;
            window.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
            window.setAttributes(lp);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    TeleVoipConfFragment.this.bottomDialogViewHolder = null;
                }
            });
            dialog.show();
        }
    }

    /**
     * Confirmation sheet for a host. Only the end-for-everyone option is left visible, and
     * confirming calls leaveConf(true), the same call a non-host makes directly.
     */
    private void showHangupDialog() {
        if (getActivity() != null && this.mTeleVoipPresenter != null) {
            LogUtil.logD("TeleVoipConfFragment", "showHangupDialog");
            Dialog dialog = new DDDialog(getActivity());
            dialog.requestWindowFeature(1);
            dialog.setCanceledOnTouchOutside(true);
            View contentView = View.inflate(getActivity(), R.layout.layout_conf_video_bottom_hangup_dialog, null);
            TextView textTip = contentView.findViewById(R.id.tv_hangup_tip);
            TextView textLeaveConf = contentView.findViewById(R.id.tv_leave_conf);
            TextView textEndConf = contentView.findViewById(R.id.tv_end_conf);
            View lineEndConfAll = contentView.findViewById(R.id.v_leave_conf);
            TextView tvCancel = contentView.findViewById(R.id.tv_hangup_cancel);
            textTip.setText(R.string.st_conference_end_conf_all_members_will_be_hangup);
            // The shared hang-up layout also offers a plain leave option with a divider; both are
            // hidden here.
            lineEndConfAll.setVisibility(View.GONE);
            textLeaveConf.setVisibility(View.GONE);
            textEndConf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.logD("TeleVoipConfFragment", "音频会议挂断");
                    dialog.dismiss();
                    if (TeleVoipConfFragment.this.mTeleVoipPresenter != null) {
                        TeleVoipConfFragment.this.mTeleVoipPresenter.leaveConf(true);
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.logD("TeleVoipConfFragment", "音频会议取消挂断");
                    dialog.dismiss();
                }
            });
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp == null) {
                return;
            }
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Same full-width bottom placement and animation as the member menu.
            lp.gravity = 80;
            window.setWindowAnimations(R.style.ddBottomDialogAnimStyle);
            window.setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Brings an open member menu in line with the latest data. A remote dictionary switch, true by
     * default, can turn this off.
     */
    private void updateBottomDialogView() {
        if (!AguaEntry.getInstance().getDictValue("st_conference_module", "voip_update_bottom_dialog", true).booleanValue()) {
            LogUtil.logW("TeleVoipConfFragment", "updateBottomDialogView : isUpdateBottomDialog is false");
            return;
        }
        BottomDialogViewHolder dialogViewHolder = this.bottomDialogViewHolder;
        if (dialogViewHolder == null || this.mTeleVoipPresenter == null) {
            LogUtil.logW("TeleVoipConfFragment", "updateBottomDialogView : mDialogViewHolder is null");
            return;
        }
        VoipConfSessionInfo itemInfo = dialogViewHolder.sessionInfo;
        // The member has left, so the menu is dismissed rather than rebound.
        if (!this.mTeleVoipPresenter.isSessionMember(itemInfo)) {
            LogUtil.logW("TeleVoipConfFragment", "updateBottomDialogView itemInfo leave conf!");
            if (this.bottomDialogViewHolder.dialog.isShowing()) {
                this.bottomDialogViewHolder.dialog.dismiss();
            }
        } else if (this.mTeleVoipPresenter.isHost() || itemInfo.mIsSelf || itemInfo.canRecall()) {
            LogUtil.logD("TeleVoipConfFragment", "updateBottomDialogView");
            this.bottomDialogViewHolder.bind();
        } else {
            LogUtil.logW("TeleVoipConfFragment", "updateBottomDialogView no menu!");
            if (this.bottomDialogViewHolder.dialog.isShowing()) {
                this.bottomDialogViewHolder.dialog.dismiss();
            }
        }
    }

    /**
     * Redraws a single cell at the member's stored position. The open menu is refreshed only when
     * it shows this same object, compared by reference, not by equality.
     */
    private void updateItemView(VoipConfSessionInfo itemInfo) {
        LogUtil.logD("TeleVoipConfFragment", "updateItemView " + itemInfo);
        if (itemInfo != null) {
            this.adapter.notifyItemChanged(itemInfo.mPos);
            BottomDialogViewHolder bottomDialogViewHolder2 = this.bottomDialogViewHolder;
            if (bottomDialogViewHolder2 != null && bottomDialogViewHolder2.sessionInfo == itemInfo) {
                updateBottomDialogView();
            }
        }
    }

    /**
     * Styles the mute-all button from the presenter's mute-all state: a mic-off icon on the unmute
     * background while all are muted, and a white mic-on icon on the stroke background otherwise.
     */
    private void updateMuteButtonUI() {
        if (this.mTeleVoipPresenter.isMuteAll()) {
            this.muteIcon.setText(R.string.icon_Y_24_meeting_micoff);
            this.muteIcon.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
            this.muteText.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
            this.muteControlLayout.setBackgroundResource(R.drawable.conf_panel_unmute_bg_shape);
            return;
        }
        this.muteIcon.setText(R.string.icon_Y_24_meeting_micon);
        this.muteIcon.setTextColor(getResources().getColor(R.color.pure_white));
        this.muteText.setTextColor(getResources().getColor(R.color.pure_white));
        this.muteControlLayout.setBackgroundResource(R.drawable.conf_voip_switch_stroke_shape);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tele_voip_conf_running;
    }

    /**
     * Refreshes the hands-free button when the audio route changes. Hands-free is enabled only
     * when neither a wired headset nor Bluetooth is connected. For example, plugging in a wired
     * headset gives hesEnable false and greys the button.
     */
    @Override
    public void onAudioOutModeChanged(boolean speakerOpen, boolean isWiredHeadsetEnabled, boolean bluetoothConnect) {
        LogUtil.logD("TeleVoipConfFragment", "onAudioOutModeChanged " + speakerOpen);
        if (isConfActive()) {
            BluetoothConnectUtil.checkPermission(this);
            boolean hesEnable = !isWiredHeadsetEnabled && !bluetoothConnect;
            this.callControlLayout.updateHandsFreeUI(speakerOpen, hesEnable);
        }
    }

    /**
     * Reacts to a conference action that succeeded; a null session does nothing.
     */
    @Override
    public void onConfActionSuccess(VoipConfContract.ConfAction action, VoipConfSessionInfo sessionInfo) {
        LogUtil.logD("TeleVoipConfFragment", "onConfActionSuccess " + action + "," + sessionInfo);
        if (sessionInfo != null) {
            switch (action) {
                case ACTION_MUTE_MEM:
                case ACTION_UNMUTE_MEM:
                    // The local silence button is synced only when the change hit the user's own
                    // entry; the grid cell is updated in every case.
                    if (sessionInfo.mIsSelf) {
                        this.callControlLayout.updateSilenceUI(!this.mTeleVoipPresenter.isMicOpen());
                    }
                    updateItemView(sessionInfo);
                    return;
                case ACTION_MUTE_ALL:
                case ACTION_UNMUTE_ALL:
                    // A bulk mute may change the local mic too, so the silence button is re-read
                    // before the whole grid is redrawn.
                    this.callControlLayout.updateSilenceUI(!this.mTeleVoipPresenter.isMicOpen());
                    refreshMemberList();
                    return;
                // The local user was removed: a global warning dialog is shown, then the
                // conference is left and the page closes.
                case ACTION_KICK_MEM:
                    String textRemove = ResHelper.getString(R.string.st_conference_been_remove_tip);
                    String btnName = ResHelper.getString(R.string.dt_common_i_know);
                    TeleConfGlobalDialogActivity.showWarningDialog(getActivity(), btnName, textRemove);
                    this.mTeleVoipPresenter.leaveConf();
                    exitPage("");
                    return;
                case ACTION_STATE_CHANGE:
                    updateItemView(sessionInfo);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The presenter is built here, before onViewCreated, because initMainView and every click
     * handler depend on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.isCaller = bundle.getBoolean("key_is_caller", false);
            // Only a callee reads the invitation; the reject handler needs its conferenceId.
            if (!this.isCaller) {
                this.mInviteObject = (VideoConfInviteObject) bundle.getParcelable("conf_video_from_page");
            }
            this.mTeleVoipPresenter = new TeleVoipPresenter(this, true, bundle);
        }
    }

    /**
     * Called once the media session starts: switches to talking buttons, syncs the speaker and
     * stops whatever ring was playing. Hands-free is enabled only if the conference is active and
     * no wired or Bluetooth headset is connected.
     */
    @Override
    public void onSessionStart(VoipConfSession voipConfSession) {
        LogUtil.logD("TeleVoipConfFragment", "onSessionStart");
        boolean handsFreeEnable = false;
        if (isConfActive() && !voipConfSession.isHeadSetPlugin() && !voipConfSession.isBluetoothHeadsetConnected()) {
            handsFreeEnable = true;
        }
        this.callControlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
        this.callControlLayout.updateHandsFreeUI(voipConfSession.isSpeakerOn(), handsFreeEnable);
        RingUtilV3.getInstance().stopVoipRingTone();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMainView(view);
    }

    /**
     * Restores the whole UI from an existing session: timer, member list, mic and speaker. Only a
     * host of an actual conference sees the mute-all button.
     */
    @Override
    public void recoverFromSession(VoipConfSession voipConfSession) {
        LogUtil.logD("TeleVoipConfFragment", "recoverFromSession " + voipConfSession);
        if (voipConfSession != null) {
            this.topPanelView.setTimeCount(voipConfSession.getConfDurationStr());
            this.adapter.setDataList(voipConfSession.getAllSessionInfoList());
            this.callControlLayout.updateSilenceUI(!voipConfSession.isMicOpen());
            boolean handsFreeEnable = isConfActive() && !voipConfSession.isHeadSetPlugin() && !voipConfSession.isBluetoothHeadsetConnected();
            this.callControlLayout.updateHandsFreeUI(voipConfSession.isSpeakerOn(), handsFreeEnable);
            // The mute-all button exists only for the host of a conference. INVISIBLE keeps
            // its space here, while showConfMemberList uses GONE.
            if (!voipConfSession.isConf() || !voipConfSession.isHost()) {
                this.muteControlLayout.setVisibility(View.INVISIBLE);
                return;
            }
            this.muteControlLayout.setVisibility(View.VISIBLE);
            updateMuteButtonUI();
        }
    }

    /**
     * Applies a new member list. The add-member button follows host status, and the incoming panel
     * is hidden because a member list means the call is past ringing.
     */
    @Override
    public void showConfMemberList(List<VoipConfSessionInfo> infoList) {
        TeleVideoTopPanelView teleVideoTopPanelView;
        TeleVoipPresenter teleVoipPresenter = this.mTeleVoipPresenter;
        if (!(teleVoipPresenter == null || (teleVideoTopPanelView = this.topPanelView) == null || this.callControlLayout == null)) {
            teleVideoTopPanelView.setShowAddMember(teleVoipPresenter.isHost());
            this.callControlLayout.updateSilenceUI(!this.mTeleVoipPresenter.isMicOpen());
        }
        View view = this.incomingView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        TeleVoipPresenter teleVoipPresenter2 = this.mTeleVoipPresenter;
        // Unlike recoverFromSession, a non-host here gets GONE, so the space is released. A
        // missing presenter is treated the same as a non-host.
        if (teleVoipPresenter2 == null || !teleVoipPresenter2.isHost()) {
            this.muteControlLayout.setVisibility(View.GONE);
        } else {
            this.muteControlLayout.setVisibility(View.VISIBLE);
            updateMuteButtonUI();
        }
        // The adapter is given the new list before the open menu is re-checked, so a member who
        // left is detected against fresh data.
        this.adapter.setDataList(infoList);
        updateBottomDialogView();
    }

    /**
     * Fills the incoming panel. The count is one more than the list size, so three members display
     * as 4.
     */
    @Override
    public void showMemberInfo(UserIdentityObject host, List<UserIdentityObject> allMembers) {
        if (host != null) {
            String callerNick = SessionUtilV3.getUserName(host);
            this.callerAvatar.setAvatar(host.nick, host.mediaId);
            this.callerNickname.setText(callerNick);
        }
        String countMembers = ResHelper.getString(R.string.st_conference_members_count, Integer.valueOf(allMembers.size() + 1));
        LogUtil.logD("TeleVoipConfFragment", "showConfMemberInfo members: " + countMembers);
        this.calleeMembersCount.setText(countMembers);
        if (!CollectionUtil.isEmpty(allMembers)) {
            // At most four avatars are shown, with the flag set when there are more. Seven members
            // show the first four with true; four members show all of them with false.
            boolean isMore = allMembers.size() >= 5;
            if (isMore) {
                this.inviteMembersAvatarView.setList(allMembers.subList(0, 4), true);
            } else {
                this.inviteMembersAvatarView.setList(allMembers, false);
            }
        }
    }

    /**
     * Forwards the formatted duration to the top panel; it is skipped before the views exist.
     */
    @Override
    public void showTimeCount(String timeCount) {
        TeleVideoTopPanelView teleVideoTopPanelView = this.topPanelView;
        if (teleVideoTopPanelView != null) {
            teleVideoTopPanelView.setTimeCount(timeCount);
        }
    }

    /**
     * Reads the current speaker state and at once draws the opposite before asking the presenter
     * to switch. For example, with the speaker on, the button shows off before the change is
     * applied.
     */
    @Override
    public void updateHandFreeStatus() {
        boolean speakerOn = this.mTeleVoipPresenter.isSpeakerOn();
        LogUtil.logD("TeleVoipConfFragment", "updateHandFreeStatus " + speakerOn);
        this.callControlLayout.updateHandsFreeUI(!speakerOn, true);
        this.mTeleVoipPresenter.updateSpeakerState();
    }

    /**
     * Delegates the mic switch to the presenter, which then reports back to the UI through
     * onConfActionSuccess.
     */
    @Override
    public void updateMicStatus(boolean isShowToast) {
        this.mTeleVoipPresenter.updateMicStatus();
    }

    /**
     * Views and actions of the bottom menu for one member. It is bound to a fixed session object
     * and dialog, which updateBottomDialogView compares by reference.
     */
    public class BottomDialogViewHolder {
        final TextView userNameText;
        @NonNull
        final Dialog dialog;
        @NonNull
        final VoipConfSessionInfo sessionInfo;
        final IconFontTextView setMicIcon;
        final View setMicLine;
        final ViewGroup setMicLayout;
        final TextView setMicText;
        final View recallLine;
        final ViewGroup recallLayout;
        final View removeLine;
        final ViewGroup removeLayout;
        final View contentView;

        /**
         * Each action releases the fragment's reference before it acts and dismisses the dialog
         * afterwards, so an update that arrives in between cannot rebind a closing menu.
         */
        BottomDialogViewHolder(@NonNull Context context, @NonNull final VoipConfSessionInfo voipSessionInfo, @NonNull final Dialog dialog) {
            this.sessionInfo = voipSessionInfo;
            this.dialog = dialog;
            this.contentView = View.inflate(context, R.layout.layout_conf_voip_member_list_setting_dialog, null);
            this.userNameText = (TextView) this.contentView.findViewById(R.id.tv_user_name);
            this.setMicLayout = (ViewGroup) this.contentView.findViewById(R.id.cl_set_mic);
            this.setMicIcon = (IconFontTextView) this.contentView.findViewById(R.id.ift_set_mic);
            this.setMicText = (TextView) this.contentView.findViewById(R.id.tv_set_mic);
            this.setMicLine = this.contentView.findViewById(R.id.v_line_set_mic);
            this.recallLayout = (ViewGroup) this.contentView.findViewById(R.id.cl_set_recall);
            this.recallLine = this.contentView.findViewById(R.id.v_line_set_recall);
            this.removeLayout = (ViewGroup) this.contentView.findViewById(R.id.cl_set_remove);
            this.removeLine = this.contentView.findViewById(R.id.v_line_set_remove);
            this.setMicLayout.setOnClickListener(new SelfThrottleClickListener() {

                @Override
                public void onSafeClick(View v) {
                    TeleVoipConfFragment.this.bottomDialogViewHolder = null;
                    if (TeleVoipConfFragment.this.mTeleVoipPresenter != null) {
                        // The user's own entry switches the local mic, while another member is
                        // sent a mute action through the presenter.
                        if (voipSessionInfo.mIsSelf) {
                            TeleVoipConfFragment.this.mTeleVoipPresenter.updateMicStatus();
                        } else {
                            TeleVoipConfFragment.this.mTeleVoipPresenter.handleConfAction(voipSessionInfo, VoipConfContract.ConfAction.ACTION_MUTE_MEM);
                        }
                    }
                    dialog.dismiss();
                }
            });
            this.recallLayout.setOnClickListener(new SelfThrottleClickListener() {

                @Override
                public void onSafeClick(View v) {
                    TeleVoipConfFragment.this.bottomDialogViewHolder = null;
                    if (TeleVoipConfFragment.this.mTeleVoipPresenter != null) {
                        TeleVoipConfFragment.this.mTeleVoipPresenter.handleConfAction(voipSessionInfo, VoipConfContract.ConfAction.ACTION_RECALL_MEM);
                    }
                    dialog.dismiss();
                }
            });
            this.removeLayout.setOnClickListener(new SelfThrottleClickListener() {

                @Override
                public void onSafeClick(View v) {
                    TeleVoipConfFragment.this.bottomDialogViewHolder = null;
                    if (TeleVoipConfFragment.this.mTeleVoipPresenter != null) {
                        TeleVoipConfFragment.this.mTeleVoipPresenter.handleConfAction(voipSessionInfo, VoipConfContract.ConfAction.ACTION_KICK_MEM);
                    }
                    dialog.dismiss();
                }
            });
        }

        /**
         * Shows the action the mic row would perform: the mic-off icon and close text while the
         * mic is open. It then picks which rows and dividers show from host status and the
         * member's state.
         */
        void bind() {
            VoipConfSessionInfo itemInfo = this.sessionInfo;
            this.userNameText.setText(SessionUtilV3.getUserName(itemInfo));
            this.setMicIcon.setText(itemInfo.mIsMicOpen ? R.string.icon_Y_24_meeting_micoff : R.string.icon_Y_24_meeting_micon);
            this.setMicText.setText(itemInfo.mIsMicOpen ? R.string.st_conference_close_mic : R.string.st_conference_open_mic);
            // A non-host sees only the mic row for their own entry, or only recall for a member
            // who can be recalled. In any other case the visibility is left untouched.
            if (TeleVoipConfFragment.this.mTeleVoipPresenter == null || !TeleVoipConfFragment.this.mTeleVoipPresenter.isHost()) {
                if (itemInfo.mIsSelf) {
                    this.setMicLayout.setVisibility(View.VISIBLE);
                    this.recallLayout.setVisibility(View.GONE);
                    this.removeLayout.setVisibility(View.GONE);
                    this.setMicLine.setVisibility(View.GONE);
                } else if (itemInfo.canRecall()) {
                    this.setMicLayout.setVisibility(View.GONE);
                    this.recallLayout.setVisibility(View.VISIBLE);
                    this.removeLayout.setVisibility(View.GONE);
                    this.recallLine.setVisibility(View.GONE);
                }
            } else if (itemInfo.mIsSelf) {
                this.setMicLayout.setVisibility(View.VISIBLE);
                this.recallLayout.setVisibility(View.GONE);
                this.removeLayout.setVisibility(View.GONE);
                this.setMicLine.setVisibility(View.GONE);
            } else if (itemInfo.isRunning()) {
                this.setMicLayout.setVisibility(View.VISIBLE);
                this.recallLayout.setVisibility(View.GONE);
                this.removeLayout.setVisibility(View.VISIBLE);
                this.setMicLine.setVisibility(View.VISIBLE);
                this.removeLine.setVisibility(View.GONE);
            } else if (itemInfo.canRecall()) {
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
        }
    }

    @Override
    public void onCalleeConnectFail(boolean receiverNotFound) {
    }
}

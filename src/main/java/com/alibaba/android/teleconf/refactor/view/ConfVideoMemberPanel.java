/*
 * Slide-up panel that lists video conference members and offers host controls. The constructor
 * inflates the layout, wires the close icon, the add-member row, the mute-all button and the
 * member list, and draws the button from the current session. bindData must run before taps can
 * act, because it stores the presenter that every action goes through and shows the host-only
 * controls. Adapter actions go straight to the presenter, except kicks, which first show a
 * confirmation menu whose listener (ConfVideoMemberPanel$6) calls the presenter back. The mute-all
 * button sends a control request and stays disabled until its callback answers.
 */
package com.alibaba.android.teleconf.refactor.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceControlModel;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;
import java.util.List;

import unnamed.ConfControlRequest;
import unnamed.ConfLogger;
import unnamed.ConfSession;
import unnamed.ConfSession$1;
import unnamed.ConfSessionManager;
import unnamed.MemberListAdapter;
import unnamed.MenuItemFactory;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.UserContext;
import unnamed.VideoConfPresenter;
import unnamed.VideoSessionInfo;

public class ConfVideoMemberPanel extends RelativeLayout {
    /**
     * When set, each method on this panel hands its call to ipc$dispatch and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    private IconFontTextView closeIcon;
    private RelativeLayout controlAddLayout;
    private RelativeLayout muteAllLayout;
    private Button muteAllButton;

    private RecyclerView memberList;
    /**
     * Public so other code can reach the adapter; bindData pushes the host flag and member list
     * into it.
     */
    public MemberListAdapter memberAdapter;

    /**
     * Null until bindData runs; every click path except close checks or uses it.
     */
    private VideoConfPresenter presenter;

    /**
     * Static accessor used by the anonymous listeners and by ConfVideoMemberPanel$6 to reach the
     * private presenter.
     */
    public static VideoConfPresenter getPresenter(ConfVideoMemberPanel panel) {
        return panel.presenter;
    }

    /**
     * Shows a confirmation menu for removing the given member from the conference.
     */
    public static void showKickMemberDialog(ConfVideoMemberPanel panel, VideoSessionInfo info) {
        // A null member produces no dialog, so nothing happens.
        if (info != null) {
            ActionMenuDialog.MenuWrapper wrapper = new ActionMenuDialog.MenuWrapper(null,
                    ResourceUtil.getString(R.string.and_conf_video_conference_kickoff_txt));
            wrapper.menuType = ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER;
            wrapper.textColor = ResourceUtil.getColor(R.color.ui_common_alert_bg_color);
            // Clicking the single centred menu item runs ConfVideoMemberPanel$6, which kicks info
            // through the presenter.
            wrapper.clickListener = new ConfVideoMemberPanel$6(panel, info);
            ActionMenuDialog dialog = new ActionMenuDialog(panel.getContext());
            dialog.addMenu(wrapper);
            // The header is built from the member's info so the menu shows who is being removed.
            dialog.header = MenuItemFactory.createHeader(info);
            dialog.show();
        }
    }

    /**
     * Static bridges so the mute-all callback can reach the private button and its redraw method.
     */
    public static Button getMuteAllButton(ConfVideoMemberPanel panel) {
        return panel.muteAllButton;
    }

    public static void refreshMuteAllButton(ConfVideoMemberPanel panel) {
        panel.updateMuteAllButton();
    }

    /**
     * Draws the button from the global ConfSessionManager session, not from the presenter's
     * session.
     */
    private void updateMuteAllButton() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        ConfSession confSession = ConfSessionManager.Holder.getInstance().currentSession;
        // A missing session counts as not all-muted, so the button shows the mute-everyone look.
        boolean muteAll = confSession != null && confSession.isAllMuted;
        // All muted: solid blue button with white text offering unmute-all.
        if(muteAll) {
            muteAllButton.setText(R.string.dt_conf_video_unmute_all);
            muteAllButton.setBackgroundResource(R.drawable.conf_btn_bg_blue);
            muteAllButton
                    .setTextColor(ResourceUtil.getColor(R.color.pure_white));
            return;
        }
        // Otherwise: blue-outlined button with theme-coloured text offering mute-everyone.
        muteAllButton.setText(R.string.conf_txt_mute_everyone);
        muteAllButton.setBackgroundResource(R.drawable.conf_btn_blue_stroke_bg);
        muteAllButton
                .setTextColor(ResourceUtil.getColor(R.color.ui_common_theme_bg_color));
    }

    public ConfVideoMemberPanel(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so all setup lives in the three-argument constructor.
        this(context, attrs, 0);
    }

    public ConfVideoMemberPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates into this view itself; the findViewById calls below depend on it running first.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_conf_video_member_list_new_panel, this);
        closeIcon = (IconFontTextView) findViewById(R.id.ift_close);

        controlAddLayout = (RelativeLayout) findViewById(R.id.rl_control_add);

        muteAllLayout = (RelativeLayout) findViewById(R.id.rl_mute_all);
        muteAllButton = (Button) findViewById(R.id.btn_mute_all);
        muteAllButton.setOnClickListener(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // With no presenter bound yet, the tap is ignored and the button stays enabled.
                if (getPresenter(ConfVideoMemberPanel.this) != null) {
                    // Disabled first so repeated taps cannot send a second request; every later
                    // path sets it enabled again.
                    getMuteAllButton(ConfVideoMemberPanel.this).setEnabled(false);
                    VideoConfPresenter presenter1 = getPresenter(ConfVideoMemberPanel.this);
                    // Both outcomes re-enable the button; only success redraws it, so after a
                    // failure the label keeps its old state.
                    ResultCallback callback = new ResultCallback() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onException(String error, String msg) {
                            if (null != $ipChange && $ipChange instanceof IpChange) {
                                $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, error, msg});
                                return;
                            }
                            ConfLogger.log("ConfVideoMemberPanel", "muteOpenAllConfMember " + error + "," + msg);
                            getMuteAllButton(ConfVideoMemberPanel.this).setEnabled(true);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            if (null != $ipChange && $ipChange instanceof IpChange) {
                                $ipChange.ipc$dispatch("a.(Ljava/lang/Object;)V", new Object[]{this, response});
                                return;
                            }
                            getMuteAllButton(ConfVideoMemberPanel.this).setEnabled(true);
                            refreshMuteAllButton(ConfVideoMemberPanel.this);
                        }
                    };
                    // The request goes out only when the presenter has a session and this user is
                    // its host.
                    if (presenter1.confSession != null) {
                        ConfSession confSession = presenter1.confSession;
                        if (confSession.selfInfo != null && confSession.selfInfo.isHost) {
                            ConfLogger.log("ConfSession", "muteOpenConfAllMembers " + confSession.isAllMuted);
                            // Example: isAllMuted false gives isOpen true and control 9;
                            // isAllMuted true gives isOpen false and control 10.
                            boolean isOpen = !confSession.isAllMuted;
                            VideoConferenceControlModel request = new VideoConferenceControlModel();
                            request.control = isOpen ? 9 : 10;
                            request.conferenceId = confSession.getConferenceId();
                            // The uid list holds exactly one entry, the current user's own uid.
                            request.uids = Arrays.asList(new Long[]{Long.valueOf(UserContext.getInstance().getUid())});
                            // ConfSession$1 receives the session, the chosen flag and the
                            // callback, and the callback then re-enables and redraws the button.
                            ConfControlRequest.send(request, new ConfSession$1(confSession, isOpen, callback));
                            return;
                        }
                    }
                    // No session or not host: no request is sent, so the button is re-enabled at
                    // once.
                    getMuteAllButton(ConfVideoMemberPanel.this).setEnabled(true);
                    return;
                }
            }
        });

        closeIcon.setOnClickListener(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // Closing plays the exit animation, which hides the panel when it ends.
                animateShow(false);
            }
        });

        controlAddLayout.setOnClickListener(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // Forwards to the presenter's addMembers with no null check, so this tap relies on
                // bindData having run.
                getPresenter(ConfVideoMemberPanel.this).addMembers();
            }
        });

        memberList = (RecyclerView) findViewById(R.id.recyclerview_member_list);
        // Vertical, non-reversed list of members.
        memberList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        memberAdapter = new MemberListAdapter(getContext());
        memberList.setAdapter(memberAdapter);
        // The listener is set after the adapter is attached; actions it reports come back here.
        memberAdapter.actionListener = new MemberListAdapter.MemberActionListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onMemberAction(VideoSessionInfo info, VoipConfContract.ConfAction action) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("a.(Ldil;Lcom/alibaba/android/teleconf/presenters/conf/VoipConfContract$ConfAction;)V", new Object[]{this, info, action});
                    return;
                }
                // Kick goes through a confirmation dialog; every other action goes straight to the
                // presenter, and only when one is bound.
                if (action == VoipConfContract.ConfAction.ACTION_KICK_MEM) {
                    showKickMemberDialog(ConfVideoMemberPanel.this, info);
                    return;
                }
                if (getPresenter(ConfVideoMemberPanel.this) != null) {
                    getPresenter(ConfVideoMemberPanel.this).handleMemberAction(info, action);
                }
            }
        };
        // Gives the button its first look before any data is bound.
        updateMuteAllButton();
    }

    /**
     * Stores the presenter for all later clicks, then decides host mode from the presenter's own
     * session info.
     */
    public final void bindData(VideoConfPresenter presenter1, List<VideoSessionInfo> dataList) {
        // Starts true and is cleared when the user has no session info or is not host, so a
        // missing entry means non-host.
        boolean isHost = true;
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ldii;Ljava/util/List;)V", new Object[]{this, presenter1, dataList});
            return;
        }
        this.presenter = presenter1;
        VideoSessionInfo myVideoConfSession = presenter1.getMySessionInfo();
        if (myVideoConfSession == null || !myVideoConfSession.isHost) {
            isHost = false;
        }
        if (isHost) {
            // 0 is View.VISIBLE and 8 is View.GONE: only hosts see the mute-all row.
            muteAllLayout.setVisibility(0);
        } else {
            muteAllLayout.setVisibility(8);
        }
        // The adapter receives the host flag before the data, so rows are built with the right
        // mode.
        if (memberAdapter != null) {
            memberAdapter.isHost = isHost;
            memberAdapter.setData(dataList);
        }
    }

    /**
     * Slides the panel in from the bottom in 200 ms, or out in 150 ms.
     */
    public final void animateShow(final boolean toShow) {
        Animation anim;
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(toShow)});
            return;
        }
        if (toShow) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.conf_view_enter_from_bottom);
            anim.setDuration(200);
        } else {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.conf_view_exit_to_bottom);
            anim.setDuration(150);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onAnimationStart(Animation animation) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onAnimationStart.(Landroid/view/animation/Animation;)V", new Object[]{this, animation});
                    return;
                }
                // Made visible when any animation starts, so an enter animation on a hidden panel
                // can be seen.
                ConfVideoMemberPanel.this.setVisibility(0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onAnimationEnd.(Landroid/view/animation/Animation;)V", new Object[]{this, animation});
                } else if (toShow) {
                    ConfVideoMemberPanel.this.setVisibility(0);
                } else {
                    // Hidden (View.GONE) only after the exit animation finishes, so the slide-out
                    // plays in full.
                    ConfVideoMemberPanel.this.setVisibility(8);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onAnimationRepeat.(Landroid/view/animation/Animation;)V", new Object[]{this, animation});
                }
            }
        });
        // Runs on this view; the listener above sets the final visibility.
        startAnimation(anim);
    }
}

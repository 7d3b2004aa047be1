/*
 * Slide-up panel that lists conference members, with mute-all and add-member controls shown only
 * to the host, and that forwards user actions to an OnMembersPanelListener. The constructor
 * inflates the layout, then bindListeners wires the buttons and creates the RecyclerView adapter,
 * whose item clicks map to kick (after a confirm dialog), mute or call. setMemberInfoList finds
 * the local user's entry to decide host mode and passes the list to the adapter.
 * handleMembersPanel shows or hides the panel itself with bottom-edge animations. Clicks do
 * nothing while no listener is set, except close, which still hides the panel.
 */
package com.alibaba.android.teleconf.refactor.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.refactor.adapter.VideoConfMembersV1Adapter;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;

public class VideoConfMembersV1Panel extends RelativeLayout {
    // 关闭成员列表
    private IconFontTextView closeView;
    // 一键静音
    private Button muteAllButton;
    // 添加成员
    private RelativeLayout addControl;
    // 一键静音区域
    private RelativeLayout muteAllLayout;
    // 成员列表
    private RecyclerView memberListView;
    // 成员列表的适配器
    private VideoConfMembersV1Adapter adapter;
    /**
     * May be null; every callback site checks it before use.
     */
    private OnMembersPanelListener listener;

    public VideoConfMembersV1Panel(Context context) {
        this(context, null);
    }

    public VideoConfMembersV1Panel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoConfMembersV1Panel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews has to run before bindListeners, because bindListeners dereferences the views
        // that initViews looks up.
        initViews();
        bindListeners();
    }

    private void handleShowWithAnimation(final boolean show, final View view) {
        if (view == null) {
            LogUtil.logW("VideoConfMembersV1Panel", "handleShowWithAnimation view is null!");
            return;
        }
        LogUtil.logD("VideoConfMembersV1Panel", "handleShowWithAnimation show = " + show);
        Animation animation;
        // The panel enters in 200 ms and exits in 150 ms; these values replace the durations in
        // the animation resources.
        if (show) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.conf_view_enter_from_bottom);
            animation.setDuration(200L);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.conf_view_exit_to_bottom);
            animation.setDuration(150L);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at start so the exit animation can be seen; at the end it becomes
                // GONE only when hiding, and a show leaves it VISIBLE.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
        // A GONE view takes no layout space, so it is switched to INVISIBLE and the animation is
        // posted to start after the next layout pass; a view that is already VISIBLE or INVISIBLE
        // animates at once.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.INVISIBLE);
            final Animation finalAnimation = animation;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(finalAnimation);
                }
            });
        } else {
            view.startAnimation(animation);
        }
    }

    private void bindListeners() {
        muteAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Disabled before the request is sent to block repeat taps; it stays disabled
                    // until setTvMenuAllEnable(true) is called.
                    muteAllButton.setEnabled(false);
                    listener.onUpdateMuteAll(false);
                }
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through handleMembersPanel(false), so the listener is told the panel is
                // closing before the exit animation starts.
                handleMembersPanel(false);
            }
        });

        addControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoConfSeerUtil.trackClick(null, "conference_add_attendee_btn");
                if (listener != null) {
                    listener.onHandleInvite();
                }
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        memberListView.setLayoutManager(llm);

        adapter = new VideoConfMembersV1Adapter(getContext());
        memberListView.setAdapter(adapter);
        adapter.setConfMemberClickListener(new VideoConfMembersV1Adapter.OnConfMemberClickListener() {
            @Override
            public void onItemClick(final VideoConfSessionInfo info, VoipConfContract.ConfAction action) {
                if (listener != null) {
                    // A kick goes through a confirmation dialog, mute and recall go straight to
                    // the listener, and any other action is dropped.
                    if (action == VoipConfContract.ConfAction.ACTION_KICK_MEM) {
                        showKickDialog(info);
                    } else if (action == VoipConfContract.ConfAction.ACTION_MUTE_MEM) {
                        listener.onUpdateMute(info);
                    } else if (action == VoipConfContract.ConfAction.ACTION_RECALL_MEM) {
                        listener.onHandleCall(info);
                    }
                }
            }
        });
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_conf_video_member_list_panel_v1,
                this);
        closeView = findViewById(R.id.ift_close);
        addControl = findViewById(R.id.rl_control_add);
        muteAllLayout = findViewById(R.id.rl_mute_all);
        muteAllButton = findViewById(R.id.btn_mute_all);
        memberListView = findViewById(R.id.recyclerview_member_list);
    }

    /**
     * 踢人动作的弹窗
     *
     * @param sessionInfo 需要踢的用户
     */
    private void showKickDialog(final VideoConfSessionInfo sessionInfo) {
        // Without a session, no dialog is shown.
        if (sessionInfo == null) return;
        ActionMenuDialog.MenuWrapper removeMenu = new ActionMenuDialog.MenuWrapper(null,
                ResHelper.getString(R.string.and_conf_video_conference_kickoff_txt));
        removeMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        removeMenu.setMenuNameColor(ResHelper.getColor(R.color.ui_common_alert_bg_color));
        // In this method, onRemoveMember is called only from this menu item's click.
        removeMenu.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                if (listener != null) {
                    listener.onRemoveMember(sessionInfo);
                }
            }
        });
        ActionMenuDialog dialog = new ActionMenuDialog(getContext());
        dialog.addMenu(removeMenu);
        String title = SessionUtil.getUserName(sessionInfo);
        dialog.setTitle(title);
        dialog.show();
    }

    /**
     * 成员列表的显示与不显示(带有动画)
     *
     * @param show 是否显示
     */
    public void handleMembersPanel(boolean show) {
        // The listener hears about closing before the exit animation runs; opening sends no
        // callback.
        if (listener != null && !show) {
            listener.onPanelClosed();
        }
        handleShowWithAnimation(show, this);
    }

    /**
     * 设置成员列表信息
     *
     * @param sessionInfoList 参会的所有用户
     */
    public void setMemberInfoList(List<VideoConfSessionInfo> sessionInfoList) {
        if (sessionInfoList == null) {
            LogUtil.logW("VideoConfMembersV1Panel", "setMemberInfoList : sessionInfoList is null");
            return;
        }

        // Stops at the first entry marked self, and a list without one makes the user a non-host;
        // each entry must be non-null because every one checked is dereferenced.
        VideoConfSessionInfo selfSessionInfo = null;
        for (VideoConfSessionInfo sessionInfo : sessionInfoList) {
            if (sessionInfo.mIsSelf) {
                selfSessionInfo = sessionInfo;
                break;
            }
        }

        // 由自己的身份来表明自己是否为主持人
        boolean isHost = false;
        if (selfSessionInfo != null && selfSessionInfo.mIsHost) {
            isHost = true;
        }

        // Mute-all and add-member controls appear only for the host and otherwise take no space.
        if (isHost) {
            muteAllLayout.setVisibility(View.VISIBLE);
            addControl.setVisibility(View.VISIBLE);
        } else {
            muteAllLayout.setVisibility(View.GONE);
            addControl.setVisibility(View.GONE);
        }

        if (adapter != null) {
            // setIsHost is called before setCopyList, so the adapter already has the host flag
            // when it receives the list.
            adapter.setIsHost(isHost);
            adapter.setCopyList(sessionInfoList);
        }
    }

    public void setOnMembersPanelListener(OnMembersPanelListener listener) {
        this.listener = listener;
    }

    /**
     * 设置一键静音按钮的可用
     * @param isEnable 是否可用
     */
    public void setTvMenuAllEnable(boolean isEnable) {
        // Used to turn the mute-all button back on after a tap has disabled it.
        if (muteAllButton != null) {
            muteAllButton.setEnabled(isEnable);
        }
    }

    /**
     * 对一键静音按钮的文案与颜色进行修改
     * @param isMuteAll 是否已经被静音所有用户
     */
    public void updateMuteAllBtn(boolean isMuteAll) {
        if (muteAllButton != null) {
            // true means everyone is already muted, so the button offers unmute-all on a filled
            // blue background; false offers mute-everyone with an outlined style.
            if (isMuteAll) {
                // 当前为一键静音所有用户的状态
                muteAllButton.setText(R.string.dt_conf_video_unmute_all);
                muteAllButton.setBackgroundResource(R.drawable.conf_btn_bg_blue);
                muteAllButton.setTextColor(ResHelper.getColor(R.color.pure_white));
            } else {
                muteAllButton.setText(R.string.conf_txt_mute_everyone);
                muteAllButton.setBackgroundResource(R.drawable.conf_btn_blue_stroke_bg);
                muteAllButton.setTextColor(ResHelper.getColor(R.color.ui_common_theme_bg_color));
            }
        }
    }
}

/*
 * Bottom-sliding member list panel for a video conference: the constructor inflates the layout,
 * then wires clicks so that member-row actions, mute-all, invite and close all reach a single
 * OnMembersPanelListener. setMemberInfoList finds the entry flagged as self and uses its host flag
 * to show or hide the host-only mute-all and add controls, and passes the flag to the adapter.
 * Showing and hiding go through handleMembersPanel, which tells the listener on close and runs an
 * enter or exit animation that sets the final visibility when it ends. The mute-all button's
 * enabled state and look are set from outside through setTvMenuAllEnable and updateMuteAllBtn.
 */
package com.alibaba.android.teleconf.conf.video.view;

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
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.adapter.VideoConfMembersV1Adapter;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;

public class VideoConfMembersV1Panel extends RelativeLayout {
  private IconFontTextView closeIcon;
  private RecyclerView memberList;
  private RelativeLayout addControlLayout;
  private RelativeLayout muteAllLayout;
  private Button muteAllButton;

  private VideoConfMembersV1Adapter adapter;
  /**
   * Receives every action from the panel; while it is null, taps on mute-all, invite and member
   * rows have no effect beyond click tracking, and closing only animates.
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
    // initViews must run first because initEvents dereferences the views it finds; in the other
    // order the listeners would be set on null fields and throw.
    initViews();
    initEvents();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_conf_video_member_list_panel_v1, this);
    closeIcon = findViewById(R.id.ift_close);
    addControlLayout = findViewById(R.id.rl_control_add);
    muteAllLayout = findViewById(R.id.rl_mute_all);
    muteAllButton = findViewById(R.id.btn_mute_all);
    memberList = findViewById(R.id.recyclerview_member_list);
  }

  private void initEvents() {
    muteAllButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // The button stays disabled until the caller calls setTvMenuAllEnable(true), so further
          // taps send nothing while a request is pending; the label is changed separately through
          // updateMuteAllBtn.
          muteAllButton.setEnabled(false);
          listener.onUpdateMuteAll(false);
        }
      }
    });

    closeIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closing goes through handleMembersPanel rather than hiding directly, so the listener's
        // onPanelClosed fires as well.
        handleMembersPanel(false);
      }
    });

    addControlLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tracking runs before the listener check, so the tap is recorded even when no listener is
        // set.
        VideoConfSeerUtil.trackClick(null, "conference_add_attendee_btn");
        if (listener != null) {
          listener.onHandleInvite();
        }
      }
    });

    LinearLayoutManager linear = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    memberList.setLayoutManager(linear);

    adapter = new VideoConfMembersV1Adapter(getContext());
    memberList.setAdapter(adapter);
    adapter.setConfMemberClickListener(new VideoConfMembersV1Adapter.OnConfMemberClickListener() {
      @Override
      public void onItemClick(final VideoConfSessionInfo info, final VoipConfContract.ConfAction action) {
        if (null == listener) {
          return;
        }
        // Kicking asks for confirmation in a dialog first, while mute and recall go straight to
        // the listener; any other action is ignored.
        if (action == VoipConfContract.ConfAction.ACTION_KICK_MEM) {
          showKickMemberDialog(info);
        } else if (action == VoipConfContract.ConfAction.ACTION_MUTE_MEM) {
          listener.onUpdateMute(info);
        } else if (action == VoipConfContract.ConfAction.ACTION_RECALL_MEM) {
          listener.onHandleCall(info);
        }
      }
    });
  }

  /**
   * Builds a one-item centered menu with the kick text, titled with the member's name;
   * onRemoveMember is called only if that item is chosen, and the listener is read again at that
   * moment, so a listener cleared after the dialog opened gets nothing.
   */
  private void showKickMemberDialog(final VideoConfSessionInfo info) {
    if (null == info) { return; }
    ActionMenuDialog.MenuWrapper menuWrapper = new ActionMenuDialog.MenuWrapper(null, ResHelper.getString(R.string.and_conf_video_conference_kickoff_txt));
    menuWrapper.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
    menuWrapper.setMenuNameColor(ResHelper.getColor(R.color.ui_common_alert_bg_color));
    menuWrapper.setOnClickListener(new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
          listener.onRemoveMember(info);
        }
      }
    });
    ActionMenuDialog menuDialog = new ActionMenuDialog(getContext());
    menuDialog.addMenu(menuWrapper);
    menuDialog.setTitle(SessionUtilV3.getUserName(info));
    menuDialog.show();
  }

  /**
   * onPanelClosed fires before the exit animation starts and on every hide request, even when the
   * panel is already hidden; showing sends no callback.
   */
  public void handleMembersPanel(boolean isShow) {
    if (listener != null && !isShow) {
      listener.onPanelClosed();
    }
    toggleWithAnimation(isShow, this);
  }

  /**
   * A null list is logged and dropped, leaving the current rows and host controls as they were.
   */
  public void setMemberInfoList(final List<VideoConfSessionInfo> sessionInfoList) {
    if (sessionInfoList == null) {
      LogUtil.logW("VideoConfMembersV1Panel", "setMemberInfoList : sessionInfoList is null");
      return;
    }
    VideoConfSessionInfo selfInfo = null;
    // Takes the first entry with mIsSelf; if none is found, for example when the list is empty,
    // isHost is false and both host controls become GONE.
    for (VideoConfSessionInfo info : sessionInfoList) {
      if (info.mIsSelf) {
        selfInfo = info;
        break;
      }
    }
    boolean isHost = selfInfo != null && selfInfo.mIsHost;
    if (isHost) {
      muteAllLayout.setVisibility(VISIBLE);
      addControlLayout.setVisibility(VISIBLE);
    } else {
      muteAllLayout.setVisibility(GONE);
      addControlLayout.setVisibility(GONE);
    }

    if (adapter != null) {
      adapter.setIsHost(isHost);
      adapter.setCopyList(sessionInfoList);
    }
  }

  public void setOnMembersPanelListener(OnMembersPanelListener listener) {
    this.listener = listener;
  }

  /**
   * 设置静音TV开关
   *
   * @param enable 开关状态 true或false
   */
  public void setTvMenuAllEnable(boolean enable) {
    if (muteAllButton != null) {
      muteAllButton.setEnabled(enable);
    }
  }

  /**
   * For true the button offers "unmute all" on a filled blue background with white text; for false
   * it offers "mute everyone" on an outlined background in the theme color. It does not touch the
   * enabled state.
   */
  public void updateMuteAllBtn(boolean isMuteAll) {
    if (muteAllButton != null) {
      if (isMuteAll) {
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

  /**
   * Durations of 200 ms for entering and 150 ms for leaving are set here on the loaded animations.
   * When hiding, the view stays VISIBLE for the whole exit animation and becomes GONE only in
   * onAnimationEnd.
   */
  private void toggleWithAnimation(final boolean show, final View target) {
    if (null == target) {
      LogUtil.logW("VideoConfMembersV1Panel", "handleShowWithAnimation view is null!");
      return;
    }
    LogUtil.logD("VideoConfMembersV1Panel", "handleShowWithAnimation show = " + show);
    final Animation animation;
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
        // Making the view visible at start matters for the INVISIBLE path below, otherwise the
        // enter animation would run on a view that draws nothing.
        target.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        target.setVisibility(show ? View.VISIBLE : View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    // A GONE view has no layout yet, so make it INVISIBLE and start the animation after layout
    if (target.getVisibility() == View.GONE) {
      target.setVisibility(View.INVISIBLE);
      // post defers the start until the queued layout pass has run.
      target.post(new Runnable() {
        @Override
        public void run() {
          target.startAnimation(animation);
        }
      });
    } else {
      target.startAnimation(animation);
    }
  }
}

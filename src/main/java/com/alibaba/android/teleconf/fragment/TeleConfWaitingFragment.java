/*
 * Runs the screen shown while a phone call to another user is being placed, for both ordinary and
 * biz calls. onCreate reads arguments and registers a ringing broadcast and a call-status
 * listener; onCreateView binds views and the cancel button; onActivityCreated loads the callee's
 * profile and sends the create request. Each request posts a 12 s network check and a 30 s line
 * check to the shared handler, and these race the server reply. Failures lead to a system-call
 * page, an error dialog or a retry page. Most paths close the screen through finishSafely, and
 * onDestroy removes pending tasks and listeners.
 */
package com.alibaba.android.teleconf.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.label.ColorLabelTextView;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.teleconf.data.TeleCallDataCenter;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.IspTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.TeleChatStatusChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.android.teleconf.sdk.objects.TeleChatObject;
import com.alibaba.android.dingtalkbase.shimmer.Shimmer;
import com.alibaba.android.dingtalkbase.shimmer.ShimmerFrameLayout;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallReporter;
import unnamed.CallTracker;
import unnamed.CallbackFactory;
import unnamed.CancelBizCallAdapter;
import unnamed.CancelCallAdapter;
import unnamed.ConfLimitDialog;
import unnamed.ConfStateListener;
import unnamed.ConferenceRequester;
import unnamed.CreateBizCallAdapter;
import unnamed.CreateCallAdapter;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.EventCallbacks;
import unnamed.ListenerRegistry;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.MessageBus;
import unnamed.PickupManager;
import unnamed.R;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.TimeUtils;
import unnamed.UserCardEvents;
import unnamed.UserCardLoader;

public class TeleConfWaitingFragment extends DingtalkBaseFragment
{
  static final String logTag = TeleConfWaitingFragment.class.getSimpleName();
  private View controlLayout;
  private AvatarImageView avatarView;
  private TextView nickText;
  TextView positionText;
  TextView companyText;
  View labelsContainer;
  ColorLabelTextView firstLabelText;
  ColorLabelTextView secondLabelText;
  View cancelCallButton;
  ImageView cancelIcon;
  private TextView cancelTipText;
  TextView privacyText;
  /**
   * Shared handler: the timeouts, the delayed closes and the UI updates from server callbacks are
   * posted here, and onDestroy removes both timeout tasks from it.
   */
  Handler handler = MainHandler.get();
  /**
   * The broadcast helper, receiver and status listener are created only in onCreate's setup branch
   * and stay null when setup was skipped, which onDestroy checks before releasing them.
   */
  private LocalBroadcastHelper broadcastManager;
  private BroadcastReceiver ringingReceiver;
  private MessageBus.MessageListener statusListener;
  /**
   * Server-assigned ids of an ordinary call, set on create success; the cancel button, the status
   * listener and the line-timeout alarm use callerUuid.
   */
  String callerUuid;
  String callerNumber;
  /**
   * Business id of a biz call, set on biz create success; the cancel button and the status
   * listener match against it.
   */
  String bizCallId;
  /**
   * Millis when the create request was sent; reported as "ts" in statistics and as the action time
   * of alarms.
   */
  long callStartTime;
  private String conversationId;
  String userName;
  long userId;
  String userMobile;
  String companyName;
  String positionName;
  String mediaId;
  /**
   * Updated from the create result only when the server sends a value; passed to the retry page as
   * its voip-to-pstn flag.
   */
  boolean canSystemCall = false;
  boolean voipCanSupport = false;
  /**
   * Chooses the biz path in onActivityCreated, the cancel button, the tip text and isUserInvalid.
   */
  boolean isBizCall = false;
  /**
   * Set by the profile lookup in onActivityCreated; sent only to the system-call page.
   */
  boolean isBizVipUser = false;
  TelBizNumInfo bizNumInfo;
  private String bizCallOrgMediaId;
  /**
   * Optional agent id, copied into biz requests only when non-empty.
   */
  private String agentId;
  /**
   * True from sending a create request until its callback arrives or the user taps cancel. It
   * blocks a second request and tells netTimeoutTask whether the server has answered.
   */
  boolean creatingCall = false;
  /**
   * 0 while preparing and 1 while calling (from the arguments or after create success);
   * netTimeoutTask sets 3. updateUiState acts on 0 and 1 only.
   */
  int callState = 0;
  /**
   * Set when onCreate declines to run the screen; makes onActivityCreated do nothing.
   */
  private boolean skipSetup = false;
  /**
   * Last server failure code parsed as an int. It keeps its previous value when the code is empty
   * or not numeric, and returns to 200 on success.
   */
  int failCode = 200;
  /**
   * Host activity cast in onAttach; it receives the VoIP switch bundle, and a second attach while
   * it is still set closes the screen.
   */
  ConfStateListener hostListener = null;
  private ShimmerFrameLayout shimmerView = null;
  /**
   * Runs 30 s after a create request unless removed. With the network up it logs, reports a "line"
   * overtime event, raises an alarm keyed by callerUuid (or an empty string) and opens the retry
   * page with remind category 1. With the network down it only closes. Nothing happens at all once
   * isStateInvalid() is true.
   */
  Runnable lineTimeoutTask = new Runnable()
  {
    @Override
    public final void run()
    {
      dex2jar6.b(dex2jar6.a() ? 1 : 0);
      if (!TeleConfWaitingFragment.this.isStateInvalid())
      {
        if (!DisplayUtils.isNetworkDown(null))
        {
          AppLogger2.log("tele_conf", TeleConfWaitingFragment.logTag, "Line exception");
          Map<String, String> local = new HashMap<>();
          local.put("status", "line");
          local.put("uuid", TeleConfWaitingFragment.this.callerUuid);
          local.put("ts", Long.toString(TeleConfWaitingFragment.this.callStartTime));
          CallbackFactory.getTracker().ctrlClicked("meeting_overtime_click", local);
          TeleConfAlarmHelper.AlarmAction localAlarmAction = new TeleConfAlarmHelper.AlarmAction();
          localAlarmAction.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_FREE_CALL_TIMEOUT;
          localAlarmAction.id = (TextUtils.isEmpty(TeleConfWaitingFragment.this.callerUuid) ? "" : TeleConfWaitingFragment.this.callerUuid);
          localAlarmAction.actionTime = TeleConfWaitingFragment.this.callStartTime;
          localAlarmAction.actionType = "line";
          TeleConfAlarmHelper.instance().alarm(localAlarmAction);
          if (TeleConfWaitingFragment.this.getActivity() != null)
          {
            AppLogger2.log("tele_conf", "free_call", "Pstn call go to timeout activity");
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(TeleConfWaitingFragment.this.getActivity()).to("https://qr.app.example/calling_retry.html", new PstnTimeoutRewriter(TeleConfWaitingFragment.this, TeleConfWaitingFragment.this.canSystemCall, 1));
          }
        }
        TeleConfWaitingFragment.this.finishSafely();
      }
    }
  };
  /**
   * Runs 12 s after a create request, 18 s before lineTimeoutTask. If the server has already
   * answered (creatingCall false), it closes when offline and otherwise sets state 3. If the
   * request is still pending, it reports a "net" overtime event, opens the retry page with remind
   * category 0 and closes.
   */
  Runnable netTimeoutTask = new Runnable()
  {
    @Override
    public final void run()
    {
      dex2jar6.b(dex2jar6.a() ? 1 : 0);
      if (!TeleConfWaitingFragment.this.isStateInvalid())
        if (!TeleConfWaitingFragment.this.creatingCall)
        {
          if (DisplayUtils.isNetworkDown(null))
          {
            TeleConfWaitingFragment.this.finishSafely();
          }
          else
          {
            // updateUiState has no branch for 3, so this only logs the new state; lineTimeoutTask
            // stays queued and can still fire at 30 s.
            TeleConfWaitingFragment.this.callState = 3;
            TeleConfWaitingFragment.this.updateUiState();
          }
        }
        else
        {
          AppLogger2.log("tele_conf", TeleConfWaitingFragment.logTag, "Net exception");
          Map<String, String> localMap = new HashMap<>();
          localMap.put("status", "net");
          localMap.put("ts", Long.toString(TeleConfWaitingFragment.this.callStartTime));
          CallbackFactory.getTracker().ctrlClicked("meeting_overtime_click", localMap);
          if (TeleConfWaitingFragment.this.getActivity() != null)
          {
            AppLogger2.log("tele_conf", "free_call", "Pstn call go to timeout activity");
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(TeleConfWaitingFragment.this.getActivity()).to("https://qr.app.example/calling_retry.html", new PstnTimeoutRewriter(TeleConfWaitingFragment.this, TeleConfWaitingFragment.this.canSystemCall, 0));
          }
          TeleConfWaitingFragment.this.finishSafely();
        }
    }
  };

  /**
   * Reads call arguments, then either wires the ringing and status listeners or marks setup as
   * skipped and closes the screen.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    super.onCreate(paramBundle);
    // Without arguments every field keeps its default; userId 0 with isBizCall false makes
    // isUserInvalid true, so the skip branch runs.
    if (this.mArgs != null)
    {
      this.userId = this.mArgs.getLong("user_id", 0L);
      this.userMobile = this.mArgs.getString("user_mobile");
      this.userName = this.mArgs.getString("user_name");
      this.mediaId = this.mArgs.getString("media_id");
      this.voipCanSupport = this.mArgs.getBoolean("conf_voip_can_support");
      this.isBizCall = this.mArgs.getBoolean("conf_call_be_biz_call");
      this.bizCallOrgMediaId = this.mArgs.getString("conf_biz_call_org_media_id");
      // Biz requests and the carrier tip need this number info to be non-null.
      this.bizNumInfo = ((TelBizNumInfo)this.mArgs.getParcelable("conf_call_biz_call_info"));
      String str = this.mArgs.getString("message");
      this.agentId = this.mArgs.getString("conf_agentId");
      // Only the preparing message reads conversationId; any other message value leaves callState
      // at 0.
      if ("conf_preparing".equals(str))
      {
        this.callState = 0;
        this.conversationId = this.mArgs.getString("conversation_id", null);
      }
      else if ("conf_calling".equals(str))
      {
        this.callState = 1;
      }
    }
    // Setup runs only when TeleCallDataCenter marks the call as started by the user and the callee
    // passes isUserInvalid.
    boolean bool = isUserInvalid();
    boolean isFromUser = TeleCallDataCenter.getInstance().isFromUser;
    if ((isFromUser) && (!bool))
    {
      this.skipSetup = false;
      // Consumes the flag, so an instance created later without it being set again takes the skip
      // branch.
      TeleCallDataCenter.getInstance().isFromUser = false;
      AppLogger2.log("tele_conf", logTag, "waiting fragment onCreate");
      // On the ringing broadcast the screen closes 2000 ms later, the same delay the status
      // listener uses.
      this.ringingReceiver = new BroadcastReceiver()
      {
        @Override
        public final void onReceive(Context paramContext, Intent paramIntent)
        {
          dex2jar6.b(dex2jar6.a() ? 1 : 0);
          if ("com.workapp.teleonf.phonecall.ringing".equals(paramIntent.getAction()))
          {
            AppLogger2.log("tele_conf", "free_call", "receive a call back at " + TimeUtils.format(System.currentTimeMillis()));
            TeleConfWaitingFragment.this.handler.postDelayed(new Runnable()
            {
              @Override
              public final void run()
              {
                TeleConfWaitingFragment.this.finishSafely();
              }
            }
            , 2000L);
          }
        }
      };
      // Local broadcasts are registered on the application context and unregistered in onDestroy.
      this.broadcastManager = LocalBroadcastHelper.getInstance(AppContextHolder.get().getContext());
      IntentFilter localIntentFilter = new IntentFilter("com.workapp.teleonf.phonecall.ringing");
      this.broadcastManager.register(this.ringingReceiver, localIntentFilter);
      // The listener is wrapped by the event butler with this activity. It reacts only to messages
      // with code 2004 that carry a TeleChatStatusChangedModel, and only while isStateInvalid() is
      // false.
      this.statusListener = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(
              new MessageBus.MessageListener()
              {
                @Override
                public final void onMessage(MessageBus.Message paramAnonymousMessage)
                {
                  dex2jar6.b(dex2jar6.a() ? 1 : 0);
                  if ((paramAnonymousMessage != null) && (paramAnonymousMessage.code == 2004) && ((paramAnonymousMessage.data instanceof TeleChatStatusChangedModel)) && (!isStateInvalid()))
                  {
                    TeleChatStatusChangedModel localTeleChatStatusChangedModel = (TeleChatStatusChangedModel)paramAnonymousMessage.data;
                    String str1 = localTeleChatStatusChangedModel.action;
                    String str2 = localTeleChatStatusChangedModel.uuid;
                    if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2)))
                    {
                      AppLogger2.log("tele_conf", "free_call", "receive a status notification: action " + str1 + ", uuid " + str2 + " at " + TimeUtils.format(System.currentTimeMillis()));
                      // Matching either id lets one listener serve both ordinary and biz calls. An
                      // answer, hangup or bye on the current call closes the screen 2 s later;
                      // other uuids or actions are only logged.
                      if (((TextUtils.equals(str2, callerUuid)) || (TextUtils.equals(str2, bizCallId)))
                              && ((str1.equals("caller-answer")) || (str1.equals("caller-hangup")) || (str1.equals("caller-bye"))))
                      {
                        handler.postDelayed(new Runnable()
                        {
                          @Override
                          public final void run()
                          {
                            TeleConfWaitingFragment.this.finishSafely();
                          }
                        }, 2000L);
                      }
                    }
                  }
                }
              }
              , MessageBus.MessageListener.class, getActivity());
      // Registered here and unregistered in onDestroy.
      ListenerRegistry.get().register(this.statusListener);
      // The early return keeps the skip branch below from running for an accepted call.
      return;
    }
    AppLogger2.log("tele_conf", logTag, StringUtils2.join("The call is from auto/user invalid: ", String.valueOf(isFromUser), ",", String.valueOf(bool)));
    // skipSetup stops onActivityCreated from starting lookups, requests or timeouts for this
    // screen.
    this.skipSetup = true;
    finishSafely();
  }

  /**
   * Binds views, wires the cancel button, and fills the name, avatar and tip text from the
   * arguments; if mRootView is null only the base call runs.
   */
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    View localView1 = this.mRootView;
    if (localView1 != null)
    {
      this.avatarView = ((AvatarImageView)localView1.findViewById(R.id.user_avatar));
      this.nickText = ((TextView)localView1.findViewById(R.id.user_nick));
      this.positionText = ((TextView)localView1.findViewById(R.id.user_position));
      this.companyText = ((TextView)localView1.findViewById(R.id.user_company));
      this.labelsContainer = localView1.findViewById(R.id.users_labels);
      this.firstLabelText = ((ColorLabelTextView)localView1.findViewById(R.id.users_label_first));
      this.secondLabelText = ((ColorLabelTextView)localView1.findViewById(R.id.users_label_second));
      this.shimmerView = ((ShimmerFrameLayout)localView1.findViewById(R.id.shimmer_view_container));
      this.controlLayout = localView1.findViewById(R.id.user_control_layout);
      this.cancelTipText = ((TextView)localView1.findViewById(R.id.user_cancel_tip));
      this.cancelIcon = ((ImageView)localView1.findViewById(R.id.user_cancel_calling_icon));
      this.privacyText = ((TextView)localView1.findViewById(R.id.privacy_msg));
      this.cancelCallButton = localView1.findViewById(R.id.user_cancel_calling);
      // Cancel stops the call tracker, disables the button, queues a close 2000 ms out whatever
      // the server says, and clears creatingCall before asking the server to cancel. The cancel
      // request goes out only once an id exists, so a tap before create success just closes the
      // screen 2 s later.
      this.cancelCallButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          if (TeleConfWaitingFragment.this.isBizCall)
          {
            if (TeleConfWaitingFragment.this.getActivity() != null)
            {
              CallTracker.get().stop();
              TeleConfWaitingFragment.this.cancelCallButton.setClickable(false);
              TeleConfWaitingFragment.this.handler.postDelayed(new CancelBizCallFinishTask(TeleConfWaitingFragment.this), 2000L);
              // Cleared so that a netTimeoutTask firing before the close treats the call as
              // answered instead of opening the retry page.
              TeleConfWaitingFragment.this.creatingCall = false;
              if (!TextUtils.isEmpty(TeleConfWaitingFragment.this.bizCallId))
              {
                Map<String, String> localHashMap = new HashMap<>();
                localHashMap.put("ts", Long.toString(TeleConfWaitingFragment.this.callStartTime));
                localHashMap.put("uuid", TeleConfWaitingFragment.this.bizCallId);
                ((Statistics)Doraemon.getArtifact("STATISTICS")).ctrlClicked("phone_launch_dialing_cancel_click", localHashMap);
                AppLogger2.log("tele_conf", "free_call", "cancel biz call " + TeleConfWaitingFragment.this.bizCallId);
                BizCallCancelModel localBizCallCancelModel = new BizCallCancelModel();
                localBizCallCancelModel.businessId = TeleConfWaitingFragment.this.bizCallId;
                ConferenceRequester localConferenceCaller = ConferenceRequester.get();
                // CancelBizCallCallback closes the screen on either outcome, possibly before the
                // delayed close task.
                EventCallbacks.ResultCallback localResultCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new CancelBizCallCallback(TeleConfWaitingFragment.this), EventCallbacks.ResultCallback.class, getActivity());
                if (localBizCallCancelModel != null)
                {
                  ConferenceIService localConferenceIService = ServiceLocator2.getService(ConferenceIService.class);
                  if (localConferenceIService != null)
                    localConferenceIService.cancelBizCall(localBizCallCancelModel, new CancelBizCallAdapter(localConferenceCaller, localResultCallback));
                }
              }
            }
          }
          else if (TeleConfWaitingFragment.this.getActivity() != null)
          {
            CallTracker.get().stop();
            TeleConfWaitingFragment.this.cancelCallButton.setClickable(false);
            TeleConfWaitingFragment.this.handler.postDelayed(new CancelCallFinishTask(TeleConfWaitingFragment.this), 2000L);
            TeleConfWaitingFragment.this.creatingCall = false;
            // Uses callerUuid, which is set only on ordinary create success; before that no cancel
            // request is sent.
            if (!TextUtils.isEmpty(TeleConfWaitingFragment.this.callerUuid))
            {
              AppLogger2.log("tele_conf", "free_call", "cancel a call at " + TimeUtils.format(System.currentTimeMillis()) + "uuid " + TeleConfWaitingFragment.this.callerUuid + ", number " + TeleConfWaitingFragment.this.callerNumber);
              Map<String, String> localHashMap = new HashMap<>();
              localHashMap.put("ts", Long.toString(TeleConfWaitingFragment.this.callStartTime));
              localHashMap.put("uuid", TeleConfWaitingFragment.this.callerUuid);
              CallbackFactory.getTracker().ctrlClicked("meeting_cancel_click", localHashMap);
              ConferenceRequester localConferenceCaller = ConferenceRequester.get();
              String str1 = TeleConfWaitingFragment.this.callerUuid;
              String str2 = TeleConfWaitingFragment.this.callerNumber;
              EventCallbacks.CancelCallback localCancelCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new CancelCallCallback(TeleConfWaitingFragment.this), EventCallbacks.CancelCallback.class, getActivity());
              if ((!TextUtils.isEmpty(str1)) || (!TextUtils.isEmpty(str2)))
              {
                ConferenceIService localConferenceIService = ServiceLocator2.getService(ConferenceIService.class);
                if (localConferenceIService != null)
                  localConferenceIService.cancelCall(str1, str2, new CancelCallAdapter(localConferenceCaller, localCancelCallback, str1, str2));
              }
            }
          }
        }
      });
      this.cancelCallButton.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public final boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
        {
          dex2jar6.b(dex2jar6.a() ? 1 : 0);
          // Down dims the icon and up restores it.
          if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
            TeleConfWaitingFragment.this.cancelIcon.setAlpha(0.4F);
          else if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_UP)
            TeleConfWaitingFragment.this.cancelIcon.setAlpha(1.0F);
          return false;
        }
      });
      // An empty name falls back to the mobile number, and userName keeps that value, so both
      // rewriters later send the number as the name.
      if (!TextUtils.isEmpty(this.userName))
      {
        this.nickText.setText(this.userName);
      }
      else
      {
        this.userName = this.userMobile;
        this.nickText.setText(this.userName);
      }
      // The avatar uses the final display name together with the media id.
      this.avatarView.setAvatar(this.userName, this.mediaId);
      // A biz call with number info shows which carrier provides the number. A positive mNumType
      // picks the carrier-name string, and only one carrier type also gets a logo drawn left of
      // the tip. An unrecognised positive type formats an empty name into the tip.
      if ((this.isBizCall) && (this.bizNumInfo != null) && (this.isBizCall))
      {
        if (this.bizNumInfo.mNumType > 0)
        {
          String str2;
          Drawable localDrawable;
          if (this.bizNumInfo.mNumType == IspTypeEnum.CHINA_MOBILE.valueOf())
          {
            str2 = getString(R.string.dt_conference_isp_china_mobile);
            localDrawable = null;
          }
          else if (this.bizNumInfo.mNumType == IspTypeEnum.CHINA_TELECOM.valueOf())
          {
            str2 = getString(R.string.dt_conference_isp_china_telecom);
            localDrawable = null;
          }
          else if (this.bizNumInfo.mNumType == IspTypeEnum.CHINA_UNICOM.valueOf())
          {
            str2 = getString(R.string.dt_conference_isp_china_unicom);
            localDrawable = getResources().getDrawable(R.drawable.conf_biz_call_unicom_loge_icon);
          }
          else
          {
            str2 = "";
            localDrawable = null;
          }
          // The carrier name fills the placeholder of the carrier tip string.
          String str3 = getString(R.string.and_conf_biz_call_isp_tip, str2);
          this.cancelTipText.setText(str3);
          if (localDrawable != null)
          {
            // setCompoundDrawables draws with the bounds already set on the drawable, so it is
            // sized here to its minimum width and height; the padding of 8 is in pixels.
            localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
            this.cancelTipText.setCompoundDrawables(localDrawable, null, null, null);
            this.cancelTipText.setCompoundDrawablePadding(8);
          }
        }
        else
        {
          // A zero or negative mNumType falls back to the generic cancel tip.
          this.cancelTipText.setText(R.string.conf_txt_calling_cancel_tip);
        }
      }
      else if (!this.isBizCall)
      {
        // Ordinary calls show the international-call text and hide the privacy line; biz calls
        // without number info keep whatever the layout shows.
        this.cancelTipText.setText(R.string.dt_conf_calling_international_call_txt);
        this.privacyText.setVisibility(View.GONE);
      }
      // Tells a BaseUIActivity host that the fragment view is ready, and only when mContentView is
      // set.
      if ((this.mContentView != null) && (getActivity() != null) && (getActivity() instanceof BaseUIActivity))
        ((BaseUIActivity)getActivity()).onFragmentViewCreated();
    }
    return this.mRootView;
  }

  @Override
  protected final int getLayoutId()
  {
    return R.layout.activity_teleconf_waiting_for_call_v4;
  }

  /**
   * Unless setup was skipped, starts the profile and user-card lookups, then sends the create
   * request: inline for biz calls, through createCall for ordinary ones.
   */
  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    super.onActivityCreated(paramBundle);
    // Skipped screens stop here, so no lookups, requests or timeouts start.
    if (!this.skipSetup)
    {
      AppLogger2.log("tele_conf", logTag, "onActivityCreated");
      // userId 0 also passes, so the lookups run even for a biz call placed by mobile only.
      if (this.userId >= 0L)
      {
        ContactInterface.getInstance().getUserProfile(this.userId, CallbackFactory.createCallback(new DataCallback()
        {
          @Override
          public final void onDataReceived(Object paramAnonymousObject)
          {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            UserProfileObject localUserProfileObject = (UserProfileObject)paramAnonymousObject;
            // A profile with userType 10 sets isBizVipUser, and any lookup error clears it. The
            // value matters only if it is set before the system-call page's intent is rewritten.
            if ((localUserProfileObject != null) && (localUserProfileObject.userType == 10))
              TeleConfWaitingFragment.this.isBizVipUser = true;
          }

          @Override
          public final void onException(String paramAnonymousString1, String paramAnonymousString2)
          {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            TeleConfWaitingFragment.this.isBizVipUser = false;
          }

          @Override
          public final void onProgress(Object paramAnonymousObject, int paramAnonymousInt)
          {
          }
        }
        , DataCallback.class, getActivity()));
        // The user card fills the position and company views and stores their texts for the retry
        // and system-call pages.
        UserCardLoader.getInstance().loadUserCard(this.userId, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new UserCardEvents.CardCallback()
        {
          @Override
          public final void onException(String paramAnonymousString1, String paramAnonymousString2, Throwable paramAnonymousThrowable)
          {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            AppLogger2.log("tele_conf", TeleConfWaitingFragment.logTag, "Get user card info " + paramAnonymousString1 + " " + paramAnonymousString2);
          }

          @Override
          public final void onDataReceived(Object paramAnonymousObject)
          {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            UserInfoCard localUserInfoCard = (UserInfoCard)paramAnonymousObject;
            // Nothing is shown when the card is missing or the activity is no longer valid.
            if ((localUserInfoCard == null) || (!DisplayUtils.isActivityValid(getActivity())))
            {
              AppLogger2.log("tele_conf", TeleConfWaitingFragment.logTag, "Get user card info no show");
              return;
            }
            String str1 = localUserInfoCard.title;
            String str2 = localUserInfoCard.orgName;
            // An empty title hides the position view and leaves positionName unchanged; the
            // company text below follows the same rule.
            if (TextUtils.isEmpty(str1))
            {
              TeleConfWaitingFragment.this.positionText.setVisibility(View.GONE);
            }
            else
            {
              TeleConfWaitingFragment.this.positionText.setVisibility(View.VISIBLE);
              TeleConfWaitingFragment.this.positionText.setText(str1);
              TeleConfWaitingFragment.this.positionName = str1;
            }
            if (TextUtils.isEmpty(str2))
            {
              TeleConfWaitingFragment.this.companyText.setVisibility(View.GONE);
            }
            else
            {
              TeleConfWaitingFragment.this.companyText.setVisibility(View.VISIBLE);
              TeleConfWaitingFragment.this.companyText.setText(str2);
              TeleConfWaitingFragment.this.companyName = str2;
            }
            AppLogger2.log("tele_conf", TeleConfWaitingFragment.logTag, "User position " + str1 + " company " + str2);
          }
        }
        , UserCardEvents.CardCallback.class, getActivity()));
      }
      // Offline at this point closes the screen before any request is sent; the lookups above may
      // still complete.
      if (DisplayUtils.isNetworkDown(null))
      {
        finishSafely();
        return;
      }
      if (this.isBizCall)
      {
        // A biz request needs an activity, number info and a valid callee; without them no request
        // or timeout is started.
        if ((getActivity() != null) && (this.bizNumInfo != null) && (!isUserInvalid()))
          if (this.creatingCall)
          {
            AppLogger2.log("tele_conf", logTag, "Creating call is running.");
          }
          else
          {
            // Marked before the timeouts are posted, so netTimeoutTask can tell a pending request
            // from an answered one.
            this.creatingCall = true;
            updateUiState();
            // Line check at 30 s and network check at 12 s. Both are removed on failure and in
            // onDestroy, but not on biz success, so the line check still closes the screen if
            // nothing else does first.
            this.handler.postDelayed(this.lineTimeoutTask, 30000L);
            this.handler.postDelayed(this.netTimeoutTask, 12000L);
            BizCallCreateModel localBizCallCreateModel = new BizCallCreateModel();
            localBizCallCreateModel.calleeUid = this.userId;
            localBizCallCreateModel.bizCallNum = this.bizNumInfo.mNumber;
            localBizCallCreateModel.orgId = this.bizNumInfo.mOrgId;
            // With a mobile number the callee is also addressed by mobile and source is set to 1;
            // otherwise only calleeUid, the number and orgId are sent.
            if (!TextUtils.isEmpty(this.userMobile))
            {
              localBizCallCreateModel.calleeMobile = this.userMobile;
              localBizCallCreateModel.source = 1;
            }
            if (!TextUtils.isEmpty(this.agentId))
              localBizCallCreateModel.agentId = this.agentId;
            AppLogger2.log("tele_conf", "free_call", "create biz call to " + localBizCallCreateModel.calleeUid);
            // Taken just before the request, so statistics and alarms carry the send time.
            this.callStartTime = System.currentTimeMillis();
            ConferenceRequester localConferenceCaller = ConferenceRequester.get();
            EventCallbacks.ResultCallback localResultCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new EventCallbacks.ResultCallback()
            {
              // Biz create failure: clears creatingCall, reports the error, parses the code into
              // failCode and stops both timeouts, then picks one of three outcomes from failCode
              // and the reason.
              @Override
              public final void onFailure(String paramAnonymousString1, String paramAnonymousString2, Throwable paramAnonymousThrowable)
              {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                TeleConfWaitingFragment.this.creatingCall = false;
                CallReporter.reportError(9, paramAnonymousString2);
                // An empty or non-numeric code leaves failCode at its previous value, for example
                // 200 on a first attempt, and the routing below then depends on the reason text.
                try
                {
                  if (!TextUtils.isEmpty(paramAnonymousString1))
                    TeleConfWaitingFragment.this.failCode = Integer.parseInt(paramAnonymousString1);
                }
                catch (NumberFormatException localNumberFormatException)
                {
                }
                // Timeouts are removed before routing, so neither can also navigate or close after
                // this outcome.
                TeleConfWaitingFragment.this.handler.removeCallbacks(TeleConfWaitingFragment.this.lineTimeoutTask);
                TeleConfWaitingFragment.this.handler.removeCallbacks(TeleConfWaitingFragment.this.netTimeoutTask);
                AppLogger2.log("tele_conf", TeleConfWaitingFragment.logTag, "Fail code " + paramAnonymousString1);
                int code = TeleConfWaitingFragment.this.failCode;
                // each limit check below reports its own statistics event and stops the chain once matched
                boolean bool1 = ((code >= 400033) && (code <= 400040)) || (code == 400045);
                if ((!bool1) && (code == 400066))
                {
                  CallbackFactory.getTracker().ctrlClicked("phone_launch_servicephone_minuteout_click");
                  bool1 = true;
                }
                if ((!bool1) && (code == 400065))
                {
                  CallbackFactory.getTracker().ctrlClicked("phone_launch_servicephone_minuteonlyinside_click");
                  bool1 = true;
                }
                if ((!bool1) && (code == 400052))
                {
                  CallbackFactory.getTracker().ctrlClicked("phone_launch_servicephone_outsidelimit_click");
                  bool1 = true;
                }
                if ((!bool1) && ((code == 400072) || (code == 400071) || (code == 400073)))
                {
                  if (code == 400073)
                    CallbackFactory.getTracker().ctrlClicked("phone_launch_servicephone_minuteout_click");
                  else if (code == 400071)
                    CallbackFactory.getTracker().ctrlClicked("bizcall_fixed_line_block_page_no_recharge_show");
                  else if (code == 400072)
                    CallbackFactory.getTracker().ctrlClicked("bizcall_block_page_no_balance_show");
                  bool1 = true;
                }
                // Limit codes pass failCode and the reason to the system-call page as limit level
                // and limit reason, then close the screen.
                if (bool1)
                {
                  if (TeleConfWaitingFragment.this.getActivity() != null)
                  {
                    AppLogger2.log("tele_conf", "free_call", "Pstn call go to system call activity");
                    ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(TeleConfWaitingFragment.this.getActivity()).to("https://qr.app.example/calling_system_call.html", new PstnSystemCallRewriter(TeleConfWaitingFragment.this, TeleConfWaitingFragment.this.failCode, paramAnonymousString2));
                  }
                  TeleConfWaitingFragment.this.finishSafely();
                }
                else if ((!TextUtils.isEmpty(paramAnonymousString2)) && (TeleConfWaitingFragment.this.failCode != 408))
                {
                  // A non-empty reason with any code other than 408 refreshes the biz number info,
                  // shows the reason, and raises a permission alarm. The screen closes only from
                  // the dialog's button or cancel; the showError path does not close it.
                  AppLogger2.log("tele_conf", TeleConfWaitingFragment.logTag, "Update biz info : " + paramAnonymousString2);
                  // Requests fresh biz number info, passing no callback.
                  TelConfInterface.getInterfaceImpl().getBizNumInfo(null);
                  if (DisplayUtils.isActivityValid(getActivity()))
                  {
                    DialogHelper.Builder localBuilder = new DialogHelper.Builder(getActivity());
                    View localView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_conf_dialog_view, null, false);
                    TextView localTextView = (TextView)localView.findViewById(R.id.content_txt);
                    localTextView.setText(paramAnonymousString2);
                    localBuilder.setView(localView);
                    localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                      @Override
                      public final void onCancel(DialogInterface paramAnonymous2DialogInterface)
                      {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        TeleConfWaitingFragment.this.handler.post(new Runnable()
                        {
                          @Override
                          public final void run()
                          {
                            TeleConfWaitingFragment.this.finishSafely();
                          }
                        });
                      }
                    });
                    localBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                    {
                      @Override
                      public final void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int)
                      {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        TeleConfWaitingFragment.this.handler.post(new Runnable()
                        {
                          @Override
                          public final void run()
                          {
                            TeleConfWaitingFragment.this.finishSafely();
                          }
                        });
                      }
                    });
                    // Touches outside the dialog do not dismiss it, so the screen stays until the
                    // button or a cancel closes it.
                    localBuilder.show().setCanceledOnTouchOutside(false);
                  }
                  else
                  {
                    DisplayUtils.showError(paramAnonymousString2);
                  }
                  TeleConfAlarmHelper.AlarmAction localAlarmAction = new TeleConfAlarmHelper.AlarmAction();
                  localAlarmAction.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_FREE_CALL_FAIL;
                  // Keyed by bizCallId, or by an empty string when no id exists yet.
                  localAlarmAction.id = (TextUtils.isEmpty(TeleConfWaitingFragment.this.bizCallId) ? "" : TeleConfWaitingFragment.this.bizCallId);
                  localAlarmAction.actionTime = TeleConfWaitingFragment.this.callStartTime;
                  localAlarmAction.actionType = "permission";
                  localAlarmAction.actionReason = paramAnonymousString2;
                  TeleConfAlarmHelper.instance().alarm(localAlarmAction);
                }
                else
                {
                  // An empty reason or code 408, including the null-result case from onSuccess,
                  // opens the retry page with remind category 0 and closes the screen.
                  if (getActivity() != null)
                  {
                    AppLogger2.log("tele_conf", "free_call", "Pstn call go to timeout activity");
                    ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(getActivity()).to("https://qr.app.example/calling_retry.html", new PstnTimeoutRewriter(TeleConfWaitingFragment.this, TeleConfWaitingFragment.this.canSystemCall, 0));
                  }
                  TeleConfWaitingFragment.this.finishSafely();
                }
              }

              // Success means a result whose result block or code is missing, or whose code is
              // 200. Anything else is passed to onFailure.
              @Override
              public final void onSuccess(Object paramAnonymousObject)
              {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                final BizCallResultModel localBizCallResultModel = (BizCallResultModel)paramAnonymousObject;
                TeleConfWaitingFragment.this.creatingCall = false;
                if ((localBizCallResultModel != null) && ((localBizCallResultModel.result == null) || (localBizCallResultModel.result.code == null) || (localBizCallResultModel.result.code.intValue() == 200)))
                {
                  TeleConfWaitingFragment.this.failCode = 200;
                  // UI changes go through the handler. The posted runnable moves to state 1 and,
                  // for external contacts with labels, shows up to two labels in place of the
                  // position text.
                  TeleConfWaitingFragment.this.handler.post(new Runnable()
                  {
                    @Override
                    public final void run()
                    {
                      dex2jar6.b(dex2jar6.a() ? 1 : 0);
                      TeleConfWaitingFragment.this.callState = 1;
                      TeleConfWaitingFragment.this.updateUiState();
                      if ((localBizCallResultModel.isExtContact != null) && (localBizCallResultModel.isExtContact.booleanValue()))
                      {
                        List labelList = localBizCallResultModel.labelList;
                        if ((labelList != null) && (!labelList.isEmpty()) && (!isStateInvalid()) && (!isDetached()) && (getActivity() != null))
                        {
                          TeleConfWaitingFragment.this.labelsContainer.setVisibility(View.VISIBLE);
                          TeleConfWaitingFragment.this.positionText.setVisibility(View.GONE);
                          // Two or more labels fill both slots from the first two entries; exactly
                          // one fills the first slot and hides the second.
                          if (labelList.size() >= 2)
                          {
                            TeleConfWaitingFragment.this.firstLabelText.setVisibility(View.VISIBLE);
                            TeleConfWaitingFragment.this.secondLabelText.setVisibility(View.VISIBLE);
                            LabelModel localLabelModel2 = (LabelModel)labelList.get(0);
                            if (localLabelModel2 != null)
                            {
                              TeleConfWaitingFragment.this.firstLabelText.setText(localLabelModel2.name);
                              TeleConfWaitingFragment.this.firstLabelText.setTextColor(localLabelModel2.color.intValue());
                            }
                            LabelModel localLabelModel3 = (LabelModel)labelList.get(1);
                            if (localLabelModel3 != null)
                            {
                              TeleConfWaitingFragment.this.secondLabelText.setText(localLabelModel3.name);
                              TeleConfWaitingFragment.this.secondLabelText.setTextColor(localLabelModel3.color.intValue());
                            }
                          }
                          else
                          {
                            TeleConfWaitingFragment.this.firstLabelText.setVisibility(View.VISIBLE);
                            TeleConfWaitingFragment.this.secondLabelText.setVisibility(View.GONE);
                            LabelModel localLabelModel1 = (LabelModel)labelList.get(0);
                            if (localLabelModel1 != null)
                            {
                              TeleConfWaitingFragment.this.firstLabelText.setText(localLabelModel1.name);
                              TeleConfWaitingFragment.this.firstLabelText.setTextColor(localLabelModel1.color.intValue());
                            }
                          }
                        }
                      }
                      // A tip message from the server makes the privacy line visible with that
                      // text.
                      if (!TextUtils.isEmpty(localBizCallResultModel.tipMsg))
                      {
                        TeleConfWaitingFragment.this.privacyText.setVisibility(View.VISIBLE);
                        TeleConfWaitingFragment.this.privacyText.setText(localBizCallResultModel.tipMsg);
                      }
                    }
                  });
                  // Stored right after posting, so from here on the cancel button and the status
                  // listener can address this call.
                  TeleConfWaitingFragment.this.bizCallId = localBizCallResultModel.businessId;
                  CallReporter.reportBizCall(TeleConfWaitingFragment.this.bizCallId);
                  // Registers the returned callback number with PickupManager.
                  PickupManager.get().setCallback(true, localBizCallResultModel.callbackNum);
                  AppLogger2.log("tele_conf", "free_call", "Create biz call success " + TeleConfWaitingFragment.this.bizCallId);
                  return;
                }
                // Defaults for a null result. Example: a null model gives code "408", so failCode
                // becomes 408; the reason is non-empty but the code is 408, so the failure opens
                // the retry page.
                String str1 = "408";
                String str2 = "create failed, result is null";
                if ((localBizCallResultModel != null) && (localBizCallResultModel.result != null))
                {
                  // A non-null result with a non-200 code passes that code and its cause; for
                  // example, 400066 reaches the limit branch.
                  str1 = String.valueOf(localBizCallResultModel.result.code);
                  str2 = localBizCallResultModel.result.cause;
                }
                onFailure(str1, str2, null);
              }

            }, EventCallbacks.ResultCallback.class, getActivity());
            // The request is sent only when the service is found; otherwise the timeouts posted
            // above decide the outcome.
            if (localBizCallCreateModel != null)
            {
              ConferenceIService localConferenceIService = ServiceLocator2.getService(ConferenceIService.class);
              if (localConferenceIService != null)
                localConferenceIService.createBizCall(localBizCallCreateModel, new CreateBizCallAdapter(localConferenceCaller, localResultCallback));
            }
          }
      }
      else if (this.callState == 0)
      {
        // For ordinary calls, a preparing screen (state 0) asks the server to detect VoIP, and a
        // calling screen does not.
        createCall(false);
      }
      else
      {
        createCall(true);
      }
    }
  }

  /**
   * Stops any running shimmer, installs a 4000 ms alpha highlight with repeat mode 1, and starts
   * it. shimmerView is bound in onCreateView, which runs before onActivityCreated calls this
   * through updateUiState.
   */
  private void startShimmer()
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    this.shimmerView.stopShimmer();
    this.shimmerView.setShimmer(new Shimmer.AlphaHighlightBuilder().setDuration(4000).setRepeatMode(1).build());
    this.shimmerView.startShimmer();
  }

  /**
   * Releases what onCreate and the create requests set up, before the base class destroys the
   * fragment.
   */
  @Override
  public void onDestroy()
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    // The callee fields are cleared first, so a rewriter invoked after this sends userId 0 and a
    // null mobile.
    this.userId = 0L;
    this.userMobile = null;
    // The receiver and helper are nulled together, so a repeated call skips this block.
    if ((this.broadcastManager != null) && (this.ringingReceiver != null))
    {
      this.broadcastManager.unregister(this.ringingReceiver);
      this.ringingReceiver = null;
      this.broadcastManager = null;
    }
    if (this.handler != null)
    {
      // Removing both timeouts stops them from navigating or closing after destruction.
      this.handler.removeCallbacks(this.lineTimeoutTask);
      this.handler.removeCallbacks(this.netTimeoutTask);
    }
    if (this.statusListener != null)
    {
      ListenerRegistry.get().unregister(this.statusListener);
      this.statusListener = null;
    }
    // The pickup release task is taken off the main handler's queue and run now, so the release
    // happens at destroy instead of at its scheduled time.
    PickupManager localPickupManager = PickupManager.get();
    MainHandler.get().removeCallbacks(localPickupManager.releaseTask);
    if (localPickupManager.releaseTask != null)
      localPickupManager.releaseTask.run();
    AppLogger2.log("tele_conf", PickupManager.TAG, "release pick up");
    AppLogger2.log("tele_conf", logTag, "waiting fragment onDestroy");
    super.onDestroy();
  }

  /**
   * The host activity must implement ConfStateListener, or the cast throws ClassCastException. If
   * a listener is still set from an earlier attach, the screen is closed and the listener is kept.
   */
  @Override
  public void onAttach(Activity paramActivity)
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    super.onAttach(paramActivity);
    if (this.hostListener != null)
    {
      AppLogger2.log("tele_conf", logTag, "return when onAttach");
      finishSafely();
      return;
    }
    this.hostListener = ((ConfStateListener)paramActivity);
    AppLogger2.log("tele_conf", logTag, "onAttach");
  }

  @Override
  public void onDetach()
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    super.onDetach();
    AppLogger2.log("tele_conf", logTag, "onDetach");
    // Cleared so a later attach is accepted; a VoIP switch after this has no host to notify.
    this.hostListener = null;
  }

  /**
   * Starts the shimmer for state 0, and for state 1 only while a create request is pending; other
   * states are only logged. For example, create success clears creatingCall before posting state
   * 1, so no shimmer restarts then.
   */
  final void updateUiState()
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    AppLogger2.log("tele_conf", logTag, "Conf ui state " + this.callState);
    switch (this.callState)
    {
    default:
      return;
    case 0:
      startShimmer();
      return;
    case 1:
    }
    if (this.creatingCall)
      startShimmer();
  }

  /**
   * Sends an ordinary call request; the flag turns VoIP detection off. With no activity, a pending
   * request, or a userId that is not positive, it returns before posting any timeout.
   */
  private void createCall(boolean paramBoolean)
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    if (getActivity() != null)
    {
      if (this.creatingCall)
      {
        AppLogger2.log("tele_conf", logTag, "Creating call is running.");
        return;
      }
      if (this.userId <= 0L)
        return;
      this.creatingCall = true;
      updateUiState();
      this.handler.postDelayed(this.lineTimeoutTask, 30000L);
      this.handler.postDelayed(this.netTimeoutTask, 12000L);
      TeleChatObject localTeleChatObject = new TeleChatObject();
      localTeleChatObject.callerUid = AppContextHolder.get().getAccount().getCurrentUid();
      localTeleChatObject.calleeUid = this.userId;
      // cid carries the conversation only when the screen started in the preparing state with a
      // conversation id; otherwise it is null.
      if (!TextUtils.isEmpty(this.conversationId))
        localTeleChatObject.cid = this.conversationId;
      else
        localTeleChatObject.cid = null;
      // isDetectVoip is the inverse of the parameter, so createCall(false) asks the server to
      // check for VoIP.
      if (paramBoolean)
        localTeleChatObject.isDetectVoip = false;
      else
        localTeleChatObject.isDetectVoip = true;
      AppLogger2.log("tele_conf", "free_call", "create a call to " + localTeleChatObject.calleeUid + " with detect VoIP (" + localTeleChatObject.isDetectVoip + ")");
      this.callStartTime = System.currentTimeMillis();
      ConferenceRequester localConferenceCaller = ConferenceRequester.get();
      TeleChatModel localTeleChatModel = localTeleChatObject.toIDLModel();
      EventCallbacks.CallCallback localCallCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new EventCallbacks.CallCallback()
      {
        // Routing works like the biz failure, with differences. A "meeting_fail_click" event of
        // type 1 is always reported. Only 400033 to 400040 and 400045 open the system-call page.
        // 400053 shows the limit dialog.
        @Override
        public final void onFailure(String paramAnonymousString1, String paramAnonymousString2)
        {
          dex2jar6.b(dex2jar6.a() ? 1 : 0);
          String tag = TeleConfWaitingFragment.logTag;
          new StringBuilder("onCreateFailed, code ").append(paramAnonymousString1).append(", reason ").append(paramAnonymousString2);
          TeleConfWaitingFragment.this.creatingCall = false;
          CallReporter.reportError(9, paramAnonymousString2);
          try
          {
            if (!TextUtils.isEmpty(paramAnonymousString1))
              TeleConfWaitingFragment.this.failCode = Integer.parseInt(paramAnonymousString1);
          }
          catch (NumberFormatException localNumberFormatException)
          {
          }
          TeleConfWaitingFragment.this.handler.removeCallbacks(TeleConfWaitingFragment.this.lineTimeoutTask);
          TeleConfWaitingFragment.this.handler.removeCallbacks(TeleConfWaitingFragment.this.netTimeoutTask);
          AppLogger2.log("tele_conf", "free_call", "create a call failed with code:" + paramAnonymousString1 + " reason:" + paramAnonymousString2);
          // Reported for every ordinary create failure, before the code is examined.
          Map<String, String> localHashMap = new HashMap<>();
          localHashMap.put("type", "1");
          CallbackFactory.getTracker().ctrlClicked("meeting_fail_click", localHashMap);
          int code = TeleConfWaitingFragment.this.failCode;
          if (((code >= 400033) && (code <= 400040)) || (code == 400045))
          {
            if (TeleConfWaitingFragment.this.getActivity() != null)
            {
              AppLogger2.log("tele_conf", "free_call", "Pstn call go to system call activity");
              ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(TeleConfWaitingFragment.this.getActivity()).to("https://qr.app.example/calling_system_call.html", new PstnSystemCallRewriter(TeleConfWaitingFragment.this, TeleConfWaitingFragment.this.failCode, paramAnonymousString2));
            }
            TeleConfWaitingFragment.this.finishSafely();
          }
          else if (TeleConfWaitingFragment.this.failCode == 400053)
          {
            // No close here, so the screen stays open behind the limit dialog with its timeouts
            // already removed.
            ConfLimitDialog.show(getActivity(), true, paramAnonymousString2);
          }
          else if ((!TextUtils.isEmpty(paramAnonymousString2)) && (TeleConfWaitingFragment.this.failCode != 408))
          {
            if (DisplayUtils.isActivityValid(getActivity()))
            {
              DialogHelper.Builder localBuilder = new DialogHelper.Builder(getActivity());
              View localView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_conf_dialog_view, null, false);
              TextView localTextView = (TextView)localView.findViewById(R.id.content_txt);
              localTextView.setText(paramAnonymousString2);
              localBuilder.setView(localView);
              localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
              {
                @Override
                public final void onCancel(DialogInterface paramAnonymous2DialogInterface)
                {
                  dex2jar6.b(dex2jar6.a() ? 1 : 0);
                  TeleConfWaitingFragment.this.handler.post(new Runnable()
                  {
                    @Override
                    public final void run()
                    {
                      TeleConfWaitingFragment.this.finishSafely();
                    }
                  });
                }
              });
              localBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int)
                {
                  dex2jar6.b(dex2jar6.a() ? 1 : 0);
                  TeleConfWaitingFragment.this.handler.post(new Runnable()
                  {
                    @Override
                    public final void run()
                    {
                      TeleConfWaitingFragment.this.finishSafely();
                    }
                  });
                }
              });
              localBuilder.show().setCanceledOnTouchOutside(false);
            }
            else
            {
              DisplayUtils.showError(paramAnonymousString2);
            }
            TeleConfAlarmHelper.AlarmAction localAlarmAction = new TeleConfAlarmHelper.AlarmAction();
            localAlarmAction.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_FREE_CALL_FAIL;
            // Keyed by callerUuid, or by an empty string when none was returned.
            localAlarmAction.id = (TextUtils.isEmpty(TeleConfWaitingFragment.this.callerUuid) ? "" : TeleConfWaitingFragment.this.callerUuid);
            localAlarmAction.actionTime = TeleConfWaitingFragment.this.callStartTime;
            localAlarmAction.actionType = "permission";
            localAlarmAction.actionReason = paramAnonymousString2;
            TeleConfAlarmHelper.instance().alarm(localAlarmAction);
          }
          else
          {
            // An empty reason or code 408 reports a "net" overtime event, opens the retry page
            // with remind category 0, and closes the screen.
            AppLogger2.log("tele_conf", TeleConfWaitingFragment.logTag, "Fail code " + paramAnonymousString1 + ", reason is null");
            Map<String, String> localHashMap1 = new HashMap<>();
            localHashMap1.put("status", "net");
            localHashMap1.put("ts", Long.toString(TeleConfWaitingFragment.this.callStartTime));
            CallbackFactory.getTracker().ctrlClicked("meeting_overtime_click", localHashMap1);
            if (getActivity() != null)
            {
              AppLogger2.log("tele_conf", "free_call", "Pstn call go to timeout activity");
              ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(getActivity()).to("https://qr.app.example/calling_retry.html", new PstnTimeoutRewriter(TeleConfWaitingFragment.this, TeleConfWaitingFragment.this.canSystemCall, 0));
            }
            TeleConfWaitingFragment.this.finishSafely();
          }
        }

        // A missing code or 200 either hands over to VoIP or keeps waiting for the phone call.
        // Other results go to onFailure with their code and cause, or with "408" for a null
        // result.
        @Override
        public final void onSuccess(Object paramAnonymousObject)
        {
          dex2jar6.b(dex2jar6.a() ? 1 : 0);
          TeleChatResultModel localTeleChatResultModel = (TeleChatResultModel)paramAnonymousObject;
          TeleConfWaitingFragment.this.creatingCall = false;
          if ((localTeleChatResultModel != null) && ((localTeleChatResultModel.code == null) || (localTeleChatResultModel.code.intValue() == 200)))
          {
            TeleConfWaitingFragment.this.failCode = 200;
            // VoIP takes over only when the server supports it and the local VoIP config is valid.
            // The host gets message "conf_caller", the VoIP uuid, and conf_voip_to_pstn taken from
            // canPstnCall, with null counting as false.
            if ((localTeleChatResultModel.isSupportVoIP != null) && (localTeleChatResultModel.isSupportVoIP.booleanValue()) && (TeleConfConfigCenter.getInstance().isVoipConfValid()))
            {
              String str = localTeleChatResultModel.voipUUid;
              AppLogger2.log("tele_conf", "free_call", "VoIP is support, switch to VoIP call with uuid: " + str);
              if ((localTeleChatResultModel.canPstnCall != null) && (localTeleChatResultModel.canPstnCall.booleanValue()))
              {
                if (TeleConfWaitingFragment.this.hostListener != null)
                {
                  AppLogger2.log("tele_conf", "free_call", "CreateFreeCall go to VoIP call");
                  Bundle localBundle2 = new Bundle();
                  localBundle2.putString("message", "conf_caller");
                  localBundle2.putBoolean("conf_voip_to_pstn", true);
                  localBundle2.putString("conf_voip_extra", str);
                  TeleConfWaitingFragment.this.hostListener.onConfStateChanged(localBundle2);
                }
              }
              else if (TeleConfWaitingFragment.this.hostListener != null)
              {
                AppLogger2.log("tele_conf", "free_call", "CreateFreeCall go to VoIP call");
                Bundle localBundle1 = new Bundle();
                localBundle1.putString("message", "conf_caller");
                localBundle1.putBoolean("conf_voip_to_pstn", false);
                localBundle1.putString("conf_voip_extra", str);
                TeleConfWaitingFragment.this.hostListener.onConfStateChanged(localBundle1);
              }
              // Both timeouts are dropped because this screen no longer waits for a phone call;
              // the screen itself is not closed here.
              TeleConfWaitingFragment.this.handler.removeCallbacks(TeleConfWaitingFragment.this.lineTimeoutTask);
              TeleConfWaitingFragment.this.handler.removeCallbacks(TeleConfWaitingFragment.this.netTimeoutTask);
              return;
            }
            // On the phone-call path, state 1 is posted to the handler, while the ids and pickup
            // data are stored at once for the cancel button, the status listener and the timeouts.
            TeleConfWaitingFragment.this.handler.post(new Runnable()
            {
              @Override
              public final void run()
              {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                TeleConfWaitingFragment.this.callState = 1;
                TeleConfWaitingFragment.this.updateUiState();
              }
            });
            // Keeps the previous value when the server omits canSystemCall.
            if (localTeleChatResultModel.canSystemCall != null)
              TeleConfWaitingFragment.this.canSystemCall = localTeleChatResultModel.canSystemCall.booleanValue();
            TeleConfWaitingFragment.this.callerUuid = localTeleChatResultModel.callerUUid;
            TeleConfWaitingFragment.this.callerNumber = localTeleChatResultModel.callerNumber;
            TeleCallDataCenter localTeleConfSession = TeleCallDataCenter.getInstance();
            String str2 = TeleConfWaitingFragment.this.callerUuid;
            // The shared session keeps its earlier uuid when this one is empty.
            if (!TextUtils.isEmpty(str2))
              localTeleConfSession.callerUuid = str2;
            // Tracking starts here, and the cancel button stops it.
            CallTracker.get().start(System.currentTimeMillis(), TeleConfWaitingFragment.this.callerUuid, "tele");
            PickupManager localPickupManager = PickupManager.get();
            String str3 = TeleConfWaitingFragment.this.userMobile;
            // PickupManager receives the callee's mobile, the call uuid and the callback numbers;
            // an empty mobile leaves its previous value in place.
            if (!TextUtils.isEmpty(str3))
              localPickupManager.mobile = str3;
            PickupManager.get();
            PickupManager.setCallUuid(TeleConfWaitingFragment.this.callerUuid);
            PickupManager.get().setCallbackNumbers(localTeleChatResultModel.callbackNumbers);
            AppLogger2.log("tele_conf", "free_call", "onCreateSuccess, backCallerUUid " + TeleConfWaitingFragment.this.callerUuid + ", backCallerNumber " + TeleConfWaitingFragment.this.callerNumber);
            return;
          }
          // Defaults for a null result: code "408" with a non-empty reason still reaches the retry
          // branch of onFailure.
          String str1 = "408";
          String str2 = "create failed, result is null";
          if (localTeleChatResultModel != null)
          {
            str1 = String.valueOf(localTeleChatResultModel.code);
            str2 = localTeleChatResultModel.cause;
          }
          onFailure(str1, str2);
        }
      }
      , EventCallbacks.CallCallback.class, getActivity());
      // The request goes out only when the model converts and the service is found; otherwise the
      // timeouts posted above decide the outcome.
      if (localTeleChatModel != null)
      {
        ConferenceIService localConferenceIService = ServiceLocator2.getService(ConferenceIService.class);
        if ((localTeleChatModel != null) && (localConferenceIService != null))
          localConferenceIService.createCall(localTeleChatModel, new CreateCallAdapter(localConferenceCaller, localCallCallback));
      }
    }
  }

  /**
   * Finishes the host activity only while attached and while isStateInvalid() is false. Timeouts,
   * callbacks and delayed tasks can all call this, and calls after detach do nothing because
   * getActivity() is then null.
   */
  final void finishSafely()
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    Activity localActivity = getActivity();
    if ((localActivity != null) && (!isStateInvalid()))
      localActivity.finish();
  }

  /**
   * A biz call needs a positive userId or a mobile number; an ordinary call needs a positive
   * userId. For example, userId 0 with a mobile set is valid for a biz call and invalid for an
   * ordinary one.
   */
  private boolean isUserInvalid()
  {
    dex2jar6.b(dex2jar6.a() ? 1 : 0);
    return ((this.isBizCall) && (this.userId <= 0L) && (TextUtils.isEmpty(this.userMobile))) || ((!this.isBizCall) && (this.userId <= 0L));
  }
}

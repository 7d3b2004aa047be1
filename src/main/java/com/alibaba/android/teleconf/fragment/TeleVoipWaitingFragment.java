/*
 * Runs the screen for a one-to-one voice call, whether this device places it or receives it, from
 * the moment the call is set up until the screen closes. onCreate reads the call arguments,
 * rejects calls not started by the user, registers the sensor, broadcast and call-event listeners,
 * and prepares the shared AVCallManager with this fragment as its listener. onActivityCreated then
 * reuses a matching session or places a new call, and passes the session to updateCallState, which
 * lays out the views for the current AVCallState. Engine callbacks and button clicks update the
 * ring, the audio route and the proximity lock, and they all end the call through endCall and
 * hangupCall, which runs only once. onDestroy unregisters everything and releases the manager only
 * when no call is still active, so a call that is still running can continue in the floating
 * window.
 */
package com.alibaba.android.teleconf.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.data.TeleCallDataCenter;
import com.alibaba.android.teleconf.legacy.VoipRinger;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.widget.DotsProgressBar;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleVideoAnimationFrameLayout;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.external.utils.VoiceModeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AVCallListeners;
import unnamed.AVCallManager;
import unnamed.AVCallManagerImpl;
import unnamed.AVEngineManager;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.AudioFocusHelper;
import unnamed.AudioFocusRegistry;
import unnamed.CallEventMonitor;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DeviceSettings;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.MediaButtonHandler;
import unnamed.VoiceModeMenu;
import unnamed.PermissionHelper;
import unnamed.ProximityLock;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.TeleConfSettings;
import unnamed.ConfUtils;
import unnamed.TeleConfSessionHolder;
import unnamed.TeleConfUtils;
import unnamed.CallReporter;
import unnamed.TeleLogSession;
import unnamed.TeleRingManager;
import unnamed.TimeFormatter;
import unnamed.UserCardEvents;
import unnamed.UserCardLoader;
import unnamed.UserInfoManager;
import unnamed.ValueUtils;
import unnamed.VoipAnimationHost;
import unnamed.ConfFloatingController;
import unnamed.VoipHelper;

/**
 * VoIP fragment
 */
public class TeleVoipWaitingFragment extends DingtalkBaseFragment
        implements SensorEventListener, AVCallListeners.SessionListener, AVCallListeners.MediaListener,
        AVCallListeners.StateListener, AVCallListeners.DeviceListener, AVCallListeners.WarningListener {
    /**
     * Log tag used by every AppLogger2 call in this class and in the audio focus listener.
     */
    public static final String TAG = TeleVoipWaitingFragment.class.getSimpleName();

    // call extra info
    String conversationId;

    // call info
    String userId;
    /**
     * Name, media id and mobile number of the other party, taken from the arguments. They are
     * reused for the avatar, the fail page, system-call dialogs and the floating call info.
     */
    String userName;
    String mediaId;
    String userMobile;
    String userToUser;
    String companyName;
    String companyPosition;
    /**
     * Both values are read from the arguments with an empty-string default and are not read again
     * in this class.
     */
    String effectiveCallerId;
    String bluetoothDeviceName;
    /**
     * Text shown in callStateView once the hangup starts and passed to the fail page. onCallError,
     * onCallHangup and the click listeners set it. hangupCall fills in the generic "call ended"
     * text only if it is still empty.
     */
    String displayMessage;
    /**
     * True when this device placed the call. It decides which control buttons show, whether a fail
     * page opens for remote errors, and whether an existing non-incoming session is reused.
     */
    private boolean isCaller;
    boolean callToPstn;
    /**
     * Caller-only extras. The defaults are empty strings. otherNetwork is shown as a note while
     * CALLING and is passed to the system-call dialog.
     */
    String voipExtra;

    /**
     * Set in onCreate only after the engine check passes, and set to null at the end of onDestroy.
     * Every use checks for null because the fragment may finish before the manager exists.
     */
    public AVCallManager callManager;
    private boolean voipToPstn = false;
    boolean muted = false;
    /**
     * Last output route read back from callManager in updateAudioMode. AudioFocusListener
     * re-applies it after a focus loss, and the route menu uses it to highlight the current
     * choice.
     */
    VoiceModeManager.VoiceMode voiceMode;
    /**
     * Created in onCreate and registered in onStart. It is handed to the floating controller when
     * the screen stops, and unregistered in onDestroy only when the call is over.
     */
    private AudioFocusListener focusChangeListener;

    /**
     * Route menu shown when a Bluetooth headset is available. onStop dismisses it and sets it to
     * null when no call is active, and the hands-free listener creates it again when needed.
     */
    private VoiceModeMenu audioMenuDialog;
    TextView companyView;
    /**
     * One-way latch. The first hangupCall sets it and later calls are ignored, so the manager
     * hangup, the hangup ring and the delayed destroyUi each run only once. onStop also checks it
     * so that an ending call gets no floating window.
     */
    private boolean hangupStarted = false;
    TextView positionView;
    private String otherNetwork;
    /**
     * Mirrors the "activated" flag of the last Bluetooth headset callback. It changes only when
     * that flag flips, and it decides the audio route, the route menu and the accept toast.
     */
    boolean bluetoothConnected = false;
    boolean networkConnected = true;
    /**
     * Time in milliseconds of the most recent disconnect seen by onNetworkChanged.
     * networkChangeRunnable reads it to log how long the network was lost.
     */
    long networkLostTime;
    /**
     * Created on the first mic-permission denial and kept, so later denials show the same dialog
     * again instead of stacking new ones.
     */
    AlertDialog permissionDialog;

    // ring play
    private boolean failRingPlaying = false;
    /**
     * Set the first time timeoutRunnable fires while the call is still CALLING. The wait is
     * extended only once, and the next run shows the "not around" text.
     */
    private boolean callContinued = false;
    boolean deviceInitFailed = false;
    /**
     * Defaults to true, so hangupCall tells the manager to hang up or reject. It is cleared when
     * the remote side has already ended the call, when a message is sent after the call, or when a
     * normal call is chosen outside CALLING. The screen-off and conference-ending broadcasts act
     * only while it is false.
     */
    private boolean shouldHangupCall = true;
    /**
     * Device vibrate setting read once in onCreate. A ring paused for an incoming system call
     * receives it.
     */
    private boolean shouldVibrate = false;

    // sensed by the proximity sensor
    boolean nearEar = false;
    /**
     * Steps from Preparation to Ready to Running in onSensorChanged. Only Running lets later
     * callbacks take the proximity lock.
     */
    private SensorStatus proximityStatus = SensorStatus.Preparation;

    // phone call mode
    private boolean inPhoneCall = false;

    // build info
    private boolean ringtoneUpdateEnabled = false;
    /**
     * Remote switches read once in onCreate with a false default. Most are passed straight to
     * callManager before prepare. routeAudioByMode and callBackEnabled come from VoipHelper and
     * decide whether audio is routed by voice mode and whether the call-back view shows.
     */
    private boolean p563Enabled = false;
    private boolean rnnNoiseEnabled = false;
    private boolean weakNetworkTipsEnabled = false;
    private boolean callBackEnabled = false;
    private boolean routeAudioByMode = false;
    private boolean agcEnabled = false;

    // views
    private SensorManager sensorManager;
    private TextView callStateView;
    private View callBackView;
    private DotsProgressBar dotsProgressBar;
    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView secondStateView;
    private TextView callTimeView;
    /**
     * The hosting activity if it implements VoipAnimationHost. It is set in onAttach and cleared
     * in onDetach, so the TALKING animation checks it for null.
     */
    private VoipAnimationHost hostListener;
    private View parentView;

    private TeleConfCallControlLayout controlLayout;

    public Context context;
    public IAVSession avSession;
    /**
     * Set by openFailPage. When it is set, hangupCall finishes the screen at once instead of after
     * its delay, because the fail page already covers it.
     */
    private boolean navigatedToFailPage = false;
    boolean audioConnected = false;
    /**
     * Set when a wired headset is plugged in and cleared when it is unplugged. While set, the
     * proximity lock stays released and the route button is shown as receiver and disabled.
     */
    boolean wiredHeadsetPlugged = false;

    // listeners
    private BroadcastReceiver eventReceiver;
    /**
     * Shared by ringback, incoming, hangup and failure tones. playRing and playFailRing release
     * the old player and create a new one before each tone, so only one tone plays at a time.
     */
    VoipRinger ringPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class fills the arguments field used below, so super must run first.
        super.onCreate(savedInstanceState);

        Bundle arguments = this.arguments;

        if (arguments != null) {
            // user info
            userId = String.valueOf(arguments.getLong("user_id", 0L));
            userName = arguments.getString("user_name");
            mediaId = arguments.getString("media_id");
            userMobile = arguments.getString("user_mobile");

            // The "message" argument picks how the call was opened. "conf_caller" carries the
            // caller extras, "conf_callee" marks an incoming call, and any other value reads the
            // direction from the "from" boolean.
            String fromWhatEvent = arguments.getString("message");
            // call from
            if ("conf_caller".equals(fromWhatEvent)) {
                voipToPstn = arguments.getBoolean("conf_voip_to_pstn", false);
                callToPstn = arguments.getBoolean("conf_voip_call_to_pstn", false);
                voipExtra = arguments.getString("conf_voip_extra", "");
                otherNetwork = arguments.getString("conf_voip_other_net", "");
                conversationId = arguments.getString("conversation_id", null);
                isCaller = true;
            } else if ("conf_callee".equals(fromWhatEvent)) {
                isCaller = false;
            } else {
                isCaller = arguments.getBoolean("from");
                voipToPstn = arguments.getBoolean("conf_voip_to_pstn", false);
            }
            effectiveCallerId = arguments.getString("conf_voip_effective_caller_id", "");
            userToUser = arguments.getString("conf_voip_user_to_user", "");
        }

        // Reads userId before the guard below, because a bad id must finish the screen before any
        // listener or engine work starts.
        boolean isInvalidUid = isUserIdInvalid();

        // check the call valid
        boolean isFromUser = TeleCallDataCenter.getInstance().isFromUser;
        // isFromUser is a one-shot flag on the shared data center. If it is false, something other
        // than a user action opened this screen, so it finishes without registering anything.
        // onDestroy then finds null fields and skips their teardown.
        if (!isFromUser || isInvalidUid) {
            AppLogger2.log("tele_conf", TAG,
                    StringUtils2.concat("The call is from auto/user invalid: ", String.valueOf(isFromUser),
                            ",", String.valueOf(isInvalidUid)));
            finishActivity();
            return;
        }
        // Clears the flag so that a later re-creation without a new user action fails the check
        // above.
        TeleCallDataCenter.getInstance().isFromUser = false;
        TeleLogSession.start("tele_conf");

        // sync from BUILD
        context = getContext();
        ringtoneUpdateEnabled = ContactInterface.getInstance().getBooleanSwitch("voip_ringtone_update", false);
        callBackEnabled = VoipHelper.isCallBackEnabled();
        p563Enabled = ContactInterface.getInstance().getBooleanSwitch("voip_opt_p563_enable", false);
        rnnNoiseEnabled = ContactInterface.getInstance().getBooleanSwitch("voip_opt_RNNNoise_enable", false);
        weakNetworkTipsEnabled = ContactInterface.getInstance().getBooleanSwitch("voip_weak_network_audio_tips_enable", false);
        routeAudioByMode = VoipHelper.isAudioRouteEnabled();
        agcEnabled = ContactInterface.getInstance().getBooleanSwitch("voip_opt_agc_enable", false);

        // The listener holds the fragment only through a weak reference, so the global focus
        // registry does not keep a destroyed fragment alive.
        focusChangeListener = new AudioFocusListener(this);
        audioMenuDialog = new VoiceModeMenu(getActivity());

        // get proximity
        if (null != context) {
            // Everything below registers only when the sensor service is available. Otherwise no
            // proximity, broadcast or call-event listener exists for this call.
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (null != sensorManager) {
                Sensor proximSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                try {
                    // The fragment itself receives the proximity readings. Registration errors are
                    // only printed, and the call goes on without the proximity lock.
                    sensorManager.registerListener(this, proximSensor, SensorManager.SENSOR_DELAY_NORMAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // receivers to listen the system events
                eventReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A null intent gives an empty action, which matches none of the branches
                        // below.
                        String action = intent != null ? intent.getAction() : "";
                        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                            // screen off
                            if (!shouldHangupCall) {
                                showFloatingTips();
                            }
                        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                            // screen on
                            ConfFloatingController.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VOIP);
                        } else if ("com.alibaba.dingtalk.telebase.action.CONF_ENDING".equals(action)) {
                            // conf ending
                            if (!shouldHangupCall) {
                                // A conference ending opens the fail page with the
                                // phone-interruption code and then ends the call, again only while
                                // shouldHangupCall is false.
                                openFailPage(AVError.ErrorCode.Err_PhoneInInterruption.Value(), "");
                                endCall(true, AVError.ErrorCode.Err_PhoneInInterruption.Value());
                            }
                        }
                    }
                };
                // add filters
                IntentFilter intentFilter = new IntentFilter();
                // The battery action is registered but onReceive has no branch for it, so those
                // broadcasts are ignored.
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction("com.alibaba.dingtalk.telebase.action.CONF_ENDING");
                intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
                // The same receiver and filter are registered with the system and with the local
                // broadcast helper. onDestroy removes both.
                context.registerReceiver(eventReceiver, intentFilter);

                LocalBroadcastHelper.getInstance(context).registerReceiver(eventReceiver, intentFilter);

                // add the call event listener.
                if (eventListener == null) {
                    eventListener = new CallEventMonitor.Listener() {
                        @Override
                        public void onReset() {
                        }

                        @Override
                        public void onCallStateChanged(boolean onCall, String session) {
                            // if not on call, hangup the call directly.
                            if (!TextUtils.isEmpty(session) && session.equals(userId)) {
                                if (!onCall && avSession != null &&
                                        avSession.getCallState() == IAVSession.AVCallState.TALKING) {
                                    endCall(false, AVError.ErrorCode.Err_NoErr.Value());
                                }
                            }
                        }
                    };
                }
                // The unregister in onDestroy takes no argument, so the monitor holds a single
                // listener at a time.
                CallEventMonitor.getInstance().register(eventListener);
            }
        }

        // Without an initialized engine no call can be placed or answered. The screen raises a
        // registration-failure alarm and finishes before any listener is added to the manager.
        if (!AVEngineManager.isInitialized()) {
            AppLogger2.log("tele_conf", TAG, "AVEngine not initialized");
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_REG_FAIL,
                    0, "AVEngine not initialized");
            finishActivity();
            return;
        }

        // create av manager
        callManager = AVEngineManager.getManager(AVCallManagerImpl.class);
        // Added one by one, once for each of the five interfaces. onDestroy removes the same five.
        callManager.addListener((AVCallListeners.StateListener) this);
        callManager.addListener((AVCallListeners.SessionListener) this);
        callManager.addListener((AVCallListeners.MediaListener) this);
        callManager.addListener((AVCallListeners.WarningListener) this);
        callManager.addListener((AVCallListeners.DeviceListener) this);
        boolean usePstnProfile = TeleConfConfigCenter.getInstance().isPstnProfileEnabled();
        // All switches must reach the manager before prepare, which is the last setup step.
        callManager.setPstnProfileEnabled(usePstnProfile);
        callManager.setRingtoneUpdateEnabled(ringtoneUpdateEnabled);
        callManager.setP563Enabled(p563Enabled);
        callManager.setRnnNoiseEnabled(rnnNoiseEnabled);
        callManager.setWeakNetworkTipsEnabled(weakNetworkTipsEnabled);
        callManager.setAgcEnabled(agcEnabled);
        callManager.prepare();
        // The headset key answers or ends the call (VoIPMediaButtonReceiver hands it on).
        MediaButtonHandler.getInstance().setMediaCallback(new TeleVoipWaitingFragment$8(this));

        AppContextHolder.getInstance().getContext().getApplicationContext();
        // Kept for the ring pause when a system call rings in onPhoneStateChanged.
        shouldVibrate = DeviceSettings.isVibrateEnabled();

        AppLogger2.log("tele_conf", TAG, "init av sdk");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutId() into rootView, so the lookups below read from that
        // field.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = rootView;
        if (view != null) {
            parentView = view.findViewById(R.id.voip_parent_view);
            avatarView = (AvatarImageView) view.findViewById(R.id.usr_avatar);
            nickView = (TextView) view.findViewById(R.id.user_nick);
            positionView = (TextView) view.findViewById(R.id.user_position_name);
            companyView = (TextView) view.findViewById(R.id.user_company_name);
            callTimeView = (TextView) view.findViewById(R.id.usr_call_time);
            callStateView = (TextView) view.findViewById(R.id.voip_call_state_txt);
            dotsProgressBar = (DotsProgressBar) view.findViewById(R.id.voip_call_state_dots);
            callBackView = view.findViewById(R.id.voip_call_back);
            View callBackBtn = view.findViewById(R.id.voip_call_back_btn);
            // Starts the call-back flow for the same user, keeping the PSTN flag that came with
            // the call.
            callBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoipHelper.startCallBack(getActivity(), userId, callToPstn);
                }
            });
            secondStateView = (TextView) view.findViewById(R.id.voip_second_state_tv);

            controlLayout = (TeleConfCallControlLayout) view.findViewById(R.id.voip_control_btns);
            // The three main buttons change meaning with the call state. On an incoming CALLED
            // call, left rejects and right accepts. While CALLING or TALKING, left toggles mute
            // and right toggles the speaker or opens the route menu. Middle always hangs up.
            controlLayout.setLeftOnClickListener(muteClickListener);
            controlLayout.setMiddleClickListener(hangupClickListener);
            controlLayout.setRightClickListener(handsFreeClickListener);
            controlLayout.setCaller(isCaller);
            controlLayout.setNormalCallListener(normalCallClickListener);
            controlLayout.setReplyMsgListener(replyMsgClickListener);

            // the normal call button is only available with a mobile number
            TeleConfCallControlLayout layout = controlLayout;
            // The normal-call button is enabled and given the recommend icon and colour only when
            // a mobile number was passed. With no number it is disabled and greyed.
            layout.normalCallEnabled = !TextUtils.isEmpty(userMobile);
            if (layout.normalCallEnabled) {
                layout.normalCallButton.setEnabled(true);
                layout.normalCallIcon.setImageResource(R.drawable.voip_normal_call_recommend);
                layout.normalCallLabel.setTextColor(
                        layout.getContext().getResources().getColor(R.color.voip_operation_color));
            } else {
                layout.normalCallButton.setEnabled(false);
                layout.normalCallIcon.setImageResource(R.drawable.voip_normal_call_unavailable);
                layout.normalCallLabel.setTextColor(
                        layout.getContext().getResources().getColor(R.color.uidic_global_color_6_7));
            }
            controlLayout.setMsgListener(sendMsgClickListener);

            // The host is told that the views exist only when it is a BaseUIActivity.
            BaseUIActivity baseUIActivity = getActivity() != null && getActivity() instanceof BaseUIActivity ? (BaseUIActivity) getActivity() : null;
            if (baseUIActivity != null) {
                baseUIActivity.onFragmentViewCreated();
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A parse failure leaves uid at 0, and the user card is then not loaded.
        long uid = 0;
        try {
            if (!TextUtils.isEmpty(userId)) {
                uid = Long.parseLong(userId);
            }
        } catch (NumberFormatException e) {
            AppLogger2.log("tele_conf", TAG, "Uid is invalid");
        }

        if (uid > 0L) {
            // The card arrives asynchronously and may come before or after the views exist. Each
            // text view is checked for null, and companyName and companyPosition are kept for the
            // fail page either way.
            UserCardLoader.getInstance().loadUserCard(uid,
                    CallbackFactory.getInstance().newCallback(
                            new UserCardEvents.CardCallback() {
                                @Override
                                public void onDataReceived(Object data) {
                                    UserInfoCard card = (UserInfoCard) data;
                                    if (card != null) {
                                        companyName = card.orgName;
                                        companyPosition = card.title;
                                        if (companyView != null) {
                                            companyView.setText(companyName);
                                        }
                                        if (positionView != null) {
                                            positionView.setText(companyPosition);
                                        }
                                    }
                                }

                                @Override
                                public void onException(String err, String reason, Throwable e) {
                                    // ignore
                                }
                            }, UserCardEvents.CardCallback.class, getActivity()));
        }

        // start calling
        final DataCallback<IAVSession> callback = new DataCallback<IAVSession>() {
            @Override
            public void onDataReceived(IAVSession session) {
                if (session == null) {
                    updateCallState(true, null);
                } else {
                    avSession = session;
                    updateCallState(true, null);
                }
            }

            @Override
            public void onException(String code, String reason) {
            }
        };

        // The engine check in onCreate failed. The callback still runs so the path stays the same,
        // but the activity is already finishing.
        if (callManager == null) {
            callback.onDataReceived(null);
            return;
        }

        // search the call
        IAVSession call = callManager.findSession(userId);
        if (call != null) {
            IAVSession.AVCallState callState = call.getCallState();
            // An ongoing TALKING or CALLING session is shown as it is, whatever the direction
            // argument says.
            if (callState == IAVSession.AVCallState.TALKING ||
                    callState == IAVSession.AVCallState.CALLING) {
                AppLogger2.log("tele_conf", TAG, "Call is on " + callState);
                callback.onDataReceived(call);
                return;
            }
            // check the caller
            if (call.isIncoming() || !isCaller) {
                AppLogger2.log("tele_conf", TAG, "Call from " + userId);
                callback.onDataReceived(call);
                return;
            }
        }

        if (isCaller) {
            // check the caller config
            AppLogger2.log("tele_conf", TAG, "Make call for permission check");
            // The record permission is checked before placing the call. If it is refused, the user
            // sees a denial notice and the screen closes without calling.
            PermissionHelper.checkRecordPermission(this, new PermissionHelper.Callback() {
                @Override
                public void onResult(boolean allowed) {
                    if (allowed) {
                        // places the call, then hands its session on
                        new TeleVoipWaitingFragment$10(TeleVoipWaitingFragment.this, callback).onResult(true);
                    } else {
                        VoipHelper.showPermissionDenied(AppContextHolder.getInstance().getContext());
                        finishActivity();
                    }
                }
            });
        } else {
            // A callee with no session found has nothing to show. The null session leaves the
            // screen blank until the engine reports.
            callback.onDataReceived(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // register the audio focus listener
        AudioFocusRegistry.register(focusChangeListener);

        // stop the floating window
        ConfFloatingController.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VOIP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing valid=false makes a TALKING call redraw directly, without the flip animation,
        // each time the screen returns.
        updateCallState(false, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        AppLogger2.log("tele_conf", TAG, "VoIP frg STOP");

        // show voip floating view
        if (isCallActive() && !hangupStarted) {
            if (AndTools.isAppForeground(context)) {
                showFloatingTips();
                ConfFloatingController.getInstance().setFocusListener(focusChangeListener);
                ConfFloatingController.getInstance().showFloating(BaseFloatingManager.FloatingType.FLOATING_VOIP);
                AppLogger2.log("tele_conf", TAG, "Show floating view in onStop");
            }
        } else {
            // With no active call, or once the hangup has started, the floating window is removed
            // and the route menu is dropped.
            ConfFloatingController.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VOIP);
            AppLogger2.log("tele_conf", TAG, "Stop floating view in onStop");

            if (audioMenuDialog != null) {
                audioMenuDialog.dismiss();
                audioMenuDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger2.log("tele_conf", TAG, "VoIP frg destroy START");
        // Logging out ends everything: the floating window is removed and the teardown below runs
        // even if a call is still active.
        boolean loggedIn = AppContextHolder.getInstance().getAccount().isLogin();

        // if not login, stop the floating
        if (!loggedIn) {
            ConfFloatingController.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VOIP);
        }

        // clear the floating listener
        ConfFloatingController.getInstance().setFocusListener((AudioFocusHelper.FocusListener) null);

        // Stops a pending timeout check from touching views after destruction.
        if (timeoutRunnable != null) {
            MainHandler.getHandler().removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }

        // remove listeners
        if (null != context) {
            try {
                sensorManager.unregisterListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (eventReceiver != null) {
                try {
                    // Unregistering from both the system and the local helper in one try means a
                    // failure on the first skips the second. The reference is cleared either way.
                    context.unregisterReceiver(eventReceiver);
                    LocalBroadcastHelper.getInstance(context).unregisterReceiver(eventReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                eventReceiver = null;
            }

            if (eventListener != null) {
                CallEventMonitor.getInstance().unregister();
                eventListener = null;
            }
        }

        // release the proximity lock
        ProximityLock.release();
        MediaButtonHandler.getInstance().setMediaCallback(null);

        // teardown ringtone and listeners
        if ((!loggedIn) || (!isCallActive())) {
            releaseRing();
            TeleRingManager.getInstance().release();
            AudioFocusRegistry.unregister(focusChangeListener);
            ConfUtils.cancelNotification(context, 10001);

            AppLogger2.log("tele_conf", TAG, "ending really");
        }

        // clear the listener
        if (callManager != null) {
            callManager.removeListener((AVCallListeners.StateListener) this);
            callManager.removeListener((AVCallListeners.SessionListener) this);
            callManager.removeListener((AVCallListeners.MediaListener) this);
            callManager.removeListener((AVCallListeners.WarningListener) this);
            callManager.removeListener((AVCallListeners.DeviceListener) this);

            // dispose the av manager
            if (!isCallActive()) {
                callManager.release();
            }
            callManager = null;
        }

        AppLogger2.log("tele_conf", TAG, "Reset av sdk");
        AppLogger2.log("tele_conf", TAG, "VoIP frg destroy");
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.teleconf_waiting_for_voip_call_v2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only hosts that take part in the talking animation are kept. Any other activity leaves
        // hostListener null.
        if (activity instanceof VoipAnimationHost) {
            hostListener = (VoipAnimationHost) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostListener = null;
    }

    // ########## listeners ##########

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored until a session and a manager exist. This also leaves
        // proximityStatus in Preparation until then.
        if (avSession == null || callManager == null) {
            return;
        }

        // check the distance to the ear
        float distance = event.values[0];
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("onSensorChanged distance: ").append(distance).append("; ");
        logBuilder.append(null != event.sensor ? event.sensor.toString() : "");

        AppLogger2.log("tele_conf", TAG, logBuilder.toString());
        // The first reading moves Preparation to Ready. If that reading is 0.0 it is dropped and
        // the status returns to Preparation. For example, readings 0.0 then 5.0 give Preparation,
        // then Ready, then Running on the second reading.
        if (SensorStatus.Preparation == proximityStatus) {
            proximityStatus = SensorStatus.Ready;

            // drop the proximity sensor data
            if (0.0 == distance) {
                AppLogger2.log("tele_conf", TAG, "onSensorChanged proximity sensor disabled .");
                proximityStatus = SensorStatus.Preparation;
                return;
            }
        }

        // reset the status
        if (SensorStatus.Ready == proximityStatus) {
            AppLogger2.log("tele_conf", TAG, "onSensorChanged proximity sensor startup.");
            proximityStatus = SensorStatus.Running;

            IAVSession.AVCallState callState = avSession.getCallState();
            if (callState == IAVSession.AVCallState.CALLING || callState == IAVSession.AVCallState.TALKING) {
                ProximityLock.acquire(context);
            }
        }

        float maxDistance = event.sensor.getMaximumRange();
        // Near means a non-negative distance below both 5.0 and the sensor's range. For example,
        // 3.0 with a range of 5.0 is near, while 5.0 is not near because the check is strict.
        nearEar = (distance >= 0.0 && distance < EAR_SENSE_INEXACT && distance < maxDistance);
    }

    @Override
    public final boolean onCallError(int errorCode, String cause) {
        // Runs for each engine error. It reports the error, picks the text to show, then either
        // plays a failure tone and finishes later, or finishes at once.
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Error code ", String.valueOf(errorCode), " cause " + cause));

        // send errors
        if (errorCode != AVError.ErrorCode.Err_NoErr.Value()) {
            CallReporter.reportError(9, cause);
        }

        // report the alarm.
        if (errorCode != AVError.ErrorCode.Err_SignalArriveImmediately.Value() &&
                errorCode != AVError.ErrorCode.Err_SignalCallbackLater.Value() &&
                errorCode != AVError.ErrorCode.Err_SignalInconvenience.Value() &&
                errorCode != AVError.ErrorCode.Err_SignalTimeout.Value() &&
                errorCode != AVError.ErrorCode.Err_SignalCallingTimeout.Value() &&
                errorCode != AVError.ErrorCode.Err_SignalReject.Value() &&
                errorCode != AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()) {
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, errorCode, cause);
        }

        // log the error
        String resultInfo = "";
        if (errorCode == AVError.ErrorCode.Err_SignalBusy.Value()
                || errorCode == AVError.ErrorCode.Err_SignalReject.Value()
                || errorCode == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInLive.Value()) {
            AppLogger2.log("tele_conf", TAG, new StringBuilder().append("Call failed, errorCode:").append(errorCode).toString());
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_is_reject_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()) {
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_busy_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalTimeout.Value()) {
            AppLogger2.log("tele_conf", TAG, new StringBuilder().append("Call failed, errorCode:").append(errorCode).toString());
            if (isCaller) {
                resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_no_accept_title);
            }
        } else if (errorCode == AVError.ErrorCode.Err_SignalCallingTimeout.Value()) {
            AppLogger2.log("tele_conf", TAG, new StringBuilder().append("Call failed no ring, errorCode:").append(errorCode).toString());
            if (isCaller) {
                resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_no_ring_title);
            }
        } else if (errorCode == AVError.ErrorCode.Err_NetDisconnect.Value()
                || errorCode == AVError.ErrorCode.Err_NetRemoteRecvDataTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_NetRemoteMediaTimeout.Value()) {
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_local_badnet_title);
            // Of the three remote network failures, only a plain disconnect also raises the
            // connect-timeout alarm.
            if (errorCode == AVError.ErrorCode.Err_NetDisconnect.Value()) {
                reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_CONNECT_TIMEOUT, errorCode, cause);
            }
        } else if (errorCode == AVError.ErrorCode.Err_NetConnectFailed.Value()
                || errorCode == AVError.ErrorCode.Err_NetRecvDataTimeout.Value()) {
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_local_badnet_title);
        } else if (errorCode == AVError.ErrorCode.Err_PhoneInInterruption.Value()
                || errorCode == AVError.ErrorCode.Err_DeviceInterruption.Value()) {
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_interrupt_title);
        } else if (errorCode == AVError.ErrorCode.Err_DeviceInitFailed.Value()
                || errorCode == AVError.ErrorCode.Err_MediaInitFailed.Value()) {
            AppLogger2.log("tele_conf", TAG, "Device init failed");
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_fail_title);

            // A device or media init failure is recorded with the current uid and timestamp, and
            // deviceInitFailed is set.
            long uid = UserInfoManager.getInstance().getCurrentUid();
            long time = System.currentTimeMillis();
            Map<String, String> params = new HashMap<String, String>();
            String uidStr = Long.toString(uid);
            String timeStr = Long.toString(time);
            params.put("uid", uidStr);
            params.put("time", timeStr);
            CallbackFactory.getStatistics().ctrlClicked("phone_voip_device_init_fail", params);

            deviceInitFailed = true;

            // A callee whose incoming call is still CALLED returns true without ending anything,
            // leaving the call to be ended from the other side.
            if (avSession != null && avSession.getCallState() == IAVSession.AVCallState.CALLED) {
                // callee return and waiting the other to report
                return true;
            }
        } else if (errorCode == AVError.ErrorCode.Err_SignalInconvenience.Value()) {
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.and_conf_voip_remote_reject_tip);
        } else if (errorCode == AVError.ErrorCode.Err_SignalArriveImmediately.Value()) {
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.and_conf_voip_remote_reject_tip);
        } else if (errorCode == AVError.ErrorCode.Err_SignalCallbackLater.Value()) {
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.and_conf_voip_remote_reject_tip);
        } else if (errorCode == AVError.ErrorCode.Err_SignalTopManagementModel.Value()) {
            AppLogger2.log("tele_conf", TAG, "The user is top manager.");
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_is_manager_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalHidenInAddressList.Value()) {
            AppLogger2.log("tele_conf", TAG, "The user is hide in address.");
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_limit_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalNoAuthorization.Value()) {
            // black no auth
            AppLogger2.log("tele_conf", TAG, "The user is black list no auth");
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_is_blacked_title_v2);
        } else if (errorCode == AVError.ErrorCode.Err_SignalNonFriend.Value()) {
            // black no friend
            AppLogger2.log("tele_conf", TAG, "The user is black list no friend");
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_is_blacked_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalNoMicAuth.Value()) {
            AppLogger2.log("tele_conf", TAG, "The remote mic is no auth.");
            resultInfo = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_no_mic_authority_title);
        } else if (errorCode == 61219) {
            AppLogger2.log("tele_conf", TAG, "The remote is old uid.");
            resultInfo = getResources().getString(R.string.study_contact_new_version_alert_old_uid_msg);
        }

        // tips message
        displayMessage = resultInfo;

        // show the fail activity
        boolean needFail = (errorCode == AVError.ErrorCode.Err_SignalBusy.Value()
                || errorCode == AVError.ErrorCode.Err_SignalReject.Value()
                || errorCode == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInLive.Value()
                || errorCode == AVError.ErrorCode.Err_SignalTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_SignalCallingTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_NetConnectFailed.Value()
                || errorCode == AVError.ErrorCode.Err_NetRecvDataTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_NetConnectFailed.Value()
                || errorCode == AVError.ErrorCode.Err_NetDisconnect.Value()
                || errorCode == AVError.ErrorCode.Err_NetRemoteRecvDataTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_NetRemoteMediaTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_MediaInitFailed.Value()
                || errorCode == AVError.ErrorCode.Err_DeviceInitFailed.Value()
                || errorCode == AVError.ErrorCode.Err_PhoneInInterruption.Value()
                || errorCode == AVError.ErrorCode.Err_DeviceInterruption.Value()
                || errorCode == AVError.ErrorCode.Err_SignalNoMicAuth.Value()
                || errorCode == AVError.ErrorCode.Err_SignalInconvenience.Value()
                || errorCode == AVError.ErrorCode.Err_SignalArriveImmediately.Value()
                || errorCode == AVError.ErrorCode.Err_SignalCallbackLater.Value());

        // play the ring
        boolean needRing = (errorCode == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()
                || errorCode == AVError.ErrorCode.Err_SignalBusy.Value()
                || errorCode == AVError.ErrorCode.Err_SignalReject.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInLive.Value()
                || errorCode == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()
                || errorCode == AVError.ErrorCode.Err_SignalTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_SignalCallingTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_SignalInconvenience.Value()
                || errorCode == AVError.ErrorCode.Err_SignalArriveImmediately.Value()
                || errorCode == AVError.ErrorCode.Err_SignalCallbackLater.Value()
                || errorCode == AVError.ErrorCode.Err_PhoneInInterruption.Value()
                || errorCode == AVError.ErrorCode.Err_DeviceInterruption.Value());

        // Copied into finals so the tone-completion callback can use them after this method
        // returns.
        final int errorCodeFinal = errorCode;
        final boolean enterFailPage = needFail;
        if (needFail || needRing) {
            boolean ringValid = false;
            if (needRing) {
                // If the tone starts, the rest runs when it completes: the callback posts to the
                // main thread, opens the fail page where needed, disables the buttons and ends the
                // call. A tone that does not complete leaves the call open.
                ringValid = playFailRing(errorCode, new VoipRinger.IRingCallback() {
                    @Override
                    public void onMediaPlayComplete(boolean completed) {
                        //播放失败音效后 会走这里的回调
                        if (completed) {
                            MainHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (enterFailPage) {
                                        // open fail page
                                        showFailPageIfNeeded(errorCodeFinal);
                                    }
                                    controlLayout.setButtonsEnabled(false);
                                    endCall(true, errorCodeFinal);
                                }
                            });
                        }
                    }
                });
                // A started tone means the completion callback will end the call, so this path
                // returns now.
                if (ringValid) {
                    // return when ring played, call back in listener
                    return false;
                }
            }

            // if no play ring, then open the failure activity
            if (needFail) {
                showFailPageIfNeeded(errorCode);
            }
        }

        // disable the button
        controlLayout.setButtonsEnabled(false);

        // end the call without play the hangup sound
        endCall(true, errorCode);

        return false;
    }

    @Override
    public final void onCallDuration(int durationInMs) {
        if (callTimeView != null) {
            // The duration is given in milliseconds and shown in whole seconds. For example, 65432
            // ms is formatted from 65.
            callTimeView.setText(TimeFormatter.formatDuration(durationInMs / 1000));
        }
    }

    @Override
    public final void onNetworkQuality(int localLevel, int remoteLevel) {
        String tips = "";
        if (networkConnected) {
            // Shows the bad-network tip when both levels are 0, when the local level is below 50,
            // or when the local level is above 50 and the remote level is below 50. For example,
            // (40, 90) and (60, 30) show it, (60, 60) does not, and (50, 30) does not because 50
            // is neither below nor above 50.
            if ((localLevel == 0 && remoteLevel == 0) || (localLevel < 50) || (localLevel > 50 && remoteLevel < 50)) {
                tips = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_local_bad_network);
            }
        } else {
            tips = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_local_bad_network);
        }

        // show a toast if needed
        if (!TextUtils.isEmpty(tips)) {
            showToast(tips);
        }
    }

    @Override
    public final void onCallAnswered(String callKey, IAVSession.AVCallState state, boolean caller) {
        if (context != null) {
            AppLogger2.log("tele_conf", TAG, "onAnswer Vibrator running");
            // A short 100 ms vibration marks the moment the call is answered.
            DisplayUtils.vibrate(context, 100L);
        }

        stopRing();

        // start the default mode
        if (callManager != null) {
            VoiceModeManager.VoiceMode mode = callManager.getVoiceMode();

            // A wired headset or the speaker means the phone is not held to the ear, so the lock
            // is released. Otherwise the lock is taken only once the sensor has reached Running.
            if (wiredHeadsetPlugged || mode == VoiceModeManager.VoiceMode.Speaker) {
                ProximityLock.release();
            } else if (proximityStatus == SensorStatus.Running) {
                ProximityLock.acquire(context);
            }

            // The current mode is re-applied so the route is set for the answered call.
            if (routeAudioByMode) {
                callManager.setVoiceMode(mode);
            }
        }

        // check current activity, stop floating window if the activity is activated
        if (AndTools.isAppForeground(context)) {
            updateCallState(true, null);
        } else {
            updateCallState(false, null);
        }
    }

    @Override
    public final void onMediaStarted(String callKey) {
        // stop the ring
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ringPlayer != null && ringPlayer.isRinging()) {
                    AppLogger2.log("tele_conf", TAG, "Stop ring after media starting");
                    stopRing();
                }
            }
        }, 1000L);
    }

    @Override
    public final void onCallHangup(String callKey, final int errorCode, String cause) {
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Hang up callback ", String.valueOf(errorCode), ": ", cause));

        // Interruptions and device or media init failures from the remote side get their own text
        // and a tone, then the fail page. The remote has already hung up, so shouldHangupCall is
        // cleared before ending.
        if (errorCode == AVError.ErrorCode.Err_PhoneInInterruption.Value()
                || errorCode == AVError.ErrorCode.Err_DeviceInterruption.Value()
                || errorCode == AVError.ErrorCode.Err_DeviceInitFailed.Value()
                || errorCode == AVError.ErrorCode.Err_MediaInitFailed.Value()) {
            if (errorCode == AVError.ErrorCode.Err_DeviceInitFailed.Value()
                    || errorCode == AVError.ErrorCode.Err_MediaInitFailed.Value()) {
                AppLogger2.log("tele_conf", TAG, "Remote device init failed");
                displayMessage = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_fail_title);
            } else {
                displayMessage = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_interrupt_title);
            }

            boolean ringValid = false;
            // play ring at first
            ringValid = playFailRing(errorCode, new VoipRinger.IRingCallback() {
                @Override
                public void onMediaPlayComplete(boolean completed) {
                    if (completed) {
                        MainHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                openFailPage(errorCode, displayMessage);
                                if (controlLayout != null) {
                                    controlLayout.setButtonsEnabled(false);
                                }
                                shouldHangupCall = false;
                                endCall(true, errorCode);
                            }
                        });
                    }
                }
            });

            if (ringValid) {
                return;
            }

            openFailPage(errorCode, displayMessage);
        } else {
            // A remote cancel sets the cancel text. A data-timeout warning only raises an alarm,
            // and any other code keeps the current displayMessage.
            if (errorCode == AVError.ErrorCode.Err_SignalCancel.Value()) {
                displayMessage = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_remote_cancel_title);
            } else if (errorCode == AVError.ErrorCode.Err_RecvDataTimeoutWarning.Value()) {
                AppLogger2.log("tele_conf", TAG, "Callee data-timeout warning " + errorCode + ": " + cause);
                // report alarm
                reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, errorCode, cause);
            }
        }

        if (controlLayout != null) {
            controlLayout.setButtonsEnabled(false);
        }
        // The remote side already ended the call, so hangupCall must not send another hangup or
        // reject to the manager.
        shouldHangupCall = false;
        endCall(true, errorCode);
    }

    @Override
    public final void onAnswerComplete(String callKey) {
        if (callManager != null) {
            // accept the call
            AppLogger2.log("tele_conf", TAG, "Answer the call complete");

            // set the active voice
            if (!routeAudioByMode || !bluetoothConnected) {
                callManager.switchToEarpiece();
            }
            if (proximityStatus == SensorStatus.Running) {
                ProximityLock.acquire(context);
            }

            // update the view when the activity refreshed.
            if (AndTools.isAppForeground(context)) {
                updateCallState(true, null);
            } else {
                updateCallState(false, null);
            }
        }
    }

    @Override
    public final void onCallReady(String callKey) {
        // do nothing
    }

    @Override
    public final void onRemoteRinging(String connectMessage, boolean needPlayLocalRingtone) {
        // The remote side is ringing, so the state text changes to "waiting for answer".
        if (callStateView != null) {
            callStateView.setText(R.string.and_conf_voip_state_be_answer);
        }

        // With the ringtone update on, the previous tone always stops, and the ringback starts
        // again only when the engine asks for a local ringtone, tied to the ring manager. Without
        // it, a tone that is already playing continues unless the engine says no local tone is
        // needed.
        if (ringtoneUpdateEnabled) {
            // stop the previous ring
            stopRing();

            if (needPlayLocalRingtone) {
                playRing(REMOTE_CALLED, false);
                if (ringPlayer != null) {
                    TeleRingManager.getInstance().attachPlayer(ringPlayer, false);
                }
            }
        } else {
            if (!needPlayLocalRingtone) {
                stopRing();
            }
        }

        // show second tip for the remote.
        if (!TextUtils.isEmpty(connectMessage) && connectMessage.matches("[0-9]+")) {
            try {
                long code = Long.parseLong(connectMessage);
                if (code == AVError.ErrorCode.Err_SignalSpeakerMuted.Value()) {
                    secondStateView.setVisibility(View.VISIBLE);
                    secondStateView.setText(R.string.dt_conference_single_other_mute);
                }
            } catch (NumberFormatException e) {
                AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Exp:", e.getMessage()));
            }
        }
    }

    @Override
    public final void onNetworkChanged(boolean connected) {
        AppLogger2.log("tele_conf", TAG, "network change " + connected);

        networkConnected = connected;
        // The data-usage tip is refreshed only during TALKING, because that is when it is shown.
        if (avSession != null && avSession.getCallState() == IAVSession.AVCallState.TALKING) {
            // show the second tip of the network flow
            updateNetworkFlowTip();
        }

        if (!networkConnected) {
            // The runnable is created once and reused. Removing it before posting means a quick
            // run of disconnects logs only once, one second after the last one.
            if (networkChangeRunnable == null) {
                networkChangeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        long lostTime = System.currentTimeMillis() - networkLostTime;
                        AppLogger2.log("tele_conf", TAG, "network lost: " + networkLostTime + " (" + lostTime + ")");
                    }
                };
            }
            MainHandler.getHandler().removeCallbacks(networkChangeRunnable);
            MainHandler.getHandler().postDelayed(networkChangeRunnable, 1000L);
            // The time is set after posting, but the runnable runs later on the same main handler,
            // so it always reads this value.
            networkLostTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onWiredHeadsetChanged(boolean plugged, boolean input) {
        String toastText = "";
        // Plugging in releases the proximity lock. Unplugging takes it again only for an
        // input-capable headset and a Running sensor, and the toast says whether audio went to the
        // earpiece or the speaker. An unplug with no recorded plug returns without doing anything.
        if (plugged) {
            wiredHeadsetPlugged = true;
            ProximityLock.release();
            toastText = AppContextHolder.getInstance().getContext().
                    getResources().getString(R.string.conf_txt_voip_headset_in);
        } else if (wiredHeadsetPlugged) {
            wiredHeadsetPlugged = false;
            if (input) {
                if (proximityStatus == SensorStatus.Running) {
                    ProximityLock.acquire(context);
                }
            }
            if (input) {
                toastText = AppContextHolder.getInstance().getContext().
                        getResources().getString(R.string.conf_txt_voip_headset_out_ear_mode);
            } else {
                toastText = AppContextHolder.getInstance().getContext().
                        getResources().getString(R.string.conf_txt_voip_headset_out_speaker_mode);
            }
        } else {
            return;
        }

        // update audio mode if the call is answered.
        if (avSession != null) {
            IAVSession.AVCallState avCallState = avSession.getCallState();
            if (avCallState != IAVSession.AVCallState.CALLED) {
                // update audio device.
                updateAudioMode();

                if (avCallState == IAVSession.AVCallState.TALKING) {
                    showToast(toastText);
                }
            }
        }

        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Earphone plug state: ", String.valueOf(plugged), ",", String.valueOf(input)));
    }

    @Override
    public final void onPhoneStateChanged(int state, String phone) {
        AppLogger2.log("tele_conf", TAG, "Phone number:" + phone);
        // reset the ring
        switch (state) {
            // An incoming system call pauses the ring once. inPhoneCall stops a second pause, and
            // shouldVibrate is passed to the pause.
            case TelephonyManager.CALL_STATE_RINGING:
                AppLogger2.log("tele_conf", TAG, "Phone incoming: " + phone);
                if (ringPlayer != null && !inPhoneCall) {
                    inPhoneCall = true;
                    ringPlayer.pause(shouldVibrate);
                }
                break;
            // Answering a system call resumes any paused ring, offers a dialog to call the user by
            // phone, and then ends this call as a phone interruption.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (ringPlayer != null && inPhoneCall) {
                    inPhoneCall = false;
                    ringPlayer.resume();
                }

                if (context != null) {
                    String confirmText = AppContextHolder.getInstance().getContext().
                            getResources().getString(R.string.and_conf_voip_call_by_system_call, userName);

                    UserIdentityObject mUser = new UserIdentityObject();
                    // userId passed isUserIdInvalid in onCreate before any listener was
                    // registered, so this parse succeeds.
                    mUser.uid = Long.parseLong(userId);
                    mUser.mediaId = mediaId;
                    mUser.mobile = userMobile;
                    mUser.displayName = userName;
                    String leftCancelBtnText = AppContextHolder.getInstance().getContext().getResources()
                            .getString(R.string.cancel);

                    String rightCallBtnText = AppContextHolder.getInstance().getContext().getResources()
                            .getString(R.string.dt_conf_callselect_btn_make_call);

                    TeleConfGlobalDialogActivity.show(context,
                            leftCancelBtnText, rightCallBtnText, confirmText, mUser, otherNetwork);
                }

                endCall(false, AVError.ErrorCode.Err_PhoneInInterruption.Value());
                AppLogger2.log("tele_conf", TAG, "Phone offhook: " + phone);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                AppLogger2.log("tele_conf", TAG, "Phone hang-up:" + phone);
                // When the system call ends, a paused ring resumes. If the call should be on the
                // speaker but the audio manager says the speakerphone is off, the speaker is
                // switched on again.
                if (ringPlayer != null && inPhoneCall) {
                    inPhoneCall = false;
                    ringPlayer.resume();
                }

                // reinit audio
                if (callManager != null && callManager.isSpeakerOn()) {
                    // update the audio.
                    updateAudioMode();
                    AudioManager amr = (AudioManager) AppContextHolder.getInstance().getContext().
                            getSystemService(Context.AUDIO_SERVICE);
                    if (amr != null && !amr.isSpeakerphoneOn()) {
                        callManager.switchToSpeaker();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBluetoothHeadsetChanged(boolean connected, boolean activated, boolean audioConnected) {
        AppLogger2.log("tele_conf", TAG,
                StringUtils2.concat("Bluetooth headset: ", String.valueOf(connected), ",", String.valueOf(activated), ",", String.valueOf(audioConnected)));

        // Work is done only when the activated flag flips. Repeated callbacks with the same flag
        // only update audioConnected at the end.
        if (bluetoothConnected != activated) {
            bluetoothConnected = activated;

            String tips = "";
            // Connecting chooses the Bluetooth route and remembers the device name for the route
            // menu. Disconnecting chooses the earpiece. Without voice-mode routing, both cases
            // switch to the earpiece.
            VoiceModeManager.VoiceMode expectedMode = VoiceModeManager.VoiceMode.EarPhone;
            if (!activated) {
                tips = AppContextHolder.getInstance().getContext().getResources().
                        getString(R.string.dt_conference_bluetooth_headset_out);
            } else {
                bluetoothDeviceName = getBluetoothDeviceName();
                expectedMode = VoiceModeManager.VoiceMode.BluetoothHeadset;
                tips = AppContextHolder.getInstance().getContext().getResources().
                        getString(R.string.dt_conference_bluetooth_headset_in);
            }

            if (callManager != null) {
                if (routeAudioByMode) {
                    callManager.setVoiceMode(expectedMode);
                } else {
                    callManager.switchToEarpiece();
                }
            }
            if (proximityStatus == SensorStatus.Running) {
                ProximityLock.acquire(context);
            }

            // As with the wired headset, the route button is updated after the CALLED stage.
            // During TALKING the change is shown as a dialog that must be closed, rather than a
            // toast.
            if (avSession != null) {
                IAVSession.AVCallState avCallState = avSession.getCallState();
                if (avCallState != IAVSession.AVCallState.CALLED) {
                    //update audio device
                    updateAudioMode();

                    if (avCallState == IAVSession.AVCallState.TALKING) {
                        showMessageDialog(tips);
                    }
                }
            }
        }

        this.audioConnected = audioConnected;
    }

    @Override
    public final void onMicPermissionDenied() {
        // Acts only during TALKING. The dialog is posted one second later and shown only if the
        // activity is still alive at that point.
        IAVSession.AVCallState avCallState = avSession.getCallState();

        if (null != avCallState && IAVSession.AVCallState.TALKING == avCallState) {
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger2.log("tele_conf", TAG, "Mic permission denied");
                    if (getActivity() != null && DisplayUtils.isActivityAlive(getActivity())) {
                        // The dialog cannot be cancelled. Its positive button opens this app's
                        // system details page so the user can grant the microphone permission.
                        if (null == permissionDialog) {
                            final DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
                            builder.setMessage(AppContextHolder.getInstance().getContext().
                                    getString(R.string.and_conf_voip_record_permission_warn_tip))
                                    .setNegativeButton(R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    builder.dismissDialog();
                                                }
                                            })
                                    .setPositiveButton(R.string.dt_conference_nav_to_settings,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    builder.dismissDialog();
                                                    // open the app settings to grant the permission
                                                    Activity activity = getActivity();
                                                    if (activity != null) {
                                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                Uri.fromParts("package", activity.getPackageName(), null));
                                                        activity.startActivity(intent);
                                                    }
                                                }
                                            });
                            builder.setCancelable(false);
                            permissionDialog = builder.show();
                        } else if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    public final void onCallerWarning(int errorCode, String cause) {
        // only the data-timeout warning is reported
        if (errorCode == AVError.ErrorCode.Err_RecvDataTimeoutWarning.Value()) {
            AppLogger2.log("tele_conf", TAG, "Caller data-timeout warning " + errorCode + ": " + cause);
            // report alarm
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, errorCode, cause);
        }
    }

    @Override
    public final void onAbnormalWarning(int errorCode, String cause) {
        // just report alarms
        AppLogger2.log("tele_conf", TAG, "Abnorm warning " + errorCode + ": " + cause);
        // report alarm
        reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, errorCode, cause);
    }

    @Override
    public final void onNotificationWarning(int errorCode, String cause) {
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("No notification callback ", String.valueOf(errorCode), ": ", cause));

        // show notification tips
        if (errorCode == AVError.ErrorCode.Err_SignalRemoteCloseNotify.Value()) {
            secondStateView.setVisibility(View.VISIBLE);
            secondStateView.setText(R.string.dt_conference_voip_remote_no_notify_title);
        }
    }

    // ########## tools ##########

    private boolean isCallActive() {
        // A session in TALKING, CALLED or CALLING counts as active. No session, or any other
        // state, is inactive. This decides whether the floating window and the manager survive.
        boolean active = false;
        if (avSession != null) {
            IAVSession.AVCallState avCallState = avSession.getCallState();
            active = IAVSession.AVCallState.TALKING == avCallState
                    || IAVSession.AVCallState.CALLED == avCallState
                    || IAVSession.AVCallState.CALLING == avCallState;
        }
        return active;
    }

    private void updateCallState(boolean valid, IAVSession.AVCallState callState) {
        // A null state argument means the current session's state is read. With neither a state
        // nor a session, nothing changes.
        if (callState == null && avSession != null) {
            callState = avSession.getCallState();
        }

        if (callState != null) {
            switch (callState) {
                case CALLING:
                    // The outgoing CALLING view shows the other network note when one was passed,
                    // the connecting text with animated dots, and the call-back view only when it
                    // is enabled.
                    if (!TextUtils.isEmpty(otherNetwork)) {
                        secondStateView.setVisibility(View.VISIBLE);
                        String network = AppContextHolder.getInstance().getContext().getResources().
                                getString(R.string.and_conf_voip_state_calling_network_note, otherNetwork);
                        secondStateView.setText(network);
                    }
                    controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
                    callTimeView.setVisibility(View.GONE);
                    callStateView.setVisibility(View.VISIBLE);
                    callBackView.setVisibility(callBackEnabled ? View.VISIBLE : View.INVISIBLE);
                    avatarView.showAvatar(userName, mediaId);
                    nickView.setText(userName);
                    callStateView.setText(R.string.and_conf_voip_state_connecting);
                    startDotsAnimation();
                    break;
                // The incoming CALLED view shows the invite text and the data-usage tip, with
                // answer and reject buttons.
                case CALLED:
                    controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
                    callTimeView.setVisibility(View.GONE);
                    callStateView.setVisibility(View.VISIBLE);
                    callBackView.setVisibility(callBackEnabled ? View.VISIBLE : View.INVISIBLE);
                    avatarView.showAvatar(userName, mediaId);
                    nickView.setText(userName);
                    callStateView.setText(R.string.and_conf_voip_state_incoming_invite);
                    updateNetworkFlowTip();
                    break;
                case HOLD:
                    // HOLD changes the view only for the callee, showing a joining state while the
                    // accept completes. For the caller, HOLD leaves the view as it is.
                    if (!isCaller) {
                        controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_ACCEPTING);
                        callStateView.setVisibility(View.VISIBLE);
                        callStateView.setText(R.string.conf_txt_video_joining_conf);
                        startDotsAnimation();
                    }
                    break;
                case TALKING: {
                    // The flip animation runs only when the call is valid and the parent view is
                    // the animation layout. The host gets start and end events, and the talking
                    // views change midway in onApplyProgress.
                    if (valid &&
                            parentView != null &&
                            parentView instanceof TeleVideoAnimationFrameLayout) {
                        TeleVideoAnimationFrameLayout animLayout =
                                (TeleVideoAnimationFrameLayout) parentView;
                        animLayout.setAnimationListener(
                                new TeleVideoAnimationFrameLayout.ApplyRotationAnimationListener() {
                                    @Override
                                    public void onApplyStart(TeleVideoAnimationFrameLayout layout, boolean applying) {
                                        // start the animation
                                        if (hostListener != null) {
                                            hostListener.onAnimationStart();
                                        }
                                    }

                                    @Override
                                    public void onApplyProgress(TeleVideoAnimationFrameLayout layout, boolean applying) {
                                        controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
                                        callTimeView.setVisibility(View.VISIBLE);
                                        callStateView.setVisibility(View.GONE);
                                        callBackView.setVisibility(View.VISIBLE);
                                        avatarView.showAvatar(userName, mediaId);
                                        nickView.setText(userName);
                                        stopDotsAnimation();
                                        updateNetworkFlowTip();

                                        // show the common tip.
                                        int resId = R.string.conf_txt_video_connected;
                                        if (wiredHeadsetPlugged) {
                                            resId = R.string.dt_conference_accept_by_headset;
                                        } else if (bluetoothConnected) {
                                            resId = R.string.dt_conference_accept_by_bluetooth_headset;
                                        }
                                        showToast(resId);
                                        // The data-usage tip is refreshed again two seconds later,
                                        // if the activity still exists, so it shows after the
                                        // toast.
                                        MainHandler.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (DisplayUtils.isActivityAlive(getActivity())) {
                                                    updateNetworkFlowTip();
                                                }
                                            }
                                        }, 2000L);

                                        // update audio mode
                                        updateAudioMode();
                                        updateMuteState();
                                    }

                                    @Override
                                    public void onApplyEnd(TeleVideoAnimationFrameLayout layout, boolean applying) {
                                        // end the animation
                                        if (hostListener != null) {
                                            hostListener.onAnimationEnd();
                                        }
                                    }
                                });
                        animLayout.applyRotation(true);
                    } else {
                        // Without the animation, the same talking layout and audio and mute
                        // refresh are applied at once.
                        controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
                        callTimeView.setVisibility(View.VISIBLE);
                        callStateView.setVisibility(View.GONE);
                        callBackView.setVisibility(View.VISIBLE);
                        avatarView.showAvatar(userName, mediaId);
                        nickView.setText(userName);
                        stopDotsAnimation();
                        updateNetworkFlowTip();
                        // update the audio mode
                        updateAudioMode();
                        updateMuteState();
                    }
                    break;
                }
                case HANGUP:
                    // A HANGUP state seen while redrawing ends the screen with the hangup sound
                    // and no error.
                    endCall(true, AVError.ErrorCode.Err_NoErr.Value());
                    break;
                default:
                    break;
            }
        }
    }

    private void endCall(boolean playSound, int errorCode) {
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("destroy UI with ", String.valueOf(errorCode)));
        // Each ending path goes through hangupCall with no follow-up action. Only the
        // business-call switch passes one.
        hangupCall(playSound, errorCode, null);
    }

    private void hangupCall(boolean playSound, final int errorCode, final Runnable action) {
        // The hangupStarted latch makes every later ending request, from the engine, buttons or
        // broadcasts, do nothing once the first one has run.
        if (!hangupStarted) {
            hangupStarted = true;

            if (TextUtils.isEmpty(displayMessage)) {
                displayMessage = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_call_ended_title);
            }

            // The screen changes to its ended look at once: no dots, no timer, and the final text
            // in the state view.
            stopDotsAnimation();
            if (callStateView != null) {
                callStateView.setVisibility(View.VISIBLE);
                callStateView.setText(displayMessage);
            }
            if (callTimeView != null) {
                callTimeView.setVisibility(View.GONE);
            }

            // stop the current ring
            stopRing();

            // hangup the call
            if (shouldHangupCall && callManager != null) {
                AppLogger2.log("tele_conf", TAG, "Hangup call START");

                if (avSession != null) {
                    avSession.setErrorCode(errorCode);
                    IAVSession.AVCallState avCallState = avSession.getCallState();
                    // check the av call state
                    if (avCallState == IAVSession.AVCallState.CALLED) {
                        callManager.reject();
                    } else if (avCallState == IAVSession.AVCallState.IDLE
                            || avCallState == IAVSession.AVCallState.CLOSE) {
                        // do nothing
                    } else {
                        callManager.hangup();
                    }
                } else {
                    callManager.hangup();
                }

                AppLogger2.log("tele_conf", TAG, "Hangup call END");
            }

            // The output switches to the speaker, if it is not on already, before the hangup tone
            // plays.
            if (callManager != null && !callManager.isSpeakerOn()) {
                callManager.switchToSpeaker();
            }

            // play the hang-up ring
            playRing(REMOTE_HANGUP, playSound);

            // the fail page is already shown, destroy the UI at once.
            if (navigatedToFailPage) {
                destroyUi(errorCode, action);
            } else {
                // The screen closes 600 ms after a normal ending, or after 2 seconds when an error
                // code is set, so the final text stays readable. The close is skipped if the
                // activity is already gone.
                long delayTime = 600; // 600 ms
                if (errorCode != AVError.ErrorCode.Err_NoErr.Value()) {
                    delayTime = 2000; // 2 seconds
                }

                // destroy the UI after the delay
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DisplayUtils.isActivityAlive(getActivity())) {
                            destroyUi(errorCode, action);
                        }
                    }
                }, delayTime);
            }
        }
    }

    private void showFloatingTips() {
        // Stores the call info for the floating view. userId was checked in onCreate, so the parse
        // succeeds.
        TeleConfSessionHolder.getInstance().setCallInfo(Long.parseLong(userId), userName, mediaId, isCaller, voipToPstn);
    }

    private void destroyUi(int errorCode, Runnable action) {
        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Really destroy UI: ", String.valueOf(errorCode)));
        // Always shows the "call ended" toast, whatever the code, then finishes the activity. The
        // follow-up action is posted so it runs after the finish.
        showToast(R.string.dt_conference_voip_call_ended_title);

        finishActivity();

        if (action != null) {
            MainHandler.getHandler().post(action);
        }
    }

    private boolean isUserIdInvalid() {
        // Invalid unless the id parses to a positive long. For example, "abc", "0" and "-5" are
        // all invalid, while "123" is valid.
        boolean invalidUid = true;
        if (!TextUtils.isEmpty(userId)) {
            long uid = 0;
            try {
                uid = Long.parseLong(userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (uid > 0L) {
                invalidUid = false;
            }
        }
        return invalidUid;
    }

    final void finishActivity() {
        Activity act = getActivity();
        // Finishing is skipped when the activity is missing or already dead, so this is a no-op
        // when called twice.
        if (DisplayUtils.isActivityAlive(act)) {
            act.finish();
        }
    }

    private void showFailPageIfNeeded(int errorCode) {
        // The caller sees the fail page for any error. The callee sees it only for local
        // interruptions, because those also happen on the receiving side.
        if (isCaller ||
                // local fails happen both in caller and in callee.
                errorCode == AVError.ErrorCode.Err_PhoneInInterruption.Value() ||
                errorCode == AVError.ErrorCode.Err_DeviceInterruption.Value()) {
            openFailPage(errorCode, displayMessage);
        }
    }

    private void openFailPage(final int errorCode, final String errMsg) {
        Activity activity = getActivity();
        if (activity != null) {
            // The flag is set before navigating, so the next hangupCall finishes this screen at
            // once.
            navigatedToFailPage = true;
            AppLogger2.log("tele_conf", TAG, "VoIP go to fail activity");
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(activity)
                    .to("https://qr.app.example/conference/voip_fail.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The fail page receives the other party's identity, the card details
                            // if they have loaded, and the error code and text as its limit level
                            // and reason.
                            intent.putExtra("user_id", ValueUtils.parseLong(userId, 0L));
                            intent.putExtra("user_mobile", userMobile);
                            intent.putExtra("user_name", userName);
                            intent.putExtra("media_id", mediaId);
                            intent.putExtra("conf_user_company_name", companyName);
                            intent.putExtra("conf_user_company_position", companyPosition);
                            intent.putExtra("conf_limit_level", errorCode);
                            intent.putExtra("conf_limit_reason", errMsg);

                            return intent;
                        }
                    });
        }
    }

    final void updateAudioMode() {
        // The route button needs a live activity, the manager and the control layout. Otherwise
        // nothing changes, including the voiceMode field.
        if (!DisplayUtils.isActivityAlive(getActivity())) {
            return;
        }
        if (callManager == null || controlLayout == null) {
            return;
        }

        boolean valid = true;
        TeleConfCallControlLayout.AudioMode mode = null;
        VoiceModeManager.VoiceMode voiceMode = callManager.getVoiceMode();

        // A wired headset shows the receiver icon, disabled. Voice-mode routing without Bluetooth,
        // or with Bluetooth, maps Speaker to N_SPEAKER or S_SPEAKER, EarPhone to N_RECEIVER or
        // S_RECEIVER, and BluetoothHeadset to S_BLUETOOTH. Bluetooth without voice-mode routing
        // also shows a disabled receiver. Any other voice mode leaves the mode null with the
        // button enabled.
        if (wiredHeadsetPlugged) {
            valid = false;
            mode = TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
        } else if (routeAudioByMode || !bluetoothConnected) {
            boolean bluetoothAvailable = false;
            // check the routing mode
            if (routeAudioByMode && bluetoothConnected) {
                bluetoothAvailable = true;
            }

            // calculate the current mode
            if (voiceMode == VoiceModeManager.VoiceMode.Speaker) {
                if (bluetoothAvailable) {
                    mode = TeleConfCallControlLayout.AudioMode.MODE_S_SPEAKER;
                } else {
                    mode = TeleConfCallControlLayout.AudioMode.MODE_N_SPEAKER;
                }
            } else if (voiceMode == VoiceModeManager.VoiceMode.EarPhone) {
                if (bluetoothAvailable) {
                    mode = TeleConfCallControlLayout.AudioMode.MODE_S_RECEIVER;
                } else {
                    mode = TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
                }
            } else if (voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset) {
                mode = TeleConfCallControlLayout.AudioMode.MODE_S_BLUETOOTH;
            }
        } else {
            valid = false;
            mode = TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
        }

        // The field is refreshed on every pass, even a disabled one. The focus listener and the
        // route menu rely on it.
        this.voiceMode = voiceMode;
        controlLayout.setAudioMode(mode, valid);
    }

    private void updateMuteState() {
        if (!DisplayUtils.isActivityAlive(getActivity())) {
            return;
        }
        if (callManager == null || controlLayout == null) {
            return;
        }

        // Mute is read back from the manager instead of being toggled locally, so the button
        // always matches the engine.
        muted = callManager.isMuted();
        controlLayout.updateSilenceUI(muted);
    }

    private void updateNetworkFlowTip() {
        if (secondStateView != null) {
            // The data-usage tip shows only on mobile data. On other networks the view is made
            // invisible but keeps its space.
            if (DisplayUtils.isMobileNetwork(null)) {
                secondStateView.setVisibility(View.VISIBLE);
                secondStateView.setText(R.string.and_conf_voip_network_flow_tip);
            } else {
                secondStateView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showToast(int resId) {
        String message = AppContextHolder.getInstance().getContext().getResources().
                getString(resId);

        showToast(message);
    }

    private static void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Empty text shows no toast. Otherwise the toast is centred with a 50 px vertical
            // offset.
            DisplayUtils.showToast(message, Gravity.CENTER, 0, 50);
        }
    }

    private void startDotsAnimation() {
        if (dotsProgressBar != null) {
            dotsProgressBar.setVisibility(View.VISIBLE);
            dotsProgressBar.start();
        }
    }

    private void stopDotsAnimation() {
        if (dotsProgressBar != null) {
            dotsProgressBar.stop();
            dotsProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Used for Bluetooth changes during a call. The dialog needs a live activity and non-empty
     * text, and it cannot be cancelled.
     */
    final void showMessageDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        Activity activity = getActivity();
        if (DisplayUtils.isActivityAlive(activity) && !TextUtils.isEmpty(message)) {
            final DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
            builder.setMessage(message)
                    .setPositiveButton(R.string.dt_common_i_know,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismissDialog();
                                }
                            });
            builder.setCancelable(false);
            if (!builder.isShowing()) {
                builder.show();
            }
        }
    }

    private void playRing(int uiState, boolean vibrate) {
        int ringId = 0;
        boolean loop = false;
        boolean force = false;
        int vibrateMode = 0;
        boolean ringerMode = false;

        // Chooses a tone for the UI state. Outgoing calls loop the pre-ring when the ringtone
        // update is on, the suffix tone while a system call is busy, and the plain calling tone
        // otherwise. The remote-ringing state loops the suffix tone. Incoming calls loop the
        // incoming tone following the silent mode. Hangup plays a forced single tone.
        if (uiState == REMOTE_CALLING) {
            if (ringtoneUpdateEnabled) {
                ringId = R.raw.calling_pre;
            } else if (isPhoneBusy()) {
                ringId = R.raw.calling_suf;
            } else {
                ringId = R.raw.calling;
            }
            loop = true;
            force = true;
        } else if (uiState == REMOTE_CALLED) {
            ringId = R.raw.calling_suf;
            loop = true;
            force = true;
        } else if (uiState == REMOTE_ACCEPTING) {
            if (avSession != null && avSession.getCallState() == IAVSession.AVCallState.CALLED) {
                vibrateMode = 6;
            }
            ringId = R.raw.incoming;
            loop = true;
            ringerMode = !callManager.isSilentMode();
        } else if (uiState == REMOTE_HANGUP) {
            if (vibrate && avSession != null && avSession.getCallState() == IAVSession.AVCallState.HANGUP) {
                vibrateMode = 2;
            }
            force = true;
            ringId = R.raw.hangup_dudu;
        }

        if (ringId == 0) {
            AppLogger2.log("tele_conf", TAG, "Ring res invalid");
        } else {
            // The previous player is released and a new one is made, so tones never overlap.
            releaseRing();

            if (ringPlayer == null) {
                // create a new ring
                ringPlayer = new VoipRinger(AppContextHolder.getInstance().getContext());
            }

            // play the system ring
            ringPlayer.ring(ringId, vibrateMode, loop, ringerMode, force, null);
        }
    }

    private boolean playFailRing(int errorCode, VoipRinger.IRingCallback listener) {
        int ringId = 0;

        // Busy and local-in-call codes map to the busy tone, rejections and timeouts to the
        // not-connected tone, and interruptions to the on-phone tone. Any other code has no tone.
        if ((errorCode == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()) ||
                (errorCode == AVError.ErrorCode.Err_SignalLocalInConference.Value()) ||
                (errorCode == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()) ||
                (errorCode == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()) ||
                (errorCode == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()) ||
                (errorCode == AVError.ErrorCode.Err_SignalBusy.Value())) {
            ringId = R.raw.in_busy;
        } else if ((errorCode == AVError.ErrorCode.Err_SignalReject.Value())
                || (errorCode == AVError.ErrorCode.Err_SignalLocalInLive.Value())
                || (errorCode == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value())
                || (errorCode == AVError.ErrorCode.Err_SignalTimeout.Value())
                || (errorCode == AVError.ErrorCode.Err_SignalCallingTimeout.Value())
                || (errorCode == AVError.ErrorCode.Err_SignalInconvenience.Value())
                || (errorCode == AVError.ErrorCode.Err_SignalArriveImmediately.Value())
                || (errorCode == AVError.ErrorCode.Err_SignalCallbackLater.Value())) {
            ringId = R.raw.not_connected;
        } else if ((errorCode == AVError.ErrorCode.Err_PhoneInInterruption.Value())
                || (errorCode == AVError.ErrorCode.Err_DeviceInterruption.Value())) {
            ringId = R.raw.on_phone;
        }

        boolean valid = false;
        // A tone plays only when one was mapped and no system call is active. A false result tells
        // the callers to end the call themselves instead of waiting for the completion callback.
        if (ringId > 0 && !isPhoneBusy()) {
            valid = true;
            failRingPlaying = true;
            releaseRing();

            if (ringPlayer == null) {
                ringPlayer = new VoipRinger(AppContextHolder.getInstance().getContext());
            }

            // Failure tones play once, forced, with no vibration. The listener is the only way the
            // callers learn when the tone has finished.
            ringPlayer.ring(ringId, 0, false, false, true, listener);
        }
        return valid;
    }

    public void stopRing() {
        // Stops playback but keeps the player, unlike releaseRing, which discards it.
        if (ringPlayer != null) {
            AppLogger2.log("tele_conf", TAG, "Stop ring");
            ringPlayer.stopRing();
        }
    }

    private void releaseRing() {
        if (ringPlayer != null) {
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    private void reportAlarm(TeleConfAlarmHelper.AlarmType alarmType, int errCode, String cause) {
        // Alarms with no type or no cause text are dropped.
        if (alarmType == null || TextUtils.isEmpty(cause)) {
            return;
        }

        TeleConfAlarmHelper.AlarmAction params = new TeleConfAlarmHelper.AlarmAction();
        params.alarmType = alarmType;

        // set the call id
        if (avSession != null) {
            String callId = avSession.getCallId();
            if (!TextUtils.isEmpty(callId)) {
                params.id = callId;
            }
        }

        // set up logtime
        params.actionTime = System.currentTimeMillis();

        // set up the error code
        if (errCode > 0) {
            params.actionType = String.valueOf(errCode);
        }

        // set up the uid
        if (!TextUtils.isEmpty(userId)) {
            params.actionUsrIds = userId;
        }

        // message
        params.actionReason = cause;

        TeleConfAlarmHelper.instance().alarm(params);
    }

    // The pieces' (TeleVoipWaitingFragment$N) ways into this page.
    static void access$15100(TeleVoipWaitingFragment f) {
        f.onMicPermissionDenied();
    }

    static void access$17800(TeleVoipWaitingFragment f, int uiState, boolean vibrate) {
        f.playRing(uiState, vibrate);
    }

    static void access$17900(TeleVoipWaitingFragment f, TeleConfAlarmHelper.AlarmType type, int errCode, String cause) {
        f.reportAlarm(type, errCode, cause);
    }

    static void access$18100(TeleVoipWaitingFragment f, String message) {
        showToast(message);
    }

    static void access$18200(TeleVoipWaitingFragment f, boolean playSound, int errorCode) {
        f.endCall(playSound, errorCode);
    }

    static void access$18300(TeleVoipWaitingFragment f, boolean valid, IAVSession.AVCallState callState) {
        f.updateCallState(valid, callState);
    }

    static void access$19000(TeleVoipWaitingFragment f, int resId) {
        f.showToast(resId);
    }

    static void access$19300(TeleVoipWaitingFragment f, boolean valid) {
        f.updateCallState(valid, null);
    }

    /**
     * Sets audioConnected and returns the same value.
     */
    static boolean access$20400(TeleVoipWaitingFragment f, boolean connected) {
        f.audioConnected = connected;
        return connected;
    }

    static void access$20700(TeleVoipWaitingFragment f) {
        f.handsFreeClickListener.onClick(null);
    }

    static void access$21500(TeleVoipWaitingFragment f) {
        f.hangupClickListener.onClick(null);
    }

    private boolean isPhoneBusy() {
        Context context = this.context;
        // True only while a system call is in progress. It changes the calling tone and stops
        // failure tones.
        return context != null && ConfUtils.isCallingMinor(context);
    }

    final String getBluetoothDeviceName() {
        String deviceName = null;
        // Returns null when there is no manager or no connected device, which makes the route menu
        // fall back to the generic headset label.
        if (callManager == null) {
            deviceName = null;
        } else {
            BluetoothDevice device = callManager.getBluetoothDevice();
            if (device != null) {
                deviceName = device.getName();
            }
        }
        return deviceName;
    }

    /**
     * Delay before AudioFocusListener checks the route after a focus change.
     */
    private static final int DELAY_MS = 1000; // 1 second

    /**
     * Upper limit, in sensor units, for a reading to count as near the ear.
     */
    private static final float EAR_SENSE_INEXACT = 5.0f;

    /**
     * UI-state codes understood by playRing.
     */
    private static final int REMOTE_CALLING = 0;
    private static final int REMOTE_HANGUP = 1;
    private static final int REMOTE_CALLED = 2;
    private static final int REMOTE_ACCEPTING = 3;

    /**
     * On each run while still CALLING, the first run extends the wait by 15 seconds and shows a
     * "not online" note. The next run shows "not around" unless a failure tone is playing. Runs
     * after the activity has gone only log.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!DisplayUtils.isActivityAlive(getActivity())) {
                AppLogger2.log("tele_conf", TAG, "Activity destroyed when timeout");
            } else {
                // check the state of the av service.
                if (avSession != null && avSession.getCallState() == IAVSession.AVCallState.CALLING) {
                    secondStateView.setVisibility(View.VISIBLE);
                    if (!callContinued) {
                        AppLogger2.log("tele_conf", TAG, "Continue call cause of timeout");

                        // extend 15s.
                        callContinued = true;
                        secondStateView.setText(R.string.dt_conference_single_other_noline);

                        // update the runnable.
                        MainHandler.getHandler().postDelayed(this, 15000L);
                        return;
                    }
                    if (!failRingPlaying) {
                        secondStateView.setText(R.string.dt_conference_single_other_not_around);
                    }
                }

                MainHandler.getHandler().removeCallbacks(this);
            }
        }
    };
    /**
     * Created the first time the network is lost, and reused after that.
     */
    private Runnable networkChangeRunnable;

    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (avSession == null || callManager == null) {
                return;
            }

            IAVSession.AVCallState callState = avSession.getCallState();
            // On an incoming call the left button rejects it, with the local reject text and the
            // reject code, and without sound.
            if (callState == IAVSession.AVCallState.CALLED) {
                // reject the incoming call
                displayMessage = AppContextHolder.getInstance().getContext().
                        getResources().getString(R.string.dt_conference_voip_local_reject_title);

                endCall(false, AVError.ErrorCode.Err_SignalReject.Value());
                AppLogger2.log("tele_conf", TAG, "Reject the call");
            } else if (callState == IAVSession.AVCallState.CALLING ||
                    callState == IAVSession.AVCallState.TALKING) {
                // During CALLING or TALKING the button toggles mute. Only turning mute on shows a
                // tip and records a statistic.
                String tips = "";
                if (callManager.isMuted()) {
                    // cancel mute
                    callManager.setMuted(false);
                } else {
                    CallbackFactory.getStatistics().ctrlClicked("phone_calling_voip_mute_click");
                    // set up the mode
                    callManager.setMuted(true);

                    // show mute tips
                    tips = AppContextHolder.getInstance().getContext().
                            getResources().getString(R.string.dt_conference_voip_mute_tips);
                }

                // update the mute state
                updateMuteState();

                if (!TextUtils.isEmpty(tips)) {
                    showToast(tips);
                }
                AppLogger2.log("tele_conf", TAG, "Mute the call: " + muted);
            }
        }
    };
    private View.OnClickListener handsFreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (avSession == null || callManager == null) {
                return;
            }

            IAVSession.AVCallState callState = avSession.getCallState();
            // On an incoming call this button answers, but only after the record permission is
            // granted. If it is refused, a notice shows and the call keeps ringing.
            if (callState == IAVSession.AVCallState.CALLED) {
                AppLogger2.log("tele_conf", TAG, "Accept call");
                PermissionHelper.checkRecordPermission(TeleVoipWaitingFragment.this, new PermissionHelper.Callback() {
                    @Override
                    public void onResult(boolean allowed) {
                        if (allowed) {
                            callManager.answer();
                        } else {
                            VoipHelper.showPermissionDenied(AppContextHolder.getInstance().getContext());
                        }
                    }
                });
            } else if (callState == IAVSession.AVCallState.CALLING ||
                    callState == IAVSession.AVCallState.TALKING) {
                // choose the output device when a bluetooth headset is available
                if (routeAudioByMode && bluetoothConnected) {
                    AppLogger2.log("tele_conf", TAG, "Show audio output mode dialog");
                    if (DisplayUtils.isActivityAlive(getActivity())) {
                        if (audioMenuDialog == null) {
                            audioMenuDialog = new VoiceModeMenu(getActivity());
                        }
                        MenuDialog.MenuWrapper earPhone = VoiceModeMenu.createMenuItem(
                                getResources().getString(R.string.dt_conference_voip_receiver_name),
                                getResources().getString(R.string.icon_mobilephone_fill));

                        earPhone.setHighlight(voiceMode == VoiceModeManager.VoiceMode.EarPhone);

                        String text = bluetoothDeviceName;
                        if (TextUtils.isEmpty(text)) {
                            text = getResources().
                                    getString(R.string.dt_conference_voip_bluetooth_headset_name);
                        }
                        MenuDialog.MenuWrapper bluetooth = VoiceModeMenu.createMenuItem(
                                text,
                                getResources().getString(R.string.icon_voip_bluetooth_fill));

                        bluetooth.setHighlight(voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset);
                        MenuDialog.MenuWrapper speaker = VoiceModeMenu.createMenuItem(
                                getResources().getString(R.string.dt_conference_voip_speaker_name),
                                getResources().getString(R.string.icon_speaker_fill));

                        speaker.setHighlight(voiceMode == VoiceModeManager.VoiceMode.Speaker);
                        List<MenuDialog.MenuWrapper> menuList = new ArrayList<MenuDialog.MenuWrapper>();

                        // The order here must match the indexes in ClickCallback: 0 is speaker, 1
                        // is earpiece, 2 is Bluetooth.
                        menuList.add(speaker);
                        menuList.add(earPhone);
                        menuList.add(bluetooth);
                        audioMenuDialog.listener = new ClickCallback();

                        audioMenuDialog.show(getResources().getString(R.string.dt_conference_voip_have_bluetooth_input), menuList);
                    }
                } else {
                    // check the current mode.
                    String tips = "";
                    // Otherwise the speaker toggles. Moving to the earpiece takes the proximity
                    // lock if the sensor is Running, and moving to the speaker releases it.
                    if (callManager.isSpeakerOn()) {
                        tips = AppContextHolder.getInstance().getContext().
                                getResources().getString(R.string.dt_conference_voip_close_hands_free_tips);
                        // set up the mode
                        callManager.switchToEarpiece();

                        if (proximityStatus == SensorStatus.Running) {
                            ProximityLock.acquire(context);
                        }
                    } else {
                        CallbackFactory.getStatistics().ctrlClicked("phone_calling_voip_handfree_click");
                        tips = AppContextHolder.getInstance().getContext().
                                getResources().getString(R.string.dt_conference_voip_hands_free_tips);

                        // set up the mode
                        callManager.switchToSpeaker();

                        ProximityLock.release();
                    }

                    // update audio mode.
                    updateAudioMode();

                    if (!TextUtils.isEmpty(tips)) {
                        showToast(tips);
                    }

                    String mode = "";
                    if (voiceMode != null) {
                        mode = voiceMode.toString();
                    }
                    AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Turn on/off speaker : ", mode));
                }
            }
        }
    };

    public class ClickCallback implements VoiceModeMenu.Listener {
        public ClickCallback() {
        }

        @Override
        public void onMenuClick(CharSequence[] menuItems, int holder) {
        }

        @Override
        public void onItemClick(int itemIndex) {
            // Index positions follow menuList in the hands-free listener. An unknown index changes
            // nothing, but the button still refreshes.
            switch (itemIndex) {
                case 0:
                    callManager.setVoiceMode(VoiceModeManager.VoiceMode.Speaker);
                    break;
                case 1:
                    callManager.setVoiceMode(VoiceModeManager.VoiceMode.EarPhone);
                    break;
                case 2:
                    callManager.setVoiceMode(VoiceModeManager.VoiceMode.BluetoothHeadset);
                    break;
                default:
                    break;
            }

            updateAudioMode();
        }
    }

    private View.OnClickListener hangupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLogger2.log("tele_conf", TAG, "Hangup/cancel call");

            // Cancelling while CALLING sends the cancel code with the local cancel text. TALKING
            // or any other state ends with no error.
            int errorCode = AVError.ErrorCode.Err_NoErr.Value();
            if (avSession != null) {
                IAVSession.AVCallState state = avSession.getCallState();
                if (state == IAVSession.AVCallState.CALLING) {
                    displayMessage = AppContextHolder.getInstance().getContext().
                            getResources().getString(R.string.dt_conference_voip_local_cancel_title);
                    CallbackFactory.getStatistics().ctrlClicked("tele_invite_voip_cancel_click");
                    AppLogger2.log("tele_conf", TAG, "Cancel the call");
                    errorCode = AVError.ErrorCode.Err_SignalCancel.Value();
                } else if (state == IAVSession.AVCallState.TALKING) {
                    AppLogger2.log("tele_conf", TAG, "Hang-up the call");
                    errorCode = AVError.ErrorCode.Err_NoErr.Value();
                }
            }
            endCall(false, errorCode);
        }
    };
    private View.OnClickListener normalCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Leaving VoIP for a normal call sends the manager hangup only from CALLING. In any
            // other state hangupCall skips it.
            if (avSession != null) {
                if (avSession.getCallState() == IAVSession.AVCallState.CALLING) {
                    CallbackFactory.getStatistics().ctrlClicked("phone_voip_before_caller_phonecall");
                    shouldHangupCall = true;
                } else {
                    CallbackFactory.getStatistics().ctrlClicked("phone_voip_after_caller_phonecall");
                    shouldHangupCall = false;
                }
            }

            String tag = String.valueOf(v.getTag());
            // When the business-call switch is on and the button is tagged for it, the call ends
            // first. The business-call request runs as the follow-up action after the screen
            // finishes, and a non-positive uid stops it.
            if ("biz_call".equals(tag) && TeleConfConfigCenter.getInstance().isBizCallEnabled()) {
                AppLogger2.log("tele_conf", TAG, "End the call and the UI 2 switch");
                // hang up call
                hangupCall(false, AVError.ErrorCode.Err_NoErr.Value(), new Runnable() {
                    @Override
                    public void run() {
                        CallbackFactory.getStatistics().ctrlClicked("phone_voip_change_servicecall_click");
                        long uid = ValueUtils.parseLong(userId, 0L);
                        if (uid <= 0L) {
                            return;
                        }

                        // launch the business call
                        TeleConfConfigCenter.getInstance().requestBizCall(
                                false,
                                new TeleConfConfigCenter.BizCallCallback() {
                                    @Override
                                    public void onSuccess(long calleeUid, String label, String phone, String calleeMediaId) {
                                        TelConfInterface.getInterfaceImpl().createSystemPhoneCall(getActivity(), calleeUid, null, phone);
                                    }

                                    @Override
                                    public void onFailure(int errCode, String message) {
                                        // ignore
                                    }
                                });
                    }
                });
            } else if (TeleConfSettings.isSysCallConfirmEnabled(getContext())) {
                // show confirm dialog
                final DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
                builder.setMessage(R.string.dt_conference_start_syscall_msg_title);
                builder.setPositiveButton(R.string.dt_conf_callselect_btn_make_call,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                endCall(false, AVError.ErrorCode.Err_NoErr.Value());
                                if (!TextUtils.isEmpty(userMobile)) {
                                    AppLogger2.log("tele_conf", TAG, "Create syscall " + userMobile);
                                    TelConfInterface.getInterfaceImpl().createSystemPhoneCall(getActivity(), Long.parseLong(userId), userName, userMobile);
                                }
                            }
                        });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                builder.show();
            } else {
                // With no confirmation, the call ends and the system call starts at once. Without
                // a mobile number only the ending happens.
                endCall(false, AVError.ErrorCode.Err_NoErr.Value());
                if (!TextUtils.isEmpty(userMobile)) {
                    AppLogger2.log("tele_conf", TAG, "Create syscall " + userMobile);
                    TelConfInterface.getInterfaceImpl().createSystemPhoneCall(getActivity(), Long.parseLong(userId), userName, userMobile);
                }
            }
        }
    };
    /**
     * Created once in onCreate and cleared in onDestroy after the monitor is unregistered.
     */
    private CallEventMonitor.Listener eventListener;

    private View.OnClickListener replyMsgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CallbackFactory.getStatistics().ctrlClicked("phone_voip_callee_sendmsg_click");

            // show dialog to choose the msg
            DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());

            builder.setTitle(R.string.dt_tele_msg_reply_label);
            builder.setItems(R.array.reply_msg_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // send im message and reject the call
                    IMInterface.SendMessageObject mObject = new IMInterface.SendMessageObject();
                    mObject.messageType = 1; // text message
                    // The first three canned replies are sent as text messages and reject the call
                    // with their own codes. hangupCall puts those codes on the session and rejects
                    // the CALLED call. The fourth choice ends the call and opens a conversation
                    // for a custom reply.
                    switch (which) {
                        case 0:
                            CallbackFactory.getStatistics().ctrlClicked("phone_voip_callee_sendmsg1_click");
                            mObject.messageData = AppContextHolder.getInstance().getContext().
                                    getResources().getString(R.string.dt_tele_msg_reply_one);
                            IMInterface.getInstance().sendMessage(Long.parseLong(userId),
                                    mObject, null);

                            endCall(false, AVError.ErrorCode.Err_SignalInconvenience.Value());
                            break;
                        case 1:
                            CallbackFactory.getStatistics().ctrlClicked("phone_voip_callee_sendmsg2_click");
                            mObject.messageData = AppContextHolder.getInstance().getContext().
                                    getResources().getString(R.string.dt_tele_msg_reply_two);
                            IMInterface.getInstance().sendMessage(Long.parseLong(userId),
                                    mObject, null);

                            endCall(false, AVError.ErrorCode.Err_SignalArriveImmediately.Value());
                            break;
                        case 2:
                            CallbackFactory.getStatistics().ctrlClicked("phone_voip_callee_sendmsg3_click");
                            mObject.messageData = AppContextHolder.getInstance().getContext().
                                    getResources().getString(R.string.dt_tele_msg_reply_three);
                            IMInterface.getInstance().sendMessage(Long.parseLong(userId),
                                    mObject, null);

                            endCall(false, AVError.ErrorCode.Err_SignalCallbackLater.Value());
                            break;
                        case 3:
                            // send the customer message
                            CallbackFactory.getStatistics().ctrlClicked("phone_voip_callee_sendmsg4_click");
                            endCall(false, AVError.ErrorCode.Err_NoErr.Value());

                            // create the conversation
                            IMEngine.getIMService(ConversationService.class).createConversation(
                                    new Callback<Conversation>() {
                                        @Override
                                        public void onSuccess(Conversation conversation) {
                                            if (conversation != null) {
                                                IMInterface.getInstance().openConversation(
                                                        getActivity(),
                                                        conversation,
                                                        false);
                                            }
                                        }

                                        @Override
                                        public void onException(String code, String reason) {
                                        }

                                        @Override
                                        public void onProgress(Conversation conversation, int progress) {
                                        }
                                    },
                                    "",
                                    "",
                                    null,
                                    1,
                                    Long.valueOf(userId));

                            break;
                        default:
                            break;
                    }
                }
            });
            builder.show();
        }
    };

    private View.OnClickListener sendMsgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CallbackFactory.getStatistics().ctrlClicked("phone_voip_after_caller_sendmsg");
            // The call is ended without telling the manager, because shouldHangupCall is cleared,
            // and a conversation with the user opens once it has been created.
            shouldHangupCall = false;
            endCall(false, AVError.ErrorCode.Err_NoErr.Value());

            // create the conversation
            IMEngine.getIMService(ConversationService.class).createConversation(
                    new Callback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation conversation) {
                            if (conversation != null) {
                                IMInterface.getInstance().openConversation(
                                        getActivity(),
                                        conversation,
                                        false);
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                        }

                        @Override
                        public void onProgress(Conversation conversation, int progress) {
                        }
                    },
                    "",
                    "",
                    null,
                    1,
                    Long.valueOf(userId));
        }
    };

    /**
     * Startup steps of the proximity sensor. Only Running allows the lock to be taken by state
     * changes.
     */
    enum SensorStatus {
        Preparation, // start to drop the data
        Ready, // init state for register the sensor information
        Running, // running to check the sensor state.
    }

    /**
     * Restores the chosen route after audio focus changes. It is static and holds only a weak
     * reference, so the global registries never keep the fragment alive.
     */
    static final class AudioFocusListener extends AudioFocusHelper.FocusListener {
        WeakReference<TeleVoipWaitingFragment> fragmentRef;

        private AudioFocusListener(TeleVoipWaitingFragment fragment) {
            fragmentRef = new WeakReference<TeleVoipWaitingFragment>(fragment);
        }

        @Override
        public void onFocusChanged(int value) {
            // Gaining focus needs nothing. Any other focus change schedules a check one second
            // later, if the fragment still exists.
            if (value == AudioManager.AUDIOFOCUS_GAIN) {
                // ignore
            } else if (fragmentRef.get() != null) {
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TeleVoipWaitingFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            if (!DisplayUtils.isActivityAlive(fragment.getActivity())) {
                                AppLogger2.log("tele_conf", TAG, "VoIP call focus change but activity inactive");
                            } else {
                                // renew the audio mode if the value is not expected.
                                AudioManager manager = (AudioManager) AppContextHolder.getInstance().getContext().
                                        getSystemService(Context.AUDIO_SERVICE);
                                if (manager != null) {
                                    boolean isSpeakerOn = manager.isSpeakerphoneOn();
                                    boolean isScoOn = manager.isBluetoothScoOn();
                                    // check the speaker phone
                                    boolean requestChange = false;
                                    // A mismatch is a Speaker mode with the speakerphone off, an
                                    // EarPhone mode with it on, or a BluetoothHeadset mode with
                                    // SCO off. In any of these the stored mode is applied again
                                    // through the manager.
                                    if (fragment.voiceMode == VoiceModeManager.VoiceMode.Speaker && !isSpeakerOn
                                            || fragment.voiceMode == VoiceModeManager.VoiceMode.EarPhone && isSpeakerOn
                                            || fragment.voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset && !isScoOn) {
                                        requestChange = true;
                                    }

                                    // renew in the manager.
                                    if (requestChange && fragment.callManager != null) {
                                        String mode = "";
                                        if (fragment.voiceMode != null) {
                                            mode = fragment.voiceMode.toString();
                                        }
                                        AppLogger2.log("tele_conf", TAG, StringUtils2.concat("VoIP call focus ", mode));
                                        fragment.callManager.setVoiceMode(fragment.voiceMode);
                                    }
                                }
                            }
                        }
                    }
                }, DELAY_MS);
            }
        }
    }

}

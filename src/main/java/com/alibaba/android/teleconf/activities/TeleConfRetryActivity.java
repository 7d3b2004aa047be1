/*
 * Builds a page that offers to call one user again, using details read from the launching intent,
 * and that closes once a new call is under way. onCreate fills the user card and sets up the tip
 * text and the network-call button according to remindCategory. It then decides whether to offer a
 * system call. The fields voipToPstn and userMobile are shared by onCreate, the asynchronous
 * mobile lookup and updateDialButtons, which runs once during creation and again when a looked-up
 * number arrives. A local broadcast receiver registered in onCreate and unregistered in onDestroy
 * finishes the page when either of two call actions is broadcast.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;
import com.pnf.dex2jar6;

import java.util.HashMap;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ConfCallLauncher;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.MobileRepository;
import unnamed.PhoneNumberFormatter;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.SystemCallHelper;
import unnamed.UrlRouter;

public class TeleConfRetryActivity extends DingtalkBaseActivity {
    /**
     * Log tag used with the "tele_conf" category in every log line here.
     */
    static final String TAG = TeleConfRetryActivity.class.getSimpleName();

    /**
     * Set to 0 when "from" is "conf_pstn" and to 1 when it is "conf_voip"; any other value keeps
     * 0. It is read only by the redial statistics, where 0 is reported as "pstn".
     */
    int callType = 0;
    private View cancelButton;
    boolean bizCall;
    /**
     * May be null when the extra is absent; it is passed as is, together with bizCall, to
     * ConfCallLauncher.startCall on redial.
     */
    TelBizNumInfo bizCallInfo;
    private View dialChockLeft;
    private View dialChockRight;
    private AvatarImageView avatar;
    private TextView nickText;
    private TextView companyText;
    private TextView positionText;
    private TextView tipTitle;
    private TextView tipText;
    private BroadcastReceiver receiver;
    private IconFontTextView systemCallIcon;
    private TextView systemCallTxt;
    private IconFontTextView netCallIcon;
    private TextView netCallTxt;
    private LocalBroadcastHelper localBroadcastManager;
    private View netErrorIcon;
    private View netCallDial;
    /**
     * Defaults to 0 when the extra is missing; the network-call and redial handlers start a call
     * only when it is greater than 0.
     */
    long userId;
    String userMobile;
    String userName;
    String mediaId;
    private View userInfoView;
    private View systemCallDial;
    private String companyName;
    private String companyPosition;
    /**
     * Becomes true once a mobile number is known, either from the intent or from the lookup;
     * together with a non-empty userMobile it makes updateDialButtons show the system-call button.
     */
    boolean voipToPstn;
    /**
     * When true, the redial target is marked isActive; otherwise that field keeps its default.
     */
    boolean voipCanSupport;
    /**
     * 1 selects the line-warning layout and 0 selects the network-error layout; any other value
     * leaves the tip and the network-call button as the layout defines them, with no click
     * handler.
     */
    int remindCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
        setContentView(R.layout.activity_teleconf_retry_for_call_v2);
        Intent intent = getIntent();
        this.userId = intent.getLongExtra("user_id", 0);
        this.userMobile = intent.getStringExtra("user_mobile");
        this.userName = intent.getStringExtra("user_name");
        this.mediaId = intent.getStringExtra("media_id");
        this.companyName = intent.getStringExtra("conf_user_company_name");
        this.companyPosition = intent.getStringExtra("conf_user_company_position");
        String from = intent.getStringExtra("from");
        if ("conf_pstn".equals(from)) {
            this.callType = 0;
        } else if ("conf_voip".equals(from)) {
            this.callType = 1;
        }
        this.voipToPstn = intent.getBooleanExtra("conf_voip_to_pstn", false);
        this.voipCanSupport = intent.getBooleanExtra("conf_voip_can_support", false);
        // A missing extra defaults to 1, so the page falls back to the line-warning layout.
        this.remindCategory = intent.getIntExtra("conf_remind_catgory", 1);
        this.bizCall = intent.getBooleanExtra("conf_call_be_biz_call", false);
        this.bizCallInfo = (TelBizNumInfo) intent.getParcelableExtra("conf_call_biz_call_info");
        this.cancelButton = findViewById(R.id.call_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
                TeleConfRetryActivity.this.finish();
            }
        });
        this.userInfoView = findViewById(R.id.call_user_info);
        this.avatar = (AvatarImageView) findViewById(R.id.call_usr_avatar);
        this.nickText = (TextView) findViewById(R.id.call_usr_nick);
        this.companyText = (TextView) findViewById(R.id.call_usr_company);
        this.positionText = (TextView) findViewById(R.id.call_usr_position);
        this.netErrorIcon = findViewById(R.id.conf_net_error_icon);
        this.tipTitle = (TextView) findViewById(R.id.call_tip_title);
        this.tipText = (TextView) findViewById(R.id.call_tip_txt);
        this.systemCallIcon = (IconFontTextView) findViewById(R.id.system_call_icon);
        this.systemCallTxt = (TextView) findViewById(R.id.system_call_txt);
        this.systemCallDial = findViewById(R.id.system_call_dial);
        // systemCallListener is a field initializer, so it is already assigned when the
        // constructor runs, before onCreate; this is why it is not null here even though it is
        // declared further down.
        this.systemCallDial.setOnClickListener(this.systemCallListener);
        this.netCallIcon = (IconFontTextView) findViewById(R.id.net_call_icon);
        this.netCallTxt = (TextView) findViewById(R.id.net_call_txt);
        this.netCallDial = findViewById(R.id.net_call_dial);
        this.dialChockLeft = findViewById(R.id.dial_chock_left);
        this.dialChockRight = findViewById(R.id.dial_chock_right);
        this.avatar.showAvatar(this.userName, this.mediaId);
        this.nickText.setText(this.userName);
        if (!TextUtils.isEmpty(this.companyName)) {
            // Company and position are only made visible
            // when there is text; otherwise they keep the layout's visibility.
            this.companyText.setVisibility(View.VISIBLE);
            this.companyText.setText(this.companyName);
        }
        if (!TextUtils.isEmpty(this.companyPosition)) {
            this.positionText.setVisibility(View.VISIBLE);
            this.positionText.setText(this.companyPosition);
        }
        // Line-warning layout: shows the user card, turns the tip into a link-styled help entry,
        // and makes the network-call button start a VoIP call.
        if (1 == this.remindCategory) {
            this.userInfoView.setVisibility(View.VISIBLE);
            this.netErrorIcon.setVisibility(View.GONE);
            this.tipTitle.setText(R.string.conf_txt_timeout_warn);
            this.tipText.setText(R.string.and_conf_txt_timeout_warn_fixlink);
            this.tipText.setTextColor(getResources().getColorStateList(R.color.txt_color_blue_bg_selector));
            this.tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
                    CallbackFactory.getStatistics().ctrlClicked("call_timeout_solution_page_bizcall_click");
                    // Opens the help page through the app router with this activity as context and
                    // no extra parameters.
                    UrlRouter.getInstance().open(TeleConfRetryActivity.this, "https://help.example/markets/app/bizcall_timeout_3?wh_ttid=phone", null);
                }
            });
            this.netCallIcon.setVisibility(View.VISIBLE);
            this.netCallTxt.setText(R.string.dt_conference_start_btntitle_voip);
            this.netCallDial.setBackgroundResource(R.drawable.conf_call_dial_btn_bg);
            this.netCallDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
                    CallbackFactory.getStatistics().ctrlClicked("bizcall_fixed_line_block_page_switch_voip_call_click");
                    // With userId 0 no call is started, but the page is still finished below.
                    if (TeleConfRetryActivity.this.userId > 0) {
                        UserIdentityObject object = new UserIdentityObject();
                        object.uid = TeleConfRetryActivity.this.userId;
                        object.displayName = TeleConfRetryActivity.this.userName;
                        object.mobile = TeleConfRetryActivity.this.userMobile;
                        object.mediaId = TeleConfRetryActivity.this.mediaId;
                        AppLogger2.log("tele_conf", TeleConfRetryActivity.TAG, "Create voip call to " + TeleConfRetryActivity.this.userId);
                        // The two true/false flags and the nulls are passed exactly as required by
                        // the ConfCallLauncher.startVoipCall signature; their meaning is set by
                        // that method.
                        ConfCallLauncher.startVoipCall(TeleConfRetryActivity.this, object, null, true, false, null);
                    }
                    TeleConfRetryActivity.this.finish();
                }
            });
        } else if (this.remindCategory == 0) {
            this.userInfoView.setVisibility(View.GONE);
            this.netErrorIcon.setVisibility(View.VISIBLE);
            this.tipTitle.setText(R.string.conf_txt_timeout_warn_network_error);
            this.tipText.setText(R.string.and_conf_txt_timeout_warn_network_error_tip);
            this.tipText.setTextColor(getResources().getColor(R.color.ui_common_content_bg_color));
            this.netCallIcon.setVisibility(View.GONE);
            this.netCallTxt.setText(R.string.conf_txt_redail);
            this.netCallDial.setBackgroundResource(R.drawable.conf_timeout_ok_btn_bg);
            this.netCallDial.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
                    HashMap<String, String> hashMap = new HashMap<>();
                    String type = TeleConfRetryActivity.this.callType == 0 ? "pstn" : "voip";
                    // This branch runs only when remindCategory is 0, so the status value recorded
                    // here is "net".
                    String status = TeleConfRetryActivity.this.remindCategory == 1 ? "line" : "net";
                    hashMap.put("type", type);
                    hashMap.put("status", status);
                    CallbackFactory.getStatistics().ctrlClicked("tele_redial_button_click", hashMap);
                    if (TeleConfRetryActivity.this.userId > 0) {
                        UserIdentityObject object = new UserIdentityObject();
                        object.uid = TeleConfRetryActivity.this.userId;
                        object.mobile = TeleConfRetryActivity.this.userMobile;
                        object.displayName = TeleConfRetryActivity.this.userName;
                        object.mediaId = TeleConfRetryActivity.this.mediaId;
                        if (TeleConfRetryActivity.this.voipCanSupport) {
                            object.isActive = true;
                        }
                        AppLogger2.log("tele_conf", TeleConfRetryActivity.TAG, "Create call " + TeleConfRetryActivity.this.userId);
                        // Redials through the general launcher, passing on the biz-call flag and
                        // info taken from the intent.
                        ConfCallLauncher.startCall(TeleConfRetryActivity.this, object, null, TeleConfRetryActivity.this.bizCall, TeleConfRetryActivity.this.bizCallInfo);
                    }
                    TeleConfRetryActivity.this.finish();
                }
            });
        }
        // The system call needs a number; if one came with the intent, the flag is set directly,
        // otherwise it is looked up asynchronously.
        if (!this.voipToPstn) {
            if (TextUtils.isEmpty(this.userMobile)) {
                // No number yet: look it up and enable the system-call button once it arrives.
                UserIdentityObject userObj = new UserIdentityObject();
                userObj.uid = this.userId;
                userObj.mobile = this.userMobile;
                // The callback is wrapped by the event butler with this activity and the callback
                // interface, so the lookup result is delivered through that wrapper.
                MobileRepository.getInstance().fetchMobile(userObj, null, null, false, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new MobileRepository.MobileCallback() {
                    @Override
                    public final void onMobileLoaded(UserMobileObject userMobileObject) {
                        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
                        // A null result or an empty mobile only logs; the system-call button stays
                        // hidden.
                        if (userMobileObject == null || TextUtils.isEmpty(userMobileObject.mobile)) {
                            AppLogger2.log("tele_conf", TeleConfRetryActivity.TAG, "Get phone number fail in conf-retry-page");
                            return;
                        }
                        // The raw state code and mobile are cached before formatting, so the cache
                        // keeps the unformatted parts.
                        MobileRepository.getInstance().cacheMobile(TeleConfRetryActivity.this.userId, userMobileObject.stateCode, userMobileObject.mobile);
                        TeleConfRetryActivity.this.userMobile = PhoneNumberFormatter.format(userMobileObject.stateCode, userMobileObject.mobile);
                        if (!TextUtils.isEmpty(TeleConfRetryActivity.this.userMobile)) {
                            // The flag is set before posting so that updateDialButtons sees both
                            // the flag and the number when it runs.
                            TeleConfRetryActivity.this.voipToPstn = true;
                            // The button update is posted to the main handler because view changes
                            // must run on the UI thread.
                            MainHandler.get().post(new Runnable() {
                                @Override
                                public final void run() {
                                    // The posted task may run after the page has closed, so views
                                    // are touched only while the activity is alive.
                                    if (DisplayUtils.isActivityAlive(TeleConfRetryActivity.this)) {
                                        TeleConfRetryActivity.this.updateDialButtons();
                                    }
                                }
                            });
                        }
                    }
                }, MobileRepository.MobileCallback.class, this));
            } else {
                this.voipToPstn = true;
            }
        }
        // First pass: if a lookup is still pending, the system-call button stays hidden and the
        // chock views show until the callback posts a second update.
        updateDialButtons();
        this.receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
                if (intent != null) {
                    String action = intent.getAction();
                    // Either action finishes the page only while it is still alive; any other
                    // action, or a null intent, is ignored.
                    if ("com.workapp.teleonf.phonecall.ringing".equals(action) || "com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(action)) {
                        AppLogger2.log("tele_conf", TeleConfRetryActivity.TAG, StringUtils2.concat(new String[]{"receive a call back with action ", action}));
                        if (DisplayUtils.isActivityAlive(TeleConfRetryActivity.this)) {
                            TeleConfRetryActivity.this.finish();
                        }
                    }
                }
            }
        };
        this.localBroadcastManager = LocalBroadcastHelper.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.teleonf.phonecall.ringing");
        filter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        this.localBroadcastManager.registerReceiver(this.receiver, filter);
        // Runs last, after the layout and listeners are in place.
        afterCreate();
    }

    @Override
    protected void onDestroy() {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        // Guards against a destroy without the receiver having been registered, for example if
        // onCreate stopped early.
        if (!(this.localBroadcastManager == null || this.receiver == null)) {
            this.localBroadcastManager.unregisterReceiver(this.receiver);
        }
        super.onDestroy();
    }

    // The system-call button is only offered once a mobile number is known.
    final void updateDialButtons() {
        // The network-call button is always made visible. The two chock views appear exactly when
        // the system-call button is hidden. Example: voipToPstn true but userMobile "" hides the
        // system-call button and shows both chock views.
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        this.netCallDial.setVisibility(View.VISIBLE);
        if (this.voipToPstn && !TextUtils.isEmpty(this.userMobile)) {
            this.dialChockRight.setVisibility(View.GONE);
            this.dialChockLeft.setVisibility(View.GONE);
            this.systemCallDial.setVisibility(View.VISIBLE);
            return;
        }
        this.dialChockRight.setVisibility(View.VISIBLE);
        this.dialChockLeft.setVisibility(View.VISIBLE);
        this.systemCallDial.setVisibility(View.GONE);
    }

    /**
     * Records the click, then starts the system call.
     */
    private View.OnClickListener systemCallListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
            ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("tele_createcall_systemcall_click");
            // Finishes only when startSystemCall reports success, so after a failed start the user
            // can still choose another option.
            if (TeleConfRetryActivity.this.startSystemCall()) {
                TeleConfRetryActivity.this.finish();
            }
        }
    };

    /** The page draws its own cancel button over its background: no action bar. */
    private void afterCreate() {
        // mActionBar comes from the base activity and may be null, so it is hidden only when
        // present.
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    private boolean startSystemCall() {
        // Starts as true, so an empty userMobile returns true without placing a call and the click
        // handler still finishes the page.
        boolean startSuccess = true;
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (!TextUtils.isEmpty(this.userMobile)) {
            AppLogger2.log("tele_conf", TAG, "Create syscall " + this.userMobile);
            // Only this call can turn the result false; the number, user id and name are passed to
            // SystemCallHelper, and its return value decides whether the page closes.
            startSuccess = SystemCallHelper.startCall(this, this.userId, this.userName, null, this.userMobile, true);
        }
        return startSuccess;
    }
}

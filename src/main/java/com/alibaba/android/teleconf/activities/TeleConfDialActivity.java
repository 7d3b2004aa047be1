/*
 * Shows a dial page for a call that a limit code has blocked, so the user can cancel, switch to a
 * VOIP call, place a system phone call, or follow a remedy chosen by that code. onCreate reads the
 * callee and limit details from intent extras and works out admin status from the business-call
 * info. It then builds the tip text and decides which dial buttons are shown. updateCallButtons
 * runs again after a mobile number is fetched in the background. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, closes the page when a system call is created.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.sdk.idl.service.CloudCallIService;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.ExternalContactHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.MobileRepository;
import unnamed.PhoneNumberFormatter;
import unnamed.R;
import unnamed.RechargeTokenCallback;
import unnamed.RechargeTokenHelper;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.SystemCallHelper;
import unnamed.TeleCallHelper;
import unnamed.TokenService;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;

public class TeleConfDialActivity extends DingtalkBaseActivity {

    /**
     * Used as the tag for every log line written from this page.
     */
    static final String TAG = TeleConfDialActivity.class.getSimpleName();
    /** 被叫用户id */
    long userId;
    /** 被叫号码 */
    String userMobile;
    /** 用户名 */
    String userName;
    /** 用户头像 */
    String mediaId;
    /** 控制类型 */
    int limitLevel;

    /** 是否支持VOIP通话 */
    private boolean voipCanSupport;

    /**
     * Closes the page on the create-syscall action. It is registered through the local broadcast
     * helper in onCreate, and onDestroy unregisters it and clears it to null.
     */
    private BroadcastReceiver syscallReceiver;
    /** 拨号——系统头像 */
    private AvatarImageView userAvatarView;
    /** 拨号——系统 名称 */
    private TextView userNickView;
    /** 拨号——对方公司名称 */
    private TextView companyView;
    /** 拨号——对方企业职位 */
    private TextView positionView;
    /** 拨号——更多加时包按钮之上的提示文字 */
    private TextView moreActionTipView;
    /** 拨号——呼叫时长被用完后对应的文案提示 */
    private TextView moreActionTitleView;
    /** 拨号——更多加时包按钮 */
    private View moreActionView;

    /** 名片拨号——VOIP 拨号按钮 */
    private View netCallDialButton;
    /** 名片拨号——系统 拨号按钮 */
    private View systemCallDialButton;
    /** 取消按钮 */
    private View systemCallCancelButton;
    /** 左边分割线 */
    private View chockLeftView;
    /** 右边分割线 */
    private View chockRightView;
    /** 对方公司名称 */
    private String companyName;
    /** 名片拨号——拨号按钮外层包裹的 View */
    private View dialCallLayout;

    /**
     * Shown in positionView only when non-empty, like companyName.
     */
    private String companyPosition;

    /**
     * 是否来自专属电话
     */
    boolean isBizCall;
    /**
     * 专注电话被叫信息
     */
    TelBizNumInfo bizCallInfo;
    /** 是否有可用于系统电话的号码 */
    boolean mobileFound;
    /**
     * 是否具备修改charge的权限
     */
    boolean isBizAdmin = false;
    /**
     * 第一个管理员的uid
     */
    long defaultAdminUid = 0L;

    /**
     * 用户是否为VIP，是则隐藏拨号按钮
     */
    private boolean isBizVipUser;

    /** 控制原因 */
    private String limitReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is set before the content view is inflated, so the page shows this
        // color behind the layout.
        getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
        setContentView(R.layout.activity_teleconf_more_action_v3);

        final Intent intent = getIntent();

        // With no intent, every field keeps its default: userId 0, limitLevel 0 and all flags
        // false. The business-call branches are then skipped, and updateCallButtons leaves the
        // button visibilities as the layout defines them.
        if (intent != null) {
            userId = intent.getLongExtra("user_id", 0);
            userMobile = intent.getStringExtra("user_mobile");
            userName = intent.getStringExtra("user_name");
            mediaId = intent.getStringExtra("media_id");
            companyName = intent.getStringExtra("conf_user_company_name");
            companyPosition = intent.getStringExtra("conf_user_company_position");
            limitLevel = intent.getIntExtra("conf_limit_level", 0);
            limitReason = intent.getStringExtra("conf_limit_reason");
            voipCanSupport = intent.getBooleanExtra("conf_voip_can_support", false);

            isBizCall = intent.getBooleanExtra("conf_call_be_biz_call", false);
            // This may be null. Every later use of bizCallInfo checks for null first.
            bizCallInfo = intent.getParcelableExtra("conf_call_biz_call_info");
            isBizVipUser = intent.getBooleanExtra("conf_call_biz_be_vip_user", false);
        }

        // Both values are reset before the admin list is scanned, so they depend only on the
        // current bizCallInfo.
        defaultAdminUid = 0L;
        isBizAdmin = false;
        // The scan runs only for a business call whose admin list is non-empty. Otherwise
        // isBizAdmin stays false and defaultAdminUid stays 0, which blocks the non-admin profile
        // jump later.
        if (isBizCall && bizCallInfo != null && bizCallInfo.mAdminUids != null && !bizCallInfo.mAdminUids.isEmpty()) {
            for (Long adminUid : bizCallInfo.mAdminUids) {
                if (adminUid != null) {
                    // Marks the current user as an admin when their uid appears anywhere in the
                    // list. The loop does not stop early, because defaultAdminUid is still being
                    // chosen.
                    if (adminUid == UserInfoManager.getInstance().getUid()) {
                        isBizAdmin = true;
                    }
                    // Takes the first non-null entry, and any later entry can replace it while the
                    // held value is zero or negative. Example: for [null, 0, 7, 9] the value
                    // becomes 0, then 7, and 9 is ignored.
                    if (defaultAdminUid <= 0) {
                        defaultAdminUid = adminUid;
                    }
                }
            }
        }

        syscallReceiver = new BroadcastReceiver() {
            @Override public final void onReceive(Context context, Intent intent) {
                if ("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals((intent.getAction())
                )) {
                    // Skips finish when the activity is no longer alive, so a late broadcast does
                    // nothing.
                    if (!DisplayUtils.isActivityAlive(TeleConfDialActivity.this)) {
                        return;
                    }
                    TeleConfDialActivity.this.finish();
                }
            }
        };
        // The filter names the same action the receiver checks, so only that broadcast reaches
        // onReceive.
        IntentFilter systemCallIntentFilter = new IntentFilter();
        systemCallIntentFilter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        LocalBroadcastHelper.getInstance(this).registerReceiver(syscallReceiver, systemCallIntentFilter);

        userAvatarView = (AvatarImageView) findViewById(R.id.system_call_usr_avatar);
        userNickView = (TextView) findViewById(R.id.system_call_usr_nick);
        // The avatar is drawn from the name and media id taken from the intent. Either may be
        // null.
        userAvatarView.loadAvatar(userName, mediaId);
        userNickView.setText(userName);

        companyView = (TextView) findViewById(R.id.system_call_company);
        positionView = (TextView) findViewById(R.id.system_call_position);

        dialCallLayout = findViewById(R.id.dial_call_layout);
        systemCallCancelButton = findViewById(R.id.system_call_cancel);
        // Cancel logs the callee number, reports the click with the limit code under "code", and
        // closes the page.
        systemCallCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLogger2.log("tele_conf", "TeleConfDialActivity", "Cancel a system call to " + userMobile);
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("code", Integer.toString(limitLevel));
                CallbackFactory.getInstance().ctrlClicked("bizcall_fixed_line_block_page_cencel_click", properties);
                finish();
            }
        });

        netCallDialButton = findViewById(R.id.net_call_dial);
        // The click is reported and the page closes in every case. A VOIP call starts only when a
        // positive userId came in the intent.
        netCallDialButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("code", Integer.toString(limitLevel));
                CallbackFactory.getInstance().ctrlClicked("bizcall_fixed_line_block_page_switch_voip_call_click", properties);
                if (userId > 0) {
                    AppLogger2.log("tele_conf", TAG, "Create voip call " + userId + " from quota page");
                    // The identity is built only from the intent fields. A mobile number fetched
                    // later is included if it has already been written to userMobile.
                    UserIdentityObject identity = new UserIdentityObject();
                    identity.uid = userId;
                    identity.displayName = userName;
                    identity.mobile = userMobile;
                    identity.mediaId = mediaId;
                    TeleCallHelper.startVoipCall(TeleConfDialActivity.this, identity, null, true, false, null);
                }
                finish();
            }
        });

        moreActionView = findViewById(R.id.more_action_view);
        moreActionTitleView = (TextView) findViewById(R.id.more_action_title);
        moreActionTipView = (TextView) findViewById(R.id.more_action_tip_txt);
        // The handler does nothing unless this is a business call. Whether the view can be clicked
        // at all is set further down, from the same limit code.
        moreActionView.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                if (isBizCall) {
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("code", Integer.toString(limitLevel));
                    // Admins get a direct remedy for each code group: recharge, the limit settings
                    // page, or the fixed-line opening page. Non-admins are sent to the first
                    // admin's profile instead.
                    if (isBizAdmin) {
                        if (limitLevel == 400045 || limitLevel == 400072 || limitLevel == 400071) {
                            CallbackFactory.getInstance().ctrlClicked("phone_call_charge_click", properties);
                            // The recharge flow needs bizCallInfo for the corp id. Without it, the
                            // branch only logs.
                            if (isBizCall && bizCallInfo != null) {
                                final String corpId = bizCallInfo.mCorpId;
                                RechargeTokenHelper helper = RechargeTokenHelper.getInstance();
                                // The token callback is passed through the event butler's
                                // newCallback together with this activity before it is handed to
                                // the token request. The URL uses the token it receives.
                                TokenService.Callback rechargeCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new TokenService.Callback() {
                                    @Override public final void onSuccess(Object o) {
                                        final String token = (String) o;
                                        // An empty token opens nothing and shows nothing.
                                        if (!TextUtils.isEmpty(token)) {
                                            String url = StringUtils2.join("https://callapp.example/businessCall/index.html", String.format("?corpId=%s&token=%s&onePage=true&dd_progress=false&showmenu=false#/pay", bizCallInfo.mCorpId, token));
                                            AppLogger2.log("tele_conf", TAG, "Biz call recharge for " + bizCallInfo.mCorpId);
                                            UrlRouter.getInstance().openUrl((Context) TeleConfDialActivity.this, url, (Bundle) null);
                                        }
                                    }

                                    @Override public final void onFailure(String errorCode, String reason, Throwable throwable) {
                                        AppLogger2.log("tele_conf", TAG, "Create token for biz call recharge " + errorCode + "," + reason);
                                        // The error code must parse as a number. Example: "408"
                                        // shows the no-network toast, "500" with a non-empty
                                        // reason shows that reason, and "abc" or an empty code
                                        // shows nothing.
                                        if (!TextUtils.isEmpty(errorCode)) {
                                            try {
                                                long errorCodeValue = Long.parseLong(errorCode);
                                                if (errorCodeValue == 408) {
                                                    DisplayUtils.showToast(R.string.dt_conference_no_network_exp);
                                                } else if (!TextUtils.isEmpty(reason)) {
                                                    DisplayUtils.showToast(reason);
                                                }
                                            } catch (NumberFormatException ex) {
                                                // 非数字错误码不提示
                                            }
                                        }
                                    }
                                }, TokenService.Callback.class, TeleConfDialActivity.this);

                                // The token is requested only when the corp id is non-empty and
                                // the service is found. Otherwise neither callback runs and no
                                // page opens.
                                if (!TextUtils.isEmpty(corpId)) {
                                    CloudCallIService callService = ServiceLocator2.get(CloudCallIService.class);
                                    if (callService != null) {
                                        callService.createRechargeToken(corpId, new RechargeTokenCallback(helper, rechargeCallback));
                                    }
                                }
                            } else {
                                AppLogger2.log("tele_conf", TAG, "Biz call invalid, no recharge");
                            }
                        } else if (limitLevel == 400066 || limitLevel == 400067) {
                            CallbackFactory.getInstance().ctrlClicked("phone_launch_servicephone_setminute_click", properties);
                            if (isBizCall && bizCallInfo != null) {
                                String url = StringUtils2.join("https://callapp.example/businessCall/index.html", String.format("?corpId=%s&orgId=%s&dd_progress=false&showmenu=false#/auth", bizCallInfo.mCorpId, bizCallInfo.mOrgId));
                                UrlRouter.getInstance().openUrl((Context)TeleConfDialActivity.this, url, (Bundle)null);
                            } else {
                                AppLogger2.log("tele_conf", TAG, "Biz call invalid, no limit quota setting.");
                            }
                        } else if (limitLevel == 400073 && bizCallInfo != null) {
                            CallbackFactory.getInstance().ctrlClicked("bizcall_fixed_line_block_page_open_click", properties);
                            String url = String.format("https://tms.example/markets/app/open_telephone?corpId=%s", bizCallInfo.mCorpId);
                            UrlRouter.getInstance().openUrl(TeleConfDialActivity.this, url, null);
                        }
                    } else if ((limitLevel == 400045
                            || limitLevel == 400066
                            || limitLevel == 400067
                            || limitLevel == 400072
                            || limitLevel == 400071
                            || limitLevel == 400073) && defaultAdminUid > 0) {
                        if (limitLevel == 400045) {
                            CallbackFactory.getInstance().ctrlClicked("phone_charge_callmanager_click", properties);
                        }
                        AppLogger2.log("tele_conf", TAG, "Goto detail " + defaultAdminUid);
                        ContactInterface.getInstance().openUserProfile(TeleConfDialActivity.this, defaultAdminUid);
                    }
                    // This check runs whatever the user's admin status, after the checks above.
                    // For 400052 and 400065 no earlier branch matches, so the click only adds the
                    // callee as an external contact, with uid 0, and then closes the page.
                    if (limitLevel == 400052 || limitLevel == 400065) {
                        Map<String, String> properties2 = new HashMap<String, String>();
                        properties2.put("code", Integer.toString(limitLevel));
                        if (limitLevel == 400065) {
                            CallbackFactory.getInstance().ctrlClicked("phone_launch_servicephone_addextra_click", properties2);
                        }
                        ExternalContactHelper.addExternalContact(TeleConfDialActivity.this, 0L, userMobile, userName);
                        finish();
                    }
                }
            }
        });

        // The page closes only when startSystemCall returns true, so a failed start can leave it
        // open.
        systemCallDialButton = findViewById(R.id.system_call_dial);
        systemCallDialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("code", Integer.toString(limitLevel));
                CallbackFactory.getInstance().ctrlClicked("bizcall_fixed_line_block_page_switch_system_call_click", properties);
                boolean finish = startSystemCall();
                if (finish) {
                    finish();
                }
            }
        });

        chockLeftView = findViewById(R.id.dial_chock_left);
        chockRightView = findViewById(R.id.dial_chock_right);

        // Company and position become visible only when they have text. Otherwise the visibility
        // set in the layout is kept.
        if (!TextUtils.isEmpty(companyName)) {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(companyName);
        }
        if (!TextUtils.isEmpty(companyPosition)) {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(companyPosition);
        }

        // 专注电话额度超限信息展示
        if (isBizCall) {
            // On a business call the more-action view starts out clickable. It is turned off below
            // when neither tip text applies.
            moreActionView.setClickable(true);
            if (bizCallInfo != null) {
                moreActionTitleView.setText(bizCallInfo.mContactName);
            } else {
                moreActionTitleView.setVisibility(View.GONE);
            }

            // oprContent is the action hint and depends on admin status. 400065 gets the same text
            // either way, and 400052 is set after both branches regardless of status.
            String oprContent = "";
            if (isBizAdmin) {
                if (limitLevel == 400045 || limitLevel == 400072 || limitLevel == 400071) {
                    oprContent = getString(R.string.dt_conference_bizcall_to_charge_tip);
                } else if (limitLevel == 400065) {
                    oprContent = getString(R.string.dt_conference_bizcall_add_extra_contact);
                } else if (limitLevel == 400066) {
                    oprContent = getString(R.string.dt_conference_bizcall_modify_limit_tip);
                } else if (limitLevel == 400067) {
                    oprContent = getString(R.string.dt_conference_bizcall_modify_group_limit_tip);
                } else if (limitLevel == 400073) {
                    oprContent = getString(R.string.dt_conference_fixed_call_tip);
                }
            } else {
                if (limitLevel == 400045 || limitLevel == 400072 || limitLevel == 400071) {
                    oprContent = getString(R.string.dt_conference_bizcall_get_charge_tip);
                } else if (limitLevel == 400065) {
                    oprContent = getString(R.string.dt_conference_bizcall_add_extra_contact);
                } else if (limitLevel == 400066) {
                    oprContent = getString(R.string.dt_conference_bizcall_get_limit_tip);
                } else if (limitLevel == 400067) {
                    oprContent = getString(R.string.dt_conference_bizcall_get_group_limit_tip);
                } else if (limitLevel == 400073) {
                    oprContent = getString(R.string.dt_conference_get_fixed_call_tip);
                }
            }
            if (limitLevel == 400052) {
                oprContent = getString(R.string.dt_add_to_ext_contact);
            }
            // msgContent describes the limit itself, whatever the user's admin status. 400045 and
            // 400072 share one text.
            String msgContent = "";
            if (limitLevel == 400045) {
                msgContent = getString(R.string.dt_conference_bizcall_quota_over);
            } else if (limitLevel == 400065) {
                msgContent = getString(R.string.dt_conference_bizcall_cannot_calling);
            } else if (limitLevel == 400066) {
                msgContent = getString(R.string.dt_conference_bizcall_call_limit_over);
            } else if (limitLevel == 400052) {
                msgContent = getString(R.string.dt_conference_bizcall_stranger_limit);
            } else if (limitLevel == 400067) {
                msgContent = getString(R.string.dt_conference_bizcall_call_limit_group);
            } else if (limitLevel == 400072) {
                msgContent = getString(R.string.dt_conference_bizcall_quota_over);
            } else if (limitLevel == 400071) {
                msgContent = getString(R.string.dt_conference_cannot_make_fixed_call);
            } else if (limitLevel == 400073) {
                msgContent = getString(R.string.dt_conference_unopen_make_fixed_call);
            }
            // When both texts exist they are joined with a space, and the action part is colored.
            // Example: msg "A" and opr "B" give "A B", start = indexOf("B") = 2 and end = 3.
            if (!TextUtils.isEmpty(msgContent) && !TextUtils.isEmpty(oprContent)) {
                String contentTxt = StringUtils2.join(msgContent, " ", oprContent);
                // 操作提示部分高亮显示
                SpannableString ssb;
                if (!TextUtils.isEmpty(contentTxt) && !TextUtils.isEmpty(oprContent)) {
                    ssb = new SpannableString(contentTxt);
                    // indexOf finds the first match. If the action text also appears inside the
                    // message, the color lands on that earlier copy.
                    int start = contentTxt.indexOf(oprContent);
                    if (start >= 0) {
                        int end = oprContent.length() + start;
                        // The highlight color is read from the application context's resources,
                        // not from this activity.
                        int color = AppContextHolder.getInstance().getContext().getResources().getColor(R.color.uidic_global_color_c2);
                        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    ssb = null;
                }
                moreActionTipView.setText(ssb);
            } else {
                // With only a message, it is shown as plain text. With neither text (for example
                // limitLevel 0), the view stops being clickable and shows the generic time-out
                // text.
                if (!TextUtils.isEmpty(msgContent)) {
                    moreActionTipView.setText(msgContent);
                } else {
                    moreActionView.setClickable(false);
                    moreActionTipView.setText(getString(R.string.dt_conference_quota_time_out));
                }
            }
        } else {
            // For a non-business call the tip line is hidden and the title shows the time-out
            // text. The view cannot be clicked, so its handler never runs.
            moreActionView.setClickable(false);
            moreActionTipView.setVisibility(View.GONE);
            moreActionTitleView.setVisibility(View.VISIBLE);
            moreActionTitleView.setText(getString(R.string.dt_conference_quota_time_out));
        }

        // VIP callees get no dial buttons at all, and the mobile lookup below is skipped.
        if (isBizVipUser) {
            dialCallLayout.setVisibility(View.GONE);
        } else {
            // 拨号
            if (!TextUtils.isEmpty(userMobile)) {
                mobileFound = true;
            }
            // Called first with the intent's number. It is called again from the lookup below if a
            // number is found later.
            updateCallButtons();

            // The lookup runs only for a known user (userId > 0) when the intent carried no
            // number.
            if (userId > 0 && !mobileFound) {
                final UserIdentityObject idObject = new UserIdentityObject();
                idObject.uid = userId;
                idObject.displayName = userName;
                idObject.mobile = userMobile;
                idObject.mediaId = mediaId;
                MobileRepository.getInstance().fetchMobile(idObject, null, idObject.mobile, false, new MobileRepository.MobileCallback() {
                    @Override
                    public void onMobileLoaded(UserMobileObject object) {
                        if (object != null) {
                            // The number is formatted from the state code and the mobile. An empty
                            // result leaves userMobile and the buttons unchanged.
                            String numStr = PhoneNumberFormatter.format(object.stateCode, object.mobile);
                            if (!TextUtils.isEmpty(numStr)) {
                                // userMobile is written before the post. The button update runs
                                // through the main handler and only while the activity is still
                                // alive.
                                userMobile = numStr;
                                AppLogger2.log("tele_conf", TAG, StringUtils2.join("Call number: ", userMobile, " in local contact"));
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (DisplayUtils.isActivityAlive(TeleConfDialActivity.this)) {
                                            if (!TextUtils.isEmpty(userMobile)) {
                                                mobileFound = true;
                                            }
                                            updateCallButtons();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        // Runs after all views are bound, to hide the action bar.
        afterViewsCreated();
    }

    /** The page draws its own cancel and call buttons over its background: no action bar. */
    private void afterViewsCreated() {
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset to null mean unregister runs at most once for this
        // receiver.
        if (syscallReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(syscallReceiver);
            syscallReceiver = null;
        }
        // The base class is destroyed only after the receiver is removed.
        super.onDestroy();
    }

    /**
     * Makes the dial layout visible. With both a number and VOIP, both buttons show and the
     * dividers are hidden. With only one of them, that button shows alongside the dividers. With
     * neither, the buttons keep their current visibility.
     */
    final void updateCallButtons() {
        dialCallLayout.setVisibility(View.VISIBLE);
        if (mobileFound && voipCanSupport) {
            chockLeftView.setVisibility(View.GONE);
            chockRightView.setVisibility(View.GONE);
            systemCallDialButton.setVisibility(View.VISIBLE);
            netCallDialButton.setVisibility(View.VISIBLE);
        } else if (voipCanSupport) {
            chockLeftView.setVisibility(View.VISIBLE);
            chockRightView.setVisibility(View.VISIBLE);
            systemCallDialButton.setVisibility(View.GONE);
            netCallDialButton.setVisibility(View.VISIBLE);
        } else if (mobileFound) {
            chockLeftView.setVisibility(View.VISIBLE);
            chockRightView.setVisibility(View.VISIBLE);
            systemCallDialButton.setVisibility(View.VISIBLE);
            netCallDialButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether the page should close. With no number it returns true without dialing.
     * Otherwise the system call helper's result decides.
     */
    final boolean startSystemCall() {
        boolean finish = true;
        if (!TextUtils.isEmpty(userMobile)) {
            AppLogger2.log("tele_conf", TAG, "Create a system call to " + userMobile);
            finish = SystemCallHelper.startCall(this, userId, userName, null, userMobile, true);
        }
        return finish;
    }

}

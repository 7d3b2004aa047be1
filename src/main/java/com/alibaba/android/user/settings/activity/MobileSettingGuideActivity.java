/*
 * Shows the signed-in user's current mobile number and starts the change-number flow when the
 * change button is pressed. onCreate reads the profile once, fills the views from it and registers
 * a receiver that closes the page on a change-success broadcast. A click tracks the event, shows a
 * loading dialog and sends a change-mobile notification. Whether that call succeeds or fails,
 * handleChangePhone runs next. It reads a remote switch and either opens the password screen or
 * checks the password first and then navigates to the mobile page with the profile's number and
 * the returned auth data.
 */
package com.alibaba.android.user.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.idl.models.AuthcodeModel;
import com.alibaba.android.user.idl.services.UserIService;
import com.alibaba.android.user.settings.utils.SettingsUtils;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

/**
 * 手机号码
 */
public class MobileSettingGuideActivity extends UserBaseActivity {

    public static final String TAG = "MobileSettingGuideActivity";

    /**
     * Profile captured in onCreate. It may be null, and handleChangePhone adds the navigation
     * extras only when it is not.
     */
    private UserProfileExtensionObject userProfile;

    /**
     * 第一步、发送通知，修改手机的入口
     */
    private void requestChangeMobileNotify() {
        // With no service, no callback will ever reach handleChangePhone, so the loading dialog
        // shown by onClick is dismissed here instead.
        UserIService userIService = ServiceFactory.get(UserIService.class);
        if (userIService == null) {
            UserTraceUtil.traceSetting(TAG, "service is null");
            dismissLoadingDialog();
            return;
        }
        // Both success and exception continue to handleChangePhone, so a failed notification is
        // only traced and never blocks the change flow.
        userIService.changeMobileNotify(new RequestCallback<Void>() {
            @Override
            public void onLoadSuccess(Void result) {
                UserTraceUtil.traceSetting(TAG, "changeMobileNotify onLoadSuccess");
                handleChangePhone();
            }

            @Override
            public void onException(String errorCode, String errorInfo, Throwable ex) {
                UserTraceUtil.traceSetting(TAG, "changeMobileNotify " + errorCode + "," + errorInfo);
                handleChangePhone();
            }
        });
    }

    private void handleChangePhone() {
        // Closes the loading dialog opened in onClick. Every path out of requestChangeMobileNotify
        // reaches either this line or the early return there.
        dismissLoadingDialog();
        // The last argument, true, is passed as the default for this switch.
        boolean manyWayModify = AguaEntry.getInstance().getDictValue("st_user_password", "use_many_way_modify", true);
        UserLogUtil.logD(TAG, "handleChangePhone manyWayModify = " + manyWayModify);
        //开关打开时进入修改密码主页，否则先校验旧密码
        if (manyWayModify) {
            // Sends TARGET set to want_change_mobile. This activity is not finished here; it stays
            // open until the change-success broadcast registered in onCreate closes it.
            Intent modifyPassword = new Intent(MobileSettingGuideActivity.this, ModifyPasswordActivity.class);
            modifyPassword.putExtra("TARGET", "want_change_mobile");
            startActivity(modifyPassword);
        } else {
            // Password-check path. The listener receives an AuthcodeModel whose bizId and authcode
            // are forwarded to the mobile page.
            SettingsUtils.checkNeedInitPwdNew(this, new ApiEventListener<AuthcodeModel>() {
                        @Override
                        public void onDataReceived(final AuthcodeModel authcodeModel) {
                            Navigator mNavigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            //去引导换绑手机号流程
                            mNavigator.from(MobileSettingGuideActivity.this)
                                    .to("https://app.example/settings/mobile.html", new IntentRewriter() {
                                        @Override
                                        public Intent onIntentRewrite(Intent service) {
                                            // Extras are attached only when a profile was loaded;
                                            // with a null profile the intent passes through
                                            // unchanged.
                                            if (userProfile != null) {
                                                service.putExtra("phone_number", userProfile.mobile);
                                                service.putExtra("phone_state_code", userProfile.stateCode);
                                                service.putExtra("intent_key_is_change_mobile_number", true);
                                                service.putExtra("intent_key_biz_id", authcodeModel.bizId);
                                                service.putExtra("intent_key_auth_code", authcodeModel.authcode);
                                            }
                                            return service;
                                        }
                                    });
                            // Finishes right after navigation starts, so going back from the
                            // mobile page skips this guide.
                            finish();
                        }

                        // The failure and progress callbacks take no action, so after a failed
                        // check the user stays on this page.
                        @Override
                        public void onException(String errorCode, String errorInfo) {

                        }

                        @Override
                        public void onProgress(Object object, int id) {

                        }
                    }, getString(R.string.settings_verify_old_password),
                    getString(R.string.settings_old_password_for_enter));
        }
    }

    /**
     * Sends a real-time click event under module my_info_mdl with the given element name. It is
     * static, so it needs no instance.
     */
    public static void trackItemClick(String element) {
        ClickEvent event = new ClickEvent();
        event.setModule("my_info_mdl");
        event.setElement(element);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    /**
     * Only the change-mobile button is handled; other view ids are ignored. The loading dialog
     * opened here is closed later by requestChangeMobileNotify or handleChangePhone.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_change_mobile) {
            trackItemClick("my_change_numbers_btn");
            showLoadingDialog();
            requestChangeMobileNotify();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_setting_guide);
        setTitle(R.string.setting_mobile);
        ImageView icon = (ImageView) findViewById(R.id.icon_change_mobile);
        icon.setImageResource(R.drawable.icon_phone_mobile);
        LinearLayout currentMobileLayout = (LinearLayout) findViewById(R.id.ll_your_phone);
        TextView currentMobileNumTV = (TextView) findViewById(R.id.tv_your_phone_num);
        TextView changePhoneTipsTV = (TextView) findViewById(R.id.tv_change_phone_tip);
        userProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        // The tip is shown only when the user belongs to at least one organization. Otherwise it
        // becomes INVISIBLE rather than GONE, so it keeps its layout space.
        if (userProfile != null && userProfile.orgEmployees != null && userProfile.orgEmployees.size() != 0) {
            changePhoneTipsTV.setVisibility(View.VISIBLE);
        } else {
            changePhoneTipsTV.setVisibility(View.INVISIBLE);
        }

        TypefaceManager.setTextViewDefaultFont(changePhoneTipsTV);
        Button changeMobileBtn = (Button) findViewById(R.id.btn_change_mobile);
        changeMobileBtn.setTypeface(TypeFaceUtil.createFZTEYS(this));
        // The current-number row is removed entirely (GONE) when there is no profile or no mobile
        // number.
        if (userProfile != null && !TextUtils.isEmpty(userProfile.mobile)) {
            currentMobileLayout.setVisibility(View.VISIBLE);
            currentMobileNumTV.setText(userProfile.mobile);
        } else {
            currentMobileLayout.setVisibility(View.GONE);
        }

        //注册监听换手机成功的消息
        BroadcastReceiver localReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.workapp.change_mobile_success");
        EventButler evenButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        evenButler.registerLocalReceiver(localReceiver, MobileSettingGuideActivity.this, localFilter);
    }
}

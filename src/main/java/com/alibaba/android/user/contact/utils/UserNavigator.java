package com.alibaba.android.user.contact.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.user.SchemeConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * Navigation of the account pages: changing the mobile number after identity was verified, and
 * the SMS code page of a login or registration.
 */
public final class UserNavigator {

    static final String URL_LOGIN_VERIFY = "https://qr.dingtalk.com/login_verify.html";

    private UserNavigator() {
    }

    /** Opens the change-mobile page with the verified session (bizId, authCode). */
    public static void navChangedMobileActivity(Activity activity, final String bizId, final String authCode) {
        if (activity == null) {
            return;
        }
        navigator().from(activity).to(SchemeConsts.ACTIVITY_SCHEME_SETTINGS_MOBILE, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_key_biz_id", bizId);
                intent.putExtra("intent_key_auth_code", authCode);
                return intent;
            }
        });
    }

    /**
     * Opens the SMS code page for the number: token is the send-code result, oldUser the account
     * being replaced (may be null), target what the page leads to.
     */
    public static void navToVerifyPage(Activity activity, final String hint, final String token, final String oldUser,
                                       final String phone, final String areaCode, final String target) {
        if (activity == null) {
            return;
        }
        navigator().from(activity).to(URL_LOGIN_VERIFY, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("phone", phone);
                intent.putExtra("token", token);
                intent.putExtra("hint", hint);
                if (!TextUtils.isEmpty(oldUser)) {
                    intent.putExtra("OLDUSER", oldUser);
                }
                intent.putExtra("TARGET", target);
                return intent;
            }
        });
    }

    private static Navigator navigator() {
        return (Navigator) Doraemon.getArtifact("NAVIGATOR");
    }
}

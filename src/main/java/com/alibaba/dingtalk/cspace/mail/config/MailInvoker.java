/*
 * Supplies the mail SDK with host-app values and services through the SDKInvoker callbacks. These
 * cover fixed app identity constants, the app version, the current LWP session id, pinyin
 * conversion, HttpDNS resolution, security data and tokens, and a relogin notice. Most methods
 * delegate directly to a library singleton bound to the DingtalkBase application. Only the version
 * name is cached; everything else is looked up on each call.
 */
package com.alibaba.dingtalk.cspace.mail.config;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.alimei.framework.SDKInvoker;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.alibaba.dingtalk.cspace.mail.utils.AppUtils;
import com.alibaba.dingtalk.cspace.mail.utils.MailConstants;
import com.selrovel.protocol.android.LWP;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.securityjni.SecBody;

/**
 * ALIMEI SDK提供的能力实现
 * alimei-sdk
 */
public class MailInvoker implements SDKInvoker {

    /**
     * Filled on the first getAppVersionName call and reused after that.
     */
    private String appVersionName = null;
    public String getAppName() {
        return MailConstants.MAIL_APP_NAME;
    }

    public String getAppVersionName() {

        // If the lookup returns null, it is repeated on the next call.
        if (appVersionName == null) {
            appVersionName = AndTools.getDingTalkVerName(DingtalkBase.getInstance().getApplication());
        }
        return appVersionName;
    }

    public String getAppkey() {
        return MailConstants.MAIL_APP_KEY;
    }

    public String getClientId() {
        return MailConstants.MAIL_CLIENT_ID;
    }

    public String getClientSecret() {
        return MailConstants.MAIL_CLIENT_SCRECT;
    }

    public String getDingtalkSessionId() {
        return LWP.getSessionId();
    }

    public String getFullPinyin(String nickName) {
        return SearchInterface.getInterfaceImpl().convert2Pinyin(nickName);
    }

    public String getIpByHttpDns(String host) {
        return HttpDnsHelper.getInstance(DingtalkBase.getInstance().getApplication()).hostToIp(host);
    }

    public String getJianpin(String nickName) {
        // Calls the same convert2Pinyin as getFullPinyin, so both return identical strings for a
        // given name.
        return SearchInterface.getInterfaceImpl().convert2Pinyin(nickName);
    }

    public String getLanguage() {
        return AppUtils.getLanguage();
    }

    public String getSecBodyData(String fileSize) {

        // A new SecBody is built on every call.
        SecBody secBody = new SecBody(DingtalkBase.getInstance().getApplication());
        return secBody.getSecBodyData(fileSize);

    }

    public String getSecurityToken() {
        DeviceSecuritySDK sdk = DeviceSecuritySDK.getInstance(DingtalkBase.getInstance().getApplication());
        return sdk.getSecurityToken();
    }

    @Override
    public void handleAccountShouldRelogin(String accountName) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // for this action see it. They read the account from the account_name extra.
        Intent intent = new Intent("action_ali_mail_token_expired");
        intent.putExtra("account_name", accountName);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }
}

/*
 * Opens the customer-service web page for the current user. nav2CustomerService asks MokeyAPIImpl
 * for encrypted user info and, in the callback, passes the URL built by buildCustomerServiceUrl to
 * the web-view navigator with the feedback title. On success the template's placeholders get the
 * returned cinfo and key. On an exception they get empty strings, so the page opens either way.
 */
package com.alibaba.android.user.settings.utils;

import android.content.Context;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.MokeyAPIImpl;
import com.alibaba.android.user.idl.models.CloudCustomerEncryptUserInfo;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.selrovel.idl.Marshal;

public class SettingsNavigationUtils {
    /**
     * The two %s placeholders are filled in order, cinfo first and key second, so adding or moving
     * a placeholder needs the String.format calls changed to match.
     */
    public static final String CUSTOMER_SERVICE_URL = "https://cschat.antcloud.com.cn/index.htm?showmenu=false&tntInstId=OFVWPOCN&scene=SCE00006267&cinfo=%s&key=%s";

    // Fills the encrypted cinfo and key into the url; empty values when no encrypted info is available
    private static String buildCustomerServiceUrl(String url, Marshal object) {
        String encryptCinfo = "";
        String encryptData = "";
        // A null argument fails this instanceof check, which is how the exception path reaches the
        // else branch and formats both placeholders as empty.
        if (object instanceof CloudCustomerEncryptUserInfo) {
            encryptCinfo = ((CloudCustomerEncryptUserInfo) object).getCinfo();
            encryptData = ((CloudCustomerEncryptUserInfo) object).getKey();
            url = String.format(url, encryptCinfo, encryptData);
        } else {
            url = String.format(url, encryptCinfo, encryptData);
        }

        return url;
    }

    public static void nav2CustomerService(final Context context) {
        MokeyAPIImpl.getInstance().encryptCinfo(new ApiEventListener<CloudCustomerEncryptUserInfo>() {
            @Override
            public void onDataReceived(CloudCustomerEncryptUserInfo cloudCustomerEncryptUserInfo) {
                WebViewInterface.getInterfaceImpl().nav2WebViewSettings(context, buildCustomerServiceUrl(CUSTOMER_SERVICE_URL, cloudCustomerEncryptUserInfo),
                        DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_lab_feedback), true, false);
            }

            @Override
            public void onException(String errorCode, String reason) {
                WebViewInterface.getInterfaceImpl().nav2WebViewSettings(context, buildCustomerServiceUrl(CUSTOMER_SERVICE_URL, null),
                        DingtalkBase.getInstance().getApplication().getString(R.string.dt_lab_feedback), true, false);
            }

            @Override
            public void onProgress(Object object, int progress) {
            }
        });
    }
}

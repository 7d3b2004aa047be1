/*
 * Requests a verification code for a phone number and turns the asynchronous answer into UI. A
 * single anonymous ApiEventListener handles both outcomes: on data it opens the code-entry page,
 * and on error it traces the failure and shows a toast. The listener is wrapped by
 * DoraemonTools.newCallback together with the activity and then passed to sendVerifyCode, so all
 * screen work happens inside the callback, after the request.
 */
package com.alibaba.android.user.login.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.alibaba.android.user.contact.utils.UserNavigator;
import com.alibaba.android.user.utils.UserTraceUtil;

public class AlipayLoginView {

    private static final String TAG = "AlipayLoginView";

    /**
     * 向手机号发送验证码，成功后跳转到验证码输入页
     */
    public static void showVerifyPhonePage(final Activity activity, final String countryCode, final String newPhone){
        // 发送验证码接口的号码参数格式为 "国家码-手机号"
        ApiEventListener callback = DoraemonTools.newCallback(new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String data) {
                // An empty result is only traced here and does not stop the flow; the same value
                // is still passed to navToVerifyPage below.
                if (TextUtils.isEmpty(data)){
                    UserTraceUtil.traceLogin(TAG, "token is empty");
                }
                // The reply can arrive after the activity is gone, so getString and navigation run
                // only while it is still active.
                if (!AndTools.isActivityActive(activity)){
                    return;
                }
                String hint = activity.getString(R.string.dt_login_code_placeholder);
                UserNavigator.navToVerifyPage(activity, hint, data, null, newPhone,
                                              countryCode, "empty_pwd");
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                // Tracing comes before the activity check, so the error is recorded even when no
                // toast can be shown.
                UserTraceUtil.traceLogin(TAG, errorCode, errorMsg);
                if (!AndTools.isActivityActive(activity)){
                    return;
                }
                AndTools.showToast(errorMsg);
            }

            // Progress updates are ignored.
            @Override
            public void onProgress(Object o, int i) {
            }
        }, ApiEventListener.class, activity);
        // The page or toast comes only from the callback above, not from this call.
        AuthorizationAPIImpl.getInstance().sendVerifyCode(countryCode + "-" + newPhone,
                                                          1013,
                                                          1, callback);
    }
}

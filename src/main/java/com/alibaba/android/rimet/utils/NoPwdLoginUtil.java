/*
 * After loading the last logged-in user's info, decides whether to open the no-password login
 * screen or the password sign-up screen. goNoPwd passes a callback to
 * LoginUtils.loadLastLoginUserInfo. When the callback runs, a per-user boolean preference, built
 * from the uid and "customize_quick_login_enable", picks the path. The token and kick message go
 * along as extras only on the no-password path; the password path is reached through
 * AccountInterface.
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.login.NoPwdLoginActivity;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.android.user.login.UserLoginInfoModel;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.android.alibaba.ip.runtime.IpChange;

public class NoPwdLoginUtil {
    public static transient volatile IpChange $ipChange = null;

    public static void goNoPwd(final Context context, final String token, final String kickMsg){
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("goNoPwd.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{context, token, kickMsg});
            return;
        }
        LoginUtils.loadLastLoginUserInfo(new LoginUtils.LoginUserInfoLoadCallback() {
            public static transient volatile IpChange $ipChange;
            public void onUserInfoLoaded(final UserLoginInfoModel userLoginInfoModel) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("onUserInfoLoaded.(Lcom/alibaba/android/user/login/UserLoginInfoModel;)V", new Object[]{this, userLoginInfoModel});
                    return;
                }
                boolean isNoPwdOpen = false;
                // A null model leaves the flag false and leads to the password path.
                if(userLoginInfoModel != null){
                    // Read with default false, so a user with no stored setting goes to password
                    // login.
                    isNoPwdOpen = PreferenceUtils.getBoolean(context, StringUtils.getAppendString(new String[]{String.valueOf(userLoginInfoModel.uid),
                                "customize_quick_login_enable"}), false);
                }
                if(isNoPwdOpen){
                    Intent intent = new Intent(context, NoPwdLoginActivity.class);
                    intent.putExtra("tempToken",token);
                    intent.putExtra("kickMsg",kickMsg);

                    // The password screen comes first with NEW_TASK|CLEAR_TASK, which clears the
                    // existing task. The no-password screen is placed on top of it, so going back
                    // from it lands on the password screen.
                    Intent pwdintent = new Intent(context, SignUpWithPwdActivity.class);
                    pwdintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    Intent[] intents = {pwdintent,intent};
                    context.startActivities(intents);
                }else{
                    AccountInterface.getInterfaceImpl().navToSignUpWithPwd(context,true);
                }
            }
        });
    }
}

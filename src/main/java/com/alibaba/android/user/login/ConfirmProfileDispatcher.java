/*
 * Sends the user to the next screen after a login profile check, chosen by whether the check
 * passed, whether a nickname is present and whether the profile is an organization profile. Each
 * route goes through the app's Navigator, and the failure route also shows a toast.
 */
package com.alibaba.android.user.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

public class ConfirmProfileDispatcher {
    public static void goLoginResultActivity(Activity activity, boolean loginSuccess, String nick,boolean isOrgProfile) {
        if (loginSuccess) {
            // An empty or null nick always leads to profile editing, whatever isOrgProfile is.
            if (TextUtils.isEmpty(nick)) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/user/edit_profile.html");
            } else {
                if (isOrgProfile) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/user/confirm_org_profile.html");

                }else {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/user/edit_profile.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent original) {
                            // A non-organization profile that has a nick also opens profile
                            // editing, but with this extra set to true.
                            original.putExtra("intent_key_nav_to_confirm_org",true);
                            return original;
                        }
                    });
                }
            }
        } else {
            AndTools.showToast(R.string.login_profile_check_fail);
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity);
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).to("https://qr.app.example/login.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent original) {
                            // NEW_TASK together with CLEAR_TASK removes the existing activities,
                            // so Back from the login screen does not return into this flow.
                            original.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            return original;
                        }
                    }
            );
        }
    }
}

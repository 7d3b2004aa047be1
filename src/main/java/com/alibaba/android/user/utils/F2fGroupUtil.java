/*
 * Opens the face-to-face group page only after a face verification step. navToF2fGroup logs a
 * warning and returns when the activity is not active; otherwise it calls
 * UserFaceVerifyUtil.faceCertifyByGroup with the tag "create_f2f_group". Only the onNext callback
 * navigates to the page URI through the activity's navigator, and its intent rewriter returns the
 * intent unchanged.
 */
package com.alibaba.android.user.utils;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class F2fGroupUtil {
    private static transient /* synthetic */ IpChange $ipChange;

    public static void navToF2fGroup(final Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78931")) {
            ipChange.ipc$dispatch("78931", new Object[]{activity});
        } else if (!AndTools.isActivityActive(activity)) {
            UserLogUtil.logW("F2fGroupUtil", "context is not active");
        } else {
            UserLogUtil.logD("F2fGroupUtil", "navToF2fGroup");
            // Navigation happens only inside onNext, so the page opens only when the verification
            // step calls that callback.
            UserFaceVerifyUtil.faceCertifyByGroup(activity, "create_f2f_group", new UserFaceVerifyUtil.Callback() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.alibaba.android.user.utils.UserFaceVerifyUtil.Callback
                public void onNext() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "78929")) {
                        ipChange.ipc$dispatch("78929", new Object[]{this});
                    } else {
                        DoraemonTools.getNavigator(activity).to("dtxuexi://appclient/page/face_2_face_group_page", new IntentRewriter() {
                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override // com.alibaba.doraemon.navigator.IntentRewriter
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange ipChange = $ipChange;
                                // Returns the intent as given, so no extras or flags are added
                                // before navigation.
                                return AndroidInstantRuntime.support(ipChange, "78926") ? (Intent) ipChange.ipc$dispatch("78926", new Object[]{this, intent}) : intent;
                            }
                        });
                    }
                }
            });
        }
    }
}

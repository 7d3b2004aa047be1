/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). Honor ID sign-in. The sign-in screen is the Honor ID app's (action
 * com.hihonor.id.ACTION.SIGN_IN); on a device without it there is no sign-in intent (null) and
 * silent sign-in fails with status 8 ("service missing"), as the real SDK reports there. */
package com.hihonor.cloudservice.support.account;

import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.tasks.Task;

public class HonorIdSignInManager {
    static final String ACTION_SIGN_IN = "com.hihonor.id.ACTION.SIGN_IN";
    static final int STATUS_SERVICE_MISSING = 8;
    static final int STATUS_CANCELED = 2012;

    public static Service getService(Context context, SignInOptions options) {
        return new Service(context, options);
    }

    /** Result of the sign-in screen: open id and code come back as extras. */
    public static Task<SignInAccountInfo> parseAuthResultFromIntent(int resultCode, Intent data) {
        if (data == null || data.getStringExtra("openId") == null) {
            return Task.forException(new ApiException(STATUS_CANCELED, "sign in canceled"));
        }
        return Task.forResult(new SignInAccountInfo(data.getStringExtra("openId"), data.getStringExtra("authorizationCode")));
    }

    public static class Service {
        private final Context context;
        private final SignInOptions options;

        Service(Context context, SignInOptions options) {
            this.context = context;
            this.options = options;
        }

        public Intent getSignInIntent() {
            Intent intent = new Intent(ACTION_SIGN_IN);
            if (options != null) {
                intent.putExtra("clientId", options.getClientId());
            }
            return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
        }

        public Task<SignInAccountInfo> silentSignIn() {
            return Task.forException(new ApiException(STATUS_SERVICE_MISSING, "Honor ID service missing"));
        }
    }
}

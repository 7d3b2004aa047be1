/*
 * Forwards consent calls to the controller set through PrivacyInterceptor.init; neither method
 * checks that a controller was set.
 */
package com.calteno.privacy;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyHandler {

    public static void agreePrivacy(int agreeVersion){
        PrivacyInterceptor.getPrivacyControlImpl().agreePrivacy(agreeVersion);
    }

    public static boolean isNeedShowPrivacyDialog() {
        return PrivacyInterceptor.getPrivacyControlImpl().isNeedShowPrivacyDialog();
    }
}

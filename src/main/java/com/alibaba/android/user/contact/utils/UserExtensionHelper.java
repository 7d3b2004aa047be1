package com.alibaba.android.user.contact.utils;

import com.alibaba.android.dingtalk.userbase.idl.LoginResultModel;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.user.utils.UserTraceUtil;

/**
 * Extra account state carried by a login result: whether the user, an admin before, was demoted
 * to an ordinary member (kept in the user's preferences so the pages can tell the user once).
 */
public final class UserExtensionHelper {

    static final String KEY_ORG_DEMOTED = "pref_key_org_admin_demoted";

    private static final UserExtensionHelper INSTANCE = new UserExtensionHelper();

    private UserExtensionHelper() {
    }

    public static UserExtensionHelper getInstance() {
        return INSTANCE;
    }

    /** Keeps the demoted flag of the login result; source names the login path for the log. */
    public void setOrgDemoted(LoginResultModel result, String source) {
        boolean demoted = result != null && Boolean.TRUE.equals(result.orgDemoted);
        PreferenceUtils.setUserBoolean(KEY_ORG_DEMOTED, demoted);
        UserTraceUtil.traceLogin("UserExtensionHelper", "orgDemoted=" + demoted + " from " + source);
    }

    public boolean isOrgDemoted() {
        return PreferenceUtils.getUserBoolean(KEY_ORG_DEMOTED, false);
    }

    /** The user was told; the flag is cleared. */
    public void clearOrgDemoted() {
        PreferenceUtils.setUserBoolean(KEY_ORG_DEMOTED, false);
    }
}

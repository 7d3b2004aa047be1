package unnamed;

import android.text.TextUtils;

import com.alibaba.android.user.service.UserDataSourceImpl;

/**
 * Turns a corp id (the string id of an organisation) into its numeric org id, from the local
 * organisation data of the signed-in user. Unknown or empty corp ids give 0.
 */
public final class CorpIdResolver {

    private static final CorpIdResolver INSTANCE = new CorpIdResolver();

    private CorpIdResolver() {
    }

    public static CorpIdResolver getInstance() {
        return INSTANCE;
    }

    public long getOrgId(String corpId) {
        if (TextUtils.isEmpty(corpId)) {
            return 0;
        }
        return UserDataSourceImpl.getInstance().getOrgIdByCorpId(corpId);
    }
}

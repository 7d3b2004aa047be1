/*
 * Builds the current user's industry from the profile held by UserInfoManager and hands it to the
 * callback synchronously, on the caller's thread.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.IndustryObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

/**
 * The current user's own industry, from the signed-in user's profile. The callback gets an
 * IndustryObject, or null when the profile names no industry.
 */
public final class IndustryLoader {

    private static final IndustryLoader INSTANCE = new IndustryLoader();

    private IndustryLoader() {
    }

    public static IndustryLoader getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void loadIndustry(DataCallback callback) {
        // A null callback means no result is wanted, so nothing is looked up.
        if (callback == null) {
            return;
        }
        UserProfileExtensionObject profile = UserInfoManager.getInstance().getCurrentUser();
        if (profile == null) {
            callback.onException("err_no_user", "no signed-in user");
            return;
        }
        IndustryObject industry = null;
        // Either a nonzero code or a non-empty name is enough; code 0 with an empty name passes
        // null to the callback.
        if (profile.industryCode != 0 || !TextUtils.isEmpty(profile.industry)) {
            industry = new IndustryObject();
            industry.code = profile.industryCode;
            industry.name = profile.industry;
        }
        callback.onDataReceived(industry);
    }
}

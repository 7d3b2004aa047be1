package unnamed;

import com.alibaba.android.dingtalkim.imtools.ConversationUtils;

/** The corp id of one of the user's orgs (empty when the user is not in that org). */
public final class CorpIdHelper {

    private CorpIdHelper() {
    }

    public static String getCorpId(long orgId) {
        return ConversationUtils.getCorpIdFromOrgId(orgId);
    }
}

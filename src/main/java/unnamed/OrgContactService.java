package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.impl.ContactAPIImpl;

/**
 * Org membership actions of the user's own account.
 */
public class OrgContactService {

    private static final OrgContactService INSTANCE = new OrgContactService();

    private OrgContactService() {
    }

    public static OrgContactService getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves the org with the chosen reason and the user's own words; the callback gets the
     * user's profile without that org, or the server error.
     */
    public void quitOrg(long orgId, int reasonType, String reasonText, final DataCallback callback) {
        ContactAPIImpl.getInstance().leaveOrganization(orgId, reasonType, reasonText,
                new ApiEventListener<UserProfileExtensionObject>() {
                    @Override
                    public void onDataReceived(UserProfileExtensionObject data) {
                        if (callback != null) {
                            callback.onDataReceived(data);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }
                });
    }
}

package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

import java.util.List;

/**
 * Fetches the profiles of a list of users through the contact interface and answers the callback
 * with the list, or with the error code and reason.
 */
public final class UserProfileService {

    private static final UserProfileService INSTANCE = new UserProfileService();

    private UserProfileService() {
    }

    public static UserProfileService getInstance() {
        return INSTANCE;
    }

    public void fetch(List<Long> uids, final VideoEncodeCallback callback) {
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> profiles) {
                if (callback != null) {
                    callback.onDataReceived(profiles);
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

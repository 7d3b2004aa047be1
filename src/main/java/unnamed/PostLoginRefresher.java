/*
 * Asks the contact service for the signed-in user's profile. The callback only logs the outcome
 * and does not use the returned profile.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * Refreshes the signed-in user's profile after a login so the cached copy matches the server.
 */
public class PostLoginRefresher {

    private static final PostLoginRefresher INSTANCE = new PostLoginRefresher();

    private PostLoginRefresher() {
    }

    public static PostLoginRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        long uid = UserEngine.getInstance().getCurrentUid();
        // A uid of 0 or less means no user is signed in, so no request is made.
        if (uid <= 0) {
            return;
        }
        ContactInterface.getInterfaceImpl().getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                Logger.log("PostLoginRefresher", "profile refreshed");
            }

            @Override
            public void onException(String code, String reason) {
                // The failure is logged with its code and reason; nothing is retried.
                Logger.log("PostLoginRefresher", "profile refresh failed ", code, " ", reason);
            }
        });
    }
}

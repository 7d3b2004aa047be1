/*
 * A singleton that asks the contact layer for a user's profile extension and turns the answer into
 * a UserInfoCard for a CardCallback. Only the first entry of the profile's organisation list fills
 * the card's organisation name and title. Failures are passed on with the listener's code and
 * reason.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;

/**
 * Loads a caller's card for a call screen: the company and title of the user's first
 * organisation, from the user's profile on the server.
 */
public final class UserCardLoader {

    private static final UserCardLoader INSTANCE = new UserCardLoader();

    private UserCardLoader() {
    }

    public static UserCardLoader getInstance() {
        return INSTANCE;
    }

    public void loadUserCard(long uid, final UserCardEvents.CardCallback callback) {
        ContactInterface.getInstance().getUserProfileExtension(uid, 0L, new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(UserProfileExtensionObject profile) {
                UserInfoCard card = new UserInfoCard();
                // A null profile or an empty organisation list skips the copy and leaves the
                // card's fields unset.
                if (profile != null && profile.orgEmployees != null && !profile.orgEmployees.isEmpty()) {
                    OrgEmployeeExtensionObject employee = profile.orgEmployees.get(0);
                    card.orgName = employee.orgName;
                    card.title = employee.orgTitle;
                }
                // Success is reported even for an empty card, so callers get null orgName and
                // title rather than an error.
                callback.onDataReceived(card);
            }

            @Override
            public void onException(String code, String reason) {
                // The listener supplies no Throwable, so null is passed as the third argument.
                callback.onException(code, reason, null);
            }
        });
    }
}

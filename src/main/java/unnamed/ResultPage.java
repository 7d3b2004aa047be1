package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.contact.activities.SearchMobileNoUserActivity;

/**
 * Opens the page of a person from a list: the profile by uid, or, for someone known only by
 * mobile number, the profile of the account with that number, else the page of the unregistered
 * number.
 */
public class ResultPage {

    private final Activity activity;

    public ResultPage(Activity activity) {
        this.activity = activity;
    }

    public void navigateToUser(long uid) {
        if (activity != null && uid > 0) {
            ContactInterface.getInstance().openUserProfile(activity, uid);
        }
    }

    /** @param source where the contact request would come from (FriendRequestSource ordinal) */
    public void navigateToMobile(final String mobile, final String name, final int source) {
        if (activity == null || mobile == null) {
            return;
        }
        ContactInterface.getInstance().getUserProfileExtensionByMobile(mobile, new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(UserProfileExtensionObject profile) {
                if (!DisplayUtils.isActivityAlive(activity)) {
                    return;
                }
                if (profile != null && profile.uid > 0) {
                    navigateToUser(profile.uid);
                } else {
                    openUnregistered(mobile, name, source);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (DisplayUtils.isActivityAlive(activity)) {
                    openUnregistered(mobile, name, source);
                }
            }
        });
    }

    private void openUnregistered(String mobile, String name, int source) {
        Intent intent = new Intent(activity, SearchMobileNoUserActivity.class);
        intent.putExtra("user_mobile", mobile);
        intent.putExtra("user_name", name);
        intent.putExtra("friend_request_source", source);
        activity.startActivity(intent);
    }
}

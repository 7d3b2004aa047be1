package unnamed;

import com.alibaba.android.dingtalk.userbase.model.FriendObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.datasource.UserDataSourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends kept on the device: adding one stores its profile and the friend connection, so
 * the friend list shows it before the next sync.
 */
public final class FriendCache {

    FriendCache() {
    }

    public void saveUserProfile(UserProfileObject profile, boolean showMobile) {
        addFriend(profile, showMobile);
    }

    public void addFriend(UserProfileObject profile, boolean showMobile) {
        if (profile == null || profile.uid <= 0) {
            return;
        }
        UserDataSourceFactory.getInstance().getUserProfileDataSource().mergeProfile(profile);
        FriendObject friend = new FriendObject();
        friend.uid = profile.uid;
        friend.status = FriendObject.FriendStatus.ADD;
        friend.userProfileObject = profile;
        friend.showMobile = showMobile;
        List<FriendObject> list = new ArrayList<>();
        list.add(friend);
        UserDataSourceFactory.getInstance().getFriendConnectionDataSource().bulkMerge(list);
    }
}

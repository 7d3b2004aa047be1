package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.Iterator;
import java.util.List;

/** Member lists as shown to the user. */
public final class UserListUtils {
    private UserListUtils() {
    }

    /** Drops the entries that stand for no user: null profiles and profiles without a valid uid. */
    public static void filterUsers(List<UserProfileObject> users) {
        if (users == null) {
            return;
        }
        for (Iterator<UserProfileObject> it = users.iterator(); it.hasNext(); ) {
            UserProfileObject user = it.next();
            if (user == null || !IdUtils.isValidId(user.uid)) {
                it.remove();
            }
        }
    }
}

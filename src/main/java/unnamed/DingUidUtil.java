package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Uid lists of the ding module.
 */
public final class DingUidUtil {

    private DingUidUtil() {
    }

    /** The uids of the chosen users, in order, skipping nulls and users without a uid. */
    public static List<Long> toUidList(List<UserIdentityObject> users) {
        List<Long> uids = new ArrayList<Long>();
        if (users == null) {
            return uids;
        }
        for (UserIdentityObject user : users) {
            if (user != null && user.uid > 0) {
                uids.add(user.uid);
            }
        }
        return uids;
    }

    /** Removes repeated and null uids in place; the first of each stays where it was. */
    public static void removeDuplicates(List<Long> uids) {
        if (uids == null) {
            return;
        }
        Set<Long> seen = new HashSet<Long>();
        for (Iterator<Long> it = uids.iterator(); it.hasNext(); ) {
            Long uid = it.next();
            if (uid == null || !seen.add(uid)) {
                it.remove();
            }
        }
    }
}

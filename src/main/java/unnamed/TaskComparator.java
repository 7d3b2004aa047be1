/*
 * Both comparators put null entries after all others and treat the same reference as equal.
 * INSTANCE, COMPARATOR and getComparator all give one shared instance that holds no state.
 */
package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.Comparator;

/**
 * Orders of the ding lists: dings by their sort key P() from the highest (newest) down, ties by
 * ding id; members by name pinyin, then nick, then uid.
 */
public final class TaskComparator implements Comparator<ObjectDing> {

    public static final TaskComparator INSTANCE = new TaskComparator();
    public static final TaskComparator COMPARATOR = INSTANCE;

    public static final Comparator<UserProfileObject> USER_COMPARATOR = new Comparator<UserProfileObject>() {
        @Override
        public int compare(UserProfileObject lhs, UserProfileObject rhs) {
            if (lhs == rhs) {
                return 0;
            }
            if (lhs == null) {
                return 1;
            }
            if (rhs == null) {
                return -1;
            }
            int ret = compareText(sortName(lhs), sortName(rhs));
            if (ret == 0) {
                ret = compareText(lhs.nick, rhs.nick);
            }
            if (ret == 0) {
                // The uid is the last tie-break, so two users with the same names still get a
                // fixed order.
                ret = Long.compare(lhs.uid, rhs.uid);
            }
            return ret;
        }
    };

    private TaskComparator() {
    }

    public static Comparator<ObjectDing> getComparator() {
        return INSTANCE;
    }

    @Override
    public int compare(ObjectDing lhs, ObjectDing rhs) {
        if (lhs == rhs) {
            return 0;
        }
        if (lhs == null) {
            return 1;
        }
        if (rhs == null) {
            return -1;
        }
        // Swapping the arguments makes the order descending: P() of 20 against 10 gives
        // Long.compare(10, 20) = -1, so the 20 ding comes first.
        int ret = Long.compare(rhs.P(), lhs.P());
        if (ret == 0) {
            // Equal sort keys fall back to the larger ding id first.
            ret = Long.compare(rhs.getDingId(), lhs.getDingId());
        }
        return ret;
    }

    private static String sortName(UserProfileObject user) {
        // Empty pinyin strings are skipped like null ones, and the raw nick is used when neither
        // pinyin is set.
        if (user.aliasPinyin != null && user.aliasPinyin.length() > 0) {
            return user.aliasPinyin;
        }
        if (user.nickPinyin != null && user.nickPinyin.length() > 0) {
            return user.nickPinyin;
        }
        return user.nick;
    }

    private static int compareText(String lhs, String rhs) {
        // A null name sorts after any text, and case is ignored, so "li" and "Li" are equal and
        // the order falls through to nick.
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        }
        if (rhs == null) {
            return -1;
        }
        return lhs.compareToIgnoreCase(rhs);
    }
}

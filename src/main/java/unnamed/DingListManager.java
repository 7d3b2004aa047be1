package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which dings a list shows: drops deleted dings, dings of a business kind this version does not
 * know and repeats of the same ding, keeping the given order.
 */
public final class DingListManager {

    private static final DingListManager INSTANCE = new DingListManager();

    private DingListManager() {
    }

    public static DingListManager getInstance() {
        return INSTANCE;
    }

    public List<ObjectDing> filter(Collection<ObjectDing> origin) {
        List<ObjectDing> result = new ArrayList<ObjectDing>();
        if (origin == null) {
            return result;
        }
        Set<Long> seen = new HashSet<Long>();
        for (ObjectDing ding : origin) {
            if (ding == null
                    || ding.getOperationStatus() == ObjectDing.DingOperationStatus.DELETED
                    || !DingTaskUtil.isBizTypeSupported(ding.bizType)
                    || !seen.add(ding.getDingId())) {
                continue;
            }
            result.add(ding);
        }
        return result;
    }
}

package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.List;

/**
 * Empties the recycle bin of dings: asks the server to clear every deleted ding and reports the
 * dings that were in the bin.
 */
public final class DingCleaner {

    private static final DingCleaner INSTANCE = new DingCleaner();

    private DingCleaner() {
    }

    public static DingCleaner getInstance() {
        return INSTANCE;
    }

    public void clear(DataCallback callback) {
        DingService.getInstance().clearDeletedDings(callback);
    }
}

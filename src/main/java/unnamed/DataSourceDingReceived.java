/*
 * Keeps in its ding list only the dings that DingTaskUtil.isReceived reports as received by the
 * current user.
 */
package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * The dings the current user received.
 */
public class DataSourceDingReceived extends DingCacheDataSource {

    public static final String KEY = "DataSourceDingReceived";

    @Override
    protected boolean accept(ObjectDing ding) {
        return DingTaskUtil.isReceived(ding);
    }
}

package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * The dings the current user sent (also those sent to himself).
 */
public class DataSourceDingSent extends DingCacheDataSource {

    public static final String KEY = "DataSourceDingSent";

    @Override
    protected boolean accept(ObjectDing ding) {
        return DingTaskUtil.isSentByMe(ding);
    }
}

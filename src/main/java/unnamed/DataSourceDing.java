package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * Every ding of the current user.
 */
public class DataSourceDing extends DingCacheDataSource {

    public static final String KEY = "DataSourceDing";

    @Override
    protected boolean accept(ObjectDing ding) {
        return true;
    }
}

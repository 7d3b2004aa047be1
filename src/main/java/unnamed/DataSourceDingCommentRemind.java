package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * The dings with comments the current user has not read yet.
 */
public class DataSourceDingCommentRemind extends DingCacheDataSource {

    public static final String KEY = "DataSourceDingCommentRemind";

    @Override
    protected boolean accept(ObjectDing ding) {
        return ding.unreadCount.getValue() != null && ding.unreadCount.getValue() > 0;
    }
}

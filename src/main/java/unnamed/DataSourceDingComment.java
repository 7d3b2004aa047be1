/*
 * Accepts into its ding list only dings whose comment count is above zero; all others are filtered
 * out.
 */
package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * The dings that have comments.
 */
public class DataSourceDingComment extends DingCacheDataSource {

    public static final String KEY = "DataSourceDingComment";

    @Override
    protected boolean accept(ObjectDing ding) {
        return ding.getCommentCount() > 0;
    }
}

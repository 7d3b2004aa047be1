package unnamed;

import android.content.Context;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.PullToRefreshListView;

/**
 * A pull-to-refresh list in one of its usage modes (see PullToRefreshListView).
 */
public class BasePullToRefreshView extends PullToRefreshListView {

    public BasePullToRefreshView(Context context, int usageMode) {
        super(context, usageMode);
    }
}

package unnamed;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.business.webmedia.widget.TabPagerWidget;

/**
 * A tab strip over a pager (TabPagerWidget) whose adapter makes each tab's view.
 */
public class TabPager extends TabPagerWidget {

    public TabPager(Context context) {
        super(context);
    }

    /** Pages with their tabs: createTabView makes the tab of a page. */
    public abstract static class TabPagerAdapter extends TabPagerWidget.TabPagerAdapter {

        public abstract View createTabView(Context context, int position);

        @Override
        public View getTabView(Context context, int position) {
            return createTabView(context, position);
        }
    }
}

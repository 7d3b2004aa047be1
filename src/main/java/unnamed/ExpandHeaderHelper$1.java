package unnamed;

import com.alibaba.android.dingtalkbase.widgets.views.CustomViewFlipper;

/**
 * The expand header's flipper changed item: its dot is marked.
 */
public final class ExpandHeaderHelper$1 implements CustomViewFlipper.OnViewChange {
    final ExpandHeaderHelper helper;

    public ExpandHeaderHelper$1(ExpandHeaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onChange(int viewIndex) {
        helper.onItemShown(viewIndex);
    }
}

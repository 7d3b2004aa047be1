package unnamed;

import android.content.Context;

/**
 * Adapter of a wheel picker's items; see the wheel view's own adapter.
 */
public class WheelAdapter<T> extends com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelAdapter<T> {

    public WheelAdapter(Context context) {
        super(context);
    }
}

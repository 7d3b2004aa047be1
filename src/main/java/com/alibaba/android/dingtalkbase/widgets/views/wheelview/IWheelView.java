/*
 * Contract for a wheel picker of T: it takes an adapter, data that can be set or reset, selection
 * and click listeners, and a style.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import java.util.List;

public interface IWheelView<T> {

    void setWheelAdapter(WheelAdapter<T> adapter);

    void setData(List<T> list);

    void resetData(List<T> list);

    void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener);

    void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener);

    void setStyle(WheelViewStyle style);
}

package unnamed;

/**
 * Told which item a wheel stopped on; the wheel view's own listener type.
 */
public interface OnWheelItemSelectedListener<T>
        extends com.alibaba.android.dingtalkbase.widgets.views.wheelview.OnWheelItemSelectedListener<T> {
}

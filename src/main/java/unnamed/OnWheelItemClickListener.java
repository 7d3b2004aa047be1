package unnamed;

/**
 * Told when an item of a wheel is tapped; the wheel itself already moves to the tapped item, so a
 * page that needs nothing more overrides nothing.
 */
public class OnWheelItemClickListener<T>
        implements com.alibaba.android.dingtalkbase.widgets.views.wheelview.OnWheelItemClickListener<T> {

    @Override
    public void onItemClick(int position, T item) {
    }
}

package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * Choose-mode listener under the names the focus / recycle list uses; it serves wherever a
 * {@link DingOperateListener} is asked for.
 */
public interface DingSelectListener extends DingOperateListener {

    void onSelected(ObjectDing ding);

    void onUnselected(ObjectDing ding);

    @Override
    default void onDingSelected(ObjectDing ding) {
        onSelected(ding);
    }

    @Override
    default void onDingUnselected(ObjectDing ding) {
        onUnselected(ding);
    }
}

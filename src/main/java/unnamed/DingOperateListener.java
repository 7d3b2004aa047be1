package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

/** Told by a ding list in choose mode when the user ticks or unticks a ding. */
public interface DingOperateListener {

    void onDingSelected(ObjectDing ding);

    void onDingUnselected(ObjectDing ding);
}

package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.List;

/**
 * Told by a ding list (ObjectDingArrayList) after each change: which list changed, its ordered
 * dings and the dings kept outside the ordered range.
 */
public interface DataSetNotifier {
    void onDataSetChanged(IDataDingProvider.DataSetType type, List<ObjectDing> orderlyData,
            List<ObjectDing> orderlessData);
}

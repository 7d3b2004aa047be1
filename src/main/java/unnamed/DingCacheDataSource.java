package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.ArrayList;
import java.util.List;

/**
 * A ding list read from the ding data service's cache (see {@link DingService}): each source
 * keeps the dings it accepts, newest first.
 */
public abstract class DingCacheDataSource {

    /** Whether the ding belongs to this source. */
    protected abstract boolean accept(ObjectDing ding);

    /** The cached dings of this source, newest first. */
    public List<ObjectDing> query() {
        List<ObjectDing> result = new ArrayList<ObjectDing>();
        for (ObjectDing ding : DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingAll)) {
            if (ding != null && accept(ding)) {
                result.add(ding);
            }
        }
        return result;
    }

    /** How many cached dings this source has. */
    public int count() {
        return query().size();
    }
}

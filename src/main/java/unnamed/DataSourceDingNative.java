/*
 * Answers counts and id lookups over the device's cached dings by merging the ding service's all
 * and deleted sets on every call and sorting them newest first. No state is kept between calls;
 * ids arrive as text, and any that parse to 0 are dropped.
 */
package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The dings kept on this device (the ding data service's cache, also the deleted ones), looked
 * up by sender or by id.
 */
public class DataSourceDingNative implements IDingNativeDataSource {

    public static final String KEY = "DataSourceDingNative";

    private static List<ObjectDing> all() {
        List<ObjectDing> list = new ArrayList<ObjectDing>();
        DingService service = DingService.getInstance();
        list.addAll(service.getDataSet(IDataDingProvider.DataSetType.DingAll));
        list.addAll(service.getDataSet(IDataDingProvider.DataSetType.DingDeleted));
        // Sorts descending by send time, so a ding sent at 200 comes before one sent at 100.
        Collections.sort(list, (a, b) -> Long.compare(b.getSendAt(), a.getSendAt()));
        return list;
    }

    @Override
    public int countBySender(String senderId) {
        long uid = MessageUtil.parseLong(senderId, 0L);
        // A sender id that parses to 0 gives a count of 0 without scanning.
        if (uid == 0L) {
            return 0;
        }
        int count = 0;
        for (ObjectDing ding : all()) {
            if (ding.getSenderId() == uid) {
                count++;
            }
        }
        return count;
    }

    @Override
    public List<ObjectDing> queryDings(List<String> dingIds, int offset, int pageSize) {
        List<ObjectDing> page = new ArrayList<ObjectDing>();
        if (dingIds == null || dingIds.isEmpty() || pageSize <= 0) {
            return page;
        }
        Set<Long> wanted = new HashSet<Long>();
        for (String id : dingIds) {
            long dingId = MessageUtil.parseLong(id, 0L);
            if (dingId != 0L) {
                wanted.add(dingId);
            }
        }
        int index = 0;
        for (ObjectDing ding : all()) {
            if (!wanted.contains(ding.getDingId())) {
                continue;
            }
            // The offset counts only matching dings, and a negative offset acts as 0. With offset
            // 2 and pageSize 3 over five matches, the first two are skipped and the third to fifth
            // are returned.
            if (index++ < Math.max(offset, 0)) {
                continue;
            }
            page.add(ding);
            if (page.size() >= pageSize) {
                break;
            }
        }
        return page;
    }
}

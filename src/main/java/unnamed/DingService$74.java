package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Answers which of the given ding ids are in the cache (id to send time).
 */
public final class DingService$74 implements Runnable {
    final DingService service;
    final List<String> dingIds;
    final DataCallback<Map<Long, Long>> callback;

    public DingService$74(DingService service, List<String> dingIds, DataCallback<Map<Long, Long>> callback) {
        this.service = service;
        this.dingIds = dingIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onDataReceived(service.cachedIds(dingIds));
        }
    }
}

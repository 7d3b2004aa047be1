/*
 * Turns a task's sourceId into a TaskSource and hands it to the caller's DataCallback. It either
 * asks DingService to load the source ding over the network or scans DingService's cached DingAll
 * data set. Both paths feed the same adapter callback, which converts whatever ding it receives.
 * The caller's callback therefore sees one of three answers: null for no source or nothing found,
 * a TaskSource, or the service's error passed through unchanged.
 */
package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.android.ding.utils.FetchMaxLevel;

/**
 * Finds what a task was created from (a meeting or another task, {@code ding.sourceId}) and
 * reports it as a {@link TaskSource}, or null when the task has no source.
 */
public final class TaskSourceLoader {
    /**
     * Only static methods are used, so no instance is ever made.
     */
    private TaskSourceLoader() {
    }

    /** Source of a task: the source ding's title and biz type. */
    public static final class TaskSource {
        /**
         * Holds the task's sourceId as read before loading, not an id read back from the loaded
         * ding.
         */
        public final long dingId;
        public final String name;
        public final int bizType;

        public TaskSource(long dingId, String name, int bizType) {
            this.dingId = dingId;
            this.name = name;
            this.bizType = bizType;
        }
    }

    /**
     * With a null callback nothing is loaded at all. The answer arrives on the caller's thread for
     * the cache path, and whenever DingService answers for the network path.
     */
    public static void load(ObjectDing ding, FetchMaxLevel level, final DataCallback callback) {
        if (callback == null) {
            return;
        }
        // A sourceId of 0 or below means the task has no source, so null is answered at once
        // without touching DingService.
        if (ding == null || ding.sourceId <= 0L) {
            callback.onDataReceived(null);
            return;
        }
        final long sourceId = ding.sourceId;
        DataCallback result = new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                // Covers both a cache miss (null) and any unexpected payload: the caller gets null
                // instead of a ClassCastException.
                if (!(data instanceof ObjectDing)) {
                    callback.onDataReceived(null);
                    return;
                }
                ObjectDing source = (ObjectDing) data;
                String name = null;
                ObjectDingContent content = source.getContent();
                // Only text content gives a name; any other content type leaves it null, which
                // becomes "" below, so TaskSource.name is never null.
                if (content instanceof ObjectDingContent.ContentText) {
                    name = ((ObjectDingContent.ContentText) content).getTextContent();
                }
                callback.onDataReceived(new TaskSource(sourceId, name == null ? "" : name, source.bizType));
            }

            // Progress is dropped; only the final result reaches the caller.
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        };
        // Any level other than NETWORK, including null, reads only the in-memory set. A miss there
        // answers null and does not fall back to the network.
        if (level == FetchMaxLevel.NETWORK) {
            DingService.getInstance().loadDing(String.valueOf(sourceId), result);
        } else {
            ObjectDing cached = null;
            // The first ding whose id equals sourceId wins, and null entries are skipped.
            for (ObjectDing item : DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingAll)) {
                if (item != null && item.getDingId() == sourceId) {
                    cached = item;
                    break;
                }
            }
            result.onDataReceived(cached);
        }
    }
}

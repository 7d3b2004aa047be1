package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.List;

/**
 * One ding list as the ding tab pages through it: all dings (older pages come from the server
 * on each {@link #loadMore}) or the deleted ones (reloaded on each call). A load already running
 * is not started again; its callback is kept in {@link #loadMoreCallback} and told when it ends.
 */
public final class DingDataSet {

    public interface DataSetCallback {
        void onSuccess();

        void onFailed();
    }

    public final IDataDingProvider.DataSetType type;
    public DataSetCallback loadMoreCallback;
    private boolean loading;

    public DingDataSet(IDataDingProvider.DataSetType type) {
        this.type = type;
    }

    /** The dings of this list as the service holds them now, newest first. */
    public List<ObjectDing> getDings() {
        return DingService.getInstance().getDataSet(type);
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public void loadMore(DataSetCallback callback) {
        synchronized (this) {
            if (callback != null) {
                loadMoreCallback = callback;
            }
            if (loading) {
                return;
            }
            loading = true;
        }
        DataCallback done = new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                finish(true);
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log("[DingDataSet] loadMore failed, type:", String.valueOf(type), ", code:", code, ", reason:", reason);
                finish(false);
            }
        };
        if (type == IDataDingProvider.DataSetType.DingDeleted) {
            DingService.getInstance().requestRefresh(type, done);
        } else {
            DingService.getInstance().loadTaskAndMeetingDingsToCache(done);
        }
    }

    private void finish(boolean ok) {
        DataSetCallback callback;
        synchronized (this) {
            loading = false;
            callback = loadMoreCallback;
            loadMoreCallback = null;
        }
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
        }
    }
}

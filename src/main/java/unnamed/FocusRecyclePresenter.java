package unnamed;

import android.content.Intent;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.List;

/**
 * Presenter of the focus (pinned, filter 6) and recycle bin (deleted, filter 4) ding list. The
 * filter comes from the intent extra {@link #EXTRA_FILTER_TYPE} (default focus). The list is
 * shown from the service's dings and again on every change; {@link #loadDings} asks the server
 * for more (older dings for focus, the deleted list for the bin).
 */
public class FocusRecyclePresenter implements BasePresenter<FocusRecycleContract.ViewCallback> {

    public static final String EXTRA_FILTER_TYPE = "intent_key_filter_type";
    public static final int FILTER_FOCUS = 6;
    public static final int FILTER_DELETED = 4;

    public final FocusRecycleContract.ViewCallback view;
    public final int filterType;
    public final String cacheKey;
    private boolean loading;
    private boolean deletedLoaded;

    private final ObjectDing.DataSetChangeListener dataListener = new ObjectDing.DataSetChangeListener() {
        @Override
        public void onDataSetChanged(List<ObjectDing> orderlyData, List<ObjectDing> orderlessData) {
            showCurrent();
        }
    };

    public FocusRecyclePresenter(Intent intent, FocusRecycleContract.ViewCallback view) {
        this.view = view;
        int type = intent != null ? intent.getIntExtra(EXTRA_FILTER_TYPE, FILTER_FOCUS) : FILTER_FOCUS;
        this.filterType = type == FILTER_DELETED ? FILTER_DELETED : FILTER_FOCUS;
        this.cacheKey = "ding_focus_recycle_list_" + filterType;
        view.setPresenter(this);
        view.showTitle(filterType == FILTER_DELETED ? R.string.ding_filter_deleted : R.string.ding_filter_focus);
        view.setClearVisible(filterType == FILTER_DELETED);
        DingService.getInstance().registerDataSetListener(dataSetType(), dataListener);
        List<ObjectDing> cached = DingCacheManager.getInstance().getCache(cacheKey);
        if (cached != null) {
            view.showDings(cached, filterType);
        }
        showCurrent();
        loadDings(null);
    }

    IDataDingProvider.DataSetType dataSetType() {
        return filterType == FILTER_DELETED ? IDataDingProvider.DataSetType.DingDeleted
                : IDataDingProvider.DataSetType.DingAll;
    }

    /** Shows the list as the service holds it now. */
    public void showCurrent() {
        if (!view.isActive()) {
            DingService.getInstance().unregisterDataSetListener(dataSetType(), dataListener);
            return;
        }
        List<ObjectDing> list = filterType == FILTER_DELETED
                ? DingFilter.getInstance().filterDeleted(null)
                : DingFilter.getInstance().filterPinned(DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingAll));
        DingCacheManager.getInstance().putCache(cacheKey, list);
        view.showDings(list, filterType);
    }

    /**
     * Loads from the server. A load already running is not repeated; the bin is loaded once per
     * screen unless a callback (pull to refresh) asks again.
     */
    public void loadDings(final DingListLoader.LoadCallback callback) {
        if (loading || (callback == null && filterType == FILTER_DELETED && deletedLoaded)) {
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }
        loading = true;
        DataCallback done = CallbackProxy2.wrap(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                loading = false;
                if (filterType == FILTER_DELETED) {
                    deletedLoaded = true;
                }
                showCurrent();
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onException(String code, String reason) {
                loading = false;
                Logger.log("[FocusRecyclePresenter] load failed, code:", code, ", reason:", reason);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, DataCallback.class, view.getHostActivity());
        if (filterType == FILTER_DELETED) {
            DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingDeleted, done);
        } else if (callback != null) {
            DingService.getInstance().requestRefresh(IDataDingProvider.DataSetType.DingAll, done);
        } else {
            DingService.getInstance().loadTaskAndMeetingDingsToCache(done);
        }
    }

    /**
     * Deletes the chosen dings: pinned ones go to the recycle bin, ones in the bin are removed for
     * good.
     */
    public void deleteDings(List<Long> dingIds) {
        view.showLoading();
        DataCallback callback = CallbackProxy2.wrap(new FocusRecyclePresenter$4(this), DataCallback.class, view.getHostActivity());
        if (filterType == FILTER_DELETED) {
            DingService.getInstance().deleteAllDings(dingIds, 1, filterType, callback);
        } else {
            DingService.getInstance().deleteDings(dingIds, 1, filterType, callback);
        }
    }

    /** Called when a delete or clear request ended well. */
    void onOperationDone() {
        if (!view.isActive()) {
            return;
        }
        view.hideLoading();
        view.onFinished();
        showCurrent();
    }

    void onOperationFailed(String code, String reason) {
        if (!view.isActive()) {
            return;
        }
        view.hideLoading();
        view.showError(code, reason);
    }
}

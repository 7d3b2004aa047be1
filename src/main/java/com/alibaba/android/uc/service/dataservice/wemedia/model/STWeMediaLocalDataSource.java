/*
 * Package-level wrapper that runs every ISTMyWeMediaDao call asynchronously through a
 * DataServiceProxy built once in the constructor, with STMyWeMediaDao registered as the
 * implementation. Update results become listener signals that carry no entries. Query results are
 * forwarded after the source is marked loaded, and replaceAll callbacks pass straight through.
 * isLoaded reports whether any queryAll result has arrived yet.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.model;

import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.local.ISTMyWeMediaDao;
import com.alibaba.android.uc.service.dataservice.wemedia.local.STMyWeMediaDao;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

import java.util.Collections;
import java.util.List;

public class STWeMediaLocalDataSource {

    private DataServiceProxy proxy;
    /**
     * Set to true by the first queryAll result and never reset, including a result that is empty
     * after a failed read.
     */
    private boolean loaded;

    STWeMediaLocalDataSource() {
        initProxy();
    }

    private void initProxy() {
        proxy = DataSourceService.instance().buildProxy()
                .add(ISTMyWeMediaDao.class, new STMyWeMediaDao())
                .build();
    }

    void updateStarAsync(List<WeMediaAuthor> list, final STSubscriptionChangedListener changedListener) {
        proxy.async(ISTMyWeMediaDao.class).updateStar(list, new DataCallback<List<WeMediaAuthor>>() {
            @Override
            public void onDataCallback(List<WeMediaAuthor> data) {
                // The DAO's list is dropped; the listener, which may be null, receives an empty
                // list only as a signal that star data changed.
                if (changedListener != null) {
                    changedListener.onStarChanged(Collections.<STSubscriptionInfo>emptyList());
                }
            }
        });
    }

    void updateSubscriptionAsync(List<WeMediaAuthor> list, final STSubscriptionChangedListener changedListener) {
        proxy.async(ISTMyWeMediaDao.class).updateSubscription(list, new DataCallback<List<WeMediaAuthor>>() {
            @Override
            public void onDataCallback(List<WeMediaAuthor> data) {
                // Same as updateStarAsync, but reported through onChanged.
                if (changedListener != null) {
                    changedListener.onChanged(Collections.<STSubscriptionInfo>emptyList());
                }
            }
        });
    }

    boolean isLoaded() {
        return loaded;
    }

    void queryAllAsync(final STWeMediaDataCallback<STWeMediaFeedsResponse> callback) {
        DataCallback<STWeMediaFeedsResponse> dataCallback = new DataCallback<STWeMediaFeedsResponse>() {
            @Override
            public void onDataCallback(STWeMediaFeedsResponse data) {
                // Set before forwarding so isLoaded already returns true inside the caller's
                // callback; that callback is called without a null check.
                loaded = true;
                callback.onDataCallback(data);
            }
        };
        proxy.async(ISTMyWeMediaDao.class).queryAll(dataCallback);
    }

    void replaceAllAsync(List<WeMediaAuthor> list, DataCallback<List<WeMediaAuthor>> callback) {
        // The callback is passed unchanged; STMyWeMediaDao skips it when it is null.
        proxy.async(ISTMyWeMediaDao.class).replaceAll(list, callback);
    }

}

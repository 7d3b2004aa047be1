/*
 * Callback-based contract for reading and rewriting the locally stored list of followed and
 * starred media authors; results arrive through DataCallback instead of return values.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.local;

import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface ISTMyWeMediaDao {

    void queryAll(DataCallback<STWeMediaFeedsResponse> callback);

    void replaceAll(List<WeMediaAuthor> list, DataCallback<List<WeMediaAuthor>> callback);

    /**
     * STMyWeMediaDao treats this list as every changed author and itself filters out the rows to
     * keep.
     */
    void updateStar(List<WeMediaAuthor> insertList, DataCallback<List<WeMediaAuthor>> callback);

    void updateSubscription(List<WeMediaAuthor> insertList, DataCallback<List<WeMediaAuthor>> callback);
}

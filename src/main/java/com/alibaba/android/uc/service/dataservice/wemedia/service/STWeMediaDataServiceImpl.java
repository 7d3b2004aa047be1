/*
 * Exposes the we-media data service by forwarding each call, arguments unchanged, to one
 * STWeMediaModel instance that lives as long as this service object. Every method first checks the
 * static $ipChange hook: when AndroidInstantRuntime supports the method's key, the call goes to
 * $ipChange.ipc$dispatch instead and the model is never reached. Listener registration, cache
 * syncing, queries and star or subscription changes all reach the same model. So listeners
 * registered here see changes made through this service object.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.model.STWeMediaModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.List;
import java.util.Map;

public class STWeMediaDataServiceImpl extends BaseSTServiceWrapper implements ISTWeMediaDataService {
    /**
     * Stays null unless the runtime installs a replacement; while null or unsupported for a key,
     * each method runs its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Created once per service object and never reassigned, so all listener registrations and
     * cache writes made through this service accumulate in this single model.
     */
    private STWeMediaModel model = new STWeMediaModel();

    @Override
    public void changeStar(List<STSubscriptionInfo> list, @Nullable STSubscriptionChangedListener listener) {
        IpChange ipChange = $ipChange;
        // The whole argument list, including this, is handed to the dispatcher, and the early
        // return keeps the model from also running the call.
        if (AndroidInstantRuntime.support(ipChange, "95699")) {
            ipChange.ipc$dispatch("95699", new Object[]{this, list, listener});
            return;
        }
        // Fixes mode to 0; callers that need another mode use the three-argument overload, which
        // forwards its mode unchanged.
        this.model.changeStar(list, 0, listener);
    }

    @Override
    public void changeSubscription(List<STSubscriptionInfo> list, @Nullable STSubscriptionChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95701")) {
            ipChange.ipc$dispatch("95701", new Object[]{this, list, listener});
            return;
        }
        // Same defaulting as changeStar: mode 0 is passed, and the listener may be null.
        this.model.changeSubscription(list, 0, listener);
    }

    @Override
    public void queryMyWeMedias(@NonNull STWeMediaListQueryInfo queryInfo, @NonNull STWeMediaDataCallback<STWeMediaFeedsResponseWrapper> callback, @NonNull STWeMediaQueryType queryType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95703")) {
            ipChange.ipc$dispatch("95703", new Object[]{this, queryInfo, callback, queryType});
            return;
        }
        // The query type is only passed through; how UP_TO_DATA, CACHE and REMOTE differ is
        // decided by the model, which also delivers results through the callback.
        this.model.queryMyWeMedias(queryInfo, callback, queryType);
    }

    @Override
    public void queryWeMediaStatus(@NonNull List<STSubscriptionInfo> list, @NonNull STWeMediaDataCallback<Map<String, WeMediaAuthor>> callback, @NonNull STWeMediaQueryType queryType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95704")) {
            ipChange.ipc$dispatch("95704", new Object[]{this, list, callback, queryType});
            return;
        }
        // Results arrive through the callback as a map of WeMediaAuthor values keyed by string.
        this.model.queryWeMediaStatus(list, callback, queryType);
    }

    @Override
    public void registerSubscriptionChangedListener(@NonNull STSubscriptionChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95705")) {
            ipChange.ipc$dispatch("95705", new Object[]{this, listener});
            return;
        }
        // Registration is stored by the shared model, so it must be undone through
        // unRegisterSubscriptionChangedListener on the same service object.
        this.model.registerSubscriptionChangedListener(listener);
    }

    @Override
    public void syncWeMediasToCache(@Nullable List<WeMediaAuthor> list, boolean flag, List<Integer> types) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95706")) {
            ipChange.ipc$dispatch("95706", new Object[]{this, list, flag, types});
            return;
        }
        // A null list is allowed here; flag and types reach the model exactly as given.
        this.model.syncWeMediasToCache(list, flag, types);
    }

    @Override
    public void unRegisterSubscriptionChangedListener(@NonNull STSubscriptionChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95707")) {
            ipChange.ipc$dispatch("95707", new Object[]{this, listener});
            return;
        }
        this.model.unRegisterSubscriptionChangedListener(listener);
    }

    @Override
    public void changeStar(List<STSubscriptionInfo> list, int mode, @Nullable STSubscriptionChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95700")) {
            ipChange.ipc$dispatch("95700", new Object[]{this, list, mode, listener});
            return;
        }
        // Unlike the two-argument form, the caller's mode is passed through without any check.
        this.model.changeStar(list, mode, listener);
    }

    @Override
    public void changeSubscription(List<STSubscriptionInfo> list, int mode, @Nullable STSubscriptionChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95702")) {
            ipChange.ipc$dispatch("95702", new Object[]{this, list, mode, listener});
            return;
        }
        this.model.changeSubscription(list, mode, listener);
    }
}

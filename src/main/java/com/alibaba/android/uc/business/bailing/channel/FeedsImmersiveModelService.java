/*
 * Supplies the channel article model from IFeedsDataService and keeps one cached instance for the
 * home activity. Outside the home activity every call asks the data service again. Inside it, the
 * first result is stored and returned on later calls, and onUnregister clears it so the next call
 * fetches a new one.
 */
package com.alibaba.android.uc.business.bailing.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;

public class FeedsImmersiveModelService extends BaseSTServiceWrapper implements IFeedsImmersiveModelService {
    private static transient IpChange $ipChange;
    /**
     * A single cache slot that does not depend on channelType, so a later home-activity call with
     * another channelType still returns the model fetched first.
     */
    private IChannelArticleModel cachedChannelArticleModel;

    @Override
    public IChannelArticleModel fetchChannelArticleModel(@NonNull Context context, @NonNull ChannelType channelType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61036")) {
            return (IChannelArticleModel) ipChange.ipc$dispatch("61036", new Object[]{this, context, channelType});
        } else if (!ContextUtils.isHomeActivity(context)) {
            return Services.get(IFeedsDataService.class).getChannelArticleModel(channelType);
        } else {
            if (this.cachedChannelArticleModel == null) {
                this.cachedChannelArticleModel = Services.get(IFeedsDataService.class).getChannelArticleModel(channelType);
            }
            return this.cachedChannelArticleModel;
        }
    }

    @Override
    public void onUnregister() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61041")) {
            ipChange.ipc$dispatch("61041", new Object[]{this});
            return;
        }
        this.cachedChannelArticleModel = null;
    }
}

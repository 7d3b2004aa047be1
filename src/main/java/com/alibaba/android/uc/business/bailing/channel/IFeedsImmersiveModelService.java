/*
 * Declares a service with one lookup: the article model for a channel, given a Context and the
 * channel type.
 */
package com.alibaba.android.uc.business.bailing.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;

public interface IFeedsImmersiveModelService extends ISTService {
    IChannelArticleModel fetchChannelArticleModel(@NonNull Context context, @NonNull ChannelType channel);
}

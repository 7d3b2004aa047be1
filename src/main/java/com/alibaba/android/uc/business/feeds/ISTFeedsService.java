/*
 * Declares the feeds service contract, where integer feed kinds select which channel container
 * createFragment builds and switchChannel steers an existing one to a given channel id.
 */
package com.alibaba.android.uc.business.feeds;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.foundation.utils.event.IObserver;

public interface ISTFeedsService extends ISTService {

    /**
     * Feed kind codes passed as the type to createFragment; codes outside these four are still
     * accepted by the implementation, which treats them as news.
     */
    int FEEDS_NEWS = 0;
    int FEEDS_VIDEOS = 1;
    int FEEDS_BAILING = 2;
    int FEEDS_RADIO = 3;

    /**
     * 初始化
     */
    void initialize();

    /**
     * 创建feeds频道的启动窗口
     * @param type - 频道类型
     * @param lifeCycleCallback - 容器生命周期回调
     * @return handle {@link STFragment}
     */
    Fragment createFragment(int type, Activity activity, IObserver lifeCycleCallback);

    /**
     * feeds 频道切换
     */
    void switchChannel(ChannelType inParamType, long channelId, Bundle stat);
}

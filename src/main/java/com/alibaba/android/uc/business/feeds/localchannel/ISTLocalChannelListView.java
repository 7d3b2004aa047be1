/*
 * View contract for the city channel list screen, driven by STLocalChannelListPresenter: it takes
 * a title and DistrictData, hands that data back, and inflates its content view.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.DistrictData;

/**
 * 地市频道列表界面
 */
public interface ISTLocalChannelListView extends IBaseView<STLocalChannelListPresenter> {
    void setTitle(String title);

    void setData(DistrictData data);

    DistrictData getData();

    void inflateContentView();
}

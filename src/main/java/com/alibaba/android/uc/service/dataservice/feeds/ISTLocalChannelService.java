/*
 * Contract for the service behind the local channel. It keeps a current LocationItem that can be
 * refreshed, with or without locating, and queried by channel or by match. It records the region
 * the user selected, along with a flag that is read and reset to report location changes. It also
 * queues attached channel ids, loads province data through a listener, and supplies region codes
 * for the current location.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

public interface ISTLocalChannelService extends ISTService {
    /**
     * 更新当前定位信息
     *
     * @return 当前定位信息
     */
    LocationItem updateLocalItem();

    /**
     * 更新当前定位信息
     * needLocate 无定位情况下是否自动定位
     */
    void updateLocalItem(ChannelItem channelItem, ISTLocalChannelItemListener locationItemListener, boolean needLocate, boolean forceUpdate);

    /**
     * 更新当前定位信息
     */
    void updateLocalItem(ChannelItem channelItem, ISTLocalChannelItemListener locationItemListener);

    /**
     * 获取本地定位信息
     */
    LocationItem queryLocalItem(long channelId);

    /**
     * 根据定位获取本地数据
     */
    LocationItem queryMatch();

    /**
     * 更新当前选中的地区信息
     */
    void updateSelectedLocation(String province, String city);

    /**
     * 获取所有的省份信息
     */
    void queryProvinces(boolean isLoadSubDistrict, ISTDistrictDataListener DistrictDataListener);

    void init();

    /**
     * 判断地址信息有无更改
     */
    boolean checkLocationChangedAndReset();

    /**
     * 设置地址是否发生变更
     */
    void setLocationChanged(boolean locationChanged);

    /**
     * 添加本地频道attached channel
     *
     * @param attachedChannelId
     */
    void offerAttachedChannelId(long attachedChannelId);

    /**
     * 获取attachChannelId
     */
    long pollAttachedChannelId();

    String getLocalAdCode();

    String getLocalAdCodeForWeather();

}

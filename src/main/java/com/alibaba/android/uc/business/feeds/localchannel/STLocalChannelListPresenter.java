/*
 * Loads the province and city list from the local channel service and switches the view between
 * loading, empty, content and retryable error states. It also handles two selection events: when
 * the chosen province or city code differs from the current location, it stores the new location,
 * clears the previous channel's NEWS articles and tells the window the city changed. Other events
 * go to an optional observer. A selection event uses channelWindow without a null check, so
 * setChannelWindow must be called before one arrives.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import android.view.View;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.City;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.DistrictData;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.Province;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDistrictDataListener;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.dataservice.feeds.LocationItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * Desc : 全部城市列表 P 层
 */
public class STLocalChannelListPresenter extends BasePresenter<ISTLocalChannelListView> implements IObserver {
    /**
     * Window that is force-refreshed or told to exit edit mode after a province or city is picked.
     */
    private STLocalChannelListWindow channelWindow;
    /**
     * Fallback for events other than tags 1307 and 1308; while null, those events return false.
     */
    private IObserver observer;

    public STLocalChannelListPresenter(ISTLocalChannelListView stLocalChannelListView) {
        super(stLocalChannelListView);
    }

    @Override
    public void onAttach() {

    }

    /**
     * 重试监听
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A retry reloads the whole list from scratch rather than only the failed part.
            fetchLocalChannelList();
        }
    };

    /**
     * 获取城市列表数据
     */
    public void fetchLocalChannelList() {
        view.showLoading();
        Services.get(ISTLocalChannelService.class).queryProvinces(false, new ISTDistrictDataListener() {
            @Override
            public void onDistrictDataResponse(DistrictData data) {
                view.hideLoading();
                // A null response and a response with no provinces both show the empty view
                // instead of an empty list.
                if (null == data || CollectionUtil.isEmpty(data.getProvinces())) {
                    view.showEmptyView();
                } else {
                    view.showContent();
                    view.inflateContentView();
                    view.setData(data);
                }
            }

            @Override
            public void onDistrictDataError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // The error view with retry appears only when nothing has been loaded yet;
                // otherwise the earlier list stays on screen.
                if (view.getData() == null) {
                    view.showErrorView(retryListener);
                } else {
                    view.showContent();
                }
            }
        });
    }

    @Override
    public boolean handleEvent(int eventTag, EventParams originalParams, EventParams outParams) {
        switch (eventTag) {
            // 省份选择，更新频道
            case 1307:
                onProvinceSelected(originalParams);
                break;
            // 城市选择，更新频道
            case 1308:
                onCitySelected(originalParams);
                break;
            default:
                if (null != observer) {
                    return observer.handleEvent(eventTag, originalParams, outParams);
                }
        }
        // Both selection tags also reach here, so only the observer path can return true.
        return false;
    }

    /**
     * 省份选择
     * @param params EventParams
     */
    private void onProvinceSelected(EventParams params) {
        // A missing province item is ignored without any view change.
        Province province = (Province) params.get(EventParamsKey.CHANNEL_PROVINCE_ITEM);
        if (province != null) {
            updateLocation(province.getProvName(), province.getProvCode());
        }
    }

    /**
     * 城市选择
     * @param params EventParams
     */
    private void onCitySelected(EventParams params) {
        City city = (City) params.get(EventParamsKey.CHANNEL_CITY_ITEM);
        if (city != null) {
            updateLocation(city.getCityName(), city.getAdCode());
        }
    }

    /**
     * For example, if the current adCode is "X" and the chosen code is "x", equalsIgnoreCase
     * matches, so nothing is cleared and the window exits edit mode with false.
     */
    private void updateLocation(String name, String code) {
        // 如果没有location，那么直接强制刷新
        LocationItem locationItem = Services.get(ISTLocalChannelService.class).updateLocalItem();
        if (locationItem == null) {
            // Without a current location, no comparison is possible and no tracking event is sent.
            channelWindow.forceRefresh();
        } else {
            // 选择的code和之前的code不相同
            if (!locationItem.adCode.equalsIgnoreCase(code)) {
                // 清除之前频道的数据，并更新选中的城市信息
                long preChannelId = Services.get(ISTLocalChannelService.class).pollAttachedChannelId();
                // The previous channel id was taken just above, before the new location is stored,
                // and is then used to clear that channel's articles.
                Services.get(ISTLocalChannelService.class).updateSelectedLocation(name, code);
                Services.get(IFeedsDataService.class).clearChannelArticleData(STFeedsChannelType.NEWS, true,
                    preChannelId);
                // 城市已变更，这里为true
                channelWindow.exitEditWindow(true);
            } else {
                channelWindow.exitEditWindow(false);
            }
        }
        if (locationItem != null) {
            // This logs the adCode read before the update, not the newly selected code.
            LocalChannelTracker.onClick(
                String.format(LocalChannelTracker.LocalChannelClickType.LOCAL_CHANGE_lIST_BTN.type,
                    locationItem.adCode));
        }
    }

    public void setChannelWindow(STLocalChannelListWindow channelWindow) {
        // Must be set before a selection event, since updateLocation dereferences it.
        this.channelWindow = channelWindow;
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

}

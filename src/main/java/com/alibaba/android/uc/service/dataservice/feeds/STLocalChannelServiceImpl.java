/*
 * Keeps the user's local-channel location and the province and city list in sync across per-user
 * preferences, a per-user file cache and the LBSService network calls. init restores the saved
 * local item, the popup match and the changed flag, loads the district file into memory and
 * registers a location listener. When the location changes, the server is asked to switch the
 * channel, and a valid non-default answer becomes matchLocation and raises the persisted changed
 * flag. updateLocalItem answers from the in-memory localItem or queries by the device adcode, then
 * copies the name and adcode into the ChannelItem. queryProvinces answers from memory, then the
 * file cache, then the network, limited by a configured interval.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.localchannel.LocalChannelSettings;
import com.alibaba.android.uc.business.feeds.model.bean.channellist.DistrictResponse;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.DistrictData;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpCantonRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpLocalChannelRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpProvRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.LBSService;
import com.alibaba.android.uc.business.feeds.model.util.DistrictJsonDataParser;
import com.alibaba.android.uc.business.feeds.model.util.ProvJsonDataParser;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.location.ILocationChangedListener;
import com.alibaba.android.uc.service.location.ILocationService;
import com.alibaba.android.uc.service.location.STLocation;
import com.alibaba.android.uc.utils.GsonUtil;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The state fields are read and written from network callbacks and ThreadManager runnables with no
 * locking.
 */
public class STLocalChannelServiceImpl extends BaseSTServiceWrapper implements ISTLocalChannelService {

    private static final String TAG = "STLocalChannelServiceImpl";

    /**
     * Set by offerAttachedChannelId and returned as is by pollAttachedChannelId; reading it does
     * not reset it.
     */
    private long attachedChannelId;
    /**
     * Guards init so that restoring state and registering the location listener happen at most
     * once per instance.
     */
    private boolean initialized;
    //当前的地理位置
    private LocationItem localItem = new LocationItem();
    /**
     * 记录定位变化的标志
     */
    private boolean locationChanged;
    /**
     * 当前所有的省市
     */
    private DistrictData districtData;
    /**
     * 弹窗匹配的地点
     */
    private LocationItem matchLocation;


    /**
     * Persists only a valid item, so an invalid one never overwrites the last good saved value;
     * serialization errors go to AssertUtil.fail and are not thrown.
     */
    private void saveLocalItem() {
        if (!localItem.isValid()) {
            return;
        }

        try {
            STSharedPreferences.getUserSP().setString("local_channel_data", GsonUtil.toJson(localItem));
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Copies the local adcode and name into the channel item and notifies the listener;
     * updateSelectedLocation then writes the same values back into localItem and persists them.
     */
    private void notifyLocalItem(ChannelItem channelItem, @NonNull ISTLocalChannelItemListener listener) {
        channelItem.localAdcode = localItem.adCode;
        channelItem.name = localItem.locationName;
        listener.onLocalChannelItemResponse(localItem);
        updateSelectedLocation(channelItem.name, channelItem.localAdcode);
    }

    /**
     * Builds <filesDir>/localChannel/<current uid>/ with a trailing separator, so each account has
     * its own district cache and a file name can be appended directly.
     */
    private String getLocalDataDir() {
        return DingtalkBase.getInstance().getApplication().getFilesDir().getPath() +
                File.separator +
                "localChannel" +
                File.separator +
                UserEngine.getInstance().getCurrentUid() + File.separator;
    }

    /**
     * Any adcode shorter than six characters counts as invalid; getLocalAdCodeForWeather depends
     * on this before it takes a two-character prefix and a four-character suffix.
     */
    private boolean isInvalidAdCode(String adCode) {
        return StringUtil.isEmpty(adCode) || (adCode.length() < 6);
    }

    /**
     * If parsing throws, matchLocation becomes null and replaces any earlier value, unlike
     * restoreLocalItem, which keeps the existing object.
     */
    private void restoreMatchLocation(@NonNull String json) {
        LocationItem locationItem = null;
        try {
            locationItem = GsonUtil.parse(json, LocationItem.class);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        matchLocation = locationItem;
    }

    /**
     * Merges into the existing localItem through update rather than replacing it, so localItem
     * stays non-null even when parsing fails.
     */
    private void restoreLocalItem(@NonNull String json) {
        LocationItem locationItem = null;
        try {
            locationItem = GsonUtil.parse(json, LocationItem.class);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }

        if (null != locationItem) {
            this.localItem.update(locationItem);
        }
    }

    /**
     * Sends both the old and the new location, each tagged with the current local adcode, and
     * parses the reply with the same province parser used by queryProvByAdcode2; a null callback
     * is tolerated.
     */
    private void switchLocalChannel2(STLocation oldLocation, STLocation newLocation, final ISTCityResponseCallback cityCallback) {
        LwpLocalChannelRequest request = new LwpLocalChannelRequest();
        HashMap<String, String> lastLocationMap = new HashMap<>();
        lastLocationMap.put("adcode", oldLocation.adCode);
        lastLocationMap.put("city_code", oldLocation.cityCode);
        lastLocationMap.put("local_adcode", localItem.adCode);
        request.lastLocation = lastLocationMap;

        HashMap<String, String> currentLocationMap = new HashMap<>();
        currentLocationMap.put("adcode", newLocation.adCode);
        currentLocationMap.put("city_code", newLocation.cityCode);
        currentLocationMap.put("local_adcode", localItem.adCode);
        request.currentLocation = currentLocationMap;

        LwpServiceProxy.get(LBSService.class).switchLocalChannel(request, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(@NonNull Error error) {
                if (null != cityCallback) {
                    cityCallback.onCityResponseError(error);
                }
            }

            @Override
            public void onResponse(@NonNull Response<JSONObject> response) {
                LocationItem cityResult = ProvJsonDataParser.parseProvResponse(response.getResult()).getData();
                if (null != cityCallback) {
                    cityCallback.onCityResponse(cityResult);
                }
            }
        });
    }

    /**
     * Looks up a LocationItem for one adcode; updateLocalItem uses it with the device's current
     * adcode.
     */
    private void queryProvByAdcode2(String adCode, final ISTCityResponseCallback cityCallback) {
        LwpProvRequest request = new LwpProvRequest();
        request.adcode = adCode;
        LwpServiceProxy.get(LBSService.class).queryProvByAdcode(request, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(@NonNull Error error) {
                if (null != cityCallback) {
                    cityCallback.onCityResponseError(error);
                }
            }

            @Override
            public void onResponse(@NonNull Response<JSONObject> response) {
                LocationItem cityResult = ProvJsonDataParser.parseProvResponse(response.getResult()).getData();
                if (null != cityCallback) {
                    cityCallback.onCityResponse(cityResult);
                }
            }
        });
    }

    /**
     * Forces a network fetch; a null parse result keeps any earlier districtData, and the listener
     * hears nothing when no data exists at all.
     */
    private void fetchDistrictData(ISTDistrictDataListener districtListener) {
        requestProvinces(new LwpCantonRequest(), new ISTDistrictResponseCallback() {
            @Override
            public void onDistrictResponseError(Error error) {
                if (null != districtListener) {
                    districtListener.onDistrictDataError(error);
                }
            }

            @Override
            public void onDistrictResponse(DistrictResponse districtResponse) {
                if (null != districtResponse) {
                    districtData = districtResponse.getData();
                }

                if (districtData != null && null != districtListener) {
                    districtListener.onDistrictDataResponse(districtData);
                }
            }
        });
    }

    /**
     * Cache-first load that falls back to the network when the file yields nothing.
     */
    private void loadDistrictData(ISTDistrictDataListener listener) {
        loadDistrictDataFromCache(listener, true);
    }

    /**
     * Posts two runnables through ThreadManager: the first reads and parses the cached file into
     * districtData, the second reports it or, when doOnFail is set, fetches from the network. init
     * passes false, so startup never triggers a request here.
     */
    private void loadDistrictDataFromCache(final ISTDistrictDataListener districtListener, final boolean doOnFail) {
        ThreadManager.post(1,
                new Runnable() {
                    @Override
                    public void run() {
                        // A null read, for example before any fetch has saved the file, leaves
                        // districtData unchanged.
                        byte[] data = FileUtils.readBytes(getLocalDataDir() + "location_channel_district");
                        if (null != data) {
                            // Decodes with the platform default charset, the same one
                            // json.getBytes() uses when saveDistrictCache writes the file.
                            DistrictResponse districtResponse = DistrictJsonDataParser.parseCantonResponse(new String(data));
                            if (null != districtResponse) {
                                districtData = districtResponse.getData();
                            }
                        }


                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (districtData != null) {
                            if (null != districtListener) {
                                districtListener.onDistrictDataResponse(districtData);
                            }
                        } else {
                            if (doOnFail) {
                                fetchDistrictData(districtListener);
                            }
                        }
                    }
                });
    }

    /**
     * With the fix flag enabled, a change whose adCode and cityCode both equal the old ones is
     * logged and skipped; otherwise the server decides whether a popup match applies.
     */
    private void registerLocationListener() {
        ILocationService locationService = Services.get(ILocationService.class);
        locationService.registerLocationChangedListener(new ILocationChangedListener() {
            @Override
            public void onLocationChanged(@NonNull final STLocation oldLocation, @NonNull final STLocation newLocation) {
                //请求弹窗接口进行匹配
                if (STFeedsConfigHelper.instance().needsSupportSwitchLocalChannelFix() &&
                        StringUtil.equals(oldLocation.adCode, newLocation.adCode) &&
                        StringUtil.equals(oldLocation.cityCode, newLocation.cityCode)) {
                    STFeedsTraceUtils.info(TAG,
                            TOCTrackerMsgBean
                                    .builder()
                                    .setMsg("位置没有变")
                                    .build()
                    );
                    return;
                }

                // Errors are only logged, so matchLocation and the changed flag keep their
                // previous values.
                switchLocalChannel2(oldLocation, newLocation, new ISTCityResponseCallback() {
                    @Override
                    public void onCityResponseError(Error error) {
                        STFeedsTraceUtils.error(TAG,
                                TOCTrackerMsgBean
                                        .builder()
                                        .setMsg("switchLocalChannel error " + (error == null ? "null" : error.toString()))
                                        .build()
                        );
                    }

                    @Override
                    public void onCityResponse(LocationItem cityResult) {
                        if (cityResult != null && cityResult.isValid()) {
                            // A default answer is ignored; only a valid non-default city replaces
                            // matchLocation, is saved and raises the flag that
                            // checkLocationChangedAndReset later consumes.
                            if (!cityResult.isDefault) {
                                matchLocation = cityResult;
                                saveMatchLocation();
                                setLocationChanged(true);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取所有的省市列表
     */
    private void requestProvinces(final LwpCantonRequest request, final ISTDistrictResponseCallback districtCallback) {
        // Parses and delivers the result first, then records the fetch time and caches the raw
        // JSON; the callback runs even if parsing yields null, while the time and cache are
        // written only when the result is non-null.
        LwpServiceProxy.get(LBSService.class).queryProvinces(request, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(@NonNull Error error) {
                if (null != districtCallback) {
                    districtCallback.onDistrictResponseError(error);
                }
            }

            @Override
            public void onResponse(@NonNull Response<JSONObject> response) {
                if (null != districtCallback && response != null) {
                    DistrictResponse districtResponse = DistrictJsonDataParser.parseCantonResponse(response.getResult());
                    districtCallback.onDistrictResponse(districtResponse);
                    //更新服务器响应时间
                    if (null != response.getResult()) {
                        // This timestamp both limits refreshes in queryProvinces and enables them,
                        // since a zero stamp skips the refresh there.
                        saveDistrictTime();
                        //保存省市数据缓存
                        saveDistrictCache(response.getResult().toString());

                    }
                }
            }
        });
    }

    /**
     * 保存当前弹窗匹配结果
     */
    private void saveMatchLocation() {
        // The only caller assigns a validated non-null result just before this, so matchLocation
        // is non-null here.
        if (!matchLocation.isValid()) {
            return;
        }

        try {
            STSharedPreferences.getUserSP().setString("current_location_item", GsonUtil.toJson(matchLocation));
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * 保存省市区
     */
    private void saveDistrictCache(final String json) {
        // An empty payload is never written, so a good cached file is not replaced by nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                //确保目录存在
                boolean flag = FileUtils.mkDirs(getLocalDataDir());
                if (!flag) {
                    return;
                }
                byte[] data = json.getBytes();
                // Writes the same path that loadDistrictDataFromCache reads back.
                FileUtils.writeBytes(getLocalDataDir(), "location_channel_district", data);
            }
        });
    }

    private void saveDistrictTime() {
        // Wall-clock milliseconds, compared against System.currentTimeMillis in queryProvinces.
        STSharedPreferences.getUserSP().setLong("location_channel_district_time", System.currentTimeMillis());
    }

    /**
     * 返回定位是否变化的标志并重置
     */
    @Override
    public boolean checkLocationChangedAndReset() {
        // Read then clear; the reset goes through setLocationChanged, so the cleared value is also
        // persisted and not reported again after a restart.
        boolean change = locationChanged;
        setLocationChanged(false);
        return change;
    }

    /**
     * 本地区域Id
     */
    @Override
    public String getLocalAdCode() {
        // Returns whatever adcode localItem currently holds; it can be a restored, user-selected
        // or server-resolved value.
        return localItem.adCode;
    }

    /**
     * Falls back to the local adcode unless both codes are usable and share their first two
     * characters. Example: local "330000" and device "330106" share "33" and the local code ends
     * in "0000", so "330106" is returned; local "330100" ends in "0100", so "330100" is returned;
     * device "110105" with local "330000" differs in the prefix, so "330000" is returned.
     */
    @Override
    public String getLocalAdCodeForWeather() {
        final STLocation location = Services.get(ILocationService.class).getLocation();
        if (TextUtils.isEmpty(location.adCode)) {
            return getLocalAdCode();
        }
        // These length checks keep the substring calls below in range.
        if (localItem.isValid() && !isInvalidAdCode(localItem.adCode) && location.adCode.length() >= 6) {
            final String realProvinceCode = location.adCode.substring(0, 2);
            final String localChannelProvinceCode = localItem.adCode.substring(0, 2);
            final int adCodeLength = localItem.adCode.length();
            if (!realProvinceCode.equalsIgnoreCase(localChannelProvinceCode)) {
                return getLocalAdCode();
            }

            final String last4 = localItem.adCode.substring(adCodeLength - 4, adCodeLength);
            if ("0000".equalsIgnoreCase(last4)) {
                return location.adCode;
            }
        }
        return getLocalAdCode();
    }

    @Override
    public void init() {
        // Setting the flag first makes any later call a no-op, even if a step below fails.
        if (!initialized) {
            initialized = true;

            String localItemJson = STSharedPreferences.getUserSP().getString("local_channel_data", "");
            restoreLocalItem(localItemJson);

            String matchLocationJson = STSharedPreferences.getUserSP().getString("current_location_item", "");
            restoreMatchLocation(matchLocationJson);

            // The changed flag survives restarts because setLocationChanged persists it under this
            // key.
            locationChanged = STSharedPreferences.getUserSP().getBoolean("location_changed_record", false);

            //加载省市区
            loadDistrictDataFromCache(null, false);

            // The cache load above passes no listener and no network fallback, so init only fills
            // memory before location changes start arriving.
            registerLocationListener();
        }
    }

    @Override
    public void offerAttachedChannelId(long channelId) {
        attachedChannelId = channelId;
    }

    @Override
    public long pollAttachedChannelId() {
        return attachedChannelId;
    }

    /**
     * channelId is ignored; the live shared object is returned, so changes a caller makes to it
     * alter service state.
     */
    @Override
    public LocationItem queryLocalItem(long channelId) {
        return localItem;
    }

    /**
     * May be null when nothing was restored or matched yet.
     */
    @Override
    public LocationItem queryMatch() {
        return matchLocation;
    }

    /**
     * 获取省市区列表
     */
    @Override
    public void queryProvinces(boolean checkInterval, final ISTDistrictDataListener listener) {
        // With data in memory and checkInterval true, the listener gets one answer and returns.
        // With checkInterval false, a network refresh follows whenever a previous fetch time
        // exists. With no data in memory, the cache or network load runs and a timed refresh may
        // follow, so the listener can be called twice.
        if (null == listener) {
            return;
        }
        //先通知一次，再刷新
        if (null != districtData) {
            listener.onDistrictDataResponse(districtData);
            if (checkInterval) {
                return;
            }
        }

        if (null == districtData) {
            loadDistrictData(listener);
        }

        //服务器时间
        final long timeAgo = STSharedPreferences.getUserSP().getLong("location_channel_district_time", 0);
        // Remote config may be absent, so a default LocalChannelSettings supplies the interval.
        LocalChannelSettings settings = AguaEntry.getInstance().getValue("local_channel", LocalChannelSettings.class);
        if (settings == null) {
            settings = new LocalChannelSettings();
        }
        long localChannelListInterval = settings.getLocalChannelListInterval();
        if (checkInterval) {
            // abs also covers a clock set backwards. Example: with a one-day interval and a fetch
            // one hour ago, the difference is below the interval and no request is made.
            if (Math.abs(System.currentTimeMillis() - timeAgo) < localChannelListInterval) {
                return;
            }
        }
        // A zero stamp means no fetch was recorded, so loadDistrictData's own fallback is the only
        // request.
        if (timeAgo != 0) {
            fetchDistrictData(listener);
        }
    }

    @Override
    public void setLocationChanged(boolean locationChanged) {
        // Every change is written straight to user preferences so that init can restore it.
        this.locationChanged = locationChanged;
        STSharedPreferences.getUserSP().setBoolean("location_changed_record", this.locationChanged);
    }

    @Override
    public LocationItem updateLocalItem() {
        return localItem;
    }

    @Override
    public void updateLocalItem(final ChannelItem channelItem, final ISTLocalChannelItemListener listener) {
        // Defaults to reusing a valid cached item.
        updateLocalItem(channelItem, listener, true, true);
    }

    @Override
    public void updateLocalItem(final ChannelItem channelItem, final ISTLocalChannelItemListener listener, boolean isOnce, final boolean isShowLoading) {
        // A null listener means nothing to report, and a null channel item is answered with a null
        // item rather than an error.
        if (null == listener) {
            return;
        }

        if (null == channelItem) {
            listener.onLocalChannelItemResponse(null);
            return;
        }

        // With isOnce and a valid localItem, the answer comes from memory with no request;
        // otherwise the server is always queried.
        if (isOnce) {
            if (null != localItem) {
                //已经获取到数据，走缓存
                if (localItem.isValid()) {
                    notifyLocalItem(channelItem, listener);
                    return;
                }
            }
        }

        // A valid result replaces the localItem reference, so objects handed out earlier by
        // queryLocalItem no longer reflect later changes; notifyLocalItem then persists the new
        // item.
        queryProvByAdcode2(Services.get(ILocationService.class).getLocation().adCode, new ISTCityResponseCallback() {
            @Override
            public void onCityResponseError(Error error) {
                //失败时回调错误
                listener.onLocalChannelItemError(error);
            }

            @Override
            public void onCityResponse(LocationItem cityResult) {
                if (cityResult != null && cityResult.isValid()) {
                    localItem = cityResult;
                    notifyLocalItem(channelItem, listener);
                } else {
                    // An invalid or missing result is reported as a null item, not as an error.
                    listener.onLocalChannelItemResponse(null);
                }
            }
        });
    }

    @Override
    public void updateSelectedLocation(String locationName, String adCode) {
        // Mutates the shared localItem in place; saveLocalItem persists it only if the result is
        // valid, so an invalid selection stays in memory but is not saved.
        localItem.locationName = locationName;
        localItem.adCode = adCode;
        saveLocalItem();
    }
}

/*
 * Holds the sports settings: it either reads them or submits a change, chosen by whether the
 * request params are null, on top of a network-bound resource base. onParams sets the mode, and
 * shouldCache, shouldFetch and createCallApi all branch on it. loadFromCache reads JSON stored
 * under "qg_sport_settings_config" and records whether it was empty in mShouldFetch, which
 * shouldFetch later reads. Network results come back through listener callbacks that post an
 * ApiResponse, or null on failure, to a LiveData that covert unwraps. The public mIsLoading flag
 * tracks whether a call is in flight.
 */
package com.alibaba.android.qgsport.arch.repository;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.qgsport.api.ISportApi;
import com.alibaba.android.qgsport.arch.baseresource.AbstractNetworkBoundResource;
import com.alibaba.android.search.arch.baseresource.ApiResponse;
import com.alibaba.android.qgsport.callback.ApiResultListener;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.utils.FastJsonUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;

public class SettingsRepository extends AbstractNetworkBoundResource<SettingBean, SettingBean> {
    /**
     * Set true when createCallApi starts a call and cleared by either listener callback and by
     * onFetchSuccess or onFetchFailed.
     */
    public boolean mIsLoading;
    private ISportApi mSportApi;
    private ILocalCache mCache;
    /**
     * True when the latest cache read found null or an empty string; shouldFetch reads it for the
     * query mode.
     */
    private boolean mShouldFetch;

    private static final int QURRY = 1;

    private static final int CHANGE = 2;

    /**
     * Stays null until onParams runs; while null, isChangeSetting is false, so the repository acts
     * as a query.
     */
    private SettingsType mCurrentType;

    private static final String TAG = "SettingsRepository";

    enum SettingsType {

        QurrySettings(QURRY),
        ChangeSettings(CHANGE);

        SettingsType(int settings) {
            mType = settings;
        }

        private int mType;
        /**
         * Null gives QurrySettings and any non-null object gives ChangeSettings, the same rule
         * onParams applies.
         */
        private static SettingsType getType(Object params) {
            if (null == params) {
                return getType(QURRY);
            } else {
                return getType(CHANGE);
            }
        }

        private static SettingsType getType(int settings) {
            switch (settings) {
                case QURRY:
                    return QurrySettings;
                case CHANGE:
                    return ChangeSettings;
            }
            // Unknown codes fall back to the query type, for example getType(3) gives
            // QurrySettings.
            return QurrySettings;
        }

    }


    public SettingsRepository(ISportApi sportApi, ILocalCache cache) {
        mSportApi = sportApi;
        mCache = cache;
    }

    @Override
    protected void onFetchFailed() {
        super.onFetchFailed();
        mIsLoading = false;
    }

    @Override
    protected void onFetchSuccess() {
        super.onFetchSuccess();
        mIsLoading = false;
    }

    @Override
    protected void onParams(Object params) {
        super.onParams(params);
        // A SettingBean passed as params selects the change flow, and null selects the plain
        // query.
        if (null == params) {
            //检索
            mCurrentType = SettingsType.getType(QURRY);
        } else {
            //改变
            mCurrentType = SettingsType.getType(CHANGE);
        }

    }

    private boolean isChangeSetting() {
        return mCurrentType == SettingsType.ChangeSettings;
    }
    @Override
    protected boolean shouldCache() {
        // Only query results are reported as cacheable; a change response is not marked for the
        // local cache.
        return !isChangeSetting();
    }

    @Override
    protected LiveData<ApiResponse<SettingBean>> createCallApi(Object params) {
        MutableLiveData<ApiResponse<SettingBean>> netLiveData = new MutableLiveData<>();
        mIsLoading = true;
        if (isChangeSetting()) {
            // Params are cast to SettingBean, so a non-null param of another type throws
            // ClassCastException here.
            changeSettings(netLiveData, (SettingBean) params);
        } else {
            querySettings(netLiveData);
        }

        return netLiveData;
    }

    @Override
    protected SettingBean covert(ApiResponse<SettingBean> resultType) {
        // A null response, as posted on a network exception, turns into null data.
        return resultType != null ? resultType.getData() : null;
    }

    @Override
    protected void saveCallResult(SettingBean item) {
        // Serializes the whole bean and overwrites the single stored config entry.
        String json = FastJsonUtils.parseToJson(item);
        LogDebugUtils.log(TAG, "saveCallResult() called with: json = [" + json + "]");
        mCache.saveCache("qg_sport_settings_config", json);
    }

    /**
     * 是设置操作时，始终检索网络，否则仅在缓存为空时检索网络
     */
    @Override
    protected boolean shouldFetch(SettingBean data) {
        // mShouldFetch reflects the most recent loadFromCache, so a query only goes to the network
        // after an empty cache read.
        return isChangeSetting() || mShouldFetch;
    }

    @Override
    protected LiveData<SettingBean> loadFromCache() {
        MutableLiveData<SettingBean> data = new MutableLiveData<>();

        String json = mCache.getCache("qg_sport_settings_config");
        LogDebugUtils.log(TAG, "loadFromCache called = " + json);

        // TextUtils.isEmpty is true for both null and "", so a cleared or never-saved cache forces
        // a network query.
        mShouldFetch = TextUtils.isEmpty(json);
        data.postValue(FastJsonUtils.parseJsonObj(json, SettingBean.class));

        return data;
    }

    public void clearCache() {
        if (null != mCache) {
            // Writes an empty string instead of removing the key, which loadFromCache treats as
            // empty and answers with a fetch.
            mCache.saveCache("qg_sport_settings_config", "");
        }
    }


    private void querySettings(MutableLiveData<ApiResponse<SettingBean>> netLiveData) {
        mSportApi.querySettingsApi(new ApiResultListener<SettingBean>() {

            @Override
            public void onException(String arg0, String arg1) {
                mIsLoading = false;
                // The error strings are dropped and null is posted, which covert turns into null
                // data.
                netLiveData.postValue(null);
            }

            @Override
            public void onDataReceived(SettingBean bean) {

                LogDebugUtils.log(TAG, "createCallApi onDataReceived() called with: bean = [" + bean.toString() + "]");
                mIsLoading = false;
                ApiResponse<SettingBean> response = new ApiResponse<>();
                response.setData(bean);
                netLiveData.postValue(response);
            }

        });

    }

    private void changeSettings(MutableLiveData<ApiResponse<SettingBean>> netLiveData, SettingBean re) {

        mSportApi.changeSettingsApi(re, new ApiResultListener<SettingBean>() {

            @Override
            public void onException(String arg0, String arg1) {
                mIsLoading = false;
                // Same failure handling as the query: the error strings are dropped and null is
                // posted.
                netLiveData.postValue(null);
            }

            @Override
            public void onDataReceived(SettingBean bean) {

                LogDebugUtils.log(TAG, "changeSettings onDataReceived() called with: bean = [" + bean.toString() + "]");
                mIsLoading = false;
                ApiResponse<SettingBean> response = new ApiResponse<>();
                response.setData(bean);
                netLiveData.postValue(response);
            }

        });

    }

}

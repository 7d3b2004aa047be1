/*
 * Keeps one shared copy of the sport settings and of the latest step count reported by the server.
 * init runs once: it creates the API client, the local cache and default settings, then reads the
 * settings from the cache, and asks the server only when nothing is cached. A server reply that
 * differs from the held settings is written back to the cache and its three permission flags are
 * sent to SportTracker. loadServiceStep asks the server for today's steps, which are stored with
 * the current service time so isServiceStepInfoValide can tell whether they are still from today.
 * loadSettings and loadServiceStep do nothing until init has set mApi.
 */
package com.alibaba.android.qgsport.manager;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.qgsport.api.ISportApi;
import com.alibaba.android.qgsport.api.impl.SportImpl;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.step.bean.StepBean;
import com.alibaba.android.qgsport.utils.FastJsonUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.TimeHelper;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.utils.cache.SpCacheImpl;

public class SportInitDataManager {

    /**
     * Written only inside the synchronized getInstance, so at most one instance is created.
     */
    private static volatile SportInitDataManager sInstance = null;
    /**
     * Set before the setup work and never reset, so later init calls return at once, even after
     * clearSettingsCache.
     */
    private volatile boolean mHasInited;
    /**
     * Null until the first step query answers; each answer replaces the whole object.
     */
    private SensorEventWrapper mServiceStepInfo;
    /**
     * Null after clearSettingsCache until changeSettings or a server reply sets it again.
     */
    private SettingBean mSettingBean;
    private ISportApi mApi;
    private ILocalCache mLocalCache;

    /**
     * Handles the settings query reply; a null reply, or one equal to the held settings, leaves
     * the cache and tracker untouched, so an unchanged reply is not tracked again.
     */
    private ApiEventListener<SettingBean> mSettingDefaultListener = new ApiEventListener<SettingBean>() {
        @Override
        public void onDataReceived(SettingBean bean) {
            //设置缓存

            if (bean != null && !bean.equals(mSettingBean)) {
                saveSettingsCache(bean);
                uploadStateSeer(bean);
            }
            LogDebugUtils.logSetting("net  " + (mSettingBean != null ? mSettingBean.toString() : ""));
        }

        @Override
        public void onException(String code, String reason) {

        }

        @Override
        public void onProgress(Object data, int progress) {

        }
    };


    /**
     * Each reply goes through upDateStepBean, so the stored time is the moment the reply arrives,
     * not a time taken from the reply.
     */
    private ApiEventListener<StepBean> mCurrentStepDefaultListener = new ApiEventListener<StepBean>() {
        @Override
        public void onDataReceived(StepBean bean) {
            LogDebugUtils.logSport("service step  queryTodayStep = " + bean.step);
            upDateStepBean(bean.step);
        }

        @Override
        public void onException(String code, String reason) {

        }

        @Override
        public void onProgress(Object data, int progress) {

        }
    };


    private SportInitDataManager() {
    }


    public synchronized static SportInitDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SportInitDataManager();
        }
        return sInstance;
    }


    /**
     * 从本地sp获取缓存 防止网络请求回来之前
     */
    private void initSettingsCache() {
        // An empty string, which clearSettingsCache writes, is handled the same as no cache and
        // leads to a server query.
        String settings = mLocalCache.getCache("qg_sport_settings_config");
        if (TextUtils.isEmpty(settings)) {
            // The default bean is held until the asynchronous query answers, so callers never read
            // null in the meantime.
            mSettingBean = new SettingBean();
            loadSettings();
        } else {
            mSettingBean = FastJsonUtils.parseJsonObj(settings, SettingBean.class);
        }
        LogDebugUtils.logSetting("initSettingsCache  " + (mSettingBean != null ? mSettingBean.toString() : ""));
    }

    /**
     * The field is updated before the cache write, so getSettingBean returns the new value at
     * once.
     */
    private void saveSettingsCache(SettingBean settingBean) {
        mSettingBean = settingBean;
        String json = FastJsonUtils.parseToJson(settingBean);
        mLocalCache.saveCache("qg_sport_settings_config", json);
    }

    private void uploadStateSeer(SettingBean settingBean) {
        SportTracker.tracker("like_receive_authority_state", settingBean.isRecevieLikeNotice());
        SportTracker.tracker("rank_join_authority_state", settingBean.isJoinRanked());
        SportTracker.tracker("rank_receive_authority_state", settingBean.isReceiveRankNotice());
    }

    /**
     * Checks run in order: null is ignored, no held settings means save directly, held settings
     * still loading reject the change, and equal settings skip the write; unlike a server reply,
     * nothing is sent to the tracker.
     */
    public void changeSettings(SettingBean settings) {
        if (settings == null) {
            return;
        } else if (mSettingBean == null) {
            saveSettingsCache(settings);
        } else if (mSettingBean.isLoading()) {
            return;
        } else if (mSettingBean.equals(settings)) {
            return;
        } else {
            saveSettingsCache(settings);
        }
    }

    public void clearSettingsCache() {
        mSettingBean = null;
        // mLocalCache only exists after init, so an early call clears just the field.
        if (mLocalCache != null) {
            mLocalCache.saveCache("qg_sport_settings_config", "");
        }
    }

    public SensorEventWrapper getServiceStepInfo() {
        return mServiceStepInfo;
    }

    public SettingBean getSettingBean() {
        return mSettingBean;
    }

    public void init() {
        if (mHasInited) {
            return;
        }
        mHasInited = true;
        // The setup runs only when no settings are held, which on a first call is always the case.
        if (mSettingBean == null) {
            mApi = new SportImpl();
            mSettingBean = new SettingBean();
            mLocalCache = new SpCacheImpl();
            initSettingsCache();
        }
    }


    public boolean isServiceStepInfoValide() {
        // Valid only while the stored time falls on the same day as the current service time; for
        // example, a count stored at 23:50 stops being valid after midnight.
        if (mServiceStepInfo != null && TimeHelper.isSameDayZfb(mServiceStepInfo.getServiceTime(), TimeHelper.getServiceTime())) {
            return true;
        }
        return false;
    }

    public void loadServiceStep() {
        if (mApi != null) {
            mApi.queryTodayStep(mCurrentStepDefaultListener);
        }
    }


    public void loadSettings() {
        if (mApi != null) {
            mApi.querySettingsApi(mSettingDefaultListener);
        }
    }

    /**
     * Stamps the count with the service time at the moment of the call.
     */
    public void upDateStepBean(int step) {
        mServiceStepInfo = new SensorEventWrapper(step, TimeHelper.getServiceTime());
    }
}

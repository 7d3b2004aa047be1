/*
 * Holds the sport screen's state as LiveData streams for rankings, settings, permission status,
 * organizations, page index and broadcast items. Loads go through two repositories, both built in
 * the instance initializer over one SportImpl API. Private observers copy successful repository
 * results into the exposed rank and settings LiveData. A permission check runs through
 * PermissionManager; its callback posts the new status, records it in a static flag and then
 * rebuilds the broadcast list. Repository observers are registered only while a repository's
 * LiveData is still empty, so the LifecycleOwner passed on the first load is the one that counts.
 */
package com.alibaba.android.qgsport.arch;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.qgsport.api.ISportApi;
import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;
import com.alibaba.android.qgsport.api.idl.req.LikeReq;
import com.alibaba.android.qgsport.api.impl.SportImpl;
import com.alibaba.android.search.arch.baseresource.Resource;
import com.alibaba.android.search.arch.baseresource.Status;
import com.alibaba.android.qgsport.arch.livedata.EventLiveData;
import com.alibaba.android.qgsport.arch.livedata.RankLiveData;
import com.alibaba.android.qgsport.arch.livedata.SettingsLiveData;
import com.alibaba.android.qgsport.arch.repository.RankListRepository;
import com.alibaba.android.qgsport.arch.repository.SettingsRepository;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.alibaba.android.qgsport.manager.BroadcastContentFactory;
import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.step.bean.RankBean;
import com.alibaba.android.qgsport.step.bean.RankListBean;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.SettingBean;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.utils.cache.SpCacheImpl;

import java.util.List;

public class SportViewModel extends AndroidViewModel {

    private static final String TAG = "SportViewModel";

    /**
     * Static, so every instance shares it; it holds the isPermission flag of the most recent
     * permission callback and stays false until one arrives.
     */
    public static boolean sLatestPermission = false;

    public MutableLiveData<List<OrgInfoObject>> mOrgLiveData = new MutableLiveData<>();
    public MutableLiveData<SdkStatus> mSdkPermissionLiveData = new MutableLiveData<>();

    //下个employee+-切换
    public MutableLiveData<Integer> mPageIndexChangeLiveData = new MutableLiveData<>();

    //广播
    public MutableLiveData<List<BroadcastBean>> mBroadcastLiveData = new MutableLiveData<>();
    /**
     * Only read and written through getSettingBean and setSettingBean; no load in this class
     * updates it.
     */
    private SettingBean mSettingBean;

    /**
     * 改变配置项
     *
     * @param owner
     * @param changeSettings
     */
    public void changeSetting(final LifecycleOwner owner, final SettingBean changeSettings) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // Registers the observer only while the repository has produced no value, so
                // repeat calls rerun the load through the existing registration instead of adding
                // observers.
                if (mSettingsRepository.getLiveData().getValue() == null) {
                    mSettingsRepository.getLiveData().observe(owner, mChangeSettingObserver);
                }
                // The changed bean is passed to start, while loadSetting passes null; both results
                // reach mSettingsLiveData.
                mSettingsRepository.start(changeSettings);
            }
        });
    }

    private Observer<Resource<SettingBean>> mChangeSettingObserver = new Observer<Resource<SettingBean>>() {
        @Override
        public void onChanged(@Nullable Resource<SettingBean> settingsResource) {
            // Only SUCCESS results are forwarded; errors and any other status leave the settings
            // LiveData unchanged. setValue is fine here because LiveData delivers onChanged on the
            // main thread.
            if (settingsResource != null && settingsResource.status == Status.SUCCESS) {
                final SettingBean data = settingsResource.data;
                mSettingsLiveData.setValue(data);
            }
        }
    };

    public EventLiveData getEventLiveData() {
        return mEventLiveData;
    }

    /**
     * Returns the last posted status when there is one. Otherwise it starts an asynchronous
     * refresh and meanwhile returns whatever PermissionManager reports now. Because the refresh
     * uses postValue, a call made right after can still find null and start another check.
     */
    public SdkStatus getLatestSdkStatus() {
        SdkStatus sdkStatus = mSdkPermissionLiveData.getValue();
        if (null != sdkStatus) {
            return sdkStatus;
        }
        refreshPermission();
        return PermissionManager.getInstance().sdkStatus();
    }

    public RankLiveData getRankLiveData() {
        return mRankLiveData;
    }

    public SettingBean getSettingBean() {
        return mSettingBean;
    }

    public SettingsLiveData getSettingsLiveData() {
        return mSettingsLiveData;
    }

    public SettingsRepository getSettingsRepository() {
        return mSettingsRepository;
    }

    /**
     * Can trigger refreshPermission through getLatestSdkStatus when no status has been posted yet.
     */
    public boolean isHealthPermission() {
        return getLatestSdkStatus().hasPermission();
    }

    /**
     * 点赞
     *
     * @param beans
     * @param orgId
     * @param orgName
     */
    public void like(RankListBean beans, long orgId, String orgName) {
        // A null bean returns without sending any request.
        if (beans == null || null == mApi) {
            return;
        }
        LikeReq likeReq = new LikeReq();
        // An empty uid leaves targetUid unset; a non-numeric uid makes Long.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(beans.getUid()))
            likeReq.targetUid = Long.valueOf(beans.getUid());
        likeReq.orgId = orgId;
        likeReq.orgName = orgName;
        // No callback is given, so the outcome of the like request is not handled here.
        mApi.likeApi(likeReq, null);
    }

    /**
     * api 接口
     */
    private ISportApi mApi;

    public void loadRankList(final LifecycleOwner owner, BillboardDetailReq req) {
        LogDebugUtils.log("loadRankListWithStep","loadRankList start："+System.currentTimeMillis());

        LogDebugUtils.logPage("loadRankList = " + (mRankListRepository.getLiveData().getValue() == null));
        // Same first-load-only registration as for settings; later calls just restart the
        // repository with the new request.
        if (mRankListRepository.getLiveData().getValue() == null) {
            mRankListRepository.getLiveData().observe(owner, observer);
        }
        mRankListRepository.start(req);
    }

    public void loadSetting(final LifecycleOwner owner) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (mSettingsRepository.getLiveData().getValue() == null) {
                    mSettingsRepository.getLiveData().observe(owner, mLoadsettingsObserver);
                }
                mSettingsRepository.start(null);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void refreshBroadcast(SdkStatus status) {
        // The status is handed to the factory before create builds the list. postValue lets this
        // run from the permission callback's thread.
        mBroadcastContentFactory.updateSdkStatus(status);
        mBroadcastLiveData.postValue(mBroadcastContentFactory.create());
    }

    public void refreshOrg(List<OrgInfoObject> list) {
        mOrgLiveData.postValue(list);
    }

    public void refreshPermission() {
        PermissionManager.getInstance().checkPermission(new IStepSources.sdkStatusCallback() {
            @Override
            public void sdkStatus(@NonNull SdkStatus sdkStatus) {
                // postValue applies the value later on the main thread, so the LiveData may still
                // read the old status right after this line.
                mSdkPermissionLiveData.postValue(sdkStatus);
                sLatestPermission = sdkStatus.isPermission;

                // Each permission result also rebuilds the broadcast list.
                refreshBroadcast(sdkStatus);
            }
        });
    }

    public void setSettingBean(SettingBean settingBean) {
        this.mSettingBean = settingBean;
    }

    public SportViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 排行榜观察者
     */
    private Observer<Resource<RankBean>> observer = new Observer<Resource<RankBean>>() {
        @Override
        public void onChanged(@Nullable Resource<RankBean> rankBeanResource) {
            LogDebugUtils.log("loadRankListWithStep","loadRankList onChanged："+System.currentTimeMillis());
            // SUCCESS publishes the data and ERROR publishes null, clearing any earlier ranking;
            // any other status, or a null resource, changes nothing.
            if (rankBeanResource != null) {
                if (rankBeanResource.status == Status.SUCCESS) {
                    RankBean data = rankBeanResource.data;
                    mRankLiveData.setValue(data);
                } else if (rankBeanResource.status == Status.ERROR) {
                    mRankLiveData.setValue(null);
                }
            }
        }
    };

    /**
     * 广播模块
     */
    private BroadcastContentFactory mBroadcastContentFactory = new BroadcastContentFactory();

    /**
     * 排行榜数据层响应
     */
    private RankListRepository mRankListRepository;
    private SettingsRepository mSettingsRepository;

    /**
     * Field initializers run in textual order before the instance block below, so
     * SettingsRepository receives this cache already built.
     */
    private ILocalCache mCache = new SpCacheImpl();

    {
        // mApi is assigned first because both repositories are constructed with it. The block runs
        // after the field initializers above it and before the constructor body.
        mApi = new SportImpl();
        mEventLiveData = new EventLiveData();
        mRankLiveData = new RankLiveData();

        mSettingsLiveData = new SettingsLiveData();
        mRankListRepository = new RankListRepository(mApi);
        mSettingsRepository = new SettingsRepository(mApi, mCache);
    }

    /**
     * These declarations have no initializers, so the values assigned in the block above are kept.
     */
    private EventLiveData mEventLiveData;
    private RankLiveData mRankLiveData;
    private SettingsLiveData mSettingsLiveData;

    private Observer<Resource<SettingBean>> mLoadsettingsObserver = new Observer<Resource<SettingBean>>() {
        @Override
        public void onChanged(@Nullable Resource<SettingBean> settingsResource) {
            // Mirrors mChangeSettingObserver. Only one of the two gets registered once the
            // repository holds a value, because both registrations check the same LiveData.
            if (settingsResource != null && settingsResource.status == Status.SUCCESS) {
                final SettingBean data = settingsResource.data;
                mSettingsLiveData.setValue(data);
            }
        }
    };

}

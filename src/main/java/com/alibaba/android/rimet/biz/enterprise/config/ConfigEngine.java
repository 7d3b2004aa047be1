/*
 * Keeps each business module's configuration, identified by a topic string, in step with the
 * server. Handlers are put into mHandlerMap, through ConfigBoot when init runs. Login, app-upgrade
 * detection and cloud-setting version checks put outdated topics into mTopicMap, and
 * getSynConfigService debounces a main-looper task that drains that queue into one getConf
 * request. Each returned topic's data goes to its handler on a worker thread, and the server's
 * version is stored per user and topic only when the handler reports success. The single instance
 * comes from getInstance.
 */
package com.alibaba.android.rimet.biz.enterprise.config;

import android.text.TextUtils;

import com.alibaba.aether.utils.PrefsTools;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.idl.model.CsTopicModel;
import com.alibaba.android.rimet.biz.idl.rpc.CsConfigAPI;
import com.alibaba.android.rimet.biz.idl.rpc.CsConfigAPIImpl;
import com.alibaba.android.rimet.biz.object.CsConfigObject;
import com.alibaba.android.rimet.utils.Consts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置引擎.<br/>
 * 用于接入方进行业务配置信息的拉取和更新<br/>
 * 配置信息通过云设置、接口等多种方式进行下发
 */
public class ConfigEngine {
    /**
     * When this static hook is non-null, each method of this class forwards its call to
     * ipc$dispatch as a method-signature string plus an argument array (the instance first for
     * instance methods) and skips its own body; each anonymous class below has its own hook that
     * works the same way.
     */
    public static transient volatile IpChange $ipChange;
    
    /**
     *  服务端存储数据的model
     */
    private static final String CLOUD_SETTING_MODEL = "wk_phone";
    /**
     * 延时获取时间
     */
    private static final int DELAYED_TIME = 2000;

    private static final String TAG = "ConfigEngine";
    
    /**
     * ConfigTopicHandler 集合
     */
    private Map<String, ConfigTopicHandler> mHandlerMap = new HashMap<String, ConfigTopicHandler>();
    
    /**
     * 待更新的topic和version
     */
    private Map<String, CsTopicModel> mTopicMap = new ConcurrentHashMap<String, CsTopicModel>();
    /**
     * Runs on the main looper once the delay set by getSynConfigService has passed. With an empty
     * queue it does nothing, so scheduling when nothing was queued sends no request.
     */
    private Runnable mRunnable = new Runnable() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                if (!ConfigEngine.this.mTopicMap.isEmpty()) {
                    // Each queued entry is taken out of the queue one by one, so getConf works on
                    // its own list while new topics can still be queued.
                    List<CsTopicModel> topicList = new ArrayList<>();
                    for (String key : ConfigEngine.this.mTopicMap.keySet()) {
                        CsTopicModel model = ConfigEngine.this.mTopicMap.remove(key);
                        if (model != null) {
                            topicList.add(model);
                        }
                    }
                    ConfigEngine.this.getConf(topicList);
                }
            } else {
                ipChange.ipc$dispatch("run.()V", new Object[]{this});
            }
        }
    };
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile ConfigEngine sInstance;
    /**
     * Created lazily on the first getConf call and reused for every later request.
     */
    private CsConfigAPI mConfigAPI;

    public static ConfigEngine getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            if (sInstance == null) {
                synchronized (ConfigEngine.class) {
                    if (sInstance == null) {
                        sInstance = new ConfigEngine();
                    }
                }
            }
            return sInstance;
        }
        
        return (ConfigEngine) ipChange.ipc$dispatch("getInstance.()Lcom/alibaba/android/rimet/biz/enterprise/config/ConfigEngine;", new Object[0]);
    }


    /**
     * 初始化
     */
    public void init() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Registers the fixed handlers on sInstance. This must run before any update path,
            // because every path filters topics through mHandlerMap and ignores the ones not
            // registered there.
            ConfigBoot.reg(sInstance);
        } else {
            ipChange.ipc$dispatch("init.()V", new Object[]{this});
        }
    }
    
    /**
     * 用户登录后,更新配置信息
     */
    public void loginUpdateTopic() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TraceUtils.trace(TAG, TAG, "on login->syncOAConfigService");
            // Non-forced: only registered topics whose stored version is 0 or below are queued.
            loginUpdateTopic(false);
        } else {
            ipChange.ipc$dispatch("loginUpdateTopic.()V", new Object[]{this});
        }
    }

    /**
     * 异步检查topic版本
     */
    public void updateUserOrgInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The version check runs off the caller's thread. Its result comes back asynchronously
            // through the cloud-setting callback set up in checkTopicVersion.
            AndTools.createThread("ConfigEngine").start(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        ConfigEngine.this.checkTopicVersion();
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("updateUserOrgInfo.()V", new Object[]{this});
        }
    }
    
    /**
     * 注册ConfigTopicHandler
     * @param topic 每个业务模块都会有唯一标识的topic
     * @param handler 每个业务模块对应的handler
     */
    public void reg(String topic, ConfigTopicHandler handler) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // An empty topic or a null handler is ignored silently. Registering a topic again
            // replaces its earlier handler.
            if (!TextUtils.isEmpty(topic) && handler != null) {
                this.mHandlerMap.put(topic, handler);
            }
        } else {
            ipChange.ipc$dispatch("reg.(Ljava/lang/String;Lcom/alibaba/android/rimet/biz/enterprise/config/ConfigTopicHandler;)V", new Object[]{this, topic, handler});
        }
    }
    
    /**
     * 更新指定topic的配置
     * 
     * @param topic 每个业务模块都会有唯一标识的topic
     */
    public void updateTopic(String topic) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A topic that is not registered is dropped silently. Unlike the cloud-setting path,
            // this sends one request right away with the stored version, without using mTopicMap
            // or the 2-second delay.
            if (this.mHandlerMap.containsKey(topic)) {
                long version = getTopicVersion(topic);
                CsTopicModel topicModel = new CsTopicModel();
                topicModel.topic = topic;
                topicModel.version = version;
                List<CsTopicModel> topicList = new ArrayList<>();
                topicList.add(topicModel);
                getConf(topicList);
            }
        } else {
            ipChange.ipc$dispatch("updateTopic.(Ljava/lang/String;)V", new Object[]{this, topic});
        }
    }
    
    /**
     * 过滤出本地注册的业务topic，将需要更新的topic添加到列表中准备获取数据
     *
     * @param cloudSettingList 云设置列表
     */
    public void filterCloudSetting(List<CloudSetting> cloudSettingList) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The trace may be null, so each use is guarded. The finally block ends it on every
            // exit, including the early return after an app upgrade.
            Trace trace = TraceUtils.getTrace("oa", ConfigEngine.class.getName());
            try {
                // 检查APP版本是否更改
                if (DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() > 0) {
                    String oldAppVersion = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "VersionName");
                    String currentAppVersion = AndTools.getVerName(DingtalkBase.getInstance().getApplication());
                    if (trace != null) {
                        trace.info(StringUtils.getAppendString("current app version name:", currentAppVersion, ", history version:", oldAppVersion));
                    }
                    if (!TextUtils.isEmpty(currentAppVersion) && !currentAppVersion.equals(oldAppVersion)) {
                        // appVersion发生了改变
                        if (trace != null) {
                            trace.info(StringUtils.getAppendString("update app ", "versionName:", oldAppVersion, ", current app version name:", currentAppVersion));
                        }
                        loginUpdateTopic(true);
                        PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "VersionName", currentAppVersion);
                        return;
                    }
                }
                // A null or empty list leaves the queue untouched and schedules no fetch.
                if (cloudSettingList != null && cloudSettingList.size() > 0) {
                    for (CloudSetting settings : cloudSettingList) {
                        String topicId = settings.getKey();
                        // Only entries under the "wk_phone" module whose key is a registered topic
                        // are considered; anything else is skipped.
                        if (this.mHandlerMap.containsKey(topicId) && "wk_phone".equals(settings.getModuleName())) {
                            try {
                                JSONObject jsonObject = new JSONObject(settings.getValue());
                                // optString gives "" for a missing "ver", and Long.valueOf("")
                                // throws NumberFormatException. That exception is caught below, so
                                // only this entry is skipped and the loop goes on.
                                long version = Long.valueOf(jsonObject.optString("ver")).longValue();
                                String didChangedMsg = jsonObject.optString("msg");
                                long oldVersion = getTopicVersion(topicId);
                                // Example: cloud "ver" 7 against a stored 5 queues the topic with
                                // version 5, the client's own version, for the request; cloud 5
                                // against stored 5 queues nothing.
                                if (version > oldVersion) {
                                    CsTopicModel topicModel = new CsTopicModel();
                                    topicModel.topic = topicId;
                                    topicModel.version = oldVersion;
                                    // These two topics are always requested with version 0,
                                    // whatever is stored locally.
                                    if ("org_screen".equals(topicId) || "pdp_user".equals(topicId)) {
                                        topicModel.version = 0L;
                                    }
                                    // Keyed by topic, so a topic that shows up twice keeps only
                                    // the model put last.
                                    this.mTopicMap.put(topicId, topicModel);
                                    if (trace != null) {
                                        trace.info(StringUtils.getAppendString("add CloudSetting topic success ", "topic:", topicId, ", version:" + version, ", client version:" + oldVersion, ", size:" + this.mTopicMap.size()));
                                    }
                                    // optString gives "" rather than null for a missing key, so
                                    // only a non-empty message is stored.
                                    if (!TextUtils.isEmpty(didChangedMsg)) {
                                        PreferenceUtils.setUserString(Consts.CLOUDSETTING_OA_DID_CHANGED, didChangedMsg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    // Scheduled once after the whole list has been processed, even if no entry was
                    // queued; the delayed task then finds an empty queue and does nothing.
                    getSynConfigService();
                }
            } finally {
                if (trace != null) {
                    trace.endTrace();
                }
            }
        } else {
            ipChange.ipc$dispatch("filterCloudSetting.(Ljava/util/List;)V", new Object[]{this, cloudSettingList});
        }
    }
    
    /**
     * 用户登录更新配置信息
     * 对比topic列表，添加配置到待更新列表
     * @param isForseUpdate 是否强制更新
     */
    private void loginUpdateTopic(final boolean isForseUpdate) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Runs on a new background thread, so the caller returns before anything is queued.
            AndTools.createThread("ConfigEngine").start(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        if (!ConfigEngine.this.mHandlerMap.isEmpty()) {
                            CsTopicModel topicModel;
                            for (String mapTopic : ConfigEngine.this.mHandlerMap.keySet()) {
                                long version = ConfigEngine.this.getTopicVersion(mapTopic);
                                // 如果是强制 或者本地拿到的version是0 需要更新
                                if (version <= 0 || isForseUpdate) {
                                    topicModel = new CsTopicModel();
                                    topicModel.topic = mapTopic;
                                    // Queued topics always carry version 0 here, whatever is
                                    // stored, unlike filterCloudSetting, which sends the stored
                                    // version for most topics.
                                    topicModel.version = 0;
                                    ConfigEngine.this.mTopicMap.put(mapTopic, topicModel);
                                }
                            }
                            TraceUtils.trace(ConfigEngine.TAG, ConfigEngine.TAG, StringUtils.getAppendString("loginUpdateTopic fouse=" + isForseUpdate, "topicList size=" + ConfigEngine.this.mTopicMap.size()));
                            // Scheduled whenever at least one handler is registered, even if no
                            // topic was queued on this pass.
                            ConfigEngine.this.getSynConfigService();
                        }
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("loginUpdateTopic.(Z)V", new Object[]{this, Boolean.valueOf(isForseUpdate)});
        }
    }

    /**
     * 通过云设置检查已注册topic的版本
     */
    private void checkTopicVersion() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!this.mHandlerMap.isEmpty()) {
                // Builds two parallel arrays of equal size, so models[i] pairs with topics[i].
                // With two handlers, for example, the models are ["wk_phone", "wk_phone"] and the
                // topics are the two keys in mHandlerMap's iteration order.
                int size = this.mHandlerMap.size();
                String[] models = new String[size];
                Arrays.fill(models, CLOUD_SETTING_MODEL);
                String[] topics = new String[size];
                this.mHandlerMap.keySet().toArray(topics);
                CloudSettingService settingService = IMEngine.getIMService(CloudSettingService.class);
                settingService.getSettings(models, topics, new Callback<List<CloudSetting>>() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onSuccess(List<CloudSetting> cloudSettingList) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            // The cloud results go through filterCloudSetting, which compares
                            // versions, queues the outdated topics and schedules the fetch.
                            ConfigEngine.this.filterCloudSetting(cloudSettingList);
                        } else {
                            ipChange.ipc$dispatch("onSuccess.(Ljava/util/List;)V", new Object[]{this, cloudSettingList});
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            // A failure is only traced. Nothing is queued or retried here, so
                            // topics stay as they were until the next check or login.
                            TraceUtils.trace(ConfigEngine.TAG, ConfigEngine.TAG, StringUtils.getAppendString("getIMService failed:", reason));
                        } else {
                            ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, code, reason});
                        }
                    }

                    @Override
                    public void onProgress(List<CloudSetting> cloudSettingList, int progress) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                        } else {
                            ipChange.ipc$dispatch("onProgress.(Ljava/util/List;I)V", new Object[]{this, cloudSettingList, Integer.valueOf(progress)});
                        }
                    }
                });
            }
        } else {
            ipChange.ipc$dispatch("checkTopicVersion.()V", new Object[]{this});
        }
    }

    /**
     * 延时2s获取
     */
    private void getSynConfigService() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Removing before posting makes this a debounce: calls at 0 s and 1.5 s give a single
            // run at 3.5 s, which picks up the topics queued by both calls.
            MainLooperHandler.instance().removeCallbacks(this.mRunnable);
            MainLooperHandler.instance().postDelayed(this.mRunnable, 2000);
            return;
        }
        ipChange.ipc$dispatch("getSynConfigService.()V", new Object[]{this});
    }

    /**
     * 拿接口的数据 遍历List获取配置
     *
     * @param topicList topic集合
     */
    private void getConf(final List<CsTopicModel> topicList) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.mConfigAPI == null) {
                this.mConfigAPI = new CsConfigAPIImpl();
            }
            // The request is asynchronous. Topics already drained from mTopicMap are not queued
            // again if it fails.
            this.mConfigAPI.getConf(topicList, new ApiEventListener<List<CsConfigObject>>() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onDataReceived(final List<CsConfigObject> csConfigObjectList) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // Response handling moves to a new thread, so the loop below does not run
                        // on whatever thread delivered the callback.
                        AndTools.createThread("ConfigEngine").start(new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (ipChange == null || !(ipChange instanceof IpChange)) {
                                    if (csConfigObjectList != null && !csConfigObjectList.isEmpty()) {
                                        TraceUtils.trace(ConfigEngine.TAG, ConfigEngine.TAG, "getConf onDataReceived datasize=" + csConfigObjectList.size());
                                        for (CsConfigObject csConfigObject : csConfigObjectList) {
                                            if (csConfigObject != null && !TextUtils.isEmpty(csConfigObject.topic)) {
                                                // An entry is skipped if it is null, has no topic,
                                                // belongs to an unregistered topic or has empty
                                                // data. Each remaining entry gets its own
                                                // asynchronous parse.
                                                if (ConfigEngine.this.mHandlerMap.containsKey(csConfigObject.topic) && !TextUtils.isEmpty(csConfigObject.data)) {
                                                    final ConfigTopicHandler handler = ConfigEngine.this.mHandlerMap.get(csConfigObject.topic);
                                                    ConfigEngine.this.parseConfigAsync(new ApiEventListener<Boolean>() {
                                                        public static transient volatile IpChange $ipChange;

                                                        @Override
                                                        public void onDataReceived(Boolean isSuccess) {
                                                            IpChange ipChange = $ipChange;
                                                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                                                boolean success = ConvertVoUtil.convertBoolean(isSuccess);
                                                                // The message stored by filterCloudSetting is shown
                                                                // and then removed by the first parse callback to
                                                                // arrive, whether or not that parse succeeded, so it
                                                                // is shown at most once.
                                                                String didChangedMsg = PreferenceUtils.getUserString(Consts.CLOUDSETTING_OA_DID_CHANGED);
                                                                if (didChangedMsg != null && didChangedMsg.length() > 0) {
                                                                    AndTools.showToast(didChangedMsg);
                                                                    PreferenceUtils.removeUserData(Consts.CLOUDSETTING_OA_DID_CHANGED);
                                                                }
                                                                // The version returned by the server is saved only
                                                                // on success. A topic whose handler failed keeps its
                                                                // old stored version and is found outdated again at
                                                                // the next check.
                                                                if (success) {
                                                                    ConfigEngine.this.setTopicVersion(csConfigObject.topic, csConfigObject.version);
                                                                }
                                                            } else {
                                                                ipChange.ipc$dispatch("onDataReceived.(Ljava/lang/Boolean;)V", new Object[]{this, isSuccess});
                                                            }
                                                        }

                                                        @Override
                                                        public void onException(String code, String reason) {
                                                            IpChange ipChange = $ipChange;
                                                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                                            } else {
                                                                ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, code, reason});
                                                            }
                                                        }

                                                        public void onProgress(Object data, int progress) {
                                                            IpChange ipChange = $ipChange;
                                                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                                            } else {
                                                                ipChange.ipc$dispatch("onProgress.(Ljava/lang/Object;I)V", new Object[]{this, data, Integer.valueOf(progress)});
                                                            }
                                                        }
                                                    }, handler, csConfigObject.data);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                }
                            }
                        });
                    } else {
                        ipChange.ipc$dispatch("onDataReceived.(Ljava/util/List;)V", new Object[]{this, csConfigObjectList});
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // The failure is only traced. Nothing restores the drained topics, so they
                        // are fetched again only after a later check or login queues them.
                        TraceUtils.trace(ConfigEngine.TAG, ConfigEngine.TAG, StringUtils.getAppendString("getConf onException code=", code, ",reason=", reason));
                    } else {
                        ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, code, reason});
                    }
                }

                public void onProgress(Object id, int progress) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                    } else {
                        ipChange.ipc$dispatch("onProgress.(Ljava/lang/Object;I)V", new Object[]{this, id, Integer.valueOf(progress)});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("getConf.(Ljava/util/List;)V", new Object[]{this, topicList});
        }
    }

    /**
     * 异步处理配置信息<br/>
     * 状态通过{@link ApiEventListener}进行回调
     *
     * @param listener {@link ApiEventListener}对象,用于回调状态信息
     * @param handler  处理信息的Handler
     * @param data     待处理信息
     */
    private void parseConfigAsync(final ApiEventListener<Boolean> listener, final ConfigTopicHandler handler, final String data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null handler or listener means no parse runs and no callback ever arrives.
            if (!(handler == null || listener == null)) {
                AndTools.createThread("config_engine_parse", 1).start(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            // The handler is called in the order start, handle(data), compile, and
                            // the value compile returns is the success flag reported back.
                            handler.start();
                            handler.handle(data);
                            final boolean success = handler.compile();
                            // The result is posted to the main looper, so the listener's
                            // onDataReceived, and with it the toast and setTopicVersion, run on
                            // the main thread.
                            MainLooperHandler.instance().post(new Runnable() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                                        listener.onDataReceived(Boolean.valueOf(success));
                                    } else {
                                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                    }
                                }
                            });
                            return;
                        }
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                });
            }
        } else {
            ipChange.ipc$dispatch("parseConfigAsync.(Lcom/alibaba/android/dingtalkbase/rpc/ApiEventListener;Lcom/alibaba/android/rimet/biz/enterprise/config/ConfigTopicHandler;Ljava/lang/String;)V", new Object[]{this, listener, handler, data});
        }
    }

    private void setTopicVersion(String topic, long version) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // The key is the current uid joined with the topic string, for example uid 1001
                // with "oa_jsapi" gives "1001oa_jsapi", so each signed-in user keeps separate
                // versions.
                PrefsTools.setLong(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() + topic, version);
            } catch (ClassCastException e) {
                TraceUtils.trace(TAG, null, StringUtils.getAppendString("Preferences key conflict, topic=", topic));
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    throw e;
                }
            }
        } else {
            ipChange.ipc$dispatch("setTopicVersion.(Ljava/lang/String;J)V", new Object[]{this, topic, Long.valueOf(version)});
        }
    }

    private long getTopicVersion(String topic) {
        IpChange ipChange = $ipChange;
        // Reads the same uid-plus-topic key that setTopicVersion writes, so a version stored for
        // one user is not seen by another.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? PrefsTools.getLong(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() + topic) : ((Number) ipChange.ipc$dispatch("getTopicVersion.(Ljava/lang/String;)J", new Object[]{this, topic})).longValue();
    }
}

/*
 * A process-wide facade that forwards most calls to one IAguaModel created along with the
 * singleton, so namespace, group, dictionary, cache and update calls all share that model's state.
 * The singleton is built lazily through a holder class. A resource fetch service is created on
 * demand and is cleared along with the model on logout, release and reset. init, updateConfig,
 * logout, release and reset lock on the entry itself, and reset does its work on a background
 * thread under that same lock, so these calls do not interleave.
 */
package com.alibaba.android.agua.export;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.base.AguaConfig;
import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.model.AguaFileCacheManager;
import com.alibaba.android.agua.model.AguaModel;
import com.alibaba.android.agua.model.AguaTokenHolder;
import com.alibaba.android.agua.model.IAguaModel;
import com.alibaba.android.agua.model.bean.AguaCdnInfo;
import com.alibaba.android.agua.model.utils.AguaFileBizHelper;
import com.alibaba.android.agua.operate.RequestLimit;
import com.alibaba.android.agua.resourcefetch.IResourceFetchService;
import com.alibaba.android.agua.resourcefetch.ResourceFetchServiceImpl;
import com.alibaba.android.agua.resourcefetch.fetcher.FetcherCacheManager;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.util.TraceUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;

import java.util.List;
import java.util.Map;

public class AguaEntry {
    /**
     * Created eagerly with the entry, before init runs; initialized() reports this model's own
     * state, which is why callers are told to check it before using the other queries.
     */
    private IAguaModel model = new AguaModel();
    /**
     * Volatile so that a thread which skips the lock in getResourceFetchService sees a fully
     * constructed instance.
     */
    private volatile IResourceFetchService resourceFetchService;

    /**
     * The JVM initializes this holder class only on the first getInstance call, and class
     * initialization is thread-safe, so exactly one AguaEntry is created without explicit locking.
     */
    private static class InstanceHolder {
        static AguaEntry instance = new AguaEntry();
    }

    public static AguaEntry getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Private so getInstance is the only way to obtain an entry.
     */
    private AguaEntry() {
    }

    /**
     * 是否已经初始化
     * 用此方法作是否Agua可用依据
     * @return true 可用，否则不可用
     */
    public boolean initialized(){
        return model.initialized();
    }

    /**
     * 初始化AGUA
     * @param context 上下文
     * @param initConfig 初始配置
     */
    public synchronized void init(Context context , AguaConfig initConfig){
        model.init(context,initConfig);
    }

    /**
     * 获取namespace info
     * @param key - for example : Appstartup_new
     */
    @NonNull
    public AguaInfo getInfo(String key){
        return model.getCandidate(key);
    }

    /**
     * 异步获取namespace info
     * @param key - for example : Appstartup_new
     * @see com.alibaba.android.agua.export.AguaEntry#getInfo(String)
     */
    public void getInfo(String key, IDataCallback<AguaInfo> callback){
        model.getInfo(key,callback);
    }

    /**
     * 按id获取namespace
     * @param namespace 标识namespace
     * @param tags 额外的tag
     * @param callback 回调
     */
    public void getNamespaceById(String namespace, final Map<String, String> tags, IDataCallback<AguaInfo> callback){
        model.getNameSpaceById(namespace,tags,callback);
    }

    /**
     * 获取namespace
     * @param namespace - for example : Appstartup_new_data
     * @return bucket value
     */
    @NonNull
    public <T> T getValue(@NonNull String namespace ,@NonNull Class<T> clz){
        // Passes null as the default value, so the @NonNull promise of this overload depends on
        // what the model returns for a missing namespace.
        return model.getValue(namespace,clz,null);
    }

    public String getValue(String namespace, String defaultValue){
        // Fixes the value type to String; the one-argument overload below does the same with a
        // null default.
        return model.getValue(namespace, String.class, defaultValue);
    }

    public String getValue(String namespace){
        return model.getValue(namespace, String.class, null);
    }

    public void getNamespaceInfo(String namespace, IDataCallback<AguaInfo> callback) {
        model.getNamespaceInfo(namespace, callback);
    }

    public boolean inGroup(String groupId,String candidateId){
        // The model takes the candidate id first and the group id second, the reverse of this
        // method's parameter order.
        return model.inGroup(candidateId,groupId);
    }

    public void getGroupNamespaces(String groupId, IDataCallback<List<AguaInfo>> callback) {
        model.getGroupNamespaces(groupId, callback);
    }


    @NonNull
    public IResourceFetchService getResourceFetchService() {
        // The first check avoids taking the lock once the service exists; the second, inside the
        // lock, stops two racing threads from each creating an instance.
        if (resourceFetchService == null) {
            synchronized (this) {
                if (resourceFetchService == null) {
                    resourceFetchService = new ResourceFetchServiceImpl();
                }
            }
        }

        return resourceFetchService;
    }

    /**
     * 为AGUA的各个部分注册依赖的服务
     * @param cls 类型
     * @param service 服务
     */
    public void setService(Class<?> cls,Object service){
        // Passes the class and service pair straight to ServiceManager; the model is not involved.
        ServiceManager.setService(cls, service);
    }

    /**
     * 注册任意GROUP或NS变化的监听
     * @param callback 回调
     * @param namespaces 监听的NS
     */
    public void registerListener(IDataCallback<AguaInfo> callback , String... namespaces){
        // A null or empty namespace list returns without registering anything; otherwise the same
        // callback is registered separately for each namespace, so it must be unregistered per
        // namespace too.
        if (namespaces == null || namespaces.length == 0){
            return;
        }

        for (String ns : namespaces){
            model.registerUpdateListener(ns,callback);
        }
    }

    /**
     * 取消任意GROUP或NS变化的监听
     * @param callback 回调
     * @param namespaces 监听的NS
     */
    public void unregisterListener(IDataCallback<AguaInfo> callback , String... namespaces){
        // Mirrors registerListener: only the namespaces passed here lose this callback.
        if (namespaces == null || namespaces.length == 0){
            return;
        }
        for (String ns : namespaces){
            model.unregisterUpdateListener(ns,callback);
        }
    }
    /**
     * 更新AGUA配置
     * @param context 上下文
     * @param config 配置
     */
    public synchronized void updateConfig(Context context ,AguaConfig config){
        model.updateConfig(context,config);
    }

    /**
     * 注册下载监听
     * @param callback 下载监听
     */
    public void registerDownloadListener(IDataCallback<DownloadResp> callback){
        // Null callbacks are dropped here and never reach the model.
        if (callback == null) return;
        model.registerDownloadListener(callback);
    }

    /**
     * 反注册下载监听
     * @param callback 下载监听
     */
    public void unregisterDownloadListener(IDataCallback<DownloadResp> callback){
        if (callback == null) return;
        model.unregisterDownloadListener(callback);
    }

    /**
     * 获取组内的namespace信息
     * @param groupId 组ID
     * @return 组内的namespace信息列表
     */
    public List<AguaInfo> getGroup(String groupId){
        return model.getGroup(groupId);
    }

    /**
     * 异步获取组内的namespace信息
     * @param namespace 组ID
     * @param callback 回调
     * @see AguaEntry#getGroup(String)
     */
    public void getGroup(String namespace , IDataCallback<List<AguaInfo>> callback){
        model.getGroup(namespace,callback);
    }

    /**
     * 注册更新监听
     * @param callback 更新回调
     */
    public void registerUpdateListener(IDataCallback<AguaUpdateInfo> callback){
        if (callback == null) return;
        model.registerUpdateListener(callback);
    }

    /**
     * 反注册更新监听
     * @param callback 更新回调
     */
    public void unregisterUpdateListener(IDataCallback<AguaUpdateInfo> callback){
        if (callback == null) return;
        model.unregisterUpdateListener(callback);
    }

    /**
     * 从本地缓存文件中直接读取命中的所有信息
     * @return 返回文件JSON字符串
     */
    public String readCache(){
        return model.readCache();
    }

    /**
     * Reads the shared RequestLimit instance rather than the model, so it works even before init.
     */
    public boolean isInRequestLimit(){
        return RequestLimit.instance().isInRequestLimit();
    }

    /**
     * 登出操作,不销毁单例对象
     */
    public synchronized void logout() {
        // The fetch service is cleared but the field keeps its instance, so later
        // getResourceFetchService calls reuse it. The service is only cleared if it was ever
        // created.
        model.logout();
        if (resourceFetchService != null) {
            resourceFetchService.clear();
        }
    }

    /**
     * 释放对象，如要再次使用，需要重新init
     */
    public synchronized void release() {
        // Same steps as logout on the entry side; per the contract above, the model has to be
        // initialized again with init before use.
        model.release();
        if (resourceFetchService != null) {
            resourceFetchService.clear();
        }
    }

    /**
     * 触发检查更新
     * @param immediately 是否立即执行
     * @param type 检测更新类型
     */
    @Deprecated
    public void checkUpdate(boolean immediately, int type){
        // Converts the int type with AguaUpdateType.getType and passes no trigger source, unlike
        // the overload below.
        model.update(AguaUpdateType.getType(type),immediately);
    }

    /**
     * 触发检查更新
     * @param immediately 是否立即执行
     * @param type 检测更新类型
     * @param triggerSource 触发源 {@link AguaTriggerSource }
     */
    public void checkUpdate(boolean immediately, int type, @AguaTriggerSource String triggerSource){
        model.update(AguaUpdateType.getType(type),immediately, triggerSource);
    }

    /**
     * 重置AGUA
     */
    public synchronized void reset(){
        // The outer lock only covers scheduling; the runnable takes the lock again on the worker
        // thread, so the whole reset, including the re-init, runs without init, updateConfig,
        // logout or release interleaving.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AguaEntry.this){
                    TraceUtil.detail("reset","start");
                    // In-memory state goes first; then the files under the Agua root path are
                    // deleted and the static file cache, token and fetcher cache are reset, so the
                    // re-init below starts with no cached data.
                    model.reset();
                    if(resourceFetchService != null){
                        resourceFetchService.clear();
                    }
                    //删除文件
                    FileUtils.delete(AguaFileBizHelper.getRootPath());
                    AguaFileCacheManager.reset();
                    AguaTokenHolder.reset();
                    FetcherCacheManager.reset();

                    //重新init
                    AguaConfig aguaConfig = AguaEnv.getInstance().getAguaConfig();
                    if(aguaConfig != null){
                        TraceUtil.detail("reset","reset and init again");
                        init(AguaEnv.getInstance().getContext(),aguaConfig);
                    }

                }
            }
        }, null, -2);
    }

    public String getCurrentValidVersion(){
        return model.getCurrentValidVersion();
    }

    /**
     * 获取字典
     * @param dictionaryId 词典id
     * @param configItemId 配置项id
     * @param defaultValue 默认值
     * @return 结果
     */
    public <T> T getDictValue(String dictionaryId, String configItemId ,T defaultValue) {
        // The result type is inferred from defaultValue, e.g. passing false expects a Boolean
        // back.
        return model.getDictValue(dictionaryId, configItemId, defaultValue);
    }

    /**
     * 根据CDN信息更新
     * @param cdnInfo 更新信息
     */
    public void updateFromCdn(AguaCdnInfo cdnInfo){
        model.updateFromCdn(cdnInfo);
    }
}

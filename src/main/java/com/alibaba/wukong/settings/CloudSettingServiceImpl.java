/*
 * A singleton that forwards every CloudSettingService call to a delegate injected through
 * setCloudSettingService. Until a delegate is set, each call returns a default without doing any
 * work: 0 for getVersion, false for bulkMerge and clearLocalCloudSettings, null for getSetting,
 * and nothing at all for the void methods, so their callbacks are never invoked. Once a delegate
 * is set, each call checks it again and passes its arguments through unchanged.
 */
package com.alibaba.wukong.settings;

import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CloudSettingServiceImpl implements CloudSettingService {
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object and its
     * lazy branch does not run.
     */
    private static CloudSettingServiceImpl instance = new CloudSettingServiceImpl();
    /**
     * Delegate that receives every call. It is null until setCloudSettingService is called, and
     * calling that again replaces it or clears it.
     */
    private CloudSettingService cloudSettingService;

    /**
     * The private constructor leaves getInstance as the only way to obtain the object.
     */
    private CloudSettingServiceImpl(){}

    /**
     * Synchronized on the class, so concurrent first calls cannot create two instances.
     */
    public static synchronized CloudSettingServiceImpl getInstance(){
        if(instance == null){
            instance = new CloudSettingServiceImpl();
        }
        return instance;
    }

    @Override
    public long getVersion() {
        // Without a delegate the version reads as 0 instead of throwing.
        if(null == cloudSettingService){
            return 0;
        }
        // checkServiceAvailable throws NullPointerException when the delegate is null. After the
        // guard above, it only fires if the field is cleared between the two reads.
        checkServiceAvailable();
        return cloudSettingService.getVersion();
    }

    @Override
    public void updateVersion(long version) {
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.updateVersion(version);
    }

    @Override
    public void updateString(String moduleName, String key, String value, CloudSetting.EffectScopeType effectScopeType, Callback<CloudSetting> callback) {
        // As in the other void methods, a missing delegate means the callback is dropped and is
        // never told of success or failure.
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.updateString(moduleName, key, value, effectScopeType, callback);
    }

    /**
     * 获取String设置
     *
     * @param moduleName      模块
     * @param key      key
     * @param callback 返回
     */
    @Override
    public void getString(String moduleName, String key, Callback<String> callback){
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.getString(moduleName, key, callback);
    }

    /**
     * 添加云设置改变监听器
     *
     * @param listener 监听器
     */
    @Override
    public void addCloudSettingListener(CloudSettingListener listener){
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.addCloudSettingListener(listener);
    }

    @Override
    public boolean bulkMerge(ArrayList<CloudSetting> settings){
        if(null == cloudSettingService){
            // Returns false when there is no delegate, so no merge happens. Otherwise the
            // delegate's result is returned as is.
            return false;
        }
        checkServiceAvailable();
        return cloudSettingService.bulkMerge(settings);
    }

    /**
     * 去掉本地所有的cloudsetting设置
     */
    @Override
    public boolean clearLocalCloudSettings() {
        if(null == cloudSettingService){
            return false;
        }
        checkServiceAvailable();
        return cloudSettingService.clearLocalCloudSettings();
    }

    /**
     * 主动获取服务器的最新cloudsetting设置
     *
     * @param callback
     */
    @Override
    public void getLatestSetting(Callback<Void> callback) {
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.getLatestSetting(callback);
    }

    @Override
    public CloudSetting getSetting(String key, String module){
        if(null == cloudSettingService){
            // A null here means there is no delegate, which reads the same as the delegate finding
            // no setting.
            return null;
        }
        checkServiceAvailable();
        return cloudSettingService.getSetting(key, module);
    }

    @Override
    public void getSettings(String[] key, String[] module, Callback<List<CloudSetting>> callback) {
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.getSettings(key, module, callback);
    }

    /**
     * 获取多端设置
     *
     * @param type
     * @param callback
     */
    @Override
    public void getWKSetting(WKSettingType type, Callback<String> callback) {
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.getWKSetting(type, callback);
    }

    /**
     * 删除云设置改变监听器
     *
     * @param listener
     */

    @Override
    public void removeCloudSettingListener(CloudSettingListener listener){
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.removeCloudSettingListener(listener);
    }

    /**
     * 重置云设置
     */
    @Override
    public void reset(long version, String reason) {
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.reset(version, reason);
    }

    /**
     * 更新多端设置
     *
     * @param type
     * @param value
     * @param callback
     */
    @Override
    public void updateWKSetting(WKSettingType type, String value, Callback<Void> callback) {
        if(null == cloudSettingService){
            return;
        }
        checkServiceAvailable();
        cloudSettingService.updateWKSetting(type, value, callback);
    }

    /**
     * Replaces any earlier delegate. Passing null switches every method back to its default
     * result.
     */
    public void setCloudSettingService(CloudSettingService cloudSettingService) {
        this.cloudSettingService = cloudSettingService;
    }

    /**
     * Throws NullPointerException with a fixed message when the delegate is null. Each method
     * calls it after its own null guard as a second check.
     */
    private void checkServiceAvailable() {
        Objects.requireNonNull(cloudSettingService, "mCloudSettingService is null.");
    }

}

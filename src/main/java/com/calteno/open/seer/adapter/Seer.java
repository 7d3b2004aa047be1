/*
 * Static entry point that forwards each call to module-level singletons: SeerModule for the alarm,
 * tracker, JS tracker, monitor, config and uploader, ServiceManager for pluggable services, and
 * LifecycleManager for lifecycle handling. init must run first, because it sets up SeerEnvironment
 * and then SeerModule. getTracker checks SeerEnvironment.isInitialized() before returning, while
 * the other getters perform no such check.
 */
package com.calteno.open.seer.adapter;

import android.app.Application;

import com.calteno.open.seer.adapter.js.IJsTracker;
import com.calteno.open.seer.alarm.IAlarm;
import com.calteno.open.seer.liferecycle.ILifecycleManager;
import com.calteno.open.seer.liferecycle.LifecycleManager;
import com.calteno.open.seer.monitor.IMonitor;
import com.calteno.open.seer.port.IService;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.service.DefaultMonitorSample;
import com.calteno.open.seer.service.IMonitorSample;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.seer.util.AssertUtil;

/**
 * 埋点库对外的统一门面
 */
public class Seer {

    public static IAlarm getAlarm() {
        return SeerModule.getAlarm();
    }

    /**
     * 事件上报接口
     *
     * @return 事件上报类
     */
    public static ITracker getTracker() {
        // Checks through AssertUtil.mustOk that init has completed; the initialized flag is only
        // set at the very end of SeerEnvironment.init.
        AssertUtil.mustOk(SeerEnvironment.isInitialized());
        return SeerModule.getTracker();
    }

    public static IJsTracker getJsTracker() {
        return SeerModule.getJsTracker();
    }

    /**
     * 生命周期管理类
     *
     * @return 生命周期管理类
     */
    public static ILifecycleManager getLifecycleManager() {
        return LifecycleManager.getInstance();
    }

    /**
     * 性能统计接口
     *
     * @return 性能统计类
     */
    public static IMonitor getMonitorTracker() {
        return SeerModule.getMonitor();
    }

    /**
     * 通过SeerConfig初始化埋点库
     *
     * @param application Application引用，通过SeerEnvironment.sApplicationContext引用
     * @param config      SeerConfig配置类
     */
    public static void init(Application application, SeerConfig config) {
        // Environment goes first: it stores the application and config flags and starts the
        // lifecycle and network handlers before SeerModule.init runs.
        SeerEnvironment.init(application, config);
        SeerModule.init(application, config);
    }

    /**
     * 注册指定类型的服务，用于动态集成
     *
     * @param type    服务类型，一般是service的interface class
     * @param service 指定类型的服务
     */
    public static void registerService(Class<? extends IService> type, IService service) {
        ServiceManager.setService(type, service);
    }

    /**
     * 更新config配置
     *
     * @param config config配置
     */
    public static void updateConfig(String config) {
        SeerModule.getConfig().updateConfig(config);
    }

    /**
     * 更新监控采样配置，仅对默认采样服务生效
     *
     * @param configPath 采样配置
     */
    public static void updateSampleFile(String configPath) {
        IMonitorSample sample = ServiceManager.getService(IMonitorSample.class);
        // instanceof is false for null and for any custom IMonitorSample, so in those cases the
        // call does nothing.
        if (sample instanceof DefaultMonitorSample) {
            ((DefaultMonitorSample) sample).updateConfig(configPath);
        }
    }

    /**
     * 上传监控数据
     */
    public static void uploadMonitor() {
        SeerModule.getUploader().upload();
    }
}

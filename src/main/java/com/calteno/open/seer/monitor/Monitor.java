/*
 * Public entry point for reporting monitor events. init creates a MonitorDelegate, applies the
 * current config to it and registers for later config changes, so init must run before monitor or
 * onConfigChange, which dereferences the delegate. Each monitor call first passes the target to
 * RulerChecker and then applies sampling. It captures the custom ext params on the caller thread
 * and hands the delegate work to the thread pool. The sample service is looked up lazily and
 * refreshed when a new implementation is injected.
 */
package com.calteno.open.seer.monitor;

import android.content.Context;

import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.config.ConfigModule;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.precheck.RulerChecker;
import com.calteno.open.seer.service.IModule;
import com.calteno.open.seer.service.IMonitorSample;
import com.calteno.open.seer.service.IServiceChangeListener;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.seer.service.ServiceManager;
import com.calteno.open.seer.util.ThreadPool;

import java.util.Map;

/**
 * monitor exposed.
 * Checks the monitor sample service, if set, before reporting.
 */
public class Monitor implements IMonitor, IModule, ConfigModule.IConfigObserver, IServiceChangeListener {
    private MonitorDelegate delegate;
    /**
     * Cached sample service, null until found either lazily in monitor or through onServiceInject.
     */
    private IMonitorSample sampleService;

    @Override
    public void init(Context context, SeerConfig option) {
        delegate = new MonitorDelegate();

        onConfigChange(SeerModule.getConfig().getConfigItem());
        SeerModule.getConfig().registerConfigObserver(this);
    }

    /**
     * 埋点上报
     * @param target    数据
     */
    @Override
    public void monitor(final MonitorTarget target) {
        RulerChecker.monitor(target);

        if (sampleService == null) {
            sampleService = ServiceManager.getService(IMonitorSample.class);
        }
        // When a sample service exists it alone decides whether to report; the global enable flag
        // is checked only when no sample service is found.
        if (sampleService != null) {
            if (!sampleService.sampleMonitor(target)) {
                return;
            }
        } else if (!SeerEnvironment.sEnableMonitor) {
            return;
        }

        // Read before posting, so the params reflect the moment of the call rather than when the
        // pool task runs.
        final Map<String, String> customExt = ServiceManager.getService(IKnife.class).getCustomExtParams();

        // 上报交给线程池执行
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // Skips the report when no delegate has been created yet.
                if (delegate == null) {
                    return;
                }
                // The ext map is set on the shared delegate right before monitor, which reads it
                // when building common params.
                delegate.setCustomExt(customExt);
                delegate.monitor(target);
            }
        });
    }

    @Override
    public void onConfigChange(ConfigItem configItem) {
        delegate.onConfigChange(configItem);
    }

    @Override
    public void onServiceInject(Class<?> interfaceClazz) {
        // Only injection of the sampling interface refreshes the cached service; other injected
        // interfaces are ignored.
        if (interfaceClazz == IMonitorSample.class) {
            sampleService = ServiceManager.getService(IMonitorSample.class);
        }
    }
}

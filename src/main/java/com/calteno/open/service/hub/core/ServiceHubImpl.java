/*
 * Routes service calls to ARouter-registered implementations. init brings up ARouter, has
 * ServiceProxy index its routes and only then marks the hub initialized, with one asynchronous
 * retry if the first attempt throws. call and asyncCall wrap the caller's callback in a
 * ServiceCallbackProxy and fail early when the hub is uninitialized or the request is null.
 * Otherwise they pass the request to ServiceProxy.doRequest, on the calling thread or through
 * ThreadManager. Lookups by name go through ServiceProxy, and lookups by class go straight to
 * ARouter.
 */
package com.calteno.open.service.hub.core;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.config.Error;
import com.calteno.open.service.hub.monitor.IServiceMonitor;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.utils.Assert;
import com.calteno.open.service.hub.utils.BaseSetting;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description Service layer implementation
 */
public class ServiceHubImpl implements IServiceHub {
    private final ServiceProxy serviceProxy = new ServiceProxy();
    /**
     * Read when each call creates its proxy and when init finishes, so a monitor set after init
     * misses the start report.
     */
    private IServiceMonitor monitor;
    private DynamicLoader loader;
    /**
     * Volatile because it may be set on the retry thread and read on any calling thread.
     */
    private volatile boolean initialized;

    /**
     * ServiceProxy.init reads ARouter's route group index, so it must follow ARouter.init;
     * initialized is set only after both, so an exception from ARouter leaves it false.
     */
    private void initCore(Application app, int init) {
        if (BaseSetting.isDebug()) {
            ARouter.openDebug();
        }

        // router init
        ARouter.init(app);
        // service init
        serviceProxy.init();
        loader = new DynamicLoader();
        initialized = true;

        if (null != monitor) {
            monitor.monitorStartSuccess(init);
        }
    }

    private void callbackError(Error error, ServiceCallback cb) {
        if (null != cb) {
            cb.onError(error.getCode(), error.getMessage());
        }
    }

    /**
     * Runs one more attempt; a second failure goes only to AssertUtil and the monitor, and nothing
     * schedules another.
     */
    private void initWithRetry(Application application, int init) {
        try {
            initCore(application, init);
        } catch (Exception e) {
            AssertUtil.fail(e);

            if (null != monitor) {
                monitor.monitorStartError(e);
            }
        }

    }

    @Override
    public <T> void asyncCall(final Request<T> request, ServiceCallback result) {
        // The proxy is created before the checks so that even these early errors pass through it,
        // reaching the monitor and cancelling its timer.
        final ServiceCallback callback = ServiceCallbackProxy.newInstance(request, result, monitor);
        if (!initialized) {
            Assert.fail("please init");
            callbackError(Error.SERVICE_INIT_ERROR, callback);
            return;
        }
        if (null == request) {
            callbackError(Error.SERVICE_ILLEGAL_REQUEST, callback);
            return;
        }
        // Returns before the service runs; ThreadManager executes doRequest later.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                serviceProxy.doRequest(request, callback);
            }
        });
    }

    @Override
    public <T> void call(Request<T> request, ServiceCallback result) {
        ServiceCallback callback = ServiceCallbackProxy.newInstance(request, result, monitor);
        if (!initialized) {
            // 未初始化
            Assert.fail("please init");
            callbackError(Error.SERVICE_INIT_ERROR, callback);
            return;
        }
        if (null == request) {
            // 请求非法
            callbackError(Error.SERVICE_ILLEGAL_REQUEST, callback);
            return;
        }
        serviceProxy.doRequest(request, callback);
    }

    @Override
    public boolean containService(String service) {
        if (TextUtils.isEmpty(service)) {
            return false;
        }
        return serviceProxy.getServices().contains(service);
    }

    @Override
    public <T extends IService> T getService(Class<? extends T> type) {
        return (T) ARouter.getInstance().navigation(type);
    }

    @Override
    public List<String> getServices() {
        return serviceProxy.getServices();
    }

    @Override
    public void init(final Application application) {
        if (initialized) {
            return;
        }
        // The first attempt reports number 1 to the monitor, and the retry reports 2.
        final AtomicInteger initNumber = new AtomicInteger(1);
        try {
            initCore(application, initNumber.get());
        } catch (final Exception e) {
            AssertUtil.fail(e);
            System.gc();
            // Retry initialization asynchronously
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    initWithRetry(application, initNumber.incrementAndGet());
                }
            });
        }
    }

    @Override
    public <T extends IService> void loadService(Class<T> type, String service, String version) {
        // loader is created in initCore, so this guard also keeps it from being used while it is
        // still null.
        if (!initialized) {
            AssertUtil.fail("init failed, please init first");
            return;
        }
        loader.add(service, version, type);
    }

    @Override
    public void setMonitor(IServiceMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public <T extends IService> T getService(String service) {
        return serviceProxy.getService(service);
    }
}

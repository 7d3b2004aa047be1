/*
 * Keeps a static, process-wide registry of binder services that it shares with other processes
 * through a remote manager, which it binds as an Android service. Registration goes through
 * addService: if the manager is alive, it posts a message to a worker thread that makes the RPC.
 * If not, it buffers the binder, and onServiceConnected flushes the buffer once binding completes.
 * Lookups check servicesCache first, then ask the manager, waiting up to five seconds on
 * connectLatch for a connection. The callback form of getService queues callbacks for the worker
 * thread, which resolves them and posts the results to the main looper. Unbinding, disconnection
 * and binder death all clear serviceManager, so the next lookup schedules a new connection.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.alibaba.android.dingtalkbase.utils.StringUtils.getAppendString;
import static com.alibaba.android.dingtalkbase.utils.StringUtils.getStackTraceAsString;

public class DDServiceManager {

    /** the ipc service manager instance */
    private static IDDServiceManager serviceManager;

    /** cache the remote service binder */
    private static Map<String, IBinder> servicesCache               = new ConcurrentHashMap<String, IBinder>();

    /** services added before the remote service manager is connected */
    private static Map<String, IBinder> bufferedServices            = new ConcurrentHashMap<String, IBinder>();

    /** callback when remote service ready and returned */
    private static Map<String, List<ServiceCallback>> pendingCallbacks = new ConcurrentHashMap<String, List<ServiceCallback>>();

    /** used to synchronized buffered services when remote manager ready */
    private static Object lock = new Object();

    /** here we use it as a binary semaphore */
    private static volatile CountDownLatch connectLatch;

    /**
     * Set once by initWorkerThread and backed by a HandlerThread, so registration RPCs and
     * pending-callback resolution run off the caller's thread; message 1 resolves pendingCallbacks
     * and message 2 registers a ServiceEntry.
     */
    private static Handler workerHandler;

    /**
     * Raw binder of the connected manager, kept so deathRecipient can unlink itself from it;
     * cleared again when that binder dies.
     */
    private static IBinder serviceManagerBinder;
    /**
     * Only stored and returned by this class; nothing here invokes it.
     */
    private static LogoutHandler logoutHandler;
    /**
     * Created at most once by registerBootReceiver; on the boot broadcast it schedules a new
     * connection attempt.
     */
    private static BroadcastReceiver bootReceiver;
    private static ServiceConnection serviceConnection = new ServiceConnection() {

        // Wraps the binder as the manager first, so the addService calls in the flush below take
        // the forwarding path instead of buffering again; the lock is reentrant, so the nested
        // synchronized block in addService does not block this thread.
        @Override public void onServiceConnected(ComponentName comp, IBinder binder) {

            serviceManager = ServiceManagerNative.asInterface(binder);
            serviceManagerBinder = binder;

            if (bufferedServices != null) {
                synchronized (lock) {
                    Iterator<Map.Entry<String, IBinder>> iterator = bufferedServices.entrySet()
                            .iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, IBinder> next = iterator.next();
                        // The entry is removed before it is re-added, so a binder that addService
                        // forwards to the worker thread leaves the buffer for good.
                        iterator.remove();
                        DDServiceManager.addService(next.getKey(), next.getValue());
                    }
                }
            }

            // Releases every thread blocked in waitForServiceManager; this must come after
            // serviceManager is assigned, or the waiters would wake and still see null.
            connectLatch.countDown();
            try {
                // Ties the manager binder's death to deathRecipient, which clears serviceManager
                // so later lookups reconnect.
                binder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                IPC.trace(getAppendString("Exception linkToDeath ", getStackTraceAsString(e)),
                        false);
            }

            IPC.trace("service connected", false);
            // connectStartTime is set by startRemoteService when binding starts; the connection
            // time is only traced unless the sample is taken and it exceeds 10 * 1000 ms, e.g.
            // 12,000 ms is committed as measure_connect_time and 3,000 ms is not.
            if (connectStartTime > 0) {
                IPC.trace(getAppendString("Connect time:",String.valueOf(System.currentTimeMillis() - connectStartTime)),false);
                long connectTime = System.currentTimeMillis() - connectStartTime;
                if (IpcStat.commitSample() && connectTime > 10 * 1000) {
                    MeasureValueSet valueSet = MeasureValueSet.create();
                    valueSet.setValue("measure_connect_time",connectTime);
                    DoraemonTools.getStatistics().commit("ipc","connectTime",null,valueSet);
                }
            }
            // Reset so a later connection callback without a fresh startRemoteService call does
            // not report a stale duration.
            connectStartTime = 0;
        }

        // Drops the manager without unbinding; because the binding stays registered, the framework
        // can call onServiceConnected again once the service restarts.
        @Override public void onServiceDisconnected(ComponentName comp) {
            disconnectRemote(false);
            IPC.trace("DDServiceManager#Service disconnected, reconnecting", false);
        }
    };
    /**
     * Runs when the remote manager process dies: it counts the event, clears serviceManager
     * without unbinding, then detaches itself from the dead binder.
     */
    private static IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override public void binderDied() {
            IPC.trace("service died", false);
            DoraemonTools.getStatistics().commitCountEvent("ipc","serviceBinderDied",1.0);
            disconnectRemote(false);

            // Release reference
            try {
                // The null check lets repeated death notifications skip the unlink once the
                // reference has been released.
                if(serviceManagerBinder != null) {
                    serviceManagerBinder.unlinkToDeath(this, 0);
                    serviceManagerBinder = null;
                }
            }catch(RuntimeException e){
                IPC.trace("Exception unlinkToDeath:" + getStackTraceAsString(e),false);
            }
        }
    };
    /**
     * Milliseconds at the last bind request; 0 means no connection is being timed.
     */
    private static long connectStartTime;

    /**
     * Add service to service manager
     * @param name service's name
     * @param binder service's ibinder
     */
    public static void addService(String name, IBinder binder) {
        // Invalid names and null binders are dropped without any trace.
        if (!ServiceRegistry.validService(name) || binder == null) {
            return;
        }
        synchronized (lock) {
            // The manager must exist and its binder must be alive; otherwise the service is
            // buffered below.
            if (serviceManager != null && serviceManager.asBinder() != null && serviceManager.asBinder().isBinderAlive()) {
                if (workerHandler != null) {
                    ServiceEntry entry = new ServiceEntry(name, binder);
                    workerHandler.sendMessage(Message.obtain(workerHandler, 2, entry));
                } else {
                    IPC.trace("not initialized", false);
                    // Without a worker thread this throws outside release mode; in release mode
                    // the service is neither registered nor buffered.
                    if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                        throw new RuntimeException("not initialized");
                    }
                }
            } else {
                // Manager not ready, buffer the services first.
                bufferedServices.put(name, binder);
                // even if registering fails, they can get it from the service cache.
                servicesCache.put(name, binder);
                // The binder is now both buffered and cached, so local lookups succeed before the
                // remote registration happens.
                IPC.log("Service manager is not up, buffer it.." + name);
            }
        }

    }

    /**
     * Get the default logout handler.
     * @return the logout handler, or null if none was set
     */
    public static DDServiceManager.LogoutHandler getLogoutHandler() {
        return logoutHandler;
    }

    /**
     * Synchronous lookup that can block the caller for up to 5 seconds in waitForServiceManager
     * plus the RPC time; it returns null, with a trace, when no manager connects or the fetch
     * fails.
     */
    @Deprecated
    public static IBinder getService(String name) {
        IBinder service = servicesCache.get(name);
        // A cached binder is returned only while it is alive; a dead one falls through to a fresh
        // remote fetch, which overwrites the cache entry.
        if (service != null && service.isBinderAlive()) {
            return service;
        }

        if (serviceManager != null) {
            return fetchRemoteService(name);
        }

        waitForServiceManager(name);

        if (serviceManager != null) {
            return fetchRemoteService(name);
        }
        IPC.trace(getAppendString("get null service:", name), true);
        return null;
    }

    /**
     * Waits for the manager when it is not connected; returns null on timeout or on a
     * RemoteException, and unlike fetchRemoteService it keeps the binding after a failed call.
     */
    public static String[] listServices() {

        if (serviceManager == null) {
            waitForServiceManager("listServices");
        }

        try {
            if (serviceManager != null) {
                return serviceManager.listServices();
            }
        } catch (RemoteException e) {
            IPC.trace(getAppendString("error listServices:", getStackTraceAsString(e)), true);
        }
        return null;
    }

    /**
     * A new latch is created only when none exists or the old one was already released, so threads
     * still waiting on an unreleased latch are woken by the same connection.
     */
    static void scheduleStartRemoteService() {
        // initialize semaphore when first time called
        // or reinitialize it in case of it reached to 0.
        if (connectLatch == null || connectLatch.getCount() == 0) {
            connectLatch = new CountDownLatch(1);
        }
        // Binding is posted to the main looper; if the first attempt throws, it retries once after
        // 200 ms and then only traces the failure.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (!startRemoteService()) {
                    MainLooperHandler.instance().postDelayed(new Runnable() {
                        @Override public void run() {
                            if (!startRemoteService()) {
                                IPC.trace("failed to start remote service after retried", true);
                            }
                        }
                    }, 200);
                }
            }
        });

    }

    /**
     * Runs on the worker thread through message 2; on any failure it unbinds and puts the entry
     * back in bufferedServices, so the service is registered again after the next connection. If
     * serviceManager was cleared after the message was posted, the resulting NullPointerException
     * is caught here too.
     */
    private static void registerRemoteService(String name, IBinder binder) {

        synchronized (lock) {
            try {
                long startTime = System.currentTimeMillis();
                serviceManager.addService(name, binder, false);
                servicesCache.put(name, binder);
                IpcStat.commitIpcTime(startTime);
                IpcStat.commitRpcSuccess();
            } catch (Exception re) {
                disconnectRemote(true);
                bufferedServices.put(name, binder);
                servicesCache.put(name, binder);
                IpcStat.commitRpcFail("addService",re);
                IPC.trace(getAppendString("error addService:", name,getStackTraceAsString(re)),true);
            }
        }
    }

    /**
     * Does nothing when already disconnected, so unbinding happens at most once per connection;
     * only failed RPCs pass true, while the disconnect and death callbacks leave the binding in
     * place.
     */
    private static void disconnectRemote(boolean needUnbind) {
        if (serviceManager == null) {
            return;
        }
        serviceManager = null;
        if (needUnbind) {
            try {
                DingtalkBase.getInstance().getApplication().unbindService(serviceConnection);
            } catch(Throwable throwable) {
                IPC.trace(getAppendString("Exception unbindService ", getStackTraceAsString(throwable)),false);
            }
        }
    }

    /**
     * Same resolution order as the deprecated getService but without the null trace; it is called
     * from the worker thread, so the 5-second wait blocks the worker thread rather than the main
     * thread.
     */
    private static IBinder lookupService(String name) {
        IBinder service = servicesCache.get(name);
        if (service != null && service.isBinderAlive()) {
            return service;
        }

        if (serviceManager != null) {
            return fetchRemoteService(name);
        }

        waitForServiceManager(name);

        if (serviceManager != null) {
            return fetchRemoteService(name);
        }
        return null;
    }

    /**
     * Resolves every queued service name while holding the lock, so a slow lookup of up to 5
     * seconds also delays addService and the callback form of getService on other threads.
     */
    private static void notifyPendingCallbacks() {
        Iterator<String> iterator;
        synchronized (lock) {
            if (pendingCallbacks.isEmpty()) {
                return;
            }
            // A ConcurrentHashMap key set tolerates pendingCallbacks.remove during iteration.
            Set<String> serviceNames = pendingCallbacks.keySet();
            iterator = serviceNames.iterator();
            while (iterator.hasNext()) {
                final String name = iterator.next();
                final IBinder binder = lookupService(name);
                List<ServiceCallback> callbacks = pendingCallbacks.remove(name);
                // The list is removed before this check, so callbacks for a service that cannot be
                // resolved are discarded without ever being called.
                if (callbacks == null || callbacks.isEmpty() || binder == null) {
                    continue;
                }
                for (final ServiceCallback callback : callbacks) {
                    if (callback == null) {
                        continue;
                    }
                    // Results are delivered on the main looper rather than the worker thread, in
                    // the order they were queued for each name.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override public void run() {
                            callback.onServiceGet(binder);
                        }
                    });
                }

            }
        }
    }

    public static void setLogoutHandler(LogoutHandler handler) {
        DDServiceManager.logoutHandler = handler;
    }

    /**
     * Wait until remote dingtalk service manager ready or time out
     * @return remote service manager or null on timeout
     */
    private static IDDServiceManager waitForServiceManager(String name) {
        // Marks that the interrupt was already reported, so the timeout statistic below is not
        // committed as a second failure for the same wait.
        boolean extraLog = false;
        if (serviceManager == null) {
            // Scheduling first guarantees a fresh latch exists before await; the wait is capped at
            // 5 * 1000 ms.
            scheduleStartRemoteService();
            try {
                IPC.trace("waiting service connected", false);
                // The await result is ignored; success is judged only by whether serviceManager is
                // set afterwards.
                connectLatch.await(5 * 1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                IPC.trace("await interrupted", true);
                extraLog = true;
                DoraemonTools.getStatistics().commitRateFail("ipc","getIDDServiceManager","interrupted","await interrupted");
            }
        }

        if (serviceManager == null) {
            IPC.trace("waiting service timeout:" + name, true);
            if(!extraLog) {
                DoraemonTools.getStatistics().commitRateFail("ipc","getIDDServiceManager","timeout","await timeout");
            }
        } else {
            IPC.trace("getIDDServiceManager", false);
            DoraemonTools.getStatistics().commitRateSuccess("ipc","getIDDServiceManager");
        }
        return serviceManager;
    }

    /**
     * Asks the manager for the binder; a RemoteException unbinds and yields null. A binder that is
     * returned gets a death recipient that evicts its name from servicesCache, and it is cached
     * only if it is still alive.
     */
    private static IBinder fetchRemoteService(final String name) {
        IBinder remoteService = null;
        if (serviceManager != null) {
            try {
                long startTime = System.currentTimeMillis();
                remoteService = serviceManager.getService(name);
                IpcStat.commitIpcTime(startTime);
                IpcStat.commitRpcSuccess();
            } catch (RemoteException re) {
                disconnectRemote(true);
                IpcStat.commitRpcFail("getServiceRemote",re);
                DoraemonTools.getStatistics().commitRateFail("ipc","getServiceRemote","getServiceFailed",getAppendString("name:",re.getMessage()));
                IPC.trace(getAppendString("error getService:", name , getStackTraceAsString(re)), true);
            }
            if (remoteService != null) {
                DoraemonTools.getStatistics().commitRateSuccess("ipc","getServiceRemote");
                try {
                    remoteService.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            // Removes whatever is cached under the name when the binder dies, and
                            // unlinks that entry.
                            IBinder toUnlink = servicesCache.remove(name);
                            if (toUnlink != null) {
                                toUnlink.unlinkToDeath(this, 0);
                            }
                        }
                    }, 0);
                }catch(RemoteException re){
                    IPC.trace(getAppendString("Exception unlinkToDeath to service:", name ,getStackTraceAsString(re)),false);
                }
                if (remoteService.isBinderAlive()) {
                    servicesCache.put(name, remoteService);
                } else {
                    IPC.trace(getAppendString("Got remote dead service: ", name), true);
                }
            } else {
                IPC.trace(getAppendString("Got remote null service:", name), true);
            }
        }

        return remoteService;
    }

    /**
     * Returns early once initialized; otherwise it starts the worker thread, registers the boot
     * receiver and schedules the first connection, in that order.
     */
    static void initWorkerThread() {
        if (workerHandler != null) {
            return;
        }
        HandlerThread workerThread = new HandlerThread("DDServiceMgr_worker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        notifyPendingCallbacks();
                        break;
                    case 2:
                        ServiceEntry entry = (ServiceEntry) msg.obj;
                        if (entry != null) {
                            registerRemoteService(entry.serviceName, entry.binder);
                        }
                        break;
                    default:
                }
                // Codes other than 1 and 2 are passed to the default Handler handling without any
                // action here.
                super.handleMessage(msg);
            }
        };

        // A failure to register the receiver is only traced, so the connection attempt below still
        // runs.
        try {
            registerBootReceiver();
        } catch (Exception e) {
            IPC.trace(String.format("registerReceiver exception: %s", getStackTraceAsString(e)), false);
        }

        scheduleStartRemoteService();
    }

    /**
     * Unified start remote register service here.
     * @return true if succeed; false if fail
     */
    private static boolean startRemoteService() {
        // Returns false on any Throwable so scheduleStartRemoteService can retry once; true only
        // means the start and bind requests were issued, not that the connection succeeded.
        try {
            Intent intent;
            // The tools process binds DDServiceManageImpl, while every other process category
            // binds DDServiceManageImplMain.
            if ("com.alibaba.android.rimet.CATEGORY_TOOLS_PROCESS".equals(IPC.getLaunchProcessCategory())) {
                intent = new Intent(DingtalkBase.getInstance().getApplication(), DDServiceManageImpl.class);
            } else {
                intent = new Intent(DingtalkBase.getInstance().getApplication(), DDServiceManageImplMain.class);
            }

            // The service is started as well as bound, so it keeps running when this process
            // unbinds after an RPC failure.
            DingtalkBase.getInstance().getApplication().startService(intent);
            DingtalkBase.getInstance().getApplication()
                    .bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            connectStartTime = System.currentTimeMillis();
            IPC.trace("realStartRemoteServiceManager", false);
            return true;
        } catch (final Throwable t) {
            IPC.trace(
                    getAppendString("Exception start remote service ",getStackTraceAsString(t))
                    , true);
            DoraemonTools.getStatistics().commitCountEvent("ipc","ipc_start_remote_fail_count",1.0);
            return false;
        }
    }

    /**
     * Registers at most one receiver, and only when the application context is available.
     */
    private static void registerBootReceiver() {
        if (bootReceiver == null) {
            bootReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    IPC.trace("try connect upon service boot", false);
                    // The filter already limits delivery to this action; the check also guards
                    // against explicit broadcasts sent with another action.
                    if ("com.alibaba.android.rimet.ACTION_SERVICE_BOOT".equals(intent.getAction())) {
                        scheduleStartRemoteService();
                    }
                }
            };

            Context context = DingtalkBase.getInstance().getApplication();
            if (context != null) {
                context.registerReceiver(bootReceiver, new IntentFilter("com.alibaba.android.rimet.ACTION_SERVICE_BOOT"));
            }
        }
    }

    /**
     * Invalid names and null callbacks are ignored. A live cached binder is delivered at once on
     * the caller's thread; otherwise the callback joins the list for the name and is answered
     * later on the main looper. The same callback added twice is called twice.
     */
    public static void getService(String name, ServiceCallback callback) {

        if (!ServiceRegistry.validService(name) || callback == null) {
            return;
        }
        synchronized (lock) {
            IBinder service = servicesCache.get(name);
            if (service != null && service.isBinderAlive()) {
                callback.onServiceGet(service);
            } else {
                List<ServiceCallback> callbacks = pendingCallbacks.get(name);
                if (callbacks == null) {
                    callbacks = new ArrayList<ServiceCallback>();
                }
                callbacks.add(callback);
                pendingCallbacks.put(name, callbacks);
                // eliminate the redundant call
                if(!workerHandler.hasMessages(1)){
                    workerHandler.sendMessage(Message.obtain(workerHandler, 1));
                }
            }
        }
    }

    /**
     * Receives a resolved, non-null service binder.
     */
    public interface ServiceCallback {
        void onServiceGet(IBinder service);
    }

    /**
     * Callback held by setLogoutHandler and getLogoutHandler.
     */
    public interface LogoutHandler {
        void onLogout();
    }

    /**
     * Message payload for code 2, carrying the name and binder from addService to
     * registerRemoteService.
     */
    private static class ServiceEntry {
        public IBinder binder;
        public String  serviceName;

        public ServiceEntry(String name, IBinder binder) {
            this.binder = binder;
            this.serviceName = name;
        }
    }
}

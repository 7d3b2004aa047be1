/*
 * Acts as the process-wide entry point that forwards connection, request, token and listener calls
 * to one Agent once it is installed through setAgent. Initialization either starts the given
 * service class, or sets up LWPCore in the current process and installs a LocalAgent directly,
 * falling back from the first to the second when starting the service throws. The processor
 * initializers instead mark this proxy as remote, so send relays actions to a receiver service by
 * Intent or to a binder notifier. Requests asked before an agent exists are buffered under
 * requestLock and replayed by setAgent, as are network listeners kept in the static listeners
 * list. Most agent-forwarding methods silently do nothing while the agent is null.
 */
package com.selrovel.protocol.android.proxy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import cn.alrebex.securityapimanager.SecurityApiManager;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.INotifierService;
import com.selrovel.protocol.LWPConnectListener;
import com.selrovel.protocol.LWPServiceProxy;
import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.ConfigListener;
import com.selrovel.protocol.android.ConfigListenerManager;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.IdleObserver;
import com.selrovel.protocol.android.IdleService;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.LWPCore;
import com.selrovel.protocol.android.LWPService;
import com.selrovel.protocol.android.LocalAgent;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.NotifyReceiver;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.ReceiveService;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.DefaultTimeouts;
import com.selrovel.protocol.android.ServerEnv;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.android.BundleCodec;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.push.PushDispatch;
import com.selrovel.protocol.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class LWPServiceProxyImpl implements LWPServiceProxy {
    private LWPServiceProxyImpl() {
        // single
    }

    /**
     * The JVM initializes this holder, and so INSTANCE, on first access, which yields a single
     * instance without explicit locking.
     */
    public static class InstanceHolder {
        public static final LWPServiceProxyImpl INSTANCE = new LWPServiceProxyImpl();

        public static LWPServiceProxyImpl getInstance() {
            return INSTANCE;
        }
    }

    public static LWPServiceProxyImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Reads the "lwp_function"/"init_depend_service" switch with true as the default; true makes
     * doInitialize start the service first instead of initializing in-process.
     */
    private boolean initDependService(){
        Boolean jsonSwitch = DefaultTimeouts.getSwitch("lwp_function", "init_depend_service", Boolean.TRUE);
        return jsonSwitch.booleanValue();
    }

    /**
     * With the switch on, only the service is started; if startService throws, for example because
     * the service is disabled, initialization falls back to the in-process path so it still
     * completes, and an alarm carrying the exception's simple class name is raised when the alarm
     * switch allows.
     */
    private void doInitialize(Context context, Class<? extends LWPService> serviceClass) {
        if(initDependService()){
            try{
                Intent service = new Intent(context, serviceClass);
                context.startService(service);
                TraceLogger.i("start LWP service called");
            }catch (Throwable e){
                TraceLogger.e("LWP initialize err, try doInitializeNotDependService",e);
                //如果lwp服务被禁用，则lwp initialize流程不应该受到影响
                doInitializeNotDependService(context, serviceClass);

                //SDK上报异常
                if(isLwpServiceStartAlarmEnabled()){
                    DefaultTimeouts.alarm("lwp_svc_ex", e.getClass().getSimpleName());
                }

            }
        } else{
            doInitializeNotDependService(context, serviceClass);
        }

    }

    /**
     * The two try blocks are independent: a failure while setting up the core is logged and the
     * service start is still attempted, and a failed service start does not undo the in-process
     * setup.
     */
    private void doInitializeNotDependService(Context context, Class<? extends LWPService> serviceClass) {
        try{
            //不依赖service，直接在当前进程初始化sdk
            Context appContext = context.getApplicationContext();
            // A context whose application context is not an Application yields null here rather
            // than a ClassCastException.
            Application application = (appContext instanceof Application)? (Application) appContext : null;
            LWPCore.getInstance().init(application, context,null);
            Agent agent = new LocalAgent(LWPCore.getInstance().getController());
            // setAgent runs before start, so requests and network listeners collected before
            // initialization are handed to the new agent before the core is started.
            setAgent(agent);
            LWPCore.getInstance().start();
            TraceLogger.i("start LWP not depend service");
        }catch (Throwable e){
            TraceLogger.e("doInitializeNotDependService, LWP initialize err",e);
        }

        try{
            //service启动失败不影响初始化
            Intent service = new Intent(context, serviceClass);
            context.startService(service);
            TraceLogger.i("try start LWP service called, not depend service");
        }catch (Throwable e){
            TraceLogger.w("LWP start err, but not affect lwp initialize", e);
        }
    }

    public static boolean isSupportHuaweiHB(){
        return false;
    }

    /**
     * Reads the "lwp_alarm"/"lwp_svc_ex" switch with false as the default, so the service-start
     * alarm is off unless configured.
     */
    private boolean isLwpServiceStartAlarmEnabled(){
        Boolean jsonSwitch = DefaultTimeouts.getSwitch("lwp_alarm", "lwp_svc_ex", Boolean.FALSE);
        return jsonSwitch.booleanValue();
    }

    /**
     * Holds requests asked while no agent exists; it is only touched while requestLock is held and
     * is emptied by setAgent.
     */
    private List<Request> buffer = new ArrayList<Request>();
    /**
     * Static and copy-on-write so setAgent can iterate while other threads add or remove
     * listeners; entries stay in the list after being attached and leave only through
     * removeNetworkListener.
     */
    public static List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    public static final String REMOTE_AGENT = "lwp.remote.agent";
    public static final String REMOTE_BINDER = "lwp.remote.binder";
    public static final String REMOTE_CACHEHEADERS = "lwp.remote.cacheheaders";
    /**
     * remote gates send entirely and binder picks the binder path over Intents; both are volatile
     * so send on any thread sees values written by the synchronized processor initializers.
     */
    public volatile boolean remote = false;
    public volatile boolean binder = false;
    /**
     * CONTEXT and REMOTE_SERVICE are set by initializeProcessor and used by send to build the
     * Intent for the receiver service.
     */
    private Context CONTEXT = null;
    public Map<String, String> stickyCacheHeaders;
    private static Class<? extends ReceiveService> REMOTE_SERVICE;
    private static Class<? extends NotifyReceiver> BINDER_NOTIFIER;
    private NotifyReceiver notifyReceiver;
    private final ReentrantLock requestLock = new ReentrantLock();
    /**
     * Written only in setAgent; readers copy it into a local first so a null check and the
     * following call see the same value.
     */
    private Agent agent; //有了该agent,则lwp实质上可以正常工作了
    /**
     * Supplied through setBinderNotifier; while it is null, send drops binder-mode actions.
     */
    private INotifierService binderNotifier;

    private LWPConnectListener mConnectListener;

    public void addConfigListener(ConfigListener listener) {
        /**
         * 添加服务端系统消息监听对象
         */
        ConfigListenerManager.getInstance().addListener(listener);
    }

    /**
     * 检测网络连接
     *
     * @param listener
     */
    @Override
    public void detect(NetworkListener listener) {
        Agent agent = this.agent;
        if (agent == null) {
            if (listener != null) {
                // Unlike most forwarding methods, detect reports the missing agent to the listener
                // instead of returning silently.
                listener.onConnectFailed(new Exception("LWP is not initialized"));
            }
            return;
        }
        agent.detect(listener);
    }

    /**
     * 断开连接
     */
    @Override
    public void disConnect() {
        Agent agent = this.agent;
        if (agent == null) {
            return;
        }
        agent.disconnect();
    }

    @Override
    public synchronized void initialize(Context context) {
        doInitialize(context, LWPService.class);
    }

    /**
     * 添加 Idle Observer
     *
     * @param observer
     */
    public static void addIdleObserver(IdleObserver observer) {
        IdleService.getInstance().addIdleObserver(observer);
    }

    /**
     * 删除 Observer
     *
     * @param observer
     */
    public static void removeIdleObserver(IdleObserver observer) {
        IdleService.getInstance().removeIdleObserver(observer);
    }


    @Override
    public void addLogoutListener(ResetListener listener) {
        Agent agent = this.agent;
        if (agent == null) {
            return;
        }
        agent.addLogoutListener(listener);
    }

    /**
     * 添加网络监视器
     *
     * @param l
     */
    @Override
    public void addNetworkListener(NetworkListener l) {
        Agent agent = this.agent;
        // Listeners added before an agent exists are attached later by setAgent; the list does not
        // deduplicate, so adding the same listener twice stores it twice.
        if (agent == null) { // 未初始化时暂存
            listeners.add(l);
            return;
        }
        agent.addNetworkListener(l);
    }

    /**
     * 发送请求，允许重试
     * @param request
     */
    @Override
    public void ask(Request request, Reply<Response> reply) {
        // The reply is attached before doAsk because the request may sit in the buffer and reach
        // the agent later; askOnce differs only in setting RETRY to false.
        request.attr(Attributes.RETRY).set(true);
        request.setReply(reply);
        doAsk(request);
    }

    @Override
    public void askOnce(Request request, Reply<Response> reply) {
        request.attr(Attributes.RETRY).set(false);
        request.setReply(reply);
        doAsk(request);
    }

    @Override
    public long currentServerTime() {
        return ServerEnv.currentServerTime();
    }

    @Override
    public void deleteLogs() {
        LWPCore.getInstance().deleteLogs();
    }

    /**
     * 清除推送分发并销毁agent
     */
    @Override
    public synchronized void destroy() {
        Agent agent = this.agent;
        if (agent == null) {
            return;
        }
        // Push subscriptions are cleared before the agent is destroyed; the agent field itself is
        // kept, so isInitialize still returns true afterwards.
        PushDispatch.clear();
        agent.destroy();
    }

    /**
     * 停止网络连接，并停止收push
     */
    @Override
    public synchronized void destroyForever() {
        // The console logging flag is a static in Config, so this turns logging off for the whole
        // process, even when no agent exists and destroy does nothing.
        Config.consoleLogEnabled = false;
        destroy();
    }

    /**
     * 通知设备token改变
     *
     * @param token
     */
    @Override
    public void deviceTokenChanged(String token, Reply<Response> reply) {
        Agent agent = this.agent;
        if (agent == null) {
            return;
        }
        agent.deviceTokenChanged(token, reply);
    }

    public LWPConnectListener getConnectListener() {
        return mConnectListener;
    }

    /**
     * 获取网络连接状态
     */
    @Override
    public NetworkListener.NetworkState getNetworkState(Context ctx) {
        NetworkListener.NetworkState state = new NetworkListener.NetworkState();
        state.networkState = AndroidUtils.getNetworkInfo(ctx);
        Agent agent = this.agent;
        // The connection state is 1 only when an agent exists and reports itself connected,
        // otherwise 0.
        state.lwpConnectState = agent == null || !agent.isConnected() ? 0 : 1;
        return state;
    }

    @Override
    public String getSessionId() {
        Agent agent = this.agent;
        if (agent == null) {
            return null;
        }
        return agent.getSessionId();
    }

    /**
     * 获取 Unit 名称
     */
    public static String getUnitName() {
        return AndroidUtils.get("unit_name");
    }

    @Override
    public synchronized void initialize(Context context, Class<? extends LWPService> serviceClass) {
        doInitialize(context, serviceClass);
    }

    @Override
    public synchronized void initializeNotDependService(Context context) {
        doInitializeNotDependService(context, LWPService.class);
    }

    @Override
    public synchronized void initializeProcessor(Context context, Class<? extends ReceiveService> serviceClass) {
        // Both LWPService and the receiver service are started with REMOTE_AGENT set; the class
        // and context are then stored so send can address the receiver service.
        Intent rs = new Intent(context, LWPService.class);
        rs.putExtra(REMOTE_AGENT, true);
        context.startService(rs);
        Intent receiver = new Intent(context, serviceClass);
        receiver.putExtra(REMOTE_AGENT, true);
        context.startService(receiver);
        REMOTE_SERVICE = serviceClass;
        CONTEXT = context;
        remote = true;
    }

    @Override
    public synchronized void initializeProcessorWithBinder(Context context, Class<? extends NotifyReceiver> binderClass) {
        initializeProcessorWithCacheHeaderAndBinder(context, null, binderClass);
    }

    @Override
    public synchronized void initializeProcessorWithCacheHeaderAndBinder(Context context, Map<String, String> headers, Class<? extends NotifyReceiver> binderClass) {
        // Marks the LWPService start with REMOTE_BINDER; headers, when given, travel as one JSON
        // string under REMOTE_CACHEHEADERS, and if serializing them throws, the service still
        // starts without that extra.
        Intent rs = new Intent(context, LWPService.class);
        rs.putExtra(REMOTE_AGENT, true);
        rs.putExtra(REMOTE_BINDER, true);
        if (headers != null) {
            try {
                rs.putExtra(REMOTE_CACHEHEADERS, new JSONObject(headers).toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        context.startService(rs);
        CONTEXT = context;
        BINDER_NOTIFIER = binderClass;
        remote = true;
        binder = true;
        // The receiver is built by reflection through a constructor taking a Context; if that
        // constructor is missing or throws, notifyReceiver stays unset.
        if (binderClass != null) {
            try {
                notifyReceiver = (NotifyReceiver) binderClass.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {

            }
        }
    }

    /**
     * LWP 不需要进行 Service 注册,而是直接初始化AGENT
     */
    @Override
    public synchronized void initializeWithoutService(Context context, Extension extension) {
        // The core gets a null Application here; unlike doInitializeNotDependService, no start
        // call is made and no service is started.
        Application app = null;
        LWPCore.getInstance().init(app,context, extension);
        Agent agent = new LocalAgent(LWPCore.getInstance().getController());
        setAgent(agent);
    }

    /**
     * 判断LWP是否已经初始化过
     *
     * @return true，已经初始化过，
     * false，未初始化。
     */
    @Override
    public boolean isInitialize() {
       return agent != null;
    }

    public static boolean isFromChina() {
        return ServerEnv.isFromChina();
    }

    /**
     * 下线
     */
    @Override
    public void logout() {
        Agent agent = this.agent;
        if (agent == null) {
            return;
        }
        agent.logout();
    }

    @Override
    public void onRemoteMessage(Message p) {
        // One message can encode to several bundles; each goes out as its own MESSAGE action, and
        // all are dropped when the proxy is not remote.
        for (Bundle message : BundleCodec.encode(p)) {
            send(LWP.Action.MESSAGE, message);
        }
    }

    @Override
    public void refreshAladdinCaches() {
        Agent agent = this.agent;
        if (agent == null) {
            return;
        }
        agent.refreshAladdinCaches();
    }

    @Override
    public void refreshCacheHeaders() {
        Agent agent = this.agent;
        if (agent == null) {
            return;
        }
        agent.refreshCacheHeader();
    }

    @Override
    public void registerConnectListener(LWPConnectListener listener){
        mConnectListener = listener;
    }

    public void removeConfigListener(ConfigListener listener) {
        /**
         * 删除系统消息监听对象
         */
        ConfigListenerManager.getInstance().removeListener(listener);
    }

    /**
     * 删除已添加监听器
     *
     * @param l
     */
    @Override
    public void removeNetworkListener(NetworkListener l) {
        listeners.remove(l);
        Agent agent = this.agent;
        if (agent != null) {
            agent.removeNetworkListener(l);
        }
    }

    @Override
    public void send(LWP.Action action, Bundle bundle) {
        if (!remote) {
            return;
        }
        if (!binder) {
            // The action's enum constant name becomes the Intent action, so LWP.Action.MESSAGE is
            // delivered as "MESSAGE", with the bundle's entries copied in as extras.
            Intent intent = new Intent(CONTEXT, REMOTE_SERVICE);
            intent.setAction(action.name());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            CONTEXT.startService(intent);
        } else {
            INotifierService binder = binderNotifier;
            if (binder != null) {
                try {
                    // In binder mode the bundle is passed as is, possibly null, and a
                    // RemoteException is only printed, so the action is lost.
                    binder.onReceive(action.name(), bundle);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setAgent(Agent agent) {
        // The agent is assigned under the same lock doAsk uses for its recheck, so a concurrent
        // request is either already in the buffer and flushed here, or sees the new agent and is
        // asked directly.
        try {
            requestLock.lock();
            this.agent = agent;
            if (!buffer.isEmpty()) {
                for (Request request : buffer) {
                    agent.ask(request);
                }
                buffer.clear();
            }

            // The listener list is not cleared after replay, so a later setAgent call attaches the
            // same listeners to the new agent again.
            if (!listeners.isEmpty()) {
                for (NetworkListener l : listeners) {
                    agent.addNetworkListener(l);
                }
            }
        } finally {
            requestLock.unlock();
        }
    }

    @Override
    public void setBinderNotifier(INotifierService notifier) {
        binderNotifier = notifier;
    }

    /**
     * 订阅一个特定的业务处理类
     *
     * @param type
     * @param receiver
     */
    @Override
    public void subscribe(String type, Receive<Request, Response> receiver) {
        // Registration goes to the static PushDispatch, independent of the agent, so subscribing
        // works before initialization; destroy clears every subscription.
        PushDispatch.register(type, receiver);
    }

    /**
     * 通知服务端token改变
     *
     * @param token
     */
    @Override
    public void tokenChanged(String token, Reply<Response> reply) {
        Agent agent = this.agent;
        if (agent == null) {
            return;
        }
        agent.tokenChanged(token, reply);
    }

    /**
     * 删除订阅
     *
     * @param type
     */
    @Override
    public void unSubscribe(String type) {
        PushDispatch.unRegister(type);
    }

    /**
     * Requests take a lock-free path when an agent is already set; otherwise the agent is re-read
     * under requestLock, because setAgent may have run between the first read and acquiring the
     * lock.
     */
    private void doAsk(Request data) {
        SecurityApiManager.invade();
        Agent agent = this.agent;
        if (agent == null) {
            try {
                requestLock.lock();
                if (this.agent == null) {
                    buffer.add(data);
                } else {
                    this.agent.ask(data);
                }
            } finally {
                requestLock.unlock();
            }
            return;
        }
        agent.ask(data);
    }
}

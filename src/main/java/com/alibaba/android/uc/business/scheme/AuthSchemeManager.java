/*
 * Decides whether a scheme call may go ahead. It answers at once from a whitelist or from a cache
 * keyed by caller and scheme, and otherwise runs remote checkApp requests one at a time. On a
 * miss, a stale entry or a cached failure, authScheme queues the bean with its listener and calls
 * processNext, which polls the oldest pair, installs its listener in the shared field and calls
 * startAuth only while inProgress is false. startAuth sets inProgress, arms the 3 s timer if none
 * is pending and sends the request. The reply, an exception or an expired timer clears inProgress,
 * caches any parsed reply, fires onSuccess or onFailed, drops the listener and calls processNext.
 * Methods other than the constructor first hand the call to the $ipChange handler when
 * AndroidInstantRuntime.support accepts their id, skipping the body.
 */
package com.alibaba.android.uc.business.scheme;

import android.os.SystemClock;

import androidx.core.util.Pair;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.idl.AppRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * @desc: 用户权限校验服务，主要用来给终端的小程序，其他app，xuexiapi 的能力调用提供权限校验
 */

public class AuthSchemeManager {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Key under which the matching interceptor's page info is placed in the checkApp paramMap.
     */
    public static final String KEY_OUT_ROUTING = "out_routing";
    /**
     * 授权回调的超时时间
     */
    private static final long AUTH_REQUEST_TIMEOUT = 3 * 1000L;
    /**
     * 授权校验缓存的有效期
     */
    private static final long AUTH_DATA_CACHE_EXPIRE_TIME = 600 * 1000L;
    /**
     * 控制授权检查触发频率
     */
    private boolean throttleReady = true;
    /**
     * 是否授权检查中
     */
    private boolean inProgress = false;
    /**
     * 缓存已经授权过的数据
     * 以 来源大类 + 来源小类 + scheme 来做 key，判断是否经过授权
     */
    private Map<String, AuthRespBean> authCache = new HashMap<>();
    /**
     * scheme的白名单，不做授权校验
     */
    private List<String> whitelist = new ArrayList<>();

    /**
     * 保存授权的请求队列，先进先出顺序
     * 防止在XueXiWindow没有展示出来的时候，多个scheme授权的请求同时调用问题
     * 导致后一个参数覆盖前面一个参数来验证的问题
     */
    private Queue<Pair<XueXiSchemeBean, AuthiEventListener>> pendingQueue = new LinkedList<>();
    /**
     * 单次授权请求监听
     */
    private AuthiEventListener listener;
    /**
     * 单次授权的scheme
     */
    private String scheme;
    /**
     * 单次授权的缓存 Key
     */
    private String cacheKey;
    /**
     * 拦截器种类 list
     */
    private List<ISchemeInterceptor> interceptors;

    /**
     * Every instance starts with study_feeds whitelisted, which bypasses both the cache and the
     * remote check. It also starts with one WemediaSchemeInterceptor, whose window name is
     * wemedia_author.
     */
    public AuthSchemeManager() {
        whitelist.add("study_feeds");
        initInterceptor(new WemediaSchemeInterceptor());
    }

    /**
     * Appends the pair through offer, recreating the queue if it is null. offer's boolean is
     * ignored here, so when five pairs are already waiting the new pair is not stored.
     */
    private void enqueue(XueXiSchemeBean schemeBean,AuthiEventListener l) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89954")) {
            change.ipc$dispatch("89954", new Object[]{this, schemeBean, l});
            return;
        }

        if ((pendingQueue == null)) {
            pendingQueue = new LinkedList<Pair<XueXiSchemeBean, AuthiEventListener>>();
        }
        offer(new Pair<>(schemeBean, l));
    }
    /**
     * 发起授权请求
     */
    private void startAuth(XueXiSchemeBean authBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89956")) {
            change.ipc$dispatch("89956", new Object[]{this, authBean});
            return;
        }

        // processNext already checks inProgress before calling here, so this guard only matters if
        // another path calls startAuth while a request is running; in that case the bean is
        // skipped.
        if (!inProgress) {
            inProgress = true;
            // The timer is armed before the request is sent, so a reply that never arrives still
            // ends the wait after 3 s.
            scheduleReset();
            auth(authBean);
        }

    }

    /**
     * 校验授权
     */
    private AuthResult checkAuth(final String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89958")) {
            return (AuthResult) change.ipc$dispatch("89958", new Object[]{this, key});
        }

        // The whitelist is matched against the scheme field last set by authScheme, not against
        // key.
        if (whitelist.contains(scheme)) {
            return AuthResult.AUTH_OK;
        }
        // For example, a status 0 entry stored 700 s ago gives AUTH_OVERDUE, because 700000 ms is
        // not below 600000. A status 1 entry gives AUTH_FAILED whatever its age, and no entry
        // gives AUTH_EMPTY.
        AuthRespBean authRespBean = getCachedAuth(key);
        if (authRespBean == null) return AuthResult.AUTH_EMPTY; // 无返回
        if (authRespBean.status == 0) {
            if (isFresh(authRespBean))
                return AuthResult.AUTH_OK; // 有返回，并且返回成功
            else
                return AuthResult.AUTH_OVERDUE;
        } else {
            return AuthResult.AUTH_FAILED; //请求有返回，但是报错
        }
    }

    /**
     * 获取授权组装的基本信息
     */
    private String getPageInfo(XueXiSchemeBean schemeBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89960")) {
            return (String) change.ipc$dispatch("89960", new Object[]{this, schemeBean});
        }

        // The first interceptor whose window name equals the scheme field wins. If none matches,
        // the page info is an empty string.
        for (ISchemeInterceptor interceptor : interceptors) {
            if (interceptor != null && scheme.equals(interceptor.getWindowName())) {
                return interceptor.getSchemePageInfo(schemeBean);
            }
        }
        return "";
    }

    /**
     * Plain map lookup by the concatenated key. An unseen key returns null, which checkAuth
     * reports as AUTH_EMPTY.
     */
    private AuthRespBean getCachedAuth(final String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89959")) {
            return (AuthRespBean) change.ipc$dispatch("89959", new Object[]{this, key});
        }

        if (authCache == null) {
            authCache = new HashMap<>();
        }
        return authCache.get(key);
    }

    /**
     * 检查是否过期
     */
    private boolean isFresh(final AuthRespBean authRespBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89962")) {
            return (Boolean) change.ipc$dispatch("89962", new Object[]{this, authRespBean});
        }

        if (authRespBean != null) {
            long cacheFreshTime = authRespBean.lastModifyTime;
            // Both sides use elapsedRealtime, so wall-clock changes do not affect the age. For
            // example, an entry stored at 1000000 ms and checked at 1500000 ms is 500000 ms old,
            // below 600000, so it is still fresh.
            return (SystemClock.elapsedRealtime() - cacheFreshTime < AUTH_DATA_CACHE_EXPIRE_TIME);
        }
        return false;
    }

    /**
     * 通知失败
     */
    private void notifyFailed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89963")) {
            change.ipc$dispatch("89963", new Object[]{this});
            return;
        }
        // The listener is cleared after its single call; processNext may then install the next
        // queued pair's listener.
        if (listener != null) {
            listener.onFailed();
            listener = null;
        }

        // Every caller clears inProgress before reaching here, so the next queued request can
        // start now.
        processNext();
    }

    /**
     * 授权成功
     */
    private void notifySuccess() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89964")) {
            change.ipc$dispatch("89964", new Object[]{this});
            return;
        }

        if(listener != null) {
            listener.onSuccess();
            listener = null;
        }

        // As in notifyFailed, inProgress is already clear, so the queue can advance.
        processNext();
    }

    /**
     * 授权过程中异常，去除授权中的状态
     */
    private void clearInProgressOnError() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89966")) {
            change.ipc$dispatch("89966", new Object[]{this});
            return;
        }
        // 如果是在第一个请求在校验权限过程中，不影响后续第二个请求添加入pendingQuque队列
        // 当第一个请求校验失败出现exception回调之后去掉inProgress状态，后续第二个请求的调用就不会出现同时校验的问题
        inProgress = false;
    }

    /**
     * 授权过程完毕，清除请求中的标志
     */
    private void clearInProgress() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89967")) {
            change.ipc$dispatch("89967", new Object[]{this});
            return;
        }
        inProgress = false;
    }

    /**
     * Reads the response's JSON result: fastjson maps result.data into a bean, then status and
     * message come from the outer object and the parse time is stamped. optInt gives 0 when status
     * is absent, which counts as success. A null response, a missing data object or any parse
     * exception yields null, which auth treats as failure and does not cache.
     */
    private AuthRespBean parseResponse(Response<JSONObject> response) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89968")) {
            return (AuthRespBean) change.ipc$dispatch("89968", new Object[]{this, response});
        }

        AuthRespBean respData = null;
        if (response != null) {
            JSONObject obj = response.getResult();
            try {
                respData = new AuthRespBean();
                respData = JSON.parseObject(obj.getJSONObject("data").toString(), new TypeReference<AuthRespBean>() {
                });
                respData.lastModifyTime = SystemClock.elapsedRealtime();
                respData.status = obj.optInt("status");
                respData.msg = obj.optString("message");
            } catch (Exception e) {
                e.printStackTrace();
                respData = null;
            }
        }
        return respData;
    }

    /**
     * pendingQueue 请求队列中取请求，准备发送获取授权状态
     */
    private void processNext() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89969")) {
            change.ipc$dispatch("89969", new Object[]{this});
            return;
        }

        // Requests leave the queue first in, first out. Nothing is polled while a request runs;
        // the completion paths call this method again.
        if (!inProgress && !CollectionUtil.isEmpty(pendingQueue)) {
            Pair<XueXiSchemeBean, AuthiEventListener> pair = pendingQueue.poll();
            // Sets the shared listener that notifySuccess or notifyFailed will fire, replacing
            // whatever authScheme stored.
            listener = pair.second;
            startAuth(pair.first);
        }
    }

    /**
     * 缓存授权校验接口返回的数据
     */
    private void cacheAuth(final String key, AuthRespBean authRespBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89970")) {
            change.ipc$dispatch("89970", new Object[]{this, key, authRespBean});
            return;
        }

        if (authCache == null) {
            authCache = new HashMap<>();
        }
        // Overwrites any earlier entry for the key, including a failed one, so a later success
        // replaces a cached failure.
        authCache.put(key, authRespBean);
    }

    /**
     * 3s后执行的事件，恢复触发状态，若仍在授权中则通知失败
     */
    private void scheduleReset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89971")) {
            change.ipc$dispatch("89971", new Object[]{this});
            return;
        }

        // throttleReady keeps at most one timer pending and is set back to true only when that
        // timer runs.
        if (throttleReady) {
            throttleReady = false;
            ThreadManager.postDelayed(0, new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "89953")) {
                        change.ipc$dispatch("89953", new Object[]{this});
                        return;
                    }

                    // If the request is still open when the timer runs, it is ended as a failure
                    // and the queue moves on. A reply arriving later still runs its own callback.
                    throttleReady = true;
                    if (inProgress) {
                        clearInProgress();
                        notifyFailed();
                    }
                }
            }, AUTH_REQUEST_TIMEOUT);
        }
    }
    /**
     * 添加一次授权请求
     */
    public void auth(XueXiSchemeBean authBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89955")) {
            change.ipc$dispatch("89955", new Object[]{this, authBean});
            return;
        }

        // paramMap carries only the out_routing page info from the matching interceptor.
        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(KEY_OUT_ROUTING, getPageInfo(authBean));
        final AppRequest appRequest = new AppRequest();
        // Uses getSource, so the source field, when set, wins over appId.
        appRequest.appId = authBean.getSource();
        appRequest.identifier = authBean.identifier;
        appRequest.signature = authBean.signature;
        appRequest.paramMap = paramMap;
        // Captures the key now, because every authScheme call overwrites cacheKey while this
        // request is in flight.
        final String requestKey = cacheKey;
        ShareReverseInterface.getInterfaceImpl().checkApp(appRequest, new AuthApiEventListener<Response<JSONObject>>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onDataReceived(Response<JSONObject> jsonObjectResponse) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "89951")) {
                    change.ipc$dispatch("89951", new Object[]{this, jsonObjectResponse});
                    return;
                }

                // Clears the busy flag before notifying, so the notify step's processNext can
                // start the next queued request.
                clearInProgress();
                AuthRespBean respData = parseResponse(jsonObjectResponse);
                if (respData != null) {
                    cacheAuth(requestKey, respData); // cacheKey = sourceCategory  + subSourceCategory + scheme
                }
                // A null parse result or any nonzero status counts as failure.
                if (respData != null && respData.status == 0) {
                    notifySuccess();
                } else {
                    notifyFailed();
                }
            }

            @Override
            public void onException(String s, String s1) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "89952")) {
                    change.ipc$dispatch("89952", new Object[]{this, s, s1});
                    return;
                }

                // There is no reply to cache here; the busy flag is cleared and the listener is
                // told of failure.
                clearInProgressOnError();
                notifyFailed();
            }
        });

    }

    /**
     * 对外提供验证授权方法
     *
     * @param scheme       调起的scheme名称
     * @param bean         短时token 参数
     * @param authiEventListener 授权结果监听
     * @return 是否已授权
     */
    public boolean authScheme(String scheme, XueXiSchemeBean bean, AuthiEventListener authiEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89957")) {
            return (Boolean) change.ipc$dispatch("89957", new Object[]{this, scheme, bean, authiEventListener});
        }

        // While a request runs, the listener field belongs to that request, so the new listener is
        // kept only with its queued pair.
        if (!inProgress) {
            listener = authiEventListener;
        }
        // scheme and cacheKey are shared fields that checkAuth, getPageInfo and auth read later.
        this.scheme = scheme;
        // The key is a plain concatenation with no separator. For example, source a, subSource b
        // and scheme c give abc, and a null subSource adds the text null.
        cacheKey = bean.getSource() + bean.subSource + scheme;
        // True only for a whitelisted scheme or a cached status 0 reply less than 600 s old.
        boolean valid = checkAuth(cacheKey) == AuthResult.AUTH_OK; // cacheKey = sourceCategory  + subSourceCategory + scheme
        // Any other outcome queues the request and starts it if the manager is idle. The caller
        // gets false now and may later receive onSuccess or onFailed.
        if (!valid) {
            enqueue(bean, authiEventListener);
            processNext();
        }
        return valid;
    }

    /**
     * 初始化拦截器
     *
     * @param interceptor 拦截器
     */
    public void initInterceptor(ISchemeInterceptor interceptor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89961")) {
            change.ipc$dispatch("89961", new Object[]{this, interceptor});
            return;
        }

        // Interceptors equal to one already present are ignored. Insertion order decides which one
        // getPageInfo checks first.
        if (interceptors == null) {
            interceptors = new ArrayList<>();
        }
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    /**
     * 添加请求队列，先进先出
     */
    public boolean offer(Pair<XueXiSchemeBean, AuthiEventListener> schemeAuthiEventListenerPair) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89965")) {
            return (Boolean) change.ipc$dispatch("89965", new Object[]{this, schemeAuthiEventListenerPair});
        }

        // Caps the queue at five waiting pairs; beyond that, false is returned and nothing is
        // stored.
        if (pendingQueue.size() >= 5) {
            return false;
        }
        return pendingQueue.offer(schemeAuthiEventListenerPair);
    }

}

/*
 * Receives token and login failures from the REST layer and turns them into SDK reactions. An
 * expired or invalid token reported without a method type only fails the pending request's
 * RPCListener with code 1000. A not-logged-in account triggers a relogin request through the
 * SDKInvoker, or a broadcast when none is registered. The method-type overloads trace the event,
 * and for type 4000 with a space invoker present they ask that invoker to relogin the account.
 * They never call the RPCListener.
 */
package com.alibaba.alimei.framework.auth;

import android.content.Intent;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKInvoker;
import com.alibaba.alimei.framework.perf.TraceUtil;
import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.alimei.restfulapi.RPCListener;
import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AlimeiAuthLifecycleListener implements AuthLifecycleListener {

    private Map<String, Long> expiredTokenTimes = new ConcurrentHashMap<String, Long>(5);
    private Set<String> pendingAccounts = new HashSet<String>(5);

    private Map<String, Long> invalidTokenTimes = new ConcurrentHashMap<String, Long>(5);

    private Map<String, Boolean> loginFlags = new ConcurrentHashMap<String, Boolean>(5);

    /**
     * accountName and invalid are not read, so expired and invalid tokens produce the same
     * callback. A null listener means nothing is reported.
     */
    private synchronized void notifyNetworkError(String accountName, boolean invalid, RPCListener<String> listener) {
        if (listener != null) {
            listener.onException(1000, "network error");
        }
    }

    /**
     * The SDKInvoker takes precedence. Only when none is registered is the RELOGIN_ACTION
     * broadcast sent, with the account under the "accountName" extra.
     */
    private void notifyRelogin(String accountName) {
        SDKInvoker sdkInvoker = AlimeiFramework.getInvoker();
        if (sdkInvoker != null) {
            sdkInvoker.handleAccountShouldRelogin(accountName);
        } else {
            Intent intent = new Intent("com.alibaba.alimei_sdk.RELOGIN_ACTION");
            intent.putExtra("accountName", accountName);
            AlimeiFramework.getAppContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onAccessTokenExpired(String accountName, RPCListener<String> listener) {
        notifyNetworkError(accountName, false, listener);
    }

    @Override
    public void onAccessTokenInvalid(String accountName) {
        // Chains to the listener-taking form with a null listener, so this call ends in
        // notifyNetworkError doing nothing.
        onAccessTokenInvalid(accountName, null);
    }

    @Override
    public void onAccountNotLogin(String accountName) {
        CMailLogger.i("AlimeiAuthLifecycleListener", StringUtil.getAppendString("account not login email:", accountName));
        notifyRelogin(accountName);
    }

    @Override
    public void onAccessTokenExpired(int methodType, String accountName) {
        // Delegates with a null listener. The three-argument form does not read the listener, so
        // the outcome is the same.
        onAccessTokenExpired(methodType, accountName, null);
    }

    @Override
    public void onAccessTokenInvalid(String accountName, RPCListener<String> listener) {
        notifyNetworkError(accountName, true, listener);
    }

    @Override
    public void onAccessTokenExpired(String accountName) {
        onAccessTokenExpired(accountName, null);
    }

    @Override
    public void onAccessTokenInvalid(int methodType, String accountName) {
        onAccessTokenInvalid(methodType, accountName, null);
    }

    @Override
    public void onAccessTokenExpired(int methodType, String accountName, RPCListener<String> listener) {
        TraceUtil.trace("AlimeiAuthLifecycleListener",
                StringUtil.getAppendString("onAccessTokenExpired : ---> method type: ",String.valueOf(methodType)));
        // Any other method type, or a missing space invoker, leaves the event traced only; the
        // request's listener is not called.
        if(methodType == 4000 && AlimeiFramework.getSpaceInvoker()!=null){
            AlimeiFramework.getSpaceInvoker().handleAccountShouldRelogin(accountName);
            TraceUtil.spaceTrace("AlimeiAuthLifecycleListener",
                    StringUtil.getAppendString("onAccessTokenExpired : ---> method type  = OpenApiDomainType.DENTRY"));
        }

    }

    @Override
    public void onAccessTokenInvalid(int methodType, String accountName, RPCListener<String> listener) {
        TraceUtil.trace("AlimeiAuthLifecycleListener",
                StringUtil.getAppendString("onAccessTokenInvalid : ---> method type: ",String.valueOf(methodType)));
        // Mirrors the expired-token handling: the same type check leads to the same relogin
        // request.
        if(methodType == 4000 && AlimeiFramework.getSpaceInvoker()!=null){

            AlimeiFramework.getSpaceInvoker().handleAccountShouldRelogin(accountName);
            TraceUtil.spaceTrace("AlimeiAuthLifecycleListener",
                    StringUtil.getAppendString("onAccessTokenInvalid : ---> method type  = OpenApiDomainType.DENTRY"));

        }
    }

}

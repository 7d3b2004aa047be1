/*
 * Supplies the auth layer with settings for the current environment: feature switches, server
 * addresses, extra request headers, a host-to-IP resolver and the current user's main org id.
 * Switch lookups and the org id go through the contact module. Server URIs and the cluster header
 * come from environment settings that may be absent, in which case null or an empty map is
 * returned. The only held state is the application context captured at construction, which the
 * resolver uses on each lookup.
 */
package com.alibaba.android.user.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.alibaba.android.user.utils.EnvUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.auth.AuthExtensionProvider;
import com.alibaba.wukong.auth.AuthService;
import com.selrovel.protocol.http.DNS;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class AuthProviderImpl implements AuthExtensionProvider {
    private Context appContext;


    public AuthProviderImpl(Context context) {
        // Keeping the application context rather than the one passed in avoids holding an activity
        // longer than it lives, since the resolver returned later may outlive it.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public boolean configSwitch(String key, boolean defaultValue) {
        // A null or empty key skips the lookup and yields the caller's default; so does a
        // logged-out state below.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (!AuthService.getInstance().isLogin()) {//未登录
            return defaultValue;
        } else {//已登录
            return ContactInterface.getInterfaceImpl().getConfigSwitch(key, defaultValue);
        }
    }

    @Override
    public URI defaultServerURI() {
        return URI.create("lws://lws.example:443");//最最后的同步地址
    }

    @Override
    public URI fixedServerURI() {
        // A null return tells the caller that no fixed address is configured for this environment.
        String url = EnvUtil.getLwsUrl();
        if (!TextUtils.isEmpty(url)) {
            return URI.create(url);
        } else {
            return null;
        }
    }

    @Override
    public URI fixedShortServerURI() {
        String url = EnvUtil.getLwsShortUrl();
        if (!TextUtils.isEmpty(url)) {
            return URI.create(url);
        } else {
            return null;
        }
    }

    @Override
    public Map<String, String> getAddedCacheHeaders() {
        Map<String, String> addedHeaders = new HashMap<String, String>();
        // The cluster-strategy header is added only outside release mode, so release builds always
        // get an empty map.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            String clusterStrategy = EnvUtil.getClusterStrategy();
            if (!TextUtils.isEmpty(clusterStrategy)) {
                addedHeaders.put("cluster-strategy", clusterStrategy);
            }
        }

        return addedHeaders;
    }

    @Override
    public DNS getDNSForHttp() {
        return new DNS() {
            @Override
            public String lookup(String host) {
                return HttpDnsHelper.getInstance(appContext).hostToIp(host);
            }

            @Override
            public void requestTimeout(String host, String ip) {

            }
        };
    }

    @Override
    public long mainOrgId() {
        // Any failure in the contact lookup is swallowed, so callers see 0 both when there is no
        // main org and when the lookup throws.
        try {
            OrgEmployeeObject mainOrg = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
            if (mainOrg != null) {
                return mainOrg.orgId;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }
}

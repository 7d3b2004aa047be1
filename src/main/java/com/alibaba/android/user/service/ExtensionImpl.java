/*
 * Supplies the auth layer with server addresses, DNS lookup, config switches and the main
 * organization id by overriding AuthExtension hooks. The two fixed server URIs are read from
 * default shared preferences on every call, with the developer-settings online URLs as fallbacks.
 * DNS lookups are delegated to HttpDnsManager, and switches and the org id come from
 * ContactInterface.
 */
package com.alibaba.android.user.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.user.devset.DevSettingActivity;
import com.alibaba.wukong.auth.AuthExtension;
import com.alibaba.wukong.auth.AuthService;
import com.selrovel.protocol.http.DNS;
import com.pnf.dex2jar7;

import java.net.URI;

import unnamed.HttpDnsManager;

public class ExtensionImpl extends AuthExtension {
    private SharedPreferences mSharedPreferences;

    public ExtensionImpl(Context context) {
        super(context);
        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public URI fixedServerURI() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // An empty stored value yields null instead of a URI. A malformed value makes URI.create
        // throw IllegalArgumentException.
        String string = this.mSharedPreferences.getString("DevSettingActivity_LWS_URL", DevSettingActivity.lwsOnlineUrl);
        return !TextUtils.isEmpty(string) ? URI.create(string) : null;
    }

    @Override
    public URI fixedShortServerURI() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        String string = this.mSharedPreferences.getString("DevSettingActivity_LWS_SHORT_URL", DevSettingActivity.lwsShortOnlineUrl);
        return !TextUtils.isEmpty(string) ? URI.create(string) : null;
    }

    @Override
    public URI defaultServerURI() {
        // Built-in endpoint, independent of the preference overrides used by the two fixed-URI
        // methods.
        return URI.create("lws://lws.messenger.example:443");
    }

    @Override
    public DNS getDNSForHttp() {
        return new DNS() {
            @Override
            public final String lookup(String host) {
                return HttpDnsManager.getInstance(ExtensionImpl.this.mContext).getIpByHost(host);
            }

            @Override
            public final void requestTimeout(String host, String ipAddress) {
            }
        };
    }

    @Override
    public boolean configSwitch(String key, boolean defVal) {
        if (TextUtils.isEmpty(key)) {
            return defVal;
        } else {
            // Switches are consulted only after login. Before login, or for an empty key, the
            // caller's default is returned unchanged.
            return AuthService.getInstance().isLogin() ? ContactInterface.getInstance().getConfigSwitch(key, defVal) : defVal;
        }
    }

    @Override
    public long mainOrgId() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        OrgEmployeeExtensionObject orgEmployee;
        // Any Throwable from the contact lookup is printed and treated as no employee. The method
        // then returns 0 instead of failing, the same result as a user without a main
        // organization.
        try {
            orgEmployee = ContactInterface.getInstance().getMainOrgEmployee();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            orgEmployee = null;
        }
        return orgEmployee != null ? orgEmployee.orgId : 0;
    }
}

/*
 * Supplies a default IAuthService that does nothing unless the static $ipChange hook takes over.
 * Each method copies the hook into a local and asks AndroidInstantRuntime.support whether it
 * handles that method's key. If it does, the call goes to ipc$dispatch with the receiver and the
 * arguments, and any result is cast back. Otherwise queries return null, false or 0, and commands
 * such as login, logout, kickout and refreshToken return without touching their Callback.
 */
package com.alibaba.wukong.auth;

import android.content.Context;

import com.alibaba.wukong.Callback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Every method follows the same shape. The array given to ipc$dispatch starts with this and then
 * holds the parameters in declaration order, so reordering or adding a parameter changes what the
 * hook receives under an unchanged key.
 */
public class DefaultAuthServiceAdapter implements IAuthService {
    /**
     * One hook serves every instance, since the field is static. Each method reads it once into a
     * local, so the support check and the dispatch use the same hook even if the field is replaced
     * between the two steps.
     */
    private static transient IpChange $ipChange;

    @Override
    public Context getContext() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9426")) {
            return (Context) change.ipc$dispatch("9426", new Object[]{this});
        }
        // No Context is held here, so without a hook callers get null and must not assume the
        // service is bound to an application.
        return null;
    }

    @Override
    public boolean isInitialized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9594")) {
            // The Object the hook returns is unboxed to boolean; a dispatched Boolean.TRUE makes
            // isInitialized report true, while the fallback always reports false.
            return (Boolean) change.ipc$dispatch("9594", new Object[]{this});
        }
        return false;
    }

    @Override
    public boolean isLogin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9644")) {
            return (Boolean) change.ipc$dispatch("9644", new Object[]{this});
        }
        return false;
    }

    @Override
    public AuthInfo latestAuthInfo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9732")) {
            return (AuthInfo) change.ipc$dispatch("9732", new Object[]{this});
        }
        // The fallback reports no AuthInfo at all rather than an empty instance, so callers must
        // handle null.
        return null;
    }

    @Override
    public void authDevice(Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9257")) {
            // Nothing follows the dispatch because the fallback body is empty. The callback
            // reaches only the hook, and without a hook it is never called back.
            change.ipc$dispatch("9257", new Object[]{this, callback});
        }
    }

    @Override
    public void subscribe(String account) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10316")) {
            change.ipc$dispatch("10316", new Object[]{this, account});
        }
    }

    @Override
    public void login(LoginParam param, Callback<AuthInfo> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9778")) {
            change.ipc$dispatch("9778", new Object[]{this, param, callback});
        }
    }

    @Override
    public void autoLogin(long openId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9311")) {
            // The primitive openId is autoboxed to a Long inside the argument array, so the hook
            // sees an object, not a long.
            change.ipc$dispatch("9311", new Object[]{this, openId});
        }
    }

    @Override
    public void setNickname(String nickname) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10227")) {
            change.ipc$dispatch("10227", new Object[]{this, nickname});
        }
    }

    @Override
    public void login(TokenParam param, Callback<AuthInfo> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9889")) {
            change.ipc$dispatch("9889", new Object[]{this, param, callback});
        }
    }

    @Override
    public void logout(boolean clearCache) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10034")) {
            // The two logout overloads use separate keys, so a hook may handle logout(boolean)
            // while logout() stays on its empty fallback, or the reverse.
            change.ipc$dispatch("10034", new Object[]{this, clearCache});
        }
    }

    @Override
    public void logout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9985")) {
            change.ipc$dispatch("9985", new Object[]{this});
        }
    }

    @Override
    public void logoutAndDisable(String reason) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10089")) {
            change.ipc$dispatch("10089", new Object[]{this, reason});
        }
    }

    @Override
    public String getDomain() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9499")) {
            return (String) change.ipc$dispatch("9499", new Object[]{this});
        }
        return null;
    }

    @Override
    public long getOpenId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9543")) {
            return (Long) change.ipc$dispatch("9543", new Object[]{this});
        }
        // The fallback returns 0, the same value AuthInfoImpl.clear() writes to mOpenId.
        return 0;
    }

    @Override
    public String getAccessToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9398")) {
            return (String) change.ipc$dispatch("9398", new Object[]{this});
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9478")) {
            return (String) change.ipc$dispatch("9478", new Object[]{this});
        }
        return null;
    }

    @Override
    public void kickout(int origin, String catcode, Callback<Void> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9710")) {
            // Packed as this, the boxed origin, catcode and callback, in that order.
            change.ipc$dispatch("9710", new Object[]{this, origin, catcode, callback});
        }
    }

    @Override
    public void refreshToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10143")) {
            change.ipc$dispatch("10143", new Object[]{this});
        }
    }

    @Override
    public void setMainOrgId(long mainOrgId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10154")) {
            change.ipc$dispatch("10154", new Object[]{this, mainOrgId});
        }
    }

    @Override
    public long getMainOrgId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9532")) {
            return (Long) change.ipc$dispatch("9532", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void login(AuthParam param, Callback<AuthInfo> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9798")) {
            // Each login overload has its own key, so handling this AuthParam path leaves the
            // LoginParam and TokenParam variants on their own fallbacks.
            change.ipc$dispatch("9798", new Object[]{this, param, callback});
        }
    }
}

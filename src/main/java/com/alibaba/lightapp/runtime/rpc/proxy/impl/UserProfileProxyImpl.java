/*
 * Implements the user-profile proxy by delegating to ContactInterface.getInterfaceImpl(). Two
 * lookups return at once, and the profile fetches bridge ApiEventListener results onto
 * ProxyCallback2. Those four methods first let $ipChange take the call through ipc$dispatch when
 * AndroidInstantRuntime supports their key. createUserByMobile has no such check: it looks up a
 * profile extension by mobile and always answers with an identity object, built empty if nothing
 * was found.
 */
package com.alibaba.lightapp.runtime.rpc.proxy.impl;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserProfileProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 原生的ContactAPI的实现
 */
public class UserProfileProxyImpl implements UserProfileProxy {
    /**
     * Read by the four dispatch-checked methods; the anonymous listeners declare their own
     * shadowing field of the same name.
     */
    private static transient IpChange $ipChange;

    @Override
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75275")) {
            // The dispatched result is cast to the declared return type, so the dispatched code
            // must return a UserProfileExtensionObject or null.
            return (UserProfileExtensionObject) ipChange.ipc$dispatch("75275", new Object[]{this});
        }
        // Synchronous: the current user's extension object is returned straight from the contact
        // layer.
        return ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
    }

    @Override
    public UserIdentityObject getUserIdentityByContactId(String uid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75277")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("75277", new Object[]{this, uid});
        }

        // Takes the uid as a String and returns the identity synchronously, with no callback.
        return ContactInterface.getInterfaceImpl().getUserIdentityByContactId(uid);
    }

    @Override
    public void getUserProfile(long uid, final ProxyCallback2<UserProfileObject> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75278")) {
            ipChange.ipc$dispatch("75278", new Object[]{this, new Long(uid), callback});
            return;
        }

        // The callback is captured by the listener, so success or failure arrives asynchronously;
        // progress is not reported to it.
        ContactInterface.getInterfaceImpl().getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileObject userProfileObject) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75255")) {
                    ipChange2.ipc$dispatch("75255", new Object[]{this, userProfileObject});
                    return;
                }

                // The profile object is passed on as received, including null.
                callback.onSuccess(userProfileObject);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75257")) {
                    ipChange2.ipc$dispatch("75257", new Object[]{this, errorCode, errorMsg});
                } else {
                    callback.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object o, int i) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75260")) {
                    ipChange2.ipc$dispatch("75260", new Object[]{this, o, new Integer(i)});
                }
            }
        });
    }

    @Override
    public void getUserProfileList(List<Long> uidList, final ProxyCallback2<List<UserProfileObject>> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75280")) {
            ipChange.ipc$dispatch("75280", new Object[]{this, uidList, callback});
            return;
        }

        // One request fetches all profiles in uidList, and the result list is delivered as one
        // success.
        ContactInterface.getInterfaceImpl().getUserProfileList(uidList, new ApiEventListener<List<UserProfileObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75265")) {
                    ipChange2.ipc$dispatch("75265", new Object[]{this, userProfileObjects});
                    return;
                }

                callback.onSuccess(userProfileObjects);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75269")) {
                    ipChange2.ipc$dispatch("75269", new Object[]{this, errorCode, errorMsg});
                } else {
                    callback.onException(errorCode, errorMsg);
                }
            }

            // Progress is dropped unless dispatched, as in getUserProfile.
            @Override
            public void onProgress(Object o, int i) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75271")) {
                    ipChange2.ipc$dispatch("75271", new Object[]{this, o, new Integer(i)});
                }
            }
        });

    }

    /**
     * Runs the lookup directly with no dispatch check, and reports through a DataCallback rather
     * than a ProxyCallback2, so success arrives via onDataReceived.
     */
    @Override
    public void createUserByMobile(final String mobile, final unnamed.DataCallback<UserIdentityObject> callback) {
        ContactInterface.getInterfaceImpl().getUserProfileExtensionByMobile(mobile, new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(UserProfileExtensionObject profile) {
                // A null profile, or a conversion that yields null, falls through to a new empty
                // identity, so the callback never receives null on success.
                UserIdentityObject identity = profile == null ? null : UserIdentityObject.getUserIdentityObject(profile);
                if (identity == null) {
                    identity = new UserIdentityObject();
                }
                // Only a missing mobile is filled in; when the found identity already has one, it
                // is kept. For example, if no profile is found, the caller gets a fresh identity
                // whose mobile is the number it asked about.
                if (identity.mobile == null) {
                    identity.mobile = mobile;
                }
                callback.onDataReceived(identity);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                // Lookup failures are passed on unchanged and no identity is built.
                callback.onException(errorCode, errorMsg);
            }

            // Progress is intentionally ignored; the callback type has no progress channel used
            // here.
            @Override
            public void onProgress(Object o, int i) {
            }
        });
    }
}

/*
 * Caches user identities by uid and fills them into conference user objects. fixUserIdentity
 * copies cached identities into users that lack one and collects the uids still missing. It then
 * fetches their profiles through ContactInterface, and the callback stores each identity in the
 * cache and assigns it to the waiting users. The registered listener hears onChanged(true) after
 * the cache pass if any user lacked an identity, and onChanged(false) after a non-empty fetch
 * response. addIdentityList seeds the cache so later calls can resolve uids without a fetch.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfUserIdentityCenter {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Shared cache keyed by uid, written by addIdentityList and by the fetch callback. A later
     * identity for the same uid replaces the earlier one.
     */
    private final Map<Long, UserIdentityObject> identityMap = new ConcurrentHashMap();
    /**
     * Single listener; each setter call replaces the previous one.
     */
    private OnUserIdentityChangeListener identityChangeListener;

    public interface OnUserIdentityChangeListener {
        /**
         * fromCache is true after the synchronous cache pass and false after a fetched response.
         */
        void onChanged(boolean fromCache);
    }

    /**
     * Users that already hold an identity, and null entries, are skipped. A null or empty list
     * only logs.
     */
    public void fixUserIdentity(List<ConfUserObject> confUserList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51014")) {
            ipChange.ipc$dispatch("51014", new Object[]{this, confUserList});
        } else if (confUserList == null || confUserList.isEmpty()) {
            LogUtil.logD("ConfUserIdentityCenter", "fixUserIdentity confUserList is null or empty");
        } else {
            LogUtil.logD("ConfUserIdentityCenter", "fixUserIdentity size = " + confUserList.size());
            List<Long> uidList = new ArrayList<>();
            Map<Long, List<ConfUserObject>> confUserMap = new HashMap<>();
            // Set for any user that lacked an identity, whether it was resolved from the cache or
            // queued for fetching.
            boolean notify = false;
            for (ConfUserObject user : confUserList) {
                if (user != null && user.userIdentity == null) {
                    UserIdentityObject identity = this.identityMap.get(Long.valueOf(user.uid));
                    if (identity != null) {
                        user.userIdentity = identity;
                    } else {
                        uidList.add(Long.valueOf(user.uid));
                        // With duplicate uids in the list, the map keeps every user for that
                        // uid, so all of them are filled by the fetch.
                        List<ConfUserObject> sameUidUsers = confUserMap.get(Long.valueOf(user.uid));
                        if (sameUidUsers == null) {
                            sameUidUsers = new ArrayList<>();
                            confUserMap.put(Long.valueOf(user.uid), sameUidUsers);
                        }
                        sameUidUsers.add(user);
                    }
                    notify = true;
                }
            }
            LogUtil.logD("ConfUserIdentityCenter", "fixUserIdentity notify = " + notify);
            // Fires before any fetch completes, so users queued for fetching still have a null
            // identity when the listener runs.
            if (notify && this.identityChangeListener != null) {
                this.identityChangeListener.onChanged(true);
            }
            if (!uidList.isEmpty()) {
                LogUtil.logD("ConfUserIdentityCenter", "fixUserIdentity uidLst size = " + uidList.size());
                // The callback captures confUserMap and sets identities on the user objects later,
                // after this method has returned.
                ContactInterface.getInterfaceImpl().getUserProfileList(uidList, new ApiEventListener<List<UserProfileObject>>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "50966")) {
                            ipChange.ipc$dispatch("50966", new Object[]{this, userProfileObjects});
                        } else if (CollectionUtil.isEmpty(userProfileObjects)) {
                            LogUtil.logW("ConfUserIdentityCenter", "userProfileObjects is empty");
                        } else {
                            LogUtil.logD("ConfUserIdentityCenter", "getUserProfileList userProfileObjects size = " + userProfileObjects.size());
                            for (UserProfileObject profile : userProfileObjects) {
                                if (profile != null) {
                                    // The identity is keyed by its own uid. A profile for a uid
                                    // that was not requested is still cached but fills no user.
                                    UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(profile);
                                    ConfUserIdentityCenter.this.identityMap.put(Long.valueOf(identity.uid), identity);
                                    List<ConfUserObject> users = confUserMap.get(Long.valueOf(identity.uid));
                                    if (users != null) {
                                        for (ConfUserObject user : users) {
                                            user.userIdentity = identity;
                                        }
                                    }
                                }
                            }
                            // Fires once per non-empty response, even if no returned uid matched a
                            // waiting user.
                            if (ConfUserIdentityCenter.this.identityChangeListener != null) {
                                ConfUserIdentityCenter.this.identityChangeListener.onChanged(false);
                            }
                        }
                    }

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onException(String code, String reason) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "50974")) {
                            ipChange.ipc$dispatch("50974", new Object[]{this, code, reason});
                            return;
                        }
                        // On failure, the waiting users keep a null identity. Their uids are not
                        // cached, so a later fixUserIdentity call requests them again.
                        LogUtil.logD("ConfUserIdentityCenter", "getUserProfileList fail code = " + code + " reason = " + reason);
                    }

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onProgress(Object progress, int status) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "50982")) {
                            ipChange.ipc$dispatch("50982", new Object[]{this, progress, Integer.valueOf(status)});
                        }
                    }
                });
            }
        }
    }

    /**
     * Overwrites cached entries with the same uid and skips null items. It does not notify the
     * listener.
     */
    public void addIdentityList(List<UserIdentityObject> identityList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51005")) {
            ipChange.ipc$dispatch("51005", new Object[]{this, identityList});
        } else if (identityList == null || identityList.isEmpty()) {
            LogUtil.logD("ConfUserIdentityCenter", "addIdentityList identityList is null or empty");
        } else {
            LogUtil.logD("ConfUserIdentityCenter", "addIdentityList size = " + identityList.size());
            for (UserIdentityObject identity : identityList) {
                if (identity != null) {
                    this.identityMap.put(Long.valueOf(identity.uid), identity);
                }
            }
        }
    }

    /**
     * Passing null turns notifications off, since every call site checks the listener for null.
     */
    public void setOnUserIdentityChangeListener(OnUserIdentityChangeListener changeListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51021")) {
            ipChange.ipc$dispatch("51021", new Object[]{this, changeListener});
        } else {
            this.identityChangeListener = changeListener;
        }
    }
}

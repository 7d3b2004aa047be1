/*
 * Resolves the display name and its pinyin for a user in a conversation, choosing sources by a
 * name scheme and falling back from one source to the next until one yields a name. getNameToShow
 * sends each scheme to a chain of asynchronous lookups linked by NameResultListener steps, and
 * each chain ends in deliverResult on the caller's Callback. getNameToShowFromCache walks the
 * matching cache-only chain and returns at once. The sources are the profile alias, the profile
 * nick, the per-organization user name and the group nick, each read from memory first and
 * requested from a service when absent. Missing pinyin is derived with convert2Pinyin, and some
 * paths write the filled object back to its cache.
 */
package com.alibaba.android.user.utils;

import android.text.TextUtils;

import com.alibaba.aether.rpc.merge.RPCRequestCallback;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.cache.OrgUserNameCache;
import com.alibaba.android.user.idl.services.PartyContactIService;
import com.alibaba.android.user.internal.IMContextEngine;
import com.alibaba.android.user.model.OrgUserNameObject;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

import java.util.Arrays;

/**
 * Process-wide singleton with no per-request fields, so every lookup builds its own NameWrapper
 * and concurrent requests do not share or overwrite each other's results.
 */
public class NameManager {

    /**
     * Each method first asks AndroidInstantRuntime.support whether this field handles the method's
     * key; if it does, the arguments are forwarded to ipc$dispatch and the method's own body is
     * skipped. Every anonymous class below carries its own copy of this field for the same check.
     */
    private static transient IpChange $ipChange;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static NameManager instance;
    /**
     * Passed to AndTools.createThread when fetchOrgUserName starts its background lookup.
     */
    private final String logTag = NameManager.class.getSimpleName();

    /**
     * Private so that instances come only from getInstance.
     */
    private NameManager() {
    }

    /**
     * Looks up the profile alias of toUid and reports it to listener, synchronously from the
     * profile cache or later from UserProfileImpl on a miss. A null result means no profile was
     * received or the request failed. A non-null wrapper is filled from the alias field as it
     * stands, so the callers test exist() before accepting it.
     */
    private void fetchUserAliasName(String redDotTag, long orgId, long toUid,
            NameResultListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79120")) {
            $ipChange.ipc$dispatch("79120", new Object[]{this, redDotTag, new Long(orgId), new Long(toUid), listener});
            return;
        }
        // Built before the branch so the anonymous listener below can capture and fill this same
        // object.
        final NameWrapper wrapper = new NameWrapper(redDotTag, orgId, toUid);
        // A cache hit answers on the calling thread before this method returns, which lets a chain
        // finish synchronously when every source it consults is cached.
        UserProfileObject userProfileObject = IMContextEngine.getInstance().getUserProfileCache().getFromCache(toUid);
        if (userProfileObject != null) {
            wrapper.setName(userProfileObject.alias);
            // Pinyin is derived only when aliasPinyin is empty, and the profile is stored again
            // with add2cache so that later lookups reuse it instead of converting again.
            if (TextUtils.isEmpty(userProfileObject.aliasPinyin)) {
                userProfileObject.aliasPinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userProfileObject.alias);
                IMContextEngine.getInstance().getUserProfileCache().add2cache(userProfileObject);
            }
            wrapper.setPinyin(userProfileObject.aliasPinyin);
            notifyResult(listener, wrapper);
            return;
        }

        // Cache miss: the profile is requested and the listener is called from the reply, so the
        // result arrives after this method has returned.
        UserProfileImpl.getInstance().getUserProfile(toUid, new ApiEventListener<UserProfileObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileObject userProfileObject) {
                if (AndroidInstantRuntime.support($ipChange, "78962")) {
                    $ipChange.ipc$dispatch("78962", new Object[]{this, userProfileObject});
                } else if (userProfileObject != null) {
                    wrapper.setName(userProfileObject.alias);
                    // On this path the derived pinyin is set on the received object, but nothing
                    // here stores that object in the profile cache.
                    if (TextUtils.isEmpty(userProfileObject.aliasPinyin)) {
                        userProfileObject.aliasPinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userProfileObject.alias);
                    }
                    wrapper.setPinyin(userProfileObject.aliasPinyin);
                    notifyResult(listener, wrapper);
                } else {
                    // A null profile here and an exception below both report null, which the
                    // fallback chains treat the same as a name that does not exist.
                    notifyResult(listener, null);
                }
            }

            @Override
            public void onException(String code, String msg) {
                if (AndroidInstantRuntime.support($ipChange, "78963")) {
                    $ipChange.ipc$dispatch("78963", new Object[]{this, code, msg});
                } else {
                    notifyResult(listener, null);
                }
            }

            @Override
            public void onProgress(Object o, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "78964")) {
                    $ipChange.ipc$dispatch("78964", new Object[]{this, o, new Integer(progress)});
                }
            }
        });
    }

    /**
     * Synchronous counterpart of fetchUserAliasName: reads only the profile cache and returns null
     * on a miss instead of calling the service.
     */
    private NameWrapper getCachedUserAliasName(String redDotTag, long orgId, long toUid) {
        if (AndroidInstantRuntime.support($ipChange, "79122")) {
            return (NameWrapper) $ipChange.ipc$dispatch("79122", new Object[]{this, redDotTag, new Long(orgId), new Long(toUid)});
        }
        UserProfileObject userProfileObject = IMContextEngine.getInstance().getUserProfileCache().getFromCache(toUid);
        if (userProfileObject != null) {
            NameWrapper wrapper = new NameWrapper(redDotTag, orgId, toUid);
            wrapper.setName(userProfileObject.alias);
            // Fills aliasPinyin on the object returned by the cache but, unlike
            // fetchUserAliasName, does not call add2cache.
            if (TextUtils.isEmpty(userProfileObject.aliasPinyin)) {
                userProfileObject.aliasPinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userProfileObject.alias);
            }
            wrapper.setPinyin(userProfileObject.aliasPinyin);
            return wrapper;
        }
        return null;
    }

    /**
     * Double-checked locking: the unsynchronized null test avoids taking the lock once the
     * instance exists, and the second test inside the lock keeps two racing threads from each
     * creating an instance.
     */
    public static NameManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "79133")) {
            return (NameManager) $ipChange.ipc$dispatch("79133", new Object[0]);
        } else if (instance == null) {
            synchronized (NameManager.class) {
                if (instance == null) {
                    instance = new NameManager();
                }
            }
        }
        return instance;
    }

    final void fetchGroupNick(String redDotTag, long orgId, long toUid, final NameResultListener listener) {
        long j = orgId;
        if (AndroidInstantRuntime.support($ipChange, "79125")) {
            $ipChange.ipc$dispatch("79125", new Object[]{this, redDotTag, new Long(orgId), new Long(toUid), listener});
            return;
        }
        String str = redDotTag;
        final NameWrapper wrapper = new NameWrapper(str, j, toUid);
        // Looks up the group nick synchronously first, passing true as the third argument as
        // getCachedGroupNick also does; a non-null result is reported at once on the calling
        // thread.
        GroupNickObject nickObject = IMEngine.getIMService(GroupNickService.class).getGroupNickSync(str, toUid, true);
        if (nickObject != null) {
            wrapper.setName(nickObject.getGroupNick());
            wrapper.setPinyin(nickObject.getGroupNickPinyin());
            notifyResult(listener, wrapper);
            return;
        }
        // Only when the synchronous lookup returns null is the asynchronous request made, so the
        // listener then runs from the service reply.
        IMEngine.getIMService(GroupNickService.class).getGroupNick(redDotTag, toUid, new Callback<GroupNickObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(GroupNickObject groupNickObject) {
                if (AndroidInstantRuntime.support($ipChange, "78974")) {
                    $ipChange.ipc$dispatch("78974", new Object[]{this, groupNickObject});
                } else if (groupNickObject != null) {
                    wrapper.setName(groupNickObject.getGroupNick());
                    wrapper.setPinyin(groupNickObject.getGroupNickPinyin());
                    notifyResult(listener, wrapper);
                } else {
                    // A null success and an exception both end with a null result, so the caller's
                    // chain moves on to its next source.
                    notifyResult(listener, null);
                }
            }

            @Override
            public void onException(String s, String s1) {
                if (AndroidInstantRuntime.support($ipChange, "78968")) {
                    $ipChange.ipc$dispatch("78968", new Object[]{this, s, s1});
                    return;
                }
                notifyResult(listener, null);
            }

            @Override
            public void onProgress(GroupNickObject object, int i) {
                if (AndroidInstantRuntime.support($ipChange, "78971")) {
                    $ipChange.ipc$dispatch("78971", new Object[]{this, object, new Integer(i)});
                }
            }
        });
    }

    /**
     * Cache-only counterpart of fetchGroupNick: returns the wrapper built from getGroupNickSync,
     * or null, with no asynchronous fallback.
     */
    private NameWrapper getCachedGroupNick(String redDotTag, long orgId, long toUid) {
        if (AndroidInstantRuntime.support($ipChange, "79129")) {
            return (NameWrapper) $ipChange.ipc$dispatch("79129", new Object[]{this, redDotTag, new Long(orgId), new Long(toUid)});
        }
        GroupNickObject nickObject = IMEngine.getIMService(GroupNickService.class).getGroupNickSync(redDotTag, toUid, true);
        if (nickObject != null) {
            NameWrapper wrapper = new NameWrapper(redDotTag, orgId, toUid);
            wrapper.setName(nickObject.getGroupNick());
            wrapper.setPinyin(nickObject.getGroupNickPinyin());
            return wrapper;
        }
        return null;
    }

    /**
     * Path for CHAT_SINGLE: only the profile nick is consulted, with no alias, organization name
     * or group nick.
     */
    private void fetchSingleChatName(String redDotTag, long orgId, long toUid, final Callback<NameWrapper> callback) {
        if (AndroidInstantRuntime.support($ipChange, "79144")) {
            $ipChange.ipc$dispatch("79144", new Object[]{this, redDotTag, new Long(orgId), new Long(toUid), callback});
            return;
        }
        fetchUserNick(redDotTag, orgId, toUid, new NameResultListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onResult(NameWrapper wrapper) {
                if (AndroidInstantRuntime.support($ipChange, "78954")) {
                    $ipChange.ipc$dispatch("78954", new Object[]{this, wrapper});
                } else if (wrapper != null && wrapper.exist()) {
                    deliverResult(callback, wrapper);
                }
            }
        });
    }

    /**
     * Real-name enterprise chain: tries the alias (only when needAlias), then the organization
     * user name, then the group nick, then the profile nick, and delivers the first wrapper whose
     * exist() is true. For example, with needAlias true, no alias and an organization name
     * present, that name is delivered and the group nick and nick are not requested. The last step
     * delivers whatever fetchUserNick reports, null included.
     */
    private void fetchRealNameEnterprise(final boolean needAlias, final String redDotTag, final long orgId, final long toUid, final Callback<NameWrapper> callback) {
        if (AndroidInstantRuntime.support($ipChange, "79150")) {
            $ipChange.ipc$dispatch("79150", new Object[]{this, Boolean.valueOf(needAlias), redDotTag, new Long(orgId), new Long(toUid), callback});
        } else if (needAlias) {
            fetchUserAliasName(redDotTag, orgId, toUid, new NameResultListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(NameWrapper wrapper) {
                    if (AndroidInstantRuntime.support($ipChange, "79069")) {
                        $ipChange.ipc$dispatch("79069", new Object[]{this, wrapper});
                    } else if (wrapper == null || !wrapper.exist()) {
                        fetchOrgUserName(redDotTag, orgId, toUid, new NameResultListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onResult(NameWrapper wrapper) {
                                if (AndroidInstantRuntime.support($ipChange, "79066")) {
                                    $ipChange.ipc$dispatch("79066", new Object[]{this, wrapper});
                                } else if (wrapper == null || !wrapper.exist()) {
                                    fetchGroupNick(redDotTag, orgId, toUid, new NameResultListener() {
                                        private static transient IpChange $ipChange;

                                        @Override
                                        public void onResult(NameWrapper wrapper) {
                                            if (AndroidInstantRuntime.support($ipChange, "79061")) {
                                                $ipChange.ipc$dispatch("79061", new Object[]{this, wrapper});
                                            } else if (wrapper == null || !wrapper.exist()) {
                                                fetchUserNick(redDotTag, orgId, toUid, new NameResultListener() {
                                                    private static transient IpChange $ipChange;

                                                    @Override
                                                    public void onResult(NameWrapper wrapper) {
                                                        if (AndroidInstantRuntime.support($ipChange, "79057")) {
                                                            $ipChange.ipc$dispatch("79057", new Object[]{this, wrapper});
                                                            return;
                                                        }
                                                        // End of the chain: the nick result reaches the
                                                        // callback as it is, even when it is null or does
                                                        // not exist.
                                                        deliverResult(callback, wrapper);
                                                    }
                                                });
                                            } else {
                                                deliverResult(callback, wrapper);
                                            }
                                        }
                                    });
                                } else {
                                    deliverResult(callback, wrapper);
                                }
                            }
                        });
                    } else {
                        deliverResult(callback, wrapper);
                    }
                }
            });
        } else {
            // Without needAlias the chain starts at the organization user name; the later steps
            // match the branch above.
            fetchOrgUserName(redDotTag, orgId, toUid, new NameResultListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(NameWrapper wrapper) {
                    if (AndroidInstantRuntime.support($ipChange, "79078")) {
                        $ipChange.ipc$dispatch("79078", new Object[]{this, wrapper});
                    } else if (wrapper == null || !wrapper.exist()) {
                        fetchGroupNick(redDotTag, orgId, toUid, new NameResultListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onResult(NameWrapper wrapper) {
                                if (AndroidInstantRuntime.support($ipChange, "79075")) {
                                    $ipChange.ipc$dispatch("79075", new Object[]{this, wrapper});
                                } else if (wrapper == null || !wrapper.exist()) {
                                    fetchUserNick(redDotTag, orgId, toUid, new NameResultListener() {
                                        private static transient IpChange $ipChange;

                                        @Override
                                        public void onResult(NameWrapper wrapper) {
                                            if (AndroidInstantRuntime.support($ipChange, "79073")) {
                                                $ipChange.ipc$dispatch("79073", new Object[]{this, wrapper});
                                            } else {
                                                // Last source in this branch; the result is
                                                // delivered without an exist() check.
                                                deliverResult(callback, wrapper);
                                            }
                                        }
                                    });
                                } else {
                                    deliverResult(callback, wrapper);
                                }
                            }
                        });
                    } else {
                        deliverResult(callback, wrapper);
                    }
                }
            });
        }
    }

    /**
     * Cache-only counterpart of fetchRealNameEnterprise with the same order of sources; returns
     * the first existing wrapper, otherwise whatever getCachedUserNick returns, which is null when
     * the profile is not cached.
     */
    private NameWrapper getCachedRealNameEnterprise(boolean needAlias, String redDotTag, long orgId, long toUid) {
        if (AndroidInstantRuntime.support($ipChange, "79153")) {
            return (NameWrapper) $ipChange.ipc$dispatch("79153", new Object[]{this, Boolean.valueOf(needAlias), redDotTag, new Long(orgId), new Long(toUid)});
        }
        if (needAlias) {
            NameWrapper wrapper = getCachedUserAliasName(redDotTag, orgId, toUid);
            if (wrapper != null && wrapper.exist()) {
                return wrapper;
            }
        }
        // Reached when needAlias is false or the cached alias does not exist.
        NameWrapper wrapper2 = getCachedOrgUserName(redDotTag, orgId, toUid);
        if (wrapper2 != null && wrapper2.exist()) {
            return wrapper2;
        }
        NameWrapper wrapper3 = getCachedGroupNick(redDotTag, orgId, toUid);
        if (wrapper3 != null && wrapper3.exist()) {
            return wrapper3;
        }
        // Last source; returned without an exist() check.
        return getCachedUserNick(redDotTag, orgId, toUid);
    }

    /**
     * Enterprise group chain: an existing alias (when needAlias) is delivered alone; otherwise the
     * organization user name is joined with a second name, the group nick when one exists, else
     * the profile nick, as name(second). For example an organization name Wang Wei and a group
     * nick Lead give Wang Wei(Lead), and the pinyin is both pinyins joined with nothing between
     * them. Without an organization name the second name is delivered alone.
     */
    private void fetchEnterpriseGroupName(final boolean needAlias, final String redDotTag, final long orgId, final long toUid, final Callback<NameWrapper> callback) {
        if (AndroidInstantRuntime.support($ipChange, "79157")) {
            $ipChange.ipc$dispatch("79157", new Object[]{this, Boolean.valueOf(needAlias), redDotTag, new Long(orgId), new Long(toUid), callback});
        } else if (needAlias) {
            fetchUserAliasName(redDotTag, orgId, toUid, new NameResultListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(NameWrapper wrapper) {
                    if (AndroidInstantRuntime.support($ipChange, "79033")) {
                        $ipChange.ipc$dispatch("79033", new Object[]{this, wrapper});
                    } else if (wrapper == null || !wrapper.exist()) {
                        fetchOrgUserName(redDotTag, orgId, toUid, new NameResultListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onResult(final NameWrapper orgUserWrapper) {
                                if (AndroidInstantRuntime.support($ipChange, "78999")) {
                                    $ipChange.ipc$dispatch("78999", new Object[]{this, orgUserWrapper});
                                    return;
                                }
                                fetchGroupNick(redDotTag, orgId, toUid, new NameResultListener() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onResult(NameWrapper wrapper) {
                                        if (AndroidInstantRuntime.support($ipChange, "78996")) {
                                            $ipChange.ipc$dispatch("78996", new Object[]{this, wrapper});
                                        } else if (wrapper == null || !wrapper.exist()) {
                                            fetchUserNick(redDotTag, orgId, toUid, new NameResultListener() {
                                                private static transient IpChange $ipChange;

                                                @Override
                                                public void onResult(NameWrapper wrapper) {
                                                    if (AndroidInstantRuntime.support($ipChange, "78992")) {
                                                        $ipChange.ipc$dispatch("78992", new Object[]{this, wrapper});
                                                    } else if (orgUserWrapper == null || !orgUserWrapper.exist()) {
                                                        deliverResult(callback, wrapper);
                                                    } else {
                                                        // Organization name present: the nick is appended
                                                        // only when it exists, otherwise the organization
                                                        // wrapper is delivered alone.
                                                        if (wrapper != null && wrapper.exist()) {
                                                            orgUserWrapper.setName(orgUserWrapper.getName() + "(" + wrapper.getName() + ")");
                                                            NameWrapper nameWrapper = orgUserWrapper;
                                                            nameWrapper.setPinyin(nameWrapper.getPinyin() + wrapper.getPinyin());
                                                        }
                                                        deliverResult(callback, orgUserWrapper);
                                                    }
                                                }
                                            });
                                        } else if (orgUserWrapper == null || !orgUserWrapper.exist()) {
                                            deliverResult(callback, wrapper);
                                        } else {
                                            orgUserWrapper.setName(orgUserWrapper.getName() + "(" + wrapper.getName() + ")");
                                            NameWrapper nameWrapper = orgUserWrapper;
                                            nameWrapper.setPinyin(nameWrapper.getPinyin() + wrapper.getPinyin());
                                            deliverResult(callback, orgUserWrapper);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        deliverResult(callback, wrapper);
                    }
                }
            });
        } else {
            // Same combination as the needAlias branch, starting directly at the organization user
            // name.
            fetchOrgUserName(redDotTag, orgId, toUid, new NameResultListener() {
                private static transient IpChange $ipChange;

                // Kept for the later steps, which decide whether to append to it or fall back to
                // the second name alone.
                @Override
                public void onResult(final NameWrapper orgUserWrapper) {
                    if (AndroidInstantRuntime.support($ipChange, "79053")) {
                        $ipChange.ipc$dispatch("79053", new Object[]{this, orgUserWrapper});
                        return;
                    }
                    fetchGroupNick(redDotTag, orgId, toUid, new NameResultListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onResult(NameWrapper wrapper) {
                            if (AndroidInstantRuntime.support($ipChange, "79047")) {
                                $ipChange.ipc$dispatch("79047", new Object[]{this, wrapper});
                            } else if (wrapper == null || !wrapper.exist()) {
                                fetchUserNick(redDotTag, orgId, toUid, new NameResultListener() {
                                    private static transient IpChange $ipChange;

                                    @Override
                                    public void onResult(NameWrapper wrapper) {
                                        if (AndroidInstantRuntime.support($ipChange, "79040")) {
                                            $ipChange.ipc$dispatch("79040", new Object[]{this, wrapper});
                                        } else if (orgUserWrapper == null || !orgUserWrapper.exist()) {
                                            deliverResult(callback, wrapper);
                                        } else {
                                            // The nick is appended only when it exists; otherwise
                                            // the organization name is delivered without
                                            // parentheses.
                                            if (wrapper != null && wrapper.exist()) {
                                                orgUserWrapper.setName(orgUserWrapper.getName() + "(" + wrapper.getName() + ")");
                                                NameWrapper nameWrapper = orgUserWrapper;
                                                nameWrapper.setPinyin(nameWrapper.getPinyin() + wrapper.getPinyin());
                                            }
                                            deliverResult(callback, orgUserWrapper);
                                        }
                                    }
                                });
                            } else if (orgUserWrapper == null || !orgUserWrapper.exist()) {
                                deliverResult(callback, wrapper);
                            } else {
                                orgUserWrapper.setName(orgUserWrapper.getName() + "(" + wrapper.getName() + ")");
                                NameWrapper nameWrapper = orgUserWrapper;
                                nameWrapper.setPinyin(nameWrapper.getPinyin() + wrapper.getPinyin());
                                deliverResult(callback, orgUserWrapper);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Cache-only counterpart of fetchEnterpriseGroupName with the same order. It appends the group
     * nick or nick in parentheses with StringUtils.getAppendString but leaves the organization
     * pinyin as it is, whereas the asynchronous path also joins the two pinyins.
     */
    private NameWrapper getCachedEnterpriseName(boolean needAlias, String redDotTag, long orgId, long toUid) {
        if (AndroidInstantRuntime.support($ipChange, "79163")) {
            return (NameWrapper) $ipChange.ipc$dispatch("79163", new Object[]{this, Boolean.valueOf(needAlias), redDotTag, new Long(orgId), new Long(toUid)});
        }
        if (needAlias) {
            NameWrapper wrapper = getCachedUserAliasName(redDotTag, orgId, toUid);
            if (wrapper != null && wrapper.exist()) {
                return wrapper;
            }
        }
        // An existing organization name is returned whether or not a second name is found to
        // append.
        NameWrapper wrapper2 = getCachedOrgUserName(redDotTag, orgId, toUid);
        if (wrapper2 != null && wrapper2.exist()) {
            NameWrapper gWrapper = getCachedGroupNick(redDotTag, orgId, toUid);
            if (gWrapper != null && gWrapper.exist()) {
                // The group nick takes precedence; the cached nick is tried only when no group
                // nick exists.
                wrapper2.setName(StringUtils.getAppendString(wrapper2.getName(), "(", gWrapper.getName(), ")"));
            } else {
                NameWrapper uWrapper = getCachedUserNick(redDotTag, orgId, toUid);
                if (uWrapper != null && uWrapper.exist()) {
                    wrapper2.setName(StringUtils.getAppendString(wrapper2.getName(), "(", uWrapper.getName(), ")"));
                }
            }
            return wrapper2;
        }
        // No organization name: the group nick alone, then the nick, matching the asynchronous
        // fallback.
        NameWrapper wrapper3 = getCachedGroupNick(redDotTag, orgId, toUid);
        if (wrapper3 != null && wrapper3.exist()) {
            return wrapper3;
        }
        return getCachedUserNick(redDotTag, orgId, toUid);
    }

    /**
     * Normal-group chain: the alias (only when needAlias), then the group nick, then the profile
     * nick; the first existing wrapper is delivered and the last step delivers its result as it
     * is. The organization user name is never consulted on this path.
     */
    private void fetchGroupName(final boolean needAlias, final String redDotTag, final long orgId, final long toUid, final Callback<NameWrapper> callback) {
        if (AndroidInstantRuntime.support($ipChange, "79169")) {
            $ipChange.ipc$dispatch("79169", new Object[]{this, Boolean.valueOf(needAlias), redDotTag, new Long(orgId), new Long(toUid), callback});
        } else if (needAlias) {
            fetchUserAliasName(redDotTag, orgId, toUid, new NameResultListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(NameWrapper wrapper) {
                    if (AndroidInstantRuntime.support($ipChange, "78987")) {
                        $ipChange.ipc$dispatch("78987", new Object[]{this, wrapper});
                    } else if (wrapper == null || !wrapper.exist()) {
                        // No alias, so the group nick is tried next; an existing alias is
                        // delivered unchanged.
                        fetchGroupNick(redDotTag, orgId, toUid, new NameResultListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onResult(NameWrapper wrapper) {
                                if (AndroidInstantRuntime.support($ipChange, "78981")) {
                                    $ipChange.ipc$dispatch("78981", new Object[]{this, wrapper});
                                } else if (wrapper == null || !wrapper.exist()) {
                                    // Neither alias nor group nick exists, so the profile nick is
                                    // the last source.
                                    fetchUserNick(redDotTag, orgId, toUid, new NameResultListener() {
                                        private static transient IpChange $ipChange;

                                        @Override
                                        public void onResult(NameWrapper wrapper) {
                                            if (AndroidInstantRuntime.support($ipChange, "78977")) {
                                                $ipChange.ipc$dispatch("78977", new Object[]{this, wrapper});
                                            } else {
                                                deliverResult(callback, wrapper);
                                            }
                                        }
                                    });
                                } else {
                                    deliverResult(callback, wrapper);
                                }
                            }
                        });
                    } else {
                        deliverResult(callback, wrapper);
                    }
                }
            });
        } else {
            // Without needAlias the chain starts at the group nick and skips the alias lookup.
            fetchGroupNick(redDotTag, orgId, toUid, new NameResultListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(NameWrapper wrapper) {
                    if (AndroidInstantRuntime.support($ipChange, "78989")) {
                        $ipChange.ipc$dispatch("78989", new Object[]{this, wrapper});
                    } else if (wrapper == null || !wrapper.exist()) {
                        fetchUserNick(redDotTag, orgId, toUid, new NameResultListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onResult(NameWrapper wrapper) {
                                if (AndroidInstantRuntime.support($ipChange, "78988")) {
                                    $ipChange.ipc$dispatch("78988", new Object[]{this, wrapper});
                                } else {
                                    deliverResult(callback, wrapper);
                                }
                            }
                        });
                    } else {
                        deliverResult(callback, wrapper);
                    }
                }
            });
        }
    }

    /**
     * Cache-only counterpart of fetchGroupName with the same order; returns null only when every
     * cached source is absent and the profile is not cached.
     */
    private NameWrapper getCachedGroupName(boolean needAlias, String redDotTag, long orgId, long toUid) {
        if (AndroidInstantRuntime.support($ipChange, "79174")) {
            return (NameWrapper) $ipChange.ipc$dispatch("79174", new Object[]{this, Boolean.valueOf(needAlias), redDotTag, new Long(orgId), new Long(toUid)});
        } else if (needAlias) {
            NameWrapper wrapper = getCachedUserAliasName(redDotTag, orgId, toUid);
            if (wrapper != null && wrapper.exist()) {
                return wrapper;
            }
            NameWrapper wrapper2 = getCachedGroupNick(redDotTag, orgId, toUid);
            if (wrapper2 == null || !wrapper2.exist()) {
                return getCachedUserNick(redDotTag, orgId, toUid);
            }
            return wrapper2;
        } else {
            NameWrapper wrapper3 = getCachedGroupNick(redDotTag, orgId, toUid);
            if (wrapper3 != null && wrapper3.exist()) {
                return wrapper3;
            }
            return getCachedUserNick(redDotTag, orgId, toUid);
        }
    }

    /**
     * Looks up the profile nick of toUid, synchronously from the profile cache or through
     * UserProfileImpl on a miss, reporting null when no profile is received or the request fails.
     * It is the last source of every chain, so its result often reaches the caller unchecked.
     */
    final void fetchUserNick(String redDotTag, long orgId, long toUid, NameResultListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79178")) {
            $ipChange.ipc$dispatch("79178", new Object[]{this, redDotTag, new Long(orgId), new Long(toUid), listener});
            return;
        }
        final NameWrapper wrapper = new NameWrapper(redDotTag, orgId, toUid);
        UserProfileObject userProfileObject = IMContextEngine.getInstance().getUserProfileCache().getFromCache(toUid);
        if (userProfileObject != null) {
            wrapper.setName(userProfileObject.nick);
            // Missing nickPinyin is derived and the profile is stored again with add2cache, so the
            // next lookup finds it filled.
            if (TextUtils.isEmpty(userProfileObject.nickPinyin)) {
                userProfileObject.nickPinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userProfileObject.nick);
                IMContextEngine.getInstance().getUserProfileCache().add2cache(userProfileObject);
            }
            wrapper.setPinyin(userProfileObject.nickPinyin);
            notifyResult(listener, wrapper);
            return;
        }

        // Cache miss: the result arrives later from the profile request.
        UserProfileImpl.getInstance().getUserProfile(toUid, new ApiEventListener<UserProfileObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileObject userProfileObject) {
                if (AndroidInstantRuntime.support($ipChange, "79113")) {
                    $ipChange.ipc$dispatch("79113", new Object[]{this, userProfileObject});
                    return;
                }
                if (userProfileObject != null) {
                    wrapper.setName(userProfileObject.nick);
                    if (TextUtils.isEmpty(userProfileObject.nickPinyin)) {
                        userProfileObject.nickPinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userProfileObject.nick);
                        // On this path the profile is stored with add rather than add2cache, and
                        // only when its pinyin had to be derived.
                        IMContextEngine.getInstance().getUserProfileCache().add(userProfileObject);
                    }
                    wrapper.setPinyin(userProfileObject.nickPinyin);
                    notifyResult(listener, wrapper);
                    return;
                }

                // A null profile reports null so that the chains treat it as missing.
                notifyResult(listener, null);
            }

            @Override
            public void onException(String code, String msg) {
                if (AndroidInstantRuntime.support($ipChange, "79115")) {
                    $ipChange.ipc$dispatch("79115", new Object[]{this, code, msg});
                } else {
                    // A failed request also reports null instead of an error, keeping the chains
                    // on onSuccess.
                    notifyResult(listener, null);
                }
            }

            @Override
            public void onProgress(Object o, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "79117")) {
                    $ipChange.ipc$dispatch("79117", new Object[]{this, o, new Integer(progress)});
                }
            }
        });
    }

    /**
     * Cache-only nick lookup that returns null on a profile cache miss; derived pinyin is set on
     * the cached object but not stored again.
     */
    private NameWrapper getCachedUserNick(String redDotTag, long orgId, long toUid) {
        if (AndroidInstantRuntime.support($ipChange, "79181")) {
            return (NameWrapper) $ipChange.ipc$dispatch("79181", new Object[]{this, redDotTag, new Long(orgId), new Long(toUid)});
        }
        UserProfileObject userProfileObject = IMContextEngine.getInstance().getUserProfileCache().getFromCache(toUid);
        if (userProfileObject != null) {
            NameWrapper wrapper = new NameWrapper(redDotTag, orgId, toUid);
            wrapper.setName(userProfileObject.nick);
            if (TextUtils.isEmpty(userProfileObject.nickPinyin)) {
                userProfileObject.nickPinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userProfileObject.nick);
            }
            wrapper.setPinyin(userProfileObject.nickPinyin);
            return wrapper;
        }
        return null;
    }

    /**
     * Looks up the user's name within orgId in stages: the memory cache answers on the calling
     * thread; otherwise a worker thread reads the database and, failing that, may ask
     * PartyContactIService. Results from the worker are posted to the main looper, so there the
     * listener runs on the main thread. When the name cannot be found the listener still receives
     * the wrapper with no name set rather than null, so the chains rely on exist() to move on.
     */
    final void fetchOrgUserName(String redDotTag, final long orgId, final long uid, final NameResultListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79183")) {
            $ipChange.ipc$dispatch("79183", new Object[]{this, redDotTag, new Long(orgId), new Long(uid), listener});
            return;
        }
        final NameWrapper wrapper = new NameWrapper(redDotTag, orgId, uid);
        // Keyed by the pair orgId and uid, so a hit needs both to match.
        OrgUserNameObject orgUserNameObject = OrgUserNameCache.getFromCache(orgId, uid);
        if (orgUserNameObject != null) {
            wrapper.setName(orgUserNameObject.username);
            if (TextUtils.isEmpty(orgUserNameObject.pinyin)) {
                orgUserNameObject.pinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(orgUserNameObject.username);
                OrgUserNameCache.add2cache(orgId, uid, orgUserNameObject);
            }
            wrapper.setPinyin(orgUserNameObject.pinyin);
            // The listener is null-checked directly here rather than through notifyResult, with
            // the same effect.
            if (listener != null) {
                listener.onResult(wrapper);
            }
            return;
        }

        // Not in memory: try the database, then the server, off the main thread
        AndTools.createThread(logTag, 5).start(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "79109")) {
                    $ipChange.ipc$dispatch("79109", new Object[]{this});
                    return;
                }
                // Runs on the worker thread, keeping the database read off the caller's thread.
                OrgUserNameObject dbObject = OrgUserNameCache.getFromDB(orgId, uid);
                if (dbObject != null) {
                    wrapper.setName(dbObject.username);
                    // Derived pinyin goes through OrgUserNameCache.add with a one-element list,
                    // while a row that already has pinyin is only put into the memory cache with
                    // add2cache.
                    if (TextUtils.isEmpty(dbObject.pinyin)) {
                        dbObject.pinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(dbObject.username);
                        OrgUserNameCache.add(Arrays.asList(new OrgUserNameObject[]{dbObject}));
                    } else {
                        OrgUserNameCache.add2cache(orgId, uid, dbObject);
                    }
                    wrapper.setPinyin(dbObject.pinyin);
                    // Without a listener nothing is posted, but the cache has already been filled
                    // above.
                    if (listener != null) {
                        final NameResultListener nameResultListener = listener;
                        final NameWrapper nameWrapper = wrapper;
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "79081")) {
                                    $ipChange.ipc$dispatch("79081", new Object[]{this});
                                    return;
                                }
                                nameResultListener.onResult(nameWrapper);
                            }
                        });
                        return;
                    }
                    return;
                }
                // Database miss: the contact profile cache decides whether the server is asked.
                UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid);
                // The server is asked only when no profile is cached or its userType is 0; for any
                // other userType the listener is posted the wrapper with no name set.
                if (userProfileObject == null || userProfileObject.userType == 0) {
                    RPCRequestCallback<UserEmployeeInfoModel, UserEmployeeInfoModel> requestCallback = new RPCRequestCallback<UserEmployeeInfoModel, UserEmployeeInfoModel>() {
                        private static transient IpChange $ipChange;

                        // A failed request still posts the unnamed wrapper to the main thread, so
                        // the caller's chain continues to its next source.
                        public void onException(String code, String reason, Throwable e) {
                            if (AndroidInstantRuntime.support($ipChange, "79105")) {
                                $ipChange.ipc$dispatch("79105", new Object[]{this, code, reason, e});
                                return;
                            }
                            final NameResultListener nameResultListener = listener;
                            final NameWrapper nameWrapper = wrapper;
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "79093")) {
                                        $ipChange.ipc$dispatch("79093", new Object[]{this});
                                    } else if (nameResultListener != null) {
                                        nameResultListener.onResult(nameWrapper);
                                    }
                                }
                            });
                        }

                        // The reply is used as received, with no conversion.
                        protected UserEmployeeInfoModel fromData(UserEmployeeInfoModel data) {
                            if (AndroidInstantRuntime.support($ipChange, "79103")) {
                                return (UserEmployeeInfoModel) $ipChange.ipc$dispatch("79103", new Object[]{this, data});
                            }
                            return data;
                        }

                        public void onSuccess(UserEmployeeInfoModel userEmployeeInfoModel) {
                            if (AndroidInstantRuntime.support($ipChange, "79106")) {
                                $ipChange.ipc$dispatch("79106", new Object[]{this, userEmployeeInfoModel});
                                return;
                            }
                            // The reply is accepted only when its employee uid equals the
                            // requested uid; an empty reply, one without employeeBaseModel, or one
                            // for another user falls through and posts the unnamed wrapper.
                            if (userEmployeeInfoModel != null && userEmployeeInfoModel.employeeBaseModel != null && Long.valueOf(userEmployeeInfoModel.employeeBaseModel.uid.longValue()).equals(Long.valueOf(uid))) {
                                try {
                                    // Pinyin from the server is preferred; convert2Pinyin is used
                                    // only when it is empty.
                                    String pinyin = userEmployeeInfoModel.employeeBaseModel.namePinyin;
                                    if (TextUtils.isEmpty(pinyin)) {
                                        pinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userEmployeeInfoModel.employeeBaseModel.name);
                                    }
                                    // Stores name, pinyin, nick, nick pinyin and version under the
                                    // orgId and uid taken from the reply, so a later call for the
                                    // same pair can be answered from the cache or database.
                                    OrgUserNameCache.add(userEmployeeInfoModel.employeeBaseModel.orgId.longValue(), userEmployeeInfoModel.employeeBaseModel.uid.longValue(), userEmployeeInfoModel.employeeBaseModel.name, pinyin, userEmployeeInfoModel.employeeBaseModel.nick, userEmployeeInfoModel.employeeBaseModel.nickPinyin, userEmployeeInfoModel.employeeBaseModel.ver.longValue());
                                    wrapper.setName(userEmployeeInfoModel.employeeBaseModel.name);
                                    wrapper.setPinyin(pinyin);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Throwable throwable) {
                                    final NameResultListener nameResultListener = listener;
                                    final NameWrapper nameWrapper = wrapper;
                                    Runnable notifyTask = new Runnable() {
                                        private static transient IpChange $ipChange;

                                        public void run() {
                                            if (AndroidInstantRuntime.support($ipChange, "79085")) {
                                                $ipChange.ipc$dispatch("79085", new Object[]{this});
                                            } else if (nameResultListener != null) {
                                                nameResultListener.onResult(nameWrapper);
                                            }
                                        }
                                    };
                                    MainLooperHandler.instance().post(notifyTask);
                                    throw throwable;
                                }
                                // Success: the wrapper now carries the server name and pinyin and
                                // is handed to the main thread.
                                final NameResultListener nameResultListener2 = listener;
                                final NameWrapper nameWrapper2 = wrapper;
                                MainLooperHandler.instance().post(new Runnable() {
                                    private static transient IpChange $ipChange;

                                    public void run() {
                                        if (AndroidInstantRuntime.support($ipChange, "79085")) {
                                            $ipChange.ipc$dispatch("79085", new Object[]{this});
                                        } else if (nameResultListener2 != null) {
                                            nameResultListener2.onResult(nameWrapper2);
                                        }
                                    }
                                });
                                return;
                            }
                            // Reply not accepted: the wrapper is posted without a name so the
                            // chain can fall back.
                            final NameResultListener nameResultListener3 = listener;
                            final NameWrapper nameWrapper3 = wrapper;
                            MainLooperHandler.instance().post(new Runnable() {
                                private static transient IpChange $ipChange;

                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "79088")) {
                                        $ipChange.ipc$dispatch("79088", new Object[]{this});
                                    } else if (nameResultListener3 != null) {
                                        nameResultListener3.onResult(nameWrapper3);
                                    }
                                }
                            });
                        }
                    };
                    // The reply arrives on requestCallback, which handles both outcomes; this
                    // worker's run ends here.
                    ServiceFactory.get(PartyContactIService.class).getUserEmployeeInfo(Long.valueOf(uid), Long.valueOf(orgId), Boolean.FALSE, requestCallback);
                    return;
                }
                // Profile cached with a nonzero userType: no server request, and the wrapper goes
                // back unnamed.
                if (listener != null) {
                    final NameResultListener nameResultListener3 = listener;
                    final NameWrapper nameWrapper3 = wrapper;
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "79083")) {
                                $ipChange.ipc$dispatch("79083", new Object[]{this});
                                return;
                            }
                            nameResultListener3.onResult(nameWrapper3);
                        }
                    });
                }
            }
        });
    }

    /**
     * Cache-only organization name lookup: null on a miss with no database or server fallback, and
     * derived pinyin is not stored again.
     */
    private NameWrapper getCachedOrgUserName(String redDotTag, long orgId, long uid) {
        if (AndroidInstantRuntime.support($ipChange, "79186")) {
            return (NameWrapper) $ipChange.ipc$dispatch("79186", new Object[]{this, redDotTag, new Long(orgId), new Long(uid)});
        }
        OrgUserNameObject orgUserNameObject = OrgUserNameCache.getFromCache(orgId, uid);
        if (orgUserNameObject != null) {
            NameWrapper wrapper = new NameWrapper(redDotTag, orgId, uid);
            wrapper.setName(orgUserNameObject.username);
            if (TextUtils.isEmpty(orgUserNameObject.pinyin)) {
                orgUserNameObject.pinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(orgUserNameObject.username);
            }
            wrapper.setPinyin(orgUserNameObject.pinyin);
            return wrapper;
        }
        return null;
    }

    /**
     * Every result from the profile and group nick fetches passes through here, so a null listener
     * is skipped rather than dereferenced.
     */
    private void notifyResult(NameResultListener listener, NameWrapper wrapper) {
        if (AndroidInstantRuntime.support($ipChange, "79188")) {
            $ipChange.ipc$dispatch("79188", new Object[]{this, listener, wrapper});
        } else if (listener != null) {
            listener.onResult(wrapper);
        }
    }

    /**
     * Final hop of each chain to the public Callback; only onSuccess is used, so a name that
     * cannot be found arrives as a null or non-existing wrapper rather than through onException.
     */
    final void deliverResult(Callback<NameWrapper> callback, NameWrapper nameWrapper) {
        if (AndroidInstantRuntime.support($ipChange, "79190")) {
            $ipChange.ipc$dispatch("79190", new Object[]{this, callback, nameWrapper});
        } else if (callback != null) {
            callback.onSuccess(nameWrapper);
        }
    }

    /**
     * Entry point: maps the name scheme to a fetch chain and its needAlias flag. For example
     * SESSION_GROUP_NORMAL uses the normal-group chain with the alias, while
     * SYSTEM_MSG_GROUP_NORMAL and AT_CONTENT_GROUP_NORMAL use it without. The callback may run
     * before this returns when every consulted source is cached, or later from a service reply or
     * the main looper.
     */
    public void getNameToShow(String redDotTag, long orgId, long uid, DingtalkBaseConsts.NAME_SCHEME scheme, final Callback<NameWrapper> callback) {
        if (AndroidInstantRuntime.support($ipChange, "79139")) {
            $ipChange.ipc$dispatch("79139", new Object[]{this, redDotTag, new Long(orgId), new Long(uid), scheme, callback});
        } else if (scheme == null) {
            NameWrapper nullWrapper = new NameWrapper(redDotTag, orgId, uid);
            nullWrapper.setName("");
            nullWrapper.setPinyin("");
            deliverResult(callback, nullWrapper);
        } else {
            switch (scheme) {
                case CHAT_SINGLE:
                    // Single chat: only an existing profile nick reaches the callback.
                    fetchSingleChatName(redDotTag, orgId, uid, callback);
                    return;
                case SESSION_GROUP_NORMAL:
                case MEMBER_GROUP_NORMAL:
                case AT_LIST_GROUP_NORMAL:
                case CHAT_GROUP_NORMAL:
                case NOTIFICATION_GROUP_NORMAL:
                    fetchGroupName(true, redDotTag, orgId, uid, callback);
                    return;
                case SYSTEM_MSG_GROUP_NORMAL:
                case AT_CONTENT_GROUP_NORMAL:
                    fetchGroupName(false, redDotTag, orgId, uid, callback);
                    return;
                case SESSION_GROUP_ENTERPRISE:
                case MEMBER_GROUP_ENTERPRISE:
                case AT_LIST_GROUP_ENTERPRISE:
                case CHAT_GROUP_ENTERPRISE:
                case NOTIFICATION_GROUP_ENTERPRISE:
                    // Enterprise groups combine the organization name with a group nick or nick,
                    // as fetchEnterpriseGroupName builds it.
                    fetchEnterpriseGroupName(true, redDotTag, orgId, uid, callback);
                    return;
                case SYSTEM_MSG_GROUP_ENTERPRISE:
                case AT_CONTENT_GROUP_ENTERPRISE:
                    fetchEnterpriseGroupName(false, redDotTag, orgId, uid, callback);
                    return;
                case SESSION_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                case MEMBER_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                case AT_LIST_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                case CHAT_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                case NOTIFICATION_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                    // Real-name schemes deliver one name from the first source that has it,
                    // without combining.
                    fetchRealNameEnterprise(true, redDotTag, orgId, uid, callback);
                    return;
                case SYSTEM_MSG_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                case AT_CONTENT_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                    fetchRealNameEnterprise(false, redDotTag, orgId, uid, callback);
                    return;
                // Schemes not listed above report an error through onException, the only path here
                // that does not end in onSuccess.
                default:
                    CallbackUtils.onException(callback, "error_name_null_code", "error_name_null_msg");
                    return;
            }
        }
    }

    /**
     * Synchronous mirror of getNameToShow over the same scheme groups, reading only memory caches
     * and returning null when nothing is cached. The scheme must be non-null: switching on a null
     * enum value throws NullPointerException.
     */
    public NameWrapper getNameToShowFromCache(String redDotTag, long orgId, long uid, DingtalkBaseConsts.NAME_SCHEME scheme) {
        if (AndroidInstantRuntime.support($ipChange, "79147")) {
            return (NameWrapper) $ipChange.ipc$dispatch("79147", new Object[]{this, redDotTag, new Long(orgId), new Long(uid), scheme});
        }
        switch (scheme) {
            case CHAT_SINGLE:
                // Returns the cached nick wrapper as it is, without the exist() check that
                // fetchSingleChatName applies.
                return getCachedUserNick(redDotTag, orgId, uid);
            case SESSION_GROUP_NORMAL:
            case MEMBER_GROUP_NORMAL:
            case AT_LIST_GROUP_NORMAL:
            case CHAT_GROUP_NORMAL:
            case NOTIFICATION_GROUP_NORMAL:
                return getCachedGroupName(true, redDotTag, orgId, uid);
            case SYSTEM_MSG_GROUP_NORMAL:
            case AT_CONTENT_GROUP_NORMAL:
                return getCachedGroupName(false, redDotTag, orgId, uid);
            case SESSION_GROUP_ENTERPRISE:
            case MEMBER_GROUP_ENTERPRISE:
            case AT_LIST_GROUP_ENTERPRISE:
            case CHAT_GROUP_ENTERPRISE:
            case NOTIFICATION_GROUP_ENTERPRISE:
                return getCachedEnterpriseName(true, redDotTag, orgId, uid);
            case SYSTEM_MSG_GROUP_ENTERPRISE:
            case AT_CONTENT_GROUP_ENTERPRISE:
                return getCachedEnterpriseName(false, redDotTag, orgId, uid);
            case SESSION_GROUP_ENTERPRISE_ONLY_REAL_NAME:
            case MEMBER_GROUP_ENTERPRISE_ONLY_REAL_NAME:
            case AT_LIST_GROUP_ENTERPRISE_ONLY_REAL_NAME:
            case CHAT_GROUP_ENTERPRISE_ONLY_REAL_NAME:
            case NOTIFICATION_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                return getCachedRealNameEnterprise(true, redDotTag, orgId, uid);
            case SYSTEM_MSG_GROUP_ENTERPRISE_ONLY_REAL_NAME:
            case AT_CONTENT_GROUP_ENTERPRISE_ONLY_REAL_NAME:
                return getCachedRealNameEnterprise(false, redDotTag, orgId, uid);
            default:
                // Unlisted schemes return null rather than reporting an error.
                return null;
        }
    }

    /**
     * Step callback linking the sources of a chain; it receives null when a profile or group nick
     * source has nothing, or a wrapper whose exist() the chains test before accepting it.
     */
    interface NameResultListener {
        void onResult(NameWrapper nameWrapper);
    }
}

/*
 * Looks up user profiles for favorite entries, caches them by user id and delivers each result to
 * a GetUserListener on the handler's thread. getUserNick answers at once from the cache, and with
 * null for ids of 0 or below. Otherwise it stores the listener under a key built from user id and
 * type, asks ContactInterface for the profile, and on either outcome posts a GET_USER_OK message
 * carrying that key. handleMessage finds the pending listener, reads the cache by the id parsed
 * back from the key, and removes the entry. clearUserCache drops both maps and the singleton;
 * getUserNick recreates the maps if the old instance is used afterwards.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.os.Handler;
import android.os.Message;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

public class FavoriteUserHandler {
    /**
     * The what value of a finished-lookup message; handleMessage and sendResultMessage use the
     * literal 101, so the constant must stay equal to it.
     */
    public static final int GET_USER_OK = 101;
    private static transient IpChange $ipChange;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object;
     * clearUserCache sets it back to null.
     */
    public static volatile FavoriteUserHandler mInstance;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first creates the singleton, and listeners are called on that thread.
     */
    Handler handler = new Handler() {
        private static transient IpChange $ipChange;

        @Override
        public void handleMessage(Message msg) {
            if (!AndroidInstantRuntime.support($ipChange, "42692")) {
                super.handleMessage(msg);
                // Null maps mean clearUserCache ran after the request started; the message is then
                // dropped and no listener is called.
                if (FavoriteUserHandler.this.userCache != null && FavoriteUserHandler.this.pendingListeners != null && msg.what == 101) {
                    String key = (String) msg.obj;
                    // Only the newest listener per key is stored, so a second request for the same
                    // user and type replaces the first listener, which is then never called.
                    if (FavoriteUserHandler.this.pendingListeners.containsKey(key)) {
                        // If the profile request failed or returned null, the cache has no entry
                        // and the listener receives null.
                        GetUserListener listener = FavoriteUserHandler.this.pendingListeners.get(key);
                        if (listener != null) {
                            // the key is "<userId>_<type>"
                            listener.getUserNick(FavoriteUserHandler.this.userCache.get(Long.valueOf(Long.parseLong(key.substring(0, key.lastIndexOf("_"))))));
                        }
                        // Removing after delivery means a later message with the same key finds
                        // nothing and does nothing.
                        FavoriteUserHandler.this.pendingListeners.remove(key);
                        return;
                    }
                    return;
                }
                return;
            }
            $ipChange.ipc$dispatch("42692", new Object[]{this, msg});
        }
    };
    /**
     * Keyed by user id only, so a cached profile answers requests of any type.
     */
    private HashMap<Long, UserProfileObject> userCache = new HashMap<>();
    /**
     * Keyed by buildKey: user 42 with type 3 gives 42_3, and handleMessage gets 42 back by cutting
     * at the last underscore.
     */
    private HashMap<String, GetUserListener> pendingListeners = new HashMap<>();

    public static FavoriteUserHandler getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "42738")) {
            return (FavoriteUserHandler) $ipChange.ipc$dispatch("42738", new Object[0]);
        } else if (mInstance == null) {
            synchronized (FavoriteUserHandler.class) {
                if (mInstance == null) {
                    mInstance = new FavoriteUserHandler();
                }
            }
        }
        return mInstance;
    }

    private FavoriteUserHandler() {
    }

    /**
     * Besides emptying both maps it nulls them and the singleton, so the next getInstance builds a
     * new handler; responses still in flight reach the old object and are dropped by its null
     * checks.
     */
    public void clearUserCache() {
        if (!AndroidInstantRuntime.support($ipChange, "42732")) {
            this.userCache.clear();
            this.pendingListeners.clear();
            this.userCache = null;
            this.pendingListeners = null;
            mInstance = null;
            return;
        }
        $ipChange.ipc$dispatch("42732", new Object[]{this});
    }

    public void getUserNick(final long userId, final int type, GetUserListener listener) {
        if (!AndroidInstantRuntime.support($ipChange, "42756")) {
            if (this.userCache == null) {
                this.userCache = new HashMap<>();
            }
            if (this.pendingListeners == null) {
                this.pendingListeners = new HashMap<>();
            }
            // A null listener makes the call a no-op, and no request is sent.
            if (listener != null) {
                if (this.userCache.containsKey(Long.valueOf(userId))) {
                    listener.getUserNick(this.userCache.get(Long.valueOf(userId)));
                    return;
                }
                // Ids of 0 or below are answered with null at once, without a request and without
                // caching.
                if (userId > 0) {
                    this.pendingListeners.put(buildKey(userId, type), listener);
                    ContactInterface.getInterfaceImpl().getUserProfile(userId, new ApiEventListener<UserProfileObject>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onDataReceived(UserProfileObject userProfile) {
                            if (!AndroidInstantRuntime.support($ipChange, "42661")) {
                                // The cache is read when the response arrives, since
                                // clearUserCache may have set it to null in the meantime.
                                HashMap<Long, UserProfileObject> cache = FavoriteUserHandler.this.userCache;
                                if (userProfile != null && cache != null) {
                                    cache.put(Long.valueOf(userId), userProfile);
                                }
                                // The message is posted even for a null profile, so the waiting
                                // listener is still called.
                                FavoriteUserHandler.this.sendResultMessage(userId, type);
                                return;
                            }
                            $ipChange.ipc$dispatch("42661", new Object[]{this, userProfile});
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                            if (AndroidInstantRuntime.support($ipChange, "42681")) {
                                $ipChange.ipc$dispatch("42681", new Object[]{this, data, progress});
                            }
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            if (!AndroidInstantRuntime.support($ipChange, "42671")) {
                                // Failures also post the result message, so the waiting listener
                                // gets a cached profile or null rather than no call at all.
                                FavoriteUserHandler.this.sendResultMessage(userId, type);
                            } else {
                                $ipChange.ipc$dispatch("42671", new Object[]{this, errorCode, errorMsg});
                            }
                        }
                    });
                } else {
                    listener.getUserNick(null);
                }
            }
        } else {
            $ipChange.ipc$dispatch("42756", new Object[]{this, Long.valueOf(userId), Integer.valueOf(type), listener});
        }
    }

    /**
     * Builds the pending-listener key as userId_type, for example 7_1.
     */
    private String buildKey(long userId, int type) {
        if (AndroidInstantRuntime.support($ipChange, "42749")) {
            return (String) $ipChange.ipc$dispatch("42749", new Object[]{this, Long.valueOf(userId), Integer.valueOf(type)});
        }
        DDStringBuilder sb = new DDStringBuilder();
        sb.append(userId);
        sb.append("_");
        sb.append(type);
        return sb.toString();
    }

    /**
     * Posting through the handler moves delivery from the profile callback's thread to the
     * handler's thread.
     */
    private void sendResultMessage(long userId, int type) {
        if (!AndroidInstantRuntime.support($ipChange, "42771")) {
            Message msg = this.handler.obtainMessage();
            msg.what = 101;
            msg.obj = buildKey(userId, type);
            this.handler.sendMessage(msg);
            return;
        }
        $ipChange.ipc$dispatch("42771", new Object[]{this, Long.valueOf(userId), Integer.valueOf(type)});
    }

    public interface GetUserListener {
        void getUserNick(UserProfileObject userProfileObject);
    }
}

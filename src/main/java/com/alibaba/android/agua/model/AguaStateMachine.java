/*
 * Tracks the model's initialization as a three-step state (UNINITIALIZED, INITIALIZING,
 * INITIALIZED) together with an init type that records whether the user was logged in when
 * initialization completed. Every changeState call notifies all registered listeners under the
 * object lock. tryInit decides how a new init request relates to a running or finished one. If a
 * run is in progress under a different identity, tryInit parks the config and registers a listener
 * that starts init again once the run completes. needForceUpdate hands out a one-time force flag
 * per user id and one for the anonymous case; reset clears both, along with the listeners.
 */
package com.alibaba.android.agua.model;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaConfig;
import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.adapter.IInstallInfo;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AguaStateMachine {
    private volatile ModelInitState initState;
    private volatile int initType = InitializedType.UNINITIALIZED;
    private List<IAguaInitStateChangeListener> listeners;
    private Map<String, Boolean> forceUpdatedByUser;
    private volatile boolean forceUpdatedAnonymously;
    private volatile AguaConfig config;
    /**
     * Acts only while a parked config exists. The identity comes from whether the config's user id
     * is empty, and init is repeated only if it differs from the current token. Clearing config
     * makes later notifications no-ops, although the listener stays registered.
     */
    private IAguaInitStateChangeListener initStateChangeListener = new IAguaInitStateChangeListener() {
        @Override
        public void onInitStateChange(ModelInitState newState) {
            Log.i("AguaInit", "onInitStateChange:" + newState.name());
            if (isInitialized() && config != null) {
                AguaTokenHolder.IdentityToken identityToken = TextUtils.isEmpty(config.getUserId()) ? AguaTokenHolder.IdentityToken.COMMON : AguaTokenHolder.IdentityToken.USER;
                if (AguaTokenHolder.getInstance().token() != identityToken) {
                    Log.i("AguaInit", "agua re-init");
                    AguaEntry.getInstance().init(AguaEnv.getInstance().getContext(), config);
                    config = null;
                }
            }
        }
    };

    /**
     * reset must run here so that the listener list and the force-update map are non-null before
     * first use.
     */
    public AguaStateMachine() {
        reset();
    }

    /**
     * Returns true while INITIALIZING, and true when INITIALIZED under the same identity. It
     * returns false when UNINITIALIZED or when INITIALIZED under a different identity.
     * Synchronized with changeState, so the state checks and the parking of the config are not
     * interleaved with a transition.
     */
    synchronized boolean tryInit(AguaConfig aguaConfig) {
        // tokenValid true maps to USER and false maps to COMMON; the result is compared against
        // the holder's current token below.
        AguaTokenHolder.IdentityToken identityToken = AguaTokenHolder.IdentityToken.isTokenValid(aguaConfig.isTokenValid());
        if (inState(ModelInitState.INITIALIZING)) {
            Log.i("AguaInit", "agua initializing");
            if (AguaTokenHolder.getInstance().token() != identityToken) {
                Log.i("AguaInit", "agua this init should after the running init finish");
                this.config = aguaConfig;
                // 此次init不生效，注册下一次init，注册前先尝试解注册，避免重复
                unRegisterInitStateChangeListener(initStateChangeListener);
                registerInitStateChangeListener(initStateChangeListener);
            }
            return true;
        } else if (inState(ModelInitState.INITIALIZED)) {
            Log.i("AguaInit", "agua initialized，ignore:" + (AguaTokenHolder.getInstance().token() == identityToken));
            if (AguaTokenHolder.getInstance().token() != identityToken) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * INITIALIZING leaves initType unchanged, so isInitialized keeps its previous answer during a
     * re-init. Listeners run on the caller's thread while the lock is held. The copy-on-write list
     * lets a listener unregister itself during this loop.
     */
    public synchronized void changeState(ModelInitState newState) {
        initState = newState;

        if (initState == ModelInitState.INITIALIZED) {
            if (AguaTokenHolder.getInstance().isLogin()) {
                // A logged-in init stores INITIALIZED (2), not USER, and isUserInitialized still
                // counts it because 2 is above COMMON (0).
                initType = InitializedType.INITIALIZED;
            } else {
                initType = InitializedType.COMMON;
            }
        } else if (initState == ModelInitState.UNINITIALIZED) {
            initType = InitializedType.UNINITIALIZED;
        }

        for (IAguaInitStateChangeListener listener : listeners) {
            listener.onInitStateChange(initState);
        }

    }

    /**
     * Depends only on the token and the given status, not on this machine's state.
     */
    public boolean completedAtLeastOnce(AguaUpdateInfo.Status status) {
        return AguaTokenHolder.getInstance().isLogin() && status == AguaUpdateInfo.Status.INITIALIZED;
    }

    public ModelInitState getInitState() {
        return initState;
    }

    public boolean inState(ModelInitState state) {
        return initState.equals(state);
    }

    /**
     * Uses the same test as isInitialized: COMMON (0) and INITIALIZED (2) both count, while
     * UNINITIALIZED (-1) does not.
     */
    public boolean isCommonInitialized() {
        return initType > InitializedType.UNINITIALIZED;
    }

    public boolean isInitialized() {
        return initType > InitializedType.UNINITIALIZED;
    }

    public boolean isUserInitialized() {
        return initType > InitializedType.COMMON;

    }

    /**
     * Each user id gets at most one true per reset, and so does the anonymous case. Even that
     * first answer is true only on a new or replace install. The first call marks the slot as used
     * even when it returns false. Example: on a new install, user "a" gets true and then false,
     * and user "b" then gets true once.
     */
    public boolean needForceUpdate() {
        synchronized (this) {
            boolean isForceUpdate = ServiceManager.getService(IInstallInfo.class).isReplaceInstall() ||
                    ServiceManager.getService(IInstallInfo.class).isNewInstall();
            if (AguaTokenHolder.getInstance().isLogin()) {
                String userId = AguaEnv.getInstance().getAguaConfig().getUserId();
                // The user id must be non-null, because ConcurrentHashMap rejects null keys.
                Boolean updateByUser = forceUpdatedByUser.get(userId);
                if (updateByUser != null && updateByUser) {
                    return false;
                }
                forceUpdatedByUser.put(userId, true);
                return isForceUpdate;
            } else {
                if (forceUpdatedAnonymously) {
                    return false;
                }
                forceUpdatedAnonymously = true;
                return isForceUpdate;
            }
        }
    }


    public synchronized void registerInitStateChangeListener(IAguaInitStateChangeListener changeListener) {
        listeners.add(changeListener);
    }

    /**
     * Replacing the list drops every registered listener, including a pending re-init listener.
     * initType is not touched, so the isInitialized family keeps its last answer until the next
     * changeState.
     */
    public synchronized void reset() {
        initState = ModelInitState.UNINITIALIZED;
        config = null;
        listeners = new CopyOnWriteArrayList<>();
        forceUpdatedByUser = new ConcurrentHashMap<>();
        forceUpdatedAnonymously = false;
    }

    public synchronized void unRegisterInitStateChangeListener(IAguaInitStateChangeListener changeListener) {
        listeners.remove(changeListener);
    }

    enum ModelInitState {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED,
    }

    /**
     * The values are ordered so that the greater-than checks above work: -1 < 0 < 1 < 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InitializedType {
        int UNINITIALIZED = -1;
        int COMMON = 0;
        int USER = 1;
        int INITIALIZED = 2;
    }

    public interface IAguaInitStateChangeListener {
        void onInitStateChange(ModelInitState newState);
    }
}

/*
 * Retries the immersive window's seed article request when the network reconnects while the app is
 * in the foreground, or when the app returns to the foreground. handEvent turns this on or off
 * from the ACTION_NETWORK_LISTENER flag in the event params. It registers one network listener and
 * one lifecycle observer, and both call retryRequestSeedArticle. That method reads the window
 * saved by the latest handEvent call. The registered flag stops a second "on" event from
 * registering again until an "off" event clears it.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkState;
import com.calteno.open.foundation.utils.net.NetworkStateChangeReceiver;
import com.calteno.open.seer.liferecycle.LifecycleManager;
import com.calteno.open.seer.liferecycle.observer.IAppLifecycleObserver;

/**
 * <p>
 * Handle network state changed and lifecycle changed to regain data.
 * </p>
 */
public class HandleStateChangeListenerStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow>
        implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V,
        EventParams> {

    /**
     * True from the moment an "on" event passes the duplicate check until an "off" event arrives
     * or the activity turns out to be finishing; volatile so a write on one thread is seen on
     * others.
     */
    private volatile boolean registered = false;

    /**
     * Overwritten by every handEvent call that passes the null checks and read later from listener
     * callbacks; it is not cleared when the listeners are removed.
     */
    ImmersiveWindowContract.AbstractImmersiveWindow window;

    /**
     * Retries only when the new state is connected and the app is in the foreground; a reconnect
     * in the background does nothing here, and the foreground observer handles the later return.
     */
    private NetworkStateChangeReceiver.INetworkStateChangedListener networkStateListener = new NetworkStateChangeReceiver.INetworkStateChangedListener() {
        @Override
        public void onStateChanged(NetworkState networkState) {
            if (networkState.isConnected && AppLifeCycleMonitor.isForeground()) {
                retryRequestSeedArticle();
            }
        }
    };

    /**
     * Retries on every return to the foreground whatever the network state; entering the
     * background does nothing.
     */
    private IAppLifecycleObserver lifecycleObserver = new IAppLifecycleObserver() {
        @Override
        public void onEnterForeground() {
            retryRequestSeedArticle();
        }

        @Override
        public void onEnterBackground() {

        }
    };

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, ImmersiveWindowContract.AbstractImmersiveWindow window, EventParams params) {
        // Returns true even when nothing is done, so the event still counts as handled.
        if (presenter == null || window == null || window.getImmersivePlayerWidget() == null) {
            return true;
        }

        this.window = window;

        // A missing key reads as false, which takes the unregister branch.
        boolean showListener = (boolean) params.get(EventParamsKey.ACTION_NETWORK_LISTENER, false);

        if (showListener) {
            // A repeated "on" event while already registered returns early, so the listeners are
            // added only once per on/off cycle.
            if (registered) {
                return true;
            } else {
                // Set before the activity check below, which sets it back to false if it bails
                // out.
                registered = true;
            }

            Context context = this.window.getContext();

            // Only an Activity context is checked for finishing or destroyed; any other context
            // goes straight to registration.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);

                if (activity.isFinishing() || activity.isDestroyed()) {
                    registered = false;
                    return true;
                }
            }

            // Removes any earlier registration of the same listener objects before adding them
            // again.
            unregisterListeners();

            registerListeners();
        } else {
            // Clearing the flag lets the next "on" event register again.
            unregisterListeners();
            registered = false;
        }

        return true;
    }

    private void registerListeners() {
        if (networkStateListener != null) {
            NetworkStateChangeReceiver.getInstance().registerNetworkStateChangedListener(networkStateListener);
        }

        if (lifecycleObserver != null) {
            LifecycleManager.getInstance().registerObserver(lifecycleObserver);
        }
    }

    /**
     * Only retry when the data come from a list
     */
    private void retryRequestSeedArticle() {
        // The window is still null if no handEvent has passed its checks yet.
        if (window == null) {
            return;
        }

        Article seedArticle = window.getSeedArticle();

        if (seedArticle == null) {
            return;
        }

        // Articles not from a list are never retried.
        boolean fromList = ArticleHelper.isFromList(seedArticle);

        if (fromList) {
            window.retryRequestImmersiveSeedArticle();
        }
    }


    private void unregisterListeners() {
        if (networkStateListener != null) {
            NetworkStateChangeReceiver.getInstance().unregisterNetworkStateChangedListener(networkStateListener);
        }

        if (lifecycleObserver != null) {
            LifecycleManager.getInstance().unRegisterObserver(lifecycleObserver);
        }
    }
}

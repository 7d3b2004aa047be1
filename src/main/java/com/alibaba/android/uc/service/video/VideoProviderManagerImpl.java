/*
 * Hands out video players (each a new MediaProvider wrapped in a dynamic proxy) by usage key and
 * requesting context. It tracks them through weak references in four maps: one static map keyed by
 * string that all instances share, one keyed by context hash for live-room keys, one keyed by
 * context hash holding lists for immersive keys, and one keyed by name for everything else.
 * Calling destroy or clearCache through a proxy drops that player from the two context-hash maps.
 * Headset events reach doPause, which pauses players in those maps. onUnregister destroys players,
 * unregisters the headset receiver and empties every map.
 */
package com.alibaba.android.uc.service.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.video.notification.util.VideoNotificationServiceHelper;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.headset.HeadsetReceiver;
import com.alibaba.android.uc.service.headset.IPauseAbleElement;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.calteno.open.video.videocache.utils.Logger;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.collection.WeakList;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each method first asks the instant runtime whether its string key has a replacement; if so, the
 * call and its arguments are forwarded through ipc$dispatch and the body below is skipped.
 */
public class VideoProviderManagerImpl extends BaseSTServiceWrapper implements IVideoProviderManager, IPauseAbleElement {
    private static transient IpChange $ipChange;
    /**
     * Static, so every manager instance reads and writes the same entries and they outlive a
     * single instance until onUnregister clears them. Values are weak, so an entry can point at a
     * collected player; getCachedVideoProvider rebuilds it in that case.
     */
    private static Map<String, WeakReference<IVideoProvider>> cachedProviders = new ConcurrentHashMap(16);
    private Context context;
    private HeadsetReceiver headsetReceiver;
    /**
     * Keyed by context.hashCode(), so two contexts with equal hash codes share one slot;
     * getContextProvider handles that by checking the player's dependent context.
     */
    private Map<Integer, WeakReference<IVideoProvider>> contextProviders = new ConcurrentHashMap(16);
    /**
     * Each context hash keeps a list because every immersive request creates a fresh player rather
     * than reusing one.
     */
    private Map<Integer, WeakList<IVideoProvider>> immersiveProviders = new ConcurrentHashMap(16);
    private Map<String, WeakReference<IVideoProvider>> namedProviders = new ConcurrentHashMap(16);

    /**
     * The headset receiver is registered right away, so doPause can fire as soon as the manager
     * exists.
     */
    public VideoProviderManagerImpl(@NonNull Context context) {
        this.context = context;
        registerHeadset();
    }

    /**
     * Returns true only when the player's view is attached to an Activity that is neither
     * destroyed nor finishing. When the remote switch is off, any null is found along the chain,
     * or the view's context is not an Activity, the result is false, which makes
     * destroyAllProviders destroy that player.
     */
    private boolean isProviderActivityAlive(IVideoProvider provider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97066")) {
            return ((Boolean) ipChange.ipc$dispatch("97066", new Object[]{this, provider})).booleanValue();
        } else if (!AguaUtils.enableCheckVideoViewExist()) {
            return false;
        } else {
            if (provider == null || provider.getVideoView() == null || provider.getVideoView().getVideoView() == null) {
                return false;
            }
            View videoView = provider.getVideoView().getVideoView();
            if (!(videoView.getContext() instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity) videoView.getContext();
            return !activity.isDestroyed() && !activity.isFinishing();
        }
    }

    /**
     * The argument is the proxy itself, which matches what the maps hold because only wrapped
     * players are stored. The whole list for the first matching context is removed and emptied, so
     * sibling immersive players in that context lose tracking too.
     */
    private void clearImmersiveProviderForContext(@NonNull Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97068")) {
            ipChange.ipc$dispatch("97068", new Object[]{this, obj});
        } else if (!CollectionUtil.isEmpty(this.immersiveProviders)) {
            Iterator it = this.immersiveProviders.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                int intValue = ((Integer) it.next()).intValue();
                WeakList<IVideoProvider> weakList = this.immersiveProviders.get(Integer.valueOf(intValue));
                if (weakList != null && weakList.contains(obj)) {
                    Logger.d("VideoProviderManager", "clearImmersiveVideoProviderForContext " + weakList.size());
                    this.immersiveProviders.remove(Integer.valueOf(intValue));
                    weakList.clear();
                    break;
                }
            }
        }
    }

    /**
     * Uses identity comparison and stops at the first match. Removing while iterating keySet is
     * allowed because the map is a ConcurrentHashMap, whose iterators do not throw
     * ConcurrentModificationException.
     */
    private void clearContextProvider(@NonNull Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97069")) {
            ipChange.ipc$dispatch("97069", new Object[]{this, obj});
        } else if (!CollectionUtil.isEmpty(this.contextProviders)) {
            for (Integer num : this.contextProviders.keySet()) {
                int intValue = num.intValue();
                WeakReference<IVideoProvider> weakReference = this.contextProviders.get(Integer.valueOf(intValue));
                if (weakReference != null && weakReference.get() == obj) {
                    this.contextProviders.remove(Integer.valueOf(intValue));
                    weakReference.clear();
                    return;
                }
            }
        }
    }

    /**
     * Every player this class hands out goes through this proxy, so destroy and clearCache calls
     * from outside can update the bookkeeping maps before the real player runs them.
     */
    private IVideoProvider wrapProvider(@NonNull final IVideoProvider provider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97070")) {
            return (IVideoProvider) ipChange.ipc$dispatch("97070", new Object[]{this, provider});
        }
        return (IVideoProvider) Proxy.newProxyInstance(provider.getClass().getClassLoader(), new Class[]{IVideoProvider.class}, new InvocationHandler() {
            private static transient IpChange $ipChange;

            @Override
            public Object invoke(Object obj, Method method, Object[] objArr) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97065")) {
                    return ipChange.ipc$dispatch("97065", new Object[]{this, obj, method, objArr});
                }
                try {
                    String name = method.getName();
                    // Bookkeeping happens before the call is forwarded, so the maps are cleaned
                    // even if the real destroy throws.
                    if ("destroy".equals(name) || "clearCache".equals(name)) {
                        VideoProviderManagerImpl.this.clearImmersiveProviderForContext(obj);
                        VideoProviderManagerImpl.this.clearContextProvider(obj);
                    }
                    // When the interruption trace is enabled, each call except getVideoView and
                    // getState is logged with its method name. getVideoView returns early, and
                    // getState is skipped because it is polled often.
                    if (STFeedsConfigHelper.instance().needMediaInterruptedTrace()) {
                        if ("getVideoView".equals(name)) {
                            return (IVideoView) method.invoke(provider, objArr);
                        }
                        if (!TextUtils.equals("getState", name)) {
                            VideoFireTrace.info("IVideoProvider", TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo(name).setMsg(name).build());
                        }
                    }
                    return method.invoke(provider, objArr);
                } catch (Throwable throwable) {
                    VideoFireTrace.info("VideoProviderManager", TOCTrackerMsgBean.builder().setBizType("video_play").setMsg(throwable.getCause().getMessage()).build());
                    AssertUtil.fail(throwable);
                    return null;
                }
            }
        });
    }

    /**
     * A null referent from a collected player is passed to destroyProvider, which ignores it.
     */
    private <T> void destroyProvidersIn(Map<T, WeakReference<IVideoProvider>> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97071")) {
            ipChange.ipc$dispatch("97071", new Object[]{this, map});
        } else if (!CollectionUtil.isEmpty(map)) {
            for (WeakReference<IVideoProvider> weakReference : map.values()) {
                destroyProvider(weakReference.get());
            }
        }
    }

    /**
     * Named, context and cached players are all destroyed. Immersive players are destroyed only if
     * their activity is not alive. Named players are not removed from their map here; onUnregister
     * clears it afterwards.
     */
    private void destroyAllProviders() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97072")) {
            ipChange.ipc$dispatch("97072", new Object[]{this});
            return;
        }
        // Records a trace message before the mass teardown so the destruction shows up in video
        // play tracing.
        VideoFireTrace.info("VideoProviderManager", TOCTrackerMsgBean.builder().setBizType("video_play").setMsg("业务原因销毁全部播放器").build());
        if (!CollectionUtil.isEmpty(this.namedProviders)) {
            for (WeakReference<IVideoProvider> weakReference : this.namedProviders.values()) {
                destroyProvider(weakReference.get());
            }
        }
        if (!CollectionUtil.isEmpty(this.immersiveProviders)) {
            Iterator<WeakList<IVideoProvider>> it = this.immersiveProviders.values().iterator();
            while (it.hasNext()) {
                WeakList<IVideoProvider> next = it.next();
                // The list is copied first because destroy goes through the proxy, which clears
                // and removes this very WeakList. Indexing the live list while destroying would
                // stop early and skip players.
                List<IVideoProvider> snapshot = new ArrayList<>();
                for (int i = 0; i < next.size(); i++) {
                    snapshot.add(next.get(i));
                }
                for (int i = 0; i < snapshot.size(); i++) {
                    // If the view-check switch is off, isProviderActivityAlive returns false for
                    // every player, so all immersive players are destroyed.
                    if (!isProviderActivityAlive(snapshot.get(i))) {
                        destroyProvider(snapshot.get(i));
                    }
                }
            }
        }
        // Destroying through the proxy removes entries from contextProviders during this
        // iteration; the concurrent map tolerates that.
        destroyProvidersIn(this.contextProviders);
        destroyProvidersIn(cachedProviders);
    }

    private void destroyProvider(IVideoProvider provider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97073")) {
            ipChange.ipc$dispatch("97073", new Object[]{this, provider});
        } else if (provider != null) {
            provider.destroy();
        }
    }

    /**
     * Pauses only a player that is Playing, Prepare or Initialized and reports whether it did. For
     * example, a Paused or Completed player returns false without being touched, and a Playing one
     * is paused and returns true.
     */
    private boolean pauseProvider(IVideoProvider provider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97074")) {
            return ((Boolean) ipChange.ipc$dispatch("97074", new Object[]{this, provider})).booleanValue();
        } else if (provider == null) {
            return false;
        } else {
            PlayerStateData.PlayStatus playStatus = (PlayerStateData.PlayStatus) provider.getState(PlayerStateData.PlayStatus.class);
            if (playStatus != PlayerStateData.PlayStatus.Playing && playStatus != PlayerStateData.PlayStatus.Prepare && playStatus != PlayerStateData.PlayStatus.Initialized) {
                return false;
            }
            provider.pause();
            return true;
        }
    }

    /**
     * Compares by identity. A player whose env, dependent context or inner context is null never
     * counts as belonging to any context, so callers treat it as foreign and replace it.
     */
    private boolean isProviderForContext(@NonNull IVideoProvider provider, @NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97076")) {
            return ((Boolean) ipChange.ipc$dispatch("97076", new Object[]{this, provider, context})).booleanValue();
        } else if (provider.getVideoEnv() == null || provider.getVideoEnv().getDependentContext() == null || provider.getVideoEnv().getDependentContext().getContext() == null) {
            return false;
        } else {
            return context == provider.getVideoEnv().getDependentContext().getContext();
        }
    }

    /**
     * Keeps one player per context hash for live-room keys. If the stored player belongs to a
     * different context with the same hash, it is taken out of full screen, stopped and destroyed;
     * destroy through the proxy also removes its map entry. A new wrapped player then takes the
     * slot.
     */
    private IVideoProvider getContextProvider(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97077")) {
            return (IVideoProvider) ipChange.ipc$dispatch("97077", new Object[]{this, context});
        }
        IVideoProvider iVideoProvider = null;
        WeakReference<IVideoProvider> weakReference = this.contextProviders.get(Integer.valueOf(context.hashCode()));
        IVideoProvider existingProvider = weakReference != null ? weakReference.get() : null;
        if (existingProvider == null || isProviderForContext(existingProvider, context)) {
            iVideoProvider = existingProvider;
        } else {
            if (existingProvider.isFullScreen()) {
                // Leaves full screen before stopping so the foreign context's screen state is
                // restored before the player goes away.
                existingProvider.switchScreen(false, true);
            }
            existingProvider.stop();
            existingProvider.destroy();
        }
        if (iVideoProvider == null) {
            iVideoProvider = wrapProvider(new MediaProvider());
            this.contextProviders.put(Integer.valueOf(context.hashCode()), new WeakReference<>(iVideoProvider));
        }
        return iVideoProvider;
    }

    /**
     * States are compared with ==, which matches because the states passed here are enum
     * constants. Collected players are skipped and the first match ends the scan.
     */
    private <T extends IState, E> boolean hasProviderInState(@NonNull Class<T> cls, @NonNull T t, Map<E, WeakReference<IVideoProvider>> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97083")) {
            return ((Boolean) ipChange.ipc$dispatch("97083", new Object[]{this, cls, t, map})).booleanValue();
        } else if (CollectionUtil.isEmpty(map)) {
            return false;
        } else {
            for (WeakReference<IVideoProvider> weakReference : map.values()) {
                IVideoProvider iVideoProvider = weakReference.get();
                if (iVideoProvider != null && iVideoProvider.getState(cls) == t) {
                    return true;
                }
            }
            return false;
        }
    }

    private <T> void pauseProvidersIn(Map<T, WeakReference<IVideoProvider>> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97085")) {
            ipChange.ipc$dispatch("97085", new Object[]{this, map});
        } else if (!CollectionUtil.isEmpty(map)) {
            Iterator<WeakReference<IVideoProvider>> it = map.values().iterator();
            while (it.hasNext()) {
                // Each pause result is ignored here, so every live player in the map is
                // considered.
                pauseProvider(it.next().get());
            }
        }
    }

    private void registerHeadset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97086")) {
            ipChange.ipc$dispatch("97086", new Object[]{this});
        } else if (this.context != null && this.headsetReceiver == null) {
            this.headsetReceiver = HeadsetReceiver.registerHeadsetReceiver(this.context, this);
        }
    }

    private void unregisterHeadset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97087")) {
            ipChange.ipc$dispatch("97087", new Object[]{this});
            return;
        }
        // Context is nulled too, so this manager cannot register the receiver again.
        Context context = this.context;
        if (!(context == null || this.headsetReceiver == null)) {
            HeadsetReceiver.unRegisterHeadsetReceiver(context, this.headsetReceiver);
        }
        this.headsetReceiver = null;
        this.context = null;
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager
    public void clearCachedVideoProvider(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97067")) {
            ipChange.ipc$dispatch("97067", new Object[]{this, str});
        } else if (!StringUtil.isEmpty(str) && !CollectionUtil.isEmpty(cachedProviders)) {
            cachedProviders.remove(str);
        }
    }

    @Override // com.alibaba.android.uc.service.headset.IPauseAbleElement
    public void doPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97075")) {
            ipChange.ipc$dispatch("97075", new Object[]{this});
            return;
        }
        // Stops at the first named player that was actually paused and returns. The remaining
        // named players, and all immersive, context and cached players, are then left as they are.
        // Only when no named player was paused does it move on to the other groups.
        if (!CollectionUtil.isEmpty(this.namedProviders)) {
            Iterator<WeakReference<IVideoProvider>> it = this.namedProviders.values().iterator();
            while (it.hasNext()) {
                if (pauseProvider(it.next().get())) {
                    return;
                }
            }
        }
        if (!CollectionUtil.isEmpty(this.immersiveProviders)) {
            Iterator<WeakList<IVideoProvider>> it2 = this.immersiveProviders.values().iterator();
            while (it2.hasNext()) {
                WeakList<IVideoProvider> next = it2.next();
                // Immersive players are all paused, with no early return, unlike the named group
                // above.
                for (int i = 0; i < next.size(); i++) {
                    pauseProvider(next.get(i));
                }
            }
        }
        pauseProvidersIn(this.contextProviders);
        pauseProvidersIn(cachedProviders);
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager
    public IVideoProvider getCachedVideoProvider(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97078")) {
            return (IVideoProvider) ipChange.ipc$dispatch("97078", new Object[]{this, str});
        } else if (StringUtil.isEmpty(str)) {
            return null;
        } else {
            // Creates and stores a new wrapped player when the key is absent or its player was
            // collected. Because the map is static, the same key returns the same player from any
            // manager instance.
            WeakReference<IVideoProvider> weakReference = cachedProviders.get(str);
            IVideoProvider iVideoProvider = weakReference != null ? weakReference.get() : null;
            if (iVideoProvider == null) {
                iVideoProvider = wrapProvider(new MediaProvider());
                cachedProviders.put(str, new WeakReference<>(iVideoProvider));
            }
            return iVideoProvider;
        }
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager
    public IVideoProvider getVideoProvider(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97079")) {
            return (IVideoProvider) ipChange.ipc$dispatch("97079", new Object[]{this, str});
        }
        // Prefers the started activity and falls back to the top activity. If both are null, the
        // overload returns null.
        return getVideoProvider(AppLifeCycleMonitor.getStartedActivity() == null ? AppLifeCycleMonitor.getTopActivity() : AppLifeCycleMonitor.getStartedActivity(), str);
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager
    public boolean hasPlayerFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97081")) {
            return ((Boolean) ipChange.ipc$dispatch("97081", new Object[]{this})).booleanValue();
        }
        // Only the named, context and cached maps are checked; immersive players are never
        // counted.
        if (hasProviderInState(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.FullScreen, this.namedProviders) || hasProviderInState(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.FullScreen, this.contextProviders) || hasProviderInState(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.FullScreen, cachedProviders)) {
            return true;
        }
        return false;
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager
    public boolean hasPlayerPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97082")) {
            return ((Boolean) ipChange.ipc$dispatch("97082", new Object[]{this})).booleanValue();
        }
        // Like hasPlayerFullScreen, immersive players are ignored and only the Playing state
        // counts; Prepare or Initialized does not.
        if (hasProviderInState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Playing, this.namedProviders) || hasProviderInState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Playing, this.contextProviders) || hasProviderInState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Playing, cachedProviders)) {
            return true;
        }
        return false;
    }

    @Override // com.alibaba.android.uc.service.base.BaseSTServiceWrapper
    public void onUnregister() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97084")) {
            ipChange.ipc$dispatch("97084", new Object[]{this});
            return;
        }
        // Players are destroyed before the maps are cleared, because destroyAllProviders reads
        // those maps to find them. Unregistering the headset afterwards stops doPause from being
        // called on an emptied manager.
        VideoNotificationServiceHelper.getInstance().unbindService();
        destroyAllProviders();
        unregisterHeadset();
        this.namedProviders.clear();
        this.immersiveProviders.clear();
        this.contextProviders.clear();
        cachedProviders.clear();
    }

    @Override // com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager
    public IVideoProvider getVideoProvider(Context context, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97080")) {
            return (IVideoProvider) ipChange.ipc$dispatch("97080", new Object[]{this, context, str});
        } else if (StringUtil.isEmpty(str) || context == null) {
            return null;
        } else {
            // Both immersive keys always get a brand-new player appended to the list for this
            // context hash. Earlier players in that list stay tracked until destroyed or
            // collected.
            if (StringUtil.equals(str, "feeds_immersive") || StringUtil.equals(str, "feeds_immersive_vr")) {
                IVideoProvider wrappedProvider = wrapProvider(new MediaProvider());
                int hashCode = context.hashCode();
                WeakList<IVideoProvider> weakList = this.immersiveProviders.get(Integer.valueOf(hashCode));
                if (weakList == null) {
                    weakList = new WeakList<>();
                    this.immersiveProviders.put(Integer.valueOf(hashCode), weakList);
                }
                weakList.add(wrappedProvider);
                return wrappedProvider;
            } else if (StringUtil.equals(str, "broadcast_room") || StringUtil.equals(str, "portrait_live_room")) {
                return getContextProvider(context);
            } else {
                // Any other key gets one player per name. As in getContextProvider, a stored
                // player tied to another context is moved out of full screen, stopped and
                // destroyed before being replaced. Destroy through the proxy does not touch
                // namedProviders; the put below overwrites the old entry. For example, asking for
                // "x" from activity B while "x" holds A's player destroys A's player and returns a
                // new one.
                WeakReference<IVideoProvider> weakReference = this.namedProviders.get(str);
                IVideoProvider iVideoProvider = weakReference != null ? weakReference.get() : null;
                IVideoProvider provider = null;
                if (iVideoProvider == null || isProviderForContext(iVideoProvider, context)) {
                    provider = iVideoProvider;
                } else {
                    if (iVideoProvider.isFullScreen()) {
                        iVideoProvider.switchScreen(false, true);
                    }
                    iVideoProvider.stop();
                    iVideoProvider.destroy();
                }
                if (provider == null) {
                    provider = wrapProvider(new MediaProvider());
                    this.namedProviders.put(str, new WeakReference<>(provider));
                }
                return provider;
            }
        }
    }
}

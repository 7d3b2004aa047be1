/*
 * Shows a one-time beginner guide for listen mode, in an audio or a video form, on the immersive
 * listen-video window. The constructor hooks a child-attach listener onto the window's current
 * RecyclerView. When the selected first card attaches with valid media, the listener sends event
 * 1339 to the window, with a flag telling whether the card is audio. handEvent then reads that
 * flag and checks two per-user preference flags that record whether each guide was shown.
 * Depending on them it does nothing, sends event 1340, or queries and shows dialog type 11 through
 * event 30030. The static update and reset methods set those two flags to true or false.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveListenVideoWindow;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class ImmersiveListenVideoGuideStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;
    /**
     * Window whose recycler view, layout manager and event handling the attach listener uses; it
     * is set once in the constructor and never replaced.
     */
    private STImmersiveListenVideoWindow listenVideoWindow;

    public ImmersiveListenVideoGuideStrategy(STImmersiveListenVideoWindow stImmersiveListenVideoWindow) {
        this.listenVideoWindow = stImmersiveListenVideoWindow;
        // Registration runs only here, so the window's recycler view must already exist when this
        // strategy is built; otherwise no guide trigger is ever installed.
        addChildAttachListener();
    }

    /**
     * Installs the listener only when the app is in the foreground and both the window and its
     * recycler view are non-null; a skipped registration is not retried later.
     */
    private void addChildAttachListener() {
        IpChange ipChange = $ipChange;
        // When a replacement is registered for this id, the call goes through ipc$dispatch with
        // the same arguments and the body below does not run; every method here follows this
        // pattern.
        if (AndroidInstantRuntime.support(ipChange, "63302")) {
            ipChange.ipc$dispatch("63302", new Object[]{this});
        } else if (!AppLifeCycleMonitor.isForeground()) {
        } else {
            if (this.listenVideoWindow == null || this.listenVideoWindow.getCurRecyclerView() == null) {
                return;
            }
            // Anonymous listener that keeps itself registered until the window reports that the
            // guide event was handled.
            this.listenVideoWindow.getCurRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                private static transient IpChange $ipChange;

                @Override // androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "63278")) {
                        ipChange2.ipc$dispatch("63278", new Object[]{this, view});
                    } else if (!(view instanceof ImmersiveBasePlayerWidget)) {
                    } else {
                        // Only player widgets carry card data; any other attached view is ignored.
                        Article cardData = ((ImmersiveBasePlayerWidget) view).getCardData();
                        if (ArticleHelper.isValidMediaData(cardData)) {
                            // Both positions must be 0 to continue. For example, a view at 0 while
                            // the current position is 0 goes on; a view at 1, or a current
                            // position of 2, returns. So only the first card, while it is the
                            // selected one, can trigger the guide.
                            int position = ImmersiveListenVideoGuideStrategy.this.listenVideoWindow.getCurLayoutManager().getPosition(view);
                            int currentPosition = ImmersiveListenVideoGuideStrategy.this.listenVideoWindow.getCurrentPosition();
                            if (position != currentPosition || currentPosition != 0) {
                                return;
                            }
                            boolean isAudioType = ArticleHelper.isAudioType(cardData);
                            // The pooled params are recycled as soon as handleEvent returns.
                            EventParams obtain = EventParams.obtain();
                            obtain.put(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO, Boolean.valueOf(isAudioType));
                            boolean handleEvent = ImmersiveListenVideoGuideStrategy.this.listenVideoWindow.handleEvent(1339, obtain, null);
                            obtain.recycle();
                            // If handleEvent returns false, the listener stays attached and tries
                            // again the next time the first card attaches.
                            if (handleEvent) {
                                ImmersiveListenVideoGuideStrategy.this.listenVideoWindow.getCurRecyclerView().removeOnChildAttachStateChangeListener(this);
                            }
                        }
                    }
                }

                @Override // androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    // Apart from the dispatch hook, a detach does nothing.
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "63284")) {
                        ipChange2.ipc$dispatch("63284", new Object[]{this, view});
                    }
                }
            });
        }
    }

    /**
     * Both guide flags default to false when they were never written.
     */
    public static boolean hasListenAudioBeginnerGuideShowed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63296")) {
            return (Boolean) ipChange.ipc$dispatch("63296", new Object[0]);
        }
        return STSharedPreferences.getUserSP().getBoolean("LISTEN_AUDIO_GUIDE_SHOWED_KEY", false);
    }

    public static boolean hasListenVideoBeginnerGuideShowed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63298")) {
            return (Boolean) ipChange.ipc$dispatch("63298", new Object[0]);
        }
        return STSharedPreferences.getUserSP().getBoolean("LISTEN_VIDEO_GUIDE_SHOWED_KEY", false);
    }

    /**
     * Clearing a flag lets that guide show again on a later check in handEvent.
     */
    public static void resetListenAudioBeginnerGuide() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63306")) {
            ipChange.ipc$dispatch("63306", new Object[0]);
        } else {
            STSharedPreferences.getUserSP().setBoolean("LISTEN_AUDIO_GUIDE_SHOWED_KEY", false);
        }
    }

    public static void resetListenVideoBeginnerGuide() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63309")) {
            ipChange.ipc$dispatch("63309", new Object[0]);
        } else {
            STSharedPreferences.getUserSP().setBoolean("LISTEN_VIDEO_GUIDE_SHOWED_KEY", false);
        }
    }

    /**
     * Marks the audio guide as shown; handEvent only reads these flags and never writes them.
     */
    public static void updateListenAudioBeginnerGuide() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63311")) {
            ipChange.ipc$dispatch("63311", new Object[0]);
        } else {
            STSharedPreferences.getUserSP().setBoolean("LISTEN_AUDIO_GUIDE_SHOWED_KEY", true);
        }
    }

    public static void updateListenVideoBeginnerGuide() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63313")) {
            ipChange.ipc$dispatch("63313", new Object[0]);
        } else {
            STSharedPreferences.getUserSP().setBoolean("LISTEN_VIDEO_GUIDE_SHOWED_KEY", true);
        }
    }

    /**
     * Decides which guide, if any, to show for the audio or video flag in the params, and returns
     * true on every path below the dispatch hook.
     */
    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow sTImmersiveWindow, EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63291")) {
            return (Boolean) ipChange.ipc$dispatch("63291", new Object[]{this, iImersiveWindowPresenter, sTImmersiveWindow, eventParams});
        } else if (sTImmersiveWindow == null || eventParams == null || !(eventParams.get(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO) instanceof Boolean)) {
            // A missing window, missing params, or a flag that is not a Boolean counts as consumed
            // with nothing shown.
            return true;
        } else {
            boolean equals = Boolean.TRUE.equals(eventParams.get(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO));
            boolean hasListenVideoBeginnerGuideShowed = hasListenVideoBeginnerGuideShowed();
            boolean hasListenAudioBeginnerGuideShowed = hasListenAudioBeginnerGuideShowed();
            // At least one guide was shown. Example: video shown, audio not, audio card: the first
            // test is false, so event 1340 is sent. Video card with video shown: both tests pass,
            // so nothing happens. Event 1340 fires only when the card's own guide is still
            // unshown.
            if (hasListenVideoBeginnerGuideShowed || hasListenAudioBeginnerGuideShowed) {
                if (!equals || hasListenAudioBeginnerGuideShowed) {
                    if (equals || hasListenVideoBeginnerGuideShowed) {
                        return true;
                    }
                }
                EventParams obtain = EventParams.obtain();
                obtain.put(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO, Boolean.valueOf(equals));
                sTImmersiveWindow.handleEvent(1340, obtain, null);
                obtain.recycle();
                return true;
            }
            // Neither guide was shown yet: first ask through event 30030 whether dialog type 11 is
            // already present.
            EventParams obtain2 = EventParams.obtain();
            obtain2.put(EventParamsKey.DIALOG_MANAGER_QUERY_DIALOG_WITH_TYPE, 11);
            boolean handleEvent = sTImmersiveWindow.handleEvent(30030, obtain2, null);
            obtain2.recycle();
            // A true answer from the query stops here, so the dialog is not requested twice.
            if (handleEvent) {
                return true;
            }
            // Otherwise request dialog type 11, passing along whether the card is audio.
            EventParams obtain3 = EventParams.obtain();
            obtain3.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 11);
            obtain3.put(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO, Boolean.valueOf(equals));
            sTImmersiveWindow.handleEvent(30030, obtain3, null);
            obtain3.recycle();
            return true;
        }
    }
}

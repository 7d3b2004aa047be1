/*
 * Video form of the immersive player widget. It supplies a lazily created
 * ImmersiveVideoPlayerManager as the base class's player manager and an ImmersiveVideoControlView
 * as the control view. Card data, the video provider, teardown and layout resets go to one
 * ImmersivePlayerViewHelper. Before each bind it resets the manager's player context code from an
 * index looked up with the hosting Context's hash code. The layout methods differ only in the mode
 * value they pass to the helper and in whether they use the three-argument form with true.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersivePlayerViewHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveVideoPlayerManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

public class ImmersivePlayerWidget extends ImmersiveBasePlayerWidget {
    private static transient IpChange $ipChange;
    private static final String TAG2 = ImmersivePlayerWidget.class.getSimpleName();
    /**
     * Set from the constructor argument and passed to every control view this widget creates.
     */
    protected boolean mIsFromSecondaryEntry = false;
    protected ImmersivePlayerViewHelper mImmersivePlayerViewHelper = new ImmersivePlayerViewHelper();
    /**
     * Created on first use by getPlayerManager; read through that method rather than directly so
     * it is never seen as null.
     */
    protected ImmersiveVideoPlayerManager mPlayerManager;

    public ImmersivePlayerWidget(@NonNull Context context, boolean z) {
        super(context);
        this.mIsFromSecondaryEntry = z;
    }

    @Override
    public void bind(AbstractCardData abstractCardData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70569")) {
            change.ipc$dispatch("70569", new Object[]{this, abstractCardData});
            return;
        }
        // Runs before super.bind, so anything the base bind does with the manager already sees the
        // context code for this Context's index.
        getPlayerManager().resetPlayerContextCode(ImmersiveDataTransferHelper.getReusePlayerImmersiveIndex(getContext().hashCode()));
        super.bind(abstractCardData);
    }

    @Override
    public void bindVideoPlayerViewHelper(Article article, IVideoProvider iVideoProvider) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70573")) {
            change.ipc$dispatch("70573", new Object[]{this, article, iVideoProvider});
            return;
        }
        // Data and provider are only stored in the helper here; the helper's layout and teardown
        // calls later act on them.
        this.mImmersivePlayerViewHelper.setCardData(article);
        this.mImmersivePlayerViewHelper.setVideoProvider(iVideoProvider);
    }

    @Override
    protected ImmersiveBasePlayerManager buildPlayerManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70577")) {
            return (ImmersiveBasePlayerManager) change.ipc$dispatch("70577", new Object[]{this});
        }
        // Returns the same instance as getPlayerManager, so the base class and this class share
        // one manager.
        return getPlayerManager();
    }

    @Override
    public void destroyVideoView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70581")) {
            change.ipc$dispatch("70581", new Object[]{this});
            return;
        }
        ImmersivePlayerViewHelper immersivePlayerViewHelper = this.mImmersivePlayerViewHelper;
        if (immersivePlayerViewHelper != null) {
            immersivePlayerViewHelper.destroy();
        }
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider iVideoProvider, IObserver iObserver) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70583")) {
            return (ImmersiveBaseVideoControlView) change.ipc$dispatch("70583", new Object[]{this, context, iVideoProvider, iObserver});
        }
        // The secondary-entry flag is the one extra argument this subclass adds to the control
        // view.
        return new ImmersiveVideoControlView(context, iVideoProvider, iObserver, this.mIsFromSecondaryEntry);
    }

    protected ImmersiveVideoPlayerManager getPlayerManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70584")) {
            return (ImmersiveVideoPlayerManager) change.ipc$dispatch("70584", new Object[]{this});
        }
        // Created on the first call and reused afterwards, so bind and buildPlayerManager act on
        // the same object.
        if (this.mPlayerManager == null) {
            this.mPlayerManager = new ImmersiveVideoPlayerManager();
        }
        return this.mPlayerManager;
    }

    /**
     * Uses mode 17, where resetPlayerCoverLayout passes 1 and resetPlayerViewLayout passes 16; z
     * is passed through unchanged.
     */
    public void resetPlayerAndCoverLayout(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70585")) {
            change.ipc$dispatch("70585", new Object[]{this, z});
            return;
        }
        ImmersivePlayerViewHelper immersivePlayerViewHelper = this.mImmersivePlayerViewHelper;
        if (immersivePlayerViewHelper != null) {
            immersivePlayerViewHelper.resetPlayerViewLayout(z, 17);
        }
    }

    @Override
    public void resetPlayerCoverLayout(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70586")) {
            change.ipc$dispatch("70586", new Object[]{this, z});
            return;
        }
        ImmersivePlayerViewHelper immersivePlayerViewHelper = this.mImmersivePlayerViewHelper;
        if (immersivePlayerViewHelper != null) {
            immersivePlayerViewHelper.resetPlayerViewLayout(z, 1);
        }
    }

    @Override
    public void resetPlayerViewLayout(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70588")) {
            change.ipc$dispatch("70588", new Object[]{this, z});
            return;
        }
        ImmersivePlayerViewHelper immersivePlayerViewHelper = this.mImmersivePlayerViewHelper;
        if (immersivePlayerViewHelper != null) {
            immersivePlayerViewHelper.resetPlayerViewLayout(z, 16);
        }
    }

    @Override
    public void reusePlayerStart(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70590")) {
            change.ipc$dispatch("70590", new Object[]{this, z});
            return;
        }
        // The base reuse start runs first, then the helper lays out with mode 17 and true for the
        // third argument, a fixed layout whatever z is.
        super.reusePlayerStart(z);
        this.mImmersivePlayerViewHelper.resetPlayerViewLayout(true, 17, true);
    }

    @Override
    public void reusePlayerViewLayout(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70593")) {
            change.ipc$dispatch("70593", new Object[]{this, z});
            return;
        }
        ImmersivePlayerViewHelper immersivePlayerViewHelper = this.mImmersivePlayerViewHelper;
        if (immersivePlayerViewHelper != null) {
            // Same mode as resetPlayerViewLayout, but through the three-argument form with true.
            immersivePlayerViewHelper.resetPlayerViewLayout(z, 16, true);
        }
    }

    /**
     * Passes z and i straight to the helper's updatePlayerViewLayout; nothing happens when no
     * helper is set.
     */
    public void updateVideoViewHeight(boolean z, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70595")) {
            change.ipc$dispatch("70595", new Object[]{this, z, i});
            return;
        }
        ImmersivePlayerViewHelper immersivePlayerViewHelper = this.mImmersivePlayerViewHelper;
        if (immersivePlayerViewHelper != null) {
            immersivePlayerViewHelper.updatePlayerViewLayout(z, i);
        }
    }
}

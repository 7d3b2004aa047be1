/*
 * A plain frame layout built from a context and an observer, which it keeps in a private field; no
 * children are added here.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.overlay;

import android.content.Context;
import android.widget.FrameLayout;

import com.calteno.open.foundation.utils.event.IObserver;

public class STFeedsTabOverlayLayer extends FrameLayout {
    private IObserver observer;

    public STFeedsTabOverlayLayer(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
    }
}

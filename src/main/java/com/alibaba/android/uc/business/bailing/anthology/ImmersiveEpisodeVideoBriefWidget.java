/*
 * Video variant of the collection intro panel; the base widget obtains its header through
 * createBriefHeadView, and this override supplies an ImmersiveEpisodeBriefVideoInfo wired to the
 * same observer.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;

import com.calteno.open.foundation.utils.event.IObserver;

/**
 * 合集浮层介绍面板
 */
public class ImmersiveEpisodeVideoBriefWidget extends ImmersiveEpisodeAbsBriefWidget {
    public ImmersiveEpisodeVideoBriefWidget(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    protected IImmersiveEpisodeBriefProvider createBriefHeadView(Context context,
                                                                 IObserver observer) {
        return new ImmersiveEpisodeBriefVideoInfo(context, observer);
    }
}

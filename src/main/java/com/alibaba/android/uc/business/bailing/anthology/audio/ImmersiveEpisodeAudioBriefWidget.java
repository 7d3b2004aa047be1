/*
 * Audio version of the immersive brief widget. It overrides the factory hook so the base widget's
 * head view is an ImmersiveEpisodeAudioBriefHeader, built from the same context and observer that
 * were passed to the constructor.
 */
package com.alibaba.android.uc.business.bailing.anthology.audio;

import android.content.Context;

import com.alibaba.android.uc.business.bailing.anthology.IImmersiveEpisodeBriefProvider;
import com.alibaba.android.uc.business.bailing.anthology.ImmersiveEpisodeAbsBriefWidget;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * DESC : 沉浸式的头部简介信息展示
 */
public class ImmersiveEpisodeAudioBriefWidget extends ImmersiveEpisodeAbsBriefWidget {

    public ImmersiveEpisodeAudioBriefWidget(Context context, IObserver absOb) {
        super(context, absOb);
    }

    @Override
    protected IImmersiveEpisodeBriefProvider createBriefHeadView(final Context context, final IObserver absOb) {
        return new ImmersiveEpisodeAudioBriefHeader(context, absOb);
    }
}

/*
 * Audio variant of the video control view that turns off cover and view-building behaviour.
 * createView, hideCover, setCoverUrl and showCover have nothing past the runtime dispatch check,
 * so their base versions never run. Of the methods shown, only initView delegates to the base
 * class.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

import android.content.Context;

import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoControlView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

public class ImmersiveListenAudioControlView extends ImmersiveListenVideoControlView {
    private static transient IpChange $ipChange;

    public ImmersiveListenAudioControlView(Context context, IObserver iObserver, IVideoProvider iVideoProvider) {
        super(context, iObserver, iVideoProvider);
    }

    /**
     * Because super is not called, none of the base class's view creation happens for this
     * variant.
     */
    @Override
    protected void createView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72596")) {
            ipChange.ipc$dispatch("72596", new Object[]{this});
        }
    }

    @Override
    public void hideCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72598")) {
            ipChange.ipc$dispatch("72598", new Object[]{this});
        }
    }

    @Override
    public void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72600")) {
            ipChange.ipc$dispatch("72600", new Object[]{this});
            return;
        }
        super.initView();
    }

    /**
     * The cover URL and size are dropped; nothing is stored or loaded.
     */
    @Override
    public void setCoverUrl(String str, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72602")) {
            ipChange.ipc$dispatch("72602", new Object[]{this, str, i, i2});
        }
    }

    @Override
    public void showCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72607")) {
            ipChange.ipc$dispatch("72607", new Object[]{this});
        }
    }
}

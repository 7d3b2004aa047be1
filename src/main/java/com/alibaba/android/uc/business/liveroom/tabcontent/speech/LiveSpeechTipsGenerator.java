/*
 * Supplies the live speech list's pull-to-refresh tips by passing "live_speech" to the default
 * tips generator.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech;

import com.alibaba.android.uc.base.view.refresh.tips.DefaultPullToRefreshTipsGenerator;

public class LiveSpeechTipsGenerator extends DefaultPullToRefreshTipsGenerator {

    public LiveSpeechTipsGenerator() {
        super("live_speech");
    }
}

/*
 * Binds a LiveRoomMessageReceiver to the "biz/xuexi_live_speech" topic by passing that string to
 * the superclass constructor.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech;

import com.alibaba.android.uc.business.liveroom.lwp.LiveRoomMessageReceiver;

public class SpeechMessageReceiver extends LiveRoomMessageReceiver {

    SpeechMessageReceiver() {
        super("biz/xuexi_live_speech");
    }

}

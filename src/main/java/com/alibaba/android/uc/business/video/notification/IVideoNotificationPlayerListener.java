/*
 * Merges player state, audio focus loss and call-start callbacks into one type, so that a single
 * object can receive all of them.
 */
package com.alibaba.android.uc.business.video.notification;

import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.video.PlayerCallBack;

public interface IVideoNotificationPlayerListener extends StateChangedListener,
        PlayerCallBack.AudioFocusLossListener,
        PlayerCallBack.AudioFocusLossTransientListener,
        PlayerCallBack.PlayerCallStartListener {
}

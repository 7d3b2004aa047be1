/*
 * Callback through which the play-mode service delivers each newly selected AudioPlayModeBean.
 */
package com.alibaba.android.uc.service.audio.playMode;

import com.calteno.open.audio.data.IDataCallback;

public interface IAudioListener extends IDataCallback<AudioPlayModeBean> {
}

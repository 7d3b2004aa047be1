package com.alibaba.android.uc.service.audio.playMode;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;

/**
 * Play-mode service. Listeners registered here get every mode change.
 */
public interface IAudioPlayModeService extends ISTService {
    /**
     * 切换到下一个播放模式
     */
    void changeNextMode();

    /**
     * Get audio config
     * 用户返回实体
     *
     * @return the audio config
     */
    AudioConfig getCurrentMode();

    /**
     * Returns the current mode bean. The implementation reads the stored mode name only when no
     * bean is set yet.
     */
    AudioPlayModeBean getPlayMode();

    /**
     * Regist regist mode change listener
     * 播放模式切换的监听器
     *
     * @param listener the listener
     */
    void registModeChangeListener(IAudioListener listener);

    /**
     * Save 保存当前播放模式
     *
     * @param mode the mode
     */
    void savePlayMode(CycleMode mode);

    /**
     * 解绑所有的监听
     */
    void unRegistALlListener();

    /**
     * 解绑监听器
     *
     * @param listener the listener
     */
    void unRegistModeChangeListener(IAudioListener listener);
}

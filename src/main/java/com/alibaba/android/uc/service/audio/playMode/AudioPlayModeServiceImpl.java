/*
 * Keeps the current audio play mode, cycling through a fixed table of two modes. The constructor
 * restores the stored mode. changeNextMode advances the index, then savePlayMode updates the
 * cached bean, informs BusinessManager and the registered listeners, and persists the mode name in
 * user preferences, before a toast shows the new mode. getCurrentMode exposes the same choice as
 * an AudioConfig.
 */
package com.alibaba.android.uc.service.audio.playMode;

import android.widget.Toast;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.playlist.BusinessManager;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioPlayModeServiceImpl implements IAudioPlayModeService {
    private static final String TAG = "AudioPlayModeServiceImpl";

    /**
     * Each bean's index must equal its array position, because savePlayMode copies getIndex() into
     * currentIndex, which nextTriple then uses as a position.
     */
    private static AudioPlayModeBean[] modes = new AudioPlayModeBean[]{

            new AudioPlayModeBean(CycleMode.AllOnce, R.drawable.st_audio_detail_playlist_order,
                    R.string.st_audio_switch_to_sequential_play_mode, R.string.st_audio_play_mode_sequential, 0, "sequential_play_mode_btn"),
            new AudioPlayModeBean(CycleMode.SingleCycle, R.drawable.st_audio_detail_playlist_single, R.string.st_audio_switch_to_single_play_mode,
                    R.string.st_audio_play_mode_single, 1, "single_play_mode_btn")

    };

    //监听器
    private List<IAudioListener> listeners = Collections.synchronizedList(new ArrayList());
    // 当前模式的下标
    private int currentIndex = 0;
    //当前的播放模式
    private AudioPlayModeBean currentBean;
    //播放配置
    private AudioConfig config;

    public AudioPlayModeServiceImpl() {
        // Restores the stored mode, or AllOnce if the stored name matches none. No listeners are
        // registered yet, so only BusinessManager is told.
        getPlayMode();
    }

    @Override
    public void changeNextMode() {
        // 改变下一个播放模式
        if (currentBean != null && currentBean.getCycleMode() != null) {
            new StringBuilder().append("changeNextMode 下一个模式 ")
                    .append(currentBean.getCycleMode().modeName);
        }
        // Advances before saving, so with the table order AllOnce then SingleCycle, a tap from
        // AllOnce (index 0) selects SingleCycle (index 1), and the next tap returns to AllOnce.
        AudioPlayModeBean currentBean = nextTriple();
        savePlayMode(currentBean.getCycleMode());
        showModeToast(currentBean);
        AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("changeNextMode()")
                .addInvokeArgs("playMode", ResHelper.getString(currentBean.getTextInfo()))
                .setMsg("改变播放模式").build());
    }

    @Override
    public AudioConfig getCurrentMode() {
        // One AudioConfig is created lazily and reused, so every caller gets the same object with
        // cycleMode refreshed from the current bean.
        if (config == null) {
            config = AudioConfig.getDefault();
        }
        config.cycleMode = getPlayMode().getCycleMode();
        return config;
    }

    @Override
    public AudioPlayModeBean getPlayMode() {
        // Once a bean is cached the stored preference is not read again; savePlayMode keeps the
        // cache current.
        if (currentBean != null) {
            return currentBean;
        }
        AudioPlayModeBean currentBean = modes[0];
        // When the stored name, or the AllCycle default, matches no entry's modeName, modes[0] and
        // index 0 stay selected.
        String modeKey = STSharedPreferences.getUserSP().getString("st_audio_playlist_mode", CycleMode.AllCycle.modeName);
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].getCycleMode().modeName.equals(modeKey)) {
                currentIndex = i;
                currentBean = modes[i];
                break;
            }
        }
        this.currentBean = currentBean;
        // Notifying here means the first call of getPlayMode also pushes the restored mode to
        // BusinessManager and listeners.
        notifyListeners(currentBean);
        return currentBean;
    }


    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        unRegistALlListener();
    }

    @Override
    public void onUnregister() {
        unRegistALlListener();
    }

    @Override
    public void registModeChangeListener(IAudioListener listener) {
        new StringBuilder().append("registModeChangeListener 注册 =  ").append(listener.hashCode());
        // Duplicates are not checked, so a listener registered twice is called twice per change
        // and needs two unregister calls.
        listeners.add(listener);
    }

    @Override
    public void savePlayMode(CycleMode mode) {
        // A null mode changes nothing; a mode missing from the table is saved under its own name
        // but resolves to modes[0].
        if (mode != null) {
            currentBean = findBeanByMode(mode);
            currentIndex = currentBean.getIndex();
            // Listeners are told before the preference is written, so they see the new bean while
            // storage still holds the old name.
            notifyListeners(currentBean);
            STSharedPreferences.getUserSP().setString("st_audio_playlist_mode", mode.modeName);
            new StringBuilder().append("savePlayMode 保存 ").append(currentBean.getCycleMode().modeName);
        }
    }

    @Override
    public void unRegistALlListener() {
        listeners.clear();
    }

    @Override
    public void unRegistModeChangeListener(IAudioListener listener) {
        listeners.remove(listener);
    }

    /**
     * 直接横向查找实体
     *
     * @param mode the mode
     * @return the audio play mode bean
     */
    private AudioPlayModeBean findBeanByMode(CycleMode mode) {
        for (AudioPlayModeBean i : modes) {
            if (mode.modeName.equals(i.getCycleMode().modeName)) {
                return i;
            }
        }
        // Fallback for a mode whose name matches no entry.
        return modes[0];
    }


    /**
     * 通知变化
     *
     * @param currentBean the current bean
     */
    private void notifyListeners(AudioPlayModeBean currentBean) {
        new StringBuilder().append("notifyListenerAll 通知 =  ")
                .append(android.os.Process.myPid());
        // BusinessManager is updated first, then each non-null listener receives the bean.
        BusinessManager.getInstance().changeMode(currentBean.getCycleMode());

        for (IAudioListener listener : listeners) {
            if (listener != null) {
                new StringBuilder().append("notifyListenerAll 通知 =  ")
                        .append(listener.hashCode());
                listener.onCallback(currentBean);
            }
        }
    }

    /**
     * 获取下一个播放模式
     *
     * @return the next play mode bean
     */
    public AudioPlayModeBean nextTriple() {
        // Wraps around the table: with two modes, index 1 gives (1 + 1) % 2 = 0.
        currentIndex = (currentIndex + 1) % modes.length;
        AudioPlayModeBean currentMode = modes[currentIndex];
        return currentMode;
    }

    /**
     * 弹窗提示
     */
    private void showModeToast(AudioPlayModeBean triple) {
        new StringBuilder().append("STPlayModeImageView showToast ")
                .append(ResHelper.getString(triple.getTextToast()));
        // The toast text is the bean's textToast resource, distinct from the textInfo label sent
        // to the trace.
        ToastManager.getInstance().showToast(ResHelper.getString(triple.getTextToast()), Toast.LENGTH_SHORT);
    }
}

/*
 * Reads the "audio_config" Agua entry as an AudioConfigBean and passes its changes on to one
 * listener. getConfig and the change callback both substitute AudioConfigBean.getDefault() when no
 * data arrives, so receivers get a non-null bean. Each helper registers and unregisters a single
 * CallbackWrapper, and only the wrapper's listener is swapped.
 */
package com.alibaba.android.uc.service.audio.detail.share;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;

public class AudioConfigHelper {
    /**
     * The same instance goes to both register and unregister, so Agua can match it.
     */
    private CallbackWrapper callbackWrapper = new CallbackWrapper();

    /**
     * 通过agua获取配置
     * @return AudioConfigBean
     */
    public AudioConfigBean getConfig() {
        AudioConfigBean result = AguaEntry.getInstance().getValue("audio_config", AudioConfigBean.class);
        if (result == null) {
            result = AudioConfigBean.getDefault();
        }
        return result;
    }

    /**
     * 注册config变化的监听器
     * @param listener
     */
    public void registerConfigChangedListener(OnAudioConfigChangedListener listener) {
        // The listener is set before registering, so a callback delivered right after registration
        // reaches it; registering again replaces the earlier listener.
        callbackWrapper.setListener(listener);
        AguaEntry.getInstance().registerListener(callbackWrapper, "audio_config");
    }

    /**
     * 反注册config变化的监听器
     */
    public void unRegisterConfigChangedListener() {
        // The listener is cleared first, so any callback arriving while unregistering is dropped.
        callbackWrapper.setListener(null);
        AguaEntry.getInstance().unregisterListener(callbackWrapper, "audio_config");
    }

    public static class CallbackWrapper implements IDataCallback<AguaInfo> {
        private OnAudioConfigChangedListener listener;

        /**
         * Private, so only the enclosing helper can create wrappers.
         */
        private CallbackWrapper() {}

        void setListener(OnAudioConfigChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            if (listener != null) {
                AudioConfigBean config = aguaInfo == null ? null : aguaInfo.getData(AudioConfigBean.class);
                listener.onAudioConfigChanged(config == null ? AudioConfigBean.getDefault() : config);
            }
        }
    }
}

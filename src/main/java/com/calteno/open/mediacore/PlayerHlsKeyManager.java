/*
 * Routes HLS key requests from the player SDK's single global HlsKeyGenerator listener to
 * per-session listeners, keyed by the userData string. The lazily created singleton registers one
 * forwarding listener in its constructor, so the first call to instance() is what connects it to
 * the SDK. Callers register a listener under a userData key and remove it afterwards, both on the
 * UI thread. The SDK callbacks look listeners up in the shared ConcurrentHashMap.
 */
package com.calteno.open.mediacore;

import androidx.annotation.NonNull;

import com.aliyun.player.HlsKeyGenerator;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放器加密请求hlsKey管理类
 **/
public class PlayerHlsKeyManager {

    /**
     * 存储sdk回调方法
     */
    @NonNull
    private final Map<String, HlsKeyGenerator.OnKeyGenerateListener> listenersByUserData = new ConcurrentHashMap<>();

    /**
     * 注册到sdk的唯一listener，按userData把回调转发给具体的listener
     */
    private final HlsKeyGenerator.OnKeyGenerateListener hlsKeyListener = new HlsKeyGenerator.OnKeyGenerateListener() {
        // Returns the key from the listener registered under userData. When none is registered it
        // returns an empty array, not null. Only the hash of keyGenUrl is logged, not the URL
        // itself.
        @Override
        public byte[] getHlsKey(String keyGenUrl, String userData) {
            Logger.d("PlayerHlsKeyManager",
                    "getHlsKey, keyGenUrl = " + keyGenUrl.hashCode() + " -- userData = " + userData);
            HlsKeyGenerator.OnKeyGenerateListener listener = listenersByUserData.get(userData);
            if (listener != null) {
                return listener.getHlsKey(keyGenUrl, userData);
            }
            return new byte[0];
        }

        // Forwards to the matching listener and is silently ignored when no listener is registered
        // for userData.
        @Override
        public void onHlsKeyInfoInit(String keyGenUrl, int time, String userData) {
            Logger.d("PlayerHlsKeyManager",
                    "onHlsKeyInfoInit, keyGenUrl = " + keyGenUrl.hashCode() + " time = " + time
                            + " -- userData = " + userData);
            HlsKeyGenerator.OnKeyGenerateListener listener = listenersByUserData.get(userData);
            if (listener != null) {
                listener.onHlsKeyInfoInit(keyGenUrl, time, userData);
            }
        }
    };

    @NonNull
    public static PlayerHlsKeyManager instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A second call with the same userData replaces the earlier listener.
     */
    public void addOnKeyGenerateListener(@NonNull String userData,
            @NonNull HlsKeyGenerator.OnKeyGenerateListener listener) {
        AssertUtil.mustInUiThread();
        listenersByUserData.put(userData, listener);
    }

    public void removeOnKeyGenerateListener(String userData) {
        AssertUtil.mustInUiThread();
        listenersByUserData.remove(userData);
    }

    /**
     * Private and reached only through InstanceHolder, so the SDK listener is set once, when the
     * singleton is first created.
     */
    private PlayerHlsKeyManager() {
        HlsKeyGenerator.getInstance().setOnKeyGenerateListener(hlsKeyListener);
    }

    /**
     * The JVM initialises this holder on the first access to INSTANCE, which gives lazy, one-time
     * construction.
     */
    private static class InstanceHolder {

        private static final PlayerHlsKeyManager INSTANCE = new PlayerHlsKeyManager();
    }
}

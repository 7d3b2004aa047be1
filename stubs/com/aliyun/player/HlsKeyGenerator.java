/*
 * Stand-in for com.aliyun.player.HlsKeyGenerator (the maker's ApsaraVideo player SDK; not served).
 * Holds the process-wide listener the player asks for HLS decryption keys.
 */
package com.aliyun.player;

public final class HlsKeyGenerator {
    public interface OnKeyGenerateListener {
        byte[] getHlsKey(String keyGenUrl, String userData);

        void onHlsKeyInfoInit(String keyGenUrl, int time, String userData);
    }

    private static final HlsKeyGenerator INSTANCE = new HlsKeyGenerator();

    private volatile OnKeyGenerateListener listener;

    private HlsKeyGenerator() {
    }

    public static HlsKeyGenerator getInstance() {
        return INSTANCE;
    }

    public void setOnKeyGenerateListener(OnKeyGenerateListener listener) {
        this.listener = listener;
    }

    public OnKeyGenerateListener getOnKeyGenerateListener() {
        return listener;
    }
}

/*
 * Looks up keys for encrypted HLS audio by key URL, with an init hook that reports the URL and a
 * pattern code.
 */
package com.calteno.open.audio.interfaces;

/**
 * hls 加密音频，秘钥信息监听接口
 */

public interface IHlsKeyInfoListener {

    void onHlsKeyInfoInit(String keyUrl, int keyPattern);

    byte[] getHlsKey(String keyUrl);

}

package com.alibaba.doraemon.audio;

/**
 * AudioMagician that also knows the media type of a recording when it is mapped to its remote
 * url (artifact "AUDIOEX").
 */
public interface AudioMagicianEx extends AudioMagician {

    enum CustomMediaType {
        COMMON,
        OPUS_OGG
    }

    void update2RemoteUrl(String localUrl, String remoteUrl, CustomMediaType customMediaType);

    void update2RemoteUrl(byte[] bytes, String remoteUrl, CustomMediaType customMediaType);
}

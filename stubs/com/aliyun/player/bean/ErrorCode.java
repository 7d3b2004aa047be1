/*
 * Stand-in for com.aliyun.player.bean.ErrorCode (the maker's ApsaraVideo player SDK; not served).
 */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(0x20000000),
    ERROR_LOADING_TIMEOUT(0x20000001),
    ERROR_INVALID_INPUTFILE(0x20000002),
    ERROR_NETWORK_UNKNOWN(0x20010000),
    ERROR_NETWORK_UNSUPPORTED(0x20010001),
    ERROR_NETWORK_RESOLVE(0x20010002),
    ERROR_NETWORK_CONNECT_TIMEOUT(0x20010003),
    ERROR_NETWORK_COULD_NOT_CONNECT(0x20010004),
    ERROR_DECODE_BASE(0x20040000),
    ERROR_DECODE_VIDEO(0x20040001),
    ERROR_DECODE_AUDIO(0x20040002),
    ERROR_CODEC_UNKNOWN(0x20050000),
    ERROR_CODEC_VIDEO_NOT_SUPPORT(0x20050001),
    ERROR_CODEC_AUDIO_NOT_SUPPORT(0x20050002);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Lists the kinds of info events a player reports: looping, positions, decoder, render, network,
 * cache and memory conditions.
 */
package com.calteno.open.mediacore.bean;

/**
 * 播放器信息事件类型
 */
public enum MediaInfoCode {
    LoopingStart,
    BufferedPosition,
    CurrentPosition,
    AutoPlayStart,
    SwitchToSoftwareVideoDecoder,
    AudioCodecNotSupport,
    AudioDecoderDeviceError,
    VideoRenderInitError,
    DemuxerTraceID,
    NetworkRetry,
    CacheSuccess,
    CacheError,
    LowMemory,
    Unknown
}

package com.alibaba.doraemon.audio;

/**
 * Maps a raw recorder amplitude to the value shown in the volume samples.
 */
public interface SampleConverter {
    Integer convertTo(Integer sample);
}

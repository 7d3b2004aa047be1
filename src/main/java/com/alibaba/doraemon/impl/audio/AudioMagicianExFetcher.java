/*
 * Holds an AudioMagicianWrapper as an artifact; getArtifact returns null until init has built it
 * from the context.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class AudioMagicianExFetcher implements ArtifactFetcher {

    private AudioMagicianWrapper mAudioMagician;

    @Override
    public Object getArtifact() {
        return mAudioMagician;
    }

    @Override
    public void init(Context context) {
        mAudioMagician = new AudioMagicianWrapper(context);
    }
}

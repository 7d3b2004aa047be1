/*
 * Holds an AudioMagicianImpl as an artifact; getArtifact returns null until init creates it from
 * the context.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class AudioMagicianFetcher implements ArtifactFetcher {

	private AudioMagicianImpl mAudioMagician;

	@Override
	public Object getArtifact() {
		return mAudioMagician;
	}

	@Override
	public void init(Context context) {
		mAudioMagician = new AudioMagicianImpl(context);
	}

}

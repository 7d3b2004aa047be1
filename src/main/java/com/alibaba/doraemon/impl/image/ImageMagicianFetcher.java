/*
 * Builds the image magician from the context given to init and hands it out through getArtifact,
 * which returns null until init has run.
 */
package com.alibaba.doraemon.impl.image;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * 图片魔术师抓手
 * 
 *
 */
public class ImageMagicianFetcher implements ArtifactFetcher {

    private ImageMagicianImpl mImageMagician;

    @Override
    public Object getArtifact() {
        return mImageMagician;
    }

    @Override
    public void init(Context context) {
        mImageMagician = new ImageMagicianImpl(context);
    }

}

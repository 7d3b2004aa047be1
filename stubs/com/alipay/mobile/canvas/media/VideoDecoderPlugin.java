/*
 * Stand-in for com.alipay.mobile.canvas.media.VideoDecoderPlugin (the maker's canvas video
 * decoder, a media host; not served): the canvas isolate's video media source. No decoder runs
 * here: opening a video fails (-1) and no frame is ever drawn.
 */
package com.alipay.mobile.canvas.media;

import com.alipay.antgraphic.isolate.media.BaseMediaSourcePlugin;
import com.alipay.antgraphic.isolate.media.UpdateTextureResult;

public class VideoDecoderPlugin implements BaseMediaSourcePlugin {

    @Override
    public int init(String id, boolean isWebgl) {
        return -1;
    }

    @Override
    public int destroy(int mediaId) {
        return 0;
    }

    @Override
    public UpdateTextureResult updateMediaTexture(int mediaId, int textureId) {
        return new UpdateTextureResult(0, 0, 0);
    }

    @Override
    public UpdateTextureResult drawMediaToFBO(int mediaId) {
        return new UpdateTextureResult(0, 0, 0);
    }

    @Override
    public String getType() {
        return "VideoDecoderPlugin";
    }
}

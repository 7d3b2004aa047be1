package com.alipay.antgraphic.isolate.media;

/**
 * A media source (camera, video decoder) that a canvas isolate draws from: the engine opens it,
 * asks for each frame as a texture, and closes it.
 */
public interface BaseMediaSourcePlugin {
    /** Opens the source for canvas id; returns the media id, or a negative value on failure. */
    int init(String id, boolean isWebgl);

    int destroy(int mediaId);

    UpdateTextureResult updateMediaTexture(int mediaId, int textureId);

    UpdateTextureResult drawMediaToFBO(int mediaId);

    /** "CameraSourcePlugin" or "VideoDecoderPlugin". */
    String getType();
}

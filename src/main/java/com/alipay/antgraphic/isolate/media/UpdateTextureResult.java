package com.alipay.antgraphic.isolate.media;

/**
 * Outcome of copying a media frame into a canvas texture: result 1 = a new frame was drawn,
 * other values = no frame; the media size and (when given) the texture transform matrix.
 */
public class UpdateTextureResult {
    public int result;
    public final int width;
    public final int height;
    public final float[] textureTransform;

    public UpdateTextureResult(int result, int width, int height) {
        this(result, width, height, null);
    }

    public UpdateTextureResult(int result, int width, int height, float[] transform) {
        this.result = result;
        this.width = width;
        this.height = height;
        this.textureTransform = transform;
    }
}

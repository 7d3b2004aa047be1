package com.alipay.mediaflow.codecs.transcoder.renders;

/**
 * Output side of a GL video render pass (the encoder's input surface). The texture encoder keeps a
 * slot for one but renders through its own EGL window surface.
 */
public class VideoRenderOutputSurface {
}

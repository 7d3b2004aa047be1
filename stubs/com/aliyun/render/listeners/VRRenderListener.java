/*
 * Stand-in for com.aliyun.render.listeners.VRRenderListener (the maker's VR video render SDK; not served).
 */
package com.aliyun.render.listeners;

import com.aliyun.render.AliyunVRRender;

public interface VRRenderListener {
    void onRenderSurfaceCreated(int textureId);

    void doTextureUpdate(float[] matrix);

    void setDefaultBufferSize(int width, int height);

    void setOnTextureSizeChangedCallback(AliyunVRRender.OnTextureSizeChangedCallback callback);
}

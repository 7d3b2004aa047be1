/*
 * Reports the result of renderer creation; RenderFactory passes a null renderer with false when
 * creation fails.
 */
package com.calteno.open.flutter.texture.render;

/**
 * 渲染器创建结果
 */
public interface ITextureInitCallback {
    void onInitFinished(ITextureRender renderer, boolean success);
}

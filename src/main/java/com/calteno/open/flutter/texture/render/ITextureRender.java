package com.calteno.open.flutter.texture.render;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * 把位图画到 Flutter 外接纹理上
 */
public interface ITextureRender {

    /**
     * @param bitmap 新画面；null 表示重画上一帧
     */
    void update(@Nullable Bitmap bitmap);

    /**
     * 暂停（纹理被缓存待复用）
     */
    void pause();

    void destroy();
}

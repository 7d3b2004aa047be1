/*
 * Maps a business group and an event type to an integer resource id for the given context.
 */
package com.calteno.open.video.interfaces;

import android.content.Context;

import androidx.annotation.IntegerRes;

/**
 * 获取资源
 */
public interface IResourceConfig {
    @IntegerRes
    int getResource(Context context, String bizGroup, String bizEventType);
}

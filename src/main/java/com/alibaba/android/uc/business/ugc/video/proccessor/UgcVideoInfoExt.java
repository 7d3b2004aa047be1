/*
 * Serializable record of a video's original path, size and file size together with its output
 * size, result path and thumbnail; a processor fills it and returns it as the result's extension.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.Serializable;

public class UgcVideoInfoExt implements Serializable {
    public int width;
    public int height;
    String originPath;
    String format;
    int originWidth;
    int originHeight;
    long originFileSize;
    String resultPath;
    public UgcMediaContentItem thumbnail;
    public boolean userSys;

    /**
     * Sets the output size, with x as width and y as height.
     */
    void setSize(@NonNull Point size) {
        this.width = size.x;
        this.height = size.y;
    }
}

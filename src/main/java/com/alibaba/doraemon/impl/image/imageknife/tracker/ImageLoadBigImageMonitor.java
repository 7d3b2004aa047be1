/*
 * Describes the big-image point by annotation: three numeric values and three string dimensions.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = Const.MODULE, point = Const.POINT_BIG_IMAGE)
public class ImageLoadBigImageMonitor {

    /**
     * Inside this class body the name Const resolves to the nested interface below, which holds no
     * key names, so these keys are literals that must equal the outer Const values the proxy uses.
     */
    @Val(name = "file_size")
    public double size;

    @Val(name = "width")
    public double width;

    @Val(name = "height")
    public double height;

    @Dim(name = "type")
    public String type;

    @Dim(name = "url")
    public String url;

    @Dim(name = "loader_name")
    public String loader;

    public interface Const {
        int TYPE_FILE_SIZE = 1;
        int TYPE_IMG_SIZE = 2;
    }
}

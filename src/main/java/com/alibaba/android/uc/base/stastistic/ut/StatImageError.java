/*
 * Record for the feeds_image_error monitor point: the image URL with its error code and message,
 * all three as string dimensions and no measurement.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * 图片失败统计
 * code ：错误码
 * message： 错误message
 * img_url：加载图片
 */
@StatItem(monitorPoint = "feeds_image_error", module = STStatConstant.MODULE_ST)
public class StatImageError {

    @StatKey(keyName = "code", type = StatKey.Type.DIMENSION)
    public String code;

    @StatKey(keyName = "message", type = StatKey.Type.DIMENSION)
    public String message;

    @StatKey(keyName = "img_url", type = StatKey.Type.DIMENSION)
    public String imgUrl;
}

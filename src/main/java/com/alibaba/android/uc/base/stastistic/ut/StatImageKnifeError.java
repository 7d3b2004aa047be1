/*
 * Record for the image_knife monitor point: code, message and image URL as string dimensions, plus
 * two int measurements, flows and load time. Unlike StatImageError it carries numbers alongside
 * the error fields.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * 图片失败统计
 * code ：错误码
 * message： 错误message
 * img_url：加载图片
 * flows：流量
 * load_time： 加载时间
 */
@StatItem(monitorPoint = "image_knife", module = STStatConstant.MODULE_ST)
public class StatImageKnifeError {

    @StatKey(keyName = "code", type = StatKey.Type.DIMENSION)
    public String code;

    @StatKey(keyName = "message", type = StatKey.Type.DIMENSION)
    public String message;

    @StatKey(keyName = "img_url", type = StatKey.Type.DIMENSION)
    public String imgUrl;

    /**
     * The units of flows and loadTime are set by whoever fills them.
     */
    @StatKey(keyName = "flows", type = StatKey.Type.MEASUREMENT)
    public int flows;

    @StatKey(keyName = "load_time", type = StatKey.Type.MEASUREMENT)
    public int loadTime;
}

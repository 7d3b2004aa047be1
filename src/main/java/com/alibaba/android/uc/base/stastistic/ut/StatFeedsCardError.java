/*
 * Record for the feeds_card_error monitor point, carrying a card's cid, error code and message as
 * three string dimensions with no measurement.
 */
package com.alibaba.android.uc.base.stastistic.ut;

import com.alibaba.android.uc.base.stastistic.monitor.StatItem;
import com.alibaba.android.uc.base.stastistic.monitor.StatKey;

/**
 * 卡片失败统计
 * cid 卡片类型cid
 * code 错误码
 * message 错误Message
 *
 */
@StatItem(monitorPoint = "feeds_card_error", module = STStatConstant.MODULE_ST)
public class StatFeedsCardError {

    @StatKey(keyName = "cid", type = StatKey.Type.DIMENSION)
    public String cid;

    @StatKey(keyName = "code", type = StatKey.Type.DIMENSION)
    public String code;

    @StatKey(keyName = "message", type = StatKey.Type.DIMENSION)
    public String message;
}

package com.alibaba.android.uc.business.bailing.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 *     定时器类型
 * </p>
 */
@IntDef(value = {
        TimerModelType.TYPE_NORMAL,
        TimerModelType.TYPE_CLOSE,
        TimerModelType.TYPE_CUSTOM,
        TimerModelType.TYPE_CURRENT_ITEM
})
@Retention(RetentionPolicy.SOURCE)
public @interface TimerModelType {

    // 普通
    int TYPE_NORMAL = 0;

    // 不开启定时
    int TYPE_CLOSE = 1;

    // 自定义时长
    int TYPE_CUSTOM = 2;

    // 当前专辑结束时关闭
    int TYPE_CURRENT_ITEM = 3;

}

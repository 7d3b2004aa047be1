package com.alibaba.android.uc.base.navi.schema;

import android.content.Context;
import android.os.Bundle;

/**
 * url动作的上层处理actor <br>
 * 该接口需要所有的schema分检器需要实现
 */
public interface ISTActor {
    /**
     * 分发满足自己的动作
     *
     * @param context 需要发生跳转的实际UI
     * @param action  契约字段
     * @param params  参数
     * @return true表示事件已经被处理
     */
    boolean handleAction(Context context, String action, Bundle params);
}

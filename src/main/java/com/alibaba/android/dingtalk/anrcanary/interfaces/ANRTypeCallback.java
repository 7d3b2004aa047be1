/*
 * Declares the callback that is handed an ANRType together with an ANRInfo through onFind.
 */
package com.alibaba.android.dingtalk.anrcanary.interfaces;

import com.alibaba.android.dingtalk.anrcanary.data.ANRType;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfo;

public abstract class ANRTypeCallback {
    /**
     * @param type    ANR类型
     * @param anrInfo 自定义信息
     */
    public abstract void onFind(ANRType type, ANRInfo anrInfo);
}

/*
 * Holds the GIF shown at the emotion entry, identified by authMediaId and decoded from IDL data;
 * EmotionResultModel stores it in gifEmotionIconModel.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 表情入口Gif动图模型
 */

public class GifEmotionIconModel implements Marshal {
    private static transient IpChange $ipChange;

    public GifEmotionIconModel() {
    }

    /** 动图的id */
    @FieldId(1)
    public String authMediaId;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // When the IpChange handler supports this key, the call is forwarded and no field is set.
        // Otherwise identifier 1 sets authMediaId, and other numbers are ignored.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78384")){
            ipChange$$.ipc$dispatch("78384",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field authMediaId
                this.authMediaId = (String) value;
                break;
        }
    }
}

/*
 * Click statistics event for likes that carries a business type and a fastjson-named element.
 * clearBizData resets only bizType and leaves element set, while eventId returns 0 and both page
 * getters return null.
 */
package com.alibaba.android.uc.service.dataservice.like.bean;

import com.alibaba.android.dingtalkbase.statistics.port.IBiz;
import com.alibaba.android.dingtalkbase.statistics.port.common.ClickEvent;
import com.alibaba.fastjson.annotation.JSONField;

public class LikeClickEvent extends ClickEvent implements IBiz {
    public String bizType;
    @JSONField(name = "element")
    public String element;

    @Override
    public void clearBizData() {
        this.bizType = null;
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public int eventId() {
        return 0;
    }

    @Override
    public String getBizPage() {
        return null;
    }

    @Override
    public String getRefBizPage() {
        return null;
    }
}

/*
 * Carries only the integer status key of a JSON reply.
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ResponseBean {
    @JSONField(name = "status")
    public int status;
}

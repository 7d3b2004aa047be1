/*
 * Holds one step count read from the JSON key "step".
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class StepBean {
    @JSONField(name = "step")
    public int step;
}

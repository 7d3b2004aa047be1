/*
 * String constants naming the AB checkpoints; @StringDef restricts annotated parameters to them,
 * and registerAB must register each.
 */
package com.alibaba.android.rimet.biz.common.abtest;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AB 监测点名称
 * 需要与 registerAB 联动
 */
@StringDef({ABTestName.KILL_SELF, ABTestName.H5_PERF})
@Retention(RetentionPolicy.SOURCE)
public @interface ABTestName {
    String KILL_SELF = "kill_self";
    String H5_PERF = "h5_perf";
}

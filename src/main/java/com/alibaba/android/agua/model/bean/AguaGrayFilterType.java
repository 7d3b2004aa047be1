/*
 * Source-only string constants for combining gray filter conditions: "and" needs every condition
 * to hold, "or" needs any one.
 */
package com.alibaba.android.agua.model.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 灰度过滤条件：和或
 * 说明：
 * AND：所有条件都满足,
 * OR：或者的关系
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AguaGrayFilterType {

    String AND = "and";

    String OR = "or";

}

/*
 * Compile-time level constants: ROOT is 1 and each PAGEn adds one, so PAGE5 is 6, while IGNORE is
 * -100.
 */
package com.calteno.open.seer.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PagePriority {
    /** 被忽略 */
    int IGNORE = -100;
    /** 顶级页面 */
    int ROOT = 1;
    /** 根目录第一级页面 */
    int PAGE1 = ROOT + 1;
    /** 根目录第二级页面 */
    int PAGE2 = PAGE1 + 1;
    /** 根目录第三级页面 */
    int PAGE3 = PAGE2 + 1;
    /** 根目录第四级页面 */
    int PAGE4 = PAGE3 + 1;
    /** 根目录第五级页面 */
    int PAGE5 = PAGE4 + 1;
}

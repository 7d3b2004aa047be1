package com.calteno.open.oss;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * OSS 优先级
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Priority {

    /**
     * 高优先级
     */
    int HIGH = 1;

    /**
     * 普通优先级
     */
    int NORMAL = 0;

    /**
     * 低优先级
     */
    int LOW = -1;

}

/*
 * Source-only int constants that tag data as common (0) or user (1), checked at compile time.
 */
package com.alibaba.android.agua.model.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AguaDataType {

    int COMMON = 0;
    int USER = 1;

}

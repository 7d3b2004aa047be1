/*
 * Int constants 0 to 5 used as the allowed values for the compress setting's quality field; an int
 * annotated @Quality lets lint reject any other value.
 */
package com.alibaba.android.uc.business.ugc.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {Quality.HD, Quality.SD, Quality.LD, Quality.PD, Quality.EPD, Quality.SSD})
@Retention(RetentionPolicy.SOURCE)  // 注解仅存在于源码中，在class字节码文件中不包含
public @interface Quality {
    int SSD = 0;
    int HD = 1;
    int SD = 2;
    int LD = 3;
    int PD = 4;
    int EPD = 5;
}

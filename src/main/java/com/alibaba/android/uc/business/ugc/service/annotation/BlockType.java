/*
 * Two int codes for whether resource upload blocks; @IntDef lets lint limit annotated ints to
 * them, and SOURCE retention drops the annotation after compiling.
 */
package com.alibaba.android.uc.business.ugc.service.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({BlockType.BLOCKING, BlockType.NON_BLOCKING})
public @interface BlockType {

    /**
     * 上传资源阻塞
     */
    int BLOCKING = 0;

    /**
     * 上传资源不阻塞
     */
    int NON_BLOCKING = 1;
}

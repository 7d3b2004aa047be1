/*
 * Defines TV and radio int constants plus a source-only annotation that limits annotated ints to
 * these two values.
 */
package com.alibaba.android.uc.business.tvstation.tvb;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface STTvbType {
    int TYPE_TV = 0x01;
    int TYPE_RADIO = 0x02;

    @IntDef({TYPE_TV, TYPE_RADIO})
    @Retention(RetentionPolicy.SOURCE)
    @interface TvbType {
    }
}

/*
 * Defines the two int status values an item can have, playing or default, plus a source-only
 * annotation that limits annotated ints to them.
 */
package com.alibaba.android.uc.business.tvstation.tvb;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface STTvbStatus {
    int STATUS_PLAYING = 0x01;
    int STATUS_DEFAULT = 0x02;

    @IntDef({STATUS_PLAYING, STATUS_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    @interface TvbStatus {
    }
}

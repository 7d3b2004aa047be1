/*
 * Source-only IntDef of allowed polling scene values, which here are only the immersive scene, 1.
 */
package com.alibaba.android.uc.business.bailing.live.lwp;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        PollingSceneType.SCENE_TYPE_IMMERSIVE
})
public @interface PollingSceneType {

    int SCENE_TYPE_IMMERSIVE = 1;
}

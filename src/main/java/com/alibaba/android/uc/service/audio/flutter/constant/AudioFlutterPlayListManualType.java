/*
 * Int constants 0 to 2 mark how a play list entry changed; the source-retained @IntDef lets lint
 * check annotated int values against these three only.
 */
package com.alibaba.android.uc.service.audio.flutter.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({AudioFlutterPlayListManualType.NONE,
        AudioFlutterPlayListManualType.ADD,
        AudioFlutterPlayListManualType.DELETE
})
@Retention(RetentionPolicy.SOURCE)
public @interface AudioFlutterPlayListManualType {
    /**
     * 初始播放列表类型
     */
    int NONE = 0;

    /**
     * 播放内容添加至播放列表
     */
    int ADD = 1;

    /**
     * 播放内容从播放列表中删除
     */
    int DELETE = 2;
}

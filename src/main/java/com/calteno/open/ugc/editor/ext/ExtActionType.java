package com.calteno.open.ugc.editor.ext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 编辑action扩展区域，功能类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ExtActionType {

    /**
     * 话题标签
     */
    int TYPE_ADD_TOPIC = 0;
}

/*
 * Source-retained annotation grouping the integer view types that the editor's holders return from
 * getType, with distinct values 0 to 3.
 */
package com.calteno.open.ugc.editor.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UgcAdapterViewType {

    /**
     * 文本输入控件。
     */
    int TYPE_TXT_EDITOR = 0;

    /**
     * 缩略图。
     */
    int TYPE_THUMBNAIL = 1;

    /**
     * 视频缩略图。
     */
    int TYPE_VIDEO_THUMBNAIL = 2;

    /**
     * 添加媒体资源按钮。
     */
    int TYPE_ADD_SYMBOL = 3;

}

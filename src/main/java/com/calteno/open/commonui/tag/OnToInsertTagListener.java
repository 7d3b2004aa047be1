package com.calteno.open.commonui.tag;

import androidx.annotation.NonNull;

/** @description 插入 tag 的回调, 返回 tag 文本 */
public interface OnToInsertTagListener {

    /**
     * tagData is the tag text to insert, annotated non-null.
     */
    void onToInsertTag(@NonNull String tagData);
}

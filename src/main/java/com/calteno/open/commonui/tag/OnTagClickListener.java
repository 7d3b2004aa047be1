package com.calteno.open.commonui.tag;

import androidx.annotation.NonNull;

/** @description 点击 tag listener  */
public interface OnTagClickListener {

    /**
     * tagInfo is annotated non-null and describes the clicked tag.
     */
    void onTagClick(@NonNull TagInfo tagInfo);
}

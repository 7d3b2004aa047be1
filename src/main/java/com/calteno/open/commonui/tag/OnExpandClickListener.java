package com.calteno.open.commonui.tag;

/** @description 点击展开 listener */
public interface OnExpandClickListener {

    /**
     * isExpand carries the expand state reported with the click.
     */
    void onExpandClick(boolean isExpand);
}

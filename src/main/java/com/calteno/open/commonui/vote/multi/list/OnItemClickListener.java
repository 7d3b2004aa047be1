/*
 * Receives the list position of a tapped vote option.
 */
package com.calteno.open.commonui.vote.multi.list;

/**
 * 投票选项点击
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}

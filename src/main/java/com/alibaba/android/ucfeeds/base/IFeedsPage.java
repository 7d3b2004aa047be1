/*
 * Page hooks called when the tab selection changes and when back is pressed; onBackPressed hands a
 * boolean result to its caller.
 */
package com.alibaba.android.ucfeeds.base;

public interface IFeedsPage {
    /**
     * tab切换的回调
     */
    void onPageSelected(boolean isSelected);

    boolean onBackPressed();
}

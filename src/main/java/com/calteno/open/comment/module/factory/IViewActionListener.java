/*
 * Adds scroll-to-latest and scroll-to-oldest callbacks to the pull events.
 */
package com.calteno.open.comment.module.factory;

/**在下拉监听之外，增加滚动到最新、最旧的回调；
 */
public interface IViewActionListener extends IPullListener {


    void onScrollToLatest();

    void onScrollToOldest();
}

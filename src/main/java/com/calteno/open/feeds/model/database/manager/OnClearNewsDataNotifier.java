/*
 * Single-method callback interface whose only argument is a long channel id.
 */
package com.calteno.open.feeds.model.database.manager;

/**
 * 删除新闻数据通知
 */
public interface OnClearNewsDataNotifier {

    void onClearNewsDataNotify(long channelId);
}

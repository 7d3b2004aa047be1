package com.alibaba.android.qgsport.share;

public interface OnShareCallback {
    /**
     * 分享回调，会过滤掉复制链接，在浏览器打开，刷新三种事件
     *
     * @param shareUnitName 分享的渠道名称
     * @param entity        原始的分享实体
     */
    void onCallback(String shareUnitName, ShareEntity entity);
}

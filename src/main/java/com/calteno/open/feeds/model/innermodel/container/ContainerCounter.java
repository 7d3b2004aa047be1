package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：新版container 计数器数据结构
 * <p>
 */
public class ContainerCounter {

    /**
     * 容器内容数量
     */
    @SerializedName("content_cnt")
    public long contentCnt;

    /**
     * 容器参与人数
     */
    @SerializedName("participate_cnt")
    public long participateCnt;

    /**
     * 容器浏览量
     */
    @SerializedName("visit_cnt")
    public long visitCnt;
}

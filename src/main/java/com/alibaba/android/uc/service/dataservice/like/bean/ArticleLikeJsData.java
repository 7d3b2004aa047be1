/*
 * Fastjson-mapped holder of a result flag, like count, enable flag and integer like status; its
 * count key is likeCount, not likesCount.
 */
package com.alibaba.android.uc.service.dataservice.like.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ArticleLikeJsData {
    @JSONField(name = "result")
    public boolean result;

    @JSONField(name = "likeCount")
    public int likeCount;

    @JSONField(name = "likeEnable")
    public boolean likeEnable;

    @JSONField(name = "likeStatus")
    public int likeStatus;
}

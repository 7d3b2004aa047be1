/*
 * Fastjson-mapped holder of an article's like count and flags; updateLike forwards only its
 * likesCount to live-room callbacks.
 */
package com.alibaba.android.uc.service.dataservice.like.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ArticleLikeData {
    @JSONField(name = "articleId")
    public String articleId;

    @JSONField(name = "likesCount")
    public int likesCount;

    @JSONField(name = "likeEnable")
    public boolean likeEnable;

    @JSONField(name = "doLike")
    public boolean doLike;
}

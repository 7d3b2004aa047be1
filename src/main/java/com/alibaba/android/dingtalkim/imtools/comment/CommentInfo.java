/*
 * Plain holder for a single public map from Long keys to String values.
 */
package com.alibaba.android.dingtalkim.imtools.comment;

import java.util.HashMap;

/**
 * 评论信息
 *
 */
public class CommentInfo {
    public HashMap<Long, String> atMap;
}

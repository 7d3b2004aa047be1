/*
 * Holds an organisation id and a target user id for a like, serialized under the JSON keys orgId
 * and target_uid.
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 点赞
 */
public class LikeBean {
	@JSONField(name="orgId")
	long orgId;

	@JSONField(name = "target_uid")
	long targetUid;
}

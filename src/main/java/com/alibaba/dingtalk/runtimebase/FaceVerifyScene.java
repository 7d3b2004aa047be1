/*
 * Names the face-verification scenes as strings for conference, group and org, with a Scene
 * annotation that exists only in source.
 */
package com.alibaba.dingtalk.runtimebase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 人脸认证场景
 */

public interface FaceVerifyScene {

    @Retention(RetentionPolicy.SOURCE)
    @interface Scene {
    }

    /** 会议 */
    String SCENE_CONFERENCE = "conference";
    /** 群 */
    String SCENE_GROUP = "group";
    /** 企业 */
    String SCENE_ORG = "org";
}

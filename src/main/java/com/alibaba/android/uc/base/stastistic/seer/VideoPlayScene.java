/*
 * Lists the allowed play-scene strings as a source-only typedef: @StringDef lets Android lint flag
 * a String annotated @VideoPlayScene that is not one of these constants, and no check remains at
 * runtime.
 */
package com.alibaba.android.uc.base.stastistic.seer;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All eight constants are listed here; a new constant must be added to this list as well, or lint
 * will flag it wherever the annotation is used.
 */
@StringDef({
        VideoPlayScene.VIDEO_SCENE_LANDSCAPE_LIVE_ROOM,
        VideoPlayScene.VIDEO_SCENE_LIST,
        VideoPlayScene.VIDEO_SCENE_IMMERSIVE_PAGE,
        VideoPlayScene.VIDEO_IMMERSIVE_LIVE_PAGE,
        VideoPlayScene.VIDEO_SCENE_LANDING_PAGE,
        VideoPlayScene.VIDEO_SCENE_LISTEN_VIDEO,
        VideoPlayScene.VIDEO_SCENE_EMBED,
        VideoPlayScene.VIDEO_SCENE_PORTRAIT_LIVE_ROOM
})
@Retention(RetentionPolicy.SOURCE)
public @interface VideoPlayScene {
    //横滑二级页
    String VIDEO_SCENE_LANDSCAPE_LIVE_ROOM = "video_scene_landscape_live_room";
    //视频列表
    String VIDEO_SCENE_LIST = "video_scene_list";
    //短视频二级页
    String VIDEO_SCENE_IMMERSIVE_PAGE = "video_scene_immersive_page";
    //视频直播浸入式二级页
    String VIDEO_IMMERSIVE_LIVE_PAGE = "video_immersive_live_page";

    // Each value is its constant name in lower case.
    String VIDEO_SCENE_LANDING_PAGE = "video_scene_landing_page";
    String VIDEO_SCENE_LISTEN_VIDEO = "video_scene_listen_video";
    String VIDEO_SCENE_EMBED = "video_scene_embed";
    //竖滑二级页
    String VIDEO_SCENE_PORTRAIT_LIVE_ROOM = "video_scene_portrait_live_room";
}

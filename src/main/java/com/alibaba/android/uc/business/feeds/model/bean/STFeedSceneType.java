/*
 * Declares four shared SceneType constants, each pairing an int id with a string name; the ids
 * used are 0, 1, 4 and 5.
 */
package com.alibaba.android.uc.business.feeds.model.bean;

import com.calteno.open.feeds.model.api.bean.SceneType;

public interface STFeedSceneType {
    public static final SceneType BAILING_IMMERSIVE = new SceneType(1, "bailing_immersive");
    public static final SceneType BAILING_IMMERSIVE_LIST = new SceneType(0, "bailing_list");
    public static final SceneType LISTEN_VIDEO_IMMERSIVE = new SceneType(4, "listen_video_immersive");
    public static final SceneType PORTRAIT_LIVE_ROOM_IMMERSIVE = new SceneType(5, "portrait_live_room_immersive");
}

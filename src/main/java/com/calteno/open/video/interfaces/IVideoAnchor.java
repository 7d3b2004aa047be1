/*
 * Host callbacks that are told when a VideoView is bound to or unbound from the host, plus a
 * report of a scroll view's unique id.
 */
package com.calteno.open.video.interfaces;

import com.calteno.open.video.VideoView;

public interface IVideoAnchor {
    /**
     * VideoView 被解除绑定
     */
    void onUnBindPlayer(VideoView videoView);

    /**
     * VideoView 被绑定
     */
    void onBindPlayer(VideoView videoView);

    void reportScrollViewId(int unique);
}

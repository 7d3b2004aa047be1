/*
 * Holds one playback's settings: URL, referer, user agent, business tag and scale mode. The class
 * offers only getters. Its protected fields are written by subclasses or by code in the same
 * package.
 */
package com.calteno.open.mediacore.bean;

import com.calteno.open.mediacore.interfaces.IVideoView;

public class MediaSource {
    protected IVideoView.ScaleMode mScaleMode;
    protected String mVideoUrl;
    protected String mVideoReferer;
    protected String mVideoUserAgent;
    protected String mBusiness;

    public String getBusiness() {
        return mBusiness;
    }

    public IVideoView.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    public String getVideoReferer() {
        return mVideoReferer;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoUserAgent() {
        return mVideoUserAgent;
    }
}

/*
 * Forwards each player monitoring callback and each stat setter to a single VideoCoreStatHelper,
 * renaming only the first-frame call. The helper exists only after setVideoView, so calls made
 * before that are silently dropped. A reuse switch in PlayerAguaConfig decides whether one helper
 * serves every later video view or each view gets its own.
 */
package com.alibaba.android.uc.service.video.proxy;

import com.alibaba.android.uc.service.video.config.PlayerAguaConfig;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoCoreStatHelper;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.interfaces.IVideoMonitor;

public class VideoMonitorProxy implements IVideoMonitor {

    @Override
    public void monitorBufferEnd() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorBufferEnd();
        }
    }

    @Override
    public void monitorBufferStart() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorBufferStart();
        }
    }

    @Override
    public void monitorDowngrade(int playerType) {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorDowngrade(playerType);
        }
    }

    @Override
    public void monitorError(int what) {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorError(what);
        }
    }

    /**
     * Forwarded to the helper under a different name, monitorFirstFrameRender.
     */
    @Override
    public void monitorFirstFrame() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorFirstFrameRender();
        }
    }

    @Override
    public void monitorLiveDowngrade(int type,int error) {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorLiveDowngrade(type,error);
        }
    }

    @Override
    public void monitorPause() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorPause();
        }
    }

    @Override
    public void monitorPrepared() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorPrepared();
        }
    }

    @Override
    public void monitorRetry() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorRetry();
        }
    }

    @Override
    public void monitorSeek() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorSeek();
        }
    }

    @Override
    public void monitorSeekEnd() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorSeekEnd();
        }
    }

    @Override
    public void monitorStart() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorStart();
        }
    }

    @Override
    public void monitorStop() {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.monitorStop();
        }
    }

    @Override
    public void setBusiness(String business) {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.setBusiness(business);
        }
    }

    @Override
    public void setCdnIp(String cdnIp) {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.setCdnIp(cdnIp);
        }
    }

    @Override
    public void setDowngradeSuccess(boolean downgradeSuccess) {
        if (mVideoCoreStatHelper != null) {
            mVideoCoreStatHelper.setDowngradeSuccess(downgradeSuccess);
        }
    }

    /**
     * With the reuse switch on, only the first call builds a helper, bound to that first view, and
     * later views are ignored. With it off, each call builds a new helper for the given view and
     * replaces the previous one. The view is handed to the constructor as is, null included.
     */
    @Override
    public void setVideoView(IVideoView iVideoView) {
        if (PlayerAguaConfig.instance().enableReuseStateHelperWhenCreate()) {
            if (mVideoCoreStatHelper == null) {
                mVideoCoreStatHelper = new VideoCoreStatHelper(iVideoView);
            }
        } else {
            mVideoCoreStatHelper = new VideoCoreStatHelper(iVideoView);
        }
    }

    /**
     * This field is public and can be assigned from outside. Setting it to null makes every
     * forwarding method a no-op. With reuse on, the next setVideoView then creates a fresh helper.
     */
    public VideoCoreStatHelper mVideoCoreStatHelper;

}

/*
 * Holds one live session's RTC settings: the local and remote SurfaceView references plus mic and
 * beauty flags, both of which start enabled until a setter turns them off.
 */
package com.alibaba.android.livestream.engine;

import android.view.SurfaceView;

public class LiveRtcSessionInfo {
    public SurfaceView mLocalSurfaceView;
    public SurfaceView mRemoteSurfaceView;
    private boolean enableMic = true;
    private boolean enableBeauty = true;  // 是否开启美颜

    public boolean isEnableBeauty() {
        return enableBeauty;
    }

    public boolean isEnableMic() {
        return enableMic;
    }

    /**
     * Writes the same flag that isEnableBeauty reads, despite the differing name.
     */
    public void setBeautyEffect(boolean enableBeauty) {
        this.enableBeauty = enableBeauty;
    }

    public void setEnableMic(boolean enableMic) {
        this.enableMic = enableMic;
    }
}

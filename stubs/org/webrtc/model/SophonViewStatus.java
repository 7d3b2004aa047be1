/*
 * Stand-in for org.webrtc.model.SophonViewStatus of the vendor alivc RTC SDK: the render state the
 * native engine keeps for one view (which user and track it shows, whether its window is added).
 */
package org.webrtc.model;

import android.view.View;

import com.alivc.rtc.AliRtcEngine.AliRtcVideoCanvas;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;

import java.lang.ref.WeakReference;

public class SophonViewStatus {
    public boolean isAddDisplayWindow;
    public int width;
    public int height;
    public String uId;
    public AliRtcVideoTrack videoTrack;
    public boolean flip;
    public WeakReference<View> view;
    public AliRtcVideoCanvas videoCanvas;

    public void setAddDisplayWindow(boolean addDisplayWindow) {
        this.isAddDisplayWindow = addDisplayWindow;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUid(String uId) {
        this.uId = uId;
    }

    public void setVideoTrack(AliRtcVideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    public void setVideoCanvas(AliRtcVideoCanvas videoCanvas) {
        this.videoCanvas = videoCanvas;
    }

    @Override
    public String toString() {
        return "SophonViewStatus{uId=" + uId + ", videoTrack=" + videoTrack + ", width=" + width
                + ", height=" + height + ", isAddDisplayWindow=" + isAddDisplayWindow + '}';
    }
}

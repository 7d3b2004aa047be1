/*
 * Stand-in for org.webrtc.sdk.IVideoRenderSink of the vendor alivc RTC SDK: a view the native
 * engine renders video into.
 */
package org.webrtc.sdk;

import android.view.Surface;

import org.webrtc.model.SophonViewStatus;

public interface IVideoRenderSink {
    Surface getSurface();

    boolean isCreate();

    void removeListener();

    void setListener(SophonSurfaceChange listener);

    void setSophonViewStatus(SophonViewStatus status);
}

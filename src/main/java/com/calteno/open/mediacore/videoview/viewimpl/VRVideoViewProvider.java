/*
 * Contract for any factory that supplies an IVideoView for VR playback.
 */
package com.calteno.open.mediacore.videoview.viewimpl;

import com.calteno.open.mediacore.interfaces.IVideoView;

public interface VRVideoViewProvider {
    IVideoView createVRVideoView();
}

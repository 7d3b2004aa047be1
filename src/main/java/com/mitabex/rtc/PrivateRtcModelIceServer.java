/*
 * Carries one ICE server's URLs, user name and password in public fields. Its getters are marked
 * @CalledByNative so native code can read these settings.
 */
package com.mitabex.rtc;

import java.util.List;

import org.webrtc.mozi.CalledByNative;

class PrivateRtcModelIceServer {
    @CalledByNative
    public String getIcePassword() {
        return icePassword;
    }

    @CalledByNative
    public List<String> getIceUrls() {
        return iceUrls;
    }

    @CalledByNative
    public String getIceUserName() {
        return iceUserName;
    }

    public String icePassword;
    public List<String> iceUrls;
    public String iceUserName;
}

/*
 * Holds the settings for one video-conference session as private fields, each with a getter and
 * setter pair. The defaults turn preview, camera, microphone and audio control on, send audio to
 * the speaker, leave mediaMode, joinMode and extras null, and set playVolume to 0. Every accessor
 * first reads the static $ipChange field. If it holds an IpChange, the call goes to ipc$dispatch
 * with a descriptor string and the receiver plus arguments, and the field is neither read nor
 * written. Otherwise the field is accessed directly, with no validation of the value.
 */
package com.alivc.live.conf;

import com.android.alibaba.ip.runtime.IpChange;

public class AlivcVideoConfConfig {
    /**
     * One hook is shared by all instances and every accessor reads it on each call. Because it is
     * volatile, a value assigned on one thread is seen by later calls on other threads. When it is
     * null, instanceof is false, so the plain field path runs.
     */
    public static transient volatile IpChange $ipChange;
    private boolean enablePreview = true;
    private boolean enableCamera = true;
    private boolean enableMic = true;
    /**
     * Speaker is the only audio-mode default set here; setAudioMode(null) can still clear it.
     */
    private AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode audioMode = AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeSpeaker;
    /**
     * Has no initializer, so getMediaMode returns null until setMediaMode is called; callers must
     * handle that.
     */
    private AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode;
    /**
     * Starts at 0 and is never range-checked, so negative or very large volumes are stored as
     * given.
     */
    private int playVolume;
    /**
     * Has no initializer, so getJoinMode returns null until set.
     */
    private AlivcVideoConfConstants.AlivcVideoConfJoinMode joinMode;
    private boolean enableAudioControl = true;
    /**
     * A free-form string with no default, so getExtras returns null until setExtras is called.
     */
    private String mExtras;

    public String getExtras() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The descriptor is the method name followed by its JVM signature and must match
            // exactly. The result is cast to String, so a hook returning another type throws
            // ClassCastException.
            return (String) ipChange.ipc$dispatch("getExtras.()Ljava/lang/String;", new Object[]{this});
        }
        return mExtras;
    }

    public void setExtras(String extras) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setExtras.(Ljava/lang/String;)V", new Object[]{this, extras});
        } else {
            mExtras = extras;
        }
    }

    public boolean isEnablePreview() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The dispatch result is cast to Boolean and unboxed, so a null result from the hook
            // throws NullPointerException instead of returning false.
            return ((Boolean) ipChange.ipc$dispatch("isEnablePreview.()Z", new Object[]{this})).booleanValue();
        }
        return enablePreview;
    }

    public void setEnablePreview(boolean enablePreview) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The primitive argument is boxed so it fits the Object[] argument array; the receiver
            // always comes first in the array.
            ipChange.ipc$dispatch("setEnablePreview.(Z)V", new Object[]{this, new Boolean(enablePreview)});
        } else {
            this.enablePreview = enablePreview;
        }
    }

    public boolean isEnableCamera() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isEnableCamera.()Z", new Object[]{this})).booleanValue();
        }
        return enableCamera;
    }

    public void setEnableCamera(boolean enableCamera) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setEnableCamera.(Z)V", new Object[]{this, new Boolean(enableCamera)});
        } else {
            this.enableCamera = enableCamera;
        }
    }

    public boolean isEnableMic() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isEnableMic.()Z", new Object[]{this})).booleanValue();
        }
        return enableMic;
    }

    public void setEnableMic(boolean enableMic) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setEnableMic.(Z)V", new Object[]{this, new Boolean(enableMic)});
        } else {
            this.enableMic = enableMic;
        }
    }

    public AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode getAudioMode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode) ipChange.ipc$dispatch("getAudioMode.()Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfAudioOutputMode;", new Object[]{this});
        }
        return audioMode;
    }

    public void setAudioMode(AlivcVideoConfConstants.AlivcVideoConfAudioOutputMode audioMode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAudioMode.(Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfAudioOutputMode;)V", new Object[]{this, audioMode});
        } else {
            this.audioMode = audioMode;
        }
    }

    public AlivcVideoConfConstants.AlivcVideoConfMediaMode getMediaMode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AlivcVideoConfConstants.AlivcVideoConfMediaMode) ipChange.ipc$dispatch("getMediaMode.()Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfMediaMode;", new Object[]{this});
        }
        return mediaMode;
    }

    public void setMediaMode(AlivcVideoConfConstants.AlivcVideoConfMediaMode mediaMode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMediaMode.(Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfMediaMode;)V", new Object[]{this, mediaMode});
        } else {
            this.mediaMode = mediaMode;
        }
    }

    public int getPlayVolume() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The result is cast to Number rather than Integer, so any boxed numeric type is
            // accepted. intValue narrows it, so a Long of 300 still yields 300.
            return ((Number) ipChange.ipc$dispatch("getPlayVolume.()I", new Object[]{this})).intValue();
        }
        return playVolume;
    }

    public void setPlayVolume(int playVolume) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The int is boxed as an Integer for the argument array; the hook receives it
            // unchanged.
            ipChange.ipc$dispatch("setPlayVolume.(I)V", new Object[]{this, new Integer(playVolume)});
        } else {
            this.playVolume = playVolume;
        }
    }

    public AlivcVideoConfConstants.AlivcVideoConfJoinMode getJoinMode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AlivcVideoConfConstants.AlivcVideoConfJoinMode) ipChange.ipc$dispatch("getJoinMode.()Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfJoinMode;", new Object[]{this});
        }
        return joinMode;
    }

    public void setJoinMode(AlivcVideoConfConstants.AlivcVideoConfJoinMode joinMode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setJoinMode.(Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfJoinMode;)V", new Object[]{this, joinMode});
        } else {
            // Null is accepted and stored, which returns joinMode to its unset default.
            this.joinMode = joinMode;
        }
    }

    public boolean isEnableAudioControl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isEnableAudioControl.()Z", new Object[]{this})).booleanValue();
        }
        return enableAudioControl;
    }

    public void setEnableAudioControl(boolean enableAudioControl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setEnableAudioControl.(Z)V", new Object[]{this, new Boolean(enableAudioControl)});
        } else {
            this.enableAudioControl = enableAudioControl;
        }
    }
}

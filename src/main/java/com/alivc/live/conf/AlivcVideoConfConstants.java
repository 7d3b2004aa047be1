/*
 * Defines the vocabulary the conference code exchanges. It holds string keys for message fields,
 * commands and notifications, device-description fields and video stream labels, two int result
 * codes, and enums for camera, media, join, audio-output, network, profile, render, mirror, stream
 * and log settings. Enums that carry a number store it in a private field set by their constructor
 * and return it from a getter. That number is the explicit code, not the ordinal: for example,
 * AlivcVideoConfCameraTypeInvalid has code -1 but ordinal 3. CameraConfig is a separate mutable
 * holder for camera capture options. Every accessor first checks its own type's static $ipChange
 * and forwards the call to ipc$dispatch when a hook is present.
 */
package com.alivc.live.conf;

import com.android.alibaba.ip.runtime.IpChange;

public class AlivcVideoConfConstants {
    public static transient volatile IpChange $ipChange;
    /**
     * These keys are public static but not final. Any code can reassign them, and every later
     * reader then sees the new value, so they are constants only by convention.
     */
    public static String ID = "id";
    public static String NAME = "name";
    public static String PARTICIPANTIDS = "participantIds";
    public static String TYPE = "type";
    public static String COMMAND = "command";
    public static String MUTEAUDIO = "muteAudio";
    public static String UNMUTEAUDIO = "unmuteAudio";
    /**
     * The identifier and its string value differ in spelling; code matching incoming messages must
     * compare against the string exactly as written here.
     */
    public static String CLOSECAMERA = "colseCamera";
    public static String OPENCAMERA = "openCamera";
    public static String NOTIFY = "notify";
    public static String AUDIOMUTED = "audioMuted";
    public static String AUDIOUNMUTED = "audioUnmuted";
    public static String CAMERACLOSED = "cameraClosed";
    public static String CAMERAOPENED = "cameraOpened";
    public static String AUDIOALLMUTED = "audioAllMuted";
    public static String AUDIOALLUNMUTED = "audioAllUnmuted";
    public static String CAMERAALLCLOSED = "cameraAllClosed";
    public static String CAMERAALLOPENED = "cameraAllOpened";
    public static String CONTENT = "content";
    public static String PULLCONFINFO = "pullConfInfo";
    public static String OPENED = "opened";
    public static String VIDEO = "video";
    public static String UNMUTED = "unmuted";
    public static String AUDIO = "audio";
    public static String OFF = "off";
    public static String SHARESCREEN = "shareScreen";
    public static String OPEN_SHARESCREEN = "openShareScreen";
    public static String CLOSE_SHARESCREEN = "closeShareScreen";
    /**
     * The following keys name device and platform attributes, such as OS, SDK, CPU ABI, brand,
     * carrier and screen resolution.
     */
    public static String OS_NAME = "os_name";
    public static String OS_SDK = "os_sdk";
    public static String OS_VERSION = "os_version";
    public static String OS_CPUABI = "os_cpuabi";
    public static String DEVICENAME = "devicename";
    public static String BRAND = "brand";
    public static String PLATFORM = "platform";
    public static String ANDROID = "android";
    public static String ACCESS = "access";
    public static String CARRIER = "carrier";
    public static String CPU_TYPE = "cpu_type";
    public static String UDID = "udid";
    public static String SCREEN_RESOLUTION = "screen_resolution";
    /**
     * Labels for the four video stream kinds, large camera, small camera, super camera and screen
     * share; they pair with the stream-type enum below.
     */
    public static String VIDEO_LARGE = "sophon_video_camera_large";
    public static String VIDEO_SMALL = "sophon_video_camera_small";
    public static String VIDEO_SUPER = "sophon_video_camera_super";
    public static String VIDEO_SHARE = "sophon_video_screen_share";
    /**
     * Two plain int codes, 1 and 2. Like the strings above, they are not final and can be
     * reassigned.
     */
    public static int KICKOUT = 1;
    public static int COMPLETED = 2;

    public enum AlivcVideoConfCameraType {
        AlivcVideoConfCameraTypeBack(0),
        AlivcVideoConfCameraTypeFront(1),
        AlivcVideoConfCameraTypeUsb(2),
        /**
         * The code -1 marks an invalid camera. Mapping by ordinal instead of getCameraType would
         * give 3, so use the getter.
         */
        AlivcVideoConfCameraTypeInvalid(-1);

        public static transient volatile IpChange $ipChange;
        /**
         * Set only in the constructor, so each constant's code stays fixed even though the field
         * is not final.
         */
        private int cameraType;

        AlivcVideoConfCameraType(int cameraType) {
            this.cameraType = cameraType;
        }

        public final int getCameraType() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getCameraType.()I", new Object[]{this})).intValue();
            }
            return this.cameraType;
        }
    }

    public enum AlivcVideoConfMediaMode {
        /**
         * This enum carries no numeric code; only its name and ordinal identify a value, so
         * reordering the constants changes their ordinals.
         */
        AlivcVideoConfMediaModeAll,
        AlivcVideoConfMediaModeVideo,
        AlivcVideoConfMediaModeAudio;
        
        public static transient volatile IpChange $ipChange;
    }

    public enum AlivcVideoConfJoinMode {
        AlivcVideoConfJoinModeAutomatic,
        AlivcVideoConfJoinModeManual;
        
        public static transient volatile IpChange $ipChange;
    }

    public enum AlivcVideoConfAudioOutputMode {
        AlivcVideoConfAudioOutputModeReceiver,
        AlivcVideoConfAudioOutputModeSpeaker;
        
        public static transient volatile IpChange $ipChange;
    }

    public enum AlivcVideoConfNetworkStatus {
        Network_Excellent(0),
        Network_Good(1),
        Network_Poor(2),
        Network_Bad(3),
        Network_VeryBad(4),
        Network_Disconnected(5),
        /**
         * Codes run 0 to 6 in declaration order and match the ordinals today. getValue still
         * returns the explicit code, so inserting a constant would not silently shift it.
         */
        Network_Unknow(6);
        
        public static transient volatile IpChange $ipChange;
        private int transport;

        AlivcVideoConfNetworkStatus(int transport) {
            this.transport = transport;
        }

        public final int getValue() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getValue.()I", new Object[]{this})).intValue();
            }
            return this.transport;
        }
    }

    public static class CameraConfig {
        public static transient volatile IpChange $ipChange;
        /**
         * Capture defaults are video source 1, autofocus on, flash off and the 1280x720, 30 fps
         * profile. videoSource is an unchecked int.
         */
        private int videoSource = 1;
        private boolean autoFocus = true;
        private boolean flash = false;
        private PublishMediaProfile mediaProfile = PublishMediaProfile.Media_Profile_1280x720P_30;

        /**
         * Null is accepted and stored, so getMediaProfile can return null after this call.
         */
        public void setMediaProfile(PublishMediaProfile mediaProfile) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setMediaProfile.(Lcom/alivc/live/conf/AlivcVideoConfConstants$PublishMediaProfile;)V", new Object[]{this, mediaProfile});
            } else {
                this.mediaProfile = mediaProfile;
            }
        }

        public int getVideoSource() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getVideoSource.()I", new Object[]{this})).intValue();
            }
            return this.videoSource;
        }

        public void setVideoSource(int videoSource) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setVideoSource.(I)V", new Object[]{this, new Integer(videoSource)});
            } else {
                this.videoSource = videoSource;
            }
        }

        public boolean isAutoFocus() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("isAutoFocus.()Z", new Object[]{this})).booleanValue();
            }
            return this.autoFocus;
        }

        public void setAutoFocus(boolean autoFocus) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setAutoFocus.(Z)V", new Object[]{this, new Boolean(autoFocus)});
            } else {
                this.autoFocus = autoFocus;
            }
        }

        public boolean isFlash() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("isFlash.()Z", new Object[]{this})).booleanValue();
            }
            return this.flash;
        }

        public void setFlash(boolean flash) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setFlash.(Z)V", new Object[]{this, new Boolean(flash)});
            } else {
                this.flash = flash;
            }
        }

        public PublishMediaProfile getMediaProfile() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (PublishMediaProfile) ipChange.ipc$dispatch("getMediaProfile.()Lcom/alivc/live/conf/AlivcVideoConfConstants$PublishMediaProfile;", new Object[]{this});
            }
            return this.mediaProfile;
        }
    }

    public enum PublishMediaProfile {
        /**
         * Built through the one-argument constructor, so its width, height and fps are all 0.
         */
        Media_Profile_Default(0),
        Media_Profile_320x180P_15(1, 320, 180, 15),
        Media_Profile_320x180P_30(2, 320, 180, 30),
        Media_Profile_480x360P_15(3, 480, 360, 15),
        Media_Profile_480x360P_30(4, 480, 360, 30),
        Media_Profile_1280x720P_15(5, 1280, 720, 15),
        Media_Profile_1280x720P_30(6, 1280, 720, 30),
        /**
         * Ids jump from 6 to 100, so an id is not the ordinal. Media_Profile_640x480P_15 has
         * ordinal 7 but getId returns 100.
         */
        Media_Profile_640x480P_15(100, 640, 480, 15),
        Media_Profile_640x480P_30(101, 640, 480, 30),
        /**
         * Max and AudioOnly also use the one-argument constructor, so getWidth, getHeight and
         * getFPS return 0 for them.
         */
        Media_Profile_Max(102),
        Media_Profile_AudioOnly(103);
        
        public static transient volatile IpChange $ipChange;
        private int fps;
        private int height;
        private int id;
        private int width;

        /**
         * Delegates with width, height and fps set to 0, so a profile given only an id has no
         * video dimensions.
         */
        PublishMediaProfile(int id) {
            this(id, 0, 0, 0);
        }

        /**
         * Width, height and fps are in that argument order. For example, (5, 1280, 720, 15) gives
         * getWidth 1280, getHeight 720 and getFPS 15.
         */
        PublishMediaProfile(int id, int width, int height, int fps) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        public final int getId() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getId.()I", new Object[]{this})).intValue();
            }
            return this.id;
        }

        public final int getFPS() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getFPS.()I", new Object[]{this})).intValue();
            }
            return this.fps;
        }

        public final int getWidth() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getWidth.()I", new Object[]{this})).intValue();
            }
            return this.width;
        }

        public final int getHeight() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getHeight.()I", new Object[]{this})).intValue();
            }
            return this.height;
        }
    }

    public enum RenderMode {
        AliRTCSdk_Auto_Mode,
        AliRTCSdk_FullOf_Mode,
        AliRTCSdk_FillBlcak_Mode,
        AliRTCSdk_Scale_Mode;
        
        public static transient volatile IpChange $ipChange;
    }

    public enum AliRtcRenderMirrorMode {
        AliRtcRenderMirrorModeOnlyFront,
        AliRtcRenderMirrorModeAllEnabled,
        AliRtcRenderMirrorModeAllDisable;
        
        public static transient volatile IpChange $ipChange;
    }

    public enum AlivcVideoConfVideoStreamType {
        AlivcVideoConfVideoStreamTypeLarge,
        AlivcVideoConfVideoStreamTypeSmall,
        AlivcVideoConfVideoStreamTypeScreenShare,
        AlivcVideoConfVideoStreamTypeSuper,
        AlivcVideoConfVideoStreamTypeAudioOnly;
        
        public static transient volatile IpChange $ipChange;

        /**
         * Returns false only for ScreenShare and AudioOnly and true for every other input. Large,
         * Small and Super return true, and so does null, because null equals neither excluded
         * constant.
         */
        public static boolean isCameraStream(AlivcVideoConfVideoStreamType streamType) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("isCameraStream.(Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfVideoStreamType;)Z", new Object[]{streamType})).booleanValue();
            } else if (streamType == AlivcVideoConfVideoStreamTypeScreenShare || streamType == AlivcVideoConfVideoStreamTypeAudioOnly) {
                return false;
            } else {
                return true;
            }
        }
    }

    public enum AlivcVideoConfStreamMode {
        AlivcVideoConfStreamModeRTMP,
        AlivcVideoConfStreamModeRTP;
        
        public static transient volatile IpChange $ipChange;
    }

    public enum AlivcVideoConfLogLevel {
        /**
         * Levels rise from 0 for dump to 7 for none in declaration order. A numeric threshold
         * compare on getValue therefore orders them by severity.
         */
        AliRTCSDK_LOG_DUMP(0),
        AliRTCSDK_LOG_DEBUG(1),
        AliRTCSDK_LOG_VERBOSE(2),
        AliRTCSDK_LOG_INFO(3),
        AliRTCSDK_LOG_WARNING(4),
        AliRTCSDK_LOG_ERROR(5),
        AliRTCSDK_LOG_FATAL(6),
        AliRTCSDK_LOG_NONE(7);
        
        public static transient volatile IpChange $ipChange;
        private int logLevel;

        AlivcVideoConfLogLevel(int logLevel) {
            this.logLevel = logLevel;
        }

        public final int getValue() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getValue.()I", new Object[]{this})).intValue();
            }
            return this.logLevel;
        }
    }
}

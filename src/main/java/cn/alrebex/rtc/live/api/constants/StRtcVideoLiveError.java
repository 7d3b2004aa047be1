/*
 * Error kinds handed to listeners, each carrying a fixed numeric code in val. Codes are grouped by
 * tens rather than by declaration order, for example JoinInvalidChannel is 22 yet declared after
 * JoinBadChannel at 23, so convert through val and never through ordinal().
 */
package cn.alrebex.rtc.live.api.constants;

public enum StRtcVideoLiveError {

    UnknownError( 1 ),
    ParameterInvalid( 2 ),
    StateInvalid( 3 ),
    SignalChannelTimeout( 10 ),
    SessionInvalid( 11 ),
    PerformanceLow( 71 ),
    PerformanceRecovery( 72 ),
    OpenMicFail( 30 ),
    OpenSpeakerFail( 31 ),
    OpenCameraFail( 32 ),
    MicInterrupted( 33 ),
    CameraInterrupted( 34 ),
    CameraOccupied( 35 ),
    JoinBadAppID( 20 ),
    JoinInvalidAppID( 21 ),
    JoinBadChannel( 23 ),
    JoinInvalidChannel( 22 ),
    JoinBadToken( 24 ),
    JoinBadParam( 26 ),
    JoinTimeout( 25 ),
    JoinChannelFailed( 27 ),
    PublishInvalid( 53 ),
    PublishNotJoinChannel( 54 ),
    PublishAudioStreamFailed( 50 ),
    PublishVideoStreamFailed( 51 ),
    SubscribeInvalid( 63 ),
    SubscribeNotJoinChannel( 64 ),
    SubscribeAudioStreamFailed( 60 ),
    SubscribeVideoStreamFailed( 61 ),
    SubscribeDualStreamFailed( 62 )
    ;

    public final int val;

    StRtcVideoLiveError(int val ) {
        this.val = val;
    }
}

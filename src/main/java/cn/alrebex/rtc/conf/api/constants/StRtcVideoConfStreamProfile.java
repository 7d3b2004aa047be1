package cn.alrebex.rtc.conf.api.constants;

/**
 * Resolution class of a received video stream, from lowest to highest. None means no video is
 * received (audio only). toStreamType is the coarse StRtcVideoConfStreamType it falls under.
 */
public enum StRtcVideoConfStreamProfile {

    None(StRtcVideoConfStreamType.AudioOnly),
    LD(StRtcVideoConfStreamType.VideoSmall),
    SD(StRtcVideoConfStreamType.VideoLarge),
    HD(StRtcVideoConfStreamType.VideoLarge),
    FHD(StRtcVideoConfStreamType.VideoLarge);

    public final StRtcVideoConfStreamType streamType;

    StRtcVideoConfStreamProfile(StRtcVideoConfStreamType streamType) {
        this.streamType = streamType;
    }

    public StRtcVideoConfStreamType toStreamType() {
        return streamType;
    }
}

/*
 * Video profiles, each pairing a numeric id with width, height and frame rate. Ids jump from 8 to
 * 100 and declaration order is not sorted by size, so match on id rather than ordinal; a height
 * above width, as in Media_720x1280P_20, is a portrait frame.
 */
package cn.alrebex.rtc.live.api.constants;

public enum StRtcVideoLiveMediaProfile {

    Media_0x0P_0( 0, 0, 0, 0 ),
    Media_320x180P_15( 1, 320, 180, 15 ),
    Media_320x180P_30( 2, 320, 180, 30 ),
    Media_480x360P_15( 3, 480, 360, 15 ),
    Media_480x360P_30( 4, 480, 360, 30 ),
    Media_1280x720P_15( 5, 1280, 720, 15 ),
    Media_1280x720P_30( 6, 1280, 720, 30 ),
    Media_1920x1080P_15( 7, 1920, 1080, 15 ),
    Media_1920x1080P_30( 8, 1920, 1080, 30 ),
    Media_640x480P_15( 100, 640, 480, 15 ),
    Media_640x480P_30( 101, 640, 480, 30 ),
    Media_1280x720P_20( 104, 1280, 720, 20 ),
    Media_640x360P_20( 105, 640, 360, 20 ),
    Media_720x1280P_20( 106, 720, 1280, 20 ),
    Media_360x640P_20( 107, 360, 640, 20 );

    public final int id;
    public final int width;
    public final int height;
    public final int fps;

    StRtcVideoLiveMediaProfile( int id, int width,int height, int fps ) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}

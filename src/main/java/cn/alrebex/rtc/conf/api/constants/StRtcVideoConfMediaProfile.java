/*
 * Camera capture presets taken by StRtcVideoConfCamera.setMediaProfile. Each preset pairs an id
 * with a width, height and frame rate, and its name reads width x height, then P, then the fps.
 */
package cn.alrebex.rtc.conf.api.constants;

public enum StRtcVideoConfMediaProfile {

    Media_0x0P_0(                   0, 0, 0, 0),
    Media_320x180P_15(              1, 320, 180, 15),
    Media_320x180P_30(              2, 320, 180, 30),
    Media_480x360P_15(              3, 480, 360, 15),
    Media_480x360P_30(              4, 480, 360, 30),
    Media_1280x720P_15(             5, 1280, 720, 15),
    Media_1280x720P_30(             6, 1280, 720, 30),
    Media_1920x1080P_15(            7, 1920, 1080, 15),
    Media_1920x1080P_30(            8, 1920, 1080, 30),

    /**
     * These ids break the 0–8 run: 100 and 101 for 640x480, then 14 to 16 for portrait sizes. For
     * example, Media_480x640P_15 stores width 480 and height 640.
     */
    Media_640x480P_15(              100, 640, 480, 15),
    Media_640x480P_30(              101, 640, 480, 30),
    Media_480x640P_15(              14, 480, 640, 15),
    Media_720x1280P_30(             16, 720, 1280, 30),
    Media_720x1280P_15(             15, 720, 1280, 15),

    ;

    /**
     * id is separate from ordinal(): Media_640x480P_15 has ordinal 9 but id 100.
     */
    public final int id;
    public final int height;
    public final int width;
    public final int fps;

    /**
     * Arguments are stored in the order id, width, height, fps.
     */
    StRtcVideoConfMediaProfile(int id, int width, int height, int fps) {
        this.id = id;
        this.height = height;
        this.width = width;
        this.fps = fps;
    }

}

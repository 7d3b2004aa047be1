package com.alivc.live.conf.constants;

/**
 * 推流视频编码档位：宽、高、帧率。只带 id 的档位（Default、Max、AudioOnly）宽高帧率均为 0。
 * id 不连续，换算请用 getId 而不是 ordinal()。
 */
public enum AlivcVideoConfMediaProfile {
    Media_Profile_Default(0),
    Media_Profile_320x180P_15(1, 320, 180, 15),
    Media_Profile_320x180P_30(2, 320, 180, 30),
    Media_Profile_480x360P_15(3, 480, 360, 15),
    Media_Profile_480x360P_30(4, 480, 360, 30),
    Media_Profile_1280x720P_15(5, 1280, 720, 15),
    Media_Profile_1280x720P_30(6, 1280, 720, 30),
    Media_Profile_640x480P_15(100, 640, 480, 15),
    Media_Profile_640x480P_30(101, 640, 480, 30),
    Media_Profile_Max(102),
    Media_Profile_AudioOnly(103);

    private final int id;
    private final int width;
    private final int height;
    private final int fps;

    AlivcVideoConfMediaProfile(int id) {
        this(id, 0, 0, 0);
    }

    AlivcVideoConfMediaProfile(int id, int width, int height, int fps) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public final int getId() {
        return id;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getFPS() {
        return fps;
    }
}

/*
 * Plays short sound resources through one shared SoundPool that is created on first use. play()
 * builds the pool if needed, loads the resource and starts playback from the load-complete
 * callback. release() pauses, unloads and releases the pool, then clears the field so the next
 * play() builds a fresh one.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

public class SoundPoolManager {
    private static SoundPool soundPool;

    /**
     * Builds a new pool on every call. On API 21 and later the legacy stream type goes through
     * AudioAttributes, and older versions use the three-argument constructor.
     */
    public static SoundPool getSoundPool(int maxStreams, int streamType) {
        SoundPool soundPool;
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(maxStreams);
            AudioAttributes.Builder audioBuilder = new AudioAttributes.Builder();
            //设置音频流的合适属性
            audioBuilder.setLegacyStreamType(streamType);
            builder.setAudioAttributes(audioBuilder.build());
            soundPool = builder.build();
        } else {
            //第一个参数是可以支持的声音数量，第二个参数是声音类型，第三个参数是声音的品质
            soundPool = new SoundPool(maxStreams, streamType, 0);
        }

        return soundPool;
    }

    public static void play(Context context, int sourceid) {
        if (soundPool == null) {
            soundPool = getSoundPool(1, 8);
        }
        // 加载声音文件
        soundPool.load(context, sourceid, 1);

        // Each call replaces the listener, which plays whichever sample id has just finished loading.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool,
                                       int i,
                                       int status) {
                // A status of 0 means the load succeeded. Playback then runs at full left and
                // right volume, priority 1, with no loop and normal rate.
                if (status == 0) {
                    soundPool.play(i, 1, 1, 1, 0, 1);
                }
            }
        });
    }

    public static void release(int sourceid) {
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.unload(sourceid);
            soundPool.release();
            soundPool = null;
        }
    }

}

/*
 * Lists the known notification sounds, each with a numeric value, a raw resource, a display-name
 * string, a file name and a raw path. Each constant registers itself in sMap during construction,
 * so fromValue can find it by value. The static helpers check raw ids and raw paths against the
 * known set.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.RawRes;

import com.alibaba.android.dingtalkbase.R;

public enum Sound {

    /**
     * 静音
     */
    Sound_NONE(1, 0, R.string.dt_setting_notification_sound_none, null, null),
    /**
     * 505 提示音
     */
    Sound_AT_DEFAULT(505, R.raw.audio_505, R.string.dt_audio_name_505, "audio_505.mp3", "raw/audio_505"),
    /**
     * 509 提示音
     */
    Sound_SPECIAL_DEFAULT(509, R.raw.audio_509, R.string.dt_audio_name_509, "audio_509.mp3", "raw/audio_509"),
    /**
     * 520 音: 默认消息提示音
     */
    Sound_IM_DEFAULT(520, R.raw.general, R.string.dt_audio_name_520, "general.mp3", "raw/general");

    private int mValue;
    private int mRawId;
    private int mNameId;
    /**
     * Declared without an initializer, so the entries the constructors put in during class
     * initialization are not overwritten afterwards.
     */
    public static SparseArray<Sound> sMap;
    private String mFileName;
    private String mRawFilePath;

    Sound(int value, @RawRes int rawId, int nameId, String fileName, String rawFilePath) {
        this.mValue = value;
        this.mRawId = rawId;
        this.mNameId = nameId;
        this.mFileName = fileName;
        this.mRawFilePath = rawFilePath;

        init();
    }

    /**
     * @param rawId 资源ID
     * @return 枚举值
     */
    public static Sound fromRaw(int rawId) {
        // Sound_NONE is never returned; its raw id 0, like any other unknown id, gives null.
        if (rawId == R.raw.audio_505) {
            return Sound_AT_DEFAULT;
        } else if (rawId == R.raw.audio_509) {
            return Sound_SPECIAL_DEFAULT;
        } else if (rawId == R.raw.general) {
            return Sound_IM_DEFAULT;
        }
        return null;
    }

    /**
     * @param value 渠道的值
     * @return 枚举值
     */
    public static Sound fromValue(int value) {
        // The constructors have already filled the map, so 520 gives Sound_IM_DEFAULT, and an
        // unknown value such as 2 gives null.
        if (sMap == null) {
            sMap = new SparseArray<>();
        }
        return sMap.get(value);
    }

    private void init() {
        if (sMap == null) {
            sMap = new SparseArray<>();
        }
        sMap.put(mValue, this);
    }

    public static boolean isSoundRawPathValid(String rawPath){
        // A non-empty all-digit path is rejected first. A null or empty path passes, and otherwise
        // only the three raw paths match: "raw/general" is valid, "raw/other" is not.
        if (!TextUtils.isEmpty(rawPath) && TextUtils.isDigitsOnly(rawPath)){
            return false;
        }
        return TextUtils.isEmpty(rawPath) 
            || TextUtils.equals(Sound.Sound_AT_DEFAULT.getRawFilePath(), rawPath)
            || TextUtils.equals(Sound.Sound_SPECIAL_DEFAULT.getRawFilePath(), rawPath)
            || TextUtils.equals(Sound.Sound_IM_DEFAULT.getRawFilePath(), rawPath);
    }

    public static boolean isSoundVailed(@RawRes int soundRawID) {
        // Unlike fromRaw, Sound_NONE's raw id 0 also counts, so 0 is valid here.
        return soundRawID == Sound_AT_DEFAULT.getRawId()
            || soundRawID == Sound_SPECIAL_DEFAULT.getRawId()
            || soundRawID == Sound_IM_DEFAULT.getRawId()
            || soundRawID == Sound_NONE.getRawId();
    }

    public String getFileName() {
        return mFileName;
    }

    public int getNameId() {
        return mNameId;
    }

    public String getRawFilePath() {
        return mRawFilePath;
    }

    public int getRawId() {
        return mRawId;
    }

    public int getValue() {
        return mValue;
    }

}

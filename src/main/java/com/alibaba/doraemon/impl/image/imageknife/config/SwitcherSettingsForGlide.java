/*
 * JSON-mapped model of the "image_knife_v2" switch: a load-type flag plus one cache-tuning block
 * per device level. ImageKnifeConfigHelper reads the flag, then copies the low or high block into
 * an ImageKnifeConfig, and nothing here reads the normal block.
 */
package com.alibaba.doraemon.impl.image.imageknife.config;

import com.alibaba.android.eason.JsonField;

public class SwitcherSettingsForGlide {

    /**
     * Expected to be "0", "1" or "2". Any other value is ignored by loadImageLoadType.
     */
    @JsonField(name = "enable")
    private String mImageMagicianFlag;//使用imageknife内存策略开关

    @JsonField(name = "level_low")
    private ImageConfigInfo mLevelLow;//低端机

    @JsonField(name = "level_normal")
    private ImageConfigInfo mLevelNormal;//中端机

    @JsonField(name = "level_high")
    private ImageConfigInfo mLevelHigh;//高端机

    public String getImageMagicianFlag() {
        return mImageMagicianFlag;
    }

    public ImageConfigInfo getLevelHigh() {
        return mLevelHigh;
    }

    public ImageConfigInfo getLevelLow() {
        return mLevelLow;
    }

    public ImageConfigInfo getLevelNormal() {
        return mLevelNormal;
    }

    /**
     * Per-level tuning values, each copied one-to-one into the matching ImageKnifeConfig setter.
     */
    public static class ImageConfigInfo {

        /**
         * Passed to ImageKnifeConfig.setLowMemorySize.
         */
        @JsonField(name = "low_memory_size")
        private long mLowMemorySize;

        @JsonField(name = "multiplier_size")
        private float mMultiplierSize;//max size multiplier

        @JsonField(name = "cache_screens")
        private int mCacheScreens;//cache image screens

        /**
         * Passed to ImageKnifeConfig.setDiskMemorySize.
         */
        @JsonField(name = "disk_cache_size")
        private long mDiskCacheSize;

        @JsonField(name = "unify_memory")
        private boolean mUnifyMemory;//是否统管内存

        /**
         * Stored as an int and passed to setDecodeFormat without any mapping here.
         */
        @JsonField(name = "decode_format")
        private int mDecodeFormat;//解码格式

        public int getCacheScreens() {
            return mCacheScreens;
        }

        public int getDecodeFormat() {
            return mDecodeFormat;
        }

        public long getDiskCacheSize() {
            return mDiskCacheSize;
        }

        public long getLowMemorySize() {
            return mLowMemorySize;
        }

        public float getMultiplierSize() {
            return mMultiplierSize;
        }

        public boolean getUnifyMemory() {
            return mUnifyMemory;
        }
    }

}

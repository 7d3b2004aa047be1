/*
 * Immutable set of image display settings, created only through the nested Builder. MPImageService
 * turns it into the SDK's DisplayImageOptions via toImageOptions when it loads an image by path.
 * Only values that are set are copied across (positive sizes, a non-null placeholder, scale type
 * and plugin), so unset ones keep the SDK builder's defaults; cacheInMem is always copied.
 * ScaleType maps the public scale modes to the SDK's CutScaleType, and an MPImagePlugin is adapted
 * into an ImageWorkerPlugin that post-processes the decoded bitmap.
 */
package com.mpaas.multimedia.adapter.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

/**
 * 图片加载参数
 */
public class MPImageDisplayOptions {

    /**
     * Width and height hold the Builder's -1 when never set; any value of 0 or less means no size
     * is passed to the SDK.
     */
    private int width;
    private int height;
    private ScaleType scaleType;
    private MPImagePlugin imagePlugin;
    private Drawable placeholder;
    private boolean cacheInMem;

    public int getHeight() {
        return height;
    }

    public MPImagePlugin getImagePlugin() {
        return imagePlugin;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public int getWidth() {
        return width;
    }


    /**
     * Context may be null, which is what MPImageService passes; no context is then set on the
     * builder.
     */
    DisplayImageOptions toImageOptions(Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if(context != null){
            builder.setContext(context);
        }
        // For example, width 200 with height -1 sets only the width on the SDK builder.
        if(this.width > 0){
            builder.width(this.width);
        }
        if(this.height > 0){
            builder.height(this.height);
        }
        if(this.placeholder != null){
            builder.showImageOnLoading(this.placeholder);
        }
        if(this.scaleType != null){
            builder.imageScaleType(this.scaleType.toCutScaleType());
        }
        if(this.imagePlugin != null){
            // The adapter forwards only the bitmap to the plugin; the SDK task model is dropped.
            builder.setProcessor(new ImageWorkerPlugin() {

                @Override
                public Bitmap process(APMultimediaTaskModel apMultimediaTaskModel, Bitmap bitmap) {
                    return imagePlugin.process(bitmap);
                }

                @Override
                public String getPluginKey() {
                    return null;
                }
            });
        }
        // Copied unconditionally, so the Builder's default false is passed when cacheInMem was
        // never called.
        builder.cacheInMem(cacheInMem);
        return builder.build();
    }

    public boolean isCacheInMem() {
        return cacheInMem;
    }

    private MPImageDisplayOptions(){}

    public enum ScaleType {

        /**
         * 无缩放
         */
        NONE(0),

        /**
         * 保持原始比例
         */
        KEEP_RATIO(1),

        /**
         * 居中裁切
         */
        CENTER_CROP(2),

        /**
         * 完全拉伸
         */
        EXACTLY_STRETCHED(3),

        /**
         * 智能裁切
         */
        SCALE_AUTO_LIMIT(4);

        /**
         * Numeric code exposed by getValue; toCutScaleType does not use it.
         */
        private int value;
        ScaleType(int value){
            this.value = value;
        }

        public final int getValue(){
            return value;
        }

        final CutScaleType toCutScaleType(){
            CutScaleType type;
            switch (this){
                case NONE:
                    // NONE maps to the SDK's NONE_SAFE constant, not to a constant of the same
                    // name.
                    type = CutScaleType.NONE_SAFE;
                    break;
                case CENTER_CROP:
                    type = CutScaleType.CENTER_CROP;
                    break;
                case KEEP_RATIO:
                    type = CutScaleType.KEEP_RATIO;
                    break;
                case EXACTLY_STRETCHED:
                    type = CutScaleType.EXACTLY_STRETCHED;
                    break;
                case SCALE_AUTO_LIMIT:
                // SCALE_AUTO_LIMIT shares the default branch, so any unmatched value also maps to
                // SCALE_AUTO_LIMIT.
                default:
                    type = CutScaleType.SCALE_AUTO_LIMIT;
            }
            return type;
        }
    }

    /**
     * Each setter returns this for chaining. build copies the current values into a new options
     * object, so later Builder changes do not affect options already built.
     */
    public static final class Builder {
        /**
         * -1 marks an unset size, which toImageOptions skips.
         */
        private int width = -1;
        private int height = -1;
        private Drawable placeholder;
        private boolean cacheInMem;
        private ScaleType scaleType;
        private MPImagePlugin imagePlugin;

        public Builder(){}

        public final MPImageDisplayOptions build(){
            MPImageDisplayOptions options = new MPImageDisplayOptions();
            options.height = this.height;
            options.imagePlugin = this.imagePlugin;
            options.placeholder = this.placeholder;
            options.scaleType = this.scaleType;
            options.width = this.width;
            options.cacheInMem = this.cacheInMem;
            return options;
        }

        public final Builder cacheInMem(boolean cacheInMem){
            this.cacheInMem = cacheInMem;
            return this;
        }

        public final Builder height(int height){
            this.height = height;
            return this;
        }

        public final Builder imagePlugin(MPImagePlugin imagePlugin){
            this.imagePlugin = imagePlugin;
            return this;
        }

        public final Builder placeholder(Drawable placeholder){
            this.placeholder = placeholder;
            return this;
        }

        public final Builder scaleType(ScaleType scaleType){
            this.scaleType = scaleType;
            return this;
        }

        public final Builder width(int width){
            this.width = width;
            return this;
        }

    }
}

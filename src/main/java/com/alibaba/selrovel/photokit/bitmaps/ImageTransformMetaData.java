/*
 * Holds an image's format, rotation angle, width and height. Callers get a Builder from
 * newBuilder, chain setters, and call build(), which copies the builder's current values into the
 * private constructor. The getters return those values unchanged, so a -1 or UNKNOWN the builder
 * left in place reaches callers as is.
 */
package com.alibaba.selrovel.photokit.bitmaps;

import com.alibaba.selrovel.photokit.imageformat.ImageFormat;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Immutable result built only through Builder. Fields the builder never set hold -1, and the
 * format holds ImageFormat.UNKNOWN.
 */
public class ImageTransformMetaData {
    private static transient IpChange $ipChange;
    /**
     * These fields are final and written only by the private constructor.
     */
    private final int height;
    private final ImageFormat imageFormat;
    private final int rotationAngle;
    private final int width;

    /**
     * Setters do no validation, and build() does not reset. A reused builder carries earlier
     * values into later builds unless reset() is called.
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * These are mutable working copies. The constructor fills them with their unset values
         * through reset().
         */
        private int height;
        private ImageFormat imageFormat;
        private int rotationAngle;
        private int width;

        /**
         * Starts from the same unset state that reset() restores.
         */
        public Builder() {
            reset();
        }

        /**
         * Argument order must match the constructor: format, rotation, width, height. Width and
         * height are both ints, so swapping them would compile and silently transpose the size.
         * For example, newBuilder().setWidth(640).setHeight(480).build() yields getWidth() 640,
         * getHeight() 480 and getRotationAngle() -1.
         */
        public ImageTransformMetaData build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "4736")) {
                return (ImageTransformMetaData) ipChange.ipc$dispatch("4736", new Object[]{this});
            }
            return new ImageTransformMetaData(this.imageFormat, this.rotationAngle, this.width, this.height);
        }

        /**
         * Returns this so it can start a chain, as in builder.reset().setWidth(w).
         */
        public Builder reset() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "4774")) {
                return (Builder) ipChange.ipc$dispatch("4774", new Object[]{this});
            }
            // The value -1 marks rotation, width and height as unknown.
            this.imageFormat = ImageFormat.UNKNOWN;
            this.rotationAngle = -1;
            this.width = -1;
            this.height = -1;
            return this;
        }

        /**
         * Any int is accepted, including negatives. An explicit -1 cannot be told apart from an
         * unset height.
         */
        public Builder setHeight(int height) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "4839")) {
                return (Builder) ipChange.ipc$dispatch("4839", new Object[]{this, Integer.valueOf(height)});
            }
            this.height = height;
            return this;
        }

        /**
         * A null argument is stored as is, so getImageFormat can return null even though the
         * default is UNKNOWN.
         */
        public Builder setImageFormat(ImageFormat imageFormat) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "4996")) {
                return (Builder) ipChange.ipc$dispatch("4996", new Object[]{this, imageFormat});
            }
            this.imageFormat = imageFormat;
            return this;
        }

        /**
         * The angle is stored without normalisation, so 450 stays 450.
         */
        public Builder setRotationAngle(int rotationAngle) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5054")) {
                return (Builder) ipChange.ipc$dispatch("5054", new Object[]{this, Integer.valueOf(rotationAngle)});
            }
            this.rotationAngle = rotationAngle;
            return this;
        }

        public Builder setWidth(int width) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "5125")) {
                return (Builder) ipChange.ipc$dispatch("5125", new Object[]{this, Integer.valueOf(width)});
            }
            this.width = width;
            return this;
        }
    }

    /**
     * Each call returns a fresh builder in the unset state, so nothing carries over from earlier
     * builds.
     */
    public static Builder newBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5510")) {
            return (Builder) ipChange.ipc$dispatch("5510", new Object[0]);
        }
        return new Builder();
    }

    /**
     * Returns -1 when the builder never set a height.
     */
    public int getHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5209")) {
            return ((Integer) ipChange.ipc$dispatch("5209", new Object[]{this})).intValue();
        }
        return this.height;
    }

    public ImageFormat getImageFormat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5270")) {
            return (ImageFormat) ipChange.ipc$dispatch("5270", new Object[]{this});
        }
        return this.imageFormat;
    }

    public int getRotationAngle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5287")) {
            return ((Integer) ipChange.ipc$dispatch("5287", new Object[]{this})).intValue();
        }
        return this.rotationAngle;
    }

    public int getWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5454")) {
            return ((Integer) ipChange.ipc$dispatch("5454", new Object[]{this})).intValue();
        }
        return this.width;
    }

    /**
     * Private, so instances come only from Builder.build(), which as a nested class may call it.
     */
    private ImageTransformMetaData(ImageFormat imageFormat2, int rotationAngle2, int width2, int height2) {
        this.imageFormat = imageFormat2;
        this.rotationAngle = rotationAngle2;
        this.width = width2;
        this.height = height2;
    }
}

/*
 * Stand-in for com.airbnb.lottie.LottieComposition (Airbnb Lottie animation library, fork used by
 * the project). The stand-in renders nothing, so a composition keeps only the header of the
 * Bodymovin JSON: size ("w", "h"), frame rate ("fr"), first and last frame ("ip", "op"), version
 * ("v"), name ("nm") and the image assets; layers are not parsed.
 */
package com.airbnb.lottie;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

public class LottieComposition {

    private final Rect bounds;
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;
    private final String version;
    @Nullable
    private final String name;
    private final Map<String, LottieImageAsset> images;

    LottieComposition(Rect bounds, float startFrame, float endFrame, float frameRate, String version,
            @Nullable String name, Map<String, LottieImageAsset> images) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.version = version;
        this.name = name;
        this.images = Collections.unmodifiableMap(images);
    }

    /** Size in pixels: the JSON size times the screen density, as Lottie scales it. */
    public Rect getBounds() {
        return bounds;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public float getDurationFrames() {
        return endFrame - startFrame;
    }

    /** Length of one pass in milliseconds. */
    public float getDuration() {
        if (frameRate <= 0) {
            return 0;
        }
        return getDurationFrames() / frameRate * 1000f;
    }

    public String getVersion() {
        return version;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    public Map<String, LottieImageAsset> getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "LottieComposition{name=" + name + ", bounds=" + bounds + ", frames=" + startFrame
                + "-" + endFrame + " @" + frameRate + "fps}";
    }
}

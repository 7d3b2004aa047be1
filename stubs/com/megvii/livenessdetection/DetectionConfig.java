/*
 * Stand-in for com.megvii.livenessdetection.DetectionConfig (Megvii liveness SDK, a vendor face-check host;
 * not served): detector settings.
 */
package com.megvii.livenessdetection;

/**
 * Detector settings from Builder: the timeout defaults to 10000 ms and the minimum face size to
 * 100.
 */
public class DetectionConfig {
    public final int detectionTimeout;
    public final int minFaceSize;

    private DetectionConfig(Builder builder) {
        this.detectionTimeout = builder.detectionTimeout;
        this.minFaceSize = builder.minFaceSize;
    }

    public static class Builder {
        private int detectionTimeout = 10000;
        private int minFaceSize = 100;

        public Builder setDetectionTimeout(int timeoutMs) {
            this.detectionTimeout = timeoutMs;
            return this;
        }

        public Builder setMinFaceSize(int minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        public DetectionConfig build() {
            return new DetectionConfig(this);
        }
    }
}

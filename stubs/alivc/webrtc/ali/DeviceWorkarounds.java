/*
 * Stand-in for alivc.webrtc.ali.DeviceWorkarounds of the vendor alivc RTC engine: per-device codec
 * and GL quirks. Only the generic rules are kept here.
 */
package alivc.webrtc.ali;

public final class DeviceWorkarounds {

    private DeviceWorkarounds() {
    }

    /** Hardware encoders take only sizes whose sides are multiples of 2. */
    public static boolean isUnsupportedResolution(String codecName, int width, int height) {
        return width <= 0 || height <= 0 || (width & 1) != 0 || (height & 1) != 0;
    }

    /** Whether the GLES1 client array state must be reset before drawing. */
    public static boolean needsVertexArrayStateReset() {
        return false;
    }
}

package unnamed;

/** What the push engine offers on this device, as the anchor page asks it ({@link LiveFeatures}). */
public final class LiveDeviceSupport {

    private LiveDeviceSupport() {
    }

    public static boolean isBeautySupported() {
        return LiveFeatures.isBeautySupported();
    }

    public static boolean isHdBeautySupported() {
        return LiveFeatures.isHdBeautySupported();
    }
}

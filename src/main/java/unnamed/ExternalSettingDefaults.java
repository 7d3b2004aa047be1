package unnamed;

import com.calteno.open.video.interfaces.IExternalSetting;

/**
 * Shared behaviour of IExternalSetting for players that switch the optional player features off:
 * no automatic floating window (the live stream keeps its own float window manager), no VR
 * rendering, no multi-screen casting button and no clarity choice.
 */
public final class ExternalSettingDefaults {

    private ExternalSettingDefaults() {
    }

    public static boolean getAutoFloatingSwitchSetting(IExternalSetting setting) {
        return false;
    }

    public static boolean isSupportVR(IExternalSetting setting) {
        return false;
    }

    public static boolean multiScreenEnable(IExternalSetting setting) {
        return false;
    }

    public static boolean qualityEnable(IExternalSetting setting) {
        return false;
    }
}

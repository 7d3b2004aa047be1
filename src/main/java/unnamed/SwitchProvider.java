package unnamed;

import com.alibaba.alimei.framework.ConfigSwitchDelegate;

/**
 * The host's switches as the mail module asks them: isSwitchOn for config switches, isFeatureOn
 * for feature flags, each with its default. Serves as the framework's ConfigSwitchDelegate.
 */
public abstract class SwitchProvider implements ConfigSwitchDelegate {

    public abstract boolean isSwitchOn(String switchKey, boolean defaultValue);

    public abstract boolean isFeatureOn(String featureSwitch, boolean defaultValue);

    @Override
    public boolean getConfigSwitch(String key) {
        return isSwitchOn(key, false);
    }

    @Override
    public boolean getConfigSwitch(String key, long id) {
        return isSwitchOn(key, false);
    }

    @Override
    public boolean isFeatureOpen(String feature) {
        return isFeatureOn(feature, false);
    }

    @Override
    public boolean getConfigSwitch(String key, boolean defaultValue) {
        return isSwitchOn(key, defaultValue);
    }

    @Override
    public boolean isFeatureOpen(String feature, boolean defaultValue) {
        return isFeatureOn(feature, defaultValue);
    }
}

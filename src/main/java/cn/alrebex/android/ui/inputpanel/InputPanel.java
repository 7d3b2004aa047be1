/*
 * Entry point that starts a fresh InputPanelManager builder for the given lifecycle owner on every
 * call.
 */
package cn.alrebex.android.ui.inputpanel;

import androidx.lifecycle.LifecycleOwner;

/**
 * 请使用本类，模块内其他类皆不可使用。
 */
public class InputPanel {

    public static InputPanelManager with(LifecycleOwner lifecycleOwner) {
        return new InputPanelManager(lifecycleOwner);
    }
}

/*
 * Builds ids from a random UUID behind a shared panel prefix, with a controller, plugin or soft
 * input prefix in front. The is-methods classify an id by that leading prefix alone.
 */
package cn.alrebex.android.ui.inputpanel.core;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class PanelID {

    static String createControllerId() {
        return "CONTROLLER_" + createId();
    }

    public static String createId() {
        return "INPUT_PANEL:" + UUID.randomUUID().toString();
    }

    /**
     * Produces PLUGIN_ followed by INPUT_PANEL: and the UUID text, which isPlugin recognises by
     * its start.
     */
    static String createPluginId() {
        return "PLUGIN_" + createId();
    }

    static String createSoftInputId() {
        return "SOFT_INPUT_" + createId();
    }

    public boolean isController(@NonNull String id) {
        return id.startsWith("CONTROLLER_");
    }

    public boolean isPlugin(@NonNull String id) {
        return id.startsWith("PLUGIN_");
    }

    public boolean isSoftInput(@NonNull String id) {
        return id.startsWith("SOFT_INPUT_");
    }
}

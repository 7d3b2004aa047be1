/*
 * Keeps the plugins in the order they were added, with at most one edit plugin. The edit plugin
 * also goes into the shared list, so it gets the same bind, view and lifecycle callbacks as the
 * rest.
 */
package cn.alrebex.android.ui.inputpanel.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

    private final List<IPlugin> plugins = new ArrayList<>();
    private IEditPlugin editPlugin = null;
    private boolean editPluginAdded = false;

    public void addEditPlugin(@NonNull IEditPlugin editPlugin) {
        // A second edit plugin fails this check before anything is added.
        Sure.sure(!editPluginAdded, "EditPlugin just one!");
        plugins.add(editPlugin);
        this.editPlugin = editPlugin;
        editPluginAdded = true;
    }

    public void addPlugin(@NonNull IPlugin plugin) {
        plugins.add(plugin);
    }

    @NonNull
    public IEditPlugin getEditPlugin() {
        Sure.notNull(editPlugin, "EditInputPlugin can not be null!");
        return editPlugin;
    }

    @NonNull
    public List<IPlugin> getInputPlugins() {
        // Returns the live list rather than a copy, so callers see plugins added later.
        return plugins;
    }

    public boolean hasEditPlugin() {
        return editPluginAdded;
    }

}

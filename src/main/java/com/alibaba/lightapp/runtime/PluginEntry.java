/*
 * Pairs a plugin name with its Plugin instance; only the plugin can be read.
 */
package com.alibaba.lightapp.runtime;

public class PluginEntry {
    private String name;
    private Plugin plugin;

    PluginEntry(String name, Plugin plugin) {
        this.name = name;
        this.plugin = plugin;
    }

    Plugin getPlugin() {
        return plugin;
    }

}

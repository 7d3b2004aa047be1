package com.efs.sdk.base;

/**
 * Fetches the remote settings when ConfigManager2 refreshes. Returns them as a JSON object of
 * string values, or null to keep the settings already held.
 */
public interface IConfigRefreshAction {
    String refresh();
}

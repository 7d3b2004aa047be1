/*
 * Stand-in for com.uc.webview.export.extension.ICoreVersion (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: the version of the web core; on this host there is no UC core, so the version is empty.
 */
package com.uc.webview.export.extension;

public interface ICoreVersion {
    String version();

    String buildTimestamp();

    String minSupportVersion();

    class Instance {
        public static ICoreVersion get() {
            return new ICoreVersion() {
                @Override
                public String version() {
                    return "";
                }

                @Override
                public String buildTimestamp() {
                    return "";
                }

                @Override
                public String minSupportVersion() {
                    return "";
                }
            };
        }
    }
}

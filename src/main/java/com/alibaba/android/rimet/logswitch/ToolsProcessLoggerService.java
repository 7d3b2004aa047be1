package com.alibaba.android.rimet.logswitch;

/**
 * Log switch service of the ":tools" process; the manifest puts it in that process, so the switches it applies
 * (see BaseLoggerService) act there.
 */
public class ToolsProcessLoggerService extends BaseLoggerService {
}

package com.alibaba.android.rimet.logswitch;

/**
 * Log switch service of the main process; the manifest puts it in that process, so the switches it applies
 * (see BaseLoggerService) act there.
 */
public class MainProcessLoggerService extends BaseLoggerService {
}

package com.alibaba.android.rimet.logswitch;

/**
 * Log switch service of any other process (declared in the channel process); the manifest puts it in that process, so the switches it applies
 * (see BaseLoggerService) act there.
 */
public class ChannelLoggerService extends BaseLoggerService {
}

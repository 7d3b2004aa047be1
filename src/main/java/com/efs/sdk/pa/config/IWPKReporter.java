package com.efs.sdk.pa.config;

import com.efs.sdk.base.WPKReporter;

/**
 * Gives the performance tracer the reporter to send its logs through (null: not sent).
 */
public interface IWPKReporter {
    WPKReporter getReporter();
}

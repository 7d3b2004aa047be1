package com.efs.sdk.pa.config;

/**
 * Kind of build the performance tracer runs in; sent with each of its logs.
 */
public enum PackageLevel {
    TRIAL,
    RELEASE
}

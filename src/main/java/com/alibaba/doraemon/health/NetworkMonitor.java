package com.alibaba.doraemon.health;

/**
 * Traffic of one module, read by the health traffic statistics at each sample: the bytes the
 * module has sent and received so far.
 */
public interface NetworkMonitor {
    long getTxBytes();

    long getRxBytes();
}

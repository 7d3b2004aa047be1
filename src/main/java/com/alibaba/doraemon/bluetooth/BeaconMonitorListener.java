package com.alibaba.doraemon.bluetooth;

import org.altbeacon.beacon.Region;

/**
 * Told when the phone enters or leaves a monitored beacon region.
 */
public interface BeaconMonitorListener {

    void didEnterRegion(Region region);

    void didExitRegion(Region region);
}

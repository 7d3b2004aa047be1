package com.alibaba.doraemon.bluetooth;

import org.altbeacon.beacon.Beacon;

import java.util.List;

/**
 * Region events plus the iBeacons ranged in the region on each scan cycle.
 */
public interface BeaconScanListener extends BeaconMonitorListener {

    void onBeaconRangeChange(List<Beacon> beacons);
}

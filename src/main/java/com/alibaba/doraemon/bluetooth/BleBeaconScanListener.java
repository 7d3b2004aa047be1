package com.alibaba.doraemon.bluetooth;

import org.altbeacon.beacon.BleBeacon;

import java.util.List;

/**
 * Region events plus the BLE device beacons (service advertisements) ranged on each scan cycle.
 */
public interface BleBeaconScanListener extends BeaconMonitorListener {

    void onBeaconRangeChange(List<BleBeacon> beacons);
}

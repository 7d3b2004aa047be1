package com.alibaba.android.scan.widget;

/**
 * What the scanner is set to read; each kind maps onto the scan service's type name.
 */
public enum ScanType {
    /** Codes: QR codes and bar codes, read by the MA engine. */
    SCAN_MA("MA");

    private final String bqcScanType;

    ScanType(String bqcScanType) {
        this.bqcScanType = bqcScanType;
    }

    /** The type name the scan service knows this kind by. */
    public String toBqcScanType() {
        return bqcScanType;
    }
}

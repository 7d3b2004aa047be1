/*
 * MonitorTarget subtype that only adds two naming constants.
 */
package com.calteno.open.seer.annotation.model;

public class TargetDatum extends MonitorTarget {

    public static final String DATUM_BASE_PKG = "com.calteno.seer.monitor.datum";
    public static final String DATUM_NAME = "Datum";
}

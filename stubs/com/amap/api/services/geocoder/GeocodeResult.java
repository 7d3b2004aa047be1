/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeResult (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: a geocoding answer (no address services on this host, so it is always empty).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
    public java.util.List<Object> getGeocodeAddressList() {
        return new java.util.ArrayList<>();
    }
}

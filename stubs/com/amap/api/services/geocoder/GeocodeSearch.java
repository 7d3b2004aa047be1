/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeSearch (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: reverse geocoding through the platform Geocoder (when the host has one), answered on the main thread; with no answer the listener gets the network error code.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * This stub asks the platform Geocoder for one address instead of the SDK's own
     * reverse-geocoding service, so the query's radius, coordinate type and POI type are ignored,
     * and POIs, codes and township never get filled in.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        if (!Geocoder.isPresent()) {
            throw new AMapException(AMapException.AMAP_CLIENT_NETWORK_EXCEPTION,
                    AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(
                    query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                throw new AMapException(AMapException.AMAP_CLIENT_NETWORK_EXCEPTION,
                        AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
            }
            Address a = list.get(0);
            RegeocodeAddress address = new RegeocodeAddress();
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                line.append(a.getAddressLine(i));
            }
            address.setFormatAddress(line.toString());
            address.setCountry(a.getCountryName() == null ? "" : a.getCountryName());
            address.setProvince(a.getAdminArea() == null ? "" : a.getAdminArea());
            address.setCity(a.getLocality() == null ? "" : a.getLocality());
            address.setDistrict(a.getSubLocality() == null ? "" : a.getSubLocality());
            return address;
        } catch (java.io.IOException | IllegalArgumentException e) {
            throw new AMapException(AMapException.AMAP_CLIENT_NETWORK_EXCEPTION,
                    AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code;
                try {
                    result = new RegeocodeResult(query, getFromLocation(query));
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (AMapException e) {
                    code = e.getErrorCode();
                }
                final RegeocodeResult r = result;
                final int c = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(r, c);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }
}

package com.alipay.mobile.embedview;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The mini-app map embed view, as far as its icon-loading pieces ({@code H5EmbedMapView$4$1},
 * {@code $8$1}) use it: the context it draws in and the marker icons they hand back. The map
 * itself is a host (no map SDK runs here).
 */
public class H5EmbedMapView {

    /** A marker of the page's map data: its id and the text drawn beside its icon. */
    public static class Marker {
        public String id;
        public String iconAppendStr;
        public String iconAppendStrColor;
    }

    final WeakReference<Context> b;
    /** Marker icons by marker id, and callout icons by marker id. */
    final Map<String, Bitmap> markerIcons = new HashMap<>();
    final Map<String, Bitmap> calloutIcons = new HashMap<>();

    public H5EmbedMapView(Context context) {
        this.b = new WeakReference<>(context);
    }

    public Bitmap getMarkerIcon(String markerId) {
        return markerIcons.get(markerId);
    }

    public Bitmap getCalloutIcon(String markerId) {
        return calloutIcons.get(markerId);
    }

    /** A marker's icon arrived (loaded from {@code iconPath}). */
    static void access$19300(H5EmbedMapView view, String iconPath, Bitmap icon, Marker marker, String markerId) {
        view.markerIcons.put(markerId != null ? markerId : marker.id, icon);
    }

    /** A marker's callout icon arrived (loaded from {@code iconPath}). */
    static void access$19200(H5EmbedMapView view, String iconPath, String markerId, Marker marker, Bitmap icon) {
        view.calloutIcons.put(markerId != null ? markerId : marker.id, icon);
    }
}

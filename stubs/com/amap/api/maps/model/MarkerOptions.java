/*
 * Stand-in for com.amap.api.maps.model.MarkerOptions (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: the position, image, anchor and texts of a marker to add.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU = 0.5F;
    private float anchorV = 1.0F;
    private boolean draggable;
    private boolean visible = true;
    private float zIndex;
    private float rotate;
    private Object object;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions rotateAngle(float rotate) {
        this.rotate = rotate;
        return this;
    }

    /**
     * The argument is ignored and nothing is stored, while the SDK keeps the flat flag and lays
     * the marker flat on the map.
     */
    public MarkerOptions setFlat(boolean flat) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    Object getObject() {
        return object;
    }
}

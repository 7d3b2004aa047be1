package com.alibaba.dingtalk.runtimebase.models;

import java.io.Serializable;

/**
 * Marker drawn at the selected place on the location page: its drawable and the anchor point of
 * the drawable (fractions of its width and height) that sits on the place.
 */
public class LocationMarker implements Serializable {
    public int redId;
    public float anchorX = 0.5f;
    public float anchorY = 1.0f;
}

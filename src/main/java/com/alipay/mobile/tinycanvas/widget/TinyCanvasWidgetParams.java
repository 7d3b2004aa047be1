/*
 * Plain mutable holder with a getter and setter per field and no checks: strings start as null,
 * sizes as 0 and both flags as false until set. Only the event list is guarded, so it is never
 * null.
 */
package com.alipay.mobile.tinycanvas.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Attributes of a canvas element as the page renders it: its ids, size in pixels, background,
 * whether it scrolls with the page or lies offscreen, and the touch events the page listens to.
 */
public class TinyCanvasWidgetParams {
    private String domId;
    private String canvasId;
    private String canvasSessionId;
    /**
     * No range check here: a zero or negative size is stored as given.
     */
    private int canvasWidth;
    private int canvasHeight;
    private String backgroundColor;
    private boolean offscreen;
    private boolean disableScroll;
    /**
     * Starts empty rather than null, so getBindEvents can be iterated without a null check.
     */
    private List<String> bindEvents = new ArrayList<>();

    public String getDomId() {
        return domId;
    }

    public void setDomId(String domId) {
        this.domId = domId;
    }

    public String getCanvasId() {
        return canvasId;
    }

    public void setCanvasId(String canvasId) {
        this.canvasId = canvasId;
    }

    public String getCanvasSessionId() {
        return canvasSessionId;
    }

    public void setCanvasSessionId(String canvasSessionId) {
        this.canvasSessionId = canvasSessionId;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isOffscreen() {
        return offscreen;
    }

    public void setOffscreen(boolean offscreen) {
        this.offscreen = offscreen;
    }

    public boolean isDisableScroll() {
        return disableScroll;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    /**
     * Returns the stored list itself, so adding to it changes these params.
     */
    public List<String> getBindEvents() {
        return bindEvents;
    }

    /**
     * Null becomes a new empty list; any other list is kept as given, so later changes by the
     * caller show up here.
     */
    public void setBindEvents(List<String> bindEvents) {
        this.bindEvents = bindEvents == null ? new ArrayList<String>() : bindEvents;
    }
}

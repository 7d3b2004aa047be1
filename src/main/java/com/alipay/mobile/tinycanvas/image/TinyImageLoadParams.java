package com.alipay.mobile.tinycanvas.image;

import java.util.Map;

/**
 * One image for the canvas to load: the page session, the path or data URI, and the pass-through
 * values of the caller (the page under "h5Page", for example).
 */
public class TinyImageLoadParams {
    public String sessionId;
    public String path;
    public Map<String, Object> extParams;
}

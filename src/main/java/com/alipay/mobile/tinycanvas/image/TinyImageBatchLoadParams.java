package com.alipay.mobile.tinycanvas.image;

import java.util.List;
import java.util.Map;

/**
 * Several images for the canvas to load together; each path becomes its own
 * {@link TinyImageLoadParams} sharing the session and pass-through values.
 */
public class TinyImageBatchLoadParams {
    public String sessionId;
    public List<String> paths;
    public Map<String, Object> extParams;

    public TinyImageBatchLoadParams(String sessionId, List<String> paths, Map<String, Object> extParams) {
        this.sessionId = sessionId;
        this.paths = paths;
        this.extParams = extParams;
    }
}

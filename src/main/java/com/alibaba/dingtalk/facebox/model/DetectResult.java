package com.alibaba.dingtalk.facebox.model;

import java.io.Serializable;

/**
 * Result of a face capture handed back to the web page that asked for it (in the intent extra
 * "intent_key_face_box_face_detect_result"): the page's callback id, the photo's uri, the photo
 * status and the smile score ("0".."1").
 */
public class DetectResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String callbackId;
    public String url;
    public int photoStatus;
    public String smileFaceScore;

    @Override
    public String toString() {
        return "DetectResult{callbackId=" + callbackId + ", status=" + photoStatus + ", smile=" + smileFaceScore + "}";
    }
}

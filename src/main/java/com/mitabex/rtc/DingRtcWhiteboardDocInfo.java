/*
 * Holds one whiteboard document's creator, id, name and type. The private constructor and the
 * setters are marked @CalledByNative, so native code creates and fills each instance, while Java
 * code reads it through the getters.
 */
package com.mitabex.rtc;

import com.mitabex.rtc.api.DingRtcWhiteBoardTypes;

import org.webrtc.mozi.CalledByNative;

public  class DingRtcWhiteboardDocInfo {
    @CalledByNative
    private DingRtcWhiteboardDocInfo(){
    }
    private String docId;
    public String getCreater() {
        return creater;
    }

    public String getDocId() {
        return docId;
    }

    public String getName() {
        return name;
    }

    public DingRtcWhiteBoardTypes.DingRtcWBDocType getType() {
        return type;
    }

    private String creater;
    private String name;
    private DingRtcWhiteBoardTypes.DingRtcWBDocType type;

    @CalledByNative
    public void  setCreater(String creater) {
        this.creater = creater;
    }
    @CalledByNative
    public void  setDocId(String docId) {
        this.docId = docId;
    }
    @CalledByNative
    public void  setName(String name) {
        this.name = name;
    }
    @CalledByNative
    public void  setType(int type) {
        // The native side passes the document type as an int, and fromValue converts it here so
        // getType returns the enum form.
        this.type = DingRtcWhiteBoardTypes.DingRtcWBDocType.fromValue(type);
    }
}

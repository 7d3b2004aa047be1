/*
 * Keeps one VideoEncode per message id in a lazily created singleton, so encodes can be looked up,
 * checked and cancelled by id; each VideoEncode removes its own entry when its compressor reports
 * completion or an error.
 */
package com.alibaba.android.dingtalkim.video;

import java.util.HashMap;

public class VideoEncodeController {

    private static VideoEncodeController instance;

    private HashMap<Long, VideoEncode> encodes;

    public static VideoEncodeController getInstance() {
        if (instance == null) {
            instance = new VideoEncodeController();
        }
        return instance;
    }

    /**
     * A second add with an id already present keeps the first encode.
     */
    public void addVideoEncode(long msgId, VideoEncode videoEncode) {
        if (!encodes.containsKey(msgId)) {
            encodes.put(msgId, videoEncode);
        }
    }

    /**
     * Cancels the encode and removes its entry; removal from the encode's own callback later finds
     * nothing to remove.
     */
    public void cancelVideoEncode(long msgId) {
        if (encodes.containsKey(msgId)) {
            VideoEncode encode = encodes.get(msgId);
            if (encode != null ){
                encode.cancel();
            }
            encodes.remove(msgId);
        }
    }

    public boolean encoding(long msgId) {
        return encodes.containsKey(msgId);
    }

    public VideoEncode getVideoEncode(long msgId) {
        if (encodes.containsKey(msgId)) {
            return encodes.get(msgId);
        }
        return null;
    }

    public void removeVideoEncode(long msgId) {
        if (encodes.containsKey(msgId)) {
            encodes.remove(msgId);
        }
    }

    private VideoEncodeController() {
        encodes = new HashMap<Long, VideoEncode>();
    }
}

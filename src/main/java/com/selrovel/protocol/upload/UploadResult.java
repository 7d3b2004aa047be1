package com.selrovel.protocol.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * What the server answered to the commit of an upload: the media id (and the auth media id for
 * authorised files), the file's md5 and size, and every header of the answer.
 */
public class UploadResult {

    public String uploadId;
    public String mediaId;
    public String authMediaId;
    public String md5;
    public long size;
    public final Map<String, String> headers = new HashMap<String, String>();

    @Override
    public String toString() {
        return "UploadResult{upId=" + uploadId + ", mediaId=" + mediaId + ", size=" + size + "}";
    }
}

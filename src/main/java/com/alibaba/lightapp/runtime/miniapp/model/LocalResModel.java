package com.alibaba.lightapp.runtime.miniapp.model;

/**
 * A file that a mini app saved or picked, known to the page by its local id: the page sees it as
 * "https://resource/{localId}.{fileType}", the app keeps the real file path.
 */
public class LocalResModel {
    /** Id derived from the file path; stable for the same path. */
    public String localId;
    /** Absolute path of the file on the device. */
    public String filePath;
    /** "image", "video", "audio" or "file". */
    public String fileType;

    @Override
    public String toString() {
        return "LocalResModel{localId=" + localId + ", filePath=" + filePath + ", fileType=" + fileType + "}";
    }
}

package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.google.gson.internal.LinkedTreeMap;

/**
 * Drive file a favorite points at: its space, file id, path, type (extension) and size. Saved
 * in the favorite's JSON content by Gson under these field names and read back from the
 * Gson-parsed map.
 */
public class FavSpaceModel {

    private String spaceId;
    private String fileId;
    private String path;
    private String fileType;
    private long fileSize;

    /**
     * Gson parses untyped JSON numbers as Double; any number type is accepted for the size.
     * Missing keys leave their field null or 0.
     */
    public FavSpaceModel(LinkedTreeMap map) {
        if (map == null) {
            return;
        }
        spaceId = asString(map.get("spaceId"));
        fileId = asString(map.get("fileId"));
        path = asString(map.get("path"));
        fileType = asString(map.get("fileType"));
        Object size = map.get("fileSize");
        if (size instanceof Number) {
            fileSize = ((Number) size).longValue();
        } else if (size instanceof String) {
            try {
                fileSize = Long.parseLong((String) size);
            } catch (NumberFormatException e) {
                fileSize = 0;
            }
        }
    }

    public FavSpaceModel(SpaceDo spaceDo) {
        if (spaceDo == null) {
            return;
        }
        spaceId = spaceDo.spaceId;
        fileId = spaceDo.fileId;
        path = spaceDo.path;
        fileType = spaceDo.fileType;
        fileSize = spaceDo.fileSize;
    }

    private static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }
}

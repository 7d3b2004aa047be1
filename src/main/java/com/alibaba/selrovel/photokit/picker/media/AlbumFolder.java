package com.alibaba.selrovel.photokit.picker.media;

import java.io.Serializable;

/**
 * A folder of the device album as the picker lists it: type (0 pictures, 1 videos), id, display
 * name, cover picture and number of items.
 */
public class AlbumFolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int mType;
    private final String mFolder;
    private final String mName;
    private final String mCoverPath;
    private int mCount;

    public AlbumFolder(int type, String folder, String name, String coverPath, int count) {
        mType = type;
        mFolder = folder;
        mName = name;
        mCoverPath = coverPath;
        mCount = count;
    }

    public int getType() {
        return mType;
    }

    public String getFolder() {
        return mFolder;
    }

    public String getName() {
        return mName;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public int getCount() {
        return mCount;
    }
}

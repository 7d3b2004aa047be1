package com.alibaba.dingtalk.cspace.filepicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the file picker list: a directory (type 0), a file (type 1) or the link back to the
 * parent folder (type 2), with the file's name, path, owner, size and last modified time.
 */
public class DataItem {
    public static final int TYPE_DIRECTORY = 0;
    public static final int TYPE_FILE = 1;
    public static final int TYPE_PARENT = 2;

    public int type;
    public String fileName;
    public String filePath;
    public String fileOwner;
    public long size;
    /** Last modified time in milliseconds. */
    public long modifiedTime;

    public DataItem() {
    }

    public DataItem(int type, String fileName, String filePath, long size, long modifiedTime) {
        this.type = type;
        this.fileName = fileName;
        this.filePath = filePath;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    /** The modified time as "yyyy-MM-dd HH:mm", or an empty string when it is unknown. */
    public String getFormatTime() {
        if (modifiedTime <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(modifiedTime));
    }
}

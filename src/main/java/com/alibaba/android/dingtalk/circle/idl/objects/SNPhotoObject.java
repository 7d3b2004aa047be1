package com.alibaba.android.dingtalk.circle.idl.objects;

import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import java.io.Serializable;

/**
 * One picture of a post. mLocalPhoto and mLocalSize describe a picture not yet uploaded.
 */
public class SNPhotoObject implements Serializable {

    private static final long serialVersionUID = 87045865429313873L;

    public String mediaId;

    public int width;

    public int height;

    public transient PhotoPickResult mLocalPhoto;

    /** File size in bytes. */
    public long mLocalSize;
}

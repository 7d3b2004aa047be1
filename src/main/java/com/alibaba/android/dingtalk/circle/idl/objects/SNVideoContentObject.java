package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;

/**
 * The video of a video post: its media ids, length (ms), size (bytes) and frame size.
 */
public class SNVideoContentObject implements Serializable {

    private static final long serialVersionUID = 83177806452784594L;

    public String videoMediaId;

    /** Cover picture. */
    public String picMediaId;

    public long duration;

    public long fileSize;

    public int width;

    public int height;
}

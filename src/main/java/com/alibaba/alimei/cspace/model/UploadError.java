package com.alibaba.alimei.cspace.model;

/**
 * A new int field defaults to NONE, because NONE is 0.
 */
public class UploadError
{
    /**
     * no error
     */
    public static final int NONE = 0;

    /**
     * normal error
     */
    public static final int ERR_NORMAL = 1;

    /**
     * size over quota
     */
    public static final int OVER_LIMIT = 2;

    /**
     * upload failed , entire network error,.
     */
    public static final int BAD_NETWORK = 3;
}

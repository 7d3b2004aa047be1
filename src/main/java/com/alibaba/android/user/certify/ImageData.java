package com.alibaba.android.user.certify;

import com.alibaba.android.dingtalk.userbase.certify.CertifyTask.TakeMode;

import java.io.Serializable;

/**
 * A photo taken on the certification photo page: its saved file and the mode it was taken in.
 */
public class ImageData implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String path;
    public final TakeMode mode;

    public ImageData(String path, TakeMode mode) {
        this.path = path;
        this.mode = mode;
    }
}

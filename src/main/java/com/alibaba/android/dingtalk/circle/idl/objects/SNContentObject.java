package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;

/**
 * Content of a post. contentType: 1 text, 2 pictures, 3 video, 4 link.
 */
public class SNContentObject implements Serializable {

    private static final long serialVersionUID = 51819892518310878L;

    public int contentType;

    public String text;

    public SNPhotoContentObject photoContent;

    public SNVideoContentObject videoContent;

    public SNLinkContentObject linkContent;
}

/*
 * Plain serializable value holding a shared link's URL, title, picture URL and description, with
 * no behavior of its own.
 */
package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;

/**
 * A link shared in a post.
 */
public class SNLinkContentObject implements Serializable {

    private static final long serialVersionUID = 22104570173323107L;

    public String url;

    public String title;

    public String picUrl;

    public String desc;
}

package com.alibaba.alimei.restfulapi.data;

/**
 * An attachment (or inline resource) of a mail as the mail service sends it.
 */
public class Attach {

    public String id;

    public String name;

    public String contentType;

    public String contentId;

    public String encoding;

    public String partId;

    public long size;

    public int width;

    public int height;

    public String tempLocation;

    public String originId;

    public String originSpaceId;

    public String originToken;
}

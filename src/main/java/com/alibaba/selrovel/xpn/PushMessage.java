package com.alibaba.selrovel.xpn;

/**
 * Plain mutable holder with no validation; any field may be null or zero.
 */
public class PushMessage {

    /**
     * third push platform id
     */
    public int platform;

    /**
     * message content
     */
    public String content;

    /**
     * message title
     */
    public String title;

    /**
     * message description
     */
    public String description;

}

package com.alibaba.alimei.restfulapi.response.data.cj;

/**
 * A calendar user: mail address and display name.
 */
public class CalAddress extends CjProperty {

    /**
     * Mail address (without the mailto: prefix).
     */
    public String address;

    /**
     * Display name (CN).
     */
    public String commonName;

    public String sentBy;

    public String dir;
}

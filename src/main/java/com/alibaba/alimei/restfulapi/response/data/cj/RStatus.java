package com.alibaba.alimei.restfulapi.response.data.cj;

/**
 * A REQUEST-STATUS property of a scheduling reply.
 */
public class RStatus extends CjProperty {

    /**
     * Hierarchical status code, e.g. "2.0" success or "3.7" invalid calendar user.
     */
    public String code;

    public String description;
}

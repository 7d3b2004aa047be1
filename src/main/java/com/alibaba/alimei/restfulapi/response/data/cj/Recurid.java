package com.alibaba.alimei.restfulapi.response.data.cj;

/**
 * RECURRENCE-ID: which occurrence of a recurring event this component replaces.
 */
public class Recurid extends DateTime {

    /**
     * "THISANDFUTURE" when the change applies to this and all later occurrences.
     */
    public String range;
}

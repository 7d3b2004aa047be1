package com.alibaba.alimei.restfulapi.response.data.cj;

/**
 * The organizer of an event.
 */
public class Organizer extends CalAddress {
}

/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): attribute keys of a tracked event.
 */
package com.alibaba.ariver.kernel.api.track;

public class EventAttr {
    public static final String Key_message = "message";
}

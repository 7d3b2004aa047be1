/*
 * Holds the module name, monitor point names and state codes for search tech monitoring. The
 * strings repeat the literals in the @StatItem annotations, so a rename must change both.
 */
package com.alibaba.android.search.log.techevent;

/**
 * @description: 技术侧监控埋点常量
 */
public class TechConstants {

    /*module*/
    public static final String MODULE_ST = "search";
    //monitor points
    public static final String MONITORPOINT_CONTACT = "search_contact_union_response";
    public static final String MONITORPOINT_CONVERSATION = "search_conversation_response";

    /**
     * Success and failure codes that can be stored in an event's state field.
     */
    public static final int STATE_OK = 1;
    public static final int STATE_FAILED = 0;

}

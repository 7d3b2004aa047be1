/*
 * Defines shared string keys for the business type and business page parameters.
 */
package com.calteno.open.seer.port.tracker;

/**
 * 约定给外层打点使用的额外的动态参数key
 */
public interface LogConstant {
    String BIZ_TYPE = "biz_type";
    String BIZ_PAGE = "biz_page";
}

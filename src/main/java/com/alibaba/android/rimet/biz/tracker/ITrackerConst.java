/*
 * Shared event keys and values. Extending IStateNameConst passes SKIN_SELECT on to every
 * implementer.
 */
package com.alibaba.android.rimet.biz.tracker;

public interface ITrackerConst extends IStateNameConst {
    String SHARE = "share";
    String SOURCE = "source";
    String SUB_SOURCE = "sub_source";

    String RESULT_TYPE = "result_type";
    String XUEXI_SOURCE = "xuexi_source";
    String XUEXI_SUB_SOURCE = "xuexi_subsource";
    String PUSH = "push";
    String TECH = "tech";
    String MODULE_MENU = "menu";

}

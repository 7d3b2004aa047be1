/*
 * Holds the skin-selection state-event name, inherited through ITrackerConst.
 */
package com.alibaba.android.rimet.biz.tracker;

public interface IStateNameConst {
    String SKIN_SELECT = "skin_select_state";
}

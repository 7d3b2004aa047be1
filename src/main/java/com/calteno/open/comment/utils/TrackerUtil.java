/*
 * Sends comment tracking events to TOCTracker under the module name Comment; a null message bean
 * is dropped without any call.
 */
package com.calteno.open.comment.utils;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.TOCTracker;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class TrackerUtil {

    public static final String MODULE_COMMENT = "Comment";

    public static final void commentInfo(String track, TOCTrackerMsgBean msgBean) {
        if(msgBean == null) {
            return;
        }

        AssertUtil.mustNotNull(msgBean);

        TOCTracker.code(MODULE_COMMENT, track, msgBean);
    }

}

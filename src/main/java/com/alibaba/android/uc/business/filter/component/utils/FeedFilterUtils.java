/*
 * Finds the position of the first rule marked as selected by default in a list of rule options.
 */
package com.alibaba.android.uc.business.filter.component.utils;

import com.calteno.open.feeds.model.api.bean.dataitem.RuleInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class FeedFilterUtils {
    public static final String FIRE_TRACE_TAG = "Filter";
    /**
     * @return 如果没有默认的选中项, 则返回-1
     */
    public static int findDefaultSelectedIndex(List<RuleInfo> ruleInfoList) {
        if (CollectionUtil.isEmpty(ruleInfoList)) {
            return -1;
        }
        int defaultSelectedPos = -1;
        // Stops at the first match, so flags [false, true, true] give 1; a list with no flagged
        // rule, or an empty one, gives -1.
        for (int index=0 ; index< ruleInfoList.size(); ++index) {
            RuleInfo ruleInfo = ruleInfoList.get(index);
            if (ruleInfo.defaultSelected) {
                defaultSelectedPos = index;
                break;
            }
        }
        return defaultSelectedPos;
    }
}

/*
 * Plain alarm record that convertToModel copies into an AlarmModel, mapping desc to subtypeDesc
 * and extra to reason; the extra map is shared, not copied.
 */
package com.alibaba.wukong.analytics;

import com.alibaba.wukong.idl.log.models.AlarmModel;

import java.util.Map;

public class WKAlarm {
    public int subtype;
    public String desc;
    public String moduleName;
    public Map<String, String> extra;

    public AlarmModel convertToModel() {
        AlarmModel alarm = new AlarmModel();
        alarm.moduleName = moduleName;
        alarm.reason = extra;
        alarm.subtype = subtype;
        alarm.subtypeDesc = desc;
        return alarm;
    }

}

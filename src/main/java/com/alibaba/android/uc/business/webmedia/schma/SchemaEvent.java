/*
 * Statistics event with id 1010. Its fields are named through fastjson so that they serialize
 * under the keys source, sub_source, type and exargs.
 */
package com.alibaba.android.uc.business.webmedia.schma;

import com.alibaba.android.dingtalkbase.statistics.port.IEvent;
import com.alibaba.fastjson.annotation.JSONField;

public class SchemaEvent implements IEvent {

    public static final int EVENT_ID = 1010;

    @Override
    public int eventId() {
        return EVENT_ID;
    }

    @JSONField(name = "source")
    public String source;

    @JSONField(name = "sub_source")
    public String subSource;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "exargs")
    public Object extraArgs;

}

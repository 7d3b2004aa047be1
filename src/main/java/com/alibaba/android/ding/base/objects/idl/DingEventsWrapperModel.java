/*
 * Groups a list of event models with the ding they belong to, along with an action code, biz type,
 * recorder id, a unique wrapper id and a recurrence id. decode stores each incoming value in the
 * field whose @FieldId matches the given id, and ignores ids outside 1 to 8.
 */
package com.alibaba.android.ding.base.objects.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.WireMessage;

public final class DingEventsWrapperModel implements WireMessage {
    @FieldId(4)
    public Integer action;
    @FieldId(5)
    public Integer bizType;
    @FieldId(2)
    public Long dingId;
    @FieldId(3)
    public List<EventModel> eventModels;
    @FieldId(1)
    public Long eventsWrapperId;
    @FieldId(6)
    public Long recorderId;
    @FieldId(8)
    public String recurrenceId;
    @FieldId(7)
    public String wrapperUniqueId;

    @Override // unnamed.WireMessage
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.eventsWrapperId = (Long) fieldValue;
                return;
            case 2:
                this.dingId = (Long) fieldValue;
                return;
            case 3:
                // The list is stored without checking its elements, so an element that is not an
                // EventModel fails only when it is read as one.
                this.eventModels = (List) fieldValue;
                return;
            case 4:
                this.action = (Integer) fieldValue;
                return;
            case 5:
                this.bizType = (Integer) fieldValue;
                return;
            case 6:
                this.recorderId = (Long) fieldValue;
                return;
            case 7:
                this.wrapperUniqueId = (String) fieldValue;
                return;
            case 8:
                this.recurrenceId = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}

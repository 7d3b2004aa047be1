/*
 * Holds one trend point: a day string, three component scores, a total and a score string, each
 * set by decode for field ids 1 to 6; the ids follow declaration order.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgTrendItemModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String dayTime;
    @FieldId(2)
    public Long	scoreTeamwork;	//int64
    @FieldId(3)
    public Long	scoreCharacter;	//int64
    @FieldId(4)
    public Long	scoreCommunicate;	//int64
    @FieldId(5)
    public Long scoreTotal;
    @FieldId(6)
    public String scoreStr;

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		// A registered replacement for this method takes the call with this object, id and value,
		// so no field is written here.
		if (AndroidInstantRuntime.support(change, "65556")) {
			change.ipc$dispatch("65556", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			dayTime = (String)value;
			break;
		case 2:
			scoreTeamwork = (Long)value;
			break;
		case 3:
			scoreCharacter = (Long)value;
			break;
		case 4:
			scoreCommunicate = (Long)value;
			break;
		case 5:
            scoreTotal = (Long)value;
            break;
        case 6:
            scoreStr = (String)value;
            break;
		}
    }
}

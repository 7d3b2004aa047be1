/*
 * Records a move of conversations: the destination category id and the list of conversation ids
 * moved there, stored by decode under numbers 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class MoveConversationChangeModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public Long destCategoryId;

    /**
     * An empty list is stored as it is; decode does not check the list contents.
     */
    @FieldId(2)
    public List<String> cids;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5785")) {
			ipChange.ipc$dispatch("5785", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					destCategoryId = (Long)value;
					break;
				case 2:
					cids = (List<String>)value;
					break;
			}
		}
	}
}

/*
 * Request body for one page of the speech list: room id, page cursor string, page size and an
 * extra parameter map, each filled by decode from the value tagged with its @FieldId.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.lwp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * description:查询直播间发言列表LWP数据结构 VO
 */
public final class ListLiveSpeechReq implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String roomId;

    @FieldId(2)
    public String pageParam;

    @FieldId(3)
    public int size;

    @FieldId(4)
    public Map<String, String> paramMap;

    public ListLiveSpeechReq() {
    }

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88699")) {
            change.ipc$dispatch("88699", new Object[]{this, Integer.valueOf(i), o});
            return;
        }
        switch (i) {
            case 1:
                this.roomId = (String) o;
                break;

            case 2:
                this.pageParam = (String) o;
                break;

            case 3:
                // Id 3 arrives boxed, and unboxing it to int means a null value throws
                // NullPointerException.
                this.size = ((Integer) o).intValue();
                break;

            case 4:
                this.paramMap = (Map<String, String>) o;
                break;

            // Unknown ids are skipped, so fields beyond the four above leave decoding intact.
            default:
                break;
        }
    }
}

/*
 * Holds one user action on a feed item, filled field by field through the Marshal interface. Each
 * public field carries a @FieldId number, and decode stores an incoming value in the field with
 * that number. Lists of these objects form FeedActionReqParams.user_actions.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.action;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedUserAction implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(5)
    public Integer action;
    @FieldId(3)
    public Integer channel_id;
    @FieldId(6)
    public Long data_source_id;
    @FieldId(7)
    public Integer data_source_type;
    @FieldId(1)
    public String item_id;
    @FieldId(2)
    public Integer item_type;
    @FieldId(8)
    public String media_id;
    @FieldId(9)
    public Integer media_type;
    @FieldId(10)
    public String reco_id;
    @FieldId(4)
    public Integer scene_type;

    /**
     * Fields are chosen by id, not by the order they are declared in: for example, id 5 sets
     * action and id 6 sets data_source_id, which must arrive as a Long. Ids outside 1 to 10 are
     * ignored, and a value whose type does not match the field's cast throws ClassCastException.
     */
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86728")) {
            $ipChange.ipc$dispatch("86728", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        switch (i) {
            case 1:
                this.item_id = (String) obj;
                return;
            case 2:
                this.item_type = (Integer) obj;
                return;
            case 3:
                this.channel_id = (Integer) obj;
                return;
            case 4:
                this.scene_type = (Integer) obj;
                return;
            case 5:
                this.action = (Integer) obj;
                return;
            case 6:
                this.data_source_id = (Long) obj;
                return;
            case 7:
                this.data_source_type = (Integer) obj;
                return;
            case 8:
                this.media_id = (String) obj;
                return;
            case 9:
                this.media_type = (Integer) obj;
                return;
            case 10:
                this.reco_id = (String) obj;
                return;
            default:
                return;
        }
    }
}

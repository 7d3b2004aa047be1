/*
 * Describes one live channel: ids, title, creator, start and sync times, status, view count,
 * EvenWheat settings and members, and two nested models for play URLs and channel creation data.
 * decode fills one field per call, choosing the field by its @FieldId number from 1 through 22.
 * The nested models must arrive as objects already of their own types, because decode only casts
 * them.
 */
package com.alibaba.android.livebase.data.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class LiveChannelInfoModel implements Marshal {
    @FieldId(4)
    public String channelId;
    @FieldId(3)
    public String cid;
    @FieldId(14)
    public Integer codeLevel;
    @FieldId(13)
    public String conversationTitle;
    @FieldId(6)
    public Long creator;
    @FieldId(7)
    public String creatorNick;
    @FieldId(9)
    public Boolean enableEvenWheat;
    /**
     * evenWheatUids (15) and evenWheatUsers (21) are separate lists; decode sets each from its own
     * id, and nothing here keeps the two in step.
     */
    @FieldId(15)
    public List<Long> evenWheatUids;
    @FieldId(16)
    public Integer evenWheatUnReadCount;
    @FieldId(21)
    public List<EvenWheatUserModel> evenWheatUsers;
    @FieldId(20)
    public Integer hostAudioStatus;
    @FieldId(17)
    public Boolean isShareLive;
    @FieldId(12)
    public List<Long> latestWatchUids;
    @FieldId(2)
    public LiveChannelCreateResultModel liveChannelCreateResultModel;
    @FieldId(1)
    public LivePlayInfoModel livePlayInfoModel;
    /**
     * newRtcSwitch also appears on LiveChannelCreateResultModel and LiveInfoRspModel; each copy is
     * decoded on its own, and no code here reconciles them.
     */
    @FieldId(22)
    public Boolean newRtcSwitch;
    @FieldId(11)
    public Integer pv;
    @FieldId(18)
    public String shareFrom;
    @FieldId(8)
    public Long startTime;
    @FieldId(10)
    public Integer status;
    @FieldId(19)
    public Long syncTime;
    @FieldId(5)
    public String title;

    /**
     * Cases run in numeric id order 1 to 22, while the fields above are declared alphabetically,
     * so match cases to fields by id. Boxed types let a missing value stay null. An id outside 1
     * to 22 hits default and changes nothing.
     */
    public void decode(int i, Object obj) {
        switch (i) {
            case 1:
                this.livePlayInfoModel = (LivePlayInfoModel) obj;
                return;
            case 2:
                this.liveChannelCreateResultModel = (LiveChannelCreateResultModel) obj;
                return;
            case 3:
                this.cid = (String) obj;
                return;
            case 4:
                this.channelId = (String) obj;
                return;
            case 5:
                this.title = (String) obj;
                return;
            case 6:
                this.creator = (Long) obj;
                return;
            case 7:
                this.creatorNick = (String) obj;
                return;
            case 8:
                this.startTime = (Long) obj;
                return;
            case 9:
                this.enableEvenWheat = (Boolean) obj;
                return;
            case 10:
                this.status = (Integer) obj;
                return;
            case 11:
                this.pv = (Integer) obj;
                return;
            case 12:
                // List casts are unchecked: elements are typed only when read, so a wrong element
                // type fails later with ClassCastException where the list is read.
                this.latestWatchUids = (List) obj;
                return;
            case 13:
                this.conversationTitle = (String) obj;
                return;
            case 14:
                this.codeLevel = (Integer) obj;
                return;
            case 15:
                this.evenWheatUids = (List) obj;
                return;
            case 16:
                this.evenWheatUnReadCount = (Integer) obj;
                return;
            case 17:
                this.isShareLive = (Boolean) obj;
                return;
            case 18:
                this.shareFrom = (String) obj;
                return;
            case 19:
                this.syncTime = (Long) obj;
                return;
            case 20:
                this.hostAudioStatus = (Integer) obj;
                return;
            case 21:
                this.evenWheatUsers = (List) obj;
                return;
            case 22:
                this.newRtcSwitch = (Boolean) obj;
                return;
            default:
                return;
        }
    }
}

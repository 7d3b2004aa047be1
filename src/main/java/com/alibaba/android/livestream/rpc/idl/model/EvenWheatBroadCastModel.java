/*
 * Carries one push about co-streaming state in a channel: cid, channelId, a list of per-user
 * status entries, an event code and an unread count. Values arrive one at a time through decode,
 * keyed by the @FieldId numbers. Fields whose id has not yet been seen stay null, so a partly
 * decoded object is normal.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 连麦状态的推送
 */
public class EvenWheatBroadCastModel extends BaseModel implements Marshal{
  private static transient IpChange $ipChange;

  /**
   * 主体id
   */
  @FieldId(1)
  public String        cid;

  /**
   * 直播会话id, 直播间id
   */
  @FieldId(2)
  public String        channelId;

  /**
   * 连麦用户信息列表
   */
  @FieldId(3)
  public List<LiveEvenWheatStatusInfoModel> list;

  /**
   * Integer: 优先该字段
   * 0：申请连麦
   * 1：同意
   * 2：拒绝
   * 3：断开连麦
   * 4: 同意上麦
   * 5：拒绝上麦
   */
  @FieldId(4)
  public Integer eventId;

  /**
   * Integer: 未读连麦用户数
   */
  @FieldId(5)
  public Integer evenWheatUnReadCount;
    public void decode(int i , java.lang.Object o){
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange , "26392")){
            ipChange.ipc$dispatch("26392", new Object[]{this, new Integer(i), o});
            return ;
        }
        // The nested not-equal tests act as a switch. Each call sets at most one field, a repeated
        // id overwrites the earlier value, and ids outside 1 to 5 leave the object unchanged.
        if(i !=  1){
            if(i !=  2){
                if(i !=  3){
                    if(i !=  4){
                        if(i !=  5){
                        }else{
                            evenWheatUnReadCount  = (java.lang.Integer)o;
                        }
                    }else{
                        eventId  = (java.lang.Integer)o;
                    }
                }else{
                    // The generic cast is unchecked. A list holding other element types is
                    // accepted here and only throws ClassCastException when an element is read as
                    // LiveEvenWheatStatusInfoModel.
                    list  = (java.util.List<com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel>) o;
                }
            }else{
                channelId  = (java.lang.String)o;
            }
        }else{
            cid  = (java.lang.String)o;
        }
    }
}

/*
 * Carries a network-status change for a channel: cid, channelId, an Integer status code, anchorUid
 * and reportUid. LiveSyncNetworkModel wraps this type as its field 1. decode here assigns fields 1
 * to 5, one per call.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveNetworkBroadCastModel extends BaseModel implements Marshal {
  private static transient IpChange $ipChange;

  /**
   * 主体id
   */
  @FieldId(1)
  public String cid;

  /**
   * 直播会话id, 直播间id
   */
  @FieldId(2)
  public String  channelId;

  /**
   * 变更后的网络状态
   * 0：正常 1：卡顿 2：无网 3：断网 4：恢复
   */
  @FieldId(3)
  public Integer status;

  /**
   * 主播uid
   */
  @FieldId(4)
  public Long    anchorUid;

  /**
   * 触发上报的用户uid
   */
  @FieldId(5)
  public Long    reportUid;
    public void decode(int i , java.lang.Object o){
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange , "26921")){
            ipChange.ipc$dispatch("26921", new Object[]{this, new Integer(i), o});
            return ;
        }
        // Worked case: id 4 fails the tests for 1, 2 and 3, then matches 4 and sets anchorUid. Id
        // 5 goes one level deeper to reportUid.
        if(i !=  1){
            if(i !=  2){
                if(i !=  3){
                    if(i !=  4){
                        if(i !=  5){
                        }else{
                            reportUid  = (java.lang.Long)o;
                        }
                    }else{
                        anchorUid  = (java.lang.Long)o;
                    }
                }else{
                    // The code is stored without a range check, so values outside the listed 0 to
                    // 4 pass through unchanged.
                    status  = (java.lang.Integer)o;
                }
            }else{
                channelId  = (java.lang.String)o;
            }
        }else{
            cid  = (java.lang.String)o;
        }
    }
}

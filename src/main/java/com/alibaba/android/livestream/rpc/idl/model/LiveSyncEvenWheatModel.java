/*
 * Pairs an EvenWheatBroadCastModel with a Long syncTime. It is shaped like LiveSyncNetworkModel,
 * and like LiveSyncControlStatusModel without its traceId.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 同步时，对连麦消息成员进行消息同步
 */
public class LiveSyncEvenWheatModel extends BaseModel implements Marshal {
  private static transient IpChange $ipChange;

  /**
   * 对连麦消息成员进行消息同步
   */
  @FieldId(1)
  public EvenWheatBroadCastModel evenWheatBroadCastModel;

  /**
   * 同步标记时间戳
   */
  @FieldId(2)
  public Long syncTime;
    public void decode(int i , java.lang.Object o){
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange , "27023")){
            ipChange.ipc$dispatch("27023", new Object[]{this, new Integer(i), o});
            return ;
        }
        // Only ids 1 and 2 are handled. The embedded broadcast is stored by reference as
        // delivered, so decode never descends into it.
        if(i !=  1){
            if(i !=  2){
            }else{
                syncTime  = (java.lang.Long)o;
            }
        }else{
            evenWheatBroadCastModel  = (com.alibaba.android.livestream.rpc.idl.model.EvenWheatBroadCastModel) o;
        }
    }
}

/*
 * Pairs a LiveNetworkBroadCastModel with a Long syncTime, both filled by decode from ids 1 and 2.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveSyncNetworkModel extends BaseModel implements Marshal {
  private static transient IpChange $ipChange;

  /**
   * 推送消息数据结构
   */
  @FieldId(1)
  public LiveNetworkBroadCastModel liveNetworkBroadCastModel;

  /**
   * 同步标记时间戳
   */
  @FieldId(2)
  public Long  syncTime;
    public void decode(int i , java.lang.Object o){
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange , "27033")){
            ipChange.ipc$dispatch("27033", new Object[]{this, new Integer(i), o});
            return ;
        }
        // Ids other than 1 and 2 fall through both tests and are ignored; a repeated id overwrites
        // the stored value.
        if(i !=  1){
            if(i !=  2){
            }else{
                syncTime  = (java.lang.Long)o;
            }
        }else{
            // Stored by reference. The object must already be a LiveNetworkBroadCastModel, or the
            // cast throws ClassCastException.
            liveNetworkBroadCastModel  = (com.alibaba.android.livestream.rpc.idl.model.LiveNetworkBroadCastModel) o;
        }
    }
}

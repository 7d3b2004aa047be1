/*
 * Holds channelId, a Long uid and cid, which decode sets by @FieldId number, one per call.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 连麦请求的数据结构
 */
public class LiveEvenWheatModel extends BaseModel implements Marshal {
  private static transient IpChange $ipChange;

  /**
   * 直播id  即直播id
   */
  @FieldId(1)
  public String        channelId;

  /**
   * 直播连麦用户的数据
   */
  @FieldId(2)
  public Long          uid;

  /**
   * CID
   */
  @FieldId(3)
  public String cid;

  @Override
  public void decode(int i , java.lang.Object o){
      IpChange ipChange = $ipChange;
      if(AndroidInstantRuntime.support(ipChange , "26795")){
          ipChange.ipc$dispatch("26795", new Object[]{this, new Integer(i), o});
          return ;
      }
      // Here the ids follow declaration order with channelId first, unlike
      // EvenWheatBroadCastModel, where cid is id 1. Ids other than 1 to 3 are ignored.
      if(i !=  1){
          if(i !=  2){
              if(i !=  3){
              }else{
                  cid  = (java.lang.String)o;
              }
          }else{
              uid  = (java.lang.Long)o;
          }
      }else{
          channelId  = (java.lang.String)o;
      }
  }
}

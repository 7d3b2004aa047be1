/*
 * Holds cid, a Long uid and a Boolean forcePermission flag, each assigned by decode from a value
 * keyed by its @FieldId number.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 直播间请求的数据结构
 */
public class LiveInfoReqModel extends BaseModel implements Marshal {
  private static transient IpChange $ipChange;

  /**
   * 直播请求发起的CID
   */
  @FieldId(1)
  public String cid;

  /**
   * 直播请求的ID  可以为空，为空时查询CID创建的直播列表
   */
  @FieldId(2)
  public Long uid;

  /**
   * 是否强制更新
   */
  @FieldId(3)
  public Boolean forcePermission;
    public void decode(int i , java.lang.Object o){
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange , "26824")){
            ipChange.ipc$dispatch("26824", new Object[]{this, new Integer(i), o});
            return ;
        }
        // Here an unknown id returns early from the innermost test. The effect matches the empty
        // branches of the sibling models: nothing is assigned.
        if(i !=  1){
            if(i !=  2){
                if(i !=  3){
                    return ;
                }
                // A null value leaves forcePermission null, because the field is a boxed Boolean,
                // so readers cannot assume it holds true or false.
                forcePermission  = (java.lang.Boolean)o;
            }else{
                uid  = (java.lang.Long)o;

            }
        }else{
            cid  = (java.lang.String)o;
        }
    }
}

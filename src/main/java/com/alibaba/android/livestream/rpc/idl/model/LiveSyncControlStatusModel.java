/*
 * Wraps a LiveControlStatusModel together with a Long syncTime and a traceId string. The nested
 * model arrives already built as the value for id 1. decode only stores that reference and never
 * decodes into it.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveSyncControlStatusModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 主播控制消息通知
     */
    @FieldId(1)
    public LiveControlStatusModel liveControlStatusModel;

    /**
     * 同步标记时间戳
     */
    @FieldId(2)
    public Long  syncTime;

    /**
     * 本轮同步标记
     */
    @FieldId(3)
    public String traceId;
    public void decode(int i , java.lang.Object o){
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange , "26984")){
            ipChange.ipc$dispatch("26984", new Object[]{this, new Integer(i), o});
            return ;
        }
        if(i !=  1){
            if(i !=  2){
                if(i !=  3){
                }else{
                    traceId  = (java.lang.String)o;
                }
            }else{
                syncTime  = (java.lang.Long)o;
            }
        }else{
            // The value must already be a LiveControlStatusModel instance; any other object fails
            // this cast with ClassCastException.
            liveControlStatusModel  = (com.alibaba.android.livestream.rpc.idl.model.LiveControlStatusModel) o;
        }
    }
}

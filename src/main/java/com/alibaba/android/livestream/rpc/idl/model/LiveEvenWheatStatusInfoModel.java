/*
 * Pairs a Long uid with an Integer evenWheatStatus. Instances are the elements of the lists held
 * by EvenWheatBroadCastModel and ListApplyWheatUserResultModel. decode fills uid from id 1 and the
 * status from id 2.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveEvenWheatStatusInfoModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 用户ID
     */
    @FieldId(1)
    public Long uid;

    /**
     * 用户连麦状态
     */
    @FieldId(2)
    public Integer evenWheatStatus;


    @Override
    public void decode(int fieldId, java.lang.Object value){
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange , "26805")){
            ipChange.ipc$dispatch("26805", new Object[]{this, new Integer(fieldId), value});
            return ;
        }
        // Any other fieldId reaches the empty branch and is discarded.
        if(fieldId !=  1){
            if(fieldId !=  2){
            }else{
                evenWheatStatus  = (java.lang.Integer)value;
            }
        }else{
            uid  = (java.lang.Long)value;

        }
    }
}

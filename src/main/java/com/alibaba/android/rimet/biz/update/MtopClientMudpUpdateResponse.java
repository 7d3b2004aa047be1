/*
 * Response object for the MTOP update call, holding its payload as a
 * MtopClientMudpUpdateResponseData. getData narrows the BaseOutDo return type so callers need no
 * cast, and returns whatever setData last stored, or null before that. Both accessors defer to
 * $ipChange.ipc$dispatch when that static field is set.
 */
package com.alibaba.android.rimet.biz.update;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopClientMudpUpdateResponse extends BaseOutDo {
    public static transient volatile IpChange $ipChange;
    private MtopClientMudpUpdateResponseData data;

    @Override
    public MtopClientMudpUpdateResponseData getData() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.data;
        }
        return (MtopClientMudpUpdateResponseData) ipChange.ipc$dispatch("getData.()Lcom/alibaba/android/rimet/biz/update/MtopClientMudpUpdateResponseData;", new Object[]{this});
    }

    public void setData(MtopClientMudpUpdateResponseData data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.data = data;
        } else {
            ipChange.ipc$dispatch("setData.(Lcom/alibaba/android/rimet/biz/update/MtopClientMudpUpdateResponseData;)V", new Object[]{this, data});
        }
    }
}

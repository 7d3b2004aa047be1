/*
 * A text and url string pair, listed under AuthPopupContentModel.agreements. decode sets text for
 * id 1 and url for id 2 and ignores other ids.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class AuthPopupAgreementUrlModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String text;
    @FieldId(2)
    public String url;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        // When the runtime supports this key, the call goes to ipc$dispatch with this, i and o,
        // and neither field is touched here.
        if (AndroidInstantRuntime.support(ipChange, "57924")) {
            ipChange.ipc$dispatch("57924", new Object[]{this, i, o});
            return;
        }
        switch (i){
            case 1:
                this.text = (String) o;
                break;
            case 2:
                this.url = (String) o;
                break;
        }
    }
}

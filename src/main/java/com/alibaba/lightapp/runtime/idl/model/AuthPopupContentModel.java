/*
 * Content of an authorization popup: an Integer style, a title, lists of AuthHintModel and
 * AuthPopupAgreementUrlModel, and an AuthPopupAppInfoModel. AuthPopupStyleModel holds it as popup.
 * decode stores each field by ids 1 to 5 and takes nested lists and objects as already built.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public class AuthPopupContentModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer popup_style;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public List<AuthHintModel> auth_hints;

    @FieldId(4)
    public List<AuthPopupAgreementUrlModel> agreements;

    @FieldId(5)
    public AuthPopupAppInfoModel app_info;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57945")) {
            ipChange.ipc$dispatch("57945", new Object[]{this, i, o});
            return;
        }
        switch (i){
            case 1:
                this.popup_style = (Integer) o;
                break;
            case 2:
                this.title = (String) o;
                break;
            // The generic List casts are unchecked. Only the List type is tested, so wrong element
            // types show up only when elements are read.
            case 3:
                this.auth_hints = (List<AuthHintModel>) o;
                break;
            case 4:
                this.agreements = (List<AuthPopupAgreementUrlModel>) o;
                break;
            // The last case has no break, but since it ends the switch, nothing falls through.
            case 5:
                this.app_info = (AuthPopupAppInfoModel) o;
        }
    }
}

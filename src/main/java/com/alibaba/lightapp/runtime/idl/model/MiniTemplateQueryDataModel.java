/*
 * Holds the data for a template query: app icon and name, a list of MiniTemplatSubModel templates,
 * and Integer show and forever values. decode stores each one by its FieldId number. The templates
 * list arrives already built, each entry filled by its own decode.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public final class MiniTemplateQueryDataModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String app_icon;
    @FieldId(2)
    public String app_name;
    @FieldId(3)
    public List<MiniTemplatSubModel> templates;
    @FieldId(4)
    public Integer show;
    @FieldId(5)
    public Integer forever;
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58332")){
            $ipChange.ipc$dispatch("58332",new Object[]{this, i, o});
            return;
        }
        // Case 3's list cast is unchecked, so entries are not checked as MiniTemplatSubModel until
        // they are read. show and forever stay null until decoded, and callers must null-check
        // them before unboxing. Numbers above 5 are ignored.
        switch (i) {
            case 1:
                app_icon = (String) o;
                break;
            case 2:
                app_name = (String) o;
                break;
            case 3:
                templates = (List<MiniTemplatSubModel>) o;
                break;
            case 4:
                show = (Integer) o;
                break;
            case 5:
                forever = (Integer) o;
                break;
        }
    }
}

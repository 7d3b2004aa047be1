/*
 * Holds whether a confirmation dialog is needed, plus its text and title, each set by decode from
 * its FieldId number.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 二次确认弹窗
 *
 */
public class ManageContactAlertModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 是否需要二次确认
     */
    @FieldId(1)
    public Boolean needConfirm;

    /**
     * 确认弹窗的文案
     */
    @FieldId(2)
    public String confirmText;

    /**
     * 确认弹窗的标题
     */
    @FieldId(3)
    public String confirmTitle;

    /**
     * needConfirm stays null until number 1 is decoded. Code that unboxes it to boolean must check
     * for null first, or it throws NullPointerException.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58178")){
            $ipChange.ipc$dispatch("58178",new Object[]{this, i, o});
            return;
        }
        switch(i) {
            case 1: needConfirm = (Boolean) o; break;
            case 2: confirmText = (String) o; break;
            case 3: confirmTitle = (String) o; break;
            default: break;
        }
    }
}

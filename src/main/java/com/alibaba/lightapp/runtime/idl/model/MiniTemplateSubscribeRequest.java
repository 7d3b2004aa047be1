/*
 * Subscribe request with an appkey, a list of MiniTemplateModel entries and two Integer values,
 * operation and keep. The `decode` method assigns each one by its `@FieldId` number, 1 to 4.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public final class MiniTemplateSubscribeRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String appkey;
    @FieldId(2)
    public List<MiniTemplateModel> templateIds;
    /**
     * This is a boxed Integer, so an operation that was never decoded stays null rather than
     * reading as 0.
     */
    @FieldId(3)
    public Integer operation;
    @FieldId(4)
    public Integer keep;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58441")) {
            change.ipc$dispatch("58441", new Object[]{this, i, o});
            return;
        }
        // The nested ifs test the numbers in turn: 1 reaches the appkey assignment at the bottom,
        // 2 the list, 3 operation and 4 keep. Anything else returns with the object unchanged.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        this.keep = (Integer) o;
                        return;
                    }
                    return;
                }
                this.operation = (Integer) o;
                return;
            }
            this.templateIds = (List<MiniTemplateModel>) o;
            return;
        }
        this.appkey = (String) o;
    }
}

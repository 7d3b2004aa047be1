/*
 * One template row in a switch query result, with id, name and receive strings decoded from field
 * numbers 1 to 3. It also has a loading flag that `decode` never touches. The flag carries no
 * `@FieldId`, starts false, and is only read and written through `isLoading` and `setLoading`.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateSwitchQueryResponseItemModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String template_id;
    @FieldId(2)
    public String template_name;
    @FieldId(3)
    public String receive;
    /**
     * This is local state only: it is not one of the decoded fields, so decoding again keeps
     * whatever value was last set here.
     */
    private boolean loading;

    @Override
    public void decode(int position, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58489")) {
            change.ipc$dispatch("58489", new Object[]{this, position, value});
            return;
        }
        switch (position) {
            case 1:
                this.template_id = (String) value;
                break;
            case 2:
                this.template_name = (String) value;
                break;
            case 3:
                this.receive = (String) value;
                break;
            default:
        }
    }

    public boolean isLoading() {
        IpChange change = $ipChange;
        // When the handler takes over, the object it returns is cast to Boolean and unboxed into
        // the result instead of reading the field.
        if (AndroidInstantRuntime.support(change, "58493")) {
            return (Boolean) change.ipc$dispatch("58493", new Object[]{this});
        }
        return loading;
    }

    public void setLoading(boolean loading) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58496")) {
            change.ipc$dispatch("58496", new Object[]{this, loading});
            return;
        }
        // The flag changes only on this row, with no effect on the decoded strings or on other
        // rows in the list.
        this.loading = loading;
    }
}

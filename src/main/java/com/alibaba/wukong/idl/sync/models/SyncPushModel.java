/*
 * Wraps one pushed sync message as three nested models (the package, the extra type and the
 * extension), each passed to decode as a ready object under catalog 1, 2 or 3 rather than as raw
 * fields.
 */
package com.alibaba.wukong.idl.sync.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncPushModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public SyncPushPackageModel syncPushPackage;
    @FieldId(2)
    public SyncExtraTypeModel syncExtraType;
    @FieldId(3)
    public SyncExtensionModel syncExtension;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"18189")) {
            ipChange.ipc$dispatch("18189",new Object[]{this,catalog,value});
            return;
        }
        // No field is required, so a catalog that never arrives leaves its field null and each
        // nested model must be null-checked before use.
        switch (catalog) {
            case 1:
                this.syncPushPackage = (SyncPushPackageModel) value;
                break;
            case 2:
                this.syncExtraType = (SyncExtraTypeModel) value;
                break;
            case 3:
                this.syncExtension = (SyncExtensionModel) value;
                break;
        }
    }
}

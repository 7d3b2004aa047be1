/*
 * Signal unit that claims codes 10008 and 10018 through register and acts on them in run. Code
 * 10008 asks AguaEntry to check for a full-type update tagged with the source "signal", and code
 * 10018 calls AguaEntry reset. Each handled code reports success through the callback as soon as
 * that call returns.
 */
package com.alibaba.android.rimet.sceneknife;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.ExecuteCallback;
import com.calteno.open.execute.ISignalUnit;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AguaSignalUnitExecute implements ISignalUnit {

// implements SignalUnit
@Override
@NotNull
public List<String> register() {
// IpChange start
IpChange change = $ipChange;
// When the runtime supports this key, the call is forwarded to ipc$dispatch with the same
// arguments, and its result is returned in place of the body below.
if (AndroidInstantRuntime.support(change, "6420")) {
return (java.util.List) change.ipc$dispatch("6420", new Object[]{this});
}
// IpChange end
    List<String> constants = new ArrayList<>();
        constants.add("10008");
        constants.add("10018");
        return constants;
    }

    @Override
    public boolean run(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "6430")) {
return (java.lang.Boolean) change.ipc$dispatch("6430", new Object[]{this, signal, callback});
}
// IpChange end
        if ("10008".equals(signal.getCode())) {   // 全量包
            AguaEntry.getInstance().checkUpdate(true, AguaUpdateType.FULL.updateType, "signal");

            callback.success(ExecuteResp.Companion.success(signal));
        } else if ("10018".equals(signal.getCode())) {   // 清空数据
            AguaEntry.getInstance().reset();

            callback.success(ExecuteResp.Companion.success(signal));
        }

        // run returns true for every code; a code other than 10008 or 10018 gets no callback at
        // all.
        return true;
    }


    private static transient IpChange $ipChange;

}

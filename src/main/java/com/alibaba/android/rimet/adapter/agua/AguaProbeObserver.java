package com.alibaba.android.rimet.adapter.agua;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.adapter.lwp.probe.Constant;
import com.alibaba.android.rimet.adapter.lwp.probe.IProbeObserver;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.lang.reflect.Type;

/**
 * Agua probe (code 61): the server says its config changed. When its version is newer than the
 * one in use (or it names no version), an incremental update is asked for at once, unless the
 * request limit is reached.
 */
public class AguaProbeObserver implements IProbeObserver<AguaProbeData> {

    @Override
    public int code() {
        return Constant.ProbeBiz.AGUA;
    }

    @Override
    public Type type() {
        return AguaProbeData.class;
    }

    @Override
    public void notify(@Nullable AguaProbeData data) {
        if (data == null || AguaEntry.getInstance().isInRequestLimit()) {
            return;
        }
        long current = StringUtil.parseLong(AguaEntry.getInstance().getCurrentValidVersion());
        long probe = StringUtil.parseLong(data.version);
        if (probe > 0 && probe <= current) {
            return;
        }
        TraceUtils.trace("AguaModel", "probe", "agua probe version:" + data.version + " current:" + current
                + (data.namespaces != null ? " ns:" + data.namespaces : ""));
        AguaEntry.getInstance().checkUpdate(true, AguaUpdateType.INCREMENTAL.updateType, "probe_agua");
    }
}

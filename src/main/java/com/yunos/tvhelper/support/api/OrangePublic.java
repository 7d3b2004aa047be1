/*
 * Declares how namespaced config objects are read: each OrangeNamespace pairs a namespace key with
 * the class name of its config type, and IOrange returns a typed IOCfg for a namespace. Config
 * types take new values through onUpdated.
 */
package com.yunos.tvhelper.support.api;

import androidx.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ArrUtil;
import com.yunos.tvhelper.support.api.ocfg.AppOCfg_multiscreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class OrangePublic {

    public interface IOrange {
        AppOCfg_multiscreen multiscreen();
        /**
         * Marked non-null, so an implementation has to return an instance even when the namespace
         * has no values yet.
         */
        @NonNull <T extends IOCfg> T cfg(OrangeNamespace ns, Class<T> cls);
        String getCfgDebugStr(OrangeNamespace ns);
    }

    public enum OrangeNamespace {

        /**
         * The second argument names the IOCfg class for this key; MULTISCREEN is the only
         * namespace declared.
         */
        MULTISCREEN("multiscreen_config", "com.yunos.tvhelper.support.api.ocfg.AppOCfg_multiscreen");

        OrangeNamespace(final String namespace, final String cls) {
            mNamespace = namespace;
            mCls = cls;
        }

        /**
         * Collects every namespace key in declaration order, which gives {"multiscreen_config"}
         * with the single constant.
         */
        public static String[] namespaces() {
            final List<String> ret = new ArrayList<>();

            for (final OrangeNamespace x : OrangeNamespace.values()) {
                ret.add(x.mNamespace);
            }

            return ArrUtil.safeConvertArr(ret.toArray(), String.class);
        }

        public final String mNamespace;
        public final String mCls;
    }

    public interface IOCfg extends IDataObj {
        void onUpdated(@NonNull Properties props);
    }
}

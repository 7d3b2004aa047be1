/*
 * Declares the shared types for Mtop requests: a data-object interface whose implementers report
 * their own validity, and a base request class that takes its API name and version from fields of
 * the concrete subclass and keeps attachment values that are read back by index. It also holds
 * enums for where response data came from and which error occurred.
 */
package com.yunos.tvhelper.support.api;

import com.pnf.dex2jar9;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

import unnamed.kqc;
import unnamed.kqh;

public final class MtopPublic {
    public interface IMtopDo extends Serializable, IMTOPDataObject {
        boolean checkValidMtopDo();
    }

    public static abstract class MtopBaseReq implements IMtopDo {
        // reads the request subclass's API_NAME field by reflection
        public final String _getApiName() {
            dex2jar9.b(dex2jar9.a() ? 1 : 0);
            try {
                // Both lookup failures are rethrown unchecked, so a subclass lacking this field
                // fails only when called.
                return kqh.b(this, getClass(), "API_NAME");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        // reads the request subclass's VERSION field by reflection
        public final String _getApiVer() {
            dex2jar9.b(dex2jar9.a() ? 1 : 0);
            try {
                return kqh.b(this, getClass(), "VERSION");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        public void _setAtt(Object... atts) {
            kqc.a(null != atts);
            // Indexes follow the order the values were passed, so after _setAtt(a, b), index 1
            // gives b.
            mAtts = atts;
        }

        public Object _getAttAt(int idx) {
            dex2jar9.b(dex2jar9.a() ? 1 : 0);
            kqc.a(null != mAtts);
            // Valid indexes run from zero to length minus one; with three attachments, 0 to 2.
            kqc.a(idx >= 0 && idx < mAtts.length);
            return mAtts[idx];
        }

        private Object[] mAtts;
    }

    public enum MtopDataSource {
        NETWORK, CACHE,
    }

    /**
     * The ERR_MTOP and ERR_TVH names form two groups, each ending in its own UNDEFINE value.
     */
    public enum MtopErr {
        ERR_MTOP_41X,
        ERR_MTOP_API_LOCKED,
        ERR_MTOP_EXPIRED,
        ERR_MTOP_NETWORK,
        ERR_MTOP_NONETWORK,
        ERR_MTOP_SDK,
        ERR_MTOP_SESSSION_INVALID,
        ERR_MTOP_SYS,
        ERR_MTOP_SERVER,
        ERR_MTOP_UNDEFINE,

        ERR_TVH_INVALID_RESP,
        ERR_TVH_UNDEFINE,
    }
}

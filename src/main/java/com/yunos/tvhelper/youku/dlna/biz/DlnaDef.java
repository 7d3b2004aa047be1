/*
 * Shared definitions for device-side requests: the error codes a request can end with, a numeric
 * error constant, and a listener that receives either a non-null typed response or an error code.
 */
package com.yunos.tvhelper.youku.dlna.biz;

import androidx.annotation.NonNull;

import com.renretra.lib.dlnaopenplatform.DopComDef;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;

public class DlnaDef {

    public enum DopReqErrCode {
        OK,
        API_NOT_SUPPORT,
        UPNP_ERR,
        PARSE_RESP_FAILED,
        BIZ_ERR,
        NULL_BIZ_RESP,
        PARSE_BIZ_RESP_FAILED,
        INVALID_BIZ_RESP,
    }

    public static final int DLNA_REQ_ERR_PRE_BIZ_FAILED = 10000;

    public interface IDopReqListener<T extends IDataObj> {
        void onDopReqSucc(DopComDef.BaseDopReq request, @NonNull T response);

        void onDopReqFailed(DopComDef.BaseDopReq request, DopReqErrCode errCode);
    }

}

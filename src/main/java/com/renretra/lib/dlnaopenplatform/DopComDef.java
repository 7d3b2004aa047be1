package com.renretra.lib.dlnaopenplatform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Common definitions of the DLNA open platform (DOP): app-level requests that travel to a
 * renderer as a JSON string over the DLNA "common command" channel, and the envelope the renderer
 * answers with. A renderer lists the DOP apis it supports, with their versions, in its device
 * description (see Client.getDopApiVer).
 */
public class DopComDef {

    /**
     * Outcome the renderer reports in the answer envelope.
     */
    public enum DopRespErrMsg {
        OK,
        UNKNOWN_API,
        INVALID_PARAM,
        BIZ_FAILED,
        NOT_SUPPORT,
    }

    /**
     * Answer envelope: mErrMsg says whether the api ran; mResult holds the api's own answer as
     * JSON text.
     */
    public static class DopResult extends DataObj {
        public DopRespErrMsg mErrMsg;
        public String mResult;

        @Override
        public boolean checkValid() {
            return null != mErrMsg;
        }
    }

    private static final AtomicInteger reqIdGen = new AtomicInteger();

    /**
     * Base of every request. Subclasses set the api name and version in their constructor and
     * add their own public fields, which are sent along.
     */
    public static abstract class BaseDopReq {
        public final String DOP_API_NAME;
        public final int DOP_VERSION;
        /**
         * Milliseconds to wait for the renderer's answer; not sent.
         */
        @JSONField(serialize = false)
        public int DOP_TIMEOUT = 5000;

        public int DOP_REQ_ID;
        public long DOP_REQ_TIME;
        public String DOP_CALLER;
        public String DOP_CALLER_VER;

        protected BaseDopReq(String apiName, int version) {
            AssertEx.logic(StrUtil.isValidStr(apiName));
            AssertEx.logic(version > 0);
            DOP_API_NAME = apiName;
            DOP_VERSION = version;
        }

        /**
         * Gives the request its id and send time; called once when it is committed.
         */
        public void initBaseProps() {
            DOP_REQ_ID = reqIdGen.incrementAndGet();
            DOP_REQ_TIME = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}

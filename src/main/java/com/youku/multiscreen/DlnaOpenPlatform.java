/*
 * Sends DOP requests to a DLNA device and reports each reply to a listener. A single instance is
 * created, fetched and freed through static methods. commitReq checks the device's api version,
 * registers a callback in a pending list and sends the request JSON through MultiScreen. Each
 * callback leaves the list on timeout, failure or success, and cancelReqIf removes and cancels
 * matching entries. commitReq and both cancel methods assert the main thread.
 */
package com.youku.multiscreen;

import com.alibaba.fastjson.JSON;
import com.renretra.lib.dlnaopenplatform.DopComDef;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.DlnaDef;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCb_commonCmd;
import com.yunos.tvhelper.youku.dlna.biz.cb.DlnaCbs;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class DlnaOpenPlatform {
    /**
     * The only instance: createInst asserts it is unset, and getInst asserts it is set.
     */
    private static DlnaOpenPlatform mInst;
    /**
     * Callbacks still waiting for a reply; closeObj checks that the list is empty when the
     * instance is freed.
     */
    private List<CommonCmdCbImp> mCmdCbs = new LinkedList<CommonCmdCbImp>();
    private DlnaCbs mCbs;

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new DlnaOpenPlatform();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            // The static reference is cleared before closing, so haveInst reports false while
            // closeObj runs.
            final DlnaOpenPlatform lastInst = mInst;
            mInst = null;
            lastInst.closeObj();
        }
    }

    public static DlnaOpenPlatform getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    private DlnaOpenPlatform() {
        LogEx.i(tag(), "hit");
        this.mCbs = new DlnaCbs();
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
        AssertEx.checkEmptyArr(this.mCmdCbs.toArray(), "dop req cb");

        if (null != this.mCbs) {
            this.mCbs.closeObj();
            this.mCbs = null;
        }
    }

    private String tag() {
        return LogEx.tag(this);
    }

    /**
     * Binds one pending request to its device, listener and expected reply class; every outcome
     * first removes it from mCmdCbs.
     */
    private class CommonCmdCbImp extends DlnaCb_commonCmd {
        private final Client mDev;
        private final DopComDef.BaseDopReq mReq;
        private final Class<? extends IDataObj> mRespDataCls;
        private final DlnaDef.IDopReqListener mListener;

        /* package */CommonCmdCbImp(final DlnaCbs cbs, final Client dev, final DopComDef.BaseDopReq req,
                final Class<? extends IDataObj> respDataCls, final DlnaDef.IDopReqListener listener) {
            super(cbs);

            AssertEx.logic(null != dev);
            AssertEx.logic(null != req);
            AssertEx.logic(null != respDataCls);
            AssertEx.logic(null != listener);

            this.mDev = dev;
            this.mReq = req;
            this.mRespDataCls = respDataCls;
            this.mListener = listener;
        }

        @Override
        protected void onTimeout() {
            DlnaOpenPlatform.this.mCmdCbs.remove(this);
        }

        @Override
        public void new_failure(final int err) {
            DlnaOpenPlatform.this.mCmdCbs.remove(this);
            LogEx.w(DlnaOpenPlatform.this.tag(), "upnp error: " + err);
            this.mListener.onDopReqFailed(this.mReq, DlnaDef.DopReqErrCode.UPNP_ERR);
        }

        @Override
        public void new_success(final String resp) {
            DlnaOpenPlatform.this.mCmdCbs.remove(this);
            DlnaDef.DopReqErrCode errCode = DlnaDef.DopReqErrCode.OK;

            IDataObj respData = null;
            final DopComDef.DopResult result = JsonUtil.safeParseDo(resp, DopComDef.DopResult.class);
            if (null == result) {
                errCode = DlnaDef.DopReqErrCode.PARSE_RESP_FAILED;
            } else if (DopComDef.DopRespErrMsg.OK != result.mErrMsg) {
                LogEx.w("", "err msg: " + result.mErrMsg);
                errCode = DlnaDef.DopReqErrCode.BIZ_ERR;
            } else if (!StrUtil.isValidStr(result.mResult)) {
                errCode = DlnaDef.DopReqErrCode.NULL_BIZ_RESP;
            } else {
                LogEx.d(DlnaOpenPlatform.this.tag(), "dop resp: " + result.mResult);
                respData = JsonUtil.safeParseObject(result.mResult, this.mRespDataCls);
                if (null == respData) {
                    errCode = DlnaDef.DopReqErrCode.PARSE_BIZ_RESP_FAILED;
                } else if (!respData.checkValid()) {
                    errCode = DlnaDef.DopReqErrCode.INVALID_BIZ_RESP;
                } else {
                    // pass
                }
            }

            // Exactly one listener call is made per reply: success with the cast data, or failure
            // with the chosen code.
            if (DlnaDef.DopReqErrCode.OK == errCode) {
                AssertEx.logic(null != respData);
                this.mListener.onDopReqSucc(this.mReq, this.mRespDataCls.cast(respData));
            } else {
                this.mListener.onDopReqFailed(this.mReq, errCode);
            }
        }

    }


    // NOTE: only take callback from main thread
    public boolean commitReq(final Client device, final DopComDef.BaseDopReq req,
            final Class<? extends IDataObj> respDataCls, final DlnaDef.IDopReqListener listener) {
        AssertEx.logic(ThreadUtil.isMainThread());

        AssertEx.logic(null != req);
        AssertEx.logic(null != respDataCls);
        AssertEx.logic(null != listener);

        req.initBaseProps();

        // The device must advertise at least req.DOP_VERSION for this api; an absent api counts as
        // 0.
        final boolean apiSupported = device.getDopApiVer(req.DOP_API_NAME) >= req.DOP_VERSION;
        if (apiSupported) {
            // The caller identity is the app package name with "@android" appended, plus the app
            // version name.
            req.DOP_CALLER = LegoApp.ctx().getPackageName() + "@android";
            req.DOP_CALLER_VER = LegoApp.verName();

            // The callback gets the request's timeout and is listed before sending, so a reply or
            // timeout can find it in mCmdCbs.
            final CommonCmdCbImp cb = new CommonCmdCbImp(this.mCbs, device, req, respDataCls, listener);
            cb.setTimeout(req.DOP_TIMEOUT);
            this.mCmdCbs.add(cb);

            LogEx.d(tag(), "commit dop req: " + req.toString());
            MultiScreen.setCurrentClient(device.getDeviceUuid());
            MultiScreen.sendCommonCmd(JSON.toJSONString(req), cb.run());
        } else {
            LogEx.i(tag(), "expected dop api " + req.DOP_API_NAME + ":" + req.DOP_VERSION + " not support, support ver: "
                    + device.getDopApiVer(req.DOP_API_NAME));
            // An unsupported api fails synchronously, before commitReq returns false.
            listener.onDopReqFailed(req, DlnaDef.DopReqErrCode.API_NOT_SUPPORT);
        }

        return apiSupported;
    }

    /**
     * Builds an event property set: projection properties when the projection is not idle, the
     * event name under dop_evt, and each caller property with a dop_prop_ prefix, e.g. key speed
     * becomes dop_prop_speed.
     */
    public void commitUtEvt(final String evt, final Properties prop) {
        AssertEx.logic(StrUtil.isValidStr(evt));
        final Properties utProp = new Properties();

        if (DlnaApiBu.api().proj().stat() != DlnaPublic.DlnaProjStat.IDLE) {
            DlnaApiBu.api().proj().addUtPropIf(utProp);
        }

        PropUtil.safePutProp(utProp, "dop_evt", evt);

        if (null != prop) {
            final Set<String> propNames = prop.stringPropertyNames();
            for (final String i : propNames) {
                utProp.setProperty("dop_prop_" + i, prop.getProperty(i));
            }
        }

    }

    public void cancelReqIf(final DlnaDef.IDopReqListener listener) {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic(null != listener);

        // Loops over an array copy so entries can be removed from mCmdCbs during the loop;
        // listeners are matched by reference, not equals.
        final Object[] arr = this.mCmdCbs.toArray();
        for (final Object i : arr) {
            final CommonCmdCbImp imp = (CommonCmdCbImp) i;
            if (imp.mListener == listener) {
                this.mCmdCbs.remove(imp);
                imp.cancel();
            }
        }
    }

    /**
     * Works like the listener variant, but matches the device by reference, so another Client
     * object with the same uuid is not matched.
     */
    public void cancelReqIf(final Client device) {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic(null != device);

        final Object[] arr = this.mCmdCbs.toArray();
        for (final Object i : arr) {
            final CommonCmdCbImp imp = (CommonCmdCbImp) i;
            if (imp.mDev == device) {
                this.mCmdCbs.remove(imp);
                imp.cancel();
            }
        }
    }

}

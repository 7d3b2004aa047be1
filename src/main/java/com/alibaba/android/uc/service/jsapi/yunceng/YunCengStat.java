/*
 * Turns the security manager's state into three reports. dotInitReport and dotTokenReport copy
 * values from a YunCengStatBean into a new StatInitRiskError or StatRiskError and commit it
 * through STStatistics. dotSessionState sends a Seer state event named "risk_management_state".
 * The bean is a mutable holder filled only through setData's positional arguments, so callers must
 * pass values in parameter order.
 */
package com.alibaba.android.uc.service.jsapi.yunceng;

import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.android.uc.base.stastistic.ut.StatInitRiskError;
import com.alibaba.android.uc.base.stastistic.ut.StatRiskError;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

public class YunCengStat {

    public static class YunCengStatBean {
        private int resultCode;
        private int initSuccess;
        private int tokenResult;
        private int retryTimes;
        private int tokenSuccess;
        private long timeWait;

        /**
         * The arguments are stored positionally, with no validation or defaults.
         */
        public void setData(int resultCode, int init, int tokenResult, int retryTimes, int tokenSuccess, long timeWait) {
            this.resultCode = resultCode;
            this.initSuccess = init;
            this.tokenResult = tokenResult;
            this.retryTimes = retryTimes;
            this.tokenSuccess = tokenSuccess;
            this.timeWait = timeWait;
        }
    }

    /**
     * init 结果上报
     */
    public static void dotInitReport(YunCengStatBean statBean) {
        // Only initSuccess and resultCode are read here, and the other four fields go to
        // dotTokenReport.
        StatInitRiskError statInitRiskError = new StatInitRiskError();
        statInitRiskError.initSuccess = statBean.initSuccess;
        statInitRiskError.resultCode = statBean.resultCode;
        STStatistics.commitStat(statInitRiskError);
    }

    /**
     * 用户token 状态上报
     */
    public static void dotSessionState(boolean initSucceed, String session, int resultCode) {
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName("risk_management_state");
        // The init outcome becomes "1" or "0". The session string is sent as given, which means an
        // empty string when no valid token exists.
        stateEvent.setResult(initSucceed ? "1" : "0");
        // The capacity of 2 matches the two entries added below.
        Map<String, String> biz = new HashMap<>(2);
        biz.put("session", session);
        biz.put("result_type", String.valueOf(resultCode));
        stateEvent.setBizArgs(biz);
        Seer.getTracker().state(stateEvent);
    }

    /**
     * token获取结果上报
     */
    public static void dotTokenReport(YunCengStatBean statBean) {
        // A new stat object is built for each call, so a later change to the shared bean does not
        // alter a report that has already been committed.
        StatRiskError statRiskError = new StatRiskError();
        statRiskError.tokenResult = statBean.tokenResult;
        statRiskError.retryTimes = statBean.retryTimes;
        statRiskError.tokenSuccess = statBean.tokenSuccess;
        statRiskError.timeWait = statBean.timeWait;
        STStatistics.commitStat(statRiskError);
    }
}

/*
 * Registers the OKHttp, httpClient and lwp monitor points under the CMail module, each with the
 * same four dimensions (path, error code, error message, content length) and three measures (RPC
 * cost, handle cost, success count). The four-argument registration keeps no record, so each call
 * to register forwards all three again.
 */
package com.alibaba.alimei.restfulapi.utils;

import com.alibaba.alimei.restfulapi.tracker.RpcTrackerWriter;
import com.alibaba.alimei.restfulapi.tracker.StatConstant;

import java.util.ArrayList;

public class ARFStatUtils {

    public static void register() {
        ArrayList<String> dimensions = new ArrayList<>(5);
        ArrayList<String> measures = new ArrayList<>(5);

        dimensions.add(StatConstant.PATH);
        dimensions.add(StatConstant.ERR_CODE);
        dimensions.add(StatConstant.ERR_MSG);
        dimensions.add(StatConstant.CONTENT_LENGTH);

        measures.add(StatConstant.RPC_COST);
        measures.add(StatConstant.HANDLE_COST);
        measures.add(StatConstant.SUCCESS_COUNT);

        RpcTrackerWriter.registerMonitorPointDynamic(StatConstant.MODEL, StatConstant.OKHTTP, dimensions,measures);
        RpcTrackerWriter.registerMonitorPointDynamic(StatConstant.MODEL, StatConstant.HTTP_CLIENT, dimensions,measures);
        RpcTrackerWriter.registerMonitorPointDynamic(StatConstant.MODEL, StatConstant.LWP, dimensions,measures);
    }
}

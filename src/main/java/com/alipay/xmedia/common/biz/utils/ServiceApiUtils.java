/*
 * Wires the adapter implementations into the module by reflection, so no compile-time reference to
 * those classes is needed. Each method loads a class by name, gets an instance or the application
 * context, and hands it to MediaServiceLoader or AppUtils. Failures are swallowed:
 * registerLocalIdService and registerContext catch and log every exception, while the other three
 * skip registration when ReflectUtils returns null. Run registerContext before anything that reads
 * AppUtils.getApplicationContext, such as SecurityManager.
 */
package com.alipay.xmedia.common.biz.utils;

import android.content.Context;

import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.serviceloader.MediaServiceLoader;
import com.alipay.xmedia.serviceapi.local.APMLocalId;
import com.alipay.xmedia.serviceapi.log.APMLogger;
import com.alipay.xmedia.serviceapi.report.APMReport;
import com.alipay.xmedia.serviceapi.thread.APMTaskService;

import java.lang.reflect.Method;

public class ServiceApiUtils {

    private static final String TAG = "ServiceApiUtils";
    private static final String CONTEXT = "com.alipay.xmedia.alipayadapter.AlipayUtils";
    private static final String LOG = "com.alipay.xmedia.alipayadapter.log.AlipayLog";
    private static final String REPORT = "com.alipay.xmedia.alipayadapter.report.AlipayReport";
    private static final String THREAD = "com.alipay.xmedia.alipayadapter.thread.AlipayTaskService";
    private static final String LOCALID = "com.alipay.xmedia.dbuser.tools.LocalIdTool";

    private ServiceApiUtils() {

    }

    public static void registerLocalIdService(){
        try {
            Class localIdClass = Class.forName(LOCALID);
            // Calls a static no-argument get() on the loaded class; if it returns null,
            // registerService stores an empty proxy whose methods return null, zero or false.
            APMLocalId localId = (APMLocalId) localIdClass.getMethod("get").invoke(null);
            MediaServiceLoader.getInstance().registerService(APMLocalId.class,localId);
        } catch (Exception e) {
            Logger.E("LocalIdService",">init>",e);
        }
    }


    /**
     * 注册Context
     */
    public static void registerContext() {
        try {
            // The variable cost holds the start time; endCost below is the elapsed time in
            // milliseconds.
            long cost = System.currentTimeMillis();
            Class<?> contextClass = Class.forName(CONTEXT);
            Method method = contextClass.getMethod("getApplicationContext");
            // Invokes a static getApplicationContext with a null receiver; a missing class or
            // method, or a result that isn't a Context, ends up in the catch.
            AppUtils.setApplicationContext((Context) method.invoke(null));
            long endCost = System.currentTimeMillis() - cost;
            logger(" registerContext cost =" + endCost + "ms");
        } catch (Exception e) {
            Logger.E(TAG, e, "registerContext");
        }
    }

    public static void registerThread() {
        long cost = System.currentTimeMillis();
        APMTaskService taskService = (APMTaskService) ReflectUtils.getClassImpl(THREAD);
        // A null lookup leaves any earlier APMTaskService registration untouched and logs nothing;
        // registerReport and registerLog follow the same rule.
        if(taskService != null){
            MediaServiceLoader.getInstance().registerService(APMTaskService.class,taskService);
            long endCost = System.currentTimeMillis() - cost;
            logger(" registerThread cost =" + endCost + "ms");
        }
    }

    public static void registerReport() {
        long cost = System.currentTimeMillis();
        APMReport reportService = (APMReport) ReflectUtils.getClassImpl(REPORT);
        if(reportService != null){
            MediaServiceLoader.getInstance().registerService(APMReport.class,reportService);
            long endCost = System.currentTimeMillis() - cost;
            logger(" registerReport cost =" + endCost + "ms");
        }
    }

    public static void registerLog() {
        long cost = System.currentTimeMillis();
        APMLogger log = (APMLogger) ReflectUtils.getClassImpl(LOG);
        if(log != null){
            MediaServiceLoader.getInstance().registerService(APMLogger.class,log);
            long endCost = System.currentTimeMillis() - cost;
            logger(" registerLogger cost =" + endCost + "ms");
        }
    }

    private static void logger(String log) {

    }


}

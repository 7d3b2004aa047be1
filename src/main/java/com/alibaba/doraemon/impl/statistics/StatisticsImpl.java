package com.alibaba.doraemon.impl.statistics;

import android.app.Application;
import android.content.Context;

import com.alibaba.doraemon.impl.statistics.unify.UnifyStatisticsImpl;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.StatisticsListener;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

/**
 * 统计功能已关闭：enableStat 始终返回 false，各上报方法均不做任何处理。
 */
@Deprecated
public class StatisticsImpl implements Statistics {
    /**
     * The three case types are distinct values for getUnifyStatistics. That method returns the
     * same instance whichever value is passed, including values outside 1 to 3.
     */
    public static final int CASE_TYPE_ACTIVITY = 0x1;
    public static final int CASE_TYPE_FRAGMENT = 0x2;
    public static final int CASE_TYPE_CUSTOM = 0x3;
    
    /**
     * Stays null until getUnifyStatistics first runs. It is read and written only inside that
     * synchronized method, so any new access must hold the same lock.
     */
    private UnifyStatisticsImpl mDefaultUnifyStatisticsImpl;
    /**
     * Set only by the constructor and read only when the unified statistics instance is first
     * created.
     */
    private Context mContext = null;

    /**
     * 构造函数
     *
     * @param context 入参上下文
     */
    public StatisticsImpl(final Context context) {
        // The reference is stored exactly as passed, without switching to the application context.
        // It is held as long as this object lives, so passing an Activity keeps that Activity
        // reachable.
        mContext = context;
    }

    /**
     * 进入页面的日志统计
     * 
     * @param context
     *            Activity或Fragment对象引用
     * @param pageName
     *            页面名称
     */
    public void enterPage(final Object context, final String pageName) {
        // Passes null properties to the three-argument overload. That overload does nothing, so
        // null never reaches any map access.
        enterPage(context, pageName, null);
    }

    /**
     * 页面自定义事件记录日志
     * 
     * @param eventId
     *            事件Id
     * @param page
     *            页面名称
     * @param properties
     *            自定义属性
     */
    public void customEvent(final String eventId, final String page, final Map<String, String> properties) {
    }

    /**
     * 页面自定义事件记录日志
     *
     * @param eventId
     *            事件Id
     * @param properties
     *            自定义属性
     */
    public void customEvent(final String eventId, final Map<String, String> properties) {
    }

    /**
     * 页面控件点击事件日志统计
     *
     * @param page 页面名称
     * @param itemName 控件
     * @param properties 控件所带属性
     */
    public void itemClicked(final String page, final String itemName, final Map<String, String> properties) {
    }

    /**
     * Activity离开后日志统计，在onPause方法中使用
     * 
     * @param context
     *            Activity或Fragment对象引用
     * @param pageName
     *            页面名称
     */
    public void leavePage(final Object context, final String pageName) {
    }

    /**
     * 事件日志统计调用函数，在按钮的onClick方法中使用
     * 
     * @param buttonName
     *            按钮或控件名称
     */
    public void ctrlClicked(final String buttonName) {
    }

    /**
     * 事件日志统计调用函数，在按钮的onClick方法中使用
     * 
     * @param buttonName
     *            按钮或控件名称
     * @param properties
     *            按钮所带的属性
     */
    public void ctrlClicked(final String buttonName,
                                   final Map<String, String> properties) {
    }

    /**
     * 事件日志统计调用函数，在按钮的onClick方法中使用
     *
     * @param page 页面名称
     * @param buttonName
     *            按钮或控件名称
     * @param properties
     *            按钮所带的属性
     */
    public void ctrlClicked(final String page, final String buttonName,
                                   final Map<String, String> properties) {
    }

    /**
     * 注册监控模块信息
     * 
     * @param module
     *            模块
     * @param monitorPoint
     *            监控项
     * @param dimensionSet
     *            维度集
     * @param measureSet
     *            指标集
     */
    public void register(final String module, final String monitorPoint, final DimensionSet dimensionSet,
                         final MeasureSet measureSet) {
    }

    /**
     * 注册监控模块信息
     * 
     * @param module
     *            模块
     * @param monitorPoint
     *            监控项
     * @param dimensionSet
     *            维度集
     * @param measureSet
     *            指标集
     * @param isCommitDetail
     *            是否将本次注册的数据及时上报到服务器,不提倡使用
     */
    public void register(final String module, final String monitorPoint, final DimensionSet dimensionSet,
            final MeasureSet measureSet, final boolean isCommitDetail) {
    }
    
    /**
     * 注册一个需要被监控指标
     * 
     * @param module
     *            模块
     * @param monitorPoint
     *            监控项
     * @param measureSet
     *            指标集
     */
    public void register(final String module, final String monitorPoint, final MeasureSet measureSet) {
    }
    
    /**
     * 注册一个需要被监控指标
     *
     * @param module
     *            模块
     * @param monitorPoint
     *            监控项
     * @param measureName
     *            指标Key
     */
    public void registerMeasure(final String module, final String monitorPoint, final String measureName) {
    }

    /**
     * 手动提交统计数据
     * 
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     * @param counts
     *            事件发生次数
     */
    public void commit(final String module, final String monitorPoint, final double counts) {
    }

    /**
     * 手动提交自定义维度的统计数据
     * 
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     * @param dimensionValues
     *            维度值集合
     * @param counts
     *            事件发生次数
     */
    public void commit(final String module, final String monitorPoint, final DimensionValueSet dimensionValues,
                       final double counts) {
    }

    /**
     * 手动提交自定义维度和指标的统计数据
     * 
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     * @param dimensionValues
     *            维度值集合
     * @param measureValues
     *            度量值集合
     */
    public void commit(final String module, final String monitorPoint, final DimensionValueSet dimensionValues,
                       final MeasureValueSet measureValues) {
    }

    /**
     * 提交计数事件
     *
     * @param originEventId 计数事件的key
     * @param eventArg 参数
     * @param eventLabel 标签
     */
    public void commitCountEvent(final String originEventId, final String eventArg, final double eventLabel) {
    }

    /**
     * 提交计数事件
     *
     * @param originEventId 计数事件的key
     * @param eventModule 模块名称
     * @param eventArg 参数
     * @param eventLabel 标签
     */
    public void commitCountEvent(final String originEventId, final String eventModule, final String eventArg, final double eventLabel) {
    }

    /**
     * 提交异常日志
     * 
     * @param errorcode
     *            错误代码
     */
    public void commitFaultEvent(final int errorcode) {
    }

    /**
     * 提交交易失败日志
     * 
     * @param module
     *            模块
     * @param measureName
     *            指标
     * @param errCode
     *            错误代码
     * @param errCodeMsg
     *            错误详情
     */
    public void commitRateFail(final String module, final String measureName, final String errCode, final String errCodeMsg) {
    }

    /**
     * 提交交易失败日志
     *
     * @param module
     *            模块
     * @param monitorPoint
     *            监控点名称
     * @param measureName
     *            指标
     * @param errCode
     *            错误代码
     * @param errCodeMsg
     *            错误详情
     */
    public void commitRateFail(final String module, final String monitorPoint, final String measureName,
                               final String errCode, final String errCodeMsg) {
    }

    /**
     * 提交交易成功日志
     * 
     * @param module
     *            模块
     * @param measureName
     *            指标
     */
    public void commitRateSuccess(final String module, final String measureName) {
    }

    /**
     * 提交交易成功日志
     *
     * @param module
     *            模块
     * @param monitorPoint
     *            监控点名称
     * @param measureName
     *            指标
     */
    public void commitRateSuccess(final String module, final String monitorPoint, final String measureName) {
    }

    /**
     * 注册一个统计事件的维度和指标定义
     * 
     * @param module
     *            模块名称
     * @param measureName
     *            指标名称
     * @param dimensions
     *            维度名称
     * @param measures
     *            指标名称
     */
    public void registerStatEvent(final String module, final String measureName, final Set<String> dimensions,
            final Set<String> measures) {
    }

    /**
     * 提交统计事件日志
     * 
     * @param module
     *            模块名称
     * @param measureName
     *            事件名称
     * @param params
     *            统计维度
     * @param counts
     *            事件发生次数
     */
    public void commitStatEvent(final String module, final String measureName, final Map<String, String> params,
                                final Map<String, Double> counts) {
    }

    /**
     * 启动经过统计事件
     * 
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     * @param measure
     *            指标名称
     */
    public void startDurationStatistics(final String module, final String monitorPoint, final String measure) {
    }

    /**
     * 结束经过统计事件
     * 
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     * @param measure
     *            指标名称
     */
    public void endDurationStatistics(final String module, final String monitorPoint, final String measure) {
    }
    
    /**
     * 统计后台执行效率
     * 
     * @param commands
     *            统计的命令
     * @param measure
     *            指标名称
     */
    public void endOffLineSubDurationStatistics(final String[] commands, final String measure) {
    }

    /**
     * 统计后台执行效率
     *
     * @param monitorPoint
     *            监控点名称
     * @param measure
     *            指标名称
     */
    public void endOffLineSubDurationStatistics(final String monitorPoint, final String measure) {
    }

    /**
     * 统计后台执行效率
     *
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     * @param measure
     *            指标名称
     */
    public void endOffLineSubDurationStatistics(final String module, final String monitorPoint, final String measure) {
    }

    /**
     * 开始统计后台效率
     *
     * @param monitorPoint
     *            监控点名称
     * @param measure
     *            指标名称
     */
    public void startOffLineSubDurationStatistics(final String monitorPoint, final String measure) {
    }

    /**
     * 开始统计后台效率
     *
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     * @param measure
     *            指标名称
     */
    public void startOffLineSubDurationStatistics(final String module, final String monitorPoint, final String measure) {
    }

    /**
     * 开始统计后台效率
     *
     * @param commands
     *            统计的命令
     * @param measure
     *            指标名称
     */
    public void startOffLineSubDurationStatistics(final String[] commands, final String measure) {
    }
    
    /**
     * 结束统计后台执行效率
     * 
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     */
    public void endOffLineDurationStatistics(final String module, final String monitorPoint) {
    }
    
    /**
     * 开始统计后台执行效率
     * 
     * @param module
     *            模块名称
     */
    public void startOffLineDurationStatistics(final String module) {
    }
    
    /**
     * 开始统计后台执行效率
     * 
     * @param module
     *            模块名称
     * @param monitorPoint
     *            监控点名称
     */
    public void startOffLineDurationStatistics(final String module, final String monitorPoint) {
    }
    
    /**
     * 汇报后台执行效率
     * 
     * @param module
     *            模块名称
     * @param time
     *            时间
     */
    public void reportOffLineDurationStatistics(final String module, final long time) {
    }
    
    /**
     * 结束统计后台执行效率
     * 
     * @param module
     *            模块名称
     */
    public void endOffLineDurationStatistics(final String module) {
    }
    
    /**
     * 移除后台执行效率统计
     * 
     * @param module
     *            模块名称
     */
    public void removeOffLineDurationStatistics(final String module) {
    }

    /**
     * Returns an empty string, never null, so callers need no null check. setUid discards its
     * argument, so this value never changes.
     */
    public String getUid() {
        return "";
    }

    /**
     * The user id is not stored. A later getUid does not return it.
     */
    public void setUid(final String userId) {
    }

    /**
     * 获取数据采集内部自带的统计管理器，首次调用时创建
     *
     * @param caseType
     *            统计类型
     */
    public synchronized UnifyStatistics getUnifyStatistics(int caseType) {
        // Only the first call creates the instance, and it is kept for the lifetime of this
        // object. The method is synchronized, so concurrent first calls cannot create two.
        // caseType is never read: CASE_TYPE_ACTIVITY, CASE_TYPE_FRAGMENT and CASE_TYPE_CUSTOM all
        // get the same object.
        if (mDefaultUnifyStatisticsImpl == null) {
            // This is the only place mContext is used. A null context given to the constructor is
            // passed on here unchanged, and this happens only on the first getUnifyStatistics
            // call.
            mDefaultUnifyStatisticsImpl = new UnifyStatisticsImpl(mContext);
        }
        return mDefaultUnifyStatisticsImpl;
    }

    /**
     * 进入页面的日志统计
     * 
     * @param context
     *            Activity或Fragment对象引用
     * @param pageName
     *            页面名称
     * @param properties
     *            自定义属性
     */
    public void enterPage(final Object context, final String pageName, final Map<String, String> properties) {
    }

    /**
     * Activity离开后日志统计，在onPause方法中使用
     * 
     * @param object
     *            Activity或Fragment对象引用
     * @param pageName
     *            页面名称
     * @param properties
     *            页面自定义属性
     */
    public void leavePage(final Object object, final String pageName, final Map<String, String> properties) {
    }

    /**
     * 检查数据采集对外接口是否开启，始终返回 false
     * 
     * @param context
     * @return
     */
    public static boolean enableStat(final Context context) {
        // Static, and the context is never read, so the result does not depend on the caller or on
        // any setting. Callers that check this before reporting will always skip reporting.
        return false;
    }

    /**
     * 获取Debug日志信息接口开启状态。
     * 
     * @return 是否开启Debug日志输出
     */
    public boolean getDebugStatistics2Log() {
        // No field backs this flag. setDebugStatistics2Log discards its argument, so this stays
        // false even after setDebugStatistics2Log(true).
        return false;
    }

    /**
     * Debug日志信息的输出开关，设置是否开启Debug日志信息的输出。
     * 
     * @param debugStatistics2Log
     *            打开统计日志
     */
    public void setDebugStatistics2Log(final boolean debugStatistics2Log) {
    }


    /**
     * 注册AppMonitor回调
     * @param statisticsListener
     */
    public void registerStatisticsListener(final StatisticsListener statisticsListener) {
    }

    /**
     * 取消注册AppMonitor回调
     * @param statisticsListener
     */
    public void unregisterStatisticsListener(final StatisticsListener statisticsListener) {
    }

    /**
     * Takes no action and keeps no state, so calling it more than once, or not at all, changes
     * nothing for the other methods.
     */
    public void initTBS(final Application application, final String ttid,final int appId, final String specifyNick,final String userNick) {
    }
    
    /**
     * Like initTBS, this keeps nothing from its arguments. Later reporting calls are unaffected
     * either way.
     */
    public void initMotu(final String appKey, final String appName, final int appId, final String ttid, final String specifyNick,final String userNick) {
    }

    /**
     * With nothing initialized, this can be called at any time, including before initTBS or more
     * than once.
     */
    public void uninitTBS(){
    }

    /**
     * User events are not recorded; the user id is ignored, and null is accepted.
     */
    public void userRegister(String userId){
    }

    public void userLogin(String userId){
    }

    /**
     * The failure is not recorded. The errCode and userId may be null.
     */
    public void userLoginFail(String userId, String errCode){
    }

    /**
     * Same as the two-argument form. The extra message and property map are never read, so a null
     * or empty map makes no difference.
     */
    public void userLoginFail(String userId, String errCode,String errMsg, Map<String, String> propertys){
    }
    
    public Statistics.AtomStatistics getAtomStatistics() {
        // Each call returns a new stateless instance. Callers must not compare results by
        // identity, and must not expect a start on one instance to be matched by an end on
        // another.
        return  new Statistics.AtomStatistics() {
            // Does nothing for any arguments, including null, so no start time is recorded.
            public void startDurationStatistics(final String commands,final String monitorPoint,final String measure){
                //Not implemented.
            }

            // Does nothing, so an end without a matching start is not an error.
            public void endDurationStatistics(final String commands,final String monitorPoint,final String measure){
                //Not implemented.
            }
        };
    }

}

/*
 * Defines the keys and registrations for runtime monitor points, and the static helpers that fill
 * and commit records to them through the Statistics artifact from
 * Doraemon.getArtifact("STATISTICS"). initCommonWebStatistics registers the web points under
 * module "H5" (plus one under "SmartWork"), and initMiniAppStatistics registers the mini app
 * points under "MiniApp". The commit methods build a DimensionValueSet and a MeasureValueSet from
 * the same key constants and commit them to a module and point name. wrapperCommonValue derives
 * url, host, network, app identity and core type values, and the other wrapper methods copy holder
 * objects such as MiniAppTiming into measures. H5StatTransaction adds up resource traffic for one
 * page and commits one total when it ends.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.seer.adapter.Seer;
import com.uc.webview.export.Build;
import com.uc.webview.export.WebView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * runtime监控统计类
 *
 */
public class RuntimeStatistics {
    /**
     * Shared hook checked at the top of most methods: when it is set and
     * AndroidInstantRuntime.support accepts the method's key string, the arguments are packed into
     * an Object array and passed to ipc$dispatch, and the method's own body does not run.
     */
    private static transient IpChange $ipChange;
    /**
     * 监控点的模块名
     */
    public static final String MODULE_NAME = "H5";
    /**
     * Module for every mini app point: initMiniAppStatistics registers under it, and the mini
     * commit methods commit to it, so a point name here is separate from the same name under
     * MODULE_NAME.
     */
    public static final String MINI_MODULE_NAME = "MiniApp";
    /**
     * Registered under the module "SmartWork" rather than MODULE_NAME, with one isSuccess
     * dimension and one upload_time measure.
     */
    public static final String POINT_FACE_RECOGNITION = "face_recognition";
    /**
     * 各种监控点的名字
     */
    // 进入runtime的总耗时
    public static final String MONITOR_POINT_RUNTIME_LAUNCH_TIME = "RuntimeLaunchTime";
    // 进入Load的总耗时
    public static final String MONITOR_POINT_LOAD_NAME = "Load";
    // 创建启动带有 Runtime 的钉钉微应用页面（工作台页面）耗时
    public static final String MONITOR_POINT_MICRO_APP_HOME_PAGE_LOAD_NAME = "MicroAppHomePageLoad";
    // 创建启动带有 Runtime 的自定义普通页面（普通用户工作台页面）耗时
    public static final String MONITOR_POINT_ORG_CUSTOM_LOAD_NAME = "OrgCustomPageLoad";
    // runtime开始加载耗时
    public static final String MONITOR_POINT_RUNTIME_START_LOAD_TIME = "RuntimeStartLoadTime";
    // 容器加载微应用耗时
    public static final String MONITOR_POINT_MICRO_APP_START_LOAD_TIME = "MicroAppStartLoadTime";
    // 容器加载非微应用类页面耗时
    public static final String MONITOR_POINT_ORG_CUSTOM_PAGE_START_LOAD_TIME = "OrgCustomPageStartLoadTime";
    // runtime页面从开始加载到页面全部加载完成
    public static final String MONITOR_POINT_PAGE_FINISH_TIME = "PageLoadTime";
    /**
     * Registered with the loadTime and userId measure set it shares with the launch and load
     * points.
     */
    public static final String MONITOR_POINT_MICROAPP_USABILITY_TIME = "MicroAppUsabilityTime";
    // 流量
    public static final String MONITOR_POINT_TRAFFIC_NAME = "Traffic";

    // 4xx和5xx异常页面流量
    public static final String MONITOR_POINT_PAGE_4xx_5xx = "Page4xx5xx";
    // 空白页打点名称
    public static final String MONITOR_POINT_BLANK_PAGE_NAME = "BlankPage";
    /**
     * Its registration adds status, netType, duration and cache_type to the default dimensions and
     * declares no measures, so records carry dimensions only.
     */
    public static final String MONITOR_POINT_NEW_BLANK_PAGE_NAME = "NewBlankPage";
    // 页面重定向次数
    public static final String MONITOR_POINT_REDIRECT_NUM = "RedirectNum";
    // 页面加载性能打点
    public static final String MONITOR_POINT_PERFORMANCE_TIMING = "PerformanceTiming";
    /**
     * Filled by commitPageStatus, whose status string goes into the dingtalkCode dimension.
     */
    public static final String MONITOR_POINT_PAGE_STATUS = "pageStatus";
    /**
     * Shares the corpId, default and status dimension set and the userId measure with BlankPage,
     * so commitStatus can fill it.
     */
    public static final String MONITOR_POINT_PAGE_LOAD = "PageLoad";
    // 内存性能打点
    public static final String MONITOR_POINT_PERFORMANCE_MEMORY = "PerformanceMemory";
    // 是否在移动网络下打开谷歌地图
    public static final String MONITOR_POINT_GOOGLE_MAP = "google_map";
    // jsapi使用记录
    public static final String MONITOR_POINT_JSAPI = "JsApi";
    // js api lwp
    public static final String MONITOR_POINT_JSAPI_LWP = "JsHttpOverLwp";
    // js config注入打点
    public static final String MONITOR_POINT_JS_CONFIG = "JsConfig";
    // JS错误打点
    public static final String MONITOR_POINT_JS_ERROR = "JS_Error";
    // OAuth
    public static final String MONITOR_POINT_OAUTH = "OAuth";
    // microOpen
    public static final String MONITOR_POINT_MICRO_OPEN = "microOpen";
    // SSL 错误统计
    public static final String MONITOR_POINT_SSL_ERROR = "sslError";
    // 资源过大打点
    public static final String MONITOR_POINT_BIG_RESOURCE = "BigResource";
    // 微应用可用性打点
    public static final String MONITOR_POINT_MICROAPP_USABILITY = "MicroAppUsability";
    // hpm加载成功与失败次数统计
    public static final String MONITOR_POINT_HPM_LOAD = "hpmLoad";
    // hpm资源下载大小
    public static final String MONITOR_POINT_HPM_DOWNLOAD = "hpmDownload";
    // hpm 尝试更新打点
    public static final String MONITOR_POINT_HPM_ATTEMPT_UPDATE = "hpmAttemptUpdate";
    // http over lwp 打点
    public static final String MONITOR_POINT_HTTP_OVER_LWP = "httpOverLwp";
    // uid_token打点
    public static final String MONITOR_POINT_UID_TOKEN_STATUS = "uidTokenStatus";
    // hpm资源查找打点
    public static final String MONITOR_POINT_HPM_FIND = "hpmResFind";
    // 安全隧道
    public static final String MONITOR_POINT_SAFE_TUNNEL_FROM = "safeTunnelFrom";
    /**
     * Registered with the same dimension set as safeTunnelFrom; commitSafeTunnelEntry puts the
     * page url into the fromType dimension.
     */
    public static final String MONITOR_POINT_SAFE_TUNNEL_ENTRY = "safeTunnelEntry";
    // uc core初始化状态相关代码监控
    public static final String MONITOR_POINT_UC_CORE_INIT = "UCCoreInit";
    // uc core page view
    public static final String MONITOR_POINT_UC_CORE_PV = "UCCorePV";
    // Core verify policy
    public static final String MONITOR_POINT_UC_CORE_VERIFY_POLICY = "UCVerifyPolicy";
    // uc core 页面load时间细化度监控
    public static final String MONITOR_POINT_UC_PAGE_LOAD_T0 = "UCPageLoadTimeT0";
    /**
     * T1 to T3 and UCPageLoadTiming below use the same dimension set (defaults, T0 to T3,
     * cache_type) and the ucLoadTime measure as T0.
     */
    public static final String MONITOR_POINT_UC_PAGE_LOAD_T1 = "UCPageLoadTimeT1";
    public static final String MONITOR_POINT_UC_PAGE_LOAD_T2 = "UCPageLoadTimeT2";
    public static final String MONITOR_POINT_UC_PAGE_LOAD_T3 = "UCPageLoadTimeT3";
    public static final String MONITOR_POINT_UC_PAGE_LOAD_TIMING = "UCPageLoadTiming";
    /**
     * Registered with no dimensions; commitJsInject commits only the jsInjectType measure to it.
     */
    public static final String MONITOR_POINT_JS_INJECT = "JS_Inject";
    /**
     * Registered with the three mini dimensions (miniAppId, coreType, coreVersion) and an empty
     * measure set; commitMiniCoreType fills only those dimensions.
     */
    public static final String MONITOR_MINI_POINT_CORE_TYPE = "miniCoreType";
    /**
     * Takes 24 measures: the 17 fields of MiniAppTiming plus 7 offsets computed from them in
     * wrapperMiniAppTimingMeasureValue.
     */
    public static final String MONITOR_MINI_POINT_TIMING = "Timing";
    /**
     * Holds one loadTime per commit, tagged with state, first and page dimensions by
     * commitMiniappTimingOnAppPerf.
     */
    public static final String MONITOR_MINI_POINT_TIMING_ON_APP_PERF = "TimingAppx";
    /**
     * Takes the nine counts of MiniAppNum, copied one to one by wrapperMiniAppNumMeasureValue.
     */
    public static final String MONITOR_MINI_POINT_NUM = "Num";
    public static final String MONITOR_MINI_POINT_JS_ERRORS = "JsErrors";
    /**
     * Registered with a miniAppId dimension, but commitPackageManageResult commits only the status
     * and resultCode measures.
     */
    public static final String MONITOR_MINI_POINT_PACKAGE_MANAGE = "packageManage";
    /**
     * Same string as DIMENSION_LAUNCH_TYPE_KEY; the point and its launchType dimension share the
     * name.
     */
    public static final String MONITOR_MINI_POINT_LAUNCH_TYPE = "launchType";
    public static final String MONITOR_MINI_POINT_DOWNLOAD = "Download";
    /**
     * Registered by reusing the dimension set object of the miniCoreType point, with one status
     * measure.
     */
    public static final String MONITOR_MINI_POINT_BLANK_TYPE = "blank";
    public static final String MONITOR_MINI_POINT_APP_PREPARE_DATA_PERF = "AppPreparePerf";
    /**
     * Same string as MONITOR_POINT_JSAPI; the two stay apart only because this one is registered
     * under MINI_MODULE_NAME.
     */
    public static final String MONITOR_MINI_POINT_JSAPI = "JsApi";
    /**
     * 各种监控点的包含维度
     */
    // 默认Dimension
    public static final String DIMENSION_URL_KEY = "url";
    /**
     * wrapperCommonValue fills this from the cached app info; an appId of "0" is stored as "0_"
     * followed by the agentId.
     */
    public static final String DIMENSION_APP_ID_KEY = "dingtalkAppId";
    /**
     * Filled from the cached app info for the page url, or "" when the cache has no entry.
     */
    public static final String DIMENSION_AGENT_ID_KEY = "agentId";
    /**
     * Host part of the url as parsed by Uri.parse.
     */
    public static final String DIMENSION_HOST_KEY = "host";
    public static final String DIMENSION_NAME_KEY = "dingtalkAppName";
    /**
     * Value comes from AndTools.getNetInfo on the application; some registrations add this key
     * again after addDefaultDim.
     */
    public static final String DIMENSION_NET_TYPE_KEY = "netType";
    // 是否为自定义页面
    public static final String DIMENSION_ISCUSTOMIZED = "isCustomized";
    /**
     * wrapperCommonValue stores String.valueOf(WebView.getCoreType()) here.
     */
    public static final String DIMENSION_VIEW_TYPE = "viewType";
    // 启动类型
    public static final String DIMENSION_LAUNCH_TYPE_KEY = "launchType";
    // 核类型（UC核/系统核）
    public static final String DIMENSION_CORE_TYPE_KEY = "coreType";
    /**
     * wrapperMiniAppDimensionCommonValue fills this with Build.Version.NAME from the WebView
     * export package.
     */
    public static final String DIMENSION_CORE_VERSION_KEY = "coreVersion";
    /**
     * Same string as DIMENSION_JSAPI_NAME below; the web JsApi registration uses the other
     * constant, the mini one uses this.
     */
    public static final String DIMENSION_JSAPI_NAME_KEY = "jsApiName";
    /**
     * Holds the mime type (or "unknown") in traffic records and "1"/"0" for whether a token was
     * present in uidTokenStatus records.
     */
    public static final String DIMENSION_TYPE_KEY = "type";
    // 是否成功
    public static final String DIMENSION_STATUS_KEY = "status";
    // 小程序 Id
    public static final String DIMENSION_MINI_ID_KEY = "miniAppId";
    // 是否Finish加载
    public static final String DIMENSION_ISFINISHED_KEY = "isFinished";
    /**
     * State passed to commitMiniappTimingOnAppPerf, such as appLoaded or pageLoaded.
     */
    public static final String DIMENSION_MINI_STATE_KEY = "state";
    /**
     * "1" when the TimingAppx record is for the first page, otherwise "0".
     */
    public static final String DIMENSION_MINI_FIRSTPAGE_KEY = "first";
    public static final String DIMENSION_ORG_ID = "orgId";
    /**
     * wrapperCommonValue always sets this, but addDefaultDim does not declare it, so registrations
     * that want it add it on their own.
     */
    public static final String DIMENSION_CORP_ID_KEY = "corpId";
    public static final String DIMENSION_PLAN_ID = "planId";
    public static final String DIMENSION_MICROAPP_USABILITY_KEY = "usability";
    public static final String DIMENSION_CHECK_TIMES = "checkTimes";
    /**
     * Version string attached to the hpmLoad, hpmDownload and hpmAttemptUpdate records.
     */
    public static final String DIMENSION_HPM_VERSION = "hpmAppVersion";
    /**
     * Declared for NewBlankPage and the UC page load timing points; no commit method here sets it.
     */
    public static final String DIMENSION_CACHE_TYPE = "cache_type";
    // HTTPDNS是否开启
    public static final String DIMENSION_HTTPDNS_KEY = "httpdns";
    // 自定义埋点
    public static final String DIMENSION_UC_T0 = "T0";
    public static final String DIMENSION_UC_T1 = "T1";
    public static final String DIMENSION_UC_T2 = "T2";
    public static final String DIMENSION_UC_T3 = "T3";
    /**
     * Declared as a dimension of NewBlankPage.
     */
    public static final String DIMENSION_UC_BLANK_PAGE_DURATION = "duration";
    public static final String DIMENSION_LATITUDE = "latitude";
    public static final String DIMENSION_LONGITUDE = "longitude";
    public static final String DIMENSION_DISTANCE = "distance";
    public static final String DIMENSION_RPC_NAME_KEY = "rpcName";
    /**
     * Same string as DIMENSION_PAGE_KEY; this one names the page path in TimingAppx records.
     */
    public static final String DIMENSION_MINI_PAGE_KEY = "page";
    public static final String DIMENSION_WIFI_ENABLE = "wifiEnable";
    /**
     * Added on top of the default dimensions for Page4xx5xx.
     */
    public static final String DIMENSION_HTTPCODE_KEY = "httpCode";
    public static final String DIMENSION_STATUSCODE_KEY = "statusCode";
    /**
     * Declared for the sslError point.
     */
    public static final String DIMENSION_ERR_URL_KEY = "errorUrl";
    /**
     * Url of a single resource, set by the big resource, hpm find, http over lwp and safe tunnel
     * commits.
     */
    public static final String DIMENSION_RES_URL_KEY = "resUrl";
    /**
     * Carries the page url in safeTunnelEntry records and the isOn value in safeTunnelFrom
     * records.
     */
    public static final String DIMENSION_FROMTYPE_KEY = "fromType";
    /**
     * H5StatTransaction sets "0" on per-resource traffic records and "1" on the page total.
     */
    public static final String DIMENSION_ISPAGE_KEY = "isPage";
    /**
     * Holds the simplified page url in traffic records.
     */
    public static final String DIMENSION_PAGE_KEY = "page";
    public static final String DIMENSION_JSAPI_NAME = "jsApiName";
    /**
     * Used as a dimension of the web JsApi point and as a measure of the mini JsApi point.
     */
    public static final String DIMENSION_JSAPI_ERROR_CODE = "jsApiErrorCode";
    public static final String DIMENSION_JSAPI_ERROR_MSG = "jsApiErrorMsg";
    public static final String DIMENSION_UNKNOW_KEY = "unKnow";
    /**
     * 各种监控点的measure
     */
    public static final String MEASURE_STOP_LOAD_WITHOUT_LOCATE_KEY = "stopLoadingWithoutLocating";
    // 加载页面结束
    public static final String MEASURE_STOP_LOAD_KEY = "stopLoading";

    /**
     * This and the six offset keys below are not fields of MiniAppTiming;
     * wrapperMiniAppTimingMeasureValue derives each from differences of its raw timings.
     */
    public static final String MEASURE_OFFSET_PAGE_LOAD_COMPLETE = "pageLoadComplete";
    public static final String MEASURE_OFFSET_PAGE_FIRST_SHOW = "pageFirstShow";
    public static final String MEASURE_OFFSET_PAGE_READY = "pageReady";
    public static final String MEASURE_OFFSET_CONTAINER_READY = "containerReady";
    public static final String MEASURE_OFFSET_PAGE_CREATE = "pageCreate";
    public static final String MEASURE_OFFSET_INDEX_JS_READY = "indexJSReady";
    public static final String MEASURE_OFFSET_ALL_JS_READY = "allJSReady";
    /**
     * "status" is shared by several measure and dimension constants; the module and point decide
     * which one a value means.
     */
    public static final String MEASURE_DOWNLOAD_STATUS_KEY = "status";
    public static final String MEASURE_DOWNLOAD_ERROR_CODE_KEY = "code";
    /**
     * Same string as MEASURE_LOADTIME_KEY and MEASURE_MINI_LOAD_TIME_KEY.
     */
    public static final String MEASURE_DOWNLOAD_LOADTIME_KEY = "loadTime";
    public static final String MEASURE_PACKAGE_MANAGE_STATUS_KEY = "status";
    public static final String MEASURE_PACKAGE_MANAGE_RESULT_KEY = "resultCode";
    public static final String MEASURE_JSAPI_STATUS_KEY = "status";
    public static final String MEASURE_JSAPI_ERROR_CODE_KEY = "jsApiErrorCode";
    public static final String MEASURE_JS_ERROR_KEY = "jsErrors";
    /**
     * Equal to the literal "redirect" that commitPageRedirect and the RedirectNum registration
     * use.
     */
    public static final String MEASURE_REDIRECT_KEY = "redirect";
    /**
     * Filled with the current uid from the base DD context by commitPageStatus, commitPerformance
     * and commitStatus.
     */
    public static final String MEASURE_UID_KEY = "userId";
    // 加载页面时间
    public static final String MEASURE_PAGE_NET_LOAD_KEY = "pageNetLoad";
    // 总耗时
    public static final String MEASURE_LOADTIME_KEY = "loadTime";
    // ucloadTime
    public static final String MEASURE_UC_LOADTIME_KEY = "ucLoadTime";
    public static final String MEASURE_PAGE_LOAD_KEY = "pageLoad";
    // 容器渲染
    public static final String MEASURE_START_RENDER_KEY = "startRender";
    // 容器渲染
    public static final String MEASURE_START_RENDER_FROM_NATIVE_KEY = "startRenderFromNative";
    public static final String MEASURE_OTHER_NUM_KEY = "otherReqNum";
    // 流量
    public static final String MEASURE_LOADTRAFFIC_KEY = "loadTraffic";
    // 容器内页面创建时耗时
    public static final String MEASURE_CREATE_KEY = "create";
    // 容器首屏时耗时
    public static final String MEASURE_HEAD_SCREEN_KEY = "headScreen";
    /**
     * Also an input to the pageFirstShow, pageReady and containerReady offsets.
     */
    public static final String MEASURE_BLANK_SCREEN_KEY = "blankScreen";
    /**
     * Same string as MEASURE_LOADTIME_KEY; used by TimingAppx and Download under the mini module.
     */
    public static final String MEASURE_MINI_LOAD_TIME_KEY = "loadTime";
    /**
     * commitMiniBlankStatus writes its status through MEASURE_PACKAGE_MANAGE_STATUS_KEY, which has
     * the same value.
     */
    public static final String MEASURE_BLANK_STATUS_KEY = "status";
    public static final String MEASURE_JS_HEAP_SIZE_LIMIT_KEY = "jsHeapSizeLimit";
    public static final String MEASURE_UC_LOAD_TIMING_KEY = "timing";
    public static final String MEASURE_SIZE_LIMIT_50_KEY = "sizeLimit50";
    /**
     * Not part of any registration here; the PerformanceTiming point takes the navigation timing
     * keys directly.
     */
    public static final String MEASURE_PERFORMANCE_TIMING_KEY = "performanceTiming";
    // 服务端出错页面
    public static final String MEASURE_RESPONSE_PAGE_STATUS_KEY = "dingtalkCode";
    // 用于UC_CORE退化次数统计
    public static final String MEASURE_UC_CORE_TYPE = "ucCoreType";
    /**
     * Committed together with ucCoreType by commitUCCoreInitCoreType.
     */
    public static final String MEASURE_UC_CORE_DEGRADE_TYPE = "ucCoreDegradeType";
    // 用于退化核初始化次数统计
    public static final String MEASURE_UC_CORE_INIT = "ucCoreInit";
    // 校验策略
    public static final String MEASURE_UC_CORE_VERIFY_POLICY = "ucCoreVerifyPolicy";
    public static final String MEASURE_PERFORMANCE_MEMORY_KEY = "performanceMemory";
    /**
     * commitHpmAttemptUpdate stores the update cost time under this key.
     */
    public static final String MEASURE_TIMESTAMP_KEY = "timestamp";
    /**
     * This and the next eight keys match the nine fields of MiniAppNum.
     */
    public static final String MEASURE_REQUEST_NUM_KEY = "requestNum";
    public static final String MEASURE_CSS_NUM_KEY = "cssReqNum";
    public static final String MEASURE_JS_NUM_KEY = "jsReqNum";
    public static final String MEASURE_IMG_NUM_KEY = "imgReqNum";
    public static final String MEASURE_IMAGE_LIMIT_60_KEY = "imageSizeLimit60";
    public static final String MEASURE_SIZE_LIMIT_200_KEY = "sizeLimit200";
    public static final String MEASURE_PAGE_SIZE_KEY = "pageSize";

    /**
     * performance Timing
     */
    public static final String MEASURE_NAVIGATION_START_KEY = "navigationStart";
    public static final String MEASURE_UNLOAD_EVENT_START_KEY = "unloadEventStart";
    public static final String MEASURE_UNLOAD_EVENT_END_KEY = "unloadEventEnd";
    public static final String MEASURE_REDIRECT_START_KEY = "redirectStart";
    public static final String MEASURE_REDIRECT_END_KEY = "redirectEnd";
    public static final String MEASURE_FETCH_START_KEY = "fetchStart";
    public static final String MEASURE_DOMAIN_LOOKUP_START_KEY = "domainLookupStart";
    public static final String MEASURE_DOMAIN_LOOKUP_END_KEY = "domainLookupEnd";
    public static final String MEASURE_CONNECT_START_KEY = "connectStart";
    public static final String MEASURE_CONNECT_END_KEY = "connectEnd";
    public static final String MEASURE_SECURE_CONNECT_START_KEY = "secureConnectionStart";
    public static final String MEASURE_REQUEST_START_KEY = "requestStart";
    public static final String MEASURE_RESPONSE_START_KEY = "responseStart";
    public static final String MEASURE_RESPONSE_END_KEY = "responseEnd";

    /**
     * 启动时间监控点
     */
    public static final String MEASURE_DOM_LOADING_KEY = "domLoading";
    public static final String MEASURE_DOM_INTERACTIVE_KEY = "domInteractive";
    public static final String MEASURE_DOM_CONTENT_LOADED_EVENT_START_KEY = "domContentLoadedEventStart";
    public static final String MEASURE_DOM_CONTENT_LOADED_EVENT_END_KEY = "domContentLoadedEventEnd";
    public static final String MEASURE_DOM_COMPLETE_KEY = "domComplete";
    public static final String MEASURE_LOAD_EVENT_START_KEY = "loadEventStart";
    public static final String MEASURE_LOAD_EVENT_END_KEY = "loadEventEnd";

    /**
     * 页面RT 监控点
     */
    public static final String MEASURE_CONTAINER_VISIBLE_KEY = "containerVisible";
    public static final String MEASURE_SERVER_RESPONSE_KEY = "serverResponse";
    /**
     * Filled from PerformanceMemory together with totalJSHeapSize and jsHeapSizeLimit.
     */
    public static final String MEASURE_USED_HEAP_SIZE_KEY = "usedJSHeapSize";
    public static final String MEASURE_TOTAL_HEAP_SIZE_KEY = "totalJSHeapSize";
    public static final String MEASURE_SRC_CLICK_KEY = "srcClick";
    public static final String MEASURE_END_KEY = "end";
    public static final String MEASURE_START_KEY = "start";
    public static final String MEASURE_FIRST_BYTE_KEY = "firstByte";
    public static final String MEASURE_FINISH_LOAD_KEY = "finishLoad";
    public static final String MEASURE_DOM_READY_KEY = "domReady";
    /**
     * Default values are strings, so "-1" and "0.0" reach the dimension as text rather than
     * numbers.
     */
    public static final String DIMENSION_CHECK_TIMES_DEFAULT_VALUE = "-1";
    public static final String DIMENSION_FUZZY_MATCH = "fuzzyMatch";
    public static final String DIMENSION_FUZZY_MATCH_DEFAULT_VALUE = "-1";
    public static final String DIMENSION_HAS_MATCHED = "hasMatched";
    public static final String DIMENSION_HAS_MATCHED_DEFAULT_VALUE = "-1";
    public static final String DIMENSION_DISTANCE_DEFAULT_VALUE = "-1";
    public static final String DIMENSION_MINI_DISTANCE = "miniDistance";
    public static final String DIMENSION_MINI_DISTANCE_DEFAULT_VALUE = "-1";
    public static final String DIMENSION_LATITUDE_DEFAULT_VALUE = "0.0";
    public static final String DIMENSION_LONGITUDE_DEFAULT_VALUE = "0.0";
    public static final String DIMENSION_HAS_FUZZY_MATCHED = "hasFuzzyMatched";
    public static final String DIMENSION_HAS_FUZZY_MATCHED_DEFAULT_VALUE = "-1";
    public static final String DIMENSION_WIFI_ENABLE_DEFAULT_VALUE = "-1";
    public static final String DIMENSION_ERROR_CODE = "dtErrorCode";
    public static final String DIMENSION_ERROR_CODE_DEFAULT_VALUE = "0";
    public static final String DIMENSION_SERVER_CODE = "serverCode";
    public static final String DIMENSION_SERVER_CODE_DEFAULT_VALUE = "-1";
    // 微应用某域名请求数统计时用到的维度
    public static final String DIMENSION_IS_APP_SAFE_PATH = "isAppSafePath";
    /**
     * Receives the matchAllDomain flag of commitHpmResFind as "1" or "0".
     */
    public static final String DIMENSION_IS_THIRD_PATH = "isThirdPath";
    /**
     * Receives the matchHpm flag of commitHpmResFind as "1" or "0".
     */
    public static final String DIMENSION_IS_MATCH_HPM = "isMatchHpm";
    /**
     * Equal to the literal dimension name in the face recognition registration.
     */
    public static final String DIMENSION_IS_SUCCESS = "isSuccess";
    public static final String MOTU_ERROR_CODE = "601";
    public static final String MOTU_ERROR_MSG = "Finished Blank";
    /**
     * App 开包前的监控点指标
     */
    public static final String MEASURE_UPLOAD_TIME = "upload_time";
    public static final String MEASURE_CHECKIN_TIME = "checkin_time";
    /**
     * Byte size for BigResource and hpmDownload records.
     */
    public static final String MEASURE_CONTENT_LENGTH = "content_length";
    /**
     * commitJsInject puts its int argument under this key.
     */
    public static final String MEASURE_JS_INJECT_TYPE = "jsInjectType";
    public static final String MEASURE_LAUNCH_TYPE_COST_KEY = "launchTypeCost";
    /**
     * These short keys are the dimensions of the AppPreparePerf point.
     */
    public static final String DIMENSION_APP_PREPARE_DATA_PAGE_STATUS = "page";
    public static final String DIMENSION_APP_PREPARE_DATA_ERROR_CODE = "err";
    public static final String DIMENSION_APP_PREPARE_DATA_OFFLINE_MODE = "off";
    public static final String DIMENSION_APP_PREPARE_DATA_COMBO_MODE = "combo";
    public static final String DIMENSION_APP_PREPARE_DATA_REQ_MODE = "req";
    /**
     * Values of the combo mode dimension of AppPreparePerf.
     */
    public static final String INDEX_FULL_COMBO_MODE = "full";
    public static final String INDEX_EMPTY_COMBO_MODE = "empty";
    public static final String INDEX_REQ_COMBO_MODE = "justReq";
    /**
     * These measure keys hold the sub-step times of AppPreparePerf.
     */
    public static final String MEASURE_APP_PREPARE_DATA_DB_VERSION_TIME = "db_version_time";
    public static final String MEASURE_APP_PREPARE_DATA_PROCESS_ALL_TIME = "all_sub";
    public static final String MEASURE_APP_PREPARE_DATA_PROCESS_REQ_TIME = "req_sub";
    public static final String MEASURE_APP_PREPARE_DATA_PROCESS_DOWNLOAD_TIME = "down_sub";
    public static final String MEASURE_APP_PREPARE_DATA_PROCESS_ZIP_TIME = "zip_sub";
    public static final String MEASURE_APP_PREPARE_DATA_ERROR_DETAIL = "errc";

    // UC 内核类型和退化类型所使用的常量
    public static final int SYSTEM_ROM_WEBVIEW = 1;
    public static final int UC_WEBVIEW = 2;

    // 用于区分各个bool值点
    public static final int LAUNCH_MINI_START = 1;
    public static final int LAUNCH_MINI_BLANK = 0;
    /**
     * 其他
     */
    public static final String TYPE_VALUE_UNKNOWN = "unknown";
    /**
     * The trace helpers put five of these after each measure value, so values stay apart in the
     * trace text.
     */
    public static final String STATISTICS_SEPARATOR = ";";

    /**
     * 为不同的监控点添加默认的Dimension Key
     *
     * @param dimensionSet
     */
    private static DimensionSet addDefaultDim(DimensionSet dimensionSet) {

        // When the hook takes this call, its result is cast to DimensionSet and returned in place
        // of the set passed in.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61738")) {
            return (DimensionSet) ipChange.ipc$dispatch("61738", new Object[]{dimensionSet});
        }

        // A null set is returned unchanged and no key is added.
        if (dimensionSet != null) {
            // Adds eight keys in the order shown; corpId and httpdns, which wrapperCommonValue
            // also sets, are left to the individual registrations.
            dimensionSet.addDimension(DIMENSION_URL_KEY);
            dimensionSet.addDimension(DIMENSION_APP_ID_KEY);
            dimensionSet.addDimension(DIMENSION_AGENT_ID_KEY);
            dimensionSet.addDimension(DIMENSION_HOST_KEY);
            dimensionSet.addDimension(DIMENSION_NAME_KEY);
            dimensionSet.addDimension(DIMENSION_NET_TYPE_KEY);
            dimensionSet.addDimension(DIMENSION_ISCUSTOMIZED);
            dimensionSet.addDimension(DIMENSION_VIEW_TYPE);
        }
        return dimensionSet;
    }

    /**
     * Commits one BigResource record: page dimensions from the url, a "1"/"0" status, the resource
     * url, and size as content_length.
     */
    public static synchronized void commitBigResStatus(String url, String resUrl, int size, boolean isSuccess) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61744")) {
            ipChange.ipc$dispatch("61744", new Object[]{url, resUrl, size, Boolean.valueOf(isSuccess)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        // When url is empty, wrapperCommonValue sets nothing, and only status and resUrl go out.
        wrapperCommonValue(dimensionValueSet, url);
        if (isSuccess) {
            dimensionValueSet.setValue(DIMENSION_STATUS_KEY, "1");
        } else {
            dimensionValueSet.setValue(DIMENSION_STATUS_KEY, "0");
        }
        dimensionValueSet.setValue(DIMENSION_RES_URL_KEY, resUrl);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // The int size goes in as is, without any unit conversion.
        measureValueSet.setValue(MEASURE_CONTENT_LENGTH, size);
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_BIG_RESOURCE, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits one hpmAttemptUpdate record; key is stored under the url dimension, and
     * updateCostTime under the timestamp measure.
     */
    public static synchronized void commitHpmAttemptUpdate(String appId, String key, boolean updateSuccess, String hpmAppVersion, long updateCostTime) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61752")) {
            ipChange.ipc$dispatch("61752", new Object[]{appId, key, Boolean.valueOf(updateSuccess), hpmAppVersion, Long.valueOf(updateCostTime)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_APP_ID_KEY, appId);
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_URL_KEY, key);
        if (updateSuccess) {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_STATUS_KEY, "1");
        } else {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_STATUS_KEY, "0");
        }
        dimensionValueSet.setValue(DIMENSION_HPM_VERSION, hpmAppVersion);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(RuntimeStatistics.MEASURE_TIMESTAMP_KEY, updateCostTime);
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_HPM_ATTEMPT_UPDATE, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits the downloaded size of an app's resources with its app id and hpm version; nothing
     * is checked for null or zero.
     */
    public static synchronized void commitHpmDownLoad(String appId, long size, String hpmAppVersion) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61760")) {
            ipChange.ipc$dispatch("61760", new Object[]{appId, Long.valueOf(size), hpmAppVersion});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_APP_ID_KEY, appId);
        dimensionValueSet.setValue(DIMENSION_HPM_VERSION, hpmAppVersion);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(RuntimeStatistics.MEASURE_CONTENT_LENGTH, size);
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_HPM_DOWNLOAD, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits whether the resources were valid; the point has no measures, so each record is only
     * the status, app id and version dimensions.
     */
    public static synchronized void commitHpmLoad(String dingTalkAppId, boolean hpmValid, String hpmAppVersion) {
        Statistics statistics;

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61766")) {
            ipChange.ipc$dispatch("61766", new Object[]{dingTalkAppId, Boolean.valueOf(hpmValid), hpmAppVersion});
            return;
        }

        statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        if (hpmValid) {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_STATUS_KEY, "1");
        } else {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_STATUS_KEY, "0");
        }
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_APP_ID_KEY, dingTalkAppId);
        dimensionValueSet.setValue(DIMENSION_HPM_VERSION, hpmAppVersion);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_HPM_LOAD, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits one resource lookup; every flag becomes "1" or "0", for example findResSuccess=true,
     * matchHpm=false gives status "1", isMatchHpm "0".
     */
    public static synchronized void commitHpmResFind(String dingTalkAppId, String pageUrl, String resUrl, boolean findResSuccess, boolean matchHpm, boolean matchAllDomain, boolean appSafePath) {

        Statistics statistics;

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61775")) {
            ipChange.ipc$dispatch("61775", new Object[]{dingTalkAppId, pageUrl, resUrl, Boolean.valueOf(findResSuccess), Boolean.valueOf(matchHpm), Boolean.valueOf(matchAllDomain), Boolean.valueOf(appSafePath)});
            return;
        }

        // Unlike most commits, the page url is set directly, so no host, net type or cached app
        // data is added.
        statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        if (findResSuccess) {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_STATUS_KEY, "1");
        } else {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_STATUS_KEY, "0");
        }
        if (matchHpm) {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_IS_MATCH_HPM, "1");
        } else {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_IS_MATCH_HPM, "0");
        }
        if (matchAllDomain) {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_IS_THIRD_PATH, "1");
        } else {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_IS_THIRD_PATH, "0");
        }
        if (appSafePath) {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_IS_APP_SAFE_PATH, "1");
        } else {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_IS_APP_SAFE_PATH, "0");
        }
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_APP_ID_KEY, dingTalkAppId);
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_RES_URL_KEY, resUrl);
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_URL_KEY, pageUrl);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_HPM_FIND, dimensionValueSet, measureValueSet);
    }

    /**
     * The url argument (the resource) goes to resUrl and appUrl (the page) goes to url, before
     * status becomes "1" or "0".
     */
    public static synchronized void commitHttpOverLwpStatus(String appUrl, String url, boolean status) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61793")) {
            ipChange.ipc$dispatch("61793", new Object[]{appUrl, url, Boolean.valueOf(status)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(DIMENSION_RES_URL_KEY, url);
        dimensionValueSet.setValue(DIMENSION_URL_KEY, appUrl);
        if (status) {
            dimensionValueSet.setValue(DIMENSION_STATUS_KEY, "1");
        } else {
            dimensionValueSet.setValue(DIMENSION_STATUS_KEY, "0");
        }
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_HTTP_OVER_LWP, dimensionValueSet, measureValueSet);
    }

    /**
     * No dimensions are set; the only value is time under jsInjectType.
     */
    public static synchronized void commitJsInject(int time) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61801")) {
            ipChange.ipc$dispatch("61801", new Object[]{Integer.valueOf(time)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_JS_INJECT_TYPE, time);
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_JS_INJECT, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits a MicroAppUsability record with the page dimensions, the usability string and a
     * "1"/"0" status; the point has no measures.
     */
    public static synchronized void commitMicroAppUsability(String url, String usability, boolean status) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61811")) {
            ipChange.ipc$dispatch("61811", new Object[]{url, usability, Boolean.valueOf(status)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperCommonValue(dimensionValueSet, url);
        dimensionValueSet.setValue(DIMENSION_MICROAPP_USABILITY_KEY, usability);
        if (status) {
            dimensionValueSet.setValue(DIMENSION_STATUS_KEY, "1");
        } else {
            dimensionValueSet.setValue(DIMENSION_STATUS_KEY, "0");
        }
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_MICROAPP_USABILITY,
                dimensionValueSet, measureValueSet);
    }

    /**
     * Nothing is committed for a null or empty appId.
     */
    public static synchronized void commitMiniCoreType(String appId) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61817")) {
            ipChange.ipc$dispatch("61817", new Object[]{appId});
            return;
        }

        if (!TextUtils.isEmpty(appId)) {
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            wrapperMiniAppDimensionCommonValue(dimensionValueSet, appId);
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            statistics.commit(MINI_MODULE_NAME, MONITOR_MINI_POINT_CORE_TYPE, dimensionValueSet, measureValueSet);
        }
    }

    /**
     * A null info still commits a record with dimensions but with no measure values.
     */
    public static synchronized void commitMiniappNum(String appId, MiniAppNum info) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61825")) {
            ipChange.ipc$dispatch("61825", new Object[]{appId, info});
            return;
        }

        // An empty appId leaves the three mini dimensions unset, yet the record is still
        // committed.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperMiniAppDimensionCommonValue(dimensionValueSet, appId);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        wrapperMiniAppNumMeasureValue(measureValueSet, info);
        statistics.commit(MINI_MODULE_NAME, MONITOR_MINI_POINT_NUM, dimensionValueSet, measureValueSet);
    }

    /**
     * Dimensions from the app id, measures from the 17 raw timings and the 7 derived offsets.
     */
    public static synchronized void commitMiniappTiming(String appId, MiniAppTiming timing) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61832")) {
            ipChange.ipc$dispatch("61832", new Object[]{appId, timing});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperMiniAppDimensionCommonValue(dimensionValueSet, appId);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        wrapperMiniAppTimingMeasureValue(measureValueSet, timing);
        statistics.commit(MINI_MODULE_NAME, MONITOR_MINI_POINT_TIMING, dimensionValueSet, measureValueSet);
    }

    /**
     * Reports whether a mini app page came up blank (status 0) or started normally (status 1), on
     * the "blank" point registered in initMiniAppStatistics.
     */
    public static synchronized void commitMiniBlankStatus(String appId, int status) {
        // Runs with no hook check and commits even when appId is empty, in which case no
        // dimensions are set.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperMiniAppDimensionCommonValue(dimensionValueSet, appId);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_PACKAGE_MANAGE_STATUS_KEY, status);
        statistics.commit(MINI_MODULE_NAME, MONITOR_MINI_POINT_BLANK_TYPE, dimensionValueSet, measureValueSet);
    }

    /**
     * Reports one load time the mini app framework measured (state such as appLoaded or
     * pageLoaded, whether it is the first page, the page path), on the "TimingAppx" point. A null
     * loadTime commits no measure value.
     */
    public static synchronized void commitMiniappTimingOnAppPerf(String appId, String state, boolean isFirstPage,
                                                                 String page, Long loadTime) {
        // Also has no hook check; the mini dimensions are skipped for an empty appId but state,
        // first and page are always set.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperMiniAppDimensionCommonValue(dimensionValueSet, appId);
        dimensionValueSet.setValue(DIMENSION_MINI_STATE_KEY, state);
        // The boolean is written as the string "1" or "0" to fit a dimension.
        dimensionValueSet.setValue(DIMENSION_MINI_FIRSTPAGE_KEY, isFirstPage ? "1" : "0");
        dimensionValueSet.setValue(DIMENSION_MINI_PAGE_KEY, page);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        if (loadTime != null) {
            measureValueSet.setValue(MEASURE_MINI_LOAD_TIME_KEY, loadTime);
        }
        statistics.commit(MINI_MODULE_NAME, MONITOR_MINI_POINT_TIMING_ON_APP_PERF, dimensionValueSet, measureValueSet);
    }

    /**
     * Puts the two ints under status and resultCode with no dimensions, though the point declares
     * miniAppId.
     */
    public static synchronized void commitPackageManageResult(int status, int resultCode) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61838")) {
            ipChange.ipc$dispatch("61838", new Object[]{Integer.valueOf(status), Integer.valueOf(resultCode)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_PACKAGE_MANAGE_STATUS_KEY, status);
        measureValueSet.setValue(MEASURE_PACKAGE_MANAGE_RESULT_KEY, resultCode);
        statistics.commit(MINI_MODULE_NAME, MONITOR_MINI_POINT_PACKAGE_MANAGE, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits the redirect count for a page to RedirectNum, along with the page dimensions from
     * the url.
     */
    public static synchronized void commitPageRedirect(String pageUrl, int value) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61845")) {
            ipChange.ipc$dispatch("61845", new Object[]{pageUrl, Integer.valueOf(value)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperCommonValue(dimensionValueSet, pageUrl);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("redirect", value);
        statistics.commit(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_REDIRECT_NUM, dimensionValueSet, measureValueSet);
    }

    /**
     * The response status string is stored as the dingtalkCode dimension; the uid measure is read
     * from the base DD context on each call.
     */
    public static synchronized void commitPageStatus(String appUrl, String status) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61853")) {
            ipChange.ipc$dispatch("61853", new Object[]{appUrl, status});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperCommonValue(dimensionValueSet, appUrl);
        dimensionValueSet.setValue(MEASURE_RESPONSE_PAGE_STATUS_KEY, status);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // getBaseDDContext is called without a null check, so the uid lookup runs on every commit.
        measureValueSet.setValue(MEASURE_UID_KEY, DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_PAGE_STATUS, dimensionValueSet, measureValueSet);
    }

    /**
     * pageName is the point name, so the caller chooses which load point of the shared loadTime
     * and userId registration receives the record.
     */
    public static synchronized void commitPerformance(String pageName, String appUrl, long time, boolean isCustomized) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61860")) {
            ipChange.ipc$dispatch("61860", new Object[]{pageName, appUrl, Long.valueOf(time), Boolean.valueOf(isCustomized)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        // isCustomized is set before wrapperCommonValue runs; that method does not write this key,
        // so the value stays.
        if (isCustomized) {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_ISCUSTOMIZED, "1");
        } else {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_ISCUSTOMIZED, "0");
        }
        wrapperCommonValue(dimensionValueSet, appUrl);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(RuntimeStatistics.MEASURE_LOADTIME_KEY, time);
        measureValueSet.setValue(RuntimeStatistics.MEASURE_UID_KEY, DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        statistics.commit(RuntimeStatistics.MODULE_NAME, pageName, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits JS heap sizes for a page and writes the measure values to the trace log first.
     */
    public static synchronized void commitPerformanceMemory(String pageUrl, PerformanceMemory memory) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61872")) {
            ipChange.ipc$dispatch("61872", new Object[]{pageUrl, memory});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperCommonValue(dimensionValueSet, pageUrl);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        wrapperPerformanceMemoryValue(measureValueSet, memory);

        // The map is read after the wrapper has filled it, so a null memory traces an empty string
        // and commits an empty measure set.
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        Map<String, MeasureValue> map = measureValueSet.getMap();
        Iterator<MeasureValue> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            // Each value is followed by five separators: values 3 and 7 give 3, then ";;;;;", then
            // 7, then ";;;;;", in the order the map yields them.
            builder.append(iterator.next().getValue()).append(STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR);
        }
        // Trace output goes under MODULE_NAME with the method name as tag, before the commit.
        TraceUtils.trace(MODULE_NAME, "commitPerformanceMemory", builder.toString());
        statistics.commit(MODULE_NAME, MONITOR_POINT_PERFORMANCE_MEMORY, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits to the same PerformanceTiming point as commitPerformanceTiming, tracing the measure
     * values first.
     */
    public static synchronized void commitPerformanceResourceTiming(String pageUrl, List<PerformanceResourceTiming> resourceTimings) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61880")) {
            ipChange.ipc$dispatch("61880", new Object[]{pageUrl, resourceTimings});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperCommonValue(dimensionValueSet, pageUrl);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        wrapperPerformanceResourceTimingValue(measureValueSet, resourceTimings);

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        Map<String, MeasureValue> map = measureValueSet.getMap();
        Iterator<MeasureValue> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().getValue()).append(STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR);
        }
        TraceUtils.trace(MODULE_NAME, "commitPerformanceResourceTiming", builder.toString());
        statistics.commit(MODULE_NAME, MONITOR_POINT_PERFORMANCE_TIMING, dimensionValueSet, measureValueSet);
    }

    /**
     * Copies the 21 navigation timing fields into measures, traces them as text, and commits them
     * to PerformanceTiming.
     */
    public static synchronized void commitPerformanceTiming(String pageUrl, PerformanceTiming timing) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61888")) {
            ipChange.ipc$dispatch("61888", new Object[]{pageUrl, timing});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperCommonValue(dimensionValueSet, pageUrl);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // A null timing leaves the measure set empty; the record is still traced and committed.
        wrapperPerformanceTimingValue(measureValueSet, timing);

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        Map<String, MeasureValue> map = measureValueSet.getMap();
        Iterator<MeasureValue> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().getValue()).append(STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR + STATISTICS_SEPARATOR);
        }
        TraceUtils.trace(MODULE_NAME, "commitPerformanceTiming", builder.toString());
        statistics.commit(MODULE_NAME, MONITOR_POINT_PERFORMANCE_TIMING, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits a safeTunnelEntry record; pageUrl is stored under fromType, not url.
     */
    public static synchronized void commitSafeTunnelEntry(String appId, String resUrl, String pageUrl) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61896")) {
            ipChange.ipc$dispatch("61896", new Object[]{appId, resUrl, pageUrl});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_APP_ID_KEY, appId);
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_RES_URL_KEY, resUrl);
        dimensionValueSet.setValue(DIMENSION_FROMTYPE_KEY, pageUrl);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_SAFE_TUNNEL_ENTRY, dimensionValueSet, measureValueSet);
    }

    /**
     * isOn is stored under fromType and appUrl under url, all as the caller gave them.
     */
    public static synchronized void commitSafeTunnelResFrom(String appId, String appUrl, String resUrl, String isOn) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61901")) {
            ipChange.ipc$dispatch("61901", new Object[]{appId, appUrl, resUrl, isOn});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_APP_ID_KEY, appId);
        dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_RES_URL_KEY, resUrl);
        dimensionValueSet.setValue(DIMENSION_FROMTYPE_KEY, isOn);
        dimensionValueSet.setValue(DIMENSION_URL_KEY, appUrl);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_SAFE_TUNNEL_FROM, dimensionValueSet, measureValueSet);
    }

    /**
     * Generic success record for any point registered with status and userId, such as BlankPage,
     * JsConfig, OAuth or PageLoad; pointName picks the point.
     */
    public static synchronized void commitStatus(String pointName, String appUrl, boolean success) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61906")) {
            ipChange.ipc$dispatch("61906", new Object[]{pointName, appUrl, Boolean.valueOf(success)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperCommonValue(dimensionValueSet, appUrl);
        if (success) {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_STATUS_KEY, "1");
        } else {
            dimensionValueSet.setValue(RuntimeStatistics.DIMENSION_STATUS_KEY, "0");
        }

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // Adds the current uid as the single measure.
        measureValueSet.setValue(RuntimeStatistics.MEASURE_UID_KEY, DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        statistics.commit(RuntimeStatistics.MODULE_NAME, pointName, dimensionValueSet, measureValueSet);
    }

    /**
     * Writes only ucCoreType and ucCoreDegradeType; the ucCoreInit measure of the same point is
     * written by commitUCCoreInitStatus.
     */
    public static synchronized void commitUCCoreInitCoreType(int type, int degrade) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61920")) {
            ipChange.ipc$dispatch("61920", new Object[]{Integer.valueOf(type), Integer.valueOf(degrade)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_UC_CORE_TYPE, type);
        measureValueSet.setValue(MEASURE_UC_CORE_DEGRADE_TYPE, degrade);
        statistics.commit(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_CORE_INIT, dimensionValueSet, measureValueSet);
    }

    /**
     * Writes only the ucCoreInit measure to UCCoreInit, with no dimensions.
     */
    public static synchronized void commitUCCoreInitStatus(int status) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61927")) {
            ipChange.ipc$dispatch("61927", new Object[]{Integer.valueOf(status)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_UC_CORE_INIT, status);
        statistics.commit(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_CORE_INIT, dimensionValueSet, measureValueSet);
    }

    /**
     * Commits the policy int as the only measure of UCVerifyPolicy.
     */
    public static synchronized void commitUCCoreVerifyPolicy(int policy) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61930")) {
            ipChange.ipc$dispatch("61930", new Object[]{Integer.valueOf(policy)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_UC_CORE_VERIFY_POLICY, policy);
        statistics.commit(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_CORE_VERIFY_POLICY, dimensionValueSet, measureValueSet);
    }

    /**
     * hasToken becomes the type dimension and success the status dimension, each as "1"/"0";
     * costTime is the loadTime measure as a double.
     */
    public static synchronized void commitUidTokenStatus(String appUrl, double costTime, boolean hasToken, boolean success) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61933")) {
            ipChange.ipc$dispatch("61933", new Object[]{appUrl, Double.valueOf(costTime), Boolean.valueOf(hasToken), Boolean.valueOf(success)});
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        wrapperCommonValue(dimensionValueSet, appUrl);
        if (hasToken) {
            dimensionValueSet.setValue(DIMENSION_TYPE_KEY, "1");
        } else {
            dimensionValueSet.setValue(DIMENSION_TYPE_KEY, "0");
        }
        if (success) {
            dimensionValueSet.setValue(DIMENSION_STATUS_KEY, "1");
        } else {
            dimensionValueSet.setValue(DIMENSION_STATUS_KEY, "0");
        }

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(RuntimeStatistics.MEASURE_LOADTIME_KEY, costTime);
        statistics.commit(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_UID_TOKEN_STATUS, dimensionValueSet, measureValueSet);
    }

    /**
     * Each call returns a new transaction with its own running total, so callers keep one per page
     * load.
     */
    public static H5StatTransaction createH5StatTransaction(String pageUrl) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61940")) {
            return (H5StatTransaction) ipChange.ipc$dispatch("61940", new Object[]{pageUrl});
        }

        return new H5StatTransaction(pageUrl);
    }

    /**
     * Registers every H5 point with its dimension and measure keys, and the face recognition
     * point; the commit methods rely on these key names matching.
     */
    public static void initCommonWebStatistics() {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61949")) {
            ipChange.ipc$dispatch("61949", new Object[0]);
            return;
        }

        // Points registered in a row here share the same set objects; a new set is created before
        // each change of keys.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionSet dimensionSet = DimensionSet.create();
        // The return value is not needed because addDefaultDim adds to the set in place.
        addDefaultDim(dimensionSet);
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_LOADTIME_KEY);
        measureSet.addMeasure(MEASURE_UID_KEY);

        // The nine registrations from here on share one default dimension set and the loadTime and
        // userId measures.
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_RUNTIME_LAUNCH_TIME, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_LOAD_NAME, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_MICRO_APP_HOME_PAGE_LOAD_NAME, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_ORG_CUSTOM_LOAD_NAME, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_RUNTIME_START_LOAD_TIME, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_MICRO_APP_START_LOAD_TIME, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_ORG_CUSTOM_PAGE_START_LOAD_TIME, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_PAGE_FINISH_TIME, dimensionSet, measureSet);

        // 微应用使用总耗时
        statistics.register(RuntimeStatistics.MODULE_NAME, RuntimeStatistics.MONITOR_POINT_MICROAPP_USABILITY_TIME,
                dimensionSet, measureSet);

        // RedirectNum gets its own sets with the single redirect measure.
        dimensionSet = DimensionSet.create();
        addDefaultDim(dimensionSet);
        measureSet = MeasureSet.create();
        measureSet.addMeasure("redirect");
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_REDIRECT_NUM, dimensionSet, measureSet);

        // The navigation timing measures here are the same 21 keys that
        // wrapperPerformanceTimingValue sets.
        dimensionSet = DimensionSet.create();
        addDefaultDim(dimensionSet);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_NAVIGATION_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UNLOAD_EVENT_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UNLOAD_EVENT_END_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_REDIRECT_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_REDIRECT_END_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_FETCH_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_DOMAIN_LOOKUP_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_DOMAIN_LOOKUP_END_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_CONNECT_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_SECURE_CONNECT_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_CONNECT_END_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_REQUEST_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_RESPONSE_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_RESPONSE_END_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_DOM_LOADING_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_DOM_INTERACTIVE_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_DOM_CONTENT_LOADED_EVENT_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_DOM_CONTENT_LOADED_EVENT_END_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_DOM_COMPLETE_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_LOAD_EVENT_START_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_LOAD_EVENT_END_KEY);

        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_PERFORMANCE_TIMING, dimensionSet, measureSet);

        // The memory point takes userId and the three heap size measures.
        dimensionSet = DimensionSet.create();
        addDefaultDim(dimensionSet);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UID_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_USED_HEAP_SIZE_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_TOTAL_HEAP_SIZE_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_JS_HEAP_SIZE_LIMIT_KEY);

        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_PERFORMANCE_MEMORY, dimensionSet, measureSet);

        // Traffic dimensions are exactly the four keys H5StatTransaction sets; the default
        // dimensions are not used here.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_TYPE_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_ISPAGE_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_URL_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_PAGE_KEY);

        measureSet = MeasureSet.create();
        // 统计流量
        measureSet.addMeasure(RuntimeStatistics.MEASURE_LOADTRAFFIC_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_TRAFFIC_NAME, dimensionSet, measureSet);

        // 与流量打点共用同一个 measureSet
        dimensionSet = DimensionSet.create();
        // A new dimension set with defaults plus httpCode is paired with the traffic measure set
        // created above.
        addDefaultDim(dimensionSet);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_HTTPCODE_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_PAGE_4xx_5xx, dimensionSet, measureSet);

        // corpId is added first and status after the defaults; this set serves the six points that
        // commitStatus can fill.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CORP_ID_KEY);
        addDefaultDim(dimensionSet);
        dimensionSet.addDimension(DIMENSION_STATUS_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UID_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_BLANK_PAGE_NAME, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_JS_CONFIG, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_JSAPI_LWP, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_OAUTH, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_PAGE_LOAD, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_MICRO_OPEN, dimensionSet, measureSet);
        // 微应用可用性
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CORP_ID_KEY);
        addDefaultDim(dimensionSet);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_MICROAPP_USABILITY_KEY);
        dimensionSet.addDimension(DIMENSION_STATUS_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_MICROAPP_USABILITY, dimensionSet, MeasureSet.create());
        // JS_Error has the defaults only and no measures.
        dimensionSet = DimensionSet.create();
        addDefaultDim(dimensionSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_JS_ERROR, dimensionSet, MeasureSet.create());

        // NewBlankPage also adds netType, which addDefaultDim has already added.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CORP_ID_KEY);
        addDefaultDim(dimensionSet);
        dimensionSet.addDimension(DIMENSION_STATUS_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_NET_TYPE_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_UC_BLANK_PAGE_DURATION);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CACHE_TYPE);

        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_NEW_BLANK_PAGE_NAME, dimensionSet, MeasureSet.create());

        /**
         * 查看自定义埋点的页面耗时
         */
        dimensionSet = DimensionSet.create();
        // The five UC page load points below share these dimensions and the ucLoadTime measure.
        addDefaultDim(dimensionSet);
        dimensionSet.addDimension(DIMENSION_UC_T0);
        dimensionSet.addDimension(DIMENSION_UC_T1);
        dimensionSet.addDimension(DIMENSION_UC_T2);
        dimensionSet.addDimension(DIMENSION_UC_T3);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CACHE_TYPE);

        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_UC_LOADTIME_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_PAGE_LOAD_TIMING, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_PAGE_LOAD_T0, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_PAGE_LOAD_T1, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_PAGE_LOAD_T2, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_PAGE_LOAD_T3, dimensionSet, measureSet);

        // UCCoreInit and UCCorePV have no dimensions and share the three UC core measures.
        dimensionSet = DimensionSet.create();
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UC_CORE_INIT);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UC_CORE_TYPE);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UC_CORE_DEGRADE_TYPE);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_CORE_INIT, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_CORE_PV, dimensionSet, measureSet);

        dimensionSet = DimensionSet.create();
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UC_CORE_VERIFY_POLICY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UC_CORE_VERIFY_POLICY, dimensionSet, measureSet);

        // JS_Inject has no dimensions and one measure.
        dimensionSet = DimensionSet.create();
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_JS_INJECT_TYPE);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_JS_INJECT, dimensionSet, measureSet);

        // The web JsApi point lists its keys one by one instead of calling addDefaultDim, so it
        // lacks isCustomized and viewType and adds corpId, status and the three jsApi keys.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_APP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CORP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_AGENT_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_HOST_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_NAME_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_URL_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_STATUS_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_NET_TYPE_KEY);
        dimensionSet.addDimension(DIMENSION_JSAPI_NAME);
        dimensionSet.addDimension(DIMENSION_JSAPI_ERROR_CODE);
        dimensionSet.addDimension(DIMENSION_JSAPI_ERROR_MSG);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_UID_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_JSAPI, dimensionSet, measureSet);

        // sslError is registered here, while sslErrorMonitor reports through the Seer monitor
        // tracker instead of committing to it.
        dimensionSet = DimensionSet.create();
        addDefaultDim(dimensionSet);
        dimensionSet.addDimension(DIMENSION_STATUS_KEY);
        dimensionSet.addDimension(DIMENSION_NET_TYPE_KEY);
        dimensionSet.addDimension(DIMENSION_ERR_URL_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_UID_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_SSL_ERROR, dimensionSet, measureSet);

        // Same explicit list as JsApi up to netType, then dingtalkCode, which commitPageStatus
        // fills.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_APP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CORP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_AGENT_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_HOST_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_NAME_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_URL_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_STATUS_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_NET_TYPE_KEY);
        dimensionSet.addDimension(RuntimeStatistics.MEASURE_RESPONSE_PAGE_STATUS_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UID_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_PAGE_STATUS, dimensionSet, measureSet);

        // BigResource adds status, corpId and resUrl to the defaults, and takes userId and
        // content_length.
        dimensionSet = DimensionSet.create();
        addDefaultDim(dimensionSet);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_STATUS_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CORP_ID_KEY);
        dimensionSet.addDimension(DIMENSION_RES_URL_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_UID_KEY);
        measureSet.addMeasure(MEASURE_CONTENT_LENGTH);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_BIG_RESOURCE, dimensionSet, measureSet);

        // hpmLoad has three dimensions and no measures, matching commitHpmLoad.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_APP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_HPM_VERSION);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_STATUS_KEY);
        measureSet = MeasureSet.create();
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_HPM_LOAD, dimensionSet, measureSet);

        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_APP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_HPM_VERSION);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_CONTENT_LENGTH);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_HPM_DOWNLOAD, dimensionSet, measureSet);

        // hpmAttemptUpdate keys match commitHpmAttemptUpdate: url holds its key argument and
        // timestamp holds the cost time.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_APP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_URL_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_STATUS_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_HPM_VERSION);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_TIMESTAMP_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_HPM_ATTEMPT_UPDATE, dimensionSet, measureSet);

        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_RES_URL_KEY);
        dimensionSet.addDimension(DIMENSION_URL_KEY);
        dimensionSet.addDimension(DIMENSION_STATUS_KEY);
        measureSet = MeasureSet.create();
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_HTTP_OVER_LWP, dimensionSet, measureSet);

        // Seven dimensions, matching the seven values commitHpmResFind sets.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_APP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_IS_MATCH_HPM);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_STATUS_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_RES_URL_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_IS_THIRD_PATH);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_IS_APP_SAFE_PATH);
        dimensionSet.addDimension(DIMENSION_URL_KEY);
        measureSet = MeasureSet.create();
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_HPM_FIND, dimensionSet, measureSet);


        // safeTunnelFrom and safeTunnelEntry share these four dimensions and an empty measure set.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_APP_ID_KEY);
        dimensionSet.addDimension(DIMENSION_RES_URL_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_FROMTYPE_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_URL_KEY);
        measureSet = MeasureSet.create();
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_SAFE_TUNNEL_FROM, dimensionSet, measureSet);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_SAFE_TUNNEL_ENTRY, dimensionSet, measureSet);

        // uidTokenStatus lists identity keys plus status and type, with loadTime as its measure.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_APP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_CORP_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_AGENT_ID_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_HOST_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_NAME_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_URL_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_STATUS_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_TYPE_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_LOADTIME_KEY);
        statistics.register(RuntimeStatistics.MODULE_NAME,
                RuntimeStatistics.MONITOR_POINT_UID_TOKEN_STATUS, dimensionSet, measureSet);

        // 人脸识别上报
        dimensionSet = DimensionSet.create();
        // String literals equal to DIMENSION_IS_SUCCESS and MEASURE_UPLOAD_TIME; no commit for
        // this point is made here.
        dimensionSet.addDimension("isSuccess");
        measureSet = MeasureSet.create();
        measureSet.addMeasure("upload_time");
        statistics.register("SmartWork",
                RuntimeStatistics.POINT_FACE_RECOGNITION, dimensionSet, measureSet);
    }

    /**
     * MiniApp mini-app
     * miniAppId 微应用 Id
     * coreType 核类型（UC核/系统核）
     * Timing finishLoad 加载完成时间
     * domReady dom 加载完成时间
     * pageLoad 页面加载用时
     * startRender 从开始加载到页面渲染完成的时间
     * startRenderFromNative 容器调用 render 到收到页面Render完成的时间
     * firstByte 获取微应用首字节用时
     * srcClick 获取冷启微应用耗时
     * containerVisible 获取容器显示用时
     * blankScreen 获取容器空白页显示用时
     * headScreen 获取容器 loading 页显示用时
     * 以下：页面内部打时间相关
     * create 容器内页面创建时耗时
     * start 容器内页面开始创建时耗时
     * end 容器内页面结束创建时耗时
     * serverResponse
     */
    public static void initMiniAppStatistics() {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61961")) {
            ipChange.ipc$dispatch("61961", new Object[0]);
            return;
        }

        // The Timing point takes the three mini dimensions and 24 measures: the 17 raw fields of
        // MiniAppTiming, then the 7 derived offsets.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_TYPE_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_VERSION_KEY);
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_FINISH_LOAD_KEY);
        measureSet.addMeasure(MEASURE_DOM_READY_KEY);
        measureSet.addMeasure(MEASURE_PAGE_LOAD_KEY);
        measureSet.addMeasure(MEASURE_START_RENDER_KEY);
        measureSet.addMeasure(MEASURE_START_RENDER_FROM_NATIVE_KEY);
        measureSet.addMeasure(MEASURE_FIRST_BYTE_KEY);
        measureSet.addMeasure(MEASURE_SRC_CLICK_KEY);
        measureSet.addMeasure(MEASURE_CONTAINER_VISIBLE_KEY);
        measureSet.addMeasure(MEASURE_BLANK_SCREEN_KEY);
        measureSet.addMeasure(MEASURE_HEAD_SCREEN_KEY);
        measureSet.addMeasure(MEASURE_CREATE_KEY);
        // These three literals equal MEASURE_START_KEY, MEASURE_END_KEY and
        // MEASURE_SERVER_RESPONSE_KEY, which the timing wrapper uses.
        measureSet.addMeasure("start");
        measureSet.addMeasure("end");
        measureSet.addMeasure("serverResponse");
        measureSet.addMeasure(MEASURE_STOP_LOAD_WITHOUT_LOCATE_KEY);
        measureSet.addMeasure(MEASURE_STOP_LOAD_KEY);
        // 页面加载用时与页面秒开相关打点
        measureSet.addMeasure(MEASURE_PAGE_NET_LOAD_KEY);
        // 秒开相关打点
        measureSet.addMeasure(MEASURE_OFFSET_PAGE_CREATE);
        measureSet.addMeasure(MEASURE_OFFSET_INDEX_JS_READY);
        measureSet.addMeasure(MEASURE_OFFSET_ALL_JS_READY);
        measureSet.addMeasure(MEASURE_OFFSET_PAGE_LOAD_COMPLETE);
        measureSet.addMeasure(MEASURE_OFFSET_PAGE_FIRST_SHOW);
        measureSet.addMeasure(MEASURE_OFFSET_PAGE_READY);
        measureSet.addMeasure(MEASURE_OFFSET_CONTAINER_READY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_TIMING, dimensionSet, measureSet);

        // 埋点
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_TYPE_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_VERSION_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_MINI_FIRSTPAGE_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_MINI_PAGE_KEY);
        dimensionSet.addDimension(RuntimeStatistics.DIMENSION_MINI_STATE_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_MINI_LOAD_TIME_KEY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_TIMING_ON_APP_PERF, dimensionSet, measureSet);

        // Num takes the nine MiniAppNum counts, in field order with otherReqNum fifth.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_TYPE_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_VERSION_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_REQUEST_NUM_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_CSS_NUM_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_JS_NUM_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_IMG_NUM_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_OTHER_NUM_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_IMAGE_LIMIT_60_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_SIZE_LIMIT_200_KEY);
        measureSet.addMeasure(RuntimeStatistics.MEASURE_PAGE_SIZE_KEY);
        measureSet.addMeasure(MEASURE_SIZE_LIMIT_50_KEY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_NUM, dimensionSet, measureSet);

        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_TYPE_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_VERSION_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(RuntimeStatistics.MEASURE_JS_ERROR_KEY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_JS_ERRORS, dimensionSet, measureSet);

        // packageManage declares miniAppId, then resultCode and status as measures.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_PACKAGE_MANAGE_RESULT_KEY);
        measureSet.addMeasure(MEASURE_PACKAGE_MANAGE_STATUS_KEY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_PACKAGE_MANAGE, dimensionSet, measureSet);

        // The mini JsApi point uses jsApiErrorCode as a measure beside status.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        dimensionSet.addDimension(DIMENSION_JSAPI_NAME_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_BLANK_STATUS_KEY);
        measureSet.addMeasure(DIMENSION_JSAPI_ERROR_CODE);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_JSAPI, dimensionSet, measureSet);

        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_TYPE_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_VERSION_KEY);
        dimensionSet.addDimension(DIMENSION_LAUNCH_TYPE_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_LAUNCH_TYPE_COST_KEY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_LAUNCH_TYPE, dimensionSet, measureSet);

        // Download has status, code and loadTime measures under a miniAppId dimension.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_DOWNLOAD_STATUS_KEY);
        measureSet.addMeasure(MEASURE_DOWNLOAD_ERROR_CODE_KEY);
        measureSet.addMeasure(MEASURE_MINI_LOAD_TIME_KEY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_DOWNLOAD, dimensionSet, measureSet);

        // AppPreparePerf uses the short keys err, off, page, req and combo as dimensions and the
        // sub-step times as measures.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        dimensionSet.addDimension(DIMENSION_APP_PREPARE_DATA_ERROR_CODE);
        dimensionSet.addDimension(DIMENSION_APP_PREPARE_DATA_OFFLINE_MODE);
        dimensionSet.addDimension(DIMENSION_APP_PREPARE_DATA_PAGE_STATUS);
        dimensionSet.addDimension(DIMENSION_APP_PREPARE_DATA_REQ_MODE);
        dimensionSet.addDimension(DIMENSION_APP_PREPARE_DATA_COMBO_MODE);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_APP_PREPARE_DATA_DB_VERSION_TIME);
        measureSet.addMeasure(MEASURE_APP_PREPARE_DATA_ERROR_DETAIL);
        measureSet.addMeasure(MEASURE_APP_PREPARE_DATA_PROCESS_ALL_TIME);
        measureSet.addMeasure(MEASURE_APP_PREPARE_DATA_PROCESS_REQ_TIME);
        measureSet.addMeasure(MEASURE_APP_PREPARE_DATA_PROCESS_DOWNLOAD_TIME);
        measureSet.addMeasure(MEASURE_APP_PREPARE_DATA_PROCESS_ZIP_TIME);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_APP_PREPARE_DATA_PERF, dimensionSet, measureSet);

        // This dimension set is used by miniCoreType here and reused by the blank point below.
        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_ID_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_TYPE_KEY);
        dimensionSet.addDimension(DIMENSION_CORE_VERSION_KEY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_CORE_TYPE, dimensionSet, MeasureSet.create());

        // Only the measure set is new; the blank point takes the same three dimensions as
        // miniCoreType.
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_PACKAGE_MANAGE_STATUS_KEY);
        statistics.register(RuntimeStatistics.MINI_MODULE_NAME,
                RuntimeStatistics.MONITOR_MINI_POINT_BLANK_TYPE, dimensionSet, measureSet);
    }

    /**
     * 简化URL，去掉URL中最后一个问号及其后的查询参数
     */
    private static String simplifyUrl(String url) {

        // When the hook takes this call, its result is cast to String and returned in place of the
        // simplified url.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61969")) {
            return (String) ipChange.ipc$dispatch("61969", new Object[]{url});
        }

        // Null or empty input gives "", never null, so callers can store the result as a dimension
        // directly.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int l = url.lastIndexOf('?');
        // A '?' at index 0 is not cut, so "?a=1" comes back unchanged.
        if (l > 0) {
            url = url.substring(0, l);
        }
        return url;
    }

    /**
     * SSL监控（只做SSL错误）
     *
     * @param url
     * @param errorType
     * @param proceedFlag {@code true} 表示继续访问
     */
    public static void sslErrorMonitor(@NonNull String url, int errorType, boolean proceedFlag) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61975")) {
            ipChange.ipc$dispatch("61975", new Object[]{url, Integer.valueOf(errorType), Boolean.valueOf(proceedFlag)});
            return;
        }

        // getHost returns null for a url without an authority part; the null host is passed to the
        // builder as is.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // proceedFlag becomes "1" or "0" and errorType its decimal string before the proxy is
        // built.
        SSLErrorMonitorProxy proxy = SSLErrorMonitorProxy.Builder.create()
                .setUrl(url)
                .setHost(host)
                .setProceed(proceedFlag ? "1" : "0")
                .setErrorType(String.valueOf(errorType))
                .build();
        // Goes through the Seer monitor tracker, not the Statistics artifact used by the commit
        // methods.
        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * 公共的参数
     *
     * @param dimension
     */
    private static void wrapperCommonValue(DimensionValueSet dimension, String url) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61988")) {
            ipChange.ipc$dispatch("61988", new Object[]{dimension, url});
            return;
        }

        // With a null set or an empty url nothing is written, so the record leaves the default
        // dimensions unset.
        if (dimension != null && !TextUtils.isEmpty(url)) {
            dimension.setValue(DIMENSION_URL_KEY, url);
            // Network type is read again on each call, so it reflects the network at commit time.
            String netType = AndTools.getNetInfo(DingtalkBase.getInstance().getApplication());
            dimension.setValue(DIMENSION_NET_TYPE_KEY, netType);
            Uri uri;
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
                // Only the host is taken from the parsed uri; path and query stay inside the url
                // dimension.
                if (uri != null) {
                    dimension.setValue(DIMENSION_HOST_KEY, uri.getHost());
                }
            }
            // The cache is looked up by the full url, and a miss leaves appId, agentId, name and
            // corpId as "".
            RuntimeAppInfoCacheMananger.TempMicroAppInfo info = RuntimeAppInfoCacheMananger.getInstance()
                    .getTempMicroAppInfo(url);
            String appId = (info != null) ? info.appId : "";
            String agentId = (info != null) ? info.agentId : "";
            String name = (info != null) ? info.appName : "";
            String corpId = (info != null) ? info.corpId : "";


            // appId 为 "0" 时拼上 agentId 加以区分
            if ("0".equals(appId)) {

                // Example: appId "0" with agentId "123" becomes "0_123"; on a cache miss appId is
                // "", so this branch is skipped.
                appId = DDStringBuilderProxy.getDDStringBuilder().append(appId).append("_").append(agentId).toString();
            }

            dimension.setValue(DIMENSION_AGENT_ID_KEY, agentId);
            dimension.setValue(DIMENSION_APP_ID_KEY, appId);
            dimension.setValue(DIMENSION_NAME_KEY, name);
            dimension.setValue(DIMENSION_CORP_ID_KEY, corpId);
            dimension.setValue(DIMENSION_VIEW_TYPE, String.valueOf(WebView.getCoreType())); // 系统核还是UC核
            // The preference value goes in unchanged, or "NONE" when the key is absent.
            dimension.setValue(DIMENSION_HTTPDNS_KEY,  PreferencesUtils.getGlobalInstance().getString("httpdns_config", "NONE"));
        }
    }

    /**
     * Sets miniAppId, the WebView core type and the core version name, and does nothing for a null
     * set or empty appId.
     */
    private static void wrapperMiniAppDimensionCommonValue(DimensionValueSet dimension, String appId) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61996")) {
            ipChange.ipc$dispatch("61996", new Object[]{dimension, appId});
            return;
        }

        if (dimension != null && !TextUtils.isEmpty(appId)) {
            dimension.setValue(DIMENSION_MINI_ID_KEY, appId);
            dimension.setValue(DIMENSION_CORE_TYPE_KEY, String.valueOf(WebView.getCoreType())); // 系统核还是UC核
            dimension.setValue(DIMENSION_CORE_VERSION_KEY, Build.Version.NAME);
        }
    }

    /**
     * Copies the nine counts under their matching keys; a null set or null num leaves the set as
     * it was.
     */
    private static void wrapperMiniAppNumMeasureValue(MeasureValueSet measureValueSet, MiniAppNum num) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62003")) {
            ipChange.ipc$dispatch("62003", new Object[]{measureValueSet, num});
            return;
        }

        if (measureValueSet != null && num != null) {
            measureValueSet.setValue(RuntimeStatistics.MEASURE_REQUEST_NUM_KEY, num.requestNum);
            measureValueSet.setValue(RuntimeStatistics.MEASURE_CSS_NUM_KEY, num.cssReqNum);
            measureValueSet.setValue(RuntimeStatistics.MEASURE_JS_NUM_KEY, num.jsReqNum);
            measureValueSet.setValue(RuntimeStatistics.MEASURE_IMG_NUM_KEY, num.imgReqNum);
            measureValueSet.setValue(RuntimeStatistics.MEASURE_OTHER_NUM_KEY, num.otherReqNum);
            measureValueSet.setValue(RuntimeStatistics.MEASURE_IMAGE_LIMIT_60_KEY, num.imageSizeLimit60);
            measureValueSet.setValue(RuntimeStatistics.MEASURE_SIZE_LIMIT_200_KEY, num.sizeLimit200);
            measureValueSet.setValue(RuntimeStatistics.MEASURE_PAGE_SIZE_KEY, num.pageSize);
            measureValueSet.setValue(RuntimeStatistics.MEASURE_SIZE_LIMIT_50_KEY, num.sizeLimit50);
        }
    }

    /**
     * Copies the 17 raw timings, then derives the offsets; a null timing or set leaves the
     * measures empty.
     */
    private static void wrapperMiniAppTimingMeasureValue(MeasureValueSet measureValueSet, MiniAppTiming timing) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62009")) {
            ipChange.ipc$dispatch("62009", new Object[]{measureValueSet, timing});
            return;
        }

        if (measureValueSet != null && timing != null) {
            measureValueSet.setValue(MEASURE_FINISH_LOAD_KEY, timing.finishLoad);
            measureValueSet.setValue(MEASURE_DOM_READY_KEY, timing.domReady);
            measureValueSet.setValue(MEASURE_PAGE_LOAD_KEY, timing.pageLoad);
            measureValueSet.setValue(MEASURE_START_RENDER_KEY, timing.startRender);
            measureValueSet.setValue(MEASURE_START_RENDER_FROM_NATIVE_KEY, timing.startRenderFromNative);
            measureValueSet.setValue(MEASURE_FIRST_BYTE_KEY, timing.firstByte);
            measureValueSet.setValue(MEASURE_SRC_CLICK_KEY, timing.srcClick);
            measureValueSet.setValue(MEASURE_CONTAINER_VISIBLE_KEY, timing.containerVisible);
            measureValueSet.setValue(MEASURE_BLANK_SCREEN_KEY, timing.blankScreen);
            measureValueSet.setValue(MEASURE_HEAD_SCREEN_KEY, timing.headScreen);
            measureValueSet.setValue(MEASURE_CREATE_KEY, timing.create);
            measureValueSet.setValue(MEASURE_START_KEY, timing.start);
            measureValueSet.setValue(MEASURE_END_KEY, timing.end);
            measureValueSet.setValue(MEASURE_SERVER_RESPONSE_KEY, timing.serverResponse);
            measureValueSet.setValue(MEASURE_STOP_LOAD_WITHOUT_LOCATE_KEY, timing.stopLoadingWithoutLocating);
            measureValueSet.setValue(MEASURE_STOP_LOAD_KEY, timing.stopLoading);
            measureValueSet.setValue(MEASURE_PAGE_NET_LOAD_KEY, timing.pageNetLoad);

            // pageCreate is start minus create: create 100 and start 180 give 80.
            measureValueSet.setValue(MEASURE_OFFSET_PAGE_CREATE, timing.start - timing.create);
            // indexJSReady is containerVisible minus start: start 180 and containerVisible 300
            // give 120.
            measureValueSet.setValue(MEASURE_OFFSET_INDEX_JS_READY, timing.containerVisible - timing.start);
            // allJSReady takes the indexJSReady value away from startRender: startRender 500 with
            // the 120 above gives 380.
            measureValueSet.setValue(MEASURE_OFFSET_ALL_JS_READY,
                    timing.startRender - (timing.containerVisible - timing.start));

            long finishLoad = timing.finishLoad;
            long firstShow = finishLoad - timing.startRender;
            // Example: blankScreen 2000, start 180, finishLoad 1500 give offset 320, so
            // pageLoadComplete is 1500 - 500 = 1000 and pageFirstShow is 320; with blankScreen
            // 1000 the offset is -680, pageLoadComplete is left out and pageFirstShow stays 1000.
            long offset = timing.blankScreen - timing.start - finishLoad;
            // 仅在偏移量非负时上报 pageLoadComplete，并以偏移量作为首屏时间
            if (offset >= 0) {
                measureValueSet.setValue(MEASURE_OFFSET_PAGE_LOAD_COMPLETE, firstShow);
                firstShow = offset;
            }
            measureValueSet.setValue(MEASURE_OFFSET_PAGE_FIRST_SHOW, firstShow);
            // pageReady is the larger of blankScreen minus start and finishLoad: 1820 against 1500
            // gives 1820.
            long ready = timing.blankScreen - timing.start;
            measureValueSet.setValue(MEASURE_OFFSET_PAGE_READY, ready < timing.finishLoad
                    ? timing.finishLoad : ready);
            // containerReady is blankScreen minus create: 2000 - 100 gives 1900.
            measureValueSet.setValue(MEASURE_OFFSET_CONTAINER_READY, timing.blankScreen - timing.create);
        }
    }

    /**
     * Copies the three heap sizes; a null set or null memory writes nothing.
     */
    private static void wrapperPerformanceMemoryValue(MeasureValueSet measureValueSet, PerformanceMemory memory) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62019")) {
            ipChange.ipc$dispatch("62019", new Object[]{measureValueSet, memory});
            return;
        }

        if (measureValueSet != null && memory != null) {
            measureValueSet.setValue(MEASURE_USED_HEAP_SIZE_KEY, memory.usedJSHeapSize);
            measureValueSet.setValue(MEASURE_TOTAL_HEAP_SIZE_KEY, memory.totalJSHeapSize);
            measureValueSet.setValue(MEASURE_JS_HEAP_SIZE_LIMIT_KEY, memory.jsHeapSizeLimit);
        }
    }

    private static void wrapperPerformanceResourceTimingValue(MeasureValueSet measureValueSet, List<PerformanceResourceTiming> timings) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62025")) {
            ipChange.ipc$dispatch("62025", new Object[]{measureValueSet, timings});
            return;
        }

        if (measureValueSet != null && timings != null) {
            timings.size();
        }
    }

    /**
     * Copies all 21 fields under the keys registered for PerformanceTiming; null set or null
     * timing writes nothing.
     */
    private static void wrapperPerformanceTimingValue(MeasureValueSet measureValueSet, PerformanceTiming timing) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62028")) {
            ipChange.ipc$dispatch("62028", new Object[]{measureValueSet, timing});
            return;
        }

        if (measureValueSet != null && timing != null) {
            measureValueSet.setValue(MEASURE_NAVIGATION_START_KEY, timing.navigationStart);
            measureValueSet.setValue(MEASURE_UNLOAD_EVENT_START_KEY, timing.unloadEventStart);
            measureValueSet.setValue(MEASURE_UNLOAD_EVENT_END_KEY, timing.unloadEventEnd);
            measureValueSet.setValue(MEASURE_REDIRECT_START_KEY, timing.redirectStart);
            measureValueSet.setValue(MEASURE_REDIRECT_END_KEY, timing.redirectEnd);
            measureValueSet.setValue(MEASURE_FETCH_START_KEY, timing.fetchStart);
            measureValueSet.setValue(MEASURE_DOMAIN_LOOKUP_START_KEY, timing.domainLookupStart);
            measureValueSet.setValue(MEASURE_DOMAIN_LOOKUP_END_KEY, timing.domainLookupEnd);
            measureValueSet.setValue(MEASURE_CONNECT_START_KEY, timing.connectStart);
            measureValueSet.setValue(MEASURE_SECURE_CONNECT_START_KEY, timing.secureConnectionStart);
            measureValueSet.setValue(MEASURE_CONNECT_END_KEY, timing.connectEnd);
            measureValueSet.setValue(MEASURE_REQUEST_START_KEY, timing.requestStart);
            measureValueSet.setValue(MEASURE_RESPONSE_START_KEY, timing.responseStart);
            measureValueSet.setValue(MEASURE_RESPONSE_END_KEY, timing.responseEnd);

            measureValueSet.setValue(MEASURE_DOM_LOADING_KEY, timing.domLoading);
            measureValueSet.setValue(MEASURE_DOM_INTERACTIVE_KEY, timing.domInteractive);
            measureValueSet.setValue(MEASURE_DOM_CONTENT_LOADED_EVENT_START_KEY, timing.domContentLoadedEventStart);
            measureValueSet.setValue(MEASURE_DOM_CONTENT_LOADED_EVENT_END_KEY, timing.domContentLoadedEventEnd);
            measureValueSet.setValue(MEASURE_DOM_COMPLETE_KEY, timing.domComplete);
            measureValueSet.setValue(MEASURE_LOAD_EVENT_START_KEY, timing.loadEventStart);
            measureValueSet.setValue(MEASURE_LOAD_EVENT_END_KEY, timing.loadEventEnd);
        }
    }

    /**
     * Collects traffic for one page: commit reports each resource and adds its bytes to a total,
     * and end reports that total for the page url.
     */
    public static class H5StatTransaction {
        private static transient IpChange $ipChange;
        /**
         * Running byte total, grown only by positive values in commit and read by end; it is never
         * reset.
         */
        private double sumValue;
        /**
         * Page url fixed at construction; used for the page dimension of every record and for the
         * url of the total.
         */
        private String page;

        public H5StatTransaction(String page) {
            this.page = page;
        }

        /**
         * Synchronized on the transaction, so concurrent commits and end on one page do not lose
         * additions to sumValue.
         */
        public synchronized void commit(String url, double byte2) {

            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61693")) {
                ipChange.ipc$dispatch("61693", new Object[]{this, url, Double.valueOf(byte2)});
                return;
            }

            // Zero or negative sizes are dropped: they are neither added to the total nor
            // committed.
            if (byte2 > 0) {
                sumValue += byte2;
                Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                // Type comes from the resource url, or "unknown" when no mime type is found.
                String type = UrlUtil.getMimeType(url);
                if (TextUtils.isEmpty(type)) {
                    type = TYPE_VALUE_UNKNOWN;
                }
                DimensionValueSet dimension = DimensionValueSet.create();
                dimension.setValue(RuntimeStatistics.DIMENSION_URL_KEY, simplifyUrl(url));
                dimension.setValue(RuntimeStatistics.DIMENSION_TYPE_KEY, type);
                dimension.setValue(RuntimeStatistics.DIMENSION_PAGE_KEY, simplifyUrl(page));
                dimension.setValue(RuntimeStatistics.DIMENSION_ISPAGE_KEY, "0");
                MeasureValueSet measure = MeasureValueSet.create();
                measure.setValue(RuntimeStatistics.MEASURE_LOADTRAFFIC_KEY, byte2);
                statistics.commit(RuntimeStatistics.MODULE_NAME,
                        RuntimeStatistics.MONITOR_POINT_TRAFFIC_NAME, dimension, measure);
            }
        }

        /**
         * stat traffic for single page
         * use page url
         */
        public synchronized void end() {

            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61701")) {
                ipChange.ipc$dispatch("61701", new Object[]{this});
                return;
            }

            // Nothing is committed when no positive traffic was seen; since sumValue is kept, a
            // second end commits the same total again.
            if (sumValue > 0) {
                Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                // The type is taken from the page url here, not from any resource url.
                String type = UrlUtil.getMimeType(page);
                if (TextUtils.isEmpty(type)) {
                    type = TYPE_VALUE_UNKNOWN;
                }

                // 通过新增加一个字段，代表此url属于页面url 还是资源子url
                DimensionValueSet dimension = DimensionValueSet.create();
                dimension.setValue(RuntimeStatistics.DIMENSION_URL_KEY, simplifyUrl(page));
                dimension.setValue(RuntimeStatistics.DIMENSION_TYPE_KEY, type);
                dimension.setValue(RuntimeStatistics.DIMENSION_PAGE_KEY, simplifyUrl(page));
                dimension.setValue(RuntimeStatistics.DIMENSION_ISPAGE_KEY, "1");

                MeasureValueSet measure = MeasureValueSet.create();
                // The measure is the whole total, for example 1024 + 2048 = 3072 after two
                // commits.
                measure.setValue(RuntimeStatistics.MEASURE_LOADTRAFFIC_KEY, sumValue);
                statistics.commit(RuntimeStatistics.MODULE_NAME,
                        RuntimeStatistics.MONITOR_POINT_TRAFFIC_NAME, dimension, measure);
            }
        }
    }

    /**
     * Holds the 21 navigation timing values that wrapperPerformanceTimingValue copies into
     * measures of the same names.
     */
    public class PerformanceTiming {
        public long  navigationStart;
        public long  unloadEventStart;
        public long  unloadEventEnd;
        public long  redirectStart;
        public long  redirectEnd;
        public long  fetchStart;
        public long  domainLookupStart;
        public long  domainLookupEnd;
        public long  connectStart;
        public long  connectEnd;
        public long  secureConnectionStart;
        public long  requestStart;
        public long  responseStart;
        public long  responseEnd;
        public long  domLoading;
        public long  domInteractive;
        public long  domContentLoadedEventStart;
        public long  domContentLoadedEventEnd;
        public long  domComplete;
        public long  loadEventStart;
        public long  loadEventEnd;
    }

    /**
     * Holds resource timing values for each entry in the list passed to
     * commitPerformanceResourceTiming.
     */
    public class PerformanceResourceTiming {
        public long  name;
        public long  entryType;
        public long  startTime;
        public long  duration;
        public long  initiatorType;
        public long  workerStart;
        public long  redirectStart;
        public long  redirectEnd;
        public long  fetchStart;
        public long  domainLookupStart;
        public long  domainLookupEnd;
        public long  connectStart;
        public long  connectEnd;
        public long  secureConnectionStart;
        public long  requestStart;
        public long  responseStart;
        public long  responseEnd;
        public long  transferSize;
        public long  encodedBodySize;
        public long  decodedBodySize;
    }

    /**
     * Holds the three JS heap sizes that wrapperPerformanceMemoryValue copies into
     * PerformanceMemory measures.
     */
    public class PerformanceMemory {
        public long  usedJSHeapSize;
        public long  totalJSHeapSize;
        public long  jsHeapSizeLimit;
    }

    /**
     * Field names parallel the mini JsApi point: miniAppId and jsApiName as dimensions, status and
     * errorCode as measures.
     */
    public static class MiniJsApi {
        public String miniAppId;
        public String jsApiName;
        public boolean status;
        public int errorCode;
    }

    /**
     * Raw mini app timings in long; each field is copied under its matching key, and seven fields
     * also feed the derived offsets.
     */
    public static class MiniAppTiming {
        public long finishLoad;
        public long domReady;
        public long pageLoad;
        public long startRender;
        public long startRenderFromNative;
        public long firstByte;
        public long srcClick;
        public long containerVisible;
        public long blankScreen;
        public long headScreen;
        public long create;
        public long start;
        public long end;
        public long serverResponse;
        public long stopLoadingWithoutLocating;
        public long stopLoading;
        public long pageNetLoad;
    }

    /**
     * Request counts and size counts for a mini app page, copied one to one into the Num point.
     */
    public static class MiniAppNum {
        public long requestNum;
        public long cssReqNum;
        public long jsReqNum;
        public long imgReqNum;
        public long otherReqNum;
        public long imageSizeLimit60;
        public long sizeLimit200;
        public long pageSize;
        public long sizeLimit50;
    }
}

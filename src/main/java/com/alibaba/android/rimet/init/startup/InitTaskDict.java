/*
 * Holds the startup task catalogue and turns it into dependency edges for a task chain. taskDict
 * maps each task key to a descriptor: the keys it must follow, the init stages and processes it
 * belongs to, and whether it runs on the main thread. taskHolder maps the same keys to task
 * instances, and on each insertion it copies the key and the thread flag from taskDict onto the
 * instance. handlerStage walks taskDict for one process and one stage, lets a task supply a
 * replacement descriptor, and adds each matching task to the given DAGTaskChain, either as a
 * starting node or behind its dependencies. Both maps are filled during static initialization, and
 * taskDict must be complete before taskHolder is built, because every insertion into taskHolder
 * reads it.
 */
package com.alibaba.android.rimet.init.startup;

import androidx.annotation.Nullable;

import com.alibaba.android.rimet.init.startup.hamlet.ITaskLaunchScheduler;
import com.alibaba.android.rimet.init.startup.hamlet.InitTaskDescBuilder;
import com.alibaba.android.rimet.init.startup.helper.TasksProvider;
import com.alibaba.android.rimet.init.startup.tasks.ActivityGestureTask;
import com.alibaba.android.rimet.init.startup.tasks.AguaTask;
import com.alibaba.android.rimet.init.startup.tasks.AnrHandlerTask;
import com.alibaba.android.rimet.init.startup.tasks.ApmTask;
import com.alibaba.android.rimet.init.startup.tasks.AppStateMonitorTask;
import com.alibaba.android.rimet.init.startup.tasks.AsyncJobTask;
import com.alibaba.android.rimet.init.startup.tasks.AutoPageViewTask;
import com.alibaba.android.rimet.init.startup.tasks.BackgroundAppStateServiceTask;
import com.alibaba.android.rimet.init.startup.tasks.CallEventTask;
import com.alibaba.android.rimet.init.startup.tasks.CareModeTask;
import com.alibaba.android.rimet.init.startup.tasks.CloudSettingTask;
import com.alibaba.android.rimet.init.startup.tasks.CloudSpaceTask;
import com.alibaba.android.rimet.init.startup.tasks.CrashHandlerTask;
import com.alibaba.android.rimet.init.startup.tasks.DeviceEvaluationTask;
import com.alibaba.android.rimet.init.startup.tasks.DownloadManagerTask;
import com.alibaba.android.rimet.init.startup.tasks.DynamicStageTask;
import com.alibaba.android.rimet.init.startup.tasks.FastJsonTask;
import com.alibaba.android.rimet.init.startup.tasks.FlutterTask;
import com.alibaba.android.rimet.init.startup.tasks.FoldScreenTask;
import com.alibaba.android.rimet.init.startup.tasks.GatewayCenterTask;
import com.alibaba.android.rimet.init.startup.tasks.HDRReportTask;
import com.alibaba.android.rimet.init.startup.tasks.HotFixTask;
import com.alibaba.android.rimet.init.startup.tasks.HttpCachePreFetcherTask;
import com.alibaba.android.rimet.init.startup.tasks.HttpDnsTask;
import com.alibaba.android.rimet.init.startup.tasks.IMSdkTask;
import com.alibaba.android.rimet.init.startup.tasks.IPCTask;
import com.alibaba.android.rimet.init.startup.tasks.IPv6DetectTask;
import com.alibaba.android.rimet.init.startup.tasks.ImageKnifeTask;
import com.alibaba.android.rimet.init.startup.tasks.KillAndRecoverSelfTask;
import com.alibaba.android.rimet.init.startup.tasks.LaunchOptConfigTask;
import com.alibaba.android.rimet.init.startup.tasks.LaunchUAConfigTask;
import com.alibaba.android.rimet.init.startup.tasks.LightAppTask;
import com.alibaba.android.rimet.init.startup.tasks.MapTask;
import com.alibaba.android.rimet.init.startup.tasks.MemoryTask;
import com.alibaba.android.rimet.init.startup.tasks.MiniAppTask;
import com.alibaba.android.rimet.init.startup.tasks.MonkeyTask;
import com.alibaba.android.rimet.init.startup.tasks.MultiScreenTask;
import com.alibaba.android.rimet.init.startup.tasks.OAIDTask;
import com.alibaba.android.rimet.init.startup.tasks.OfflineReceiverTask;
import com.alibaba.android.rimet.init.startup.tasks.OperationCenterTask;
import com.alibaba.android.rimet.init.startup.tasks.OrgMessageTask;
import com.alibaba.android.rimet.init.startup.tasks.PermissionTask;
import com.alibaba.android.rimet.init.startup.tasks.PhotoFeatureTask;
import com.alibaba.android.rimet.init.startup.tasks.PlayerCoreLogTask;
import com.alibaba.android.rimet.init.startup.tasks.PlayerSoInitTask;
import com.alibaba.android.rimet.init.startup.tasks.PoplayerTask;
import com.alibaba.android.rimet.init.startup.tasks.PreFetchTask;
import com.alibaba.android.rimet.init.startup.tasks.PreloadEmotionTask;
import com.alibaba.android.rimet.init.startup.tasks.ProcessBinderTask;
import com.alibaba.android.rimet.init.startup.tasks.QuotaTask;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.alibaba.android.rimet.init.startup.tasks.STSecurityGuardTask;
import com.alibaba.android.rimet.init.startup.tasks.SceneKnifeTask;
import com.alibaba.android.rimet.init.startup.tasks.SearchTask;
import com.alibaba.android.rimet.init.startup.tasks.SecurityGuardTask;
import com.alibaba.android.rimet.init.startup.tasks.SeerTask;
import com.alibaba.android.rimet.init.startup.tasks.SkinTask;
import com.alibaba.android.rimet.init.startup.tasks.SnapVideoSdkInitTask;
import com.alibaba.android.rimet.init.startup.tasks.SoFixTask;
import com.alibaba.android.rimet.init.startup.tasks.SplashScreenTask;
import com.alibaba.android.rimet.init.startup.tasks.SportTask;
import com.alibaba.android.rimet.init.startup.tasks.ToolsProcessBusinessTask;
import com.alibaba.android.rimet.init.startup.tasks.TraceTask;
import com.alibaba.android.rimet.init.startup.tasks.UcFeedTask;
import com.alibaba.android.rimet.init.startup.tasks.UserImplTask;
import com.alibaba.android.rimet.init.startup.tasks.VideoPreloadTask;
import com.alibaba.android.rimet.init.startup.tasks.WKManagerTask;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.job.core.DAGTaskChain;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.initbase.BaseTask;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "NullableProblems"})
public class InitTaskDict {

    // Dispatch hook checked at the top of each static method. When AndroidInstantRuntime.support
    // reports an entry for the method's id string, the call is handed to ipc$dispatch and the
    // normal body is skipped.
    private static transient IpChange $ipChange;

    // Keyed by task name. The key is used to find the task object, while desc.taskName is what
    // handlerStage passes to the chain. The final modifier fixes only the reference; the HashMap
    // stays mutable, and its iteration order is unspecified.
    public final static Map<String, InitTaskDesc> taskDict;

    static {
        // Double-brace initialization: an anonymous HashMap subclass whose instance initializer
        // runs the put calls below. Java runs static initializers in textual order, and this block
        // sits above taskHolder's declaration, so the map is full before taskHolder's overridden
        // put looks keys up in it. Moving taskHolder above this block would make that lookup run
        // against a null taskDict.
        taskDict = new HashMap<String, InitTaskDesc>() {{
            // The arguments are the name, the keys that must come first, the stages, the
            // main-thread flag and the processes. Two of monkey's dependencies, dingtalkbase and
            // doraemon, have no entry in this map; handlerStage still passes them to beginWith as
            // they are.
            put("monkey", new InitTaskDesc("monkey",
                new String[]{"dingtalkbase", "user", "doraemon"}, new InitStage[]{InitStage.MAIN_CREATE},
                false, new InitProcess[]{InitProcess.MAIN})
            );
            // Depends on agua, which itself waits on download, gateway, foundation and im. In the
            // MAIN_CREATE pass, care_mode is therefore chained behind that whole group as well as
            // behind seer.
            put("care_mode", new InitTaskDesc("care_mode",
                new String[]{"agua", "foundation", "seer"}, new InitStage[]{InitStage.MAIN_CREATE},
                false, new InitProcess[]{InitProcess.MAIN})
            );
            put("fast_json", new InitTaskDesc("fast_json",
                new String[]{"agua"}, new InitStage[]{InitStage.MAIN_CREATE}, false,
                new InitProcess[]{InitProcess.MAIN})
            );
            // An empty depends array becomes an empty list, so in the main process's MAIN_IDLE
            // pass handlerStage registers this key with createInitialTask instead of adding edges.
            put("device_evaluation", new InitTaskDesc("device_evaluation",
                new String[]{}, new InitStage[]{InitStage.MAIN_IDLE}, false,
                new InitProcess[]{InitProcess.MAIN})
            );
            // Same shape as device_evaluation except that the main-thread flag is true, which
            // taskHolder's put forwards to shouldRunImmediately on HDRReportTask.
            put("hdr_report", new InitTaskDesc("hdr_report",
                new String[]{}, new InitStage[]{InitStage.MAIN_IDLE}, true,
                new InitProcess[]{InitProcess.MAIN})
            );
            put("snap_video_sdk_init", new InitTaskDesc("snap_video_sdk_init",
                new String[]{}, new InitStage[]{InitStage.MAIN_IDLE}, false,
                new InitProcess[]{InitProcess.MAIN})
            );
            put("download", new InitTaskDesc("download",
                new String[]{}, new InitStage[]{InitStage.MAIN_CREATE}, false,
                new InitProcess[]{InitProcess.MAIN})
            );
            put("video_preload", new InitTaskDesc("video_preload",
                new String[]{}, new InitStage[]{InitStage.MAIN_IDLE}, false,
                new InitProcess[]{InitProcess.MAIN})
            );
            // Only a MAIN_BOOT_FINISHED pass selects this entry; a handlerStage call for any other
            // stage skips it.
            put("quota", new InitTaskDesc("quota",
                new String[]{}, new InitStage[]{InitStage.MAIN_BOOT_FINISHED}, false,
                new InitProcess[]{InitProcess.MAIN})
            );
            // Selected as a starting node in the MAIN_FIRST_ACT_CREATE pass of the main process.
            put("operation_center", new InitTaskDesc("operation_center",
                new String[]{}, new InitStage[]{InitStage.MAIN_FIRST_ACT_CREATE}, false,
                new InitProcess[]{InitProcess.MAIN})
            );
            // Listed for both MAIN and TOOLS, so handlerStage picks it up for either process in
            // MAIN_CREATE. In each pass it gets one edge per dependency, two here.
            put("light_app", new InitTaskDesc("light_app",
                new String[]{"dingtalkbase", "doraemon"}, new InitStage[]{InitStage.MAIN_CREATE},
                true, new InitProcess[]{InitProcess.MAIN, InitProcess.TOOLS})
            );
            // Maps to OrgMessageTask in taskHolder. Its dependency wk_manger waits on im, which
            // waits on seer, so all three sit upstream of this key.
            put("org_center", new InitTaskDesc("org_center",
                    new String[]{"wk_manger", "doraemon"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );
            // Like light_app, this entry is selected in MAIN_CREATE for both processes and carries
            // a true main-thread flag.
            put("ipc", new InitTaskDesc("ipc",
                new String[]{"doraemon", "dingtalkbase"}, new InitStage[]{InitStage.MAIN_CREATE},
                true, new InitProcess[]{InitProcess.MAIN, InitProcess.TOOLS})
            );
            // anr lists apm as its only dependency, so apm is issued as anr's predecessor in the
            // MAIN_CREATE pass.
            put("apm", new InitTaskDesc("apm",
                new String[]{"dingtalkbase"}, new InitStage[]{InitStage.MAIN_CREATE},
                false, new InitProcess[]{InitProcess.MAIN})
            );
            // Many entries list agua as a dependency (fast_json, care_mode, launch_ua_config,
            // user, fold_screen and others), so its four dependencies end up upstream of all of
            // them.
            put("agua", new InitTaskDesc("agua",
                new String[]{"download","gateway", "foundation", "im"},
                new InitStage[]{InitStage.MAIN_CREATE},
                false, new InitProcess[]{InitProcess.MAIN}));

            put("app_state", new InitTaskDesc("app_state",
                    new String[]{"foundation"}, new InitStage[]{InitStage.MAIN_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN}));
            put("hot_fix", new InitTaskDesc("hot_fix",
                    new String[]{"dingtalkbase", "doraemon", "seer"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN}));
            // Forms the chain im, then seer, then db. db has no entry here, so it reaches the
            // chain only as the argument of beginWith when seer is processed.
            put("im", new InitTaskDesc("im",
                    new String[]{"seer"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN}));
            put("photo_feature", new InitTaskDesc("photo_feature",
                    new String[]{"image_knife"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN}));
            // A starting node in MAIN_IDLE whose task is told to run immediately, because the flag
            // is true.
            put("crash_handler", new InitTaskDesc("crash_handler",
                    new String[]{}, new InitStage[]{InitStage.MAIN_IDLE},
                    true, new InitProcess[]{InitProcess.MAIN}));
            put("process_binder", new InitTaskDesc("process_binder",
                    new String[]{"dingtalkbase"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN}));
            // No dependencies, so it is added with createInitialTask during MAIN_FIRST_ACT_CREATE.
            put("ipv6_detect", new InitTaskDesc("ipv6_detect",
                    new String[]{}, new InitStage[]{InitStage.MAIN_FIRST_ACT_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN}));
            put("call_event", new InitTaskDesc("call_event",
                    new String[]{"seer"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN}));
            put("httpdns", new InitTaskDesc("httpdns",
                    new String[]{}, new InitStage[]{InitStage.MAIN_IDLE},
                    false, new InitProcess[]{InitProcess.MAIN}));
            put("launch_ua_config", new InitTaskDesc("launch_ua_config",
                    new String[]{"agua"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN}));
            // Another MAIN_FIRST_ACT_CREATE starting node, with the main-thread flag set.
            put("flutter", new InitTaskDesc("flutter",
                    new String[]{}, new InitStage[]{InitStage.MAIN_FIRST_ACT_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN}));
            // Six dependencies give six beginWith(...).then calls for this key in the MAIN_CREATE
            // pass, one per listed name, in array order.
            put("so_fix", new InitTaskDesc("so_fix",
                    new String[]{"foundation", "agua", "seer", "download", "security_guard", "doraemon"},
                    new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );
            put("poplayer", new InitTaskDesc("poplayer",
                    new String[]{}, new InitStage[]{InitStage.MAIN_FIRST_ACT_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );
            put("splash_screen", new InitTaskDesc("splash_screen",
                    new String[]{}, new InitStage[]{InitStage.MAIN_FIRST_ACT_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );
            put("background_service", new InitTaskDesc("background_service",
                    new String[]{}, new InitStage[]{InitStage.MAIN_IDLE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );
            // Its six dependencies include wk_manger and agua, which each pull in im and seer, so
            // this key is chained behind a large part of the MAIN_CREATE graph.
            put("uc_feed", new InitTaskDesc("uc_feed",
                    new String[]{"dingtalkbase", "wk_manger", "foundation", "seer", "doraemon", "agua"}, new InitStage[]{InitStage.MAIN_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );
            put("memory", new InitTaskDesc("memory",
                    new String[]{}, new InitStage[]{InitStage.MAIN_IDLE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );
            // cloud_setting, one of its dependencies, itself depends on wk_manger and im, so those
            // are reached both directly and through cloud_setting.
            put("async_job", new InitTaskDesc("async_job",
                    new String[]{"dingtalkbase", "wk_manger", "cloud_setting", "wk_manger"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );
            put("prefetch", new InitTaskDesc("prefetch",
                    new String[]{}, new InitStage[]{InitStage.MAIN_IDLE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );
            // Upstream of async_job; waits on wk_manger and im.
            put("cloud_setting", new InitTaskDesc("cloud_setting",
                    new String[]{"wk_manger", "im"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );

            put("skin", new InitTaskDesc("skin",
                    new String[]{}, new InitStage[]{InitStage.MAIN_FIRST_ACT_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );
            put("player_so_init", new InitTaskDesc("player_so_init",
                    new String[]{"agua"}, new InitStage[]{InitStage.MAIN_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );

            // Depended on by im, security_guard, call_event, hot_fix and several others, and
            // itself waits only on db.
            put("seer", new InitTaskDesc("seer",
                    new String[]{"db"}, new InitStage[]{InitStage.MAIN_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );

            put("fold_screen", new InitTaskDesc("fold_screen",
                new String[]{"agua"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );

            put("security_guard", new InitTaskDesc("security_guard",
                    new String[]{"seer"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );

            // Listed for both processes with no dependencies, so it is a starting node in either
            // process's MAIN_BOOT_FINISHED pass.
            put("mini_app", new InitTaskDesc("mini_app",
                    new String[]{}, new InitStage[]{InitStage.MAIN_BOOT_FINISHED},
                    false, new InitProcess[]{InitProcess.MAIN, InitProcess.TOOLS})
            );

            put("search", new InitTaskDesc("search",
                    new String[]{"dingtalkbase", "im", "wk_manger", "db"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );

            put("trace", new InitTaskDesc("trace",
                    new String[]{"doraemon"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );

            // Maps to DynamicStageTask. Like mini_app, it is selected in MAIN_BOOT_FINISHED for
            // both processes.
            put("dynamic_boot_finish", new InitTaskDesc("dynamic_boot_finish",
                    new String[]{}, new InitStage[]{InitStage.MAIN_BOOT_FINISHED},
                    false, new InitProcess[]{InitProcess.MAIN, InitProcess.TOOLS})
            );

            put("offline_receiver", new InitTaskDesc("offline_receiver",
                    new String[]{"wk_manger"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );

            put("activity_gesture", new InitTaskDesc("activity_gesture",
                    new String[]{}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );

            // Listed only for TOOLS, so a handlerStage call for MAIN never adds it, even though
            // its stage MAIN_CREATE matches.
            put("map", new InitTaskDesc("map",
                    new String[]{}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.TOOLS})
            );

            // Depends on trace, whose own dependency is doraemon, so oaid follows both.
            put("oaid", new InitTaskDesc("oaid",
                    new String[]{"trace"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );

            put("scene_knife", new InitTaskDesc("scene_knife",
                    new String[]{"foundation", "agua", "seer", "doraemon"},
                    new InitStage[]{InitStage.MAIN_CREATE},false, new InitProcess[]{InitProcess.MAIN})
            );
            put("permission_pre_tips", new InitTaskDesc("permission_pre_tips",
                    new String[]{"agua"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );
            // Depends on auto_pv, which has its own entry below with the main-thread flag set, as
            // well as on agua.
            put("launch_opt_config", new InitTaskDesc("launch_opt_config",
                    new String[]{"agua", "auto_pv"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );
            put("image_knife", new InitTaskDesc("image_knife",
                    new String[]{"doraemon"}, new InitStage[]{InitStage.MAIN_CREATE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );
            // The only entry that depends on apm.
            put("anr", new InitTaskDesc("anr",
                new String[]{"apm"}, new InitStage[]{InitStage.MAIN_CREATE},
                    false, new InitProcess[]{InitProcess.MAIN})
            );
            put("kill_and_recover_self", new InitTaskDesc("kill_and_recover_self",
                    new String[]{}, new InitStage[]{InitStage.MAIN_BOOT_FINISHED},
                    true, new InitProcess[]{InitProcess.MAIN})
            );
            put("multi_screen", new InitTaskDesc("multi_screen",
                    new String[]{}, new InitStage[]{InitStage.MAIN_IDLE},
                    true, new InitProcess[]{InitProcess.MAIN})
            );

            // TOOLS only: a MAIN pass skips it, and in a TOOLS MAIN_CREATE pass it gets three
            // edges, all from names without their own entry here.
            put("tools_biz", new InitTaskDesc("tools_biz",
                    new String[]{"doraemon", "dingtalkbase", "foundation"},
                    new InitStage[]{InitStage.MAIN_CREATE}, false,
                    new InitProcess[]{InitProcess.TOOLS})
            );

            put("cloud_space", new InitTaskDesc("cloud_space",
                    new String[]{"dingtalkbase", "wk_manger"},
                    new InitStage[]{InitStage.MAIN_CREATE}, false,
                    new InitProcess[]{InitProcess.MAIN})
            );
            put("auto_pv", new InitTaskDesc("auto_pv",
                    new String[]{"foundation"},
                    new InitStage[]{InitStage.MAIN_CREATE}, true,
                    new InitProcess[]{InitProcess.MAIN})
            );
            // The key is spelled wk_manger both here and in every depends list that refers to it;
            // handlerStage matches nothing by spelling itself, but the same string must be used
            // for the edges to meet at one node.
            put("wk_manger", new InitTaskDesc("wk_manger",
                    new String[]{"im"},
                    new InitStage[]{InitStage.MAIN_CREATE}, false,
                    new InitProcess[]{InitProcess.MAIN})
            );
            put("player_core_log", new InitTaskDesc("player_core_log",
                    new String[]{},
                    new InitStage[]{InitStage.MAIN_IDLE}, false,
                    new InitProcess[]{InitProcess.MAIN})
            );

            put("http_pre_fetcher", new InitTaskDesc("http_pre_fetcher",
                    new String[]{},
                    new InitStage[]{InitStage.MAIN_IDLE}, false,
                    new InitProcess[]{InitProcess.MAIN})
            );
            put("preload_emotion", new InitTaskDesc("preload_emotion",
                    new String[]{},
                    new InitStage[]{InitStage.MAIN_IDLE}, false,
                    new InitProcess[]{InitProcess.MAIN})
            );

            // Chained behind security_guard, which waits on seer, and behind gateway, which is a
            // starting node.
            put("st_security_guard", new InitTaskDesc("st_security_guard",
                    new String[]{"wk_manger", "security_guard", "gateway"},
                    new InitStage[]{InitStage.MAIN_CREATE}, false,
                    new InitProcess[]{InitProcess.MAIN})
            );
            put("sport", new InitTaskDesc("sport",
                    new String[]{},
                    new InitStage[]{InitStage.MAIN_BOOT_FINISHED}, false,
                    new InitProcess[]{InitProcess.MAIN})
            );

            // monkey lists user among its dependencies, so user and everything upstream of it
            // precede monkey.
            put("user", new InitTaskDesc("user",
                    new String[]{"wk_manger", "agua"},
                    new InitStage[]{InitStage.MAIN_CREATE}, false,
                    new InitProcess[]{InitProcess.MAIN})
            );

            // A starting node in MAIN_CREATE; agua and st_security_guard both list it as upstream.
            put("gateway", new InitTaskDesc("gateway",
                new String[]{},
                new InitStage[]{InitStage.MAIN_CREATE}, false,
                new InitProcess[]{InitProcess.MAIN})
            );
        }};
    }

    // Task instances are created eagerly during class initialization, one per key, through the
    // overridden put below. Each key registered here has a descriptor in taskDict, so each
    // instance gets its id and thread flag before it is stored.
    public static final Map<String, BaseTask> taskHolder = new HashMap<String, BaseTask>(){
        // The same kind of dispatch hook as the outer class's field, consulted only by the
        // overridden put.
        private static transient IpChange $ipChange;

        {
            // These calls run in the anonymous subclass's instance initializer and go to the
            // overridden put rather than HashMap's, because the method call is virtual.
            put("monkey", new MonkeyTask());
            put("care_mode", new CareModeTask());
            put("fast_json", new FastJsonTask());
            put("device_evaluation", new DeviceEvaluationTask());
            put("hdr_report", new HDRReportTask());
            put("snap_video_sdk_init", new SnapVideoSdkInitTask());
            put("download", new DownloadManagerTask());
            put("video_preload", new VideoPreloadTask());
            put("quota", new QuotaTask());
            put("operation_center", new OperationCenterTask());
            put("light_app", new LightAppTask());
            // The key and the class name differ here and in several lines below
            // (dynamic_boot_finish, permission_pre_tips, tools_biz). The key must match taskDict;
            // the class name need not.
            put("org_center", new OrgMessageTask());

            put("ipc", new IPCTask());
            put("apm", new ApmTask());
            put("agua", new AguaTask());
            put("app_state", new AppStateMonitorTask());
            put("hot_fix", new HotFixTask());
            put("im", new IMSdkTask());
            put("photo_feature", new PhotoFeatureTask());
            put("crash_handler", new CrashHandlerTask());
            put("process_binder", new ProcessBinderTask());

            put("ipv6_detect", new IPv6DetectTask());
            put("call_event", new CallEventTask());
            put("httpdns", new HttpDnsTask());
            put("launch_ua_config", new LaunchUAConfigTask());

            put("flutter", new FlutterTask());
            put("so_fix", new SoFixTask());
            put("poplayer", new PoplayerTask());
            put("splash_screen", new SplashScreenTask());
            put("background_service", new BackgroundAppStateServiceTask());
            put("uc_feed", new UcFeedTask());

            put("memory", new MemoryTask());
            put("async_job", new AsyncJobTask());
            put("prefetch", new PreFetchTask());

            put("cloud_setting", new CloudSettingTask());
            put("skin", new SkinTask());
            put("player_so_init", new PlayerSoInitTask());
            put("seer", new SeerTask());
            put("fold_screen", new FoldScreenTask());

            put("security_guard", new SecurityGuardTask());
            put("mini_app", new MiniAppTask());

            put("search", new SearchTask());
            put("trace", new TraceTask());
            put("dynamic_boot_finish", new DynamicStageTask());
            put("offline_receiver", new OfflineReceiverTask());

            put("activity_gesture", new ActivityGestureTask());
            put("map", new MapTask());
            put("oaid", new OAIDTask());
            put("scene_knife", new SceneKnifeTask());
            put("permission_pre_tips", new PermissionTask());
            put("launch_opt_config", new LaunchOptConfigTask());
            put("image_knife", new ImageKnifeTask());

            put("anr", new AnrHandlerTask());
            put("kill_and_recover_self", new KillAndRecoverSelfTask());
            put("multi_screen", new MultiScreenTask());
            put("tools_biz", new ToolsProcessBusinessTask());
            put("cloud_space", new CloudSpaceTask());
            put("auto_pv", new AutoPageViewTask());
            put("wk_manger", new WKManagerTask());
            put("player_core_log", new PlayerCoreLogTask());
            put("http_pre_fetcher", new HttpCachePreFetcherTask());
            put("preload_emotion", new PreloadEmotionTask());
            put("st_security_guard", new STSecurityGuardTask());
            put("sport", new SportTask());
            put("user", new UserImplTask());
            // A new task needs both an entry in taskDict and a put here under the same key. A put
            // whose key is missing from taskDict goes to AssertUtil.fail.
            put("gateway", new GatewayCenterTask());
        }

        // Registering a task also applies its thread mode and id from taskDict
        @Nullable
        @Override
        public BaseTask put(String key, BaseTask value) {
            // When the hook reports support for this id, the dispatcher's return value replaces
            // the whole registration, including the id and thread-flag setup.
            if(AndroidInstantRuntime.support($ipChange,"55931")) {
                return (BaseTask)$ipChange.ipc$dispatch("55931",new Object[]{this,key,value});
            } else {
                // Looked up by key, so the descriptor's taskName is not consulted; the key itself
                // becomes the task's id.
                InitTaskDesc desc = InitTaskDict.taskDict.get(key);
                if (desc != null) {
                    // For example, the seer entry has the flag true, so SeerTask receives
                    // shouldRunImmediately(true), while GatewayCenterTask under gateway receives
                    // false.
                    value.shouldRunImmediately(desc.isMainThread);
                    value.setId(key);
                } else {
                    // If fail returns normally, execution continues to super.put, and the task is
                    // stored without an id or a thread flag.
                    AssertUtil.fail("the task not register!!!" + key);
                }
                // Standard HashMap result: the previous task for this key, or null. A repeated key
                // replaces the earlier instance after the new one has been configured.
                return super.put(key, value);
            }
        }
    };

    // Returns the shared taskHolder map itself, not a copy, so callers see and can change the
    // registry. Any put made through it still goes through the overridden put and is checked
    // against taskDict.
    public static Map<String, BaseTask> getAllTask(){
        // Same dispatch hook as elsewhere; when support is reported, the dispatcher's result is
        // returned in place of taskHolder.
        if(AndroidInstantRuntime.support($ipChange,"3612")) {
            return (Map<String, BaseTask>)$ipChange.ipc$dispatch("3612",new Object[0]);
        } else {
            return taskHolder;
        }
    }

    // Adds every task selected for one process and one stage to taskChain. The method returns
    // nothing; the chain is changed in place.
    public static void handlerStage(InitProcess initProcess, InitStage stage, DAGTaskChain<String> taskChain) {
        // When the hook reports support, the dispatcher handles the call and no task is added
        // here.
        if(AndroidInstantRuntime.support($ipChange,"3620")) {
            $ipChange.ipc$dispatch("3620",new Object[]{initProcess,stage,taskChain});
        } else {
            // Iteration follows HashMap order, so the order in which calls reach taskChain is
            // unspecified.
            for (Map.Entry<String, InitTaskDesc> entry : taskDict.entrySet()) {
                InitTaskDesc desc = entry.getValue();
                // The task object comes from TasksProvider by key, not from taskHolder. A result
                // that is not an ITaskLaunchScheduler keeps the static descriptor, and so does a
                // null result, because instanceof is false for null.
                STInitTask task = TasksProvider.findTask(entry.getKey());
                if (task instanceof ITaskLaunchScheduler) {
                    // customPlaning lets a task replace its static descriptor for this call only.
                    // A null builder keeps the static one, and taskDict itself is never changed
                    // here.
                    InitTaskDescBuilder builder = ((ITaskLaunchScheduler) task).customPlaning();
                    if (builder != null) {
                        desc = builder.build();
                    }
                }
                // desc can be null only if build() returned null, and such a task is skipped. Both
                // the process and the stage must match. For example, for (TOOLS, MAIN_CREATE) with
                // the static descriptors, only light_app, ipc, map and tools_biz pass.
                if (desc != null && desc.process.contains(initProcess) && desc.stages.contains(stage)) {
                    // Entries whose depends array was empty land here and become starting nodes
                    // under desc.taskName.
                    if (CollectionUtil.isEmpty(desc.depends)) {
                        taskChain.createInitialTask(desc.taskName);
                    } else {
                        // One beginWith/then pair per listed dependency, in list order. For
                        // fast_json in (MAIN, MAIN_CREATE) this issues
                        // beginWith("agua").then("fast_json"), while agua's own entry in the same
                        // pass issues four calls with download, gateway, foundation and im in
                        // front of agua.
                        for (String dependId : desc.depends) {
                            taskChain
                                .beginWith(dependId)
                                .then(desc.taskName, new String[0]);
                        }
                    }
                }
            }
        }
    }

    // Descriptor of one task, built either from the arrays in taskDict or by
    // InitTaskDescBuilder.build inside handlerStage.
    public static class InitTaskDesc {
        /**
         * The node name handlerStage hands to the chain; a replacement descriptor may carry a
         * different name from its map key.
         */
        public String taskName;
        /**
         * Names that must come before this task. An empty list makes it a starting node in
         * handlerStage.
         */
        public List<String> depends;
        public List<InitStage> stages;
        /**
         * Forwarded to BaseTask.shouldRunImmediately when the task is put into taskHolder; this
         * class reads it nowhere else.
         */
        public boolean isMainThread;
        /**
         * handlerStage tests membership with contains, so listing the same process twice changes
         * nothing.
         */
        public List<InitProcess> process;

        public InitTaskDesc(String taskName, String[] depends, InitStage[] stages, boolean isMain, InitProcess[] process) {
            this.taskName = taskName;
            // Arrays.asList wraps the given array: each list is fixed-size, so add or remove
            // throws UnsupportedOperationException, and a null array argument throws
            // NullPointerException.
            this.depends = Arrays.asList(depends);
            this.stages = Arrays.asList(stages);
            this.isMainThread = isMain;
            this.process = Arrays.asList(process);
        }
    }

}

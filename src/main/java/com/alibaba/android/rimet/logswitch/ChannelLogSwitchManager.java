/*
 * Turns push commands into log switches and diagnostic dumps. registerLogSwitchListener subscribes
 * five CommandListeners with WKManager. The four open/close listeners treat the command's params
 * as a process name. buildIntent picks the logger service for that process and adds the matching
 * extra, and AndTools.startCrossProcessService starts it. The dump listener calls ThreadDumpUtil
 * instead. openUTLog sends the same open-UT intent directly and also starts a thread dump.
 */
package com.alibaba.android.rimet.logswitch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.rimet.tools.ThreadDumpUtil;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.push.Command;
import com.alibaba.wukong.push.CommandListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ChannelLogSwitchManager {
    private static transient /* synthetic */ IpChange $ipChange;
    private static volatile ChannelLogSwitchManager instance;

    private ChannelLogSwitchManager() {

    }

    /**
     * Process routing: null or empty becomes "main" (MainProcessLoggerService), ":tools" goes to
     * ToolsProcessLoggerService, and any other name to ChannelLoggerService. Example: cmd_close_ut
     * with ":tools" gives ToolsProcessLoggerService with the UT extra set to "0". An unrecognised
     * cmd adds no extra.
     */
    private Intent buildIntent(Context context, String cmd, String pname) {
        if (AndroidInstantRuntime.support($ipChange, "44233")) {
            return ((Intent) $ipChange.ipc$dispatch("44233", new Object[]{this, context, cmd, pname}));
        }
        if (TextUtils.isEmpty(pname)) {
            pname = "main";
        }
        Intent intent;
        if ("main".equals(pname)) {
            intent = new Intent(context, MainProcessLoggerService.class);
        } else if (":tools".equals(pname)) {
            intent = new Intent(context, ToolsProcessLoggerService.class);
        } else {
            intent = new Intent(context, ChannelLoggerService.class);
        }
        if ("cmd_open_accs".equals(cmd)) {
            intent.putExtra(LogConst.INTENT_KEY_OPEN_ACCS_LOG, LogConst.LOG_OPEN_VALUE);
        } else if ("cmd_close_accs".equals(cmd)) {
            intent.putExtra(LogConst.INTENT_KEY_OPEN_ACCS_LOG, LogConst.LOG_CLOSE_VALUE);
        } else if ("cmd_open_ut".equals(cmd)) {
            intent.putExtra(LogConst.INTENT_KEY_OPEN_UT_LOG, LogConst.LOG_OPEN_VALUE);
        } else if ("cmd_close_ut".equals(cmd)) {
            intent.putExtra(LogConst.INTENT_KEY_OPEN_UT_LOG, LogConst.LOG_CLOSE_VALUE);
        }
        return intent;
    }

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static ChannelLogSwitchManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "44231")) {
            return ((ChannelLogSwitchManager) $ipChange.ipc$dispatch("44231", new Object[0]));
        }
        if (instance == null) {
            synchronized (ChannelLogSwitchManager.class) {
                if (instance == null) {
                    instance = new ChannelLogSwitchManager();
                }
            }
        }
        return instance;
    }

    public void openUTLog(Context context, String pname) {
        if (AndroidInstantRuntime.support($ipChange, "44236")) {
            $ipChange.ipc$dispatch("44236", new Object[]{this, context, pname});
            return;
        }
        Intent intent = buildIntent(context, "cmd_open_ut", pname);
        AndTools.startCrossProcessService(context, intent);
        Log.e("channellog", "channellog open ut pname:" + pname);
        // The dump runs asynchronously after the intent has been sent.
        ThreadDumpUtil.dumpThreadAsync(context);
    }

    /**
     * Every listener captures this context for building and starting intents; each call registers
     * another set of five listeners.
     */
    public void registerLogSwitchListener(final Context context) {
        if (AndroidInstantRuntime.support($ipChange, "44238")) {
            $ipChange.ipc$dispatch("44238", new Object[]{this, context});
            return;
        }
        WKManager.registerListener(new CommandListener("cmd_open_accs") {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onReceived(final Command command) {
                if (AndroidInstantRuntime.support($ipChange, "44463")) {
                    $ipChange.ipc$dispatch("44463", new Object[]{this, command});
                    return;
                }
                // A null command is ignored.
                if (null == command) {
                    return;
                }
                // command.params names the target process; empty params reach the main-process
                // service.
                Intent intent = buildIntent(context, "cmd_open_accs", command.params);
                AndTools.startCrossProcessService(context, intent);
                Log.e("channellog", "channellog:" + command.name);
            }
        });
        WKManager.registerListener(new CommandListener("cmd_close_accs") {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onReceived(final Command command) {
                if (AndroidInstantRuntime.support($ipChange, "44245")) {
                    $ipChange.ipc$dispatch("44245", new Object[]{this, command});
                    return;
                }
                if (null == command) {
                    return;
                }
                Intent intent = buildIntent(context, "cmd_close_accs", command.params);
                AndTools.startCrossProcessService(context, intent);
                Log.e("channellog", "channellog:" + command.name);
            }
        });
        WKManager.registerListener(new CommandListener("cmd_open_ut") {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onReceived(final Command command) {
                if (AndroidInstantRuntime.support($ipChange, "44241")) {
                    $ipChange.ipc$dispatch("44241", new Object[]{this, command});
                    return;
                }
                if (null == command) {
                    return;
                }
                Intent intent = buildIntent(context, "cmd_open_ut", command.params);
                AndTools.startCrossProcessService(context, intent);
                Log.e("channellog", "channellog:" + command.name);
            }
        });
        WKManager.registerListener(new CommandListener("cmd_close_ut") {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onReceived(final Command command) {
                if (AndroidInstantRuntime.support($ipChange, "44250")) {
                    $ipChange.ipc$dispatch("44250", new Object[]{this, command});
                    return;
                }
                if (null == command) {
                    return;
                }
                Intent intent = buildIntent(context, "cmd_close_ut", command.params);
                AndTools.startCrossProcessService(context, intent);
                Log.e("channellog", "channellog:" + command.name);
            }
        });
        // Dumps use the application from DingtalkBase, not the captured context.
        WKManager.registerListener(new CommandListener("cmd_dump_thread") {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onReceived(final Command command) {
                if (AndroidInstantRuntime.support($ipChange, "44227")) {
                    $ipChange.ipc$dispatch("44227", new Object[]{this, command});
                    return;
                }
                if (null == command) {
                    return;
                }
                Log.e("channellog", "channellog:" + command.name);
                // "thread" dumps threads only and "service" dumps services only, both
                // asynchronously. Any other params, including null, start a thread named
                // dump_thread_all that dumps threads and then services synchronously.
                if (LogConst.LOG_PARAM_THREAD.equals(command.params)) {
                    ThreadDumpUtil.dumpThreadAsync(DingtalkBase.getInstance().getApplication());
                } else if (LogConst.LOG_PARAM_SERVICE.equals(command.params)) {
                    ThreadDumpUtil.dumpServicesAsync(DingtalkBase.getInstance().getApplication());
                } else {
					(new Thread(new Runnable() {
						private static transient /* synthetic */ IpChange $ipChange;
						@Override
						public void run() {
							if (AndroidInstantRuntime.support($ipChange,"44362")) {
								$ipChange.ipc$dispatch("44362", new Object[]{this});
								return;
							}
							ThreadDumpUtil.dumpThreadSync(DingtalkBase.getInstance().getApplication());
							ThreadDumpUtil.dumpServicesSync(DingtalkBase.getInstance().getApplication());
						}
					},"dump_thread_all")).start();
				}
            }
        });
    }
}

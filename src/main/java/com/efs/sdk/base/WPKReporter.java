/*
 * Provides a single process-wide reporter that stores the application, credentials and config in
 * GlobalState and then runs initialisation as a message on a background looper. Once the init
 * message has run, handleMessage has registered the log processors, refreshed the remote config,
 * optionally started the WA stat reporter and set started. It then schedules the first log send
 * and a stat flush. send queues logs behind the init message until started is set, and after that
 * hands them straight to dispatchLog. dispatchLog runs the processors, calls the listeners and
 * submits the HTTP send on a worker thread. The remaining methods mostly read or change
 * GlobalState and ConfigManager2.
 */
package com.efs.sdk.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.config.GlobalState;
import com.efs.sdk.base.core.config.remote.ConfigManager2;
import com.efs.sdk.base.core.processor.AppProcessor;
import com.efs.sdk.base.core.processor.DefaultProcessor;
import com.efs.sdk.base.core.processor.EnvProcessor;
import com.efs.sdk.base.core.processor.HeaderProcessor;
import com.efs.sdk.base.core.processor.StateProcessor;
import com.efs.sdk.base.core.report.LogSendHandler;
import com.efs.sdk.base.core.report.ReportManager;
import com.efs.sdk.base.core.request.LogRequest;
import com.efs.sdk.base.core.sender.HttpDispatcher;
import com.efs.sdk.base.core.sender.HttpDispatcher$1;
import com.efs.sdk.base.core.stat.WaStatReporter;
import com.efs.sdk.base.core.util.ActivityLifeCycleManager;
import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.FileDirUtil;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.core.util.concurrent.WorkThreadUtil;
import com.efs.sdk.base.http.HttpResponse;
import com.efs.sdk.base.listener.IWPKConfigListener;
import com.efs.sdk.base.listener.IWPKLogListener;
import com.efs.sdk.base.module.processor.ILogProcessor;
import com.efs.sdk.base.module.processor.ProcessorManager;
import com.efs.sdk.base.module.stat.IWaStat;
import com.efs.sdk.base.module.stat.WaStatManager;
import com.efs.sdk.base.processor.action.ILogEncryptAction;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.io.File;
import java.util.Map;

public class WPKReporter implements Handler.Callback {

  /**
   * Volatile so the unsynchronised first check in createInstanceEx sees a fully built instance.
   */
  private static volatile WPKReporter instance;

  /**
   * These codes are handled by handleMessage, and one looper processes them in the order they were
   * sent.
   */
  private final int MSG_INIT = 0;
  private final int MSG_LOG = 1;
  private final int MSG_RESERVED = 2;
  private final int MSG_WA_STAT_FLUSH = 3;

  /**
   * Written on the background looper at the end of init and read by send on caller threads, hence
   * volatile.
   */
  private volatile boolean started = false;

  private Handler handler;

  private WPKReporter(Application application, String appId, String secret,
          WPKConfig config) {
    GlobalState.context = application;
    GlobalState.appId = appId;
    GlobalState.secret = secret;
    GlobalState.config = config;
    final ActivityLifeCycleManager activityLifeCycleManager = ActivityLifeCycleManager.getInstance();
    activityLifeCycleManager.init(application);
    FileDirUtil.setRootDirName(config.mRootDirName);
    // All messages run on the shared background looper, so a MSG_LOG sent later is always handled
    // after MSG_INIT.
    handler = new Handler(BackGroundThreadUtil.sHandlerThread.getLooper(), this);
    // Init is queued instead of run inline, so the constructor returns at once and early logs wait
    // behind it.
    handler.sendEmptyMessage(MSG_INIT);
  }

  /**
   * 创建实例
   *
   * @param application Application
   * @param appId appId
   * @param secret secret
   * @return 实例
   */
  public static WPKReporter createInstanceEx(Application application, String appId, String secret,
          boolean debug) {
    return createInstanceEx(application, appId, secret, debug, null);
  }

  /**
   * Double-checked locking: the arguments are validated and used only on the first successful
   * call. Later calls return the existing instance and ignore appId, secret, debug and config. A
   * null config is replaced by defaults.
   */
  public static WPKReporter createInstanceEx(Application application, String appId, String secret,
          boolean debug, WPKConfig config) {
    if (WPKReporter.instance == null) {
      synchronized (WPKReporter.class) {
        if (WPKReporter.instance == null) {
          if (application == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(secret)) {
            throw new RuntimeException(
                    "context cann't be null, appId and secret can not be empty");
          }
          DebugBridge.setDebugMode(debug);
          if (config == null) {
            config = new WPKConfig();
          }
          WPKReporter.instance = new WPKReporter(application, appId, secret, config);
        }
      }
    }
    return WPKReporter.instance;
  }

  /**
   * Returns null until createInstanceEx has succeeded.
   */
  public static WPKReporter getInstance() {
    return instance;
  }

  /**
   * A null log is dropped. Otherwise, on a worker thread, the processors run first, then the
   * listeners unless the type is "wa", and finally, if sending is enabled, a separate send task is
   * submitted. Any exception is logged here and never reaches the caller.
   */
  private void dispatchLog(final ILogProtocol logProtocol) {
    if (logProtocol == null) {
      return;
    }

    WorkThreadUtil.submit(new Runnable() {
      @Override
      public void run() {
        try {
          for (ILogProcessor processor : ProcessorManager.Holder.getInstance().processors) {
            processor.process(logProtocol);
          }

          // wa logs are not passed to the log listeners
          if (!"wa".equalsIgnoreCase(logProtocol.getLogType())) {
            for (int i = 0; i < GlobalState.logListeners.size(); i++) {
              // Each listener has its own catch, so one throwing listener does not stop the rest.
              try {
                GlobalState.logListeners.get(i).onLogGenerate(logProtocol);
              } catch (Throwable tr) {
                Log.e("WPK.Log", tr);
              }
            }
          }

          // The flag is read at dispatch time, so a later updateConfig affects logs that have not
          // been dispatched yet.
          if (!GlobalState.config.mEnableSendLog) {
            return;
          }

          LogRequest request = LogRequest.from(logProtocol);

          HttpDispatcher dispatcher = HttpDispatcher.Holder.getInstance();
          WorkThreadUtil.submit(new HttpDispatcher$1(dispatcher, request));
        } catch (Throwable tr) {
          Log.e("WPK.Reporter", "log send error", tr);
        }
      }
    });
  }

  /**
   * 更新配置
   *
   * @param config 参数
   */
  public void updateConfig(WPKConfig config) {
    // The whole object is replaced, so values set on the old config, such as a uid from setUid,
    // are lost unless the new config carries them.
    if (config == null) {
      return;
    }
    GlobalState.config = config;
  }

  /**
   * 设置内外网
   *
   * @param isIntl 是否为外网
   */
  public void setIntl(boolean isIntl) {
    // This needs GlobalState.config to exist, that is, createInstanceEx must have been called; the
    // flag is then passed on to WaStatManager.
    GlobalState.config.mIsIntl = isIntl;
    ConfigManager2.getInstance().hostConfig
            .host = "intl-trace.example";
    WaStatManager.setIntl(GlobalState.config.mIsIntl);
  }

  /**
   * 设置日志加密
   *
   * @param logEncryptAction action回调
   */
  public void setLogEncryptAction(ILogEncryptAction logEncryptAction) {
    GlobalState.logEncryptAction = logEncryptAction;
  }

  /**
   * 给所有的log添加公共字段，最多添加到31个
   *
   * @param key key
   * @param value value
   */
  public void addHeader(String key, String value) {
    final HeaderProcessor headerProcessor = HeaderProcessor.Holder.getInstance();
    // Size is checked before put, so at most 31 headers are kept; once there are 31, even an
    // existing key can no longer be updated.
    if (headerProcessor.headers.size() <= 30) {
      headerProcessor.headers.put(key, value);
    }
  }

  public void setUid(String uid) {
    GlobalState.config.mUid = uid;
  }

  /**
   * 设置配置刷新回调
   *
   * @param action 配置刷新回调接口
   */
  public void setConfigRefreshAction(IConfigRefreshAction action) {
    ConfigManager2.getInstance().refreshAction = action;
  }

  /**
   * 可添加外部监听配置更新的监听
   *
   * @param configListener 配置变更监听
   */
  public void addConfigListener(IWPKConfigListener configListener) {
    ConfigManager2.getInstance().configListeners
            .add(configListener);
  }

  /**
   * 这里可监听log回调
   *
   * @param logListener log变更监听
   */
  public void addLogListener(IWPKLogListener logListener) {
    GlobalState.logListeners.add(logListener);
  }

  @Override
  public boolean handleMessage(@NonNull Message msg) {
    if (msg.what == MSG_INIT) {
      // The processors are registered before started is set, so a log dispatched directly already
      // finds them.
      ProcessorManager.Holder.getInstance().addProcessor(HeaderProcessor.Holder.getInstance());
      ProcessorManager.Holder.getInstance().addProcessor(new EnvProcessor(GlobalState.context));
      ProcessorManager.Holder.getInstance().addProcessor(new DefaultProcessor());
      ProcessorManager.Holder.getInstance().addProcessor(new AppProcessor(GlobalState.context));
      // StateProcessor must be initialised before getInstance is used on the next line.
      StateProcessor.init(GlobalState.context);
      StateProcessor.getInstance().handler.sendEmptyMessage(3);
      ProcessorManager.Holder.getInstance().addProcessor(StateProcessor.getInstance());
      ReportManager.Holder.getInstance();
      ConfigManager2.getInstance().refresh();

      //WA
      if (GlobalState.config.mEnableWaStat) {
        WaStatManager.waStat = new WaStatReporter(
                GlobalState.appId, GlobalState.waStatKey, GlobalState.context, this);
        WaStatManager.setIntl(GlobalState.config.mIsIntl);
        IWaStat waStat = WaStatManager.waStat;
        if (waStat != null) {
          waStat.start();
        }
      }
      // From here on send bypasses the queue. Both delayed tasks use mLogSendDelayMills, which is
      // 10000 ms by default.
      started = true;
      LogSendHandler.getInstance().sendEmptyMessageDelayed(0, GlobalState.config.mLogSendDelayMills);
      handler.sendEmptyMessageDelayed(MSG_WA_STAT_FLUSH, GlobalState.config.mLogSendDelayMills);
    } else if (msg.what == MSG_LOG) {
      Object obj = msg.obj;
      // The instanceof test alone already rules out null.
      if (obj != null && obj instanceof ILogProtocol) {
        dispatchLog((ILogProtocol) obj);
      }
    } else if (msg.what == MSG_WA_STAT_FLUSH) {
      IWaStat waStat = WaStatManager.waStat;
      if (waStat != null) {
        waStat.flush();
      }
    }
    return true;
  }

  public Context getApplicationContext() {
    return GlobalState.context;
  }

  public void send(ILogProtocol logProtocol) {
    // Before init finishes, the log is queued as MSG_LOG behind MSG_INIT so that it is processed
    // only after the processors exist.
    if (!started) {
      Message msg = Message.obtain();
      msg.what = MSG_LOG;
      msg.obj = logProtocol;
      handler.sendMessage(msg);
    } else {
      dispatchLog(logProtocol);
    }
  }

  /**
   * 立即同步发送日志
   *
   * @param url 地址
   * @param requestType 请求方式
   * @param contentType contentType
   * @param compress 压缩
   * @param logFile 文件
   * @return 返回结果
   */
  @Nullable
  public HttpResponse sendSyncImmediately(String url, int requestType, String contentType,
          boolean compress, File logFile) {
    // This skips the processors, the listeners and the mEnableSendLog switch. The request is built
    // and passed to the dispatcher's sender on the calling thread, and the result is read from
    // request.control afterwards, so it may be null.
    LogRequest request = new LogRequest(url, (byte) 2);
    request.setSendType(1);
    request.file = logFile;
    request.setContentType(contentType);
    request.setRequestType(requestType);
    request.control.compress = compress;
    request.prepare();
    HttpDispatcher.Holder.getInstance().sender.send(request);
    return request.control.response;
  }

  /**
   * 读取配置项
   *
   * @param key 获取的key
   * @param defValue 默认值
   * @return 对应的value
   */
  public String getConfig(String key, String defValue) {
    // Values come from the remote config held by ConfigManager2, with defValue used per its
    // lookup.
    return ConfigManager2.getInstance().getConfig(key, defValue);
  }

  /**
   * 获取远程配置
   *
   * @return 远程配置列表
   */
  public Map<String, String> getConfigMap() {
    return ConfigManager2.getInstance().getConfigMap();
  }

  /**
   * Returns the shared live object, so changes to it are seen by every reader of
   * GlobalState.config.
   */
  public WPKConfig getConfig() {
    return GlobalState.config;
  }
}

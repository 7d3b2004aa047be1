/*
 * Hosts one mini-app inside an activity. onCreate parses an app code from the intent, logs it and
 * shows an optional loading prompt, then hands off to a launcher whose callback stores the runtime
 * instance, installs a bridge-call validator and builds a router that navigates to the start page.
 * After that, lifecycle events, back presses, touches, permission results and activity results are
 * forwarded to the runtime instance or to the router's current fragment. Other components query
 * the activity, as the container, for the manifest, router, file loader, app info and per-activity
 * storage maps. An error fragment is shown when parsing or launching fails.
 */
package com.taobao.windmill.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLErrorFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityTracker;
import unnamed.ActivityTracker.ErrorReporter;
import unnamed.ActivityTracker.PerfReporter;
import unnamed.AppCodeParser;
import unnamed.AppLaunchAdapter;
import unnamed.AppLauncher;
import unnamed.AppResources;
import unnamed.BackHandler;
import unnamed.BridgeWhitelist;
import unnamed.DebugFlags;
import unnamed.FileLoader;
import unnamed.LaunchResult;
import unnamed.LicenseAdapter;
import unnamed.LogAdapter;
import unnamed.PageFrame;
import android.util.Pair;
import unnamed.PerfLog;
import unnamed.RequestValidator;
import unnamed.RequestValidator.ValidateResult;
import unnamed.RuntimeInstance;
import unnamed.UrlOpenAdapter;
import unnamed.WMLContainer;
import unnamed.WMLRouter;
import unnamed.WMLRuntime;

/**
 * Most container getters return null until the launcher's success callback has filled the fields
 * in.
 */
public class WMLActivity extends AppCompatActivity implements WMLContainer {
  private static final String TAG = WMLActivity.class.getSimpleName();

  /**
   * Created in onCreate, marked at stages such as runtimeReady, and shared with the launcher and
   * the performance reporter.
   */
  private PerfLog mPerfLog;

  private AppLauncher mLauncher;

  /**
   * Elapsed-realtime timestamp taken in onResume; zero means no visible period is being timed, so
   * onPause skips reporting.
   */
  private long mPageDuration;

  private WMLRouter mWMLRouter;

  private AppInfoModel mAppInfo;

  private WMLAppManifest mWMLAppManifest;

  private IWMLAppLoadingPrompt mLoadingView;

  // lifecycle stuff
  private RuntimeInstance mRuntimeInstance;

  /**
   * Set only once the intent has yielded a non-null app code.
   */
  private String mAppId;
  private AppCodeModel mAppCode;

  private FileLoader mFileLoader;

  /**
   * Created lazily on the first put and kept for the life of the activity.
   */
  private Map<String, Object> mMemoryStorage;

  private Map<String, Object> mDrawerInfo;

  private Map<String, Object> mActionSheetMenu;

  private Map<String, ShareInfoModel> mShareInfoMap;

  /**
   * Set at the end of onDestroy and read only by isDestroyed on platform versions below
   * JELLY_BEAN_MR1.
   */
  private boolean destoryed = false;

  /**
   * Enter and exit animation ids recorded for PriArea frames: the first is applied on open, the
   * second in finish.
   */
  private Pair<Integer, Integer> mPendingTransition;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityTracker.register(this);
    // The tracked-activity map is cleared entirely once it holds more than 10 entries. With 11
    // entries it is emptied and then holds only this activity.
    if(ActivityTracker.getActivities().size() > 10) {
      ActivityTracker.getActivities().clear();
    }
    // Entries are keyed by this activity's toString and store the creation time.
    ActivityTracker.getActivities().put(toString(), SystemClock.elapsedRealtime());
    mPerfLog = new PerfLog();
    setContentView(AppResources.LayoutIds.wml_activity_main);

    Intent intent = getIntent();
    // Without an intent or an initialized runtime nothing can launch, so the activity finishes.
    // Debug builds show a toast first.
    if(intent == null || !WMLRuntime.isInitialized()) {
      if(DebugFlags.isDebug()) {
        Toast.makeText(this, "启动异常，未初始化或参数不正确", Toast.LENGTH_SHORT).show();
      }
      finish();
      return;
    }

    // Parsing can also record the PriArea transition used later by finish.
    mAppCode = onAppOpen(intent);

    // initAppCode has already shown the error fragment when it returns false, so neither the
    // loading prompt nor the launch happens.
    boolean canStartApp = initAppCode(mAppCode);
    if(canStartApp) {
      initLoading();
      startLaunch(mAppCode);
    }
  }

  /**
   * On a null code it shows the bad-app-code error and logs a warning carrying the raw appCode
   * extra from the intent. Otherwise it logs a summary of the code and records its app id.
   */
  private boolean initAppCode(AppCodeModel mAppCode) {
    if(mAppCode == null) {
      showErrorFragment(WMLError.ErrorType.BAD_APP_CODE);
      String appCode = getIntent().getStringExtra("appCode");
      WMLLogUtils.Stage stage = WMLLogUtils.Stage.INITIALIZER;
      JSONObject log = new JSONObject();
      log.put("stage", stage.toString());
      log.put("code", "FAIL_BAD_APP_CODE");
      log.put("msg", "");
      log.put("data", WMLLogUtils.buildData(new String[]{"appCode", appCode}));
      LogAdapter logAdapter = WMLRuntime.getInstance().adapters.logAdapter;
      if(logAdapter != null) {
        logAdapter.logw("windmill", log.toJSONString());
      }
      return false;
    }

    JSONObject appCodeJson = new JSONObject();
    appCodeJson.put("version", mAppCode.getVersion());
    // Null enums are written as empty strings, so every key is present in the logged JSON.
    appCodeJson.put("runMode", mAppCode.runMode == null ? "" : mAppCode.runMode.name());
    appCodeJson.put("orgUrl", mAppCode.orgUrl);
    appCodeJson.put("startPath", mAppCode.startPath);
    appCodeJson.put("query", mAppCode.query);
    appCodeJson.put("zCacheKey", mAppCode.getZCacheKey());
    appCodeJson.put("status", mAppCode.getStatus() == null ? "" : mAppCode.getStatus().name());
    WMLLogUtils.log(3,
            mAppCode.getAppId(),
            WMLLogUtils.Stage.INITIALIZER,"SUCESSS", "",
            "platform","Android","model", Build.MODEL.toString(),"appVersion", Build.VERSION.RELEASE,
            "appCode", appCodeJson.toJSONString()
    );

    mAppId = mAppCode.getAppId();
    setContentView(AppResources.LayoutIds.wml_activity_main);

    return true;
  }

  /**
   * Only a configured provider can supply a prompt. With no provider, or a null prompt,
   * mLoadingView stays null and each later use checks for that.
   */
  private void initLoading() {
    // init loading view.
    FrameType.Type frameType = mAppCode.getFrameTempType();
    mLoadingView = null;
    if(WMLRuntime.getInstance().adapters.loadingPromptProvider != null) {
      mLoadingView = WMLRuntime.getInstance().adapters.loadingPromptProvider.
              getAppLoadingPrompt(this, frameType);
    }

    if(mLoadingView == null) {
      return;
    }
    View loading = mLoadingView.getView();
    // The prompt is added full size on top of the content view and shown with the app code, so it
    // can display app details before launch completes.
    ViewGroup root = (ViewGroup) findViewById(AppResources.ViewIds.contentView);
    root.addView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
    mLoadingView.show(mAppCode);
  }

  /**
   * super is not called, so nothing is written to the saved-state bundle.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
  }

  /**
   * mRuntimeInstance is still null on the first launch; the launcher's result supplies the
   * instance later through the callback.
   */
  private void startLaunch(AppCodeModel appCode) {
    // instantiate launcher
    if(mPerfLog != null) {
      mPerfLog.mark("runtimeReady");
    }
    mLauncher = new AppLauncher(this, mRuntimeInstance, mPerfLog);
    mLauncher.launch(appCode, new AppLauncher.LauncherCallback() {
      @Override
      public void onSuccess(LaunchResult result) {
        // A success that arrives after the activity has started finishing is discarded and
        // reported as canceled.
        if(isFinishing()) {
          PerfReporter.report(WMLActivity.this, mPerfLog, "FAIL_CANCELED", "");
          ErrorReporter.report(WMLActivity.this, "FAIL_CANCELED", "");
          return;
        }
        mAppInfo = result.appInfo;

        mRuntimeInstance = result.runtimeInstance;

        // check the auth
        boolean needAuth = getAppInfo() != null && getAppInfo().appInfo != null &&
                !TextUtils.isEmpty(getAppInfo().appInfo.appKey)&& getAppInfo().appInfo.licenseEnable;
        LicenseAdapter adapter = null;
        RequestValidator processor = null;
        if(needAuth) {
          adapter = WMLRuntime.getInstance().adapters.licenseAdapter;
          if(adapter != null) {
            // The license adapter is told about the launch before its validator is fetched.
            adapter.onLicenseLaunch(getAppInfo().appInfo.appKey, getAppInfo().licenses);
            processor = adapter.getValidator();
          }
        }

        // Copied into final locals so the anonymous validator below can capture them.
        final boolean canAuth = needAuth;
        final RequestValidator finalProcessor = processor;

        // Every bridge call passes through this validator. Whitelisted bridges pass. Other calls
        // default to valid unless licensing applies and a validator was obtained, in which case
        // that validator decides using the app key. For example, licensing enabled but no license
        // adapter leaves every call valid.
        mRuntimeInstance.setValidator(new RequestValidator() {
          @Override
          public ValidateResult onValidate(Context context, String uniqueTag, String bridge,
                                           String method, String params) {
            final String api = bridge + "." + method;
            new StringBuilder("api:").append(api).append(" call");
            ValidateResult validateResult = new ValidateResult();
            validateResult.valid = true;
            if(BridgeWhitelist.contains(bridge)) {
              return validateResult;
            }

            if(canAuth && finalProcessor != null) {
              if(DebugFlags.isDebug()) {
                // Posting to the main looper keeps the debug toast on the UI thread, whatever
                // thread onValidate runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(WMLActivity.this, api + "将执行鉴权", Toast.LENGTH_SHORT).show();
                  }
                });
              }

              validateResult = finalProcessor.onValidate(context, getAppInfo().appInfo.appKey,
                      bridge, method, params);
            }
            return validateResult;
          }
        });

        // After a failed launch the prompt is hidden. After a success it switches to CLOSE_BY_DEV
        // mode and is not hidden here.
        if(mLoadingView == null) {
          // no loading prompt is configured
        } else if(!result.success) {
          mLoadingView.hide();
        } else {
          mLoadingView.setMode(IWMLAppLoadingPrompt.LoadingType.CLOSE_BY_DEV);
        }
        mFileLoader = result.fileLoader;
        mWMLAppManifest = result.manifest;
        // The router navigates even when result.success is false, using the start path and query
        // from the app code.
        mWMLRouter = new WMLRouter(WMLActivity.this, result.manifest);
        mWMLRouter.navigate(mAppCode.startPath, mAppCode.query);
        addFootPrint(mAppId);
        PerfReporter.report(WMLActivity.this, mPerfLog, "SUCCESS", null);
      }

      @Override
      public void onError(String errorTitle, String errorDesc, String errorCode, String errorMsg, AppInfoModel data) {
        if(isFinishing()) {
          return;
        }
        // With a downgrade URL, the URL is opened through the URL adapter and this activity
        // finishes 500 ms later instead of showing an error.
        if(data != null && !TextUtils.isEmpty(data.downgradeUrl)) {
          onStartActivityByUrl(data.downgradeUrl);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              finish();
            }
          }, 500);
        } else {
          if(mLoadingView != null) {
            mLoadingView.hide();
          }
          // When no app info arrived, a minimal one is built from the app code so the error page
          // and the getters have an id, name, logo and frame type.
          if(mAppInfo == null) {
            mAppInfo = new AppInfoModel();
            mAppInfo.appInfo = new AppInfoModel.InfoModel();
            mAppInfo.appInfo.appId = mAppCode.getAppId();
            mAppInfo.appInfo.frameTempType = FrameType.fromType(mAppCode.getFrameTempType());
            mAppInfo.appInfo.appName = mAppCode.getAppName();
            mAppInfo.appInfo.appLogo = mAppCode.getAppLogo();
          }

          showErrorFragment(errorTitle, errorDesc, errorCode, errorMsg);
        }
      }

      @Override
      public void onProgress(String name, String logo) {
        if(isFinishing()) {
          return;
        } else {
          if(mLoadingView != null) {
            mLoadingView.update(logo, name);
          }
        }
      }
    });
  }

  /**
   * Notifies the optional launch adapter once the start page has been navigated to.
   */
  private void addFootPrint(String appId){
    AppLaunchAdapter appAdapter = WMLRuntime.getInstance().adapters.appLaunchAdapter;
    if(appAdapter != null) {
      appAdapter.onAppLaunched(appId);
    }
  }

  /**
   * A BackHandler fragment returning true consumes the press. Returning false, or having any other
   * fragment current, pops the router instead. Default activity behaviour runs only while no
   * router exists.
   */
  @Override
  public void onBackPressed() {
    if(mWMLRouter != null) {
      if (mWMLRouter.stack.current() instanceof BackHandler) {
        boolean canBack = ((BackHandler) mWMLRouter.stack.current()).onBackPressed();
        if(!canBack) {
          mWMLRouter.back();
          return;
        }
      } else {
        mWMLRouter.back();
        return;
      }
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Cancels any pending launch, then notifies and destroys the runtime instance. The close adapter
   * is called only when both the app code and app info exist.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityTracker.unregister(this);
    if(mLauncher != null) {
      mLauncher.cancel();
    }
    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycle().onDestroy();
    }
    if(WMLRuntime.getInstance().adapters.appCloseAdapter != null && mAppCode != null && mAppInfo != null) {
      WMLRuntime.getInstance().adapters.appCloseAdapter.closeApp(mAppCode.getAppId(), mAppInfo.appInfo.zCacheKey);
    }
    if(mRuntimeInstance != null) {
      mRuntimeInstance.destroy();
    }
    destoryed = true;
  }

  @Override
  protected void onStart() {
    super.onStart();
    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycle().onStart();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycle().onStop();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  /**
   * Starts timing the visible period that onPause reports.
   */
  @Override
  protected void onResume() {
    super.onResume();
    mPageDuration = SystemClock.elapsedRealtime();
    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycle().onResume();
    }
  }

  /**
   * Reports how long the page stayed resumed. For example, resuming at 10,000 ms and pausing at
   * 13,500 ms reports a time of 3,500, tagged with the app id and, when known, the version and
   * template id. Resetting the start to zero stops a later pause from reporting again.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycle().onPause();
    }
    if(mPageDuration > 0) {
      long duration = SystemClock.elapsedRealtime() - mPageDuration;
      JSONObject dimension = new JSONObject();
      JSONObject measure = new JSONObject();

      // add wml info
      dimension.put("wml-id", getAppId());
      if(getAppInfo() != null && getAppInfo().appInfo != null) {
        dimension.put("wml-version", getAppInfo().appInfo.version);
        dimension.put("wml-template-id", getAppInfo().appInfo.templateAppId);
      }

      //value
      measure.put("time", duration);
      PerfReporter.report("windmill", "app_duration", dimension, measure);
    }
    mPageDuration = 0;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The current fragment sees the result before the runtime's lifecycle does.
    if(mWMLRouter != null && mWMLRouter.stack.current() != null) {
      mWMLRouter.stack.current().onActivityResult(requestCode, resultCode, data);
    }
    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycle().onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The current WMLFragment's host proxy sees each touch before normal dispatch, and it does not
   * change the returned value.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if(mWMLRouter != null && mWMLRouter.stack.current() != null) {
      Fragment fragment = mWMLRouter.stack.current();
      if(fragment instanceof WMLFragment) {
        WMLFragment wmlFragment = (WMLFragment) fragment;
        if(wmlFragment.hostProxy != null) {
          wmlFragment.hostProxy.dispatchTouch(ev);
        }
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if(mRuntimeInstance != null) {
      mRuntimeInstance.getLifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Uses the resource default title and a fixed description, with the code and message taken from
   * the error type.
   */
  public void showErrorFragment(WMLError.ErrorType errorType) {
    showErrorFragment(getResources().getString(AppResources.StringIds.wml_default_error_title),
            "一定是哪里出了问题，再试试",
            errorType.errorCode, errorType.errorMsg);
  }

  /**
   * Replaces the tab page container with an error fragment whose back button is hidden. Bound
   * fragments get this activity as host.
   */
  public void showErrorFragment(String errorTitle, String errorDesc, String errorCode, String errorMsg) {
    Bundle args = new Bundle();
    args.putString(WMLErrorFragment.errorTitleKey, errorTitle);
    args.putString(WMLErrorFragment.errorDescKey, errorDesc);
    args.putString(WMLErrorFragment.errorCodeKey, errorCode);
    args.putString(WMLErrorFragment.errorMsgKey, errorMsg);
    args.putBoolean(WMLErrorFragment.hideBackBtnKey, true);

    Fragment fragment = Fragment.instantiate(this,
            WMLErrorFragment.class.getName(), args);
    if(fragment instanceof  WMLBaseFragment) {
      WMLBaseFragment ipf = (WMLBaseFragment) fragment;
      ipf.bindHost(this);
    }

    final FragmentManager fm = getSupportFragmentManager();
    final FragmentTransaction ft = fm.beginTransaction();
    ft.setCustomAnimations(AppResources.AnimIds.wml_fade_in,
            AppResources.AnimIds.wml_fade_out,
            AppResources.AnimIds.wml_push_right_in,
            AppResources.AnimIds.wml_push_right_out);

    ft.replace(AppResources.ViewIds.tab_page_container, fragment);
    try {
      // commitAllowingStateLoss lets the error page appear even after state has been saved. Any
      // exception is only logged, so the page may then not appear.
      ft.commitAllowingStateLoss();
    } catch (Exception e) {
      Log.e(TAG, "commitAllowingStateLoss error", e);
    }
  }

  @Override
  public WMLAppManifest getManifest() {
    return mWMLAppManifest;
  }

  @Override
  public WMLRouter getRouter() {
    return mWMLRouter;
  }

  @Override
  public RuntimeInstance getRuntimeInstance() {
    return mRuntimeInstance;
  }

  @Override
  public String getAppId() {
    return mAppId;
  }

  @Override
  public FileLoader getFileLoader() {
    return mFileLoader;
  }

  @Override
  public AppCodeModel getAppCode() {
    return mAppCode;
  }

  @Override
  public AppInfoModel getAppInfo() {
    return mAppInfo;
  }

  /**
   * Dereferences the router directly, so it must only be called after a launch has created it. It
   * returns null when the current fragment is not a WMLBaseFragment.
   */
  @Override
  public PageFrame getCurrentPageFrame() {
    Fragment fragment = mWMLRouter.stack.current();
    PageFrame frame = null;
    if(fragment instanceof WMLBaseFragment) {
      WMLBaseFragment wmlBaseFragment = (WMLBaseFragment) fragment;
      frame = wmlBaseFragment.getFrame();
    }
    return frame;
  }

  @Override
  public PerfLog addPerLog(String logType) {
    if(mPerfLog != null) {
      mPerfLog.mark(logType);
    }
    return mPerfLog;
  }

  @Override
  public String buildBundleUrl(String path) {
    return "https://bundle.example/" + mAppId + "/" + path;
  }

  @Override
  public void putMemoryStorage(String key, Object value) {
    if(mMemoryStorage == null) {
      mMemoryStorage = new HashMap<>();
    }
    mMemoryStorage.put(key, value);
  }

  @Override
  public Object getMemoryStorage(String key) {
    return mMemoryStorage == null ? null : mMemoryStorage.get(key);
  }

  @Override
  public void setDrawerInfo(Map<String, Object> params) {
    mDrawerInfo = params;
  }

  public Map<String, Object> getDrawerInfo() {
    return mDrawerInfo;
  }

  @Override
  public void setActionSheet(Map<String, Object> params) {
    mActionSheetMenu = params;
  }

  public Map<String, Object> getActionSheet() {
    return mActionSheetMenu;
  }

  @Override
  public void addShareInfo(String key, ShareInfoModel shareInfo) {
    if(mShareInfoMap == null) {
      mShareInfoMap = new HashMap<>();
    }
    mShareInfoMap.put(key, shareInfo);
  }

  public ShareInfoModel findShareInfo(String key) {
    return mShareInfoMap == null ? null : mShareInfoMap.get(key);
  }

  @Override
  public IWMLAppLoadingPrompt getAppLoadingView() {
    return mLoadingView;
  }

  /**
   * Always returns true.
   */
  public boolean onBackToExternalPage(String toExternalUrl) {
    return true;
  }

  /**
   * Returns false when no URL adapter is configured, in which case nothing is opened.
   */
  public boolean onStartActivityByUrl(String url) {
    UrlOpenAdapter adapter = WMLRuntime.getInstance().adapters.urlOpenAdapter;
    if(adapter != null) {
      adapter.openURL(this, url);
      return true;
    }
    return false;
  }

  /**
   * Parses the app code from the intent; PriArea frames get their own enter transition.
   */
  public AppCodeModel onAppOpen(Intent intent) {
    AppCodeModel appCodeModel = AppCodeParser.parse(intent);
    if(appCodeModel != null && appCodeModel.getFrameTempType() == FrameType.Type.PriArea) {
      mPendingTransition = new Pair<Integer, Integer>(AppResources.AnimIds.wml_pri_enter_up_in, AppResources.AnimIds.wml_pri_exit_down_out);
      // wml_temp is used as the exit animation here, and again as the enter animation in finish.
      overridePendingTransition(mPendingTransition.first, AppResources.AnimIds.wml_temp);
    }
    return appCodeModel;
  }

  /**
   * Applies the saved PriArea exit animation. If a runtime instance exists, it is destroyed 2
   * seconds later; the delayed task checks the field again when it runs. onDestroy also destroys
   * the instance when it is present.
   */
  @Override
  public void finish() {
    super.finish();
    if(mPendingTransition != null) {
      overridePendingTransition(AppResources.AnimIds.wml_temp, mPendingTransition.second);
    }
    if(mRuntimeInstance != null) {
      // destroy the runtime after a delay
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if(mRuntimeInstance != null) {
            mRuntimeInstance.destroy();
          }
        }
      }, 2000);
    }
  }

  /**
   * From JELLY_BEAN_MR1 onward the platform answer is used. Older versions fall back to the flag
   * set in onDestroy.
   */
  @Override
  public boolean isDestroyed() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? super.isDestroyed() : destoryed;
  }
}

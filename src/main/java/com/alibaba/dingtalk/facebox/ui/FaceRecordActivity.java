/*
 * Hosts the face enrollment screen. It reads the request from the launching Intent, shows a
 * loading fragment, then swaps in a camera or picture recording fragment when asked through the
 * FaceRecordContract methods. Registration requests go to a remote service bound under
 * "faceboxrpc", and each outcome is written into resultIntent as record_code and record_msg.
 * resultIntent starts as a cancel result, and onDestroy sends whatever it last holds back through
 * the same service. Fragment swaps requested after onSaveInstanceState are deferred and replayed
 * in onResume.
 */
package com.alibaba.dingtalk.facebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.dingtalk.facebox.idl.model.RegisterResultModel;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;
import com.alibaba.dingtalk.facebox.ui.view.FaceCameraRecordFragment;
import com.alibaba.dingtalk.facebox.ui.view.FaceLoadingFragment;
import com.alibaba.dingtalk.facebox.ui.view.FacePictureRecordFragment;
import com.alibaba.doraemon.Doraemon;
import com.pnf.dex2jar7;

import unnamed.BridgeRegistry;
import unnamed.RpcMonitor;
import unnamed.DataCallback;
import unnamed.CallbackFactory;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.FaceResources;
import unnamed.IFaceBoxRpcService;
import unnamed.FaceRegisterHelper;
import unnamed.FaceRegisterCallback;
import unnamed.FaceRecordContract;
import unnamed.MainHandler;

public class FaceRecordActivity extends DingtalkBaseActivity
  implements FaceRecordContract
{
  /**
   * Created only when the launcher passed a non-empty uuid. While it is null, no outcome is
   * recorded or sent back.
   */
  private Intent resultIntent;
  private boolean isEmployee;
  private String uuid;
  private String corpId;
  private String userId;
  private String deviceUid;
  private String groupId;
  private String from;
  private String cameraFacing;
  private OneBoxView oneBoxView;
  private Fragment currentFragment;
  /**
   * 0 means the record fragment has not been requested; 1 means it has been requested (pending) or
   * shown (current).
   */
  private int pendingUiStatus = 0;
  private int currentUiStatus = 0;
  /**
   * True between onSaveInstanceState and the next onResume, when committing a fragment transaction
   * would throw IllegalStateException.
   */
  private boolean stateSaved;
  private String recordTips;
  private int settingMode;
  private int faceMagic;
  private String source;
  private int microAppAgentId;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    super.onCreate(savedInstanceState);
    setContentView(FaceResources.layout.activity_face_record_layout);
    initWindowStyle();
    initTitleBar();
    Intent intent = getIntent();
    try
    {
      this.uuid = intent.getStringExtra("uuid");
      this.corpId = intent.getStringExtra("corpId");
      this.userId = intent.getStringExtra("userId");
      this.deviceUid = intent.getStringExtra("deviceUid");
      this.groupId = intent.getStringExtra("groupId");
      this.from = intent.getStringExtra("from");
      this.cameraFacing = intent.getStringExtra("cameraFacing");
      this.source = intent.getStringExtra("source");
      this.recordTips = intent.getStringExtra("recordTips");
      this.microAppAgentId = intent.getIntExtra("microAppAgentId", 0);
      this.settingMode = intent.getIntExtra("settingMode", 0);
      // faceMagic defaults to 1, while the other int extras default to 0.
      this.faceMagic = intent.getIntExtra("faceMagic", 1);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      finish();
      return;
    }
    // Preset to cancel so that leaving the screen without any outcome still reports one.
    if (!TextUtils.isEmpty(this.uuid))
    {
      this.resultIntent = new Intent("face_record_action");
      this.resultIntent.putExtra("uuid", this.uuid);
      this.resultIntent.putExtra("record_code", "-1");
      this.resultIntent.putExtra("record_msg", "cancel");
    }
    // corpId is required. Without it, the result is marked invalid arguments and the activity
    // finishes, after which onDestroy sends that result.
    if (TextUtils.isEmpty(this.corpId))
    {
      if (this.resultIntent != null)
      {
        this.resultIntent.putExtra("record_code", "-1");
        this.resultIntent.putExtra("record_msg", "invalid arguments");
      }
      finish();
      return;
    }
    // Only the exact string employee selects the employee flow; null or any other value selects
    // the other flow.
    this.isEmployee = "employee".equals(this.from);
    this.oneBoxView = ((OneBoxView)findViewById(FaceResources.id.stub_onebox));
    this.oneBoxView.setBackOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        FaceRecordActivity.this.onBackPressed();
      }
    });
    // On recreation, the fragment manager restores the existing fragments, so the loading fragment
    // is added only on first creation.
    if (savedInstanceState == null)
    {
      Fragment loadingFragment = FaceLoadingFragment.newInstance(this.isEmployee, this.userId, this.corpId, this.deviceUid, this.groupId, this.settingMode, this.source);
      this.currentFragment = loadingFragment;
      getSupportFragmentManager().beginTransaction().replace(FaceResources.id.loading, loadingFragment, "loading").commit();
    }
  }

  /**
   * White page with a light status bar.
   */
  private void initWindowStyle()
  {
    setImmersiveStatusBarBackgroundColor(0xFFFFFFFF, true);
  }

  /**
   * The page draws its own title bar (the OneBoxView), so the action bar is hidden.
   */
  private void initTitleBar()
  {
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    this.stateSaved = true;
    super.onSaveInstanceState(outState);
    // Saving the status lets a recreated activity see that the record fragment is already present
    // and skip adding it again.
    outState.putInt("currentUiStatus", this.currentUiStatus);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    this.currentUiStatus = savedInstanceState.getInt("currentUiStatus");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    if (item.getItemId() == android.R.id.home)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed()
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    // Both the system back key and the title bar back button land here. Leaving this way always
    // rewrites the result to cancel, even after an earlier outcome was stored.
    if (this.resultIntent != null)
    {
      this.resultIntent.putExtra("record_code", "-1");
      this.resultIntent.putExtra("record_msg", "cancel");
    }
    super.onBackPressed();
  }

  @Override
  public final void showRecordFragment()
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    // Repeat calls after the record fragment is shown do nothing.
    if (this.currentUiStatus == 1) {
      return;
    }
    this.pendingUiStatus = 1;
    // When state is already saved, only pendingUiStatus is set, and onResume performs the swap
    // later.
    if (!this.stateSaved)
    {
      this.currentUiStatus = 1;
      Fragment recordFragment;
      // A cameraFacing of back selects the rear camera, and any other non-null value passes false.
      // No extra at all uses the picture fragment instead.
      if (this.cameraFacing != null)
      {
        boolean back = "back".equals(this.cameraFacing);
        recordFragment = FaceCameraRecordFragment.newInstance(this.isEmployee, back, this.recordTips, this.settingMode, this.faceMagic);
      }
      else
      {
        recordFragment = new FacePictureRecordFragment();
      }
      this.currentFragment = recordFragment;
      getSupportFragmentManager().beginTransaction().replace(FaceResources.id.container, recordFragment, "record").commit();
    }
  }

  @Override
  protected void onResume()
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    super.onResume();
    this.stateSaved = false;
    // Show the record fragment if the switch was skipped while the state was saved
    if ((this.currentUiStatus != this.pendingUiStatus) && (this.pendingUiStatus == 1)) {
      showRecordFragment();
    }
  }

  @Override
  public final void showTitle(String title)
  {
    if (this.oneBoxView != null) {
      this.oneBoxView.setTitle(title);
    }
  }

  @Override
  public final void showSubTitle(String title)
  {
    if (this.oneBoxView != null) {
      this.oneBoxView.setSubTitleText(title);
    }
  }

  @Override
  protected void onDestroy()
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    super.onDestroy();
    // The result is sent only here. A missing service throws in debug mode and is only logged
    // otherwise; a RemoteException is logged and counted as an RPC failure.
    if (this.resultIntent != null)
    {
      Intent intent = this.resultIntent;
      IFaceBoxRpcService rpcService = IFaceBoxRpcService.Stub.asInterface(BridgeRegistry.getBinder("faceboxrpc"));
      if (rpcService == null)
      {
        if (Doraemon.getDebugMode()) {
          throw new NullPointerException("faceRegisterResultCallback, IFaceBoxRpcService is null");
        }
        AppLogger2.log("FaceRecord", "rpc", "faceRegisterResultCallback, IFaceBoxRpcService is null");
        return;
      }
      try
      {
        rpcService.faceRegisterResultCallback(intent);
        return;
      }
      catch (RemoteException e)
      {
        RpcMonitor.markFailure();
        AppLogger2.log("FaceRecord", "rpc", StringUtils2.concat(new String[] { "faceRegisterResultCallback error,", Log.getStackTraceString(e) }));
      }
    }
  }

  @Override
  public final void reportOvertime()
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    // Employee and manager flows count timeouts under different statistics keys.
    if (this.isEmployee)
    {
      CallbackFactory.getStatistics().ctrlClicked("FaceRecord", "oa_m2_attendance_faceid_employ_error_overtime", null);
      return;
    }
    CallbackFactory.getStatistics().ctrlClicked("FaceRecord", "oa_m2_attendance_faceid_manager_error_overtime", null);
  }

  @Override
  public final void registerUserFace(RegisterUserModel registerUserModel, final FaceRecordContract.RegisterListener listener)
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    // Start time for the elapsed-time figure logged when the answer arrives.
    final long start = System.currentTimeMillis();
    DataCallback apiEventListener = new DataCallback()
    {
      @Override
      public final void onProgress(Object data, int progress) {}

      @Override
      public final void onDataReceived(Object data)
      {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        RegisterResultModel model = (RegisterResultModel)data;
        long now = System.currentTimeMillis();
        String[] parts = new String[4];
        parts[0] = "[FaceRecord] registerUserFace success:";
        parts[1] = model == null ? "null" : model.reason;
        parts[2] = ", use time : ";
        parts[3] = String.valueOf(now - start);
        AppLogger2.log("FaceRecord", "FaceRecord", StringUtils2.concat(parts));
        // Answers arriving after the activity started finishing are only logged, leaving
        // resultIntent and the listener untouched.
        if (FaceRecordActivity.this.isFinishing()) {
          return;
        }
        // A missing model or resultCode is reported as unknown to both the result and the
        // listener.
        if ((model == null) || (model.resultCode == null))
        {
          if (FaceRecordActivity.this.resultIntent != null)
          {
            FaceRecordActivity.this.resultIntent.putExtra("record_code", "unknown");
            FaceRecordActivity.this.resultIntent.putExtra("record_msg", "unknown");
          }
          if (listener != null) {
            listener.onFailure("unknown", "unknown");
          }
          return;
        }
        if (model.resultCode.intValue() == 0)
        {
          if (FaceRecordActivity.this.resultIntent != null)
          {
            FaceRecordActivity.this.resultIntent.putExtra("record_url", model.faceUrl);
            FaceRecordActivity.this.resultIntent.putExtra("record_code", "0");
            FaceRecordActivity.this.resultIntent.putExtra("record_msg", "success");
          }
          if (listener != null) {
            listener.onSuccess();
          }
          return;
        }
        // Code 1 records success code "0" with the face URL and reason in the result, yet reports
        // dido_face_already_exist to the listener as a failure.
        if (1 == model.resultCode.intValue())
        {
          if (FaceRecordActivity.this.resultIntent != null)
          {
            FaceRecordActivity.this.resultIntent.putExtra("record_url", model.faceUrl);
            FaceRecordActivity.this.resultIntent.putExtra("record_code", "0");
            FaceRecordActivity.this.resultIntent.putExtra("record_msg", model.reason);
          }
          if (listener != null) {
            listener.onFailure("dido_face_already_exist", model.reason);
          }
          return;
        }
        // Any other code is passed on as its decimal string. For example, resultCode 7 becomes
        // record_code "7" with the server's reason.
        String code = String.valueOf(model.resultCode);
        String reason = model.reason;
        if (FaceRecordActivity.this.resultIntent != null)
        {
          FaceRecordActivity.this.resultIntent.putExtra("record_code", code);
          FaceRecordActivity.this.resultIntent.putExtra("record_msg", reason);
        }
        if (listener != null) {
          listener.onFailure(code, reason);
        }
      }

      @Override
      public final void onException(String code, String msg)
      {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        AppLogger2.log("FaceRecord", "FaceRecord", StringUtils2.concat(new String[] { "[FaceRecord] registerUserFace fail: code=", code, "; msg=", msg }));
        if (FaceRecordActivity.this.isFinishing()) {
          return;
        }
        if (FaceRecordActivity.this.resultIntent != null)
        {
          FaceRecordActivity.this.resultIntent.putExtra("record_code", code);
          FaceRecordActivity.this.resultIntent.putExtra("record_msg", msg);
        }
        if (listener != null) {
          listener.onFailure(code, msg);
        }
      }
    };
    android.os.Handler mainHandler = MainHandler.getInstance();
    // The callback is wrapped, with this activity as an argument, before use. If the wrap returns
    // null, or the model is null, no request is sent.
    apiEventListener = CallbackFactory.wrap(apiEventListener, DataCallback.class, this);
    if ((registerUserModel == null) || (apiEventListener == null)) {
      return;
    }
    IFaceBoxRpcService rpcService = IFaceBoxRpcService.Stub.asInterface(BridgeRegistry.getBinder("faceboxrpc"));
    // Without the service, debug builds throw. Otherwise FaceRegisterHelper.notifyException
    // receives the wrapped callback and an empty code.
    if (rpcService == null)
    {
      if (Doraemon.getDebugMode()) {
        throw new NullPointerException("registerUserFace, IFaceBoxRpcService is null");
      }
      FaceRegisterHelper.notifyException(mainHandler, apiEventListener, "", "IFaceBoxRpcService is null");
      AppLogger2.log("FaceRecord", "rpc", "registerUserFace, IFaceBoxRpcService is null");
      return;
    }
    try
    {
      // The service answers through a FaceRegisterCallback built from the main handler and the
      // wrapped callback.
      rpcService.registerUserFace(registerUserModel, new FaceRegisterCallback(mainHandler, apiEventListener));
      RpcMonitor.markSuccess();
      return;
    }
    catch (RemoteException e)
    {
      RpcMonitor.markFailure();
      FaceRegisterHelper.notifyException(mainHandler, apiEventListener, "", "registerUserFace rpc error");
      AppLogger2.log("FaceRecord", "rpc", "registerUserFace rpc error");
    }
  }
}

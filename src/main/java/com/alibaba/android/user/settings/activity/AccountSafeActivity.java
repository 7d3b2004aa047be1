/*
 * Shows the account security screen: the device protection state, an emergency contact prompt, the
 * passcode lock state, the account unregistration state and a red dot for mokey reset approvals.
 * onCreate binds the views and registers a local broadcast receiver, which onDestroy removes.
 * onResume reloads the four statuses each time the screen comes to the front, and each one updates
 * its views from an asynchronous callback. onClick sends row taps to other pages or to a dialog.
 * The isUnregistering flag, set by loadUnregisterStatus, decides whether the unregister row opens
 * the cancel dialog or the unregister page.
 */
package com.alibaba.android.user.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.PwdChecker;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.UnregisterAPIImpl;
import com.alibaba.android.user.login.trust.TrustManage;
import com.alibaba.android.user.model.UserCancelObject;
import com.alibaba.android.user.settings.model.DeviceCache;
import com.alibaba.android.user.settings.model.DeviceListObject;
import com.alibaba.android.user.settings.rpc.DeviceSettingRPC;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.utils.MokeySeerUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.text.SimpleDateFormat;

/**
 * 综合安全页
 *
 */
public class AccountSafeActivity extends DingtalkBaseActivity {
	/**
	 * Log tag passed to every UserLogUtil call in this class.
	 */
	public static final String TAG = "AccountSafeActivity";

	private ImageView emergencyRedDot;
	private TextView emergencyTipView;
	private TextView switchIconView;
	/**
	 * Looked up lazily in the first successful passcode callback, so it stays null until
	 * loadPasscodeStatus has succeeded once.
	 */
	private TextView pwdLockArrowText;//密码锁状态提示

	/**
	 * Comes from DeviceCache or from the device setting request; updateDeviceSafeStatus treats
	 * null the same as an open switch.
	 */
	private DeviceListObject deviceInfo;
	/**
	 * Created once by registerApproveChangeReceiver; onDestroy unregisters it and sets it back to
	 * null.
	 */
	private BroadcastReceiver approveChangeReceiver;
	private ImageView mokeyModifyRedDot;

	/**
	 * 是否已经处于注销账户申请过程中
	 */
	private boolean isUnregistering = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs before the receiver is registered, so mokeyModifyRedDot exists when the
		// first broadcast calls updateMokeyResetRedDot. Statuses are loaded in onResume rather
		// than here, so they also refresh when the user returns from a page opened by onClick.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);

		this.initView();

		this.registerApproveChangeReceiver();

		mActionBar.setTitle(R.string.personal_device_safe);

		TrackerHelper.putPageArgs(this, "biz_type", "user_center");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check makes a second onDestroy call skip unregistering a receiver that was
		// already removed.
		if (null != this.approveChangeReceiver) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.approveChangeReceiver);
			this.approveChangeReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so that changes made on the pages opened from onClick show up
		// on return.
		this.loadUnregisterStatus();
		this.loadDeviceSettings();
		this.loadPasscodeStatus();
		this.loadEmergencyStatus();
	}

	private void initView() {
		// Assigns switchIconView inline; it must be set before loadDeviceSettings calls
		// updateDeviceSafeStatus in onResume.
		TypefaceManager.setTextViewDefaultFont(switchIconView = (TextView) this.findViewById(R.id.user_safe_switch_icon));
		this.emergencyRedDot = (ImageView) this.findViewById(R.id.iv_emergency_red_dot);
		TypefaceManager.setTextViewDefaultFont(this.emergencyTipView = (TextView) this.findViewById(R.id.tv_emergency_tobe_added));
		View mokeyModifyRL = findViewById(R.id.setting_mokey_modify_rl);
		this.mokeyModifyRedDot = (ImageView) this.findViewById(R.id.iv_setting_mokey_modify_red_dot);
		TextView mokeyModifyWarningTips = (TextView) this.findViewById(R.id.setting_mokey_modify_warning_tips);
		TypefaceManager.setTextViewDefaultFont(mokeyModifyWarningTips);
		// The mokey row and its warning tip are shown only when both TrustManage checks pass, and
		// both views share the same visibility.
		if (null != mokeyModifyRL) {
			boolean visible = TrustManage.checkAdmin() && TrustManage.isUseNewMokey();
			mokeyModifyRL.setVisibility(visible ? View.VISIBLE : View.GONE);
			mokeyModifyWarningTips.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		// The starting red dot state comes from the stored user preference, where the default 0
		// hides it; later changes arrive through the broadcast receiver.
		this.updateMokeyResetRedDot(PreferenceUtils.getUserInt("sp_mokey_reset_approve_change", 0));
		final TextView pwdLockTipText = (TextView) this.findViewById(R.id.tv_setting_pwd_lock_text_tip);
		TypefaceManager.setTextViewDefaultFont(pwdLockTipText);
	}

	/**
	 * 刷新设备安全状态
	 */
	private void updateDeviceSafeStatus() {
		// A null deviceInfo, for example before the first request returns, is shown as the on
		// state.
		if (deviceInfo == null || deviceInfo.mIsOpen) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_device_safe);
			// setCompoundDrawables draws with the bounds already set on the drawable, so without
			// setBounds the icon would have no size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			switchIconView.setCompoundDrawables(drawable, null, null, null);
			switchIconView.setText(R.string.personal_device_safe_on);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_device_unsafe);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			switchIconView.setCompoundDrawables(drawable, null, null, null);
			switchIconView.setText(R.string.personal_device_safe_off);
		}
	}

	/**
	 * 获取紧急联系人开关
	 */
	private void loadEmergencyStatus() {
		AccountInterface.getInterfaceImpl().getEmergencyStatus(new ApiEventListener<Boolean>() {
			@Override
			public void onException(String s, String s1) {
				UserLogUtil.d(TAG, "getEmergencyStatus " + s + "," + s1);
			}

			@Override
			public void onDataReceived(Boolean aBoolean) {
				UserLogUtil.d(TAG, "getEmergencyStatus " + aBoolean);
				// A true result shows both the tip and the red dot; otherwise they are made
				// INVISIBLE, which keeps their layout space.
				if (ConvertVoUtil.convertBoolean(aBoolean)) {
					emergencyTipView.setVisibility(View.VISIBLE);
					emergencyRedDot.setVisibility(View.VISIBLE);
				} else {
					emergencyTipView.setVisibility(View.INVISIBLE);
					emergencyRedDot.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onProgress(Object o, int i) {
			}
		});
	}

	private void registerApproveChangeReceiver() {
		// The receiver is created only once, so repeated calls reuse the same instance.
		if (null == this.approveChangeReceiver) {
			this.approveChangeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (null == intent) {
						return;
					}
					// Reads the extra under the same key as the stored preference; a missing extra
					// gives 0, which hides the dot.
					int result = intent.getIntExtra("sp_mokey_reset_approve_change", 0);
					AccountSafeActivity.this.updateMokeyResetRedDot(result);
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		// Only this action is handled, and LocalBroadcastManager delivers broadcasts sent from
		// inside this process only.
		intentFilter.addAction("mokey_reset_approve_change");
		LocalBroadcastManager.getInstance(this).registerReceiver(this.approveChangeReceiver, intentFilter);

	}

	/**
	 * 查询并刷新注销账户的申请状态
	 * 即：是否已在申请注销状态中
	 */
	private void loadUnregisterStatus() {
		// The views are looked up on each call because onResume calls this repeatedly.
		final TextView unregisterView = (TextView) this.findViewById(R.id.setting_unregister);
		final TextView tipView = (TextView) this.findViewById(R.id.tv_setting_unregister_tip);
		TypefaceManager.setTextViewDefaultFont(tipView);
		UnregisterAPIImpl.getInstance().getUserCancelModel(new ApiEventListener<UserCancelObject>() {
			@Override
			public void onException(String errorCode, String errorMessage) {
				UserLogUtil.logE(TAG, StringUtils.getAppendString("getUserCancelModel onException s :", errorCode, "s1 :", errorMessage));
				// On failure the flag falls back to false, so the unregister row opens the
				// unregister page; the texts keep their previous values.
				isUnregistering = false;
			}

			@Override
			public void onDataReceived(UserCancelObject userCancelObject) {
				// A null object leaves both the flag and the texts unchanged.
				if (userCancelObject != null) {
					// A cancelStatus of 0 means no request is pending; any other value is treated
					// as a pending unregistration.
					if (userCancelObject.cancelStatus == 0) {
						isUnregistering = false;
						unregisterView.setText(getString(R.string.unregister_button_text));
						tipView.setText(getString(R.string.study_unreg_alert));
					} else {
						isUnregistering = true;
						// The date pattern comes from a string resource; cancelTime is formatted
						// with it and put into the tip template through String.format.
						SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.st_unregister_time_format));
						unregisterView.setText(getString(R.string.st_cancel_unregister_button_text));
						tipView.setText(String.format(getString(R.string.st_cancel_unregister_tips), dateFormat.format(userCancelObject.cancelTime)));
					}
				}
			}

			@Override
			public void onProgress(Object o, int i) {

			}
		});
	}

	private void updateMokeyResetRedDot(int result) {
		if (null != this.mokeyModifyRedDot) {
			// 0 hides the dot and any other value shows it; INVISIBLE keeps its layout space.
			if (result == 0) {
				this.mokeyModifyRedDot.setVisibility(View.INVISIBLE);
			} else {
				this.mokeyModifyRedDot.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 刷新密码锁状态
	 */
	private void loadPasscodeStatus() {

		MainModuleInterface.getInterfaceImpl().getPwdManager().getPasscode(new Callback<String>() {
			@Override
			public void onSuccess(String s) {
				// The callback can arrive after the activity has started finishing, and in that
				// case no view is touched.
				if (!isFinishing()) {
					if (pwdLockArrowText == null) {
						pwdLockArrowText = (TextView) findViewById(R.id.setting_pwd_lock_arrow_text);
						TypefaceManager.setTextViewDefaultFont(pwdLockArrowText);
					}
					try {
						// When PwdChecker reports true for the passcode against an empty value and
						// the current uid, the row shows the unactivated text; otherwise the text
						// is cleared.
						boolean isInitialPwd = PwdChecker.check(s, "", DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
						if (isInitialPwd) {
							pwdLockArrowText.setText(R.string.setting_pwd_unactivated);
						} else {
							pwdLockArrowText.setText("");
						}

					} catch (Exception exp) {
						// Any exception from the check also shows the unactivated text.
						pwdLockArrowText.setText(R.string.setting_pwd_unactivated);
						exp.printStackTrace();
					}

				}
			}

			@Override
			public void onProgress(String s, int i) {

			}

			@Override
			public void onException(String s, String s1) {

			}
		});
	}

	private void loadDeviceSettings() {
		// The cache is read first; when it holds an object, no request is sent.
		deviceInfo = DeviceCache.getInstance().getDeviceEntityFromCache();
		if (deviceInfo == null) {
			DeviceSettingRPC.getInstance().getDeviceSetting(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<DeviceListObject>() {
				@Override
				public void onDataReceived(DeviceListObject deviceListObject) {
					deviceInfo = deviceListObject;
					// The result is saved to the cache, so later resumes skip the request.
					DeviceCache.getInstance().saveDeviceEntityToCache(deviceInfo);
					updateDeviceSafeStatus();
				}

				@Override
				public void onException(String s, String s1) {

				}

				@Override
				public void onProgress(Object o, int i) {

				}
			}, ApiEventListener.class, this));
		}

		// Runs at once, even while a request is still pending, so with an empty cache the on state
		// shows until the response triggers a second refresh.
		updateDeviceSafeStatus();
	}

	/**
	 * 展示取消注销对话框
	 */
	private void showCancelUnregisterDialog() {
		StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
		builder.setTitle(getString(R.string.st_confirm_cancel_unregister)).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Confirming sends the request that cancels the pending unregistration; the
				// negative button only closes the dialog.
				UnregisterAPIImpl.getInstance().deleteDelayCancelUser(new ApiEventListener<Void>() {
					@Override
					public void onException(String s, String s1) {
						AndTools.showToast(getString(R.string.st_cancel_unregister_fail));
					}

					@Override
					public void onDataReceived(Void aVoid) {
						AndTools.showToast(getString(R.string.st_cancel_unregister_success));
						// Reloading resets isUnregistering and the texts, so the next tap on the
						// row opens the unregister page.
						loadUnregisterStatus();
					}

					@Override
					public void onProgress(Object o, int i) {
					}
				});
			}
		});

		builder.show();
	}

	public void onClick(View v) {
		// The row is chosen by view id; ids not listed here do nothing.
		int i = v.getId();
		if (i == R.id.setting_pwd_bind_rl) {
			Intent intent1 = new Intent(this, ModifyPasswordActivity.class);
			intent1.putExtra("TARGET", "reset_pwd");
			startActivity(intent1);
			MokeySeerUtil.click("my_change_password_btn");
		} else if (i == R.id.rl_emergency_setting) {
			Bundle params = new Bundle();
			params.putString("page_name", "emergency_contact_page");
			// An environment value of 1 picks the first address, and any other value picks the
			// second.
			WebViewInterface.getInterfaceImpl().nav2WebView(this,EnvironmentUtil.getCurrentEnv() == 1
					? "https://login-pre.example/user/contact?showmenu=false#/showcontact" : "https://login.example/user/contact?showmenu=false", "", params);
			// After the page opens, a user preference records that the emergency contact info was
			// set.
			PreferenceUtilsV2.setUserBoolean("tag_sp_user_emergency", "sp_set_emergency_info", true);
			LoginRegisterTracker.trackVerifyClick("emergency_contact_entrance_btn");
		} else if (i == R.id.setting_mobile) {
			((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/settings/mobile_guide.html");
			MokeySeerUtil.moduleClick("my_info_mdl", "my_change_numbers_btn");
		} else if (i == R.id.setting_device_rl) {
			((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/user/device_setting.html");
			MokeySeerUtil.click("mokey_account_secure_btn");
		} else if (i == R.id.setting_pwd_lock) {
			((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/lock_pwd_settings.html");
			MokeySeerUtil.click("mokey_safe_password_btn");
		} else if (i == R.id.setting_unregister) {
			//to unregister
			if (isUnregistering) {
				// While an unregistration is pending, the tap opens the cancel confirmation
				// instead of navigating.
				this.showCancelUnregisterDialog();
				MokeySeerUtil.click("mokey_cancel_delete_account_btn");
			} else {
				((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/settings/unregister.html", new IntentRewriter() {
					@Override
					public Intent onIntentRewrite(Intent intent) {
						// The rewriter returns the intent unchanged.
						return intent;
					}
				});
			}
			// This click is tracked in both branches, so a tap while unregistering records two
			// events.
			MokeySeerUtil.click("mokey_delete_account_btn");
		} else if (i == R.id.setting_mokey_modify_rl) {
			// A new TrustManage is created for each tap and opens the mokey settings for the
			// current uid.
			TrustManage trustManage = new TrustManage(this);
			trustManage.nav2MokeySettingActivity(UserEngine.getInstance().getCurrentUid());
			MokeySeerUtil.click("my_setting_account_and_safe_mokey_setting_btn");
		}
	}

	@Override
	protected String getPageName() {
		// Page name reported for this screen.
		return "mokey_account_safe_page";
	}
}

/*
 * Runs Alipay SDK authorization and payment from light-app actions and returns the SDK's result
 * strings as JSON. auth and pay require an Activity context and run the SDK call on a background
 * thread. Its semicolon-separated result is parsed with AuthResult or PayResult, and resultStatus,
 * result and memo are sent through success or fail on the callbackId. Both actions return a
 * further-response marker at once, and auth also reports each outcome to
 * Zoloz.sendLocalCertifyResult. onPause and onDestroy manage a helper WebView through the shared
 * mDestroyed flag.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class Alipay extends Plugin {
	private static transient /* synthetic */ IpChange $ipChange;

	private static final String TAG = "AlipayPlugin";
	/**
	 * Helper WebView, created lazily by the delayed task in onPause and destroyed in onDestroy; in
	 * this code it is only resumed.
	 */
	WebView mWebview;
	/**
	 * Set by onDestroy and cleared by onPause; the delayed onPause task checks it so that it does
	 * nothing once the plugin is destroyed.
	 */
	boolean mDestroyed;

	/**
	 * Parses the SDK's auth result of the form key={value};key={value}. Segments are matched by
	 * prefix, and every field stays null when the input is empty.
	 */
	public class AuthResult {
		private static transient /* synthetic */ IpChange $ipChange;

		private String alipayOpenId;
		private String authCode;
		private String memo;
		private String result;
		private String resultCode;
		private String resultStatus;

		public AuthResult(String rawResult) {
			if (!TextUtils.isEmpty(rawResult)) {
				String[] resultParams = rawResult.split(";");
				for (String resultParam : resultParams) {
					if (resultParam.startsWith("resultStatus")) {
						this.resultStatus = getResultParam(resultParam,
								"resultStatus");
					}
					if (resultParam.startsWith("result")) {
						this.result = getResultParam(resultParam, "result");
					}
					if (resultParam.startsWith("memo")) {
						this.memo = getResultParam(resultParam, "memo");
					}
				}
				// The inner result is then split on '&' into key=value pairs. For example,
				// auth_code="abc" gives authCode abc through getValue, and result_code=200 gives
				// resultCode 200.
				resultParams = this.result.split("&");
				for (String resultParam2 : resultParams) {
					if (resultParam2.startsWith("alipay_open_id")) {
						this.alipayOpenId = getValue(resultParam2);
					}
					if (resultParam2.startsWith("auth_code")) {
						this.authCode = getValue(resultParam2);
					}
					if (resultParam2.startsWith("result_code")) {
						this.resultCode = getValue(resultParam2);
					}
				}
			}
		}

		/**
		 * Takes the text after param={ up to the segment's last '}'. For example, with memo={done}
		 * and param memo, the start is 0+4+2=6 and the end is 10, which gives done.
		 */
		private String getResultParam(String rawResult, String param) {
			if (AndroidInstantRuntime.support($ipChange, "64756")) {
				return (String) $ipChange.ipc$dispatch("64756", new Object[] {
						this, rawResult, param });
			}
			int selectStart = rawResult.indexOf(param + "={")
					+ (param.length() + 2);
			int selectEnd = rawResult.lastIndexOf("}");
			return rawResult.substring(selectStart, selectEnd);
		}

		/**
		 * Prefers the quoted form: auth_code="abc" split on =" gives abc" and is cut at the last
		 * quote to abc. Otherwise result_code=200 split on '=' gives its second piece, 200, and
		 * text with no '=' returns an empty string.
		 */
		private String getValue(String result) {
			if (AndroidInstantRuntime.support($ipChange, "64765")) {
				return (String) $ipChange
						.ipc$dispatch("64765", new Object[] { this,
						result });
			}
			String[] varArr = result.split("=\"");
			if (varArr.length > 1) {
				String value = varArr[1];
				return value.substring(0, value.lastIndexOf("\""));
			}
			varArr = result.split("=");
			if (varArr.length > 1) {
				return varArr[1];
			}
			return "";
		}

		public String getAlipayOpenId() {
			if (AndroidInstantRuntime.support($ipChange, "64737")) {
				return (String) $ipChange.ipc$dispatch("64737", new Object[] {
						this });
			}
			return this.alipayOpenId;
		}

		public String getAuthCode() {
			if (AndroidInstantRuntime.support($ipChange, "64742")) {
				return (String) $ipChange.ipc$dispatch("64742", new Object[] {
						this });
			}
			return this.authCode;
		}

		public String getMemo() {
			if (AndroidInstantRuntime.support($ipChange, "64746")) {
				return (String) $ipChange.ipc$dispatch("64746", new Object[] {
						this });
			}
			return this.memo;
		}

		public String getResult() {
			if (AndroidInstantRuntime.support($ipChange, "64749")) {
				return (String) $ipChange.ipc$dispatch("64749", new Object[] {
						this });
			}
			return this.result;
		}

		public String getResultCode() {
			if (AndroidInstantRuntime.support($ipChange, "64752")) {
				return (String) $ipChange.ipc$dispatch("64752", new Object[] {
						this });
			}
			return this.resultCode;
		}

		public String getResultStatus() {
			if (AndroidInstantRuntime.support($ipChange, "64760")) {
				return (String) $ipChange.ipc$dispatch("64760", new Object[] {
						this });
			}
			return this.resultStatus;
		}

		/**
		 * Rebuilds the key={value} form from status, memo and result only; the parsed open id,
		 * auth code and result code are left out.
		 */
		public String toString() {
			if (AndroidInstantRuntime.support($ipChange, "64768")) {
				return (String) $ipChange.ipc$dispatch("64768", new Object[] {
						this });
			}
			return "resultStatus={" + this.resultStatus + "};" + "memo"
					+ "={" + this.memo + "};" + "result" + "={" + this.result
					+ "}";
		}
	}

	/**
	 * Parses a pay result with the same key={value};... segment matching as AuthResult, but does
	 * not split the inner result any further.
	 */
	public class PayResult {
		private static transient /* synthetic */ IpChange $ipChange;

		private String memo;
		private String result;
		private String resultStatus;

		public PayResult(String rawResult) {
			if (!TextUtils.isEmpty(rawResult)) {
				String[] resultParams = rawResult.split(";");
				for (String resultParam : resultParams) {
					if (resultParam.startsWith("resultStatus")) {
						this.resultStatus = gatValue(resultParam,
								"resultStatus");
					}
					if (resultParam.startsWith("result")) {
						this.result = gatValue(resultParam, "result");
					}
					if (resultParam.startsWith("memo")) {
						this.memo = gatValue(resultParam, "memo");
					}
				}
			}
		}

		/**
		 * Uses the same slicing as getResultParam: the text after key={ up to the segment's last
		 * '}'.
		 */
		private String gatValue(String content, String key) {
			if (AndroidInstantRuntime.support($ipChange, "64787")) {
				return (String) $ipChange.ipc$dispatch("64787", new Object[] {
						this, content, key });
			}
			String prefix = key + "={";
			return content.substring(content.indexOf(prefix) + prefix.length(),
					content.lastIndexOf("}"));
		}

		public String getMemo() {
			if (AndroidInstantRuntime.support($ipChange, "64795")) {
				return (String) $ipChange.ipc$dispatch("64795", new Object[] {
						this });
			}
			return this.memo;
		}

		public String getResult() {
			if (AndroidInstantRuntime.support($ipChange, "64799")) {
				return (String) $ipChange.ipc$dispatch("64799", new Object[] {
						this });
			}
			return this.result;
		}

		public String getResultStatus() {
			if (AndroidInstantRuntime.support($ipChange, "64802")) {
				return (String) $ipChange.ipc$dispatch("64802", new Object[] {
						this });
			}
			return this.resultStatus;
		}

		public String toString() {
			if (AndroidInstantRuntime.support($ipChange, "64805")) {
				return (String) $ipChange.ipc$dispatch("64805", new Object[] {
						this });
			}
			return "resultStatus={" + this.resultStatus + "};" + "memo"
					+ "={" + this.memo + "};" + "result" + "={" + this.result
					+ "}";
		}
	}

	/**
	 * Reads the auth string from args "info"; a JSONException there returns ERROR code 2 with
	 * "invalid args". A null or non-Activity context returns ERROR code 3. Otherwise the AuthTask
	 * call runs on the thread artifact obtained from Doraemon, and this method returns the
	 * further-response marker.
	 */
	@PluginAction(async = true)
	public ActionResponse auth(final ActionRequest req) {
		if (AndroidInstantRuntime.support($ipChange, "64818")) {
			return (ActionResponse) $ipChange
					.ipc$dispatch("64818", new Object[] { this, req });
		}
		try {
			final String authInfo = req.args.getString("info");
			if (getContext() == null || !(getContext() instanceof Activity)) {
				// Every failure path, here and in the background task, reports false to Zoloz;
				// true is reported only after success() returns.
				Zoloz.sendLocalCertifyResult(false);
				return new ActionResponse(ActionResponse.Status.ERROR,
						buildErrorResult(3, "context is not activity"));
			}
			((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD"))
					.start(new Runnable() {
						private static transient /* synthetic */ IpChange $ipChange;

						public void run() {
							if (AndroidInstantRuntime.support($ipChange,
									"64709")) {
								$ipChange.ipc$dispatch("64709",
										new Object[] { this });
								return;
							}
							try {
							// The SDK's raw string is parsed by AuthResult, and only resultStatus,
							// result and memo are sent back, not the parsed auth code or open id.
							AuthResult authResult = new AuthResult(
									new AuthTask((Activity) getContext()).auth(
											authInfo, true));
							LightLogUtil.d(Alipay.TAG,
									"authTask.auth authResult = "
											+ authResult.getResultStatus());
							JSONObject json = new JSONObject();
								json.put("resultStatus",
										authResult.getResultStatus());
								json.put("result", authResult.getResult());
								json.put("memo", authResult.getMemo());
								success(json, req.callbackId);
								Zoloz.sendLocalCertifyResult(true);
							} catch (JSONException e) {
								// A JSON build error answers with code 2 and "error building
								// json"; any other throwable answers with code 3 and its message.
								// Both paths report false to Zoloz.
								LightLogUtil.e(
										Alipay.TAG,
										"auth json error = ",
										e);
								fail(buildErrorResult(2,
										"error building json"), req.callbackId);
								Zoloz.sendLocalCertifyResult(false);
							} catch (Throwable e2) {
								LightLogUtil.e(Alipay.TAG, "auth error = ", e2);
								fail(buildErrorResult(3, e2.getMessage()),
										req.callbackId);
								Zoloz.sendLocalCertifyResult(false);
							}
						}
					});
			return ActionResponse.furtherResponse();
		} catch (JSONException e) {
			e.printStackTrace();
			Zoloz.sendLocalCertifyResult(false);
			return new ActionResponse(ActionResponse.Status.ERROR,
					buildErrorResult(2, "invalid args"));
		}
	}

	/**
	 * Destroys the helper WebView and sets mDestroyed before delegating, so a pending onPause task
	 * that runs later returns without recreating the WebView.
	 */
	@Override
	public void onDestroy() {
		if (AndroidInstantRuntime.support($ipChange, "64828")) {
			$ipChange.ipc$dispatch("64828",
					new Object[] { this });
			return;
		}
		if (this.mWebview != null) {
			this.mWebview.destroy();
			this.mWebview = null;
		}
		this.mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (AndroidInstantRuntime.support($ipChange, "64832")) {
			$ipChange.ipc$dispatch("64832",
					new Object[] { this });
			return;
		}
		// mDestroyed is cleared so the task posted below can run. It is posted to
		// MainLooperHandler with a 500 ms delay, creates the WebView if needed and calls onResume
		// and resumeTimers, with exceptions only printed.
		super.onPause();
		this.mDestroyed = false;
		MainLooperHandler.instance().postDelayed(new Runnable() {
			private static transient /* synthetic */ IpChange $ipChange;

			public void run() {
				if (AndroidInstantRuntime.support($ipChange, "64722")) {
					$ipChange.ipc$dispatch("64722", new Object[] { this });
					return;
				}
				if (Alipay.this.mDestroyed) {
					return;
				}
				if (Alipay.this.mWebview == null) {
					Alipay.this.mWebview = new WebView(getContext());
				}
				try {
					Alipay.this.mWebview.onResume();
					Alipay.this.mWebview.resumeTimers();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	/**
	 * Makes the same "info" argument and Activity context checks as auth, without Zoloz reporting.
	 * The PayTask call runs on a new thread named "Alipay", and the parsed resultStatus, result
	 * and memo go back through success.
	 */
	@PluginAction(async = true)
	public ActionResponse pay(final ActionRequest req) {
		if (AndroidInstantRuntime.support($ipChange, "64838")) {
			return (ActionResponse) $ipChange
					.ipc$dispatch("64838", new Object[] { this, req });
		}
		try {
			final String payInfo = req.args.getString("info");
			if (getContext() == null
					|| !(getContext() instanceof Activity)) {
				return new ActionResponse(ActionResponse.Status.ERROR,
						buildErrorResult(3, "context is not activity"));
			}
			Runnable payRunnable = new Runnable() {
				private static transient /* synthetic */ IpChange $ipChange;

				public void run() {
					if (AndroidInstantRuntime.support($ipChange, "64669")) {
						$ipChange.ipc$dispatch("64669",
								new Object[] { this });
						return;
					}
					try {
						PayResult payResult = new PayResult(
								new PayTask(
										(Activity) getContext())
										.pay(payInfo, true));
						JSONObject json = new JSONObject();
						json.put("resultStatus", payResult.getResultStatus());
						json.put("result", payResult.getResult());
						json.put("memo", payResult.getMemo());
						success(json, req.callbackId);
					} catch (JSONException e) {
						// JSON errors fail with code 2, and any other throwable fails with code 3
						// and its message, so each failure still answers the callbackId.
						e.printStackTrace();
						fail(buildErrorResult(2, "error building json"),
								req.callbackId);
					} catch (Throwable e2) {
						e2.printStackTrace();
						fail(buildErrorResult(3, e2.getMessage()),
								req.callbackId);
					}
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.setName("Alipay");
			payThread.start();
			return ActionResponse.furtherResponse();
		} catch (JSONException e) {
			e.printStackTrace();
			return new ActionResponse(ActionResponse.Status.ERROR,
					buildErrorResult(2, "invalid args"));
		}
	}
}

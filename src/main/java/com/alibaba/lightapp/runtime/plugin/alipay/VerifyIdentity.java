/*
 * Bridges two asynchronous plugin actions to the identity verification engine. getBioInfo returns
 * the engine's biometric info, merged with apdid and apdidToken from AppInfo, as a JSON string.
 * verifyIdentity reads verifyId and optional extParams from the request and builds a Bundle from
 * them. It then starts the engine flow by verifyId and answers later through success or fail on
 * the request's callbackId, returning a further-response marker at once. isDebug decides which
 * gateway overrides are passed.
 */
package com.alibaba.lightapp.runtime.plugin.alipay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.alipay.mobile.verifyidentity.info.AppInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;

public class VerifyIdentity extends Plugin {
	private static transient /* synthetic */ IpChange $ipChange;

	private static final String TAG = "VerifyIdentity";

	@PluginAction(async = true)
	public ActionResponse getBioInfo(ActionRequest req) {
		if (AndroidInstantRuntime.support($ipChange, "64617")) {
			return (ActionResponse) $ipChange
					.ipc$dispatch("64617", new Object[] { this, req });
		}
		try {
			// The engine's string is parsed with fastjson. A null parse result gives OK with a
			// plain message rather than an error, while any exception becomes ERROR with code 3.
			JSONObject o = FastJsonProxy.parseObject(VerifyIdentityEngine
					.getInstance(getContext()).getBioInfo());
			if (o == null) {
				return new ActionResponse(ActionResponse.Status.OK,
						"bioInfo is null");
			}
			Iterator i$ = o.keySet().iterator();
			while (i$.hasNext()) {
				String key = (String) i$.next();
				o.put(key, o.get(key));
			}
			o.put("apdid", AppInfo.getInstance().getApdid());
			o.put("apdidToken", AppInfo.getInstance().getApdidToken());
			return new ActionResponse(ActionResponse.Status.OK, o.toString());
		} catch (Exception e) {
			return new ActionResponse(ActionResponse.Status.ERROR,
					buildErrorResult(3, e.getMessage()));
		}
	}

	/**
	 * Reads the app's own ApplicationInfo and returns true when bit value 2 is set in its flags; a
	 * lookup failure is logged and treated as false.
	 */
	public boolean isDebug(Context ctx) {
		if (AndroidInstantRuntime.support($ipChange, "64626")) {
			return ((Boolean) $ipChange.ipc$dispatch("64626", new Object[] {
					this, ctx })).booleanValue();
		}
		try {
			ApplicationInfo info = ctx
					.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							16384);
			if ((info.flags & 2) != 0) {
				return true;
			}
		} catch (Exception e) {
			Log.w(TAG, "get isDebug exception: ", e);
		}
		return false;
	}

	@PluginAction(async = true)
	public ActionResponse verifyIdentity(final ActionRequest req) {
		if (AndroidInstantRuntime.support($ipChange, "64643")) {
			return (ActionResponse) $ipChange
					.ipc$dispatch("64643", new Object[] { this, req });
		}
		// The whole args object is serialized and re-parsed with fastjson. Empty text or a null
		// parse result answers OK with a message, not ERROR.
		String content = req.args.toString();
		if (TextUtils.isEmpty(content)) {
			return new ActionResponse(ActionResponse.Status.OK,
					"content is null");
		}
		try {
			JSONObject jsonObject = FastJsonProxy.parseObject(content);
			if (jsonObject == null) {
				return new ActionResponse(ActionResponse.Status.OK,
						"jsonObject is null");
			}
			final Bundle extParams = new Bundle();
			String verifyId = jsonObject.getString("verifyId");
			// RPCEnv becomes gwUrl only when isDebug is true. A gwUrl key in extParams passes the
			// same check below, and because it is copied afterwards it overrides RPCEnv.
			if (isDebug(getContext())) {
				extParams.putString("gwUrl", jsonObject.getString("RPCEnv"));
			}
			JSONObject extJson = jsonObject.getJSONObject("extParams");
			if (extJson != null) {
				// Every non-empty key of extParams is copied into the bundle as a string,
				// except gwUrl, which is only accepted in a debuggable build.
				for (String key : extJson.keySet()) {
					if (!TextUtils.isEmpty(key)
							&& (!"gwUrl".equals(key) || isDebug(getContext()))) {
						extParams.putString(key, extJson.getString(key));
					}
				}
			}
			// Filled by the listener when the engine reports; because it is created outside the
			// listener, the catch path still sends whatever fields were put before the exception.
			final org.json.JSONObject jsonVerify = new org.json.JSONObject();
			VerifyIdentityEngine.getInstance(getContext())
					.unifiedStartByVerifyId(verifyId, null, null, extParams,
							new VIListenerByVerifyId() {
								public void onVerifyResult(String verifyId,
										String moduleName, String zimId,
										VerifyIdentityResult result) {
									try {
										// A result with an empty code is sent through success with
										// code "2002", while a null result is sent through fail
										// with that same code. For example, a result whose
										// getCode() is "" yields success with {code:"2002",
										// message, extInfo, verifyId, bizResponseData}.
										if (result != null) {
											jsonVerify.put("message",
													result.getMessage());
											jsonVerify.put("extInfo",
													result.getExtInfo());
											jsonVerify.put("verifyId", verifyId);
											jsonVerify.put("bizResponseData",
													result.getBizResponseData());
											if (!TextUtils.isEmpty(result
													.getCode())) {
												jsonVerify.put("code",
														result.getCode());
											} else {
												jsonVerify.put("code", "2002");
											}
											success(jsonVerify, req.callbackId);
										} else {
											jsonVerify.put("code", "2002");
											fail(jsonVerify, req.callbackId);
										}
									} catch (Exception e) {
										fail(jsonVerify, req.callbackId);
									}
								}
							});
			// Tells the runtime that the answer comes later through success or fail, not from this
			// return value.
			return ActionResponse.furtherResponse();
		} catch (Exception e2) {
			return new ActionResponse(ActionResponse.Status.ERROR,
					buildErrorResult(3, e2.getMessage()));
		}
	}
}

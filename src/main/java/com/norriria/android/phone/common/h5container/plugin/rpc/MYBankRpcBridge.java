/*
 * Carries RPC requests from H5 pages to the gateway and back. sendRequest parses the page's JSON
 * on a cached thread pool shared by every instance and calls requestData through the factory's
 * invoker. It then posts a MYBankRpcResult to a main-looper Handler, which hands it to the page's
 * bridge context. The bridge also serves as the factory's listener: before each call it logs and
 * may run a login check, and after the call it logs success or failure from the response's
 * "success" field. On an RpcException it can re-run requestData, found by reflection, through the
 * login interceptor or the Alipay path.
 */
package com.norriria.android.phone.common.h5container.plugin.rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.ext.annotation.CheckLogin;
import com.norriria.android.phone.common.service.api.AlipayRpcService;
import com.norriria.android.phone.common.service.api.RpcService;
import com.norriria.android.phone.common.service.api.ServiceManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginInterceptor;
import unnamed.OperationLogger;

/**
 * H5 调用MRpc入口
 *
 */
public class MYBankRpcBridge implements MYBankRpcListener {
	
	private static final int NOTIFY_RESULT = 500;
	
	/**
	 * Bound to the main looper, so every result reaches its bridge context on the UI thread,
	 * whichever pool thread produced it.
	 */
	private Handler mHandler = new JsPluginHandler();

	private CookieManager mCookieManager;
	
	private LoginInterceptor mLoginInterceptor;
	
	private MYBankRpcFactory mFactory;

	private static final String TAG = "MYBankRpcBridge";
	
	private boolean mIsAlipay = false;
	
	/**
	 * Static, so the uid set by setAlipayUid is shared by all bridges and is read when a code 2000
	 * failure is handled on the Alipay path.
	 */
	private static String s_alipayUid;
	
	private String mAlipayGw;

    private static ExecutorService scheduledExecutorService;
    
    static
    {
    	scheduledExecutorService = Executors.newCachedThreadPool();
    }

	static class JsPluginHandler extends Handler {

		public JsPluginHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_RESULT:
				// Anything that is not a MYBankRpcResult, including a null obj, is dropped without
				// a callback.
				if (msg.obj instanceof MYBankRpcResult) {
					doCallback((MYBankRpcResult) msg.obj);
				}
				break;
			}
		}
	}
	
	public static void doCallback(MYBankRpcResult result)
	{
		// A null result or a result without a bridge context means nothing is sent back to the
		// page.
		if (result != null && result.getBridgeContext() != null)
		{
			result.getBridgeContext().sendBridgeResult(result.isSuccess(), result.getResult());
		}
	}

	private Method mRequestDataMethod;
	
	public MYBankRpcBridge(Context context)
	{
		this(context, false);

	}

	public MYBankRpcBridge(Context context, boolean isAlipay) {
		mLoginInterceptor = new LoginInterceptor(context);
		mFactory = new MYBankRpcFactory(context);
		mIsAlipay = isAlipay;
		// The config comes from AlipayRpcService or RpcService depending on isAlipay. If that
		// service is not registered, no config is set on the factory.
		if (isAlipay) {
			AlipayRpcService alipayRpcService = (AlipayRpcService)ServiceManager.findServiceByInterface(AlipayRpcService.class.getName());
			if (alipayRpcService != null)
			{
				mFactory.setConfig(alipayRpcService.getConfig());
			}
		} else {
			RpcService rpcService = (RpcService)ServiceManager.findServiceByInterface(RpcService.class.getName());
			if (rpcService != null)
			{
				mFactory.setConfig(rpcService.getConfig());
			}
		}
		mFactory.addRpcListener(this);

		
		// requestData must stay public with this exact signature, because getMethod finds only
		// public methods. A failed lookup leaves mRequestDataMethod null, which makes onException
		// return false for every error.
		Class<?>[] partype = new Class<?>[] { MYBankServerParam.class };
		try {
			this.mRequestDataMethod = MYBankRpcBridge.class.getMethod("requestData", partype);		
		} catch (Exception e) {
		}
	}


	@Override
	public boolean onPreExecute(MYBankServerParam param) {
		OperationLogger.logStart(param.getOperationType());
		boolean result = true;
		if(param.isCheckLogin()) {
		
			// A synthesized annotation whose type is CheckLogin is handed to the interceptor in
			// place of one read from a method; the interceptor's other arguments are null.
			Annotation checkLogin = new Annotation() {
				
				@Override
				public Class<? extends Annotation> annotationType() {
					return CheckLogin.class;
				}
			};
			
			result = mLoginInterceptor.preHandle(null, null, null, null, null, null, checkLogin, null);
		}
		// Without checkLogin the call always proceeds; otherwise the interceptor's answer decides.
		return result;
	}

	@Override
	public boolean onPostExecute(MYBankServerParam param, ThreadLocal<Object> result) {
		final Object s = result.get();
		// Only a String that parses as JSON with "success": false counts as a failure. A missing
		// field, non-JSON text or a non-String result falls through to logSuccess, and either way
		// true is returned.
		if(s != null) {
			try {
				String str = (String) s;
				JSONObject json = new JSONObject(str);
				if(json.has("success")) {
					boolean isSuccess = json.getBoolean("success");
					if(!isSuccess) {
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("resultView:").append(json.has("resultView") ? json.getString("resultView") : "")
						    	.append(", resultDesc:").append(json.has("resultDesc") ? json.getString("resultDesc") : "")
						    	.append(", resultCode:").append(json.has("resultCode") ? json.getString("resultCode") : "");
						OperationLogger.logFail(param.getOperationType());
						return true;
					}
				}
			} catch (Exception e) {
			}
		}
		OperationLogger.logSuccess(param.getOperationType());		
		return true;
	}
	
	public static void setAlipayUid(String aiUid) {
		s_alipayUid = aiUid;
	}
	
	public static String getAlipayUid() {
		return s_alipayUid;
	}
		
	public boolean alipayExceptionHandle(Object proxy, ThreadLocal<Object> local, byte[] retRawValue, Class<?> c, Method method, Object[] args, RpcException exception, Annotation annotation) throws RpcException
	{
		boolean shouldThrowException = true;
		// Only code 2000 is handled. An automatic login is attempted with the stored uid, then the
		// method is invoked again with the same args and its result is placed in the ThreadLocal,
		// returning false. Any other code returns true.
		if (exception.getCode() == 2000) {
			String automaticDismissAI2LoginPage = getAlipayUid();
			MYBankRpcResult loginResult = requestAutoAlipay(null, automaticDismissAI2LoginPage);
			if (loginResult != null) {
				loginResult.isSuccess();
			}

			// 无论自动登录结果如何都重新发起请求
			try {
				Object res = method.invoke(proxy, args);
				local.set(res);
				shouldThrowException = false;
			} catch (Exception e1) {
				// A failed retry surfaces as RpcException code 9 whose message is the caught
				// exception's toString().
				throw new RpcException(9, ""+e1);
			} 
		}
		return shouldThrowException;
	}

	@Override
	public boolean onException(MYBankServerParam param, ThreadLocal<Object> result, RpcException e) {
		if (mRequestDataMethod != null) {
			OperationLogger.logFail(param.getOperationType());
			
			boolean hehehe = true;
			// A request without checkLogin returns true and is not retried.
			if(param.isCheckLogin()) {
			
				Object[] args = new Object[] { param };
				// On the Alipay bridge a code 2000 goes to alipayExceptionHandle, and everything
				// else goes to the login interceptor. Both receive requestData and this param, so
				// they can re-run the same request.
				if (mIsAlipay && e.getCode() == 2000) {
					hehehe = alipayExceptionHandle(this, result, null, null, mRequestDataMethod, args, e, null);
				} else {
					hehehe = mLoginInterceptor.exceptionHandle(this , result, null, null, mRequestDataMethod, args, e, null);
				}
			}
			return hehehe;
		}

		return false;
	}
	
	private void dispatchToMainThread(MYBankRpcResult result) {
		mHandler.obtainMessage(NOTIFY_RESULT, result).sendToTarget();
	}
	
	/**
	 * Every key is optional. A malformed document or a wrongly typed value (e.g.
	 * "checkLogin":"yes") throws JSONException, and null is returned so sendRequest reports
	 * failure.
	 */
	private MYBankServerParam parseParams(String params) {
		MYBankServerParam param = new MYBankServerParam();
		try {
			JSONObject jsonObject = new JSONObject(params);
			if (jsonObject.has("gateway")) {
				String gw = jsonObject.getString("gateway");
				param.setGwUrl(gw);
			}
			if (jsonObject.has("checkLogin")) {
				param.setCheckLogin(jsonObject.getBoolean("checkLogin"));
			}
			if (jsonObject.has("compress")) {
				param.setGzip(jsonObject.getBoolean("compress"));
			}
			if (jsonObject.has("operationType")) {
				param.setOperationType(jsonObject.getString("operationType"));
			}
			if (jsonObject.has("requestData")) {
				param.setRequestData(jsonObject.getString("requestData"));
			}
		} catch (JSONException e) {
			return null;
		}
		return param;
	}

	/*** through json params**/
	public void sendRequest(final MYBankBridgeContext context, final String params) {
		scheduledExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				MYBankServerParam mybankParam = parseParams(params);
				MYBankRpcResult result = new MYBankRpcResult(context);
				if (mybankParam == null) {
					result.setSuccess(false);
					dispatchToMainThread(result);
					return;
				}

				try {
					// Runs on a pool thread, so the blocking RPC never occupies the UI thread.
					String data = requestData(mybankParam);
					// An empty response is a failure. A non-empty one must parse as a JSON object,
					// or the JSONException branch reports failure.
					if (!TextUtils.isEmpty(data))
					{
						JSONObject responseObj = new JSONObject(data);
						result.setData(responseObj);
						result.setSuccess(true);
					} else
					{
						result.setSuccess(false);
					}
					
					dispatchToMainThread(result);
				} catch (RpcException e) {
					result.setSuccess(false);
					// The page receives the RpcException's code as a string, along with its
					// message and the operation type.
					result.addData("error", "" + e.getCode());
					result.addData("errorMessage", e.getMsg());
					result.addData("operationType", mybankParam.getOperationType());
					
					dispatchToMainThread(result);
				} catch (JSONException e) {
					result.setSuccess(false);
					dispatchToMainThread(result);
				}
			}
		});

	}

	public String requestData(MYBankServerParam rpcParam) {
		// A null param fails as RpcException code 0. sendRequest never passes null, because a
		// failed parse returns before this call.
		if (null == rpcParam) {
			throw new RpcException(0, "param is null");
		}
		
		// String.class is passed as the result type, so the raw response text comes back for
		// sendRequest to parse.
		String res = (String) mFactory.getRpcInvoker().invoke(rpcParam, rpcParam.getOperationType(), false, String.class, rpcParam.getRequestData());
		
		return res;
	}

	public void sendAutoAlipay(final MYBankBridgeContext context) {
		scheduledExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				MYBankRpcResult result = requestAutoAlipay(context, getAlipayUid());
				dispatchToMainThread(result);
			}
		});
	}

	public MYBankRpcResult requestAutoAlipay(MYBankBridgeContext context, String aiUid) {
		return null;
	}
	
	private CookieManager getCookieManager() {
		if (mCookieManager != null) {
			return mCookieManager;
		}
		mCookieManager = CookieManager.getInstance();
		return mCookieManager;
	}
}

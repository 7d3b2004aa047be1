/*
 * Base for the RPC services. It holds an auth provider, a sync/async flag and an account name, the
 * last two fixed at construction. Subclasses call getAccessTokenAndCheckValid before each request,
 * and pass getAccountName and isAsynchronousService to their clients.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;
import com.alibaba.alimei.restfulapi.auth.AuthProvider;

/**
 * 服务基类
 * 
 */
public class BaseService {

	private AuthProvider mAuthProvider;

	private final boolean asynchronous;

	private final String mAccountName;

	public BaseService(AuthProvider authProvider, boolean asynchronous, String accountName) {
		this.mAuthProvider = authProvider;
		this.asynchronous = asynchronous;
		mAccountName = accountName;
	}

	/**
	 * 获取Token，如果Token为空，则通知账户未登录
	 *
	 * @return access token
	 */
	protected String getAccessTokenAndCheckValid() {
		// Uses the account fixed at construction, which may be null.
		return getAccessTokenAndCheckValid(getAccountName());
	}

	/**
	 * 返回账户名
	 *
	 * @return 账户名
	 */
	public String getAccountName() {
		return mAccountName;
	}

	public boolean isAsynchronousService() {
		return asynchronous;
	}
	
	protected String getAccessTokenAndCheckValid(String accountName) {
		// A null provider is replaced on first use by the global one from AlimeiResfulApi and kept
		// in the field for later calls.
		if (mAuthProvider == null) {
			mAuthProvider = AlimeiResfulApi.getAuthProvider();
		}
		String token = mAuthProvider.getAuthStore().getAccessToken(accountName);
		// A null or empty token triggers onAccountNotLogin when a listener exists, but the token
		// is still returned as is, so callers go on with null or "".
		if (token == null || token.length() == 0) {
			AuthLifecycleListener listener = mAuthProvider.getAuthLifecycleListener();
			if (listener != null) {
				listener.onAccountNotLogin(accountName);
			}
		}
		return token;
	}
}

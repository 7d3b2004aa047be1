/*
 * Registers mail accounts through a common email SDK, either with passwords over IMAP and SMTP or
 * with OAuth tokens. It saves each verified account in the account datasource and the in-memory
 * account cache. Password login takes its imap. and smtp. host names from the address domain.
 * checkConfig then checks the incoming server on a high-priority task thread and checks the SMTP
 * server only after that succeeds; the value the SMTP check accepts is stored as the account's
 * SMTP security type. OAuth logins check only the incoming server before saving, and login4Gmail
 * first exchanges an authorization code for tokens. The asynchronous methods return at once and
 * report through their ApiCallback, with failures turned into SDK exceptions by exception type and
 * message.
 */
package com.alibaba.alimei.adpater.api.impl;

import android.text.TextUtils;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.CommonAccount;
import com.alibaba.alimei.emailcommon.api.CommonEmailSdk;
import com.alibaba.alimei.emailcommon.mail.MessagingException;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.account.datasource.AccountDatasource;
import com.alibaba.alimei.framework.account.datasource.AccountDatasourceImpl;
import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.pnf.dex2jar5;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import unnamed.AccountCheckCallback;
import unnamed.AccountManager;
import unnamed.AccountCacheManager;
import unnamed.ApiCallback;
import unnamed.AccountStore;
import unnamed.Logger;
import unnamed.EmailLogger;
import unnamed.LogFormatter;
import unnamed.OAuthTokenRequest;
import unnamed.OAuthToken;
import unnamed.AccountProvider;
import unnamed.TaskExecutor;
import unnamed.AccountApi2;
import unnamed.ExceptionConverter;

/**
 * Common account api
 * 
 *
 */
public class CommonAccountApiImpl extends AbsApiImpl implements AccountApi2 {

	public CommonAccountApiImpl(String callingPkg) {
		super(callingPkg);
	}

	/**
	 * Short form: assumes IMAP over SSL on port 993 and SMTP over SSL on port 465, the same
	 * password for both, and no invalid certificates. A null mail or password returns without ever
	 * calling the listener.
	 */
	@Override
	public void login(final String mail, final String passwd, final ApiCallback<UserAccountModel> listener) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		if (mail == null || passwd == null) {
			return;
		}

		int atPos = mail.lastIndexOf("@");
		String domainName = null;
		if (atPos != -1) {
			domainName = mail.substring(atPos + 1);
		}
		String incomingServer = "imap." + domainName;
		String outgoingServer = "smtp." + domainName;

		final String username = mail;

		String password = passwd;
		String incomingPort = "993";
		boolean incomingSslChecked = true;
		String outgoingPassword = passwd;
		String outgoingPort = "465";
		boolean outgoingSslChecked = true;
		boolean acceptInvalidCert = false;
		this.login(username, password, incomingServer, incomingPort, incomingSslChecked, outgoingPassword,
				outgoingServer, outgoingPort, outgoingSslChecked, acceptInvalidCert, listener);
	}

	/**
	 * Saves nothing until checkConfig has passed both checks; the Integer it delivers becomes
	 * smtpSecurityType of the stored account.
	 */
	@Override
	public void login(final String mail, String password, String incomingServer, String incomingPort,
			boolean incomingSslChecked, String outgoingPassword, String outgoingServer, String outgoingPort,
			boolean outgoingSslChecked, boolean acceptInvalidCert, final ApiCallback<UserAccountModel> listener) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		final String username = mail;

		this.checkConfig(mail, password, incomingServer, incomingPort, incomingSslChecked, outgoingPassword,
				outgoingServer, outgoingPort, outgoingSslChecked, acceptInvalidCert, new ApiCallback<Integer>() {
					@Override
					public void onSuccess(Integer acceptedVlaue) {
						dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
						UserAccountModel userAccountModel = null;
						// If no datasource instance is available, nothing is stored or cached and
						// the listener still gets onSuccess with null.
						AccountDatasource accountDatasource = FrameworkDatasourceCenter
								.getInstance()
								.<AccountDatasourceImpl> getDatasourceInstance(AccountDatasourceImpl.class);
						if (accountDatasource != null) {
							UserAccountModel account = new UserAccountModel(0);
							account.accountType = 10;
							account.accountName = username;// 邮箱地址
							account.incomingPassword = password;

							account.incomingServer = incomingServer;
							account.incomingPort = incomingPort;
							account.incomingSsl = incomingSslChecked;

							account.smtpServer = outgoingServer;
							account.smtpPort = outgoingPort;
							// Stores the value accepted by the SMTP check, not the
							// outgoingSslChecked flag.
							account.smtpSecurityType = acceptedVlaue;
							account.smtpPassword = outgoingPassword;
							userAccountModel = accountDatasource.insertCommonAccount(account, false);
							// Drops any cached store entry for this address before the new model
							// goes into AccountCacheManager.
							AccountStore store = AccountManager.getStore();
							if (store != null) {
								store.deleteAccountFromCache(username);
							}
							// Falls back to the locally built model when insertCommonAccount
							// returns null, so the cache still gets the entered settings.
							AccountCacheManager.getInstance().put(userAccountModel == null ? account : userAccountModel);
						}
						if (listener != null) {
							listener.onSuccess(userAccountModel);
						}

					}

					@Override
					public void onException(AlimeiSdkException exception) {
						if (listener != null) {
							listener.onException(exception);
						}
					}

				});
	}

	/**
	 * Checks only the incoming server with the token; the outgoing settings are saved without
	 * being tested, and the SMTP security type is 1 when outgoingSslChecked is set, otherwise 0.
	 */
	@Override
	public void loginOAuth(final String mail, final String oauthToken, final Long expires, final String incomingServer,
			final String incomingPort, final boolean incomingSslChecked, final String outgoingServer,
			final String outgoingPort, final boolean outgoingSslChecked, final ApiCallback<UserAccountModel> listener) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);

		TaskExecutor.getExecutor(ThreadPriority.HIGH).execute(new Runnable() {

			@Override
			public void run() {
				dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
				final String username = mail;
				CommonEmailSdk.getCommonEmailAPI().checkOAuthAcocunt(CommonEmailSdk.app, mail, oauthToken,
						incomingServer, incomingPort, incomingSslChecked, new AccountCheckCallback() {
							@Override
							public void checkAccount(com.alibaba.alimei.emailcommon.Account commonAccount) {
								dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
								super.checkAccount(commonAccount);

								UserAccountModel userAccountModel = null;
								AccountDatasource accountDatasource = FrameworkDatasourceCenter.getInstance()
										.<AccountDatasourceImpl> getDatasourceInstance(AccountDatasourceImpl.class);
								if (accountDatasource != null) {
									UserAccountModel account = new UserAccountModel(0);
									account.accountType = 10;
									account.accountName = username;// 邮箱地址
									// The literal "oauth" fills both password fields; the token
									// itself is kept in oauthToken.
									account.incomingPassword = "oauth";

									account.incomingServer = incomingServer;
									account.incomingPort = incomingPort;
									account.incomingSsl = incomingSslChecked;

									account.smtpServer = outgoingServer;
									account.smtpPort = outgoingPort;
									account.smtpSecurityType = outgoingSslChecked ? 1 : 0;
									account.smtpPassword = "oauth";

									account.oauthToken = oauthToken;
									// With no expiry given, the token is taken to expire 1000 * 60
									// * 60 = 3,600,000 ms (one hour) from now.
									account.oauthExpires = expires == null ? System.currentTimeMillis() + 1000 * 60
											* 60 : expires.longValue();
									account.oauthLastRefreshTime = new Date().getTime();
									userAccountModel = accountDatasource.insertCommonAccount(account, false);
									// Caches the locally built model, not the insert result, even
									// when the insert returned one.
									AccountCacheManager.getInstance().put(account);
								}
								if (listener != null) {
									listener.onSuccess(userAccountModel);
								}
							};

							@Override
							public void checkAccountFailed(Exception e) {
								dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
								super.checkAccountFailed(e);
								if (listener != null) {
									// SDK messaging errors are logged with their code and
									// converted. Any other exception whose message is exactly
									// "error_unable_to_connect" becomes a connection error;
									// everything else becomes an auth error.
									if (e instanceof MessagingException) {
										MessagingException me = (MessagingException) e;
										EmailLogger.log("IMAP- OAUTH LOGIN", "code:" + me.getError() + " msg:"
												+ me.getMessage());
										listener.onException(ExceptionConverter.convert((MessagingException) e));
									} else {
										listener.onException(AlimeiSdkException.buildSdkException(
												"error_unable_to_connect".equals(e.getMessage()) ? SDKError.CommonAccountConnectionError
														: SDKError.CommonAccountAuthError));
									}
								}
							}
						});
			}
		});

	}

	/**
	 * Refresh-token variant, used by login4Gmail. It stores the refresh token and the given expiry
	 * as they are, and it does not default a missing expiry.
	 */
	public void loginOAuth(final String mail, final String oauthToken, final String refreshToken,
			final long expireTime, final String incomingServer, final String incomingPort,
			final boolean incomingSslChecked, final String outgoingServer, final String outgoingPort,
			final boolean outgoingSslChecked, final ApiCallback<UserAccountModel> listener) {

		TaskExecutor.getExecutor(ThreadPriority.HIGH).execute(new Runnable() {

			@Override
			public void run() {
				dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
				final String username = mail;
				CommonEmailSdk.getCommonEmailAPI().checkOAuthAcocunt(CommonEmailSdk.app, mail, oauthToken,
						incomingServer, incomingPort, incomingSslChecked, new AccountCheckCallback() {
							@Override
							public void checkAccount(com.alibaba.alimei.emailcommon.Account commonAccount) {
								dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
								super.checkAccount(commonAccount);

								UserAccountModel userAccountModel = null;
								AccountDatasource accountDatasource = FrameworkDatasourceCenter.getInstance()
										.<AccountDatasourceImpl> getDatasourceInstance(AccountDatasourceImpl.class);
								if (accountDatasource != null) {
									UserAccountModel account = new UserAccountModel(0);
									account.accountType = 10;
									account.accountName = username;// 邮箱地址
									account.incomingPassword = "oauth";

									account.incomingServer = incomingServer;
									account.incomingPort = incomingPort;
									account.incomingSsl = incomingSslChecked;

									account.smtpServer = outgoingServer;
									account.smtpPort = outgoingPort;
									account.smtpSecurityType = outgoingSslChecked ? 1 : 0;
									account.smtpPassword = "oauth";

									account.oauthToken = oauthToken;
									account.oauthRefreshToken = refreshToken;
									account.oauthExpires = expireTime;
									account.oauthLastRefreshTime = new Date().getTime();
									userAccountModel = accountDatasource.insertCommonAccount(account, false);
									AccountCacheManager.getInstance().put(account);
								}
								if (listener != null) {
									listener.onSuccess(userAccountModel);
								}
							};

							@Override
							public void checkAccountFailed(Exception e) {
								dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
								super.checkAccountFailed(e);
								if (listener != null) {
									// Unlike the other overload, a MessagingException is not
									// converted here; every failure is mapped only by its message.
									listener.onException(AlimeiSdkException.buildSdkException("error_unable_to_connect"
											.equals(e.getMessage()) ? SDKError.CommonAccountConnectionError
											: SDKError.CommonAccountAuthError));
								}
							}
						});
			}
		});

	}

	/**
	 * Checks the two servers in sequence. The SMTP check starts only inside the incoming check's
	 * success callback, so a failed incoming check never reaches SMTP.
	 */
	@Override
	public void checkConfig(final String mail, final String password, final String incomingServer,
			final String incomingPort, final boolean incomingSslChecked, final String outgoingPassword,
			final String outgoingServer, final String outgoingPort, final boolean outgoingSslChecked,
			final boolean acceptInvalidCert, final ApiCallback<Integer> listener) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		TaskExecutor.getExecutor(ThreadPriority.HIGH).execute(new Runnable() {

			@Override
			public void run() {
				dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
				final String username = mail;
				CommonEmailSdk.getCommonEmailAPI().checkAcocunt(CommonEmailSdk.app, mail, password, incomingServer,
						incomingPort, incomingSslChecked, acceptInvalidCert, new AccountCheckCallback() {
							@Override
							public void checkAccount(com.alibaba.alimei.emailcommon.Account commonAccount) {
								dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
								super.checkAccount(commonAccount);
								// The SMTP check uses the full mail address as its user name,
								// together with outgoingPassword.
								CommonEmailSdk.getCommonEmailAPI().checkSmtp(CommonEmailSdk.app, username,
										outgoingPassword, outgoingServer, outgoingPort, outgoingSslChecked,
										acceptInvalidCert, new AccountCheckCallback() {
											@Override
											public void checkSmtp(com.alibaba.alimei.emailcommon.Account account,
													int acceptedValue) {
												dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
												super.checkSmtp(account, acceptedValue);
												if (listener != null) {
													listener.onSuccess(acceptedValue);
												}
											};

											@Override
											public void checkSmtpFailed(Exception e) {
												dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
												super.checkSmtpFailed(e);
												if (listener != null) {
													// Outgoing failures that are not messaging errors
													// map to an outgoing auth error, and incoming ones
													// map to an incoming auth error, so the caller can
													// tell which side failed.
													if (e instanceof MessagingException) {
														listener.onException(ExceptionConverter
																.convert((MessagingException) e));
													} else {
														listener.onException(AlimeiSdkException.buildSdkException(
																"error_unable_to_connect".equals(e.getMessage()) ? SDKError.CommonAccountConnectionError
																		: SDKError.CommonAccountOutgoingAuthError));
													}
												}
											}
										});
							};

							@Override
							public void checkAccountFailed(Exception e) {
								dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
								super.checkAccountFailed(e);
								if (listener != null) {
									if (e instanceof MessagingException) {
										MessagingException me = (MessagingException) e;
										EmailLogger.log("IMAP-LOGIN", "code:" + me.getError() + " msg:"
												+ me.getMessage());
										listener.onException(ExceptionConverter.convert((MessagingException) e));
									} else {
										listener.onException(AlimeiSdkException.buildSdkException("error_unable_to_connect".equals(e.getMessage())?SDKError.CommonAccountConnectionError:SDKError.CommonAccountIncomingAuthError));
									}
								}
							}
						});
			}
		});
	}

	/**
	 * Rebuilds an SDK Account from the stored model, including both server configurations and the
	 * SMTP security type.
	 */
	@Override
	public Account getAccountByMail(String mail) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		// Returns null when the store holds no model for this mail.
		UserAccountModel userAccountModel = AccountManager.getStore().getAccount(mail);
		if (userAccountModel == null) {
			return null;
		}
		CommonAccount commonAccount = new CommonAccount(userAccountModel.accountName,
				userAccountModel.incomingPassword, userAccountModel.incomingServer,
				userAccountModel.incomingPort, userAccountModel.incomingSsl);
		commonAccount.setSmtp(userAccountModel.smtpPassword, userAccountModel.smtpServer,
				userAccountModel.smtpPort, userAccountModel.smtpSecurityType);
		// A stored OAuth token switches on SASL and passes the token along; password accounts are
		// left as they are.
		if (!TextUtils.isEmpty(userAccountModel.oauthToken)) {
			commonAccount.setEnableSasl(true);
			commonAccount.setOauthToken(userAccountModel.oauthToken);
		}
		Account account = CommonEmailSdk.getCommonEmailAPI().checkAccount(CommonEmailSdk.app, commonAccount);
		// Every account returned from here is set to the HTML message format.
		account.messageFormat = Account.MessageFormat.HTML;
		return account;
	}

	/**
	 * Returns false for an empty or null name, for an unknown account, and when the store lookup
	 * throws; the exception is logged and not rethrown.
	 */
	@Override
	public boolean isCommonAccount(String account) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		boolean isCom = false;
		if (!TextUtils.isEmpty(account)) {
			try {
				UserAccountModel userAccount = AccountManager.getStore().getAccount(account);
				if (userAccount != null) {
					isCom = userAccount.isCommonAccount();
				}
			} catch (Exception e) {
				Logger.log("CommonAccountApiImpl",
						LogFormatter.format("isCommonAccount invoke exception " + e.getMessage()));
			}
		}
		return isCom;
	}

	/**
	 * On a task thread, exchanges the authorization code for tokens with a synchronous request.
	 * Login continues only when both the access token and the refresh token are non-empty;
	 * otherwise the listener gets CommonOAuthGetTokenFailed.
	 */
	public void login4Gmail(final String mail, final String authCode, final List<String> scopes,
			final ApiCallback<UserAccountModel> listener) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		TaskExecutor.getExecutor(ThreadPriority.HIGH).execute(new Runnable() {

			@Override
			public void run() {
				dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);

				AccountProvider.init();

				OAuthTokenRequest tokenRequest = new OAuthTokenRequest(null, authCode, scopes);
				OAuthToken token = tokenRequest.execute();
				if (!TextUtils.isEmpty(token.accessToken) && !TextUtils.isEmpty(token.refreshToken)) {
					// Uses the Gmail hosts with IMAP on port 993 and SMTP on port 587, both marked
					// SSL, so the stored SMTP security type is 1. The overload it calls queues a
					// further task.
					loginOAuth(mail,token.accessToken,token.refreshToken,token.expiresTime,"imap.gmail.com","993",true,"smtp.gmail.com","587",true, listener);
				} else {
					if (listener != null) {
						listener.onException(AlimeiSdkException.buildSdkException(SDKError.CommonOAuthGetTokenFailed));
					}
				}
			}
		});
	}

	/**
	 * Delegates directly on the caller's thread, unlike trustCertificateChain, which runs on a
	 * task thread.
	 */
	@Override
	public X509Certificate[] getLastCertificateChain() {

		return CommonEmailSdk.getCommonEmailAPI().getLastCertificateChain();
	}

	/**
	 * Hands the chain to the SDK on a high-priority task thread; success gives a VoidResult and
	 * failure is converted as a MessagingException.
	 */
	@Override
	public void trustCertificateChain(final X509Certificate[] x509cert, final ApiCallback<ApiCallback.VoidResult> listener) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		TaskExecutor.getExecutor(ThreadPriority.HIGH).execute(new Runnable() {
			@Override
			public void run() {
				dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
				CommonEmailSdk.getCommonEmailAPI().trustCertificateChain(x509cert, new AccountCheckCallback() {
					@Override
					public void addCertificateFail(Exception e) {
						dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
						super.addCertificateFail(e);
						MessagingException me = (MessagingException) e;
						if (listener != null) {
							listener.onException(ExceptionConverter.convert(me));
						}
					}

					@Override
					public void addCertificateSuccess() {
						dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
						super.addCertificateSuccess();
						if (listener != null) {
							listener.onSuccess(ApiCallback.VoidResult.success());
						}
					}
				});
			}
		});
	}

	/**
	 * Runs on the default executor rather than the high-priority one, and reports success whether
	 * or not a stored account was found.
	 */
	@Override
	public void logout(final String account, final ApiCallback<ApiCallback.VoidResult> listener) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		TaskExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
				// An account that is not in the store has nothing to log out.
				Account commonAccount = getAccountByMail(account);
				if (commonAccount != null) {
					CommonEmailSdk.getCommonEmailAPI().logout(commonAccount);
				}
				if (listener != null) {
					listener.onSuccess(ApiCallback.VoidResult.success());
				}
			}
		});
	}

}

/*
 * Sends GET and POST service requests through the LWP executor and turns each response into a
 * typed callback result. doGet and doPost build an LWPHttpRequest with the request builder and
 * store it, the ServiceRequest and a redo task in instance fields. executeLWPRequest then runs the
 * request either blocking or queued, depending on the constructor flag. handleHttpResponseContent
 * parses the response through readHttpResponseContent, maps each checked exception to a callback,
 * a ticket state and an error code, and drives the base class statistics hooks. Token status codes
 * start a refresh through the auth lifecycle listener, which can replay the request once through
 * the stored redo task; each new doGet or doPost overwrites the shared request fields.
 */
package com.alibaba.alimei.lwp;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.RPCListener;
import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.exception.SignCheckException;
import com.alibaba.alimei.restfulapi.exception.TimestampOutoftimeException;
import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.robot.ARFRobotUtils;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.spi.BaseServiceClient;
import com.alibaba.alimei.restfulapi.spi.FileWrapper;
import com.alibaba.alimei.restfulapi.spi.HttpRequestBuilder;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.DefaultHttpRequestBuilder;
import com.alibaba.alimei.restfulapi.spi.http.HttpClientFactory;
import com.alibaba.alimei.restfulapi.spi.http.LWPServiceTicket;
import com.alibaba.alimei.restfulapi.spi.http.RedoTask;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;
import com.alibaba.alimei.restfulapi.support.Settings;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.alibaba.alimei.restfulapi.utils.CommonUtils;
import com.alibaba.alimei.restfulapi.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EmailLogger;
import unnamed.LogFormatter;
import unnamed.NetworkUtils;
import unnamed.LWPHttpCallback;
import unnamed.LWPHttpExecutor;
import unnamed.LWPHttpRequest;
import unnamed.LWPHttpResponse;

public class LWPServiceClientImpl extends BaseServiceClient {
    /**
     * Message of the NetworkException handed to the callback when a redo task runs after isRedo
     * has refused another attempt.
     */
    private static final String ERROR_MSG_MAX_DO = "已经达到最大的重试次数";
    /**
     * TAG
     */
    private static final String TAG = "LWPServiceClientImpl";
    /**
     * Header name used both to send the POST body length and to read the downstream length from
     * parsed responses.
     */
    private static final String H_CONTENT_LENGTH = "Content-Length";
    /**
     * 60 * 1000 = 60000, passed to setTimeout on every GET and POST request built here.
     */
    private static final long TIMEOUT = 60 * 1000;
    /**
     * 服务器时间差
     */
    public static long sTimestampDiff;

    /**
     * 缺省响应处理
     */
    private static TextHttpResponseParser sDefaultHttpResponseParser = null;
    /**
     * Chooses enqueue versus blocking execution, and also stops the token refresh listener from
     * replaying the request when true.
     */
    private boolean mIsAsynchronous;
    private HttpClientFactory mHttpClientFactory;
    private HttpRequestBuilder mHttpRequestBuilder;
    private HttpResponseParser mHttpResponseParser;
    private OpenApiMethods mOpenApiMethods;
    private String mAccountName;
    private boolean mIsAttachAuthInfo;
    /**
     * Set by doGet and doPost; the token listener writes a refreshed access token into it, and the
     * redo task resends it.
     */
    private ServiceRequest mServiceRequest;
   /**
    * Replays the last doGet or doPost with the same callback; it is replaced on each call and
    * invoked only from the token listener.
    */
   private RedoTask mRedoTask;
   
   /**
    * 请求是否被终止 
    */
   private volatile boolean isAborted = false;
   /**
    * 上行的流量长度
    */
   private long mUpstreamLength = 0l;
   /**
    * 下行的流量长度
    */
   private long mDownstreamLength = 0l;
   /**
    * 下行流量来源
    */
   private int mDownstreamType = 0;
   /**
    * 请求次数处理
    */
   private static final int MAX_REDO = 1;
   /**
    * Counts redo attempts for this instance and is never reset here; with MAX_REDO of 1 the first
    * isRedo call yields 1 (allowed), the second yields 2 (refused).
    */
   private final  AtomicInteger redoCounter;
   /**
    * TOKEN刷新状态常量 
    */
   private static final int REFRESH_TOKEN_INIT = 0;
   /**
    * SUCCESS means the request was replayed after a refresh, so handling of the original response
    * stops without callbacks; FAIL marks a refresh error or a token that could not be applied. The
    * status is never set back to INIT.
    */
   private static final int REFRESH_TOKEN_SUCCESS = 1;
   private static final int REFRESH_TOKEN_FAIL = 2;
   /**
    * TOKEN刷新状态
    */
   private int mRefreshTokenStatus = REFRESH_TOKEN_INIT;
   /**
    * Last request built; calculateRequestTrafficLength and getContentLenth dereference it, so they
    * rely on doGet or doPost having run first.
    */
   private LWPHttpRequest mHttpRequest;

   /**
    * The client factory is resolved once here and reused for every URL and host this instance
    * builds.
    */
   public LWPServiceClientImpl(String accountName, boolean isAsynchronous,
           final OpenApiMethods method, final boolean isAttachAuthInfo) {
	   this.mAccountName = accountName;
       this.mIsAsynchronous = isAsynchronous;
       this.mOpenApiMethods = method;
       this.mIsAttachAuthInfo = isAttachAuthInfo;
       redoCounter = new AtomicInteger(0);
       mHttpClientFactory = getHttpClientFactory();
   }

   @Override
   public boolean isCancelled() {
       return isAborted;
   }

   @Override
   public void cancel() {
       // In this class the flag is only checked before execution starts, so a request already sent
       // still completes and reports to its callback.
       isAborted = true;
   }

   @Override
   public void setHttpRequestBuilder(HttpRequestBuilder httpRequestBuilder) {
       this.mHttpRequestBuilder = httpRequestBuilder;
   }

   private HttpRequestBuilder getHttpRequestBuilder() {
       // Falls back to the shared default builder until setHttpRequestBuilder supplies one.
       return (mHttpRequestBuilder == null ? DefaultHttpRequestBuilder.DefaultBuilder : mHttpRequestBuilder);
   }

   @Override
   public void setHttpResponseParser(HttpResponseParser httpResponseParser) {
       this.mHttpResponseParser = httpResponseParser;
   }

   /**
    * get httpclient factory
    */
   protected HttpClientFactory getHttpClientFactory() {
       // Protected so a subclass can supply another factory; the default comes from the global API
       // configuration.
       return AlimeiResfulApi.getHttpClientFactory();
   }

   @Override
   public <T> RpcServiceTicket doGet(final ServiceRequest serviceRequest, final RpcCallback<T> _callback) {
	   RpcServiceTicket ticket = new LWPServiceTicket();
       // Without network the ticket is marked failed and returned without calling the callback or
       // creating a redo task.
       if (!NetworkUtils.isNetworkAvailable(AlimeiResfulApi.getAppContext())) {
           ticket.setSuccess(false);
       } else {
           String requestUri;
           mHttpRequest = new LWPHttpRequest();
           
           requestUri = null;
		try {
			requestUri = getHttpRequestBuilder().buildHttpGetUrl(mAccountName, mHttpClientFactory,
			           mOpenApiMethods, serviceRequest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
           
           mHttpRequest.setUrl(requestUri);
           mHttpRequest.setMethod("GET");
           mHttpRequest.setTimeout(TIMEOUT);
           mServiceRequest = serviceRequest;
           // The access token travels as a cookie only when non-empty; because it is read from
           // mServiceRequest, a replay after refresh sends the new token.
           if (!TextUtils.isEmpty(mServiceRequest.getAccessToken())) {
        	   mHttpRequest.addHeader("Cookie", "token=" + mServiceRequest.getAccessToken());
           }
           
           addDefaultHeader(mHttpRequest);
           // The redo task captures the callback so a replay reports to the same caller; once
           // retries are exhausted it reports a network exception instead.
           mRedoTask = new RedoTask() {
               @Override
               public final void redo() {
                   if (isRedo()) {
                       doGet(mServiceRequest, _callback);
                   } else {
                       _callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                   }
               }
           };
           // For a blocking client the whole response, including callbacks, is handled before the
           // ticket is returned.
           executeLWPRequest(mHttpRequest, ticket, _callback);
       }

       return ticket;
   }

   @Override
   public <T> RpcServiceTicket doGetChunked(ServiceRequest serviceRequest, RpcCallback<T> _callback, long start, long end) {
       return null;
   }
   
   @Override
   public <T> RpcServiceTicket doPost(final ServiceRequest serviceRequest, final RpcCallback<T> _callback) {
       // Same flow as doGet, but the method name goes into a form-encoded body sent to the bare
       // host URL.
       RpcServiceTicket ticket = new LWPServiceTicket();
       if (!NetworkUtils.isNetworkAvailable(AlimeiResfulApi.getAppContext())) {
           ticket.setSuccess(false);
       } else {
           String requestUri;
           mHttpRequest = new LWPHttpRequest();
           requestUri = getHttpRequestBuilder().buildHttpHost(mAccountName, mHttpClientFactory,
                   mOpenApiMethods);
           byte[] body = null;
		try {
			body = getHttpRequestBuilder().buildHttpPostBody(serviceRequest, mOpenApiMethods);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
           
           mHttpRequest.setUrl(requestUri);
           mHttpRequest.setMethod("POST");
           mHttpRequest.setBody(body);
           mHttpRequest.setTimeout(TIMEOUT);
           mServiceRequest = serviceRequest;
           
           addDefaultHeader(mHttpRequest);
           mHttpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
           String contentLength;
           // Content-Length mirrors the body: a null body sends "0", a 42-byte body sends "42".
           if (null == body) {
        	   contentLength = "0";
           } else {
        	   contentLength = String.valueOf(body.length);
           }
           mHttpRequest.addHeader(H_CONTENT_LENGTH, contentLength);
           // Same retry rule as in doGet: at most one replay per instance, then a NetworkException
           // with the max-redo message.
           mRedoTask = new RedoTask() {
               @Override
               public final void redo() {
                   if (isRedo()) {
                       doPost(mServiceRequest, _callback);
                   } else {
                       _callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                   }
               }
           };
           executeLWPRequest(mHttpRequest, ticket, _callback);
       }

       return ticket;
   }

   @Override
   public <T> RpcServiceTicket doPostWithFile(ServiceRequest serviceRequest, Map<String, FileWrapper> filePathMap,
           RpcCallback<T> _callback) {
       return null;
   }

   @Override
   public <T> RpcServiceTicket doPostWithAttachmentFile(ServiceRequest serviceRequest, Map<String, File> filePathMap,
           OnProgressListener onProgressListener, RpcCallback<T> _callback) {
       return null;
   }

   @Override
   public <T> RpcServiceTicket doPostWithFiles(ServiceRequest serviceRequest, Map<String, FileWrapper> fileWrapperMap,
           RpcCallback<T> _callback) {
       return null;
   }

   public <T> RpcServiceTicket doPostWebmailRequest(ServiceRequest request, RpcCallback<T> _callback) {
       return null;
   }

   private <T> void executeLWPRequest(LWPHttpRequest request, final RpcServiceTicket ticket, final RpcCallback<T> _callback) {
       // An aborted client skips execution and statistics entirely, so the ticket comes back
       // unchanged and no callback fires.
       if (!isAborted) {
		           startStatics();
		
		           if (mIsAsynchronous) {
		               executeWithAsyncTask(request, ticket, _callback);
		           } else {
		               executeWithBlockRequest(request, ticket, _callback);
		           }
       }
   }
   
   /**
    * 请求执行体
    * @param request
    * @param ticket
    * @param _callback
    */
   private <T> void executeWithBlockRequest(
           LWPHttpRequest request, final RpcServiceTicket ticket, final RpcCallback<T> _callback) {
	   LWPHttpResponse response = null;
	   try {
           response = LWPHttpExecutor.execute(request);
       } catch (IOException e) {
           // A transport failure in blocking mode only marks the ticket failed; the callback is
           // not notified.
           ticket.setSuccess(false);
           return;
       }

       handleHttpResponseContent(response, ticket, _callback);
   }

   /**
    * 请求执行体
    * @param request
    * @param ticket
    * @param _callback
    */
   private <T> void executeWithAsyncTask(
           final LWPHttpRequest request, final RpcServiceTicket ticket, final RpcCallback<T> _callback) {
       try {
       	// The executor's result is cast to LWPHttpResponse and handled on whatever thread invokes
       	// onResult, after this method has returned.
       	LWPHttpExecutor.enqueue(request, new LWPHttpCallback() {
   			@Override
   			public void onResult(final Object result) {
				   LWPHttpResponse response = (LWPHttpResponse) result;
				   handleHttpResponseContent(response, ticket, _callback);
			   }
			});
   	    } catch (IOException e) {
               // If queuing itself fails, the callback gets the network exception right away and
               // nothing is handled later.
               _callback.onNetworkException(new NetworkException(e));
               return;
        }
   }
   
   /**
    * whether need redo
    */
   private boolean isRedo() {
       return redoCounter.incrementAndGet() <= MAX_REDO;
   }
   
   private <T> void handleHttpResponseContent(LWPHttpResponse response, final RpcServiceTicket ticket, final RpcCallback<T> _callback) {
       T t = null;
       Throwable throwable = null;
       String errorCode = null;
       String errorMsg = null;

       try {
           // Upstream size is recorded before parsing so statistics carry the POST body length
           // even when parsing throws.
           mUpstreamLength = calculateRequestTrafficLength();
           t = readHttpResponseContent(response, _callback);
           // After a successful token refresh the replayed request has already run its own
           // handling, so this original response neither calls back nor commits statistics.
           if (REFRESH_TOKEN_SUCCESS == mRefreshTokenStatus) {
		    	return;
		   }
       } catch (ServiceException e) {
		 	// ServiceException (error code built from "1001" and the result code) and
		 	// NetworkException ("1000") leave the ticket successful and notify the callback;
		 	// timestamp ("1002") and signature ("1003") failures mark the ticket failed and only
		 	// record the error.
		 	ticket.setSuccess(true);
		 	  
		     EmailLogger.log(TAG, "lwp handleHttpResponseContent", e);
		     errorCode = LogFormatter.format("1001", ":", String.valueOf(e.getResultCode()));
		     errorMsg = e.getResultMsg();
		     throwable = e;
		     _callback.onServiceException(e);
       } catch (NetworkException e) {
           _callback.onNetworkException(e);
           throwable = e;
           // Traffic counts are cleared for network failures so no partial lengths reach the
           // statistics.
           resetTrafficLenth();
           ticket.setSuccess(true);
           errorCode = "1000";
           errorMsg = CommonUtils.getErrorMsg(e);
           EmailLogger.log(TAG, "lwp handleHttpResponseContent", e);
       } catch (TimestampOutoftimeException e) {
           ticket.setSuccess(false);
           errorCode = "1002";
           throwable = e;
           errorMsg = CommonUtils.getErrorMsg(e);
           EmailLogger.log(TAG, "lwp handleHttpResponseContent", e);
       } catch (SignCheckException e) {
           errorCode = "1003";
           throwable = e;
           errorMsg = CommonUtils.getErrorMsg(e);
           EmailLogger.log(TAG, "lwp handleHttpResponseContent", e);
           ticket.setSuccess(false);
       }

       // On any error the RPC error is recorded instead of the success callbacks.
       if (null != throwable) {
           if (ARFLogger.isLogI()) ARFLogger.e(TAG, "executeWithIOBlock error--->>>", throwable);
           setRpcError(errorCode, errorMsg);
       } else {
           // Success order: mark the ticket, close network timing, deliver onSuccess then
           // onPostExecute, then close handling timing.
           ticket.setSuccess(true);
           endNetStatics();
           _callback.onSuccess(t);
           _callback.onPostExecute(t);
           endHandleStatics();
       }

       // Statistics are committed for both success and error paths.
       commitStatics();
   }

   
   /**
    * parse http response
    * @param response LWP response
    * @throws ServiceException
    * @throws NetworkException
    * @throws TimestampOutoftimeException
    * @throws SignCheckException
    */
   protected <T> T readHttpResponseContent(final LWPHttpResponse response, final RpcCallback<T> _callback)
           throws ServiceException, NetworkException, TimestampOutoftimeException, SignCheckException {
		
		// The result type is taken from the callback's generic type, which decides between a raw
		// String and parsed text below.
		TypeInfo classGenericType = TypeInfo.getClassGenericType(_callback.getClass());
		HttpResponseParser responseParser = getHttpResponseParser();
		
		int statusCode = response.getStatusCode();
		
		// Only these five status codes trigger the token checks; all others go straight to body
		// parsing.
		if ((421 == statusCode) 
				|| (422 == statusCode)
				|| (401 == statusCode)
				|| (432 == statusCode)
				|| (433 == statusCode)) {
		
		    // Applies a refreshed token only while status is INIT, the client is blocking, the
		    // token is non-empty and a service request exists; otherwise the refresh counts as
		    // failed.
		    RPCListener<String> tokenListener = new RPCListener<String>() {
		
		        @Override
		        public void onSuccess(String accessToken) {
		            boolean isValidAccessToken = !TextUtils.isEmpty(accessToken);
		            if (REFRESH_TOKEN_INIT == mRefreshTokenStatus) {
		                if (null != mServiceRequest && isValidAccessToken
		    					&& !mIsAsynchronous) {
		                    mServiceRequest.setAccessToken(accessToken);
		                    if (null != mRedoTask) {
		                        RFTraceUtils.trace(TAG, "redoing request...");
		                        // The replay runs before SUCCESS is set, so the nested response
		                        // handling still sees INIT and proceeds normally.
		                        mRedoTask.redo();
		                    }
		                    mRefreshTokenStatus = REFRESH_TOKEN_SUCCESS;
		                } else {
		                    mRefreshTokenStatus = REFRESH_TOKEN_FAIL;
		                }
		            } else {
		                RFTraceUtils.trace(TAG, "has been redo request!!!");
		            }
		        }
		
		        @Override
		        public void onException(int errorCode, String errorMessage) {
		            RFTraceUtils.trace(TAG, errorMessage);
		            // A failed refresh also raises a core alarm naming the account.
		            mRefreshTokenStatus = REFRESH_TOKEN_FAIL;
		            ARFRobotUtils.coreAlarm("accessToken",
		                    "accessToken invalide", StringUtils.getAppendString("do refreshToken fail for accountName:", mAccountName), null);
		        }
		    };
		    // 421 reports an invalid token and 422 an expired one; a domain-aware listener call is
		    // used when method metadata exists.
		    if (421 == statusCode) {
		
		        AuthLifecycleListener authLifecycleListener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
		        if (null != authLifecycleListener) {
		            if (null != mOpenApiMethods) {
		                authLifecycleListener.onAccessTokenInvalid(mOpenApiMethods.domainType, mAccountName, tokenListener);
		            } else {
		                authLifecycleListener.onAccessTokenInvalid(mAccountName, tokenListener);
		            }
		        }
		
		        // This check only sees SUCCESS if the listener finished its callback before
		        // onAccessTokenInvalid returned; otherwise the ServiceException is thrown.
		        if (REFRESH_TOKEN_SUCCESS == mRefreshTokenStatus) {
		            return null;
		        }
		
		        // The third argument is true here and for the other status failures below, while
		        // the empty-body failures use the two-argument form.
		        throw new ServiceException(statusCode, "token非法", true);
		    }
		
		    if ((422 == statusCode)) {
		
		        AuthLifecycleListener authLifecycleListener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
		        if (null != authLifecycleListener) {
		            if (null != mOpenApiMethods) {
		                authLifecycleListener.onAccessTokenExpired(mOpenApiMethods.domainType, mAccountName, tokenListener);
		            } else {
		                authLifecycleListener.onAccessTokenExpired(mAccountName, tokenListener);
		            }
		        }
		
		        if (REFRESH_TOKEN_SUCCESS == mRefreshTokenStatus) {
		            return null;
		        }
		
		        throw new ServiceException(statusCode, "token过期", true);
		    }
		
		    // For 401, 432 and 433 only domain types 2000 and 4000 notify the listener (without a
		    // refresh callback) and throw; other domains fall through to normal parsing.
		    if((401 == statusCode)
		    		|| (433 == statusCode)
		    		|| (432 == statusCode))
			{
			
				if (null != mOpenApiMethods) {
					if ((2000 == mOpenApiMethods.domainType)
						|| (4000 == mOpenApiMethods.domainType)) {
				        AuthLifecycleListener authLifecycleListener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
				        if (null != authLifecycleListener) {
				            authLifecycleListener.onAccessTokenInvalid(mOpenApiMethods.domainType, mAccountName, null);
				        }
				        
				        throw new ServiceException(statusCode, "token invalid", true);
				    }
				}
		    }
		}


		Object result = null;
		// A parser that handles status itself receives the raw body and status code, and the
		// downstream source is marked as type 1.
		if (responseParser.isHandleResponseIncludeStatus()) {
			mDownstreamType = 1;
			
			// The header length wins; an unparsable header leaves the previous value, and without
			// a header a non-empty body sets the length, e.g. 512 bytes gives 512.
			String contentLen = response.getHeader(H_CONTENT_LENGTH);
			if (!TextUtils.isEmpty(contentLen)) {
				try {
					mDownstreamLength = Long.parseLong(contentLen);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				byte[] bytes = response.getBody();
				if (null != bytes) {
					long length = bytes.length;
					if (length > 0l) {
						mDownstreamLength = length;
					}
				}
			}
			
			result = responseParser.handleHttpResponseIncludeStatus(statusCode,
					response.getBody(), mServiceRequest.getRequestResultReference(), classGenericType);
		} else {
   
		    String responseContent = null;
		    // 200 decodes the body with the default charset and checks an embedded resultCode
		    // before building the result.
		    if (200 == statusCode) {
		    	byte[] rsponse = response.getBody();
		    	if (null == rsponse) {
		    		throw new ServiceException(0, "服务器端返回的内容无效");
		    	}
		    	
		    	if (null != rsponse) {
		            try {
		    			mDownstreamLength = rsponse.length;
		                String charset = Settings.getDefaultCharset();
		    			responseContent = new String(rsponse, charset);
		    		} catch (IOException e) {
		    			throw new NetworkException(e);
		    		}
		    	}
		
		        if (ARFLogger.isLogI()) ARFLogger.i(TAG, "responseContent--->>>");
		        if (ARFLogger.isLogI()) ARFLogger.i(TAG, responseContent);
		
		        // JSON errors are ignored so non-JSON bodies still reach the parser; only
		        // resultCode failures from parseResultCode propagate.
		        if (!TextUtils.isEmpty(responseContent)) {
		            try {
		                JSONObject jsonObject = new JSONObject(responseContent);
		    			if (jsonObject.has("resultCode")) {
		    				parseResultCode(jsonObject);
		    			}
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
		        }
		
		        // A String result type returns the decoded text unchanged and skips the parser.
		        if (String.class.isAssignableFrom(classGenericType.getRawType())) {
		            result = responseContent;
		        } else {
		            result = responseParser.handleHttpResponseAsText(
		                    responseContent, mServiceRequest.getRequestResultReference(), classGenericType);
		        }
		    } else if (206 == statusCode) {
		    	byte[] rsponse = response.getBody();
		    	if (null == rsponse) {
		    		throw new ServiceException(0, "服务器端返回的内容无效");
		    	}
		    	
		    	if (null != rsponse) {
		            try {
		    			mDownstreamLength = rsponse.length;
		                String charset = Settings.getDefaultCharset();
		    			responseContent = new String(rsponse, charset);
		    		} catch (IOException e) {
		    			throw new NetworkException(e);
		    		}
		    	}
		
		
		        ARFLogger.i(TAG, "responseContent--->>>");
		        ARFLogger.i(TAG, responseContent);
		
		        // An empty 206 body is replaced by a minimal JSON object carrying the status, so
		        // the parser always has text to read.
		        if (TextUtils.isEmpty(responseContent)) {
		            responseContent = "{\"statusCode\": 206}";
		        } else {
		            try {
		                JSONObject jsonObject = new JSONObject(responseContent);
		                parseResultCode(jsonObject);
		            } catch (JSONException e) {
		                e.printStackTrace();
		            }
		        }
		
		        if (String.class.isAssignableFrom(classGenericType.getRawType())) {
		            result = responseContent;
		        } else {
		            result = responseParser.handleHttpResponseAsText(
		                    responseContent, mServiceRequest.getRequestResultReference(), classGenericType);
		        }
		    } else {
		        // Any other status becomes a ServiceException carrying the status code and server
		        // message.
		        throw new ServiceException(statusCode, response.getStatusMessage(), true);
		    }
		}

	
	    // The cast is unchecked; the result type comes from the parser or the String branch above.
	    return (T) result;
	}


   /**
    * returns true when the exception's result code is none of the token error codes
    * @param e
    */
   private boolean isAccessTokenInValid(ServiceException e) {
       boolean result = false;
       if (null != e) {
           int resultCode = e.getResultCode();
           if (421 != resultCode 
        		   && 422 != resultCode 
        		   && 401 != resultCode
           		   && 432 != resultCode
           		   && 433 != resultCode) {
               result = true;
           }
       }
       return result;
   }
   
   
   /**
    * add default header to LWP request
    * @param request
    */
    private void addDefaultHeader(LWPHttpRequest request) {
		// Every request gets the same agent, keep-alive and JSON accept headers; a null request is
		// ignored.
		if (null != request) {
			request.addHeader("User-Agent", 
			        "dingding android");
			request.addHeader("Connection", "Keep-Alive");
			request.addHeader("Accept", "application/json");
		}
	}
   
 
   
   /**
    * reset flow trffice length
    */
   private void resetTrafficLenth() {
       mUpstreamLength = 0;
       mDownstreamLength = 0;
   }

   /**
    * 计算请求流量长度
    */
   private long calculateRequestTrafficLength() {
       // Only POST bodies count as upstream traffic; GET and other methods give 0.
       if (!mHttpRequest.getMethod().equals("GET")) {
           if (mHttpRequest.getMethod().equals("POST")) {
        	   byte[] bytes = mHttpRequest.getBody();
        	   if (null != bytes) {
        		   return bytes.length;
        	   }
           }
       }
       return 0l;
   }
   

   
   @Override
   protected String getMp() {
       return "lwp";
   }

   @Override
   protected String getPath() {
	   if (mOpenApiMethods != null) {
		   return mOpenApiMethods.getDefaultMethodName();
	   }
	   
       return "";
   }
   
   @Override
	protected long getContentLenth() {
		// GET reports downstream bytes and POST upstream bytes, so each method's statistic
		// reflects the side that carries its payload.
		if (TextUtils.equals("GET", mHttpRequest.getMethod())) {
			return mDownstreamLength;
		} else if(TextUtils.equals("POST", mHttpRequest.getMethod())) {
			return mUpstreamLength;
		}
		
		return 0;
	}
   
   @Override
	protected String getMethod() {
		return (null != mHttpRequest) ? mHttpRequest.getMethod() : "";
	}
   
   /**
    * get http response parser
    */
   private HttpResponseParser getHttpResponseParser() {
       // The default parser is created lazily once and shared by all instances that set no parser
       // of their own.
       if (null == mHttpResponseParser) {
           if (null == sDefaultHttpResponseParser) {
               sDefaultHttpResponseParser = new TextHttpResponseParser();
           }

           return sDefaultHttpResponseParser;
       } else {
           return mHttpResponseParser;
       }
   }
   
   
   /**
    * Process resultCode：<br>
    * 	 RequestSignCheckFail:签名错误 <br>
    * 	 1190:时间戳过期<br>
    * @param jsonObject
    */
   private void parseResultCode(JSONObject jsonObject) 
           throws JSONException, TimestampOutoftimeException, SignCheckException {

       if (null != jsonObject && jsonObject.has("resultCode")) {
           // -999 is the fallback for a resultCode that cannot be read as an int, which then gets
           // the string check.
           int resultCode = jsonObject.optInt("resultCode", -999);

           // A non-numeric code other than "RequestSignCheckFail" is accepted without error.
           if (resultCode == -999) {
				String optString = jsonObject.optString("resultCode");
				if (optString.equals("RequestSignCheckFail")) {
					ARFLogger.e(TAG, "Sign fail");
					throw new SignCheckException();
				}
   				
               return;
           }

           // Code 1190 throws TimestampOutoftimeException, which handleHttpResponseContent records
           // as error "1002" with a failed ticket.
           if (resultCode == 1190) {
               ARFLogger.e(TAG, "local time is not equals to server time, current time sTimestampDiff ＝ " + sTimestampDiff);
               throw new TimestampOutoftimeException();
           }
       }
   }
}

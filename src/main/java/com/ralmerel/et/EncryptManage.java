/*
 * Wraps the shared EncryptCore singleton behind the IDTEncrypt interface. It checks arguments and
 * turns missing or stale keys into retryable DTEncryptException errors. One of the init overloads
 * must run first: it stores the Context, device id and save path on the core, then initializes the
 * core and loads local data. String messages are encrypted with the company's current key version
 * through native DIJniToJar calls, and that version pair and a length travel with the ciphertext
 * so decryptMsg can choose the matching key. Byte and file work goes to the core's content
 * methods, and setPushData reacts to server pushes by changing the domain or clearing or
 * refreshing keys.
 */
package com.ralmerel.et;

import android.content.Context;

import com.alibaba.android.dtencrypt.DTEncryptException;
import com.alibaba.android.dtencrypt.DTEncryptException.Domain;
import com.alibaba.android.dtencrypt.DTEncryptException.ErrorCategory;
import com.alibaba.android.dtencrypt.DTGetCodeProxy;
import com.alibaba.android.dtencrypt.DTHttpRequestProxy;
import com.alibaba.android.dtencrypt.DTLogProxy;
import com.alibaba.android.dtencrypt.DTSendBroadcastProxy;
import com.alibaba.android.dtencrypt.IDTEncrypt;
import com.ralmerel.entity.CompanyEntity;
import com.ralmerel.entity.PushDataAttributeEntity;
import com.ralmerel.entity.Versns;
import com.ralmerel.utl.ErrorMsg;
import com.ralmerel.utl.JZVerifyType;
import com.ralmerel.utl.PushDataAttribute;
import com.ralmerel.utl.Util;
import com.google.gson.Gson;

import unnamed.EncryptCore;
import unnamed.PushDataTypeToken;

public class EncryptManage implements IDTEncrypt {
	/**
	 * @description method comment: 初始化
	 * 
	 * @param context  当前Android包环境的Context
	 * @param save_path  加解密对象的证书和Key存放的本地路径
	 */
	@Override
	public void init(Context context, String save_path) throws DTEncryptException {
		// The save path is checked before the context, so a call with both missing reports the
		// path error.
		if(JZVerifyType.isEmpty(save_path)) throw new DTEncryptException(ErrorMsg.Err.SD_PathInvalid.getCode(),
				ErrorMsg.Err.SD_PathInvalid.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		if(context == null)
			throw new DTEncryptException(ErrorMsg.Err.Context_PathInvalid.getCode(),
					ErrorMsg.Err.Context_PathInvalid.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		// Every instance shares this one core, so a second init overwrites the context and save
		// path for all callers. The context and path are stored before initialize and
		// loadLocalData run.
		EncryptCore encrypt = EncryptCore.getInstance();
		encrypt.context = context;
		encrypt.getDeviceId("setContext");
		encrypt.setSavePath(save_path);
		EncryptCore.initialize();
		encrypt.loadLocalData();
	}

	/**
	 * @description method comment: 初始化
	 * 
	 * @param context  当前Android包环境的Context
	 * @param save_path  加解密对象的证书和Key存放的本地路径
	 * @param IMEI  手机IMEI
	 */
	public void init(Context context, String save_path, String IMEI) throws DTEncryptException {
		// Counter for the zero-padding loop below.
		int i = 0;
		// Unlike the two-argument init, an empty IMEI is rejected here, and it is reported with
		// the same path error code.
		if(JZVerifyType.isEmpty(save_path) || JZVerifyType.isEmpty(IMEI)) throw new DTEncryptException(ErrorMsg.Err.SD_PathInvalid.getCode(),
				ErrorMsg.Err.SD_PathInvalid.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		if(context == null)
			throw new DTEncryptException(ErrorMsg.Err.Context_PathInvalid.getCode(),
					ErrorMsg.Err.Context_PathInvalid.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		EncryptCore encrypt = EncryptCore.getInstance();
		encrypt.context = context;
		// The supplied IMEI is only applied when the core has none yet, so after the first call
		// sets it, later values are ignored.
		if(JZVerifyType.isEmpty(encrypt.imei) && encrypt.context != null) {
			if(JZVerifyType.isEmpty(IMEI)) {
				IMEI = "";
			}
			encrypt.logger.logutE("setContext()_IMEI_Yuan:", IMEI + " strIMEI.size():" + IMEI.length() + "--");
			// IMEI补0或截取为16位
			int padding = 16 - IMEI.length();
			if(padding > 0) {
				for(; i < padding; i++) {
					IMEI = IMEI + "0";
				}
			} else if(padding < 0) {
				IMEI = IMEI.substring(0, 16);
			}
			encrypt.imei = IMEI;
		}
		// Same sequence as the two-argument init, except that getDeviceId is not called here.
		encrypt.setSavePath(save_path);
		EncryptCore.initialize();
		encrypt.loadLocalData();
	}
	
	/**
	 * Proxies are stored on the singleton core, so a proxy set through any instance replaces the
	 * earlier one for every caller.
	 */
	@Override
	public void setDTHttpRequestProxy(DTHttpRequestProxy proxy) {
		// 手动设置请求Http调用类.
		EncryptCore encrypt = EncryptCore.getInstance();
		encrypt.httpRequestProxy = proxy;
	}
	
	@Override
	public void setDTGetCodeProxy(DTGetCodeProxy proxy) {
		// 手动设置获取Code调用类.
		EncryptCore encrypt = EncryptCore.getInstance();
		encrypt.getCodeProxy = proxy;
	}
	
	@Override
	public void setDTSendBroadcastProxy(DTSendBroadcastProxy proxy) {
		// 手动设置发送广播调用类.
		EncryptCore encrypt = EncryptCore.getInstance();
		encrypt.sendBroadcastProxy = proxy;
	}
	
	@Override
	public void setDTLogProxy(DTLogProxy proxy) {
		// 手动设置日志调用类.
		EncryptCore encrypt = EncryptCore.getInstance();
		encrypt.logProxy = proxy;
	}
	
	
	/**
	 * Encrypts text with the key version currently selected for the company. The ciphertext is
	 * joined with that version pair and a length field, which decryptMsg later parses back. Each
	 * missing-key case below starts a key request before throwing a CAN_RETRY error, so a later
	 * call can succeed once the core holds the key.
	 */
	@Override
	public String encryptMsg(String corpId, String msg) throws DTEncryptException {
		if(JZVerifyType.isEmpty(corpId) || JZVerifyType.isEmpty(msg))
			throw new DTEncryptException(ErrorMsg.Err.MethodParamsErr.getCode(),
					ErrorMsg.Err.MethodParamsErr.getErrMsg("encryptMsg"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		String result = "";
		EncryptCore encrypt = EncryptCore.getInstance();
		encrypt.logger.logutE("encryptKey()_params","corpId:" + corpId + "  msg.length:" + msg.length() + "--");
		
		// Passed into the native call and appended as the last field of the result.
		Integer msg_size = new Integer(0);	//加密报文长度，加密解密必传
		
		// When the company has no entry at all, a key request goes out with "-1" for both version
		// parts and an empty refresh key.
		if(!encrypt.keyStore.containsCompany(corpId)){
			encrypt.requestKey(corpId, "-1", "-1", "");
			
			throw new DTEncryptException(ErrorMsg.Err.SecretkeyNotExist.getCode(),
					ErrorMsg.Err.SecretkeyNotExist.getErrMsg("encryptKey"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		}
		
		CompanyEntity companyEntity = encrypt.keyStore.companies.get(corpId);
		// versionKeys gives the company's current version key, which selects the Versns entry in
		// the company's version map.
		Versns versns = (Versns) companyEntity.getMapVers().get(encrypt.keyStore.versionKeys.get(corpId));
		// A refresh key of "-1" counts as needing an update even when the version entry exists,
		// and the company's refresh key is passed along with the request.
		if(versns == null || companyEntity.getRefreshKey().equals("-1")) {
			encrypt.requestKey(corpId, "-1", "-1", companyEntity.getRefreshKey());
			
			throw new DTEncryptException(ErrorMsg.Err.SecretkeyUpdata.getCode(),
					ErrorMsg.Err.SecretkeyUpdata.getErrMsg("encryptKey"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		}
		
		// A version entry with an empty key is treated as a key error: a new key is requested,
		// then the call fails.
		if(JZVerifyType.isEmpty(versns.getKey())){
			encrypt.requestKey(corpId, "-1", "-1", "");
			
			throw new DTEncryptException(ErrorMsg.Err.SecretkeyErr.getCode(),
					ErrorMsg.Err.SecretkeyErr.getErrMsg("encryptKey"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		}
		encrypt.logger.logutE("encryptKey()_encryptMsg()", "  Key:******--");
		// The plain text and key are converted to bytes, and the core's device id also goes into
		// the native call.
		String temp_str =
				DIJniToJar.encryptMsg(Util.strToByte(msg, "DIJniToJar.encryptMsg"),
						Util.strToByte(versns.getKey(), "DIJniToJar.encryptMsg"),
						encrypt.getDeviceId("DIJniToJar.encryptMsg"), msg_size);
		// 结果格式: 密文||appkeyVersion||mathematicalVersion||报文长度
		result = new StringBuilder(temp_str).append(encrypt.keyStore.separator)
				.append(versns.getAppkeyVersion()).append(encrypt.keyStore.separator)
				.append(versns.getMathematicalVersion()).append(encrypt.keyStore.separator)
				.append(msg_size).toString();
		
		encrypt.logger.logutE("encryptKey()_encryptMsg()_result","result:" + result
				+ "--");
		return result;
	}
	
	/**
	 * Reverses encryptMsg. It splits the version and length fields off the end of the message,
	 * looks up the key for that exact version pair, and decrypts with the native call.
	 */
	@Override
	public String decryptMsg(String corpId, String msg) throws DTEncryptException {
		if(JZVerifyType.isEmpty(corpId) || JZVerifyType.isEmpty(msg))
			throw new DTEncryptException(ErrorMsg.Err.MethodParamsErr.getCode(),
					ErrorMsg.Err.MethodParamsErr.getErrMsg("decryptKey"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		String result = "";
		EncryptCore encrypt = EncryptCore.getInstance();
		encrypt.logger.logutE("decryptKey()_params ：","corpId:" + corpId
				+ " msg:" + msg + "--");
		
		// 报文格式: 密文||appkeyVersion||mathematicalVersion||报文长度
		String temp_str = msg;
		// At least four "||"-separated parts are required. Because split drops trailing empty
		// strings, "C||2||5||" yields only three parts and fails here.
		if(JZVerifyType.isEmpty(msg) || msg.split("\\|\\|") == null || msg.split("\\|\\|").length <= 3)
			throw new DTEncryptException(ErrorMsg.Err.decryptKey_Format_is_not_valid.getCode(),
					ErrorMsg.Err.decryptKey_Format_is_not_valid.getErrMsg() + "", Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		// Fields are peeled off from the right with lastIndexOf, so the ciphertext itself may
		// contain the separator. For "C||2||5||16", msg_size_ is "C||2||5", str_msg_mathbersion is
		// "C||2" and str_msg is "C".
		String msg_size_ = temp_str.substring(0,temp_str.lastIndexOf(encrypt.separator));
		if(JZVerifyType.isEmpty(msg_size_))
			throw new DTEncryptException(ErrorMsg.Err.decryptKey_params_format_err.getCode(),
					ErrorMsg.Err.decryptKey_params_format_err.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		String str_msg_mathbersion = msg_size_.substring(0,msg_size_.lastIndexOf(encrypt.separator));
		if(JZVerifyType.isEmpty(str_msg_mathbersion))
			throw new DTEncryptException(ErrorMsg.Err.decryptKey_params_format_err.getCode(),
					ErrorMsg.Err.decryptKey_params_format_err.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		String str_msg = str_msg_mathbersion.substring(0,str_msg_mathbersion.lastIndexOf(encrypt.separator));
		if(JZVerifyType.isEmpty(str_msg))
			throw new DTEncryptException(ErrorMsg.Err.decryptKey_params_format_err.getCode(),
					ErrorMsg.Err.decryptKey_params_format_err.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		// appkeyVersion is the text after the last separator of "C||2" in the example, giving "2".
		String s_v_version = str_msg_mathbersion.substring(str_msg_mathbersion
				.lastIndexOf(encrypt.separator) + encrypt.separator.length(),
				str_msg_mathbersion.length());
		if(JZVerifyType.isEmpty(s_v_version))
			throw new DTEncryptException(ErrorMsg.Err.decryptKey_params_format_err.getCode(),
					ErrorMsg.Err.decryptKey_params_format_err.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);

		// mathematicalVersion is the text after the last separator of "C||2||5", giving "5".
		String s_mathersion = msg_size_.substring(msg_size_.lastIndexOf(encrypt.separator) + encrypt.separator.length(),
				msg_size_.length());
		if(JZVerifyType.isEmpty(s_mathersion))
			throw new DTEncryptException(ErrorMsg.Err.decryptKey_params_format_err.getCode(),
					ErrorMsg.Err.decryptKey_params_format_err.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
	
		// The length field, "16" in the example, must pass isNumeric before it is converted to an
		// Integer.
		String s_sizemsg = msg.substring(msg.lastIndexOf(encrypt.separator) + encrypt.separator.length(),msg.length());
		if(!JZVerifyType.isNumeric(s_sizemsg))
			throw new DTEncryptException(ErrorMsg.Err.decryptKey_Format_msgSize_is_not_valid.getCode(),
					ErrorMsg.Err.decryptKey_Format_msgSize_is_not_valid.getErrMsg(), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		Integer msg_size = new Integer(s_sizemsg);
		
		// Unlike encryptMsg, this key request names the version pair taken from the message, so
		// that exact version can be fetched.
		if(JZVerifyType.isEmpty(str_msg) || !encrypt.keyStore.containsCompany(corpId)){
			encrypt.requestKey(corpId, s_v_version, s_mathersion, "");
			String s_strmsg_verkey = " , appkeyVersion||mathematicalVersion：" + s_v_version + encrypt.separator + s_mathersion;
			throw new DTEncryptException(ErrorMsg.Err.SecretkeyNotExist.getCode(),
					ErrorMsg.Err.SecretkeyNotExist.getErrMsg("decryptKey") + s_strmsg_verkey, Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		}
		
		CompanyEntity companyEntity = encrypt.keyStore.companies.get(corpId);
		
		// The version map is keyed by appkeyVersion and mathematicalVersion joined with the core's
		// separator, for example "2" and "5" from the sample message.
		String verKey = s_v_version + encrypt.separator + s_mathersion;
		encrypt.logger.logutE("decryptKey()_verKey ：","verKey:" + verKey + "--");
		Versns versns = (Versns) companyEntity.getMapVers().get(verKey);
		
		encrypt.logger.logutE("decryptKey()_decryptMsg()","str_msg:" + str_msg
				+ " msg_size:" + msg_size + "--");
		
		// A missing version or an empty key requests that version, then fails with the pair
		// appended to the error text.
		if(versns == null || JZVerifyType.isEmpty(versns.getKey())){
			encrypt.requestKey(corpId, s_v_version, s_mathersion, "");
			String s_strmsg_verkey = " , appkeyVersion||mathematicalVersion：" + s_v_version + encrypt.separator + s_mathersion;
			throw new DTEncryptException(ErrorMsg.Err.SecretkeyErr.getCode(),
					ErrorMsg.Err.SecretkeyErr.getErrMsg("decryptKey") + s_strmsg_verkey, Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		}
		
		encrypt.logger.logutE("decryptKey()_decryptMsg()", "str_msg:" + str_msg
				+ " key:******" + " msg_size:" + msg_size + "--");
		result = DIJniToJar.decryptMsg(
				Util.strToByte(str_msg, "DIJniToJar.decryptMsg"),
				Util.strToByte(versns.getKey(), "DIJniToJar.decryptMsg"),
				encrypt.getDeviceId("DIJniToJar.decryptMsg"), msg_size);
		// The native result may be null; it is returned as is, and only its length is logged.
		if(result != null)
			encrypt.logger.logutE("decryptKey()_decryptMsg()_result", "result.length:"
					+ result.length() + "--");
		
		return result;
	}

	/**
	 * The byte array goes to the core with null file paths, and encryptContent's result is
	 * returned directly.
	 */
	@Override
	public byte[] encryptData(String corpId, byte[] arrby) throws DTEncryptException {
		if(JZVerifyType.isEmpty(corpId) || arrby == null)
			throw new DTEncryptException(ErrorMsg.Err.MethodParamsErr.getCode(),
					ErrorMsg.Err.MethodParamsErr.getErrMsg("encryptData"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		EncryptCore encrypt = EncryptCore.getInstance();
		
		return encrypt.encryptContent(corpId, arrby, null, null);
	}

	/**
	 * Mirrors encryptData through decryptContent.
	 */
	@Override
	public byte[] decryptData(String corpId, byte[] arrby) throws DTEncryptException {
		if(JZVerifyType.isEmpty(corpId) || arrby == null)
			throw new DTEncryptException(ErrorMsg.Err.MethodParamsErr.getCode(),
					ErrorMsg.Err.MethodParamsErr.getErrMsg("decryptData"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		EncryptCore encrypt = EncryptCore.getInstance();
		
		return encrypt.decryptContent(corpId, arrby, null, null);
	}

	/**
	 * Uses the same core method with a null byte array and both paths. Its return value is
	 * discarded, so true only means that no exception was thrown.
	 */
	@Override
	public boolean encryptFile(String corpId, String sourcefilePath, String destfilePath) throws DTEncryptException {
		if(JZVerifyType.isEmpty(corpId) || JZVerifyType.isEmpty(sourcefilePath)
				|| JZVerifyType.isEmpty(destfilePath))
			throw new DTEncryptException(ErrorMsg.Err.MethodParamsErr.getCode(),
					ErrorMsg.Err.MethodParamsErr.getErrMsg("encryptFile"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		EncryptCore encrypt = EncryptCore.getInstance();
		
		encrypt.encryptContent(corpId, (byte[]) null, sourcefilePath, destfilePath);
		return true;
	}

	/**
	 * Same as encryptFile, but through decryptContent.
	 */
	@Override
	public boolean decryptFile(String corpId, String sourcefilePath, String destfilePath) throws DTEncryptException {
		if(JZVerifyType.isEmpty(corpId) || JZVerifyType.isEmpty(sourcefilePath)
				|| JZVerifyType.isEmpty(destfilePath))
			throw new DTEncryptException(ErrorMsg.Err.MethodParamsErr.getCode(),
					ErrorMsg.Err.MethodParamsErr.getErrMsg("decryptFile"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		
		EncryptCore encrypt = EncryptCore.getInstance();
		
		encrypt.decryptContent(corpId, null, sourcefilePath, destfilePath);
		return true;
	}

	
	/**
	 * Handles a server push for one company. A null or empty response takes the else branch, which
	 * does the same as a keyupdate push.
	 */
	@Override
	public void setPushData(String corpId, String response) throws DTEncryptException {
		if(JZVerifyType.isEmpty(corpId))
			throw new DTEncryptException(ErrorMsg.Err.MethodParamsErr.getCode(),
					ErrorMsg.Err.MethodParamsErr.getErrMsg("setPushData"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
		EncryptCore encrypt = EncryptCore.getInstance();
		
		encrypt.logger.logutE("onLocRefreshKey()_params","corpId:" + corpId
				+ " response:" + response + "--");
		
		String str_Type = "", str_data = "";
		if(!JZVerifyType.isEmpty(response)){
			Gson gson = new Gson();
			PushDataAttributeEntity pushDataAttribute = null;
			try {
				// PushDataTypeToken supplies the Gson target type. Any parse failure becomes a
				// retryable error that includes the raw response.
				pushDataAttribute = gson.fromJson(response, new PushDataTypeToken(encrypt).getType());
			} catch(Exception ex) {
				ex.printStackTrace();
				throw new DTEncryptException(ErrorMsg.Err.onLocRefreshKeyHtpParamsEmpty.getCode(),
						ErrorMsg.Err.onLocRefreshKeyHtpParamsEmpty.getErrMsg("setPushData(" + response + ")"), Domain.DOMAIN_ANHEN, ErrorCategory.CAN_RETRY);
			}
			
			if(pushDataAttribute != null){
				str_Type = pushDataAttribute.getType();
				str_data = pushDataAttribute.getData();
				
				if(!JZVerifyType.isEmpty(str_Type)){
					// privateupdate needs non-empty data, from which the native domainName call
					// produces a domain. Only a value that passes isHttp replaces the company's
					// domain, and a fresh key request follows.
					if(!JZVerifyType.isEmpty(str_data)
							&& str_Type.equals(PushDataAttribute.privateupdate.getKey())){
						String str_domain = DIJniToJar.domainName(Util.strToByte(str_data, "(setPushData)DIJniToJar.domainName"), "setPushData");
						if(JZVerifyType.isHttp(str_domain)){
							// 更新服务器地址后重新请求key
							encrypt.updateDomain(corpId, str_domain);
							encrypt.requestKey(corpId, "-1", "-1", "");
						}
					}else if(str_Type.equals(PushDataAttribute.keyupdate.getKey())){
						encrypt.keyStore.updateCompany(corpId, null, null, null, "-1", null, false, 0);
						encrypt.requestKey(corpId, "-1", "-1", "-1");
					}else if(str_Type.equals(PushDataAttribute.keyclear.getKey())){
						encrypt.keyStore.updateCompany(corpId, null, null, null, "-1", null, false, 1);
					}
				}
			}
		}else {
			// Same steps as the keyupdate branch.
			encrypt.keyStore.updateCompany(corpId, null, null, null, "-1", null, false, 0);
			encrypt.requestKey(corpId, "-1", "-1", "-1");
		}
	}
	
	/** 
	 * 获得加解密核心对象.
	 */
	public EncryptCore getEncrypt(){
		// Returns the shared core, so changes made through it affect every EncryptManage instance.
		EncryptCore encryptCore = EncryptCore.getInstance();
		return encryptCore;
	}
	
}

/*
 * Contract for an encryption service: init takes an Android Context and an app key, four setters
 * plug in proxies for broadcasts, codes, HTTP requests and logging, and the remaining methods
 * encrypt or decrypt byte arrays, strings and files, each selected by a fileKey and each able to
 * throw DTEncryptException.
 */
package com.alibaba.android.dtencrypt;

import android.content.Context;

public interface IDTEncrypt {
	
	void init(Context context, String appKey) throws DTEncryptException;

	void setDTSendBroadcastProxy(DTSendBroadcastProxy sendBroadcastProxy);

	void setDTGetCodeProxy(DTGetCodeProxy getCodeProxy);

	void setDTHttpRequestProxy(DTHttpRequestProxy httpRequestProxy);

	void setDTLogProxy(DTLogProxy logProxy);

	void setPushData(String key, String data) throws DTEncryptException;

	byte[] encryptData(String fileKey, byte[] originData) throws DTEncryptException;

	byte[] decryptData(String fileKey, byte[] encryptedData) throws DTEncryptException;

	boolean decryptFile(String fileKey, String originPath, String decryptedPath) throws DTEncryptException;

	boolean encryptFile(String fileKey, String originPath,	String encryptedPath) throws DTEncryptException;
	
	String encryptMsg(String fileKey, String originMsg) throws DTEncryptException;

	String decryptMsg(String fileKey, String encryptedMsg) throws DTEncryptException;
}

/*
 * Builds the JSON upload request for a signing session and encodes handwriting track data.
 * getUploadDataGram decodes a random value from TrustdoSecUtil into a session key and RSA-encrypts
 * that key with the server key held by the memcache. It then encrypts the form JSON with the same
 * key through getECBResult, Base64-encodes the result and attaches a CRC32 digest. The track
 * helpers encode ASCII text as zip-compressed Base64 with no line breaks.
 */
package cn.veltanix.sign.android.api.sign;

import android.content.Context;
import android.util.Base64;

import cn.veltanix.sign.android.api.config.ConfigManager;
import cn.veltanix.sign.android.api.sign.bean.signature.Digest;
import cn.veltanix.sign.android.api.sign.bean.signature.FormInfo;
import cn.veltanix.sign.android.api.sign.bean.signature.GenTrust;
import cn.veltanix.sign.android.api.sign.utils.secx.Base64Utils;
import cn.veltanix.sign.android.api.sign.utils.secx.TrustdoSecUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Description : 获取上传实体
 */
public class DataGenUtil {
	/**
	 * 生成请求的JSON字符串
	 * 
	 * @param TrustSignActivity
	 * @param configManager
	 * @param TrustMemcache
	 * @return
	 */
	public static final String getUploadDataGram(Context TrustSignActivity,
			ConfigManager configManager, DataTrustMemcache TrustMemcache) {

		TrustdoSecUtil trustSec = TrustdoSecUtil.getInstance();
		GenTrust mGenTrust = new GenTrust();
		FormInfo mFormInfo = new FormInfo();

		try {

			// The raw bytes decoded here are both the key that encrypts the form and the value
			// sent RSA-encrypted as SessionKey, so the receiver can recover the key.
			byte[] rand = Base64Utils
					.decode(trustSec.genRandomNum(24));
			mGenTrust.Version = "1.0";
			mGenTrust.SessionKey = Base64Utils.encodeToString(trustSec
					.RSAPubKeyEncrypt(rand, TrustMemcache.getServerCertkey()));
			mFormInfo.Channel = TrustMemcache.getBusiness();
			mFormInfo.OriginalData = TrustMemcache.getOriginalConfig();
			mFormInfo.UnitSign = TrustMemcache.getCachets();

			ArrayList<UserSign> mList = TrustMemcache.getSignatures();
			// Iterating over a clone lets entries with a null or empty image be removed from the
			// list without a ConcurrentModificationException. The removal acts on the list
			// returned by getSignatures.
			for (UserSign item : (ArrayList<UserSign>) mList.clone()) {
				if (item.getImage() == null || item.getImage().equals("")) {
					mList.remove(item);
				}
			}
			mFormInfo.UserSign = mList;
			mGenTrust.SignReq = android.util.Base64.encodeToString(
					trustSec.getECBResult(mFormInfo.getJsonStr().getBytes("UTF-8"),
							rand), Base64.NO_WRAP);
			Digest mDigest = new Digest();
			mGenTrust.SignReqDig = mDigest;

			mGenTrust.SignReqDig.Alg = "CRC32";
			// The CRC32 is computed over the Base64 text of SignReq, not over the raw ciphertext.
			mGenTrust.SignReqDig.Value = trustSec.crcDigestHexStr(mGenTrust.SignReq
					.getBytes());
			return mGenTrust.getJsonStr();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置轨迹信息
	 * 
	 * @param configManager
	 * @param trackInfo
	 */
	public static final void setEncodedTrackInfo(UserSignConfig configManager,
			String trackInfo, int mWidth) {
		try {
			// The result replaces the snapshot's Script field. On an encoding failure the field is
			// left unchanged.
			configManager.getSnapshot().Script = android.util.Base64.encodeToString(
					TrustdoSecUtil.getInstance().zipCompress(
							trackInfo.getBytes("ASCII")), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public static final String getEncodedTrackInfo(UserSignConfig configManager, String message,
			int manage) {
		try {

			// NO_WRAP keeps the Base64 output on one line, which is the form stored in JSON
			// fields.
			return android.util.Base64.encodeToString(TrustdoSecUtil
					.getInstance().zipCompress(message.getBytes("ASCII")),
					Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}

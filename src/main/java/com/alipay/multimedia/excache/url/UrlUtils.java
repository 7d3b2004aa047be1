/*
 * Builds and parses the local proxy URLs that UrlBuilder uses. A generator starts from
 * LocalNetworkProxy.getRequestUrl() and appends realurl, jsonextra, myfileid (optional) and
 * myBuildType as &-joined query pairs. The parse methods pull the same keys back out through
 * HttpdUtils. Results come back in a ParseResult: code 0 with content on success, 2 when realurl
 * is missing, 3 when a required sign check fails, and untouched defaults when no file ID is found.
 */
package com.alipay.multimedia.excache.url;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.multimedia.common.config.item.PlayerConf;
import com.alipay.multimedia.common.logging.MLog;
import com.alipay.multimedia.network.LocalNetworkProxy;
import com.alipay.multimedia.network.ParseResult;
import com.alipay.multimedia.utils.HttpdUtils;
import com.alipay.multimedia.utils.MusicUtils;

public class UrlUtils {

    private static final MLog logger = MusicUtils.getPlayLogger("UrlUtils");

    private UrlUtils() {

    }


    public static String genLocalForCommonUrl(String realUrl, String fileId, String jsonExtra, boolean base64FileId, String buildType) {

        StringBuilder sb = new StringBuilder(256);
        sb.append(LocalNetworkProxy.getRequestUrl());

        if (TextUtils.isEmpty(realUrl)) {
            // The base address is appended first, but an empty or null realUrl aborts before any
            // query is added, so no partly built URL is returned.
            throw new IllegalArgumentException("realUrl is empty or null");
        }

        sb.append("?");
        // realurl is Base64-encoded here, which matches the Base64.decode in
        // parseRealUrlForCommonUrl. jsonextra goes through the same helper and is read back with
        // HttpdUtils.decodeValue.
        HttpdUtils.addBase64EncodeUrlKV(sb, "realurl=", realUrl, "&");
        HttpdUtils.addBase64EncodeUrlKV(sb, "jsonextra=", jsonExtra, "&");
        // The flag decides only whether myfileid is written at all; the fileId value is added
        // through addUrlKV, not the Base64 helper.
        if (base64FileId) {
            HttpdUtils.addUrlKV(sb, "myfileid=", fileId, "&");
        }
        HttpdUtils.addUrlKV(sb, "myBuildType=", buildType, "&");

        // Only the returned URL has newlines removed; the log line below prints the builder before
        // that removal.
        String localUrl = sb.toString().replace("\n", "");
        logger.i("genLocalForEncryptUrl.result=" + sb.toString());
        return localUrl;
    }


    public static String genLocalForEncryptUrl(String realUrl, String fileId, String jsonExtra, boolean base64FileId, String buildType) {

        StringBuilder sb = new StringBuilder(256);
        sb.append(LocalNetworkProxy.getRequestUrl());

        if (TextUtils.isEmpty(realUrl)) {
            throw new IllegalArgumentException("realUrl is empty or null");
        }

        sb.append("?");
        // This is the one difference from genLocalForCommonUrl: realurl goes through the WithSign
        // helper, and parseRealUrlForEncryptUrl later looks for a sign= value next to it.
        HttpdUtils.addBase64EncodeUrlKVWithSign(sb, "realurl=", realUrl, "&");
        HttpdUtils.addBase64EncodeUrlKV(sb, "jsonextra=", jsonExtra, "&");
        if (base64FileId) {
            HttpdUtils.addUrlKV(sb, "myfileid=", fileId, "&");
        }
        HttpdUtils.addUrlKV(sb, "myBuildType=", buildType, "&");

        String localUrl = sb.toString().replace("\n", "");
        logger.i("genLocalForEncryptUrl.result=" + sb.toString());
        return localUrl;
    }


    /**
     * Reads myBuildType back as a number; for example, a query with myBuildType=3 yields content
     * "3" and value 3. A missing or non-numeric value sets the message to parseBuildType failed.
     */
    public static ParseResult parseBuildType(String localUrl) {
        String buildType = HttpdUtils.parseValue("myBuildType=", localUrl, "&");
        ParseResult result = new ParseResult();
        try {
            if (!TextUtils.isEmpty(buildType)) {
                result.resultCode = 0;
                result.resultMsg = "success";
                result.content = buildType;
                result.value = Integer.parseInt(buildType);
            } else {
                result.resultMsg = "parseBuildType failed";
            }
        } catch (Exception e) {
            result.resultMsg = "parseBuildType failed";
        }
        return result;
    }


    public static ParseResult parseFileId(String localUrl) {
        String jsonExtra = HttpdUtils.decodeValue("jsonextra=", localUrl, "&");
        ParseResult parseResult = new ParseResult();
        if (!TextUtils.isEmpty(jsonExtra)) {
            // fid is looked up inside the decoded jsonextra JSON, so {"fid":"abc"} gives content
            // abc. The myfileid query key is not consulted here.
            JSONObject jsonObject = JSON.parseObject(jsonExtra);
            String fileId = jsonObject.getString("fid");
            if (!TextUtils.isEmpty(fileId)) {
                parseResult.resultCode = 0;
                parseResult.resultMsg = "success";
                parseResult.content = fileId;
            }
        }

        return parseResult;
    }


    public static ParseResult parseMyFileId(String localUrl) {
        // Reads the raw myfileid value with no decoding, as the counterpart of addUrlKV in the
        // generators.
        String fileId = HttpdUtils.parseValue("myfileid=", localUrl, "&");
        ParseResult parseResult = new ParseResult();
        if (!TextUtils.isEmpty(fileId)) {
            parseResult.resultCode = 0;
            parseResult.resultMsg = "success";
            parseResult.content = fileId;
        }
        return parseResult;
    }

    /**
     * 不加密的url形式
     */
    public static ParseResult parseRealUrlForCommonUrl(String localUrl) {
        ParseResult parseResult = new ParseResult();
        String baseRealUrl = HttpdUtils.parseValue("realurl=", localUrl, "&");
        if (TextUtils.isEmpty(baseRealUrl)) {
            parseResult.resultCode = 2;
            logger.e("serve.realurl not found.");
            parseResult.resultMsg = "real url not found.";
            return parseResult;
        }
        // Decoding undoes the Base64 applied when the URL was built; the bytes become a String in
        // the platform default charset.
        byte[] temp = Base64.decode(baseRealUrl, Base64.NO_WRAP);
        parseResult.content = new String(temp);
        parseResult.resultMsg = "success";
        parseResult.resultCode = 0;
        return parseResult;
    }


    /**
     * 加密url
     */
    public static ParseResult parseRealUrlForEncryptUrl(String localUrl) {
        ParseResult parseResult = new ParseResult();
        String baseRealUrl = HttpdUtils.parseValue("realurl=", localUrl, "&");
        if (TextUtils.isEmpty(baseRealUrl)) {
            parseResult.resultCode = 2;
            logger.e("serve.realurl not found.");
            parseResult.resultMsg = "real url not found.";
            return parseResult;
        }

        String sign = HttpdUtils.parseValue("sign=", localUrl, "&");
        // The check runs only when PlayerConf.needVerifyPlayUrlSign() is true. It then fails if
        // sign is missing or if MusicUtils.verify rejects it. Verification uses the still-encoded
        // realurl value, before decoding.
        boolean verifyRed = (PlayerConf.needVerifyPlayUrlSign()) ? (TextUtils.isEmpty(sign) || (!MusicUtils.verify(baseRealUrl, sign))) : false;
        if (verifyRed) {
            parseResult.resultCode = 3;
            parseResult.resultMsg = "verify sign failed.";
            return parseResult;
        }

        byte[] temp = Base64.decode(baseRealUrl, Base64.NO_WRAP);
        parseResult.content = new String(temp);
        parseResult.resultMsg = "success";
        parseResult.resultCode = 0;
        return parseResult;
    }

    /**
     * Maps the two flags to UrlBuilder type numbers: encrypted file ID 1, encrypted URL 2, plain
     * file ID 3, plain URL 4.
     */
    public static int obtainUrlType(boolean fileIdType, boolean encrypt){
        if(fileIdType){
            if(encrypt){
                return 1;
            }else {
                return 3;
            }
        }else {
            if(encrypt){
                return 2;
            }else{
                return 4;
            }
        }
    }
}

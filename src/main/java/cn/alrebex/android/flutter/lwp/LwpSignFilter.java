/*
 * Decides by URI prefix whether an LWP response needs a signature check, and rewrites such bodies.
 * checkSignFromBody verifies the Base64 'data_str' against 'sign' through SignHelper. It then
 * either puts the decoded text under 'data' or removes 'data', and records the outcome in
 * 'sign_verify'. FlutterOldLwpPlugin calls needCheckSign and then checkSignFromBody on successful
 * responses. The prefix list lives in a static field built on first use.
 */
package cn.alrebex.android.flutter.lwp;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LwpSignFilter {

    /**
     * Filled by getAllowedPrefixes on its first call and reused afterwards.
     */
    private static List<String> allowedPrefixes;

    private static transient IpChange $ipChange;

    private static List<String> getAllowedPrefixes() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21049")) {
            return (List) change.ipc$dispatch("21049", new Object[0]);
        }
        if (allowedPrefixes == null) {
            allowedPrefixes = new ArrayList<String>();
            allowedPrefixes.add("/r/Adaptor/LwpExamRpc/");
            allowedPrefixes.add("/r/Adaptor/ScoreOuterLwp/");
            allowedPrefixes.add("/r/Adaptor/WinningLwp/");
            allowedPrefixes.add("/r/Adaptor/IActivityLwpApi/");
            allowedPrefixes.add("/r/Adaptor/ILotteryLwpApi/");
            allowedPrefixes.add("/r/Adaptor/LBS/");
            allowedPrefixes.add("/r/Adaptor/OpenAuth/");
            allowedPrefixes.add("/r/Adaptor/MinProgramSquare/");
            allowedPrefixes.add("/r/Adaptor/MiniProgramFeedback/");
            allowedPrefixes.add("/r/Adaptor/MiniFormId/");
            allowedPrefixes.add("/r/Adaptor/StudyRoom/");
            allowedPrefixes.add("/r/Adaptor/CertifyI/");
            // Entries without a trailing slash match as a plain text prefix, so
            // '/r/Adaptor/FeedList/get' also starts with '/r/Adaptor/Feed'.
            allowedPrefixes.add("/r/Adaptor/Feed");
            allowedPrefixes.add("/r/Adaptor/LongVideo");
            allowedPrefixes.add("/r/Adaptor/SportUser");
            allowedPrefixes.add("/r/Adaptor/OpenAuthLogin");
        }
        return allowedPrefixes;
    }

    @RequiresApi(api = 8)
    static public String checkSignFromBody(String uri, String body) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21036")) {
            return (String) change.ipc$dispatch("21036", new Object[]{uri, body});
        }
        try {
            if (needCheckSign(uri)) {
                JSONObject reBody = new JSONObject(body);
                String data_str = reBody.optString(LwpConstants.DATA_STR);
                String sign = reBody.optString(LwpConstants.SIGN);
                byte[] decode = Base64.decode(data_str, 0);
                boolean verify = SignHelper.checkSign(decode, sign.getBytes());
                if (verify) {
                    reBody.put(LwpConstants.DATA, new String(decode, LwpConstants.UTF_8));
                } else {
                    reBody.remove(LwpConstants.DATA);
                }
                reBody.put(LwpConstants.SIGN_VERIFY, verify);
                return reBody.toString();
            }
        } catch (Exception e) {
            // Covers bad JSON, bad Base64 and a throwing check. If the body parses, it is returned
            // with 'data' removed and sign_verify false; if it does not parse, the original body
            // is returned.
            e.printStackTrace();
            try {
                JSONObject unverified = new JSONObject(body);
                unverified.remove(LwpConstants.DATA);
                unverified.put(LwpConstants.SIGN_VERIFY, false);
                return unverified.toString();
            } catch (Exception parseError) {
                parseError.printStackTrace();
            }
        }
        return body;
    }

    public static boolean needCheckSign(String uri) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21055")) {
            return (Boolean) change.ipc$dispatch("21055", new Object[]{uri});
        }
        // Null or empty URIs never need a check. Otherwise a check is needed when the URI starts
        // with any listed prefix.
        if (!TextUtils.isEmpty(uri)) {
            List<String> allowedRpcs = getAllowedPrefixes();
            if (allowedRpcs == null || allowedRpcs.size() <= 0) {
                return false;
            }
            for (String allowedRpc : allowedRpcs) {
                if (uri.startsWith(allowedRpc)) {
                    return true;
                }
            }
        }
        return false;
    }
}

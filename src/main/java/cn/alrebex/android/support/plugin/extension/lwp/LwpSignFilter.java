/*
 * Decides per uri how an LWP reply is post-processed, and performs the signature check. Two lazily
 * built prefix lists classify uris: one for replies whose signature must be verified, and one
 * whose raw text is wrapped as "data" with status 0. verifySignAndDecode serves both
 * buildSignedBody and checkSignFromBody. It picks the payload from "data" or base64 "data_str" by
 * data version, checks it against "sign" with SignHelper, and rewrites the object in place.
 */
package cn.alrebex.android.support.plugin.extension.lwp;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LwpSignFilter {
    //对返回数据的签名逻辑
    private static List<String> signCheckPrefixes;
    //需要包装data的返回数据
    private static List<String> wrapDataPrefixes;

    /**
     * 过滤需要验签的url
     */
    private static List<String> getSignCheckPrefixes() {
        // Entries are matched with startsWith, so those without a trailing slash also match longer
        // names; for example, "/r/Adaptor/Feed" matches "/r/Adaptor/FeedList/get".
        if (signCheckPrefixes == null) {
            signCheckPrefixes = new ArrayList<>();

            signCheckPrefixes.add("/r/Adaptor/LwpExamRpc/");
            signCheckPrefixes.add("/r/Adaptor/ScoreOuterLwp/");
            signCheckPrefixes.add("/r/Adaptor/WinningLwp/");
            signCheckPrefixes.add("/r/Adaptor/IActivityLwpApi/");
            signCheckPrefixes.add("/r/Adaptor/ILotteryLwpApi/");
            signCheckPrefixes.add("/r/Adaptor/LBS/");
            signCheckPrefixes.add("/r/Adaptor/OpenAuth/");
            signCheckPrefixes.add("/r/Adaptor/MinProgramSquare/");
            signCheckPrefixes.add("/r/Adaptor/MiniProgramFeedback/");
            signCheckPrefixes.add("/r/Adaptor/MiniFormId/");
            signCheckPrefixes.add("/r/Adaptor/StudyRoom/");
            signCheckPrefixes.add("/r/Adaptor/CertifyI/");

            signCheckPrefixes.add("/r/Adaptor/Feed");
            signCheckPrefixes.add("/r/Adaptor/LongVideo");
            signCheckPrefixes.add("/r/Adaptor/SportUser");
            signCheckPrefixes.add("/r/Adaptor/OpenAuthLogin");
            signCheckPrefixes.add("/r/Adaptor/YPSAuthLwp");


            signCheckPrefixes.add("/r/Adaptor/ADistUserCenter/getUserCenter");
            signCheckPrefixes.add("/r/Adaptor/OpenMini/getPage");
            signCheckPrefixes.add("/r/Adaptor/ADistSport/getSportFirstPage");
            signCheckPrefixes.add("/r/Adaptor/Billboard/getUserStep");
            signCheckPrefixes.add("/r/Adaptor/ScoreOuterLwp/getDaysScoreByType");
            signCheckPrefixes.add("/r/Adaptor/Billboard/getBillboardDetail");

        }

        return signCheckPrefixes;
    }

    private static List<String> getWrapDataPrefixes() {
        // Only uris starting with this prefix have their raw reply wrapped instead of parsed.
        if (wrapDataPrefixes == null) {
            wrapDataPrefixes = new ArrayList<>();
            wrapDataPrefixes.add("/r/IDLF2FRoom");
        }

        return wrapDataPrefixes;
    }


    /**
     * A null reply becomes an empty string, so an empty reply yields {"data":"","status":0}.
     */
    public static JSONObject buildNeedWrapDataBody(String rawData) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("data", rawData == null ? "" : rawData);
        body.put("status", 0);
        return body;
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static JSONObject buildSignedBody(String body, int dataVersion) {
        JSONObject bodyObject = JsonHelper.createJSONObject(body);
        return verifySignAndDecode(bodyObject, dataVersion);
    }

    /**
     * 对数据进行签名检查和数据base64解码
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private static JSONObject verifySignAndDecode(JSONObject bodyObject, int dataVersion) {
        // With an empty object, optString gives "" for both the payload and the sign, and the
        // check runs on empty bytes.
        if (bodyObject == null) {
            bodyObject = new JSONObject();
        }
        try {
            String data;
            boolean needBase64Decode = true;
            // V2 payloads are taken as plaintext bytes in the default charset; V1 payloads are
            // base64-decoded with flags 0.
            if (dataVersion >= LwpServiceImpl.DataVersion.V2) {
                data = bodyObject.optString("data");
                needBase64Decode = false;
            } else {
                data = bodyObject.optString("data_str");
            }

            String signStr = bodyObject.optString("sign");
            byte[] b ;
            if (needBase64Decode) {
                b = Base64.decode(data, 0);
            } else {
                b = data.getBytes();
            }
            // On a pass, "data" is replaced by the UTF-8 text of the verified bytes, so V1 callers
            // see plaintext there while "data_str" remains. On a failure both payload fields are
            // removed, and "sign_verify" records the outcome either way.
            boolean safe = SignHelper.checkSign(b, signStr.getBytes());
            if (safe) {
                bodyObject.put("data", new String(b,"utf-8"));
            }else {
                bodyObject.remove("data");
                bodyObject.remove("data_str");
            }
            bodyObject.put("sign_verify", safe);
        } catch (Exception e) {
            AssertUtil.fail(e);
            bodyObject.remove("data");
            bodyObject.remove("data_str");
        }
        return bodyObject;
    }

    /**
     * 根据url对返回body数据做签名检查
     */

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static String checkSignFromBody(String uri, String body, int dataVerison) {
        try {
            if (needCheckSign(uri)) {
                JSONObject signedData = verifySignAndDecode(new JSONObject(body), dataVerison);
                return signedData.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }


    /**
     * Returns false for an empty uri; otherwise true if any wrap-data prefix starts the uri.
     */
    public static boolean isNeedWrapDataUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        List<String> prefixs = LwpSignFilter.getWrapDataPrefixes();
        if (prefixs == null || prefixs.size() <= 0) {
            return false;
        }
        for (String p : prefixs) {
            if (uri.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求的url是否需要做响应的签名检查
     */
    public static boolean needCheckSign(String uri) {
        // Returns false for an empty uri; otherwise true if any sign-check prefix starts the uri.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        List<String> prefixs = LwpSignFilter.getSignCheckPrefixes();
        if (prefixs == null || prefixs.size() <= 0) {
            return false;
        }
        for (String p : prefixs) {
            if (uri.startsWith(p)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Configuration for the traffic guard: whether it is enabled, which cookie names and request URIs
 * it applies to, and how many retries are allowed. Lists left null are filled from built-in
 * defaults on first use, so match and matchUri work on a config created with only the enable flag.
 * Errors during matching are sent to TrafficMonitor and produce false.
 */
package cn.alrebex.trafficsecurity;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import cn.alrebex.trafficsecurity.baxia.BaxiaSDKErrorBean;
import cn.alrebex.trafficsecurity.env.Env;
import cn.alrebex.trafficsecurity.monitor.TrafficMonitor;

import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@Keep
public class TrafficConfig implements Serializable {
    /**
     * Enabled, with every list unset, so it relies on the built-in cookie and URI defaults.
     */
    public static TrafficConfig DEFAULT = new TrafficConfig(true);
    /**
     * Entries are regular expressions matched against the whole key. For example, cna matches only
     * that exact name, while ^x5.+ matches any name that starts with x5 and has at least one more
     * character, such as x5-sign.
     */
    private static final List<String> DEFAULT_KEY = Arrays.asList("sgcookie","isg","enc","xlly","xlly_s","cna", "^x5.+");
    /**
     * URIs are compared by exact string equality, so a path with a query string or a trailing
     * slash does not match.
     */
    private static final List<String> DEFAULT_URI = Arrays.asList(
            "/r/Adaptor/ClientEventLwp/createClientEventLwp",
            "/r/Adaptor/Step/report",
            "/r/Adaptor/FeedComment/addComment",
            "/r/Adaptor/FeedSubscription/updateSubscriptionInfo",
            "/r/Adaptor/UserI/changePwd",
            "/r/Adaptor/LwpGamifyAnswerServer/submit",
            "/r/Adaptor/LwpGamifyAnswerServer/fetchQuestion",
            "/r/Adaptor/LwpGamifyAnswerServer/match",
            "/r/Adaptor/LwpGamifyAnswerServer/startGame",
            "/r/Adaptor/LwpGamifyAnswerServer/reOpenRoom",
            "/r/Adaptor/LwpGamifyAnswerServer/createRoom",
            "/r/Adaptor/LwpGamifyAnswerServer/exitRoom",
            "/r/Adaptor/LwpGamifyAnswerServer/joinRoom",
            "/r/Adaptor/LoginI/login",
            "/r/Adaptor/LoginI/tokenLogin",
            "/r/Adaptor/LoginI/sendVerifyCodeWithNocaptcha",
            "/r/Adaptor/LoginI/sendVerifyCode",
            "/r/Adaptor/LoginI/sendEmergencyContactSmsCode",
            "/r/Adaptor/LoginI/loginByFaceCertify",
            "/r/Adaptor/LwpExamRpc/lwpChallengeSubmitV3",
            "/r/Adaptor/LwpExamRpc/lwpWeekPracticeSubmitV3",
            "/r/Adaptor/LwpExamRpc/lwpDetailSubmitV3",
            "/r/Adaptor/LwpExamRpc/lwpQuizSubmitV3",
            "/r/Adaptor/LwpExamRpc/lwpPreExamPracticeSubmit",
            "/r/Adaptor/StudyRoom/createRoom",
            "/r/Adaptor/StudyRoom/getEnterRoomQr",
            "/r/Adaptor/StudyRoom/enterRoom",
            "/r/Adaptor/LwpGamifyAnswerServer/randomFriendMatch",
            "/r/Adaptor/LwpGamifyAnswerServer/spaceTravelMatch",
            "/r/Adaptor/DataPlatform/processLogData",
            "/r/Adaptor/DmallGoods/page",
            "/r/Adaptor/DmallGoods/component",
            "/r/Adaptor/DmallGoods/goods",
            "/r/Adaptor/DmallBuy/renderOrder",
            "/r/Adaptor/DmallBuy/placeOrder",
            "/r/Adaptor/DmallBuy/placeOrder2",
            "/r/Adaptor/DmallOrder/orderList",
            "/r/Adaptor/DmallOrder/orderDetail",
            "/r/Adaptor/FriendI/sendFriendRequestV2",
            "/r/Adaptor/XxqgActivityV2Rpc/request",
            "/r/Adaptor/DmallGoods/pageContent",
            "/r/Adaptor/DmallGoods/pageComponent",
            "/r/Adaptor/DmallGoods/goodsDetail",
            "/r/Adaptor/DmallBuy/confirmDetail",
            "/r/Adaptor/DmallBuy/createOrder",
            "/r/Adaptor/DmallBuy/createOrder2",
            "/r/Adaptor/DmallOrder/getOrderList",
            "/r/Adaptor/DmallOrder/getOrderDetail",
            "/r/Adaptor/XxqgActivityV2Rpc/voteSubmit",
            "/r/Adaptor/XxqgActivityV2Rpc/lotterySubmit",
            "/r/Adaptor/DmallGoods/couponSpreadPage",
            "/r/Adaptor/DmallGoods/pickUpCoupon",
            "/r/Adaptor/IMerchant/shopQualificationInfo",
            "/r/Adaptor/DmallBuy/applyRefund2"
    );

    private boolean enable;
    private List<String> cookieMatch;
    private List<String> uriMatch;
    /**
     * Starts at the global limit; maxRetry clamps whatever value this ends up holding.
     */
    private int max_retry = Constant.RETRY_LIMIT_TIME;
    /**
     * When true, matchUri accepts every URI without consulting the list.
     */
    private boolean all_uri_match = false;

    public TrafficConfig(boolean enable){
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Trims the key, then returns true on the first non-empty pattern that fully matches it; empty
     * patterns are skipped.
     */
    public boolean match(String key) {
        if (cookieMatch == null) {
            cookieMatch = DEFAULT_KEY;
        }
        try {
            key = key.trim();
            for (String prefix : cookieMatch) {
                if (TextUtils.isEmpty(prefix)) {
                    continue;
                }
                if (key.matches(prefix)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            // A null key or an invalid pattern throws inside the loop and lands here. It goes to
            // AssertUtil and TrafficMonitor and ends in false, and the key and pattern list are
            // logged only when logging is enabled.
            AssertUtil.fail(e);
            TrafficMonitor.commit(new BaxiaSDKErrorBean(e), "matchKey");
            if (Env.instance().isLogEnable()) {
                Log.e("Baxia", "key:" + key);
                Log.e("Baxia", GsonUtil.toJson(cookieMatch));
            }
        }
        return false;
    }

    /**
     * Returns true for any URI when all_uri_match is set. Otherwise only an exact match against
     * the list counts. A null uri checked against a non-empty list ends in the catch, which
     * reports it and returns false.
     */
    public boolean matchUri(String uri) {
        if (all_uri_match) {
            return true;
        }
        if (uriMatch == null) {
            uriMatch = DEFAULT_URI;
        }
        try {
            for (String prefix : uriMatch) {
                if (uri.equals(prefix)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            TrafficMonitor.commit(new BaxiaSDKErrorBean(e), "matchUri");
            if (Env.instance().isLogEnable()) {
                Log.e("Baxia", GsonUtil.toJson(uriMatch));
                Log.e("Baxia", e.toString());
            }
        }
        return false;
    }

    /**
     * Clamps the configured count to the range from zero to RETRY_LIMIT_TIME: with a limit of 3, a
     * value of 5 gives 3 and a value of -1 gives 0.
     */
    public int maxRetry() {
        return Math.max(0,Math.min(Constant.RETRY_LIMIT_TIME,max_retry));
    }

    /**
     * Holds the pre-release and release guard domains as constants, the same two that
     * Constant.getUrlByDevEnv chooses between.
     */
    public static final class Config {
        protected static final String BX_DOMAIN_PRE = "https://guard-pre.example";
        protected static final String BX_DOMAIN_RELEASE = "https://guard-release.example";
    }
}

package unnamed;

import android.content.Context;

import com.alibaba.dingtalk.share.share.ShareConstants;

/**
 * App id used with the DingTalk share SDK, read from {@link ShareConstants} when an instance is
 * built.
 */
public class DDShareConfig {

    private static volatile String sAppId;

    public DDShareConfig(Context context) {
        sAppId = new ShareConstants(context).getDDAppId();
    }

    public static String getAppId() {
        return sAppId;
    }
}

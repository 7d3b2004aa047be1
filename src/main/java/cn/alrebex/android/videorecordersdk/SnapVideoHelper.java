/*
 * Registers the short-video SDK with the application only while its private or public directory
 * path is still empty, so later calls skip registration; any exception goes to the assertion
 * helper and is logged to the error tracker.
 */
package cn.alrebex.android.videorecordersdk;

import com.aliyun.svideosdk.AlivcSdkCore;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.TOCTracker;

public class SnapVideoHelper {

    public static void initSVideoSdk() {
        try {
            if (StringUtil.isEmpty(AlivcSdkCore.APP_PRIVATE_DIR) || StringUtil.isEmpty(AlivcSdkCore.APP_PUBLIC_DIR)) {
                AlivcSdkCore.register(Foundation.getApplication());
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            TOCTracker.error("video_recorder", "SnapVideoInit", "", "when video_record :" + e.getMessage());
        }
    }
}

/*
 * Exposes a service-hub route with a single method that opens the preview screen for a recorded
 * video. The method picks an activity context from the lifecycle monitor, copies values from the
 * request map into intent extras, starts the preview activity and then reports success with a null
 * payload. When no activity is available, it still reports success but launches nothing.
 */
package com.alibaba.android.uc.business.ugc.video;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.business.ugc.UgcPreviewActivity;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.ugc.preview.UgcPreviewItem;

import java.util.ArrayList;
import java.util.Map;

@Route(group = "Feeds", path = "/internal/video_record_action")
public class UgcRecordsService implements IService {

    /**
     * Key in the request map whose value is used as the media path of the single preview item.
     */
    private static final String KEY_VIDEO_PATH = "mediaPath";

    @Override
    public void init(Context context) {

    }

    /**
     * Prefers the started activity and falls back to the top activity, so the result can be null
     * when the monitor knows neither.
     */
    private static Context getContext() {
        if (AppLifeCycleMonitor.getStartedActivity() == null) {
            return AppLifeCycleMonitor.getTopActivity();
        }
        return AppLifeCycleMonitor.getStartedActivity();

    }

    @Method(name = "openVideoRecordPreview")
    public static void openVideoRecordPreview(Map data, ServiceCallback callback) {
        Context context = getContext();
        // With no context there is nothing to start from, so the callback gets the same success
        // response as a real launch.
        if (context == null) {
            callback.onSuccess(Response.newInstance(null));
            return;
        }
        // open video record view
        Intent previewIntent = new Intent(context, UgcPreviewActivity.class);
        previewIntent.setAction(Intent.ACTION_VIEW);
        previewIntent.addCategory("com.alibaba.android.category.XUEXI");
        ArrayList<UgcPreviewItem> previewItems = new ArrayList<>(2);
        // Only one item is added. A non-String value under the media path key makes this cast
        // throw ClassCastException, and a missing key gives a null path.
        UgcPreviewItem item = new UgcPreviewItem(0, 1, (String) data.get(KEY_VIDEO_PATH), null);
        previewItems.add(item);
        previewIntent.putExtra("ugc_preview_source", "ugc_preview_source_record");
        previewIntent.putExtra("ugc_task_dir", (String) data.get("ugc_task_dir"));
        previewIntent.putExtra("video_need_compress", false);
        // True only for the exact string "true". A Boolean true value fails the equals check
        // against the String "true", so it yields false.
        previewIntent.putExtra("need_clip_cover", Boolean.TRUE.toString().equals(data.get("need_clip_cover")));
        // The ratio extra is set only for numeric values, so an Integer 1 becomes 1.0f. A missing
        // value or a String leaves the extra absent.
        if (data.get("cover_clip_ratio") instanceof Number) {
            previewIntent.putExtra("cover_clip_ratio", ((Number) data.get("cover_clip_ratio")).floatValue());
        }
        previewIntent.putExtra("config_ns", (String) data.get("config_ns"));
        previewIntent.putParcelableArrayListExtra("ugc_preview_data", previewItems);
        context.startActivity(previewIntent);
        callback.onSuccess(Response.newInstance(null));
    }
}

/*
 * Opens an image gallery for a service call. openImagePreview reads a list of image URLs and a
 * start index from the call's map, turns each non-blank URL into an STPhotoItem, and opens the
 * "photo_browser2" feeds window in the current activity with that data. It reports a success with
 * a null payload on every normal return, whether or not a window was opened. init does nothing
 * beyond its dispatch check.
 */
package com.alibaba.android.uc.service.reader;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.business.browser.bean.STPhotoData;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.reader.util.StringUtils;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(group = "Feeds", path = "/internal/imagePreview")
public class ImagePreviewService implements IService {
    /**
     * Each method checks this first; when AndroidInstantRuntime.support accepts it for that
     * method's id, the arguments go to ipc$dispatch and the method body is skipped.
     */
    private static transient IpChange $ipChange;

    @Method(name = "openImagePreview")
    public static void openImagePreview(Map map, final ServiceCallback serviceCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96987")) {
            change.ipc$dispatch("96987", new Object[]{map, serviceCallback});
            return;
        }
        List<String> images = (List<String>) map.get("image_array");
        // An empty URL list ends the call at once, still with a success, so the caller is always
        // answered.
        if (CollectionUtil.isEmpty(images)) {
            serviceCallback.onSuccess(Response.newInstance(null));
            return;
        }

        STPhotoData photoData = new STPhotoData();
        // Any Number type is accepted, and intValue truncates it, so 2.7 becomes 2; with no index
        // the gallery starts at 0. The index counts positions in the input array and is not
        // changed when blank URLs are dropped below.
        Number number = (Number) map.get("image_index");
        photoData.imgIndex = number != null ? number.intValue() : 0;
        photoData.images = new ArrayList();
        for (String url : images) {
            // Blank entries are skipped, so ["a", "", "c"] gives two items; every item kept is
            // flagged local through setIsLocal(true).
            if (StringUtils.isEmpty(url))
                continue;
            STPhotoItem item = new STPhotoItem();
            item.setImageUrl(url);
            item.setIsLocal(true);
            photoData.images.add(item);
        }

        // If every URL was blank, no window opens but success is still reported below.
        if(!CollectionUtil.isEmpty(photoData.images)){
            Bundle bundle = new Bundle();
            bundle.putParcelable("photo_browser_image_data", photoData);
            // The bridge carries photoData to the window through setData and sets the fade-in and
            // fade-out animations for opening and closing.
            NavigationBridge navigationBridge = NavigationBridge.newBuilder()
                    .setAnimation(R.anim.alpha_in, R.anim.activity_anim_none, R.anim.activity_anim_none, R.anim.alpha_out)
                    .dropGesture()
                    .setData(photoData)
                    .build();
            STSchemaHandler.openFeedsWindow(STAppContext.instance().getCurrentActivity(),"photo_browser2",navigationBridge);
        }

        serviceCallback.onSuccess(Response.newInstance(null));
    }

    @Override
    public void init(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96986")) {
            change.ipc$dispatch("96986", new Object[]{this, context});
            return;
        }
    }

}

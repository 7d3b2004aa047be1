/*
 * Exposes a routed service method, showTitleDialog, that reads a title and an optional thumbnail
 * from an argument map and asks BookUiHelper to show a title dialog. In its local path the method
 * answers the caller with an empty success response before it validates anything, so the caller is
 * acknowledged even when no dialog appears. Each method first calls AndroidInstantRuntime.support
 * with its own key; when that reports true, the call and its arguments go to
 * $ipChange.ipc$dispatch instead of the local body.
 */
package com.alibaba.android.uc.business.book.plugin;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.share.poster.PosterUtil;
import com.alibaba.android.uc.business.book.BookUiHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(group = "Feeds", path = "/internal/bookDetail")
public class BookPlugin implements IService {
    private static transient IpChange $ipChange;

    @Override // com.calteno.open.service.hub.protocol.IService
    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76125")) {
            return;
        }
        ipChange.ipc$dispatch("76125", new Object[]{this, context});
    }

    /**
     * The callback fires before the map is checked, so onSuccess with an empty map is sent in
     * every local call. A null or empty map, or one without a "title" key, only emits a trace and
     * returns without showing anything.
     */
    @Method(name = "showTitleDialog")
    public void showTitleDialog(Map<String, ?> args, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76128")) {
            ipChange.ipc$dispatch("76128", new Object[]{this, args, callback});
            return;
        }
        PosterUtil.fireTrace("BookPlugin showTitleDialog");
        callback.onSuccess(Response.newInstance(new HashMap<>()));
        if (CollectionUtil.isEmpty(args) || !args.containsKey("title")) {
            PosterUtil.fireTrace("BookPlugin showTitleDialog map\u4e0d\u5305\u542b\u6807\u9898\u4fe1\u606f\uff0c\u8bf7\u68c0\u67e5");
            return;
        }
        String title = (String) args.get("title");
        // A thumbnail that is absent or maps to null becomes an empty string, so BookUiHelper
        // never gets a null thumbnail; for example {title: "A"} produces title "A" and thumbnail
        // "".
        String thumbnail = args.containsKey("thumbnail") && args.get("thumbnail") != null ? (String) args.get("thumbnail") : "";
        PosterUtil.fireTrace("BookPlugin showTitleDialog title:" + title + " thumbnail:" + thumbnail);
        BookUiHelper.showTitleDialog(title, thumbnail);
    }
}

/*
 * Reports a click to the Seer tracker. trackClick builds a ClickEvent from the module and element
 * names and, when an author is given, attaches the author's id, name and type as business
 * arguments. With a null author, the event is sent without business arguments.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subscribe;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

public class SubscribeTracker {
    private static transient IpChange $ipChange;

    public static void trackClick(String module, @NonNull String element, @Nullable WeMediaAuthor weMediaAuthor) {
        if (AndroidInstantRuntime.support($ipChange, "85616")) {
            $ipChange.ipc$dispatch("85616", new Object[]{module, element, weMediaAuthor});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module).setElement(element);
        if (weMediaAuthor != null) {
            Map<String, String> bizArgs = new HashMap<>();
            bizArgs.put("media_id", weMediaAuthor.wmId);
            bizArgs.put("media_name", weMediaAuthor.name);
            // wmType is converted to its string form because the argument map holds only strings.
            bizArgs.put("media_type", String.valueOf(weMediaAuthor.wmType));
            clickEvent.setBizArgs(bizArgs);
        }
        Seer.getTracker().click(clickEvent);
    }
}

/*
 * Decides whether a Flutter feed card may be created, and builds the parameter map that the card
 * and its channel send to Flutter. create makes an STFlutterCard only for the news text type, and
 * only when isFlutterCardAllowed approves after checking build mode, a local preference, a remote
 * flag and the engine settings. buildFlutterParams serves both the push in bindFlutterArticle and
 * the reply in replyBindArticle, so Flutter gets one shape.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard.flutter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterConfigHelper;
import cn.alrebex.android.flutter.safemode.FlutterSafeStrategy;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class STFlutterCardHelper {
    private static transient IpChange $ipChange;

    /**
     * Returns {article: bean serializeTo() as a string, card_status: {has_read: read status},
     * debug: {animation: "0"}}. The animation value is always "0".
     */
    @NonNull
    static Map<String, Object> buildFlutterParams(@NonNull AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "84911")) {
            return (Map) $ipChange.ipc$dispatch("84911", new Object[]{data});
        }
        Map<String, Object> params = new HashMap<>();
        params.put("article", data.getBean().serializeTo().toString());
        Map<String, Object> cardStatus = new HashMap<>();
        cardStatus.put("has_read", data.getReadStatus());
        params.put("card_status", cardStatus);
        Map<String, Object> debugParams = new HashMap<>();
        debugParams.put("animation", "0");
        params.put("debug", debugParams);
        return params;
    }

    private static boolean isFlutterCardEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "84913")) {
            return ((Boolean) $ipChange.ipc$dispatch("84913", new Object[0])).booleanValue();
        }
        // Remote flag in dictionary "flutter_card" under key "enable". It counts as true when
        // unset.
        return AguaEntry.getInstance().getDictValue("flutter_card", "enable", Boolean.TRUE).booleanValue();
    }

    private static boolean isMultiEngineEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "84915")) {
            return ((Boolean) $ipChange.ipc$dispatch("84915", new Object[0])).booleanValue();
        }
        // Both the multi-engine config and the safe-mode engine switch must be on.
        if (!LightFlutterConfigHelper.enableMultiEngine() || !FlutterSafeStrategy.instance().flutterEngineEnable()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when Flutter cards are not allowed or when the type is anything other than
     * NEWS_TEXT_CARD_TYPE.
     */
    @Nullable
    public static AbstractSTCard create(int type, Context context, IObserver observer) {
        if (AndroidInstantRuntime.support($ipChange, "84912")) {
            return (AbstractSTCard) $ipChange.ipc$dispatch("84912", new Object[]{Integer.valueOf(type), context, observer});
        } else if (!isFlutterCardAllowed()) {
            return null;
        } else {
            if (type == STCardTypeDef.NEWS_TEXT_CARD_TYPE) {
                return new STFlutterCard(context, observer);
            }
            return null;
        }
    }

    private static boolean isFlutterCardAllowed() {
        if (AndroidInstantRuntime.support($ipChange, "84916")) {
            return ((Boolean) $ipChange.ipc$dispatch("84916", new Object[0])).booleanValue();
        }
        // Release mode rules the card out before any flag is read. Otherwise the local preference,
        // the remote flag and the engine checks must all be true, and evaluation stops at the
        // first false.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE || !isLocalFlutterCardEnabled() || !isFlutterCardEnabled() || !isMultiEngineEnabled()) {
            return false;
        }
        return true;
    }

    private static boolean isLocalFlutterCardEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "84917")) {
            return ((Boolean) $ipChange.ipc$dispatch("84917", new Object[0])).booleanValue();
        }
        // Local opt-in that stays off unless "flutter_card_enable" is stored as true in the
        // "lightweight_flutter" preferences.
        return PreferencesUtils.getInstance("lightweight_flutter").getBoolean("flutter_card_enable", false);
    }

    /**
     * STFlutterCard.getKey uses this to decide whether to append the title to its key.
     */
    public static boolean isDebug() {
        if (AndroidInstantRuntime.support($ipChange, "84914")) {
            return ((Boolean) $ipChange.ipc$dispatch("84914", new Object[0])).booleanValue();
        }
        return Foundation.isDebug();
    }
}

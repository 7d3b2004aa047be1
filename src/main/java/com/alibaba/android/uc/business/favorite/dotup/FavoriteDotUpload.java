/*
 * Sends statistics when a user favorites, unfavorites or edits favorites. dotFavorite first logs
 * either a cancel event or a web favorite stat. It then logs a card click through FeedsTracker,
 * whose module and button depend on whether the card is a mooc article, on a module kept in the
 * card's local extras and on whether the top toolbar was used.
 */
package com.alibaba.android.uc.business.favorite.dotup;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.alibaba.android.dingtalkbase.statistics.port.common.ClickEvent;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.utils.CommonFunSwitch;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Map;

public class FavoriteDotUpload {
    private static transient /* synthetic */ IpChange $ipChange;
    public static final String FAV_CLICK_MODULE = "fav_click_module";
    public static final int VALUE_CLICK_AC = 1006;
    public static final String VALUE_TARGET = "collection_edit_btn";

    /**
     * Logs the collection_cancel_btn target through the common IStatistics event interface.
     */
    public static void dotCancleFavorite() {
        if (AndroidInstantRuntime.support($ipChange, "80646")) {
            $ipChange.ipc$dispatch("80646", new Object[0]);
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.target = "collection_cancel_btn";
        InterfaceFactory.getInstance().getInterface(IStatistics.class).statCommonEvent(clickEvent);
    }

    /**
     * z means the favorite is being cancelled, str goes only to the web stat helper, and z2
     * chooses the top toolbar module.
     */
    public static void dotFavorite(boolean z, String str, AbstractCardData abstractCardData, boolean z2) {
        String str2;
        if (AndroidInstantRuntime.support($ipChange, "80648")) {
            $ipChange.ipc$dispatch("80648", new Object[]{Boolean.valueOf(z), str, abstractCardData, Boolean.valueOf(z2)});
            return;
        }
        // The first stat is always logged before the card click, on both branches.
        if (z) {
            dotCancleFavorite();
        } else {
            ClientEventStat.getInstance().getWebStatHelper().onWebFavorite(str, abstractCardData);
        }
        // The mooc path needs the switch on, a non-null card and an ArticleItem bean whose isMooc
        // is true; it logs a mooc button and returns before the module lookup.
        boolean z3 = CommonFunSwitch.getMoocFunctionEnable() && abstractCardData != null && (abstractCardData.getBean() instanceof ArticleItem) && ((ArticleItem) abstractCardData.getBean()).isMooc();
        if (z3) {
            FeedsTracker.trackCardClickEvent(abstractCardData, "page_bottom_toolbar_mdl", z ? "mooc_cancel_record_btn" : "mooc_add_record_btn");
            return;
        }
        // A null card or missing local extras leave str2 null, which falls through to the toolbar
        // choice.
        Map localExt = abstractCardData == null ? null : abstractCardData.getLocalExt();
        // The key is the same text as FAV_CLICK_MODULE.
        str2 = localExt == null ? null : (String) localExt.get("fav_click_module");
        // A non-empty stored module wins, and otherwise z2 picks top or bottom; for example
        // z=false, z2=true and no extras give page_top_toolbar_mdl with collection_confirm_btn.
        FeedsTracker.trackCardClickEvent(abstractCardData, !StringUtil.isEmpty(str2) ? str2 : z2 ? "page_top_toolbar_mdl" : "page_bottom_toolbar_mdl", z ? "collection_cancel_btn" : "collection_confirm_btn");
    }

    public static void dotFavoriteEdit() {
        if (AndroidInstantRuntime.support($ipChange, "80649")) {
            $ipChange.ipc$dispatch("80649", new Object[0]);
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        // The target is the same text as VALUE_TARGET.
        clickEvent.target = "collection_edit_btn";
        InterfaceFactory.getInstance().getInterface(IStatistics.class).statCommonEvent(clickEvent);
    }
}

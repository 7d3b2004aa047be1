/*
 * Sends real-time click events for the anthology list to the Seer tracker. Each method ignores a
 * null article and fills a ClickEvent with module "play_listen_list_mdl" and positions "0". The
 * content arguments come from the article through ArticleStatHelper. The two methods differ only
 * in the element name: "content_title_btn" for the brief title and "whole" for a list item.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

public class ImmersiveEpisodeAnthologyTracker<T extends BaseEpisodeAnthologyItem> {
    private static transient IpChange $ipChange;

    public void trackBriefTitleClick(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58876")) {
            ipChange.ipc$dispatch("58876", new Object[]{this, article});
            return;
        }

        if (article == null) {
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("play_listen_list_mdl");//点击区域所属的模块信息
        clickEvent.setElement("content_title_btn");//点击区域的信息
        clickEvent.setElementPosition("0");//点击区域的位置，字符串形式
        clickEvent.setModulePosition("0");//所属模块的位置，字符串形式
        // Both methods pass true here, so title clicks and item clicks carry business arguments
        // built the same way.
        clickEvent.setBizArgs(ArticleStatHelper.composeContentArgs(article, true));
        // RealTime is the log category for both events.
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(clickEvent);
    }

    public void trackItemClick(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58882")) {
            ipChange.ipc$dispatch("58882", new Object[]{this, article});
            return;
        }

        if (article == null) {
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("play_listen_list_mdl");//点击区域所属的模块信息
        clickEvent.setElement("whole");//点击区域的信息
        clickEvent.setElementPosition("0");//点击区域的位置，字符串形式
        clickEvent.setModulePosition("0");//所属模块的位置，字符串形式
        clickEvent.setBizArgs(ArticleStatHelper.composeContentArgs(article, true));
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(clickEvent);
    }
}

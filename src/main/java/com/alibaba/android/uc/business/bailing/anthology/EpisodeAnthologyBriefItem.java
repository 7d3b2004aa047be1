/*
 * Data for the brief header entry of an episode list. It passes type 0 (TYPE_BRIEF) and adds
 * public fields for the summary, cover, tabs and redirection, filled and read directly by other
 * code.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.SubsetTab;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;

import java.util.List;

public class EpisodeAnthologyBriefItem extends BaseEpisodeAnthologyItem {
    public String anchorArticleId;
    public int buttonStatus;
    public String des;
    public String entryArticleId;
    public String info;
    public int lastGroupTabIndex;
    public String partId;
    public Article redirection;
    public String showInfos;
    public List<SubsetTab> subsetTabs;
    public String summary;
    public Thumbnail thumbnail;
    public boolean useGridStyle;

    public EpisodeAnthologyBriefItem() {
        super(0);
    }
}

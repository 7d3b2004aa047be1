/*
 * Static helpers that turn an Article into the two tracking models used by the TV feature, and
 * pick a default entry from definition and line lists. Both build methods return null for a null
 * article and otherwise copy fields into a new model. Both find methods return the first entry
 * flagged as default, fall back to the first entry, and return null for a null or empty list. The
 * class holds no state and has no public constructor.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoLine;

import java.util.List;

public final class STTvTrackerHelper {
    private static transient IpChange $ipChange;

    /**
     * Private, so the class is used only through its static methods.
     */
    private STTvTrackerHelper(){

    }

    /**
     * build to 蜂频通用埋点model
     */
    public static STTVBChannelData buildSTTVBChannelData(Article article) {

        if (AndroidInstantRuntime.support($ipChange, "32275")) {
            return (STTVBChannelData)$ipChange.ipc$dispatch("32275",
                new Object[]{article});
        }

        // Callers get null, not an empty model, when there is no article.
        if(article == null) return null;

        STTVBChannelData sttvbChannelData = new STTVBChannelData();

        sttvbChannelData.channelId = article.getChannelId();
        sttvbChannelData.recoid = article.getRecoid();
        sttvbChannelData.liveMark = article.getLiveMask();
        // extOptionalInfo is a JSON string built from the article and extLeafLogInfo comes from
        // its raw bean through FeedsTracker; neither is parsed here.
        sttvbChannelData.extOptionalInfo = MyLightUtils.getExtOptionalInfoJsonString(article);
        sttvbChannelData.extLeafLogInfo = FeedsTracker.transformLeafInfo(article.getBean());
        sttvbChannelData.allowTimeSharingReport = StatDataUtils.getAllowTimeSharingReport(article);

        return sttvbChannelData;
    }

    /**
     * build to 蜂频tv埋点model
     */
    public static STTVBStation buildSTTVBStation(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "32278")) {
            return (STTVBStation)$ipChange.ipc$dispatch("32278",
                new Object[]{article});
        }

        if(article == null) return null;

        STTVBStation station = new STTVBStation();
        // Only id, item type and title are copied; other station fields keep their defaults.
        station.id = article.getId();
        station.itemType = article.getItem_type();
        station.title = article.getTitle();

        return station;
    }

    public static VideoDefinition findDefaultDefinition(List<VideoDefinition> definitions) {
        if (AndroidInstantRuntime.support($ipChange, "32297")) {
            return (VideoDefinition)$ipChange.ipc$dispatch("32297",
                new Object[]{definitions});
        }

        // A null or empty list gives null, so callers check the result before use.
        if(CollectionUtil.isEmpty(definitions)) return null;

        // Starting at 0 makes a list with no default entry yield its first element. Example: flags
        // [false, true, true] give index 1, the first match, and [false, false] give index 0.
        int defaultIndex = 0;
        for (int i = 0; i < definitions.size(); i ++) {
            VideoDefinition videoDefinition = definitions.get(i);
            // isDefault is called on each element in turn until one matches, so every element up
            // to the match must be non-null.
            if (videoDefinition.isDefault()) {
                defaultIndex = i;
                break;
            }
        }
        return definitions.get(defaultIndex);
    }

    public static VideoLine findDefaultVideoLine(List<VideoLine> vls) {

        if (AndroidInstantRuntime.support($ipChange, "32341")) {
            return (VideoLine)$ipChange.ipc$dispatch("32341",
                new Object[]{vls});
        }

        if(CollectionUtil.isEmpty(vls)) return null;

        // Same rule as findDefaultDefinition: the first line flagged as default, else the first
        // line.
        int defaultIndex = 0;
        for (int i = 0; i < vls.size(); i ++) {
            VideoLine videoLine = vls.get(i);
            if (videoLine.isDefault()) {
                defaultIndex = i;
                break;
            }
        }
        return vls.get(defaultIndex);
    }
}

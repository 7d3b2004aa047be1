/*
 * Collects the parameters of one channel article request and turns them into the required and
 * optional parameter maps held by FeedsParams. setChannelItem fills the channel ids, channel type
 * and tab; buildFromCardData copies the time, part id and recommendation fields from the card the
 * request pages from; resetParamFromCardData and resetTransferInfo clear those fields again.
 * getRequiredParamsMap and getOptionalParamsMap put the current field values and then return the
 * superclass maps, so fields must be set before they are called. toString calls both getters, so
 * it puts the current values again.
 */
package com.calteno.open.feeds.model.api.service.article;

import android.text.TextUtils;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ChannelArticleRequestParam extends FeedsParams {

    /**
     * 新闻实际所属频道ID
     */
    public long currentChannelId;

    /**
     * 新闻流channelId
     */
    public long parentChannelId;

    /**
     * 请求数据方式 newest：获取最新的，up：向上翻页，down：向下翻页
     */
    public NetConstDef.ChannelMethodType method = NetConstDef.ChannelMethodType.NEW;

    /**
     * 标识请求时间，当请求端认为是某个事件触发的请求
     */
    public long itime;

    /**
     * 所属频道id，资讯频道id比较特殊，二级页面id为固定字符串，其他为数字
     */
    public String tab;

    public String tabId;

    /**
     * 频道Id, -1表示不需要初始化该参数
     */
    public int recoChannel;

    /**
     * 缓存技术，便于后端根据此字段算出下次mRequestBody是up还是down请求，此字段需和method：single一起传，合法值：1-5
     */
    public int cacheCount;

    /**
     * 当是专题页请求时，可选归属文章id
     */
    public String articleId;

    public String articlePartId;

    /**
     * 是否是频繁请求
     */
    public ChannelRefreshType auto = ChannelRefreshType.DEFAULT;

    /**
     * 用于内部服务器分析，区分平台（UT已经拆分成android和webos）
     */
    public int platfrom;

    /**
     * 首刷或Pagging请求返回的请求标识(DSP/百科/本地)
     */
    public String recoid;

    /**
     * 首刷或Pagging请求返回的传输标识（生产者+用户画像+引擎状态+好内容信息）
     */
    public String transfer_info;

    public String recoTransferInfo;

    /**
     * 传输标识（生产者、曝光数、过期时间、点击次数等）
     */
    public DataSource dataSource;


    /**
     * 频道类型标识
     */
    public ChannelType channelType;

    /**
     * 自媒体数据参数
     */
    public String wemediaId;
    public Integer wemediaType;

    public double longitude;
    public double latitude;

    public RequestCalendarParam calendarInfo;

    public String localAdcode;

    public int channelItemType;

    public Map<String, String> paramMap;

    /**
     * Null data leaves every field unchanged. itime starts from the grab time; for an Article the
     * showTime string wins over publish_time, and a non-empty choice overrides itime, e.g.
     * showTime "" with publish_time "1234" gives itime 1234. articlePartId changes only when the
     * bean has an extension, otherwise the previous value stays.
     */
    public void buildFromCardData(AbstractCardData data) {
        if (data == null) {
            return;
        }

        this.itime = data.getGrab_time();
        if (data instanceof Article) {
            final String partId;
            final String time;
            final AbstractCardData article = (Article) data;
            if (TextUtils.isEmpty(((ArticleItem) article.getBean()).showTime)) {
                time = ((ArticleItem) article.getBean()).publish_time;
            } else {
                time = ((ArticleItem) article.getBean()).showTime;
            }
            if (!TextUtils.isEmpty(time)) {
                this.itime = StringUtil.parseLong(time);
            }
            if (article.getBean() != null && ((ArticleItem) article.getBean()).extension != null) {
                partId = ((ArticleItem) article.getBean()).extension.partId;
                this.articlePartId = partId;
            }
        }

        this.recoid = data.getRecoid();
        this.transfer_info = data.getTransferInfo();
        this.recoTransferInfo = data.getRecTransferInfo();
        this.dataSource = data.getBean().dataSource;
    }

    public long getChannelId() {
        return currentChannelId;
    }

    public String getMethod() {
        return method.method;
    }

    @Override
    public Map<String, String> getOptionalParamsMap() {
        // Only a positive itime is sent, so the default 0 leaves the key out.
        if (itime > 0) {
            putOptionalParams("itime", itime);
        }

        if(!TextUtils.isEmpty(wemediaId)) {
            putOptionalParams("wm_id", wemediaId);
        }

        if(wemediaType != null) {
            putOptionalParams("wm_type", wemediaType);
        }

        //子文章ID
        if (!TextUtils.isEmpty(articlePartId)) {
            putOptionalParams("realtime_req_parent_item_id", articlePartId);
        }
        //信息流指纹（生产者+用户画像+引擎状态+好内容信息）
        putOptionalParams("transfer_info", transfer_info == null ? "" : transfer_info);

        // The recommendation transfer info is sent as a JSON object with the single key
        // reco_transfer_info, and only when non-empty, so after resetParamFromCardData it is
        // skipped.
        String transInfo = this.recoTransferInfo == null ? "" : this.recoTransferInfo;
        if (!TextUtils.isEmpty(transInfo)) {
            Map<String, String> transferInfoMap = new HashMap<>(2);
            transferInfoMap.put("reco_transfer_info", transInfo);
            putOptionalParams("iflow_transfer_info_map", GsonUtil.toJson(transferInfoMap));
        }

        // cache_count, auto, longitude and latitude are always sent, as 0 when never set.
        putOptionalParams("cache_count", cacheCount);

        // A platform value of -1 leaves the platform key out; any other value, 0 included, is
        // sent.
        if (platfrom != -1) {
            putOptionalParams("platform", platfrom);
        }
        // DEFAULT and MANUAL both send 0 here.
        putOptionalParams("auto", auto.autoType);

        putOptionalParams("longitude", longitude);
        putOptionalParams("latitude", latitude);

        if (dataSource != null) {
            putOptionalParams("data_source_id", dataSource.getSourceId());
            putOptionalParams("data_source_type", dataSource.getSourceType());
        }

        if (!TextUtils.isEmpty(localAdcode)) {
            putOptionalParams("local_adcode", localAdcode);
        }

        return super.getOptionalParamsMap();
    }

    /**
     * method, tab and dn are always put, with dn taken from the model callback's uid; recoid is
     * added only when non-empty.
     */
    @Override
    public Map<String, String> getRequiredParamsMap() {
        putRequiredParams("method", method.method);
        putRequiredParams("tab", tab);
        putRequiredParams("dn", FeedsModelEntry.getInstance().getNetworkConfig().getModelCallback().getUid());
        if (!TextUtils.isEmpty(recoid)) {
            putRequiredParams("recoid", recoid);
        }
        return super.getRequiredParamsMap();
    }

    public boolean isNewest() {
        return NetConstDef.ChannelMethodType.NEW.equals(method);
    }

    public boolean isUp() {
        return NetConstDef.ChannelMethodType.UP.equals(method);
    }

    /**
     * Clears the recommendation fields that buildFromCardData copied, but keeps itime,
     * articlePartId and transfer_info, which resetTransferInfo clears on its own.
     */
    public void resetParamFromCardData() {
        this.recoid = "";
        this.recoTransferInfo = "";
        this.dataSource = null;
    }

    public void resetTransferInfo() {
        this.transfer_info = "";
    }

    /**
     * A null argument stores null and leaves paramMap as it is. Otherwise paramMap is created on
     * first use and gets only the positive times as decimal strings; a time that is 0 or less does
     * not remove an older entry under the same key.
     */
    public void setCalendarInfo(RequestCalendarParam calendarInfo) {
        this.calendarInfo = calendarInfo;
        if (calendarInfo != null) {
            if (paramMap == null) {
                paramMap = new HashMap<>();
            }

            if (calendarInfo.getSelectTime() > 0) {
                paramMap.put("select_time", String.valueOf(calendarInfo.getSelectTime()));
            }
            if (calendarInfo.getBeginTime() > 0) {
                paramMap.put("begin_time", String.valueOf(calendarInfo.getBeginTime()));
            }
            if (calendarInfo.getEndTime() > 0) {
                paramMap.put("end_time", String.valueOf(calendarInfo.getEndTime()));
            }
        }
    }

    /**
     * Building the text also runs both map getters, which put the current field values again.
     */
    @Override
    public String toString() {
        final StringBuilder content = new StringBuilder(256);
        final Map<String, String> requiredMap = this.getRequiredParamsMap();
        final Map<String, String> optionalMap = this.getOptionalParamsMap();

        content.append("channelId");
        content.append(getChannelId());
        content.append("\n");
        for (Map.Entry<String, String> entry : requiredMap.entrySet()) {
            content.append(entry.getKey());
            content.append(": ");
            content.append(entry.getValue());
            content.append("\n");
        }

        for (Map.Entry<String, String> entry : optionalMap.entrySet()) {
            content.append(entry.getKey());
            content.append(": ");
            content.append(entry.getValue());
            content.append("\n");
        }
        return content.toString();
    }

    /**
     * channelItem, its current channel item and channelType must all be non-null, since each is
     * dereferenced. The tab is the decimal text of channelType.type, and currentChannelId and
     * parentChannelId come from different getters of the same item.
     */
    public void setChannelItem(ChannelItem channelItem, ChannelType channelType) {
        this.currentChannelId = channelItem.getCurrentChannelId();
        this.parentChannelId = channelItem.getId();
        this.recoChannel = channelItem.getCurrentChannelItem().reco_channel;
        this.channelType = channelType;
        this.tab = String.valueOf(channelType.type);
    }
}

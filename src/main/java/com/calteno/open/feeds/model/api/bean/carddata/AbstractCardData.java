/*
 * Wraps a feed item bean of type T with per-card list state (channel, position, read flag, card
 * type, recommendation flags, local extras) and moves it between the bean, a JSONObject and a
 * NewsData row. convertFrom and serializeTo(NewsData) form the database pair: the bean body goes
 * through the bean's own parseFrom/serializeTo, while id, aggregated id and read status travel as
 * separate row columns. parseFrom(JSONObject) and serializeTo() form the JSON pair, adding "cid"
 * and "position" to the bean's own JSON. Identity rests on the bean's id plus aggregated id, so
 * setId and setAggregatedId change equals and hashCode.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.db.NewsData;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.innermodel.article.parser.CardDataFactory;
import com.calteno.open.feeds.model.innermodel.article.parser.INewsDataSerializable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCardData<T extends AbstractItem> implements INewsDataSerializable, IJSONSerializable {
    /**
     * Default for mSource until setSource replaces it.
     */
    public static final String SOURCE_DEFAULT = "default";
    /**
     * 接口Item
     */
    protected T mBean;
    /**
     * 该文章属于哪个频道
     */
    private long mChannelId = -1L;
    /**
     * 文章在该频道的排位
     */
    private int mPosition;
    /**
     * getReadStatus treats only 1 as read; setRead stores any int as given, so values such as 2
     * read back as unread.
     */
    private int readStatus;
    /**
     * 卡片类型
     */
    private int mCardType = -1;
    /**
     * Set only through setChannelType; neither serialization path writes it.
     */
    private int mChannelTypeFromChannelItem;
    private String mSource = SOURCE_DEFAULT;
    /**
     * Set only in convertFrom and has no setter; serializeTo(NewsData) does not write it back.
     */
    private boolean isExposed;
    private boolean isLandscapeRecommend, isPortraitRecommend;
    /**
     * -1 means no parent channel until setParentChannelId is called.
     */
    private long mParentChannelId = -1L;
    /**
     * setLocalExt keeps the caller's map itself; it is not serialized.
     */
    private Map<String, String> mLocalExt;

    /**
     * item may be null; parseFrom and hashCode check for that, but the bean accessors dereference
     * mBean directly.
     */
    public AbstractCardData(T item) {
        this.mBean = item;
    }

    @Override
    public void convertFrom(NewsData originData) {
        // The bean parses the stored JSON first, so the id and aggregatedId columns assigned next
        // overwrite any values that JSON carried.
        this.mBean.parseFrom(originData.getNewsData());
        this.mBean.id = originData.getNewsId();
        this.mBean.aggregatedId = originData.getAggregatedId();
        this.mChannelId = originData.getChannelId();
        this.readStatus = originData.getReadStatus();
        // optString yields "" for a missing key, so ext data without "expose" gives false.
        this.isExposed = TextUtils.equals(originData.getExtData().optString("expose"), "1");
    }

    @Override
    public boolean equals(Object o) {

        // instanceof is false for null. Channel, position and card type are ignored, so the same
        // article listed in two channels compares equal; two cards with both ids null are also
        // equal.
        if (o instanceof AbstractCardData) {
            return TextUtils.equals(getId(), ((AbstractCardData) o).getId())
                    && TextUtils.equals(getAggregatedId(), ((AbstractCardData) o).getAggregatedId());
        }
        return false;
    }

    public String getAggregatedId() {

        return mBean.aggregatedId;
    }

    public String getAggregatedRecoId() {

        return mBean.aggregatedRecoId;
    }

    public int getAggregatedStyle() {

        return mBean.aggregatedStyle;
    }

    public int getAggregatedType() {

        return mBean.aggregateType;
    }

    public T getBean() {

        return mBean;
    }

    /**
     * 返回卡片类型
     */
    public int getCardType() {

        return mCardType;
    }

    /**
     * 获取该文章所属频道
     */
    public long getChannelId() {

        return mChannelId;
    }

    public int getChannelType() {

        return mChannelTypeFromChannelItem;
    }

    public long getGrab_time() {

        return mBean.grab_time;
    }

    public String getId() {

        return mBean.id;
    }

    public Map<String, String> getLocalExt() {

        return mLocalExt;
    }

    public long getParentChannelId() {

        return mParentChannelId;
    }

    public int getPosition() {

        return mPosition;
    }

    public boolean getReadStatus() {

        return readStatus == 1;
    }

    public String getRecTransferInfo() {

        // Only ArticleItem carries an extension; other bean types and a null extension both give
        // "" rather than null.
        if (mBean instanceof ArticleItem) {
            Extension extension = ((ArticleItem) mBean).extension;
            return (extension != null ? extension.recoTransferInfo : "");
        }
        return "";
    }

    public String getRecoid() {

        return mBean.recoid;
    }

    public String getSource() {

        return mSource;
    }

    public String getTitle() {

        return mBean.getTitle();
    }

    public String getTransferInfo() {

        return mBean.transfer_info;
    }

    public String getUrl() {

        return mBean.getUrl();
    }

    @Override
    public int hashCode() {

        if (mBean == null) {
            return 0;
        }
        String id = getId();
        String aggregatedId = getAggregatedId();
        // Uses the same two fields as equals. Example: id "a" (hash 97) with null aggregatedId
        // gives 31 * 97 + 0 = 3007.
        return 31 * (id != null ? id.hashCode() : 0) + (aggregatedId != null ? aggregatedId.hashCode() : 0);
    }

    public boolean isExposed() {

        return isExposed;
    }

    public boolean isLandscapeRecommend() {

        return isLandscapeRecommend;
    }

    public boolean isOnTop() {

        return mBean.onTop;
    }

    public boolean isPortraitRecommend() {

        return isPortraitRecommend;
    }

    @Override
    public void parseFrom(JSONObject jsonObj) {

        // With no bean the call returns early and leaves channel and position unchanged.
        if (mBean == null) {
            return;
        }
        this.mBean.parseFrom(jsonObj);
        // optLong and optInt default to 0, so JSON without "cid" sets the channel to 0, not -1.
        this.mChannelId = jsonObj.optLong("cid");
        this.mPosition = jsonObj.optInt("position");

    }

    @Override
    public JSONObject serializeTo() throws JSONException {

        JSONObject jsonObject = mBean.serializeTo();
        // These keys must match the ones parseFrom reads back.
        jsonObject.put("cid", mChannelId);
        jsonObject.put("position", mPosition);
        return jsonObject;
    }

    @Override
    public void serializeTo(NewsData originData) {

        // Neither channel id nor position is written to the row, so a card rebuilt through
        // convertFrom gets its channel from the row's own column and keeps position 0.
        originData.setNewsId(mBean.id);
        originData.setAggregatedId(mBean.aggregatedId);
        originData.setReadStatus(this.readStatus);
        originData.setNews(this.mBean.serializeTo());
        // Banner type 1 marks an on-top card, 2 any other.
        originData.setBannerType(isOnTop() ? 1 : 2);
        // The type code comes from a factory lookup on the bean's runtime class, not on this
        // card's class.
        originData.setNewsType(CardDataFactory.getType(mBean.getClass()));
    }

    public void setAggregatedId(String aggId) {

        mBean.aggregatedId = aggId;
    }

    public void setAggregatedRecoId(String aggRecoId) {

        mBean.aggregatedRecoId = aggRecoId;
    }

    public void setAggregatedStyle(int aggStyle) {

        mBean.aggregatedStyle = aggStyle;
    }

    public void setAggregatedType(int aggType) {

        mBean.aggregateType = aggType;
    }

    public void setBean(T bean) {

        this.mBean = bean;
    }

    /**
     * 设置卡片类型
     */
    public void setCardType(int cardType) {

        mCardType = cardType;
    }

    /**
     * 设置该文章属于的频道
     */
    public void setChannelId(long channelId) {

        mChannelId = channelId;
    }

    public void setChannelType(int channelType) {

        mChannelTypeFromChannelItem = channelType;
    }

    public void setGrab_time(long grab_time) {

        mBean.grab_time = grab_time;
    }

    public void setId(String id) {

        mBean.id = id;
    }

    public void setLandscapeRecommend(boolean isLandscapeRecommend) {

        this.isLandscapeRecommend = isLandscapeRecommend;
    }

    public void setLocalExt(Map<String, String> localExt) {

        mLocalExt = localExt;
    }

    public void setOnTop(boolean onTop) {

        mBean.onTop = onTop;
    }

    public void setParentChannelId(long parentChannelId) {

        mParentChannelId = parentChannelId;
    }

    public void setPortraitRecommend(boolean isPortraitRecommend) {

        this.isPortraitRecommend = isPortraitRecommend;
    }

    public void setPosition(int position) {

        this.mPosition = position;
    }

    /**
     * Stores the raw status; compare setReadStatus, which maps a boolean to 1 or 0.
     */
    public void setRead(int status) {

        readStatus = status;
    }

    public void setReadStatus(boolean isReaded) {

        readStatus = isReaded ? 1 : 0;
    }

    public void setRecoid(String recoid) {

        mBean.recoid = recoid;
    }

    public void setSource(String source) {

        mSource = source;
    }

    public void setTransferInfo(String globalTransferInfo) {

        mBean.transfer_info = globalTransferInfo;
    }

    /**
     * The base class reports -1 for item type.
     */
    public int getItem_type() {

        return -1;
    }

    /**
     * The base class reports -1 for style type as well.
     */
    public int getStyle_type() {

        return -1;
    }
}

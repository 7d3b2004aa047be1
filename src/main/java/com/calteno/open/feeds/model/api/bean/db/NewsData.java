/*
 * Carries one stored news row: row id, type, channel, news and aggregation ids, banner flag, read
 * flag, and the item content and extra fields as JSON objects. Plain getters and setters move each
 * field, with two exceptions. getNewsData and getExtData create and keep an empty JSONObject when
 * theirs is null, and getRecoid reads its value out of the news content. The constants give the
 * values that the type, banner and read fields take.
 */
package com.calteno.open.feeds.model.api.bean.db;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class NewsData {
    /**
     * While AndroidInstantRuntime.support accepts this field, each method passes its arguments to
     * ipc$dispatch under its own string key and returns that result instead of running its body.
     */
    private static transient IpChange $ipChange;
    /**
     * Type codes for newsType. A new object holds 0, which matches none of them until setNewsType
     * runs.
     */
    public static final int NEWS_TYPE_MODULE_HEADER = 5;
    public static final int NEWS_TYPE_MODULE_FOOTER = 6;
    public static final int NEWS_TYPE_MODULE_MORE = 7;
    /**
     * Values for bannerType. The field starts at 0, which is neither value, until setBannerType
     * runs.
     */
    public static final int IS_BANNER = 1;
    public static final int NOT_BANNER = 2;
    /**
     * Values for readStatus, which starts as NOT_READ.
     */
    public static final int NOT_READ = 0;
    public static final int READ = 1;
    public static final int NEWS_TYPE_ARTICLE = 1;

    private long id;
    private int newsType;
    private long channelId;// 数据对应频道id
    private String newsId;// 资讯id
    private String aggregatedId;
    private int bannerType; // 是否是banner 1:是 2:否
    private int readStatus = NOT_READ;
    /**
     * Both JSON fields can become null through setNews or setExt. The getters then replace them
     * with new empty objects.
     */
    private JSONObject newsData;// 资讯内容
    private JSONObject extData; // 扩展字段

    public String getAggregatedId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29507")) {
            return (String) change.ipc$dispatch("29507", new Object[]{this});
        } else {
            return aggregatedId;
        }
    }

    public int getBannerType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29510")) {
            return (Integer) change.ipc$dispatch("29510", new Object[]{this});
        } else {
            return bannerType;
        }
    }

    public long getChannelId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29514")) {
            return (Long) change.ipc$dispatch("29514", new Object[]{this});
        } else {
            return channelId;
        }
    }

    /**
     * Never returns null. The created object is kept in the field, so keys put on the returned
     * object stay with this row and show up in later calls.
     */
    public JSONObject getExtData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29526")) {
            return (JSONObject) change.ipc$dispatch("29526", new Object[]{this});
        } else {
            if (extData == null) {
                extData = new JSONObject();
            }
            return extData;
        }
    }

    public long getId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29543")) {
            return (Long) change.ipc$dispatch("29543", new Object[]{this});
        } else {
            return id;
        }
    }

    /**
     * Uses the same lazy creation as getExtData, so getRecoid can read from it without a null
     * check.
     */
    public JSONObject getNewsData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29549")) {
            return (JSONObject) change.ipc$dispatch("29549", new Object[]{this});
        } else {
            if (newsData == null) {
                newsData = new JSONObject();
            }
            return newsData;
        }
    }

    public String getNewsId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29563")) {
            return (String) change.ipc$dispatch("29563", new Object[]{this});
        } else {
            return newsId;
        }
    }

    public int getNewsType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29570")) {
            return (Integer) change.ipc$dispatch("29570", new Object[]{this});
        } else {
            return newsType;
        }
    }

    public int getReadStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29596")) {
            return (Integer) change.ipc$dispatch("29596", new Object[]{this});
        } else {
            return readStatus;
        }
    }

    /**
     * Goes through getNewsData, so a missing content object or a missing "recoid" key yields an
     * empty string from optString rather than null.
     */
    public String getRecoid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29603")) {
            return (String) change.ipc$dispatch("29603", new Object[]{this});
        } else {
            return getNewsData().optString("recoid");
        }
    }

    public void setAggregatedId(String aggregatedId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29624")) {
            change.ipc$dispatch("29624", new Object[]{this, aggregatedId});
        } else {
            this.aggregatedId = aggregatedId;
        }
    }

    /**
     * Accepts any int. Only IS_BANNER and NOT_BANNER are named here.
     */
    public void setBannerType(int bannerType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29645")) {
            change.ipc$dispatch("29645", new Object[]{this, Integer.valueOf(bannerType)});
        } else {
            this.bannerType = bannerType;
        }
    }

    public void setChannelId(long channelId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29663")) {
            change.ipc$dispatch("29663", new Object[]{this, Long.valueOf(channelId)});
        } else {
            this.channelId = channelId;
        }
    }

    /**
     * Pairs with getExtData despite the shorter name. The object is stored as passed, so later
     * changes the caller makes to it show through this row.
     */
    public void setExt(JSONObject extData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29726")) {
            change.ipc$dispatch("29726", new Object[]{this, extData});
        } else {
            this.extData = extData;
        }
    }

    public void setId(long id) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29745")) {
            change.ipc$dispatch("29745", new Object[]{this, Long.valueOf(id)});
        } else {
            this.id = id;
        }
    }

    /**
     * Pairs with getNewsData, so replacing the content also changes what getRecoid returns.
     */
    public void setNews(JSONObject newsData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29773")) {
            change.ipc$dispatch("29773", new Object[]{this, newsData});
        } else {
            this.newsData = newsData;
        }
    }

    public void setNewsId(String newsId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29782")) {
            change.ipc$dispatch("29782", new Object[]{this, newsId});
        } else {
            this.newsId = newsId;
        }
    }

    public void setNewsType(int newsType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29789")) {
            change.ipc$dispatch("29789", new Object[]{this, Integer.valueOf(newsType)});
        } else {
            this.newsType = newsType;
        }
    }

    /**
     * Stores any int without checking it against READ or NOT_READ.
     */
    public void setReadStatus(int readStatus) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29801")) {
            change.ipc$dispatch("29801", new Object[]{this, Integer.valueOf(readStatus)});
        } else {
            this.readStatus = readStatus;
        }
    }
}

/*
 * Converts an ad position between its in-memory form, AdsPositionObject with nested lifecycle and
 * style objects, and one flat row of the tb_ads_position table. fromDBEntry and toDBEntry copy
 * scalar fields column by column, and store the alert, splash and ding-ads style objects as JSON
 * text through JsonListParser. A failed JSON parse or serialization is logged and leaves only that
 * one column or field unset, so the rest of the row still converts. reset returns an instance to
 * its freshly constructed state so it can be filled again.
 */
package com.alibaba.android.ads.db;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.ads.base.models.AdsAlertStyleObject;
import com.alibaba.android.dingtalk.ads.base.models.AdsPositionLifecycleObject;
import com.alibaba.android.dingtalk.ads.base.models.AdsPositionObject;
import com.alibaba.android.dingtalk.ads.base.models.AdsPositionStyleObject;
import com.alibaba.android.dingtalk.ads.base.models.AdsSplashStyleObject;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.fastjson.JSONException;

import unnamed.AdsLog;
import unnamed.DingAdsStyleObject;
import unnamed.JsonListParser;

/**
 * Column names come from the NAME_ constants below, so queries that build SQL by name stay in step
 * with the annotations.
 */
@DBTable(name = AdsPositionEntry.TABLE_NAME)
public class AdsPositionEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_ads_position";

    public static final String NAME_ID = "id";
    public static final String NAME_VER = "ver";

    public static final String NAME_PRIORITY = "priority";

    public static final String NAME_LIFECYCLE_TYPE = "lifecycle_type";
    public static final String NAME_LIFECYCLE_START_TIME = "lifecycle_start_time";
    public static final String NAME_LIFECYCLE_END_TIME = "lifecycle_end_time";
    public static final String NAME_LIFECYCLE_APP_VER = "lifecycle_app_ver";


    public static final String NAME_STYLE_TYPE = "style_type";
    public static final String NAME_STYLE_REDPOINT = "style_red";
    public static final String NAME_STYLE_TIPS = "style_tips";
    public static final String NAME_STYLE_TEXT = "style_text";
    public static final String NAME_STYLE_CID = "style_cid";
    public static final String NAME_STYLE_ACT_TEXT = "style_act_text";
    public static final String NAME_STYLE_ACT_URL = "style_act_url";
    public static final String NAME_STYLE_ALERT = "style_alert";
    public static final String NAME_STYLE_SPLASH = "style_splash";
    public static final String NAME_STYLE_MEDIA_ID = "style_media_id";
    public static final String NAME_STYLE_DING_ADS_MODEL = "style_ding_ads";
    public static final String NAME_STYLE_NUMBER = "style_number";


    /**
     * Declared non-nullable with a unique index, so the table holds at most one row per position
     * id.
     */
    @DBColumn(name = NAME_ID, nullable = false, sort = 1, uniqueIndexName = "idx_tb_ads_position_id:1")
    public String id;
    /**
     * The sort values run from 1 to 19 in declaration order.
     */
    @DBColumn(name = NAME_VER, sort = 2)
    public long ver;

    @DBColumn(name = NAME_PRIORITY, sort = 3)
    public int priority;

    /**
     * The lifecycle_ columns flatten AdsPositionLifecycleObject: type, start and end time, and an
     * app version string.
     */
    @DBColumn(name = NAME_LIFECYCLE_TYPE, sort = 4)
    public int lifecycle_type;
    @DBColumn(name = NAME_LIFECYCLE_START_TIME, sort = 5)
    public long lifecycle_start_time;
    @DBColumn(name = NAME_LIFECYCLE_END_TIME, sort = 6)
    public long lifecycle_end_time;
    @DBColumn(name = NAME_LIFECYCLE_APP_VER, sort = 7)
    public String lifecycle_app_ver;

    /**
     * The style_ columns flatten AdsPositionStyleObject; only the three _model columns hold
     * serialized objects rather than plain values.
     */
    @DBColumn(name = NAME_STYLE_TYPE, sort = 8)
    public int style_type;
    @DBColumn(name = NAME_STYLE_REDPOINT, sort = 9)
    public boolean style_red;
    @DBColumn(name = NAME_STYLE_TIPS, sort = 10)
    public boolean style_tips;
    @DBColumn(name = NAME_STYLE_TEXT, sort = 11)
    public String style_text;
    @DBColumn(name = NAME_STYLE_CID, sort = 12)
    public String style_cid;
    @DBColumn(name = NAME_STYLE_ACT_TEXT, sort = 13)
    public String style_act_text;
    @DBColumn(name = NAME_STYLE_ACT_URL, sort = 14)
    public String style_act_url;
    /**
     * JSON text of an AdsAlertStyleObject; null or empty means the position has no alert style.
     */
    @DBColumn(name = NAME_STYLE_ALERT, sort = 15)
    public String style_alert_model;
    /**
     * JSON text of an AdsSplashStyleObject; same null or empty rule as the alert column.
     */
    @DBColumn(name = NAME_STYLE_SPLASH, sort = 16)
    public String style_splash_model;
    @DBColumn(name = NAME_STYLE_MEDIA_ID, sort = 17)
    public String style_media_id;
    /**
     * JSON text of a DingAdsStyleObject; same null or empty rule as the alert column.
     */
    @DBColumn(name = NAME_STYLE_DING_ADS_MODEL, sort = 18)
    public String style_ding_ads_model;

    @DBColumn(name = NAME_STYLE_NUMBER, sort = 19)
    public int style_number;


    /**
     * dbEntry must not be null. The result always gets new lifecycle and style objects, even when
     * every column is 0 or null, so callers can read style.type without a null check. Each JSON
     * column is parsed on its own: if the alert text is malformed, the JSONException is logged,
     * alertStyleObject stays unset, and the splash and ding-ads columns are still parsed.
     */
    public static AdsPositionObject fromDBEntry(AdsPositionEntry dbEntry) {
        AdsPositionObject adsPositionObject = new AdsPositionObject();
        adsPositionObject.id = dbEntry.id;
        adsPositionObject.ver = dbEntry.ver;
        adsPositionObject.priority = dbEntry.priority;

        //生命周期
        adsPositionObject.lifecycle = new AdsPositionLifecycleObject();
        adsPositionObject.lifecycle.lifecycle = dbEntry.lifecycle_type;
        adsPositionObject.lifecycle.startTime = dbEntry.lifecycle_start_time;
        adsPositionObject.lifecycle.endTime = dbEntry.lifecycle_end_time;
        adsPositionObject.lifecycle.ver = dbEntry.lifecycle_app_ver;

        //样式
        adsPositionObject.style = new AdsPositionStyleObject();
        adsPositionObject.style.type = dbEntry.style_type;
        adsPositionObject.style.redPoint = dbEntry.style_red;
        adsPositionObject.style.tips = dbEntry.style_tips;
        adsPositionObject.style.text = dbEntry.style_text;
        adsPositionObject.style.cid = dbEntry.style_cid;
        adsPositionObject.style.actText = dbEntry.style_act_text;
        adsPositionObject.style.actUrl = dbEntry.style_act_url;
        adsPositionObject.style.mediaId = dbEntry.style_media_id;

        //alert样式
        if (!TextUtils.isEmpty(dbEntry.style_alert_model)) {
            try {
                adsPositionObject.style.alertStyleObject = JsonListParser.fromJson(dbEntry.style_alert_model, AdsAlertStyleObject.class);
            } catch (JSONException e) {
                AdsLog.log("data", e.getMessage());
                e.printStackTrace();
            }
        }

        //启动页样式
        if (!TextUtils.isEmpty(dbEntry.style_splash_model)) {
            try {
                adsPositionObject.style.splashStyleObject = JsonListParser.fromJson(dbEntry.style_splash_model, AdsSplashStyleObject.class);
            } catch (JSONException e) {
                AdsLog.log("data", e.getMessage());
                e.printStackTrace();
            }
        }

        //钉钉广告样式
        if (!TextUtils.isEmpty(dbEntry.style_ding_ads_model)) {
            try {
                adsPositionObject.style.dingAdsStyleObject = JsonListParser.fromJson(dbEntry.style_ding_ads_model, DingAdsStyleObject.class);
            } catch (JSONException e) {
                AdsLog.log("data", e.getMessage());
                e.printStackTrace();
            }
        }

        // style_number is a plain int copy; placing it after the JSON blocks does not affect the
        // result.
        adsPositionObject.style.number = dbEntry.style_number;

        return adsPositionObject;
    }

    /**
     * adsPositionObject must not be null. A null lifecycle or style leaves its columns at the
     * defaults 0, false or null, which fromDBEntry later reads back as empty sub-objects rather
     * than null ones. Serialization catches any Exception, which is broader than the JSONException
     * caught when reading, so a failing style object only leaves its column null and the row is
     * still returned.
     */
    public static AdsPositionEntry toDBEntry(AdsPositionObject adsPositionObject) {
        AdsPositionEntry dbEntry = new AdsPositionEntry();
        dbEntry.id = adsPositionObject.id;
        dbEntry.ver = adsPositionObject.ver;
        dbEntry.priority = adsPositionObject.priority;

        //生命周期
        if(adsPositionObject.lifecycle != null) {
            dbEntry.lifecycle_type = adsPositionObject.lifecycle.lifecycle;
            dbEntry.lifecycle_start_time = adsPositionObject.lifecycle.startTime;
            dbEntry.lifecycle_end_time = adsPositionObject.lifecycle.endTime;
            dbEntry.lifecycle_app_ver = adsPositionObject.lifecycle.ver;
        }

        //样式
        if (adsPositionObject.style != null) {
            dbEntry.style_type = adsPositionObject.style.type;
            dbEntry.style_red = adsPositionObject.style.redPoint;
            dbEntry.style_tips = adsPositionObject.style.tips;
            dbEntry.style_text = adsPositionObject.style.text;
            dbEntry.style_cid = adsPositionObject.style.cid;
            dbEntry.style_act_text = adsPositionObject.style.actText;
            dbEntry.style_act_url = adsPositionObject.style.actUrl;
            dbEntry.style_media_id = adsPositionObject.style.mediaId;

            //alert样式
            if (adsPositionObject.style.alertStyleObject != null) {
                try {
                    dbEntry.style_alert_model = JsonListParser.toJson(adsPositionObject.style.alertStyleObject);
                } catch (Exception e) {
                    AdsLog.log("data", e.getMessage());
                    e.printStackTrace();
                }
            }

            //启动页样式
            if (adsPositionObject.style.splashStyleObject != null) {
                try {
                    dbEntry.style_splash_model = JsonListParser.toJson(adsPositionObject.style.splashStyleObject);
                } catch (Exception e) {
                    AdsLog.log("data", e.getMessage());
                    e.printStackTrace();
                }
            }

            //钉钉广告样式
            if (adsPositionObject.style.dingAdsStyleObject != null) {
                try {
                    dbEntry.style_ding_ads_model = JsonListParser.toJson(adsPositionObject.style.dingAdsStyleObject);
                } catch (Exception e) {
                    AdsLog.log("data", e.getMessage());
                    e.printStackTrace();
                }
            }

            dbEntry.style_number = adsPositionObject.style.number;
        }

        return dbEntry;
    }

    /**
     * Sets every column this class declares back to Java's default value, matching a new instance,
     * so a reused entry carries no values over from the previous row.
     */
    public void reset() {
        id = null;
        ver = 0;
        priority = 0;

        lifecycle_type = 0;
        lifecycle_start_time = 0;
        lifecycle_end_time = 0;
        lifecycle_app_ver = null;

        style_type = 0;
        style_red = false;
        style_tips = false;
        style_text = null;
        style_cid = null;
        style_act_text = null;
        style_act_url = null;
        style_alert_model = null;
        style_splash_model = null;
        style_media_id = null;
        style_ding_ads_model = null;

        style_number = 0;
    }
}

/*
 * Holds a daily quote card: title, description, an open flag, a background image, a list of
 * thumbnails and the quote line with its font color and effective date. The static parse factory
 * is the null-safe entry point. It creates an instance and delegates to parseFrom, which itself
 * assumes a non-null object. serializeTo writes the same keys back, leaving out any optional parts
 * that are missing. Setters let callers build or adjust a quote by hand before serializing it.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyQuote implements IJSONSerializable {
    private String title;// 标题
    private String description;// 描述
    /**
     * Kept as an int rather than a boolean, because that is how parseFrom reads it through optInt.
     */
    private int opened; // 是否开启

    private Thumbnail backgroundImage;// 背景图片

    /**
     * Public as well as exposed through getThumbnails and setThumbnails, so callers can change it
     * directly.
     */
    public List<Thumbnail> thumbnails;// 图片列表
    // 金句
    private String quotableLine;
    // 字体颜色
    private String fontColor;
    // 生效时间
    private long fixDate;

    /**
     * Returns null for a null or empty object, for example {}, so callers can tell "no quote"
     * apart from a quote whose fields are all defaults.
     */
    public static DailyQuote parse(JSONObject json) {
        if (json != null && json.length() > 0) {
            DailyQuote quote = new DailyQuote();
            quote.parseFrom(json);
            return quote;
        }
        return null;
    }

    public Thumbnail getBackgroundImage() {
        return backgroundImage;
    }

    public String getDescription() {
        return description;
    }

    public long getFixDate() {
        return fixDate;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getOpened() {
        return opened;
    }

    public String getQuotableLine() {
        return quotableLine;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void parseFrom(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        opened = json.optInt("opened");

        JSONObject bgImageObj = json.optJSONObject("background_image");
        // backgroundImage is assigned only when the key holds an object, so on a reused instance a
        // missing key keeps the earlier image.
        if (bgImageObj != null) {
            backgroundImage = Thumbnail.parse(bgImageObj);
        }

        // 图片
        thumbnails = Thumbnail.parseList(json);
        // 金句相关
        quotableLine = json.optString("quotable_line");
        fontColor = json.optString("font_color");
        fixDate = json.optLong("fix_date");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject resultObj = new JSONObject();

        resultObj.put("title", title);
        resultObj.put("description", description);
        resultObj.put("opened", opened);
        if (backgroundImage != null) {
            resultObj.put("background_image", backgroundImage.serializeTo());
        }
        if (thumbnails != null) {
            resultObj.put("thumbnails", DataParserHelper.toJSONArray(thumbnails));
        }
        // putOpt skips a null value, so a quote that was built by hand without a line or color
        // produces no key instead of failing.
        resultObj.putOpt("quotable_line", quotableLine);
        resultObj.putOpt("font_color", fontColor);
        resultObj.put("fix_date", fixDate);
        return resultObj;
    }

    public void setBackgroundImage(Thumbnail backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFixDate(long fixDate) {
        this.fixDate = fixDate;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setOpened(int opened) {
        this.opened = opened;
    }

    public void setQuotableLine(String quotableLine) {
        this.quotableLine = quotableLine;
    }

    public void setThumbnails(List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

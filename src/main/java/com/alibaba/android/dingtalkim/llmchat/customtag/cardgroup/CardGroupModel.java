/*
 * Turns the JSON text of a card-group tag into an immutable list of card items that the handler
 * and adapter read. fromJson picks the shape: a "sub_items" array gives one item per element, a
 * bare top-level object with "title" or "url" gives a single item, and anything else gives an
 * empty list. Each item is built by CardItem.fromJsonObject, which reads the first thumbnail and
 * the optional "op_mark" badge object and normalizes missing, JSON-null, "null" and empty strings
 * to null. Numeric fields fall back to 0, except the badge type, which falls back to 1.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片组解析后的数据模型，同时承载整个 card-group 自定义标签的数据。
 *
 * <p>JSON 解析在 {@code fromJson} 完成，子项通过 {@link #getSubItems()} 读取。
 */
public class CardGroupModel {
    /**
     * Items keep the order of the source array; the list is handed out as is by getSubItems, never
     * copied.
     */
    private final List<CardItem> subItems;

    /**
     * Stores the given list directly; only fromJson calls this, so every instance comes from
     * parsed JSON.
     */
    private CardGroupModel(@NonNull List<CardItem> subItems) {
        this.subItems = subItems;
    }

    /**
     * Throws JSONException for malformed text or for a "sub_items" element that is not an object;
     * it never returns null.
     */
    @NonNull
    public static CardGroupModel fromJson(@NonNull String tagJsonContent) throws JSONException {
        // Trimming first lets leading or trailing whitespace around the tag body parse.
        JSONObject json = new JSONObject(tagJsonContent.trim());
        // optJSONArray also yields null when "sub_items" exists but is not an array, e.g.
        // "sub_items": "x", so that input takes the single-card path below.
        JSONArray subItemsArray = json.optJSONArray("sub_items");
        if (subItemsArray == null) {
            // 没有 sub_items 时，若顶层本身带 title 或 url，则视为单个卡片
            if (!json.has("title") && !json.has("url")) {
                // has() is true even when the value is JSON null, so {"title": null} still yields
                // one item whose fields are all null; this empty list is immutable.
                return new CardGroupModel(Collections.emptyList());
            }
            // For example {"title":"A","url":"u"} becomes a one-element list holding a card with
            // title "A" and url "u".
            List<CardItem> items = new ArrayList<>(1);
            items.add(CardItem.fromJsonObject(json));
            return new CardGroupModel(items);
        }
        List<CardItem> items = new ArrayList<>(subItemsArray.length());
        for (int i = 0; i < subItemsArray.length(); i++) {
            // getJSONObject throws when an element is not an object, so one bad element fails the
            // whole parse rather than being skipped.
            items.add(CardItem.fromJsonObject(subItemsArray.getJSONObject(i)));
        }
        return new CardGroupModel(items);
    }

    @NonNull
    public List<CardItem> getSubItems() {
        return subItems;
    }

    /**
     * 单个卡片子项数据。
     */
    public static class CardItem {
        @Nullable private final String id;
        @Nullable private final String title;
        @Nullable private final String url;
        @Nullable private final String source;
        @Nullable private final String thumbnailUrl;
        /**
         * Width and height stay 0 when there is no thumbnail or the first one lacks these numbers.
         */
        private final int thumbnailWidth;
        private final int thumbnailHeight;
        /** 角标类型，缺省为 1 */
        private final int markType;
        /** 角标内容 */
        @Nullable private final String opMarkContent;
        /** 角标颜色 */
        private final int color;
        /** 角标内容颜色（十六进制字符串） */
        @Nullable private final String contentColorHex;
        /** 图标 URL */
        @Nullable private final String iconUrl;
        /** 图标 Font */
        @Nullable private final String iconFont;
        /** 图标颜色 */
        private final int iconColor;
        /** 角标背景颜色 */
        private final int backgroundColor;
        /** 角标背景颜色（十六进制字符串） */
        @Nullable private final String backgroundColorHex;
        /** 角标边框颜色（十六进制字符串） */
        @Nullable private final String borderColorHex;
        /** 右侧图标 URL */
        @Nullable private final String rightIconUrl;
        /** 右侧图标 Font */
        @Nullable private final String rightIconFont;
        /** 右侧图标颜色 */
        private final int rightIconColor;

        /**
         * Builds one card from a JSON object. Every field is optional: strings end up null when
         * absent or empty, ints end up 0, and markType ends up 1. The top-level fields and the
         * badge fields are read independently, so a card may have a badge without a title or the
         * reverse.
         */
        @NonNull
        static CardItem fromJsonObject(@NonNull JSONObject json) {
            JSONArray thumbnails = json.optJSONArray("thumbnails");
            String thumbnailUrl = null;
            int thumbnailWidth = 0;
            int thumbnailHeight = 0;
            // Only the first thumbnail is used; optJSONObject gives null when that element is not
            // an object, which leaves the thumbnail defaults in place.
            if (thumbnails != null && thumbnails.length() > 0) {
                JSONObject thumb = thumbnails.optJSONObject(0);
                if (thumb != null) {
                    thumbnailUrl = optNonEmptyString(thumb, "url");
                    // optInt gives 0 for a missing key and also converts numeric strings, so
                    // "width": "120" reads as 120.
                    thumbnailWidth = thumb.optInt("width");
                    thumbnailHeight = thumb.optInt("height");
                }
            }

            // op_mark 角标字段
            String opMarkContent = null;
            // The default of 1 applies both when "op_mark" is absent and when it lacks "type".
            int markType = 1;
            int color = 0;
            String contentColorHex = null;
            String iconUrl = null;
            String iconFont = null;
            int iconColor = 0;
            int backgroundColor = 0;
            String backgroundColorHex = null;
            String borderColorHex = null;
            String rightIconUrl = null;
            String rightIconFont = null;
            int rightIconColor = 0;

            JSONObject opMark = json.optJSONObject("op_mark");
            if (opMark != null) {
                markType = opMark.optInt("type", 1);
                opMarkContent = optNonEmptyString(opMark, "content");
                // Integer colors default to 0 when absent; the *_hex string fields are read
                // separately, so both forms of a color can coexist.
                color = opMark.optInt("color", 0);
                contentColorHex = optNonEmptyString(opMark, "content_color_hex");
                iconUrl = optNonEmptyString(opMark, "icon_url");
                iconFont = optNonEmptyString(opMark, "icon_font");
                iconColor = opMark.optInt("icon_color", 0);
                backgroundColor = opMark.optInt("background_color", 0);
                backgroundColorHex = optNonEmptyString(opMark, "background_color_hex");
                borderColorHex = optNonEmptyString(opMark, "border_color_hex");
                rightIconUrl = optNonEmptyString(opMark, "right_icon_url");
                rightIconFont = optNonEmptyString(opMark, "right_icon_font");
                rightIconColor = opMark.optInt("right_icon_color", 0);
            }

            // The id, title, url and source strings come from the card object itself, not from
            // "op_mark".
            return new CardItem(
                optNonEmptyString(json, "id"),
                optNonEmptyString(json, "title"),
                optNonEmptyString(json, "url"),
                optNonEmptyString(json, "source"),
                thumbnailUrl,
                thumbnailWidth,
                thumbnailHeight,
                markType,
                opMarkContent,
                color,
                contentColorHex,
                iconUrl,
                iconFont,
                iconColor,
                backgroundColor,
                backgroundColorHex,
                borderColorHex,
                rightIconUrl,
                rightIconFont,
                rightIconColor);
        }

        /**
         * 取 JSON 中的非空字符串；null / 字符串 "null" / 空串均视为无效并返回 null。
         */
        @Nullable
        private static String optNonEmptyString(@NonNull JSONObject json, @NonNull String key) {
            // isNull is true both for a missing key and for an explicit JSON null.
            if (json.isNull(key)) {
                return null;
            }
            // optString stringifies non-string values, so "id": 42 comes back as "42".
            String value = json.optString(key);
            // The literal text "null" is rejected as well, so "title": "null" reads the same as a
            // missing title.
            if ("null".equals(value) || value.isEmpty()) {
                return null;
            }
            return value;
        }

        /**
         * Stores each value unchanged; all normalization and defaults are applied in
         * fromJsonObject.
         */
        private CardItem(
            @Nullable String id,
            @Nullable String title,
            @Nullable String url,
            @Nullable String source,
            @Nullable String thumbnailUrl,
            int thumbnailWidth,
            int thumbnailHeight,
            int markType,
            @Nullable String opMarkContent,
            int color,
            @Nullable String contentColorHex,
            @Nullable String iconUrl,
            @Nullable String iconFont,
            int iconColor,
            int backgroundColor,
            @Nullable String backgroundColorHex,
            @Nullable String borderColorHex,
            @Nullable String rightIconUrl,
            @Nullable String rightIconFont,
            int rightIconColor) {
            this.id = id;
            this.title = title;
            this.url = url;
            this.source = source;
            this.thumbnailUrl = thumbnailUrl;
            this.thumbnailWidth = thumbnailWidth;
            this.thumbnailHeight = thumbnailHeight;
            this.markType = markType;
            this.opMarkContent = opMarkContent;
            this.color = color;
            this.contentColorHex = contentColorHex;
            this.iconUrl = iconUrl;
            this.iconFont = iconFont;
            this.iconColor = iconColor;
            this.backgroundColor = backgroundColor;
            this.backgroundColorHex = backgroundColorHex;
            this.borderColorHex = borderColorHex;
            this.rightIconUrl = rightIconUrl;
            this.rightIconFont = rightIconFont;
            this.rightIconColor = rightIconColor;
        }

        @Nullable
        public String getId() {
            return id;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getUrl() {
            return url;
        }

        @Nullable
        public String getSource() {
            return source;
        }

        @Nullable
        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        /**
         * 0 means no usable width was found in the first thumbnail.
         */
        public int getThumbnailWidth() {
            return thumbnailWidth;
        }

        public int getThumbnailHeight() {
            return thumbnailHeight;
        }

        /** 角标类型，缺省为 1 */
        public int getMarkType() {
            return markType;
        }

        /** 角标内容 */
        @Nullable
        public String getOpMarkContent() {
            return opMarkContent;
        }

        /** 角标颜色 */
        public int getColor() {
            return color;
        }

        /** 角标内容颜色（十六进制字符串） */
        @Nullable
        public String getContentColorHex() {
            return contentColorHex;
        }

        /** 图标 URL */
        @Nullable
        public String getIconUrl() {
            return iconUrl;
        }

        /** 图标 Font */
        @Nullable
        public String getIconFont() {
            return iconFont;
        }

        /** 图标颜色 */
        public int getIconColor() {
            return iconColor;
        }

        /** 角标背景颜色 */
        public int getBackgroundColor() {
            return backgroundColor;
        }

        /** 角标背景颜色（十六进制字符串） */
        @Nullable
        public String getBackgroundColorHex() {
            return backgroundColorHex;
        }

        /** 角标边框颜色（十六进制字符串） */
        @Nullable
        public String getBorderColorHex() {
            return borderColorHex;
        }

        /** 右侧图标 URL */
        @Nullable
        public String getRightIconUrl() {
            return rightIconUrl;
        }

        /** 右侧图标 Font */
        @Nullable
        public String getRightIconFont() {
            return rightIconFont;
        }

        /** 右侧图标颜色 */
        public int getRightIconColor() {
            return rightIconColor;
        }
    }
}

/*
 * Parses one card JSON object into a tree of CardNode, where each node carries optional CardProps,
 * text, child nodes and list items. fromJson recurses through sub_items, but when the first
 * element has a non-empty title, the whole array is read as ListItem entries instead of child
 * nodes. createEmpty, addSubItem and appendText let a node grow after creation, so text and
 * subItems are the only mutable parts. ListItem takes its scores from explicit fields, or else
 * from a "x分/y分" pattern in its source text.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag.card;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NestedCardModel {

    @NonNull
    private final CardNode rootNode;

    // style_type 枚举
    public static final int STYLE_CONTAINER = 100;
    /**
     * CardTagHandler matches these values as literals (101, 102). CardNode.fromJson falls back to
     * 100 when style_type is missing.
     */
    public static final int STYLE_TEXT_AREA = 101;
    public static final int STYLE_SCROLL_LIST = 102;

    private NestedCardModel(@NonNull CardNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Surrounding whitespace is tolerated. A null string throws NullPointerException from trim,
     * and non-object JSON throws JSONException.
     */
    public static NestedCardModel fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json.trim());
        CardNode rootNode = CardNode.fromJson(root);
        return new NestedCardModel(rootNode);
    }

    @NonNull
    public CardNode getRootNode() {
        return rootNode;
    }

    // ==================== CardNode ====================

    /**
     * ✅ final 字段 + 私有构造
     */
    public static class CardNode {
        private final String id;
        private final int styleType;

        @Nullable
        private final CardProps props;

        private String text;

        /**
         * ✅ final list，永不重新赋值
         */
        private final List<CardNode> subItems;

        /**
         * ✅ final list，永不重新赋值
         */
        private final List<ListItem> listItems;

        private CardNode(String id, int styleType, @Nullable CardProps props, String text, List<CardNode> subItems, List<ListItem> listItems) {
            this.id = id;
            this.styleType = styleType;
            this.props = props;
            this.text = text;
            this.subItems = subItems;
            this.listItems = listItems;
        }

        /**
         * 静态工厂方法：创建空节点（用于SSE流式构建）
         */
        public static CardNode createEmpty(String id, int styleType, @Nullable CardProps props) {
            // subItems is mutable, so addSubItem works. listItems is the immutable empty list, so
            // an empty node can never gain list items.
            return new CardNode(id, styleType, props, "", new ArrayList<>(), Collections.emptyList());
        }

        /**
         * 从SSE增量数据创建节点
         */
        public static CardNode fromSseJson(JSONObject json) throws JSONException {
            return fromJson(json);
        }

        /**
         * 从完整JSON递归构建（支持任意深度嵌套）
         */
        static CardNode fromJson(JSONObject json) throws JSONException {
            // Missing keys default to id "", style 100 and text "". A missing props object leaves
            // props null.
            String id = json.optString("id", "");
            int styleType = json.optInt("style_type", 100);

            CardProps props = null;
            JSONObject propsJson = json.optJSONObject("props");
            if (propsJson != null) {
                props = CardProps.fromJson(propsJson);
            }

            String text = json.optString("text", "");
            // 解析嵌套子节点 + 列表项：首项带 title 时视为列表项
            JSONArray subItemsArray = json.optJSONArray("sub_items");
            List<CardNode> subItems;
            List<ListItem> listItems;
            // The first element alone decides the branch. For [{"title":"A"},{"id":"x"}], both
            // become ListItems and the second gets an empty title. If the first has no title,
            // every element becomes a CardNode, even ones that do have titles. getJSONObject
            // throws if any element is not an object.
            if (subItemsArray != null && subItemsArray.length() > 0) {
                String firstTitle = "";
                JSONObject first = subItemsArray.optJSONObject(0);
                if (first != null) {
                    firstTitle = first.optString("title", "");
                }
                boolean isListItem = first != null && !firstTitle.isEmpty();
                if (isListItem) {
                    // Even in list mode, subItems is a mutable empty list, so later addSubItem
                    // calls still succeed.
                    subItems = new ArrayList<>();
                    listItems = new ArrayList<>(subItemsArray.length());
                    for (int i = 0; i < subItemsArray.length(); i++) {
                        listItems.add(ListItem.fromJson(subItemsArray.getJSONObject(i)));
                    }
                } else {
                    subItems = new ArrayList<>(subItemsArray.length());
                    listItems = Collections.emptyList(); // ✅ 不可变空列表，共享安全
                    for (int i = 0; i < subItemsArray.length(); i++) {
                        subItems.add(fromJson(subItemsArray.getJSONObject(i)));
                    }
                }
            } else {
                subItems = new ArrayList<>();
                listItems = Collections.emptyList(); // ✅ 不可变空列表，共享安全
            }
            return new CardNode(id, styleType, props, text, subItems, listItems);
        }

        /**
         * SSE Builder使用：追加子节点
         */
        public void addSubItem(CardNode child) {
            // Only subItems is touched, so children added here become reachable through findById.
            this.subItems.add(child);
        }

        /**
         * SSE Builder使用：追加文本（真正的追加，不是替换）
         */
        public void appendText(String chunk) {
            // fromJson and createEmpty never store null text; this branch covers a null passed
            // directly to the constructor. Each call builds a new string.
            if (this.text == null) {
                this.text = chunk;
            } else {
                this.text = this.text + chunk;
            }
        }

        /**
         * 按ID查找节点（DFS递归）
         */
        @Nullable
        public CardNode findById(String targetId) {
            // The search is depth-first pre-order over subItems only; list items are not searched.
            // When ids repeat, the first node in that order wins, and a null id finds nothing.
            if (targetId == null) return null;
            if (targetId.equals(this.id)) return this;
            for (CardNode child : subItems) {
                CardNode found = child.findById(targetId);
                if (found != null) return found;
            }
            return null;
        }

        public String getId() {
            return id;
        }

        @NonNull
        public List<ListItem> getListItems() {
            return listItems;
        }

        @Nullable
        public CardProps getProps() {
            return props;
        }

        public int getStyleType() {
            return styleType;
        }

        @NonNull
        public List<CardNode> getSubItems() {
            return subItems;
        }

        @NonNull
        public String getText() {
            return text == null ? "" : text;
        }
    }

    // ==================== CardProps ====================

    /**
     * ✅ final 字段 + 私有构造
     */
    public static class CardProps {
        private final String bgColorHex;

        @Nullable
        private final String bgIcon;

        private CardProps(String bgColorHex, @Nullable String bgIcon) {
            this.bgColorHex = bgColorHex;
            this.bgIcon = bgIcon;
        }

        /**
         * A missing bg_color_hex falls back to fully transparent "#00000000". A missing bg_icon
         * stays null.
         */
        static CardProps fromJson(JSONObject json) {
            return new CardProps(
                    json.optString("bg_color_hex", "#00000000"),
                    json.optString("bg_icon", null)
            );
        }

        @NonNull
        public String getBgColorHex() {
            return bgColorHex == null ? "#00000000" : bgColorHex;
        }

        @Nullable
        public String getBgIcon() {
            return bgIcon;
        }
    }

    @Deprecated
    public static class SubItem extends ListItem {
        protected SubItem() {
            // This builds an item with empty id and title, null strings, and zero scores.
            super("", "", null, null, null, null, 0, 0);
        }
    }

    public static class ListItem {
        private final String id;
        private final String title;
        @Nullable
        private final String url;
        @Nullable
        private final String iconUrl;
        @Nullable
        private final String bgColorHex;
        @Nullable
        private final String source;
        private final int currentScore;
        private final int totalScore;

        /**
         * The pattern matches digits followed by 分, an ASCII or full-width slash, then digits
         * followed by 分. For example, "8分/10分" gives current 8 and total 10.
         */
        private static final Pattern SCORE_PATTERN = Pattern.compile("(\\d+)分[/／](\\d+)分");

        /**
         * ✅ 私有构造
         */
        private ListItem(String id, String title, @Nullable String url,
                         @Nullable String iconUrl, @Nullable String bgColorHex,
                         @Nullable String source, int currentScore, int totalScore) {
            this.id = id;
            this.title = title;
            this.url = url;
            this.iconUrl = iconUrl;
            this.bgColorHex = bgColorHex;
            this.source = source;
            this.currentScore = currentScore;
            this.totalScore = totalScore;
        }

        static ListItem fromJson(JSONObject json) {
            // icon_url 优先取顶层，缺省时取 props.bg_icon；bg_color_hex 取自 props
            String iconUrl = json.optString("icon_url", null);
            String bgColorHex = null;
            JSONObject propsJson = json.optJSONObject("props");
            if (propsJson != null) {
                // A top-level icon_url wins; props.bg_icon is used only when it is absent. The
                // item's bg_color_hex comes only from props.
                if (iconUrl == null) {iconUrl = propsJson.optString("bg_icon", null);}
                bgColorHex = propsJson.optString("bg_color_hex", null);
            }

            String source = json.optString("source", null);

            int currentScore = json.optInt("current_score", 0);
            int totalScore = json.optInt("total_score", 0);

            // 未给出总分时，从 source 文本中解析 "x分/y分"
            if (totalScore == 0 && source != null) {
                Matcher matcher = SCORE_PATTERN.matcher(source);
                if (matcher.find()) {
                    currentScore = Integer.parseInt(matcher.group(1));
                    totalScore = Integer.parseInt(matcher.group(2));
                }
            }
            String title = json.optString("title", "");
            return new ListItem(
                    json.optString("id", ""),
                    title,
                    json.optString("url", null),
                    iconUrl,
                    bgColorHex,
                    source,
                    currentScore,
                    totalScore
            );
        }

        @Nullable
        public String getBgColorHex() {
            return bgColorHex;
        }

        public int getCurrentScore() {
            return currentScore;
        }

        @Nullable
        public String getIconUrl() {
            return iconUrl;
        }

        public String getId() {
            return id;
        }

        @Nullable
        public String getSource() {
            return source;
        }

        @NonNull
        public String getTitle() {
            // Never returns null, so callers can test the title with isEmpty.
            return title == null ? "" : title;
        }

        public int getTotalScore() {
            return totalScore;
        }

        @Nullable
        public String getUrl() {
            return url;
        }
    }
}

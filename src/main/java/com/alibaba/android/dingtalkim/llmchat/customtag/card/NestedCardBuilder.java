package com.alibaba.android.dingtalkim.llmchat.customtag.card;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时构建嵌套卡片 JSON，将当前流式接收的卡片结构封装为
 * {@code <card>...</card>} 内容。
 *
 * <p>卡片内容通过 SSE data 事件逐 chunk 流式传输，
 * 本构建器在内部维护树结构。
 *
 * <p>每个 SSE chunk 要么是一个新的卡片节点（含 ID + style_type）：
 * <pre>
 *   卡片JSON字符串 → 在树中创建新节点，并根据需要追加到父节点
 * </pre>
 * 要么是对某个已有卡片 ID 的增量更新，追加到其文本中：
 * <pre>
 *   目标卡片ID → 数据片段 → 追加到该节点的文本中
 * </pre>
 *
 * <p>用法：
 * <ol>
 *   <li>调用 {@link #reset()} 清空已有数据。</li>
 *   <li>每个 SSE data chunk 传入 {@link #onSseLine(String, String)}。</li>
 *   <li>调用 {@link #toTagContent()} 获取完整内容。</li>
 * </ol>
 */
public class NestedCardBuilder {

    /**
     * 本次响应的所有根级卡片。
     */
    private final List<CardNodeData> roots = new ArrayList<>();

    /**
     * 按卡片 ID 索引所有卡片的映射（含根级和子级），
     * 以便增量文本追加时可以按 ID 找到节点。
     */
    private final Map<String, CardNodeData> nodesById = new LinkedHashMap<>();

    /**
     * 判断字符串看起来是否是卡片 JSON 行（含 "id" 和 "style_type"）
     * 而不是普通文本片段。
     */
    private boolean isCardJson(String raw) {
        if (raw == null || raw.isEmpty()) return false;
        String trimmed = raw.trim();
        // This is only a substring check. A text fragment that starts with "{" and mentions both
        // keys is taken for card JSON. If it then fails to parse, it falls through and is appended
        // as text.
        if (!trimmed.startsWith("{") || !trimmed.contains("\"id\"")
                || !trimmed.contains("\"style_type\"")) {
            return false;
        }
        return true;
    }

    /**
     * 是否已收集到卡片数据。
     */
    public boolean hasCardData() {
        return !roots.isEmpty();
    }

    /**
     * 处理来自 SSE data 事件的单个 line。每个 line 可能是：
     * <ul>
     *   <li>卡片 JSON → 在树中创建新节点（无 {@code cardId} 时为根节点，否则作为 {@code cardId} 的子节点）</li>
     *   <li>文本片段 → 按 {@code cardId} 查找目标节点并追加文本</li>
     * </ul>
     *
     * @param line   SSE data 事件文本。
     * @param cardId 卡片 JSON 时为父卡片 ID，文本片段时为目标卡片 ID。
     * @return {@code true} 表示已处理（新建节点或追加文本），否则 {@code false}。
     */
    public boolean onSseLine(@NonNull String line, @Nullable String cardId) {
        // 1. 尝试解析为卡片 JSON
        if (isCardJson(line)) {
            try {
                JSONObject json = new JSONObject(line);
                String id = json.optString("id", "");
                int styleType = json.optInt("style_type", 100);
                CardNodeData node = new CardNodeData(id, styleType, json);
                // A repeated id replaces the earlier node in the index only. The earlier node
                // stays in the tree but no longer receives text or children.
                nodesById.put(id, node);

                // 有父卡片 ID → 作为子节点挂到父节点
                if (cardId != null && !cardId.isEmpty()) {
                    CardNodeData parent = nodesById.get(cardId);
                    if (parent != null) {
                        parent.addChild(node);
                    } else {
                        // The orphan stays indexed, so it can still take text and children, but
                        // toTagContent never emits it.
                        Log.w("CardDebug",
                                "NestedCardBuilder: parent " + cardId + " not found for child " + id);
                    }
                } else {
                    // 顶层
                    roots.add(node);
                }
                return true;
            } catch (JSONException e) {
                Log.w("CardDebug",
                        "NestedCardBuilder: failed to parse card JSON", e);
            }
        }

        // 2. 文本片段：按 ID 追加到对应节点
        if (cardId != null && !cardId.isEmpty()) {
            // Text needs a non-empty cardId that is already indexed. Otherwise the fragment is
            // dropped and false is returned.
            CardNodeData node = nodesById.get(cardId);
            if (node != null) {
                node.appendText(line);
                return true;
            }
            Log.w("CardDebug",
                    "NestedCardBuilder: target " + cardId + " not found for text: " + line);
        }

        return false;
    }

    /**
     * 重置构建器，准备新一轮响应。
     */
    public void reset() {
        // Both collections are cleared together. A stale index entry would let the next response
        // append into an old node.
        roots.clear();
        nodesById.clear();
    }

    /**
     * 返回完整的 card JSON 作为 tag content。
     * 每个顶层卡片独立包裹在 {@code <card>} 标签中。
     *
     * <p>输出如 {@code <card>...</card><card>...</card>}。
     *
     * @return 包裹好 {@code <card>} 标签的内容；无数据或序列化失败时为空串。
     */
    @NonNull
    public String toTagContent() {
        if (roots.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        try {
            for (CardNodeData root : roots) {
                result.append("<card>");
                result.append(root.toJson().toString());
                result.append("</card>");
            }
        } catch (JSONException e) {
            // One failing root discards the output of every root.
            Log.e("CardDebug", "NestedCardBuilder: failed to serialize tree", e);
            return "";
        }

        String tagContent = result.toString();
        return tagContent;
    }

    // ------------------------------------------------------------------
    //  Node data
    // ------------------------------------------------------------------

    public static class CardNodeData {
        final String id;
        final int styleType;
        final JSONObject json;
        final StringBuilder text = new StringBuilder();
        final List<CardNodeData> children = new ArrayList<>();

        CardNodeData(String id, int styleType, JSONObject json) {
            this.id = id;
            this.styleType = styleType;
            this.json = json;
            // 保留原始卡片 JSON 里 text 字段的初始值，后续片段追加在其后
            String initialText = json.optString("text", "");
            if (!initialText.isEmpty()) {
                text.append(initialText);
            }
        }

        void addChild(CardNodeData child) {
            children.add(child);
        }

        void appendText(String chunk) {
            text.append(chunk);
        }

        /**
         * 构建本节点的 JSON。
         *
         * <p>逐字段构造：有子节点时 {@code sub_items} 按树子节点重建，
         * 否则沿用原始 JSON 中的 {@code sub_items}。
         */
        JSONObject toJson() throws JSONException {
            // Only id, style_type, props, text and sub_items are written, and any other field of
            // the incoming JSON is dropped. text is always written, even when empty.
            String effectiveText = text.toString();

            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("style_type", styleType);
            if (json.has("props")) {
                obj.put("props", json.getJSONObject("props"));
            }
            obj.put("text", effectiveText);
            // Streamed children replace the original sub_items entirely, list items included. The
            // two are never merged.
            if (!children.isEmpty()) {
                JSONArray childrenArray = new JSONArray();
                for (CardNodeData child : children) {
                    childrenArray.put(child.toJson());
                }
                obj.put("sub_items", childrenArray);
            } else if (json.has("sub_items")) {
                obj.put("sub_items", json.getJSONArray("sub_items"));
            }
            return obj;
        }
    }
}

package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.ArrayList;
import java.util.List;

import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.EmotionHelper;

/**
 * Builds the tabs of an input panel's emotion footer: the default emoji grid first, then any
 * extra tabs the page adds to {@link #pages} (e.g. a cloud-drive tab that runs an action).
 */
public class EmotionPanelBuilder {
    public final Context context;
    public final List<EmotionItem> pages = new ArrayList<>();

    public EmotionPanelBuilder(Context context) {
        this.context = context;
    }

    /**
     * Adds the tab of the built-in emojis.
     *
     * @param withRecent whether a tab of recently used emojis comes first
     * @param listener told of emoji taps in the grid (may be null)
     * @param data kept with the tab for the caller
     */
    public EmotionPanelBuilder addDefaultPages(boolean withRecent, EmotionGridView.EmotionClickListener listener, Object data) {
        if (withRecent && !EmotionHelper.defaultRecentKeyList.isEmpty()) {
            EmotionItem recent = newGroup(data);
            int order = 0;
            for (String key : EmotionHelper.defaultRecentKeyList) {
                EmotionHelper.EmotionIdentifier identifier = EmotionHelper.getIdentifier(key);
                if (identifier != null) {
                    recent.gridItems.add(toGridItem(identifier, order++));
                }
            }
            recent.clickListener = null;
            pages.add(recent);
        }
        EmotionItem all = newGroup(data);
        int order = 0;
        for (EmotionHelper.EmotionIdentifier identifier : EmotionHelper.EMOTION_LIST) {
            all.gridItems.add(toGridItem(identifier, order++));
        }
        pages.add(all);
        this.listener = listener;
        return this;
    }

    private EmotionGridView.EmotionClickListener listener;

    /** The click listener given to {@link #addDefaultPages}, for the panel to hand to its grids. */
    public EmotionGridView.EmotionClickListener getListener() {
        return listener;
    }

    public List<EmotionItem> build() {
        return new ArrayList<>(pages);
    }

    private static EmotionItem newGroup(Object data) {
        EmotionItem item = new EmotionItem();
        item.group = true;
        item.data = data;
        return item;
    }

    private static EmotionGridView.EmotionItem toGridItem(EmotionHelper.EmotionIdentifier identifier, int order) {
        EmotionGridView.EmotionItem gridItem = new EmotionGridView.EmotionItem();
        gridItem.emotionName = identifier.key;
        gridItem.emotionId = identifier.key;
        gridItem.localResId = identifier.resId;
        gridItem.sortOrder = order;
        return gridItem;
    }
}

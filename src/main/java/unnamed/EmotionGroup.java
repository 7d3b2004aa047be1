package unnamed;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emotion panel: its emotions, the grid width, the tab icon and how it is laid
 * out ({@code groupType} 1 is a list in sections, others a grid).
 */
public class EmotionGroup {

    public int groupType;
    public int columnCount;
    public int iconResId;
    public String contentDescription;
    public List<EmotionGridView.EmotionItem> items = new ArrayList<>();
}

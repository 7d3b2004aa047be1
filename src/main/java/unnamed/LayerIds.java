package unnamed;

import com.alibaba.android.uc.service.web.view.ViewIdUtils;

/**
 * View ids of the slots of a structured web view layout (top bar, center, content, bottom bar,
 * extra info). They are the same ids as {@link ViewIdUtils}, so code that looks a slot up by
 * those ids finds the view the layout placed there.
 */
public final class LayerIds {
    public static final int TOP_LAYER = ViewIdUtils.TOP_LAYER_VIEW_ID;
    public static final int CENTER_LAYER = ViewIdUtils.CENTER_LAYOUT_VIEW_ID;
    public static final int CONTENT_LAYER = ViewIdUtils.CONTENT_LAYER_VIEW_ID;
    public static final int BOTTOM_LAYER = ViewIdUtils.BOTTOM_LAYER_VIEW_ID;
    public static final int EXTRA_INFO_LAYER = ViewIdUtils.EXTRA_INFO_LAYER_VIEW_ID;

    private LayerIds() {
    }
}

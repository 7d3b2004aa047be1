package unnamed;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * The plain RefreshHeader callbacks shared by headers that only draw progress: the header moves
 * with the content (Translate), takes no horizontal drag, and needs nothing from the kernel,
 * the release or the start of the refresh animation, nor from the theme's primary colours.
 */
public final class RefreshHeaderDefaults {

    private RefreshHeaderDefaults() {
    }

    public static SpinnerStyle getSpinnerStyle(RefreshHeader header) {
        return SpinnerStyle.Translate;
    }

    public static boolean isSupportHorizontalDrag(RefreshHeader header) {
        return false;
    }

    public static void onHorizontalDrag(RefreshHeader header, float percentX, int offsetX, int offsetMax) {
        // Horizontal drag is not supported; see isSupportHorizontalDrag.
    }

    public static void onInitialized(RefreshHeader header, RefreshKernel kernel, int height, int maxDragHeight) {
        // Nothing to keep from the kernel.
    }

    public static void onReleased(RefreshHeader header, RefreshLayout layout, int height, int maxDragHeight) {
        // The refresh animation starts in onStateChanged.
    }

    public static void onStartAnimator(RefreshHeader header, RefreshLayout layout, int height, int maxDragHeight) {
        // The refresh animation starts in onStateChanged.
    }

    public static void setPrimaryColors(RefreshHeader header, int... colors) {
        // The header keeps its own colours.
    }
}

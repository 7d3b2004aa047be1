package unnamed;

import android.content.Context;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;

/**
 * Decides whether a mini-app page is shown through its H5 version: when the page's downgrade
 * setting is on.
 */
public final class DowngradeChecker {

    private DowngradeChecker() {
    }

    public static boolean needDowngrade(Context context, WMLAppManifest.PageModel pageModel) {
        return pageModel != null && pageModel.downgrade != null && pageModel.downgrade.enable;
    }
}

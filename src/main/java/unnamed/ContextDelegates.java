package unnamed;

import com.alibaba.android.uc.service.video.proxy.DialogProxy;
import com.alibaba.android.uc.service.video.proxy.ResourceConfigProxy;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.interfaces.IDialog;
import com.calteno.open.video.interfaces.IResourceConfig;

/**
 * Shared getDialog and getResourceConfig of IDependentContext for players that need no special
 * ones: the app's mute-hint dialog and its resource lookup by name, one instance each for all
 * contexts (both keep no state).
 */
public final class ContextDelegates {

    private static final IDialog DIALOG = new DialogProxy();
    private static final IResourceConfig RESOURCE_CONFIG = new ResourceConfigProxy();

    private ContextDelegates() {
    }

    public static IDialog getDialog(IDependentContext context) {
        return DIALOG;
    }

    public static IResourceConfig getResourceConfig(IDependentContext context) {
        return RESOURCE_CONFIG;
    }
}

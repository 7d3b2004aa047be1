package unnamed;

import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;

/**
 * Reads flags out of a web page's business parameter config.
 */
public final class BizParamUtils {

    private BizParamUtils() {
    }

    /**
     * True when the config's title bar is of the given bar type (for example "biz_transparent").
     * A null config, or one without a title bar setting, has no parameter.
     */
    public static boolean hasParam(BizParamConfig config, String param) {
        return BizConfigUrlHelper.isBarTypeOf(config, param);
    }
}

package unnamed;

import java.util.Map;

/**
 * Business tags of an image request; see {@link ParamHelper}.
 */
public class ImageRequestParams {

    private ImageRequestParams() {
    }

    public static Map<String, String> create(String bizType, String subType, String bizId, String extra) {
        return ParamHelper.buildParams(bizType, subType, bizId, extra);
    }
}

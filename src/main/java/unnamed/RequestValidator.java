package unnamed;

import android.content.Context;

/**
 * Decides whether a page of a mini app may call a bridge method.
 */
public interface RequestValidator {

    ValidateResult onValidate(Context context, String uniqueTag, String bridge, String method, String params);

    class ValidateResult {
        public boolean valid;
        public String errorCode;
        public String errorMsg;
    }
}

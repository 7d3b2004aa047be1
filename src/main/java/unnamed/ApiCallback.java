package unnamed;

import com.alibaba.alimei.framework.SDKListener;

/**
 * Callback of the mail SDK apis (the SDKListener of com.alibaba.alimei.framework, as the mail
 * code names it): onSuccess with the result, or onException with the SDK error.
 */
public interface ApiCallback<T> extends SDKListener<T> {

    /**
     * Result of calls that answer nothing but success.
     */
    final class VoidResult {

        private static final VoidResult INSTANCE = new VoidResult();

        private VoidResult() {
        }

        public static VoidResult create() {
            return INSTANCE;
        }

        public static VoidResult instance() {
            return INSTANCE;
        }

        public static VoidResult success() {
            return INSTANCE;
        }
    }
}

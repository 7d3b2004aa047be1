package unnamed;

import com.alibaba.dingtalk.recruitment.base.RecruitmentInterface;

/**
 * Readiness of the recruitment module before its screens play their videos: the callback gets the
 * module once it is registered with the app, or an error when the app holds none.
 */
public final class RecruitmentSetup {

    private RecruitmentSetup() {
    }

    @SuppressWarnings("unchecked")
    public static void ensureReady(DataCallback callback) {
        if (callback == null) {
            return;
        }
        RecruitmentInterface module = RecruitmentInterface.getInstance();
        if (module != null) {
            callback.onDataReceived(module);
        } else {
            callback.onException("recruitment_not_ready", "the recruitment module is not registered");
        }
    }
}

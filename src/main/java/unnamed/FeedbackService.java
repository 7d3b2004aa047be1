package unnamed;

import com.alibaba.android.user.idl.services.FeedbackIService;

/**
 * Sends user feedback to the server through {@link FeedbackIService}. The callback gets null on
 * success, or the server's code and reason; a missing service answers with an error.
 */
public final class FeedbackService {

    private static final FeedbackService INSTANCE = new FeedbackService();

    private FeedbackService() {
    }

    public static FeedbackService getInstance() {
        return INSTANCE;
    }

    public void submitFeedback(FeedbackObject feedback, final DataCallback<Void> callback) {
        if (feedback == null) {
            if (callback != null) {
                callback.onException("err_param", "feedback is empty");
            }
            return;
        }
        FeedbackIService service = ServiceLocator.getService(FeedbackIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "feedback service unavailable");
            }
            return;
        }
        service.submitFeedback(feedback.toIDLModel(), new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void result) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }
}

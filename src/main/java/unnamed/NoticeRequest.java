package unnamed;

/**
 * Callback of DingPayIService.noticeContent: hands the wallet notice text (possibly empty) to the
 * screen's callback.
 */
public class NoticeRequest extends RequestManager.ConvertCallback<String, String> {

    public NoticeRequest(RequestManager manager, DataCallback<String> callback) {
        super(manager, callback);
    }

    @Override
    String convert(String result) {
        return result;
    }
}

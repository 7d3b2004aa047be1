/*
 * Fetches the industry catalogue through the contact service looked up from ServiceLocator and
 * hands it to a DataCallback. fetchIndustries makes one request per call, turns each returned IDL
 * category into an IndustryCategoryObject, and passes the list on, or passes the error code and
 * reason on. The one shared instance keeps no state between calls.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.model.IndustryCategoryObject;
import com.alibaba.android.user.idl.services.ContactIService;

import java.util.ArrayList;
import java.util.List;

/**
 * The industry catalogue offered when an org is created: categories, each with its industries,
 * from the contact service. Answers come on the main thread.
 */
public final class IndustryService {

    private static final IndustryService INSTANCE = new IndustryService();

    private IndustryService() {
    }

    public static IndustryService getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void fetchIndustries(final DataCallback callback) {
        ContactIService service = ServiceLocator.getService(ContactIService.class);
        // With no contact service, the callback gets the "err_service" error at once and no
        // request is made.
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "contact service unavailable");
            }
            return;
        }
        service.getIndustry(new LoadCallback<List<IndustryCategoryIdl>>() {
            @Override
            public void onLoadSuccess(List<IndustryCategoryIdl> result) {
                // An empty list stands in for a null result, so onDataReceived never gets null;
                // null entries are dropped.
                List<IndustryCategoryObject> list = new ArrayList<>();
                if (result != null) {
                    for (IndustryCategoryIdl idl : result) {
                        if (idl != null) {
                            list.add(new IndustryCategoryObject().fromIdlModel(idl));
                        }
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(list);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    // The throwable is dropped; only the code and reason reach the callback.
                    callback.onException(code, reason);
                }
            }
        });
    }
}

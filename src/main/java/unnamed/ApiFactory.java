package unnamed;

import com.alibaba.android.search.api.idl.SearchIService;
import com.alibaba.fastjson.JSON;
import com.selrovel.idl.client.ServiceFactory;

/**
 * The search pages' server searches over the long connection (SearchI), answered as the page
 * objects the pages read.
 */
public class ApiFactory {

    private static final ApiFactory INSTANCE = new ApiFactory();

    private ApiFactory() {
    }

    public static ApiFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The functions whose name holds the keyword (SearchI/searchFunction), from the position the
     * page token names ("0" or none: the first); size is the page size the server uses.
     */
    public void searchFunctions(String uuid, String keyword, String pageToken, int size, final DataCallback callback) {
        ServiceFactory.get(SearchIService.class).searchFunction(keyword, null, null, startOf(pageToken),
                new LoadCallback<Object>() {
                    @Override
                    public void onLoadSuccess(Object result) {
                        callback.onDataReceived(result == null ? null
                                : JSON.parseObject(result.toString(), FunctionListResponse.class));
                    }

                    @Override
                    public void onException(String code, String reason, Throwable throwable) {
                        callback.onException(code, reason);
                    }
                });
    }

    /**
     * The micro-app templates whose name holds the keyword (SearchI/searchMicroTemplate), from the
     * position the page token names.
     */
    public void searchTemplates(String uuid, String keyword, String pageToken, int size, final DataCallback callback) {
        ServiceFactory.get(SearchIService.class).searchMicroTemplate(keyword, null, null, startOf(pageToken),
                new LoadCallback<Object>() {
                    @Override
                    public void onLoadSuccess(Object result) {
                        callback.onDataReceived(result == null ? null
                                : JSON.parseObject(result.toString(), TemplateListResponse.class));
                    }

                    @Override
                    public void onException(String code, String reason, Throwable throwable) {
                        callback.onException(code, reason);
                    }
                });
    }

    private static int startOf(String pageToken) {
        try {
            return pageToken == null ? 0 : Integer.parseInt(pageToken);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

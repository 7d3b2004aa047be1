package unnamed;

import com.selrovel.idl.client.ServiceFactory;

/**
 * The drive's client of the online document service (edit statistics of a file shared in a
 * conversation).
 */
public final class OnlineDocService {

    private static volatile OnlineDocService instance;

    public final com.alibaba.dingtalk.cspace.idl.service.OnlineDocService mOnlineDocIService;

    private OnlineDocService() {
        mOnlineDocIService = ServiceFactory.get(com.alibaba.dingtalk.cspace.idl.service.OnlineDocService.class);
    }

    public static OnlineDocService getInstance() {
        if (instance == null) {
            synchronized (OnlineDocService.class) {
                if (instance == null) {
                    instance = new OnlineDocService();
                }
            }
        }
        return instance;
    }
}

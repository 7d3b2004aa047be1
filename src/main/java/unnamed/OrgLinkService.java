package unnamed;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.xuexi.presenter.OrgApplyAuthImpl;

/**
 * The link that a party organisation shares for its sub-organisations to apply for certification;
 * hands on to {@link OrgApplyAuthImpl#requestOrgQrCodeUrl}.
 */
public final class OrgLinkService {

    private static final OrgLinkService INSTANCE = new OrgLinkService();

    private OrgLinkService() {
    }

    public static OrgLinkService getInstance() {
        return INSTANCE;
    }

    public void fetchShareUrl(Long orgId, final DataCallback<String> callback) {
        OrgApplyAuthImpl.getInstance().requestOrgQrCodeUrl(orgId, new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String data) {
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                callback.onException(errorCode, errorMsg);
            }
        });
    }
}

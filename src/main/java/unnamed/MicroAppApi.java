package unnamed;

import com.alibaba.dingtalk.oabase.idl.TryOutSuiteModel;

import java.util.List;

/**
 * Server calls of the micro app (workbench) module: trial suites, the permission to try a suite
 * out, and who may see an app.
 */
public interface MicroAppApi {

    void queryTryOutSuites(Long orgId, Integer page, Integer pageSize, VideoEncodeCallback<List<TryOutSuiteModel>> callback);

    void queryTryOutSuite(String productCode, Long orgId, VideoEncodeCallback<TryOutSuiteModel> callback);

    void checkTryOut(String productCode, String corpId, Boolean allowContact, VideoEncodeCallback<Boolean> callback);

    void checkTryOutOrder(String productCode, String orderId, String corpId, Boolean allowContact, VideoEncodeCallback<Boolean> callback);

    void updateVisibleScopes(long agentId, List<Long> deptScopes, List<String> userScopes, boolean hidden, VideoEncodeCallback<Boolean> callback);
}

package unnamed;

import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.prompt.IWMLAppLoadingPrompt;

import java.util.Map;

/**
 * The screen that hosts one running mini app: what the bridges and pages ask it for (app code and
 * info, manifest, router, runtime, files) and the per-app state they keep in it.
 */
public interface WMLContainer {

    WMLAppManifest getManifest();

    WMLRouter getRouter();

    RuntimeInstance getRuntimeInstance();

    String getAppId();

    FileLoader getFileLoader();

    AppCodeModel getAppCode();

    AppInfoModel getAppInfo();

    PageFrame getCurrentPageFrame();

    PerfLog addPerLog(String logType);

    String buildBundleUrl(String path);

    void putMemoryStorage(String key, Object value);

    Object getMemoryStorage(String key);

    void setDrawerInfo(Map<String, Object> params);

    void setActionSheet(Map<String, Object> params);

    void addShareInfo(String key, ShareInfoModel shareInfo);

    IWMLAppLoadingPrompt getAppLoadingView();
}

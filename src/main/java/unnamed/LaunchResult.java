package unnamed;

import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

/**
 * What a finished launch hands the container: the app's info, its package files and page table,
 * and the runtime its pages run in.
 */
public class LaunchResult {
    public boolean success;
    public AppInfoModel appInfo;
    public RuntimeInstance runtimeInstance;
    public FileLoader fileLoader;
    public WMLAppManifest manifest;
}
